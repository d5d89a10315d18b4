/*
 * Checks that drawer items 0 to 4 show their five fragments, that item 5 and the app bar's
 * feedback and FAQ icons start activities, and that a permission result reaches the shown screen.
 */
package com.vellarex.drivertracking;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.widget.TextView;

import com.vellarex.drivertracking.profile.ProfileActivity;
import com.vellarex.drivertracking.ui.addresshistory.DeliverHistoryFragment;
import com.vellarex.drivertracking.ui.feedback.FeedbackFragment;
import com.vellarex.drivertracking.ui.home.HomeFragment;
import com.vellarex.drivertracking.ui.resetpassword.ResetPasswordFragment;
import com.vellarex.drivertracking.ui.savedaddress.SavedAddressFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void drawerItemsAndAppBarOpenTheirScreens() {
        signIn("N");
        MainActivity activity = startMain();
        // A fresh start after sign-in shows Home first.
        assertTrue(shownFragment(activity) instanceof HomeFragment);
        Class<?>[] screens = {HomeFragment.class, DeliverHistoryFragment.class, SavedAddressFragment.class,
                FeedbackFragment.class, ResetPasswordFragment.class};
        // Walked from the last item down, so each selection changes the screen and the loop ends
        // back on Home, whose title is then checked.
        for (int i = screens.length - 1; i >= 0; i--) {
            activity.onNavigationItemSelected(MainActivity.navigationView.getMenu().getItem(i));
            idle();
            assertEquals(screens[i], shownFragment(activity).getClass());
        }
        assertEquals("Home", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());

        activity.onNavigationItemSelected(MainActivity.navigationView.getMenu().getItem(5));
        // getNextStartedActivity takes the intents in start order, so each check sees the activity
        // that the step before it started.
        assertEquals(ProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.feedback_img).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.faq_img).performClick();
        assertEquals(FAQActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permissionResultsReachTheScreenShown() {
        signIn("N");
        MainActivity activity = startMain();
        // GPS is reported enabled before the granted result is delivered; the toast checked below
        // comes from the shown screen.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(activity.getString(R.string.permission_acceped), latestToast());
    }
}
