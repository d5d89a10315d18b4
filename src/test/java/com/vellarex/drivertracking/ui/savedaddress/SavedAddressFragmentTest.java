/*
 * Tests the saved-address screen, opened from the third navigation item. The helpers open it and
 * wait for an expected number of rows, scroll a row into view before reading it, tick its checkbox
 * and read back the stored manualOrder route through HomeViewModel. The tests cover
 * case-insensitive search and adding checked rows to the route in tick order. They also cover the
 * repository fetch, refusing a 26th stop, the swipe buttons for delete and edit, and the add
 * button. The last test checks that a pause and resume leaves lifecycle observer counts unchanged.
 */
package com.vellarex.drivertracking.ui.savedaddress;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.drivertracking.AppTestBase;
import com.vellarex.drivertracking.MainActivity;
import com.vellarex.drivertracking.NewAddressActivity;
import com.vellarex.drivertracking.R;
import com.vellarex.drivertracking.model.AddressReqPojo;
import com.vellarex.drivertracking.model.AddressRespPojo;
import com.vellarex.drivertracking.model.CommonPojo;
import com.vellarex.drivertracking.model.SaveAddressReqPojo;
import com.vellarex.drivertracking.retrofit.APIClient;
import com.vellarex.drivertracking.retrofit.APIInterface;
import com.vellarex.drivertracking.ui.home.HomeFragment;
import com.vellarex.drivertracking.ui.home.HomeViewModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SavedAddressFragmentTest extends AppTestBase {

    private MainActivity activity;
    private RecyclerView list;

    /**
     * Waits until the adapter holds expectedRows, since the addresses load asynchronously. The
     * extra advance lets rows lay out before any view holder is looked up.
     */
    private void openSavedAddresses(int expectedRows) {
        signIn("N");
        activity = startMain();
        activity.onNavigationItemSelected(MainActivity.navigationView.getMenu().getItem(2));
        idle();
        list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == expectedRows);
        advance(50);
    }

    private RecyclerView.ViewHolder row(int position) {
        // A RecyclerView returns no holder for an unbound row, so the row is scrolled into view
        // and given time to bind first.
        list.scrollToPosition(position);
        advance(50);
        return list.findViewHolderForAdapterPosition(position);
    }

    private void check(int position) {
        row(position).itemView.findViewById(R.id.checkbox).performClick();
    }

    private List<Integer> routeIds() {
        List<Integer> ids = new ArrayList<>();
        for (AddressRespPojo pojo : valueOf(new HomeViewModel(app).getListLiveData("manualOrder"))) {
            ids.add(pojo.getId());
        }
        return ids;
    }

    /** Swipes the row open and taps its button at the given index (0 Delete, 1 Edit). */
    private void swipeAndTap(int position, int button) {
        RecyclerView.ViewHolder holder = row(position);
        float buttonWidth = 80 * activity.getResources().getDisplayMetrics().density;
        // The x offset places the tap in the middle of the chosen 80dp button, with Edit rightmost
        // and Delete to its left. At density 1, Delete (0) gives right − 1.5 × 80 = right − 120,
        // and Edit (1) gives right − 0.5 × 80 = right − 40.
        swipeAndTap(list, holder, holder.itemView.getRight() - (2 - button - 0.5f) * buttonWidth);
    }

    @Test
    public void searchCheckAndAddToRoute() {
        openSavedAddresses(7);
        EditText search = activity.findViewById(R.id.et_search);
        // The upper-case query still matches "Maria Lopez", so the filter ignores case. Clearing
        // the query restores all seven rows.
        search.setText("MARIA");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Maria Lopez", ((TextView) row(0).itemView.findViewById(R.id.name)).getText().toString());
        search.setText("");
        assertEquals(7, list.getAdapter().getItemCount());

        check(2);
        check(0);
        activity.findViewById(R.id.logout).performClick();
        idle();
        assertTrue(shownFragment(activity) instanceof HomeFragment);
        assertEquals(app.getString(R.string.menu_home),
                ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
        waitFor(() -> routeIds().size() == 2);
        // Row 2 was ticked before row 0, so the route keeps that order: id 3 first, then id 1.
        assertEquals(Arrays.asList(3, 1), routeIds());
    }

    @Test
    public void getAddressFromApiGivesTheDriversAddressBook() {
        AddressReqPojo book = new AddressReqPojo();
        book.setDriverId("1");
        List<AddressRespPojo> addresses = valueOf(new SavedAddressRepository().getAddressFromApi(book));
        assertEquals(7, addresses.size());
        assertEquals("Maria Lopez", addresses.get(0).getCustomerName());
    }

    @Test
    public void aTwentySixthStopIsRefused() throws Exception {
        APIInterface api = APIClient.getClient("vellarex").create(APIInterface.class);
        // The book starts with seven addresses, and nineteen more make 26. That gives a row beyond
        // the 25-stop limit.
        for (int i = 0; i < 19; i++) {
            SaveAddressReqPojo req = new SaveAddressReqPojo();
            req.setUserId("1");
            req.setCustomerName("Customer " + i);
            req.setAddress("North Station");
            req.setLatLong("39.845,-89.64");
            CommonPojo answer = api.saveAddressService(req).execute().body();
            assertEquals(200, answer.getStatusCode().intValue());
        }
        AddressReqPojo book = new AddressReqPojo();
        book.setDriverId("1");
        // Fills the route to its 25-stop limit before the screen opens, so the next tick is the
        // one that gets refused.
        new HomeViewModel(app).insertAll(api.addressService(book).execute().body().subList(0, 25));
        waitFor(() -> routeIds().size() == 25);

        openSavedAddresses(26);
        check(25);
        assertEquals("You can add 25 stops only", latestToast());
        // The refused tick must also leave the checkbox unchecked, not only show the toast.
        assertFalse(((android.widget.CheckBox) row(25).itemView.findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void swipeDeletesOrEditsAndTheButtonAddsNew() {
        openSavedAddresses(7);
        swipeAndTap(0, 0);
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.yes_txt).performClick();
        waitFor(() -> server.requests().contains("/deliverX/rest/deleteAddress"));
        // After the confirmed delete, the list shrinks to six rows and James Carter moves up to
        // row 0. That is the row edited next.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("James Carter", ((TextView) row(0).itemView.findViewById(R.id.name)).getText().toString());

        swipeAndTap(0, 1);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewAddressActivity.class.getName(), edit.getComponent().getClassName());
        // The edit intent carries the swiped row's id and coordinates. Add is told apart from edit
        // by the absence of address_Id.
        assertEquals("2", edit.getStringExtra("address_Id"));
        assertEquals("39.8170,-89.6200", edit.getStringExtra("lat_long"));

        activity.findViewById(R.id.add_address_fab).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewAddressActivity.class.getName(), add.getComponent().getClassName());
        assertFalse(add.hasExtra("address_Id"));
    }

    @Test
    public void aResumeLeavesOneObserverOfTheStoredRoute() {
        signIn("N");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().onNavigationItemSelected(MainActivity.navigationView.getMenu().getItem(2));
        idle();
        Fragment shown = shownFragment(main.get());
        waitFor(() -> shown.getView().findViewById(R.id.progressbar).getVisibility() == android.view.View.GONE);
        // These baselines are taken only after the first load hides the progress bar. The same
        // counts after a pause and resume show that resuming does not register extra observers of
        // the stored route.
        int onActivity = ((LifecycleRegistry) main.get().getLifecycle()).getObserverCount();
        int onView = ((LifecycleRegistry) shown.getViewLifecycleOwner().getLifecycle()).getObserverCount();

        main.pause().resume();
        waitFor(() -> shown.getView().findViewById(R.id.progressbar).getVisibility() == android.view.View.GONE);
        assertEquals(onActivity, ((LifecycleRegistry) main.get().getLifecycle()).getObserverCount());
        assertEquals(onView, ((LifecycleRegistry) shown.getViewLifecycleOwner().getLifecycle()).getObserverCount());
    }
}
