/*
 * The signed-in screen. Choosing a drawer item either swaps the matching fragment into
 * nav_host_fragment and shows the item's title in the app bar, or, for Profile, opens
 * ProfileActivity. Permission and activity results arriving at the activity are passed on to
 * whichever fragment is shown at that moment. The static fields let the fragments reach the drawer
 * and the shared route state without holding a reference to this activity.
 */
package com.vellarex.drivertracking;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.vellarex.drivertracking.model.AddressRespPojo;
import com.vellarex.drivertracking.profile.ProfileActivity;
import com.vellarex.drivertracking.ui.addresshistory.DeliverHistoryFragment;
import com.vellarex.drivertracking.ui.feedback.FeedbackFragment;
import com.vellarex.drivertracking.ui.home.HomeFragment;
import com.vellarex.drivertracking.ui.resetpassword.ResetPasswordFragment;
import com.vellarex.drivertracking.ui.savedaddress.SavedAddressFragment;
import com.google.android.material.navigation.NavigationView;

import java.util.List;

/**
 * The signed-in screen: a drawer of the app's screens above an app bar, with the chosen screen's
 * fragment in nav_host_fragment, Home first.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * The drawer; each fragment marks its own item (0 Home, 1 Delivery history, 2 Saved
     * addresses) as checked.
     */
    public static NavigationView navigationView;
    /**
     * The route HomeFragment shows, and the last position it was given.
     */
    public static List<AddressRespPojo> mapsaddressRespPojos;
    public static Location LatLongSaved;
    private DrawerLayout drawer;
    private TextView header_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's own title is hidden because header_title shows the chosen item's title
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState runs after the listener is added so the toolbar icon matches the drawer's
        // current open or closed state.
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        header_title = findViewById(R.id.header_title);
        findViewById(R.id.feedback_img).setOnClickListener(view -> startActivity(new Intent(this, FeedBackActivity.class)));
        findViewById(R.id.faq_img).setOnClickListener(view -> startActivity(new Intent(this, FAQActivity.class)));
        // On recreation the fragment manager restores the shown fragment itself, so Home is chosen
        // only on a first start; choosing it again would replace the restored screen.
        if (savedInstanceState == null) {
            // Item 0 of the menu stands for Home; going through the same handler sets the header
            // title and closes the drawer, just as a tap would.
            onNavigationItemSelected(navigationView.getMenu().getItem(0));
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        Fragment fragment = null;
        if (id == R.id.nav_home) {
            fragment = new HomeFragment();
        } else if (id == R.id.nav_history) {
            fragment = new DeliverHistoryFragment();
        } else if (id == R.id.nav_saved_address) {
            fragment = new SavedAddressFragment();
        } else if (id == R.id.nav_feedback) {
            fragment = new FeedbackFragment();
        } else if (id == R.id.nav_reset_password) {
            fragment = new ResetPasswordFragment();
        } else if (id == R.id.nav_profile) {
            startActivity(new Intent(this, ProfileActivity.class));
        }
        // Profile and any unmatched id leave fragment null, so the title and the shown fragment
        // stay as they were.
        if (fragment != null) {
            header_title.setText(item.getTitle());
            // A new instance replaces the current one on every selection, even when the same item
            // is chosen again.
            getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, fragment).commit();
        }
        // The drawer closes for every item, and returning true shows the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Permission requests made through this activity (HomeFragment's location permission) answer
     * here; the fragment shown gets them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the fragment in the container now gets the result; if the screen changed after the
        // request, the new fragment receives it.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Results of activities started through this activity (the location-settings resolution) go
     * on to the fragment shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Collapses runs of whitespace, trims, splits into words and upper-cases the first character
     * of each. For example, "alex  morgan" becomes "alex morgan", then ["alex", "morgan"], then
     * "Alex Morgan ". The input must be non-null and contain a non-whitespace character, because
     * substring(0, 1) needs a character in each word.
     */
    public static String capitalizeWord(String str) {
        String words[] = str.replaceAll("\\s+", " ").trim().split("\\s");
        String capitalizeWord = "";
        for (String w : words) {
            String first = w.substring(0, 1);
            String afterFirst = w.substring(1);
            capitalizeWord += first.toUpperCase() + afterFirst + " ";
        }
        // trim drops the space appended after the last word.
        return capitalizeWord.trim();
    }
}
