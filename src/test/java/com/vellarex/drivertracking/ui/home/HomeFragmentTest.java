/*
 * Exercises the route screen and the delivery it drives end to end: the stop list and its total
 * duration, swipe delete, drag and optimize ordering, starting and stopping with per-customer SMS
 * estimates, and completing and reporting stops. It also covers the location service's
 * notification and the view model's duration sum. Routes are seeded by fetching the driver's
 * address book from the server and inserting chosen entries through SavedAddressViewModel.
 * MainActivity is then started and awaited until the screen counts the stops. Position comes from
 * fix, which calls onLocationChanged directly, and timed work is pushed on with advance and
 * advanceUntil. Results are read back from stored rows, started and stopped service intents, and
 * requests the server recorded.
 */
package com.vellarex.drivertracking.ui.home;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.drivertracking.AppTestBase;
import com.vellarex.drivertracking.MainActivity;
import com.vellarex.drivertracking.R;
import com.vellarex.drivertracking.model.AddressReqPojo;
import com.vellarex.drivertracking.model.AddressRespPojo;
import com.vellarex.drivertracking.model.DeliverHistoryReqPojo;
import com.vellarex.drivertracking.model.DeliverHistoryRespPojo;
import com.vellarex.drivertracking.retrofit.APIClient;
import com.vellarex.drivertracking.retrofit.APIInterface;
import com.vellarex.drivertracking.room.AddressRepository;
import com.vellarex.drivertracking.services.BackgroundLocationUpdateService;
import com.vellarex.drivertracking.ui.savedaddress.SavedAddressFragment;
import com.vellarex.drivertracking.ui.savedaddress.SavedAddressViewModel;
import com.vellarex.drivertracking.utils.SharedPrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The route screen (drawer item 0) and the delivery it runs, against the stand-in servers. */
@Config(qualifiers = "w360dp-h800dp")
public class HomeFragmentTest extends AppTestBase {
    /**
     * Names of address-book ids 1 to 7 in that order, as the tests' pairings show: Maria 1, James
     * 2, Priya 3, Tom 4, Ana 5, Chen 6, Olga 7.
     */
    private static final String MARIA = "Maria Lopez", JAMES = "James Carter", PRIYA = "Priya Nair",
            TOM = "Tom Becker", ANA = "Ana Souza", CHEN = "Chen Wei", OLGA = "Olga Ivanova";

    /** The driver's address book as the server sends it. */
    private List<AddressRespPojo> book() throws IOException {
        AddressReqPojo req = new AddressReqPojo();
        req.setDriverId("1");
        // A synchronous call on the test thread, so the list is complete when this returns.
        return APIClient.getClient("vellarex").create(APIInterface.class).addressService(req).execute().body();
    }

    private List<AddressRespPojo> addresses(int... ids) throws IOException {
        List<AddressRespPojo> book = book();
        List<AddressRespPojo> out = new ArrayList<>();
        for (int id : ids) {
            // Output follows the order of ids, not the book's order. An id missing from the book
            // is skipped, and an id the book holds twice is added twice.
            book.stream().filter(p -> p.getId() == id).forEach(out::add);
        }
        return out;
    }

    /** The stored route, kept current, in the given order column. */
    private AtomicReference<List<AddressRespPojo>> stored(String orderBy) {
        AtomicReference<List<AddressRespPojo>> rows = new AtomicReference<>();
        // Each call makes a new repository and a forever observer. The reference stays null until
        // the first emission, which is why callers wait for non-null.
        new AddressRepository(app).getListLiveData(orderBy).observeForever(rows::set);
        return rows;
    }

    /** Replaces the route as the saved-address screen's "add to route" does. */
    private void storeRoute(int... ids) throws IOException {
        List<AddressRespPojo> chosen = addresses(ids);
        SavedAddressViewModel saved = new SavedAddressViewModel(app);
        // deleteAll first makes each call replace the route. The wait on the manualOrder list
        // ensures every insert has landed before a screen is opened.
        saved.deleteAll();
        chosen.forEach(saved::insert);
        AtomicReference<List<AddressRespPojo>> rows = stored("manualOrder");
        waitFor(() -> rows.get() != null && rows.get().size() == ids.length);
    }

    /** Opens the route screen on this stored route, once it shows the stops. */
    private HomeFragment openRoute(int... ids) throws IOException {
        storeRoute(ids);
        HomeFragment home = (HomeFragment) shownFragment(startMain());
        // The label reads, for example, "3 Locations" for three ids; matching it shows the
        // fragment has observed the seeded rows.
        waitFor(() -> text(home.getView(), R.id.location_count).equals(ids.length + " Locations"));
        return home;
    }

    /** The device's part: location permission, GPS on. */
    private void grantLocation() {
        // Used only by tests that press start. Even with these granted, start is refused until a
        // position arrives, as the refusal test shows.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** A fix at the Springfield depot. */
    private static void fix(HomeFragment home) {
        // Goes straight into onLocationChanged rather than through LocationManager. Every leg
        // duration asserted below is measured from this point.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.8017);
        fix.setLongitude(-89.6436);
        home.onLocationChanged(fix);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Customer names of the rows shown, top to bottom. */
    private static List<String> names(View root) {
        RecyclerView list = root.findViewById(R.id.recycler_view);
        List<String> out = new ArrayList<>();
        // A position with no bound view holder gives null. The screen size set in Config is the
        // one these lists are checked at.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            out.add(row == null ? null : text(row.itemView, R.id.name));
        }
        return out;
    }

    private static View row(View root, int position) {
        RecyclerView.ViewHolder row = ((RecyclerView) root.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position);
        return row == null ? null : row.itemView;
    }

    /**
     * False while the row is not laid out, so waitFor keeps polling instead of hitting a null row.
     */
    private static boolean enabled(View root, int position, int id) {
        View row = row(root, position);
        return row != null && row.findViewById(id).isEnabled();
    }

    /** Moves the app clock on in small steps until the condition holds. */
    private void advanceUntil(BooleanSupplier condition) {
        // Fails with an assertion after 10 s of real time; between checks the app clock moves 250
        // ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            advance(250);
        }
    }

    /** Swipes the row open and taps its Delete button. */
    private void swipeAndTapDelete(RecyclerView list, View row) {
        // Taps 10 px inside the row's right edge, where the Delete button sits once the row is
        // swiped open.
        swipeAndTap(list, list.getChildViewHolder(row), row.getRight() - 10);
    }

    /** Observers bound to the activity and to the route screen's view. */
    private int observers(MainActivity main) {
        // Summing both lifecycles lets a test see whether re-observing added observers or replaced
        // one.
        return ((LifecycleRegistry) main.getLifecycle()).getObserverCount()
                + ((LifecycleRegistry) shownFragment(main).getViewLifecycleOwner().getLifecycle()).getObserverCount();
    }

    private static ArrayList<AddressRespPojo> route(Intent service) {
        assertEquals(BackgroundLocationUpdateService.class.getName(), service.getComponent().getClassName());
        // The stop list reaches the service as the parcelable extra "address".
        return service.getParcelableArrayListExtra("address");
    }

    private static List<Integer> ids(List<AddressRespPojo> stops) {
        List<Integer> out = new ArrayList<>();
        stops.forEach(p -> out.add(p.getId()));
        return out;
    }

    @Test
    public void routeShowsStopsCountAndTotalAndSwipeDeletesAStop() throws Exception {
        signIn("Y");
        HomeFragment home = openRoute(1, 2, 3);
        View root = home.getView();
        waitFor(() -> names(root).equals(Arrays.asList(MARIA, JAMES, PRIYA)));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_found_data).getVisibility());

        // Legs from the depot: 1 + 4 + 9 minutes; the closing leg (last stop to itself) is left out.
        fix(home);
        // 14 = 1 + 4 + 9; the label has a leading space and a zero hour part.
        waitFor(() -> text(root, R.id.total_duration).equals(" ~0 hr 14 mins"));
        // This test signs in with "Y", unlike the others' "N", and each total computed here raises
        // the tracking count by one: 1 now, 2 after the delete.
        waitFor(() -> server.googleApiTrackCount() == 1);

        RecyclerView list = root.findViewById(R.id.recycler_view);
        // Deleting James at row 1 leaves Maria and Priya at 6 minutes. With the depot leg at 1,
        // the Maria to Priya leg is 5.
        swipeAndTapDelete(list, row(root, 1));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.yes_txt).performClick();
        waitFor(() -> text(root, R.id.location_count).equals("2 Locations"));
        waitFor(() -> names(root).equals(Arrays.asList(MARIA, PRIYA)));
        advance(500);
        waitFor(() -> text(root, R.id.total_duration).equals(" ~0 hr 6 mins"));
        waitFor(() -> server.googleApiTrackCount() == 2);

        // The tap left the drag helper idle: a second swipe-delete opens its dialog too.
        swipeAndTapDelete(list, row(root, 1));
        Dialog again = ShadowDialog.getLatestDialog();
        // A new dialog, not the earlier one, must be showing; No dismisses it and keeps both rows.
        assertTrue(again != confirm && again.isShowing());
        again.findViewById(R.id.no_txt).performClick();
        assertFalse(again.isShowing());
        assertEquals(Arrays.asList(MARIA, PRIYA), names(root));
    }

    @Test
    public void dragWritesManualOrderAndTheListKeepsIt() throws Exception {
        signIn("N");
        storeRoute(6, 4, 5, 7);
        MainActivity main = startMain();
        View root = shownFragment(main).getView();
        waitFor(() -> names(root).equals(Arrays.asList(CHEN, TOM, ANA, OLGA)));
        // Baseline taken before the drag and compared after it.
        int observers = observers(main);

        // The third row dragged one row up: the orders written are the rows' 0-based positions.
        ((HomeFragment.ItemTouchHelperContract) ((RecyclerView) root.findViewById(R.id.recycler_view)).getAdapter())
                .onRowMoved(2, 1);
        // Moving position 2 to 1 puts Ana (5) above Tom (4), so manualOrder reads 6, 5, 4, 7 and
        // the list shows the same names.
        AtomicReference<List<AddressRespPojo>> manual = stored("manualOrder");
        waitFor(() -> manual.get() != null && ids(manual.get()).equals(Arrays.asList(6, 5, 4, 7)));
        waitFor(() -> names(root).equals(Arrays.asList(CHEN, ANA, TOM, OLGA)));
        // The drag re-observed the list in place of the one observed before.
        assertEquals(observers, observers(main));

        // A freshly started MainActivity shows the dragged order, so it was persisted and not just
        // kept in the adapter.
        View reopened = shownFragment(startMain()).getView();
        waitFor(() -> names(reopened).equals(Arrays.asList(CHEN, ANA, TOM, OLGA)));
    }

    @Test
    public void optimizeWritesTheOptimizedOrderAndTheToggleSwitchesOrders() throws Exception {
        signIn("N");
        storeRoute(3, 6, 7);
        HomeFragment home = (HomeFragment) shownFragment(startMain());
        View root = home.getView();
        waitFor(() -> names(root).equals(Arrays.asList(PRIYA, CHEN, OLGA)));
        fix(home);
        // "Keep route optimized" switched on before any Optimize optimizes into the optimizeOrder
        // column. Farthest from the depot is Chen Wei; nearest-next from the depot gives Olga, Priya, Chen.
        ToggleButton toggle = root.findViewById(R.id.toggle_btn);
        toggle.performClick();
        // sortId is the column read back for the optimized order; 7, 3, 6 is Olga, Priya, Chen.
        AtomicReference<List<AddressRespPojo>> optimized = stored("sortId");
        waitFor(() -> optimized.get() != null && ids(optimized.get()).equals(Arrays.asList(7, 3, 6)));
        // The clock is moved while checking, until the list shows the optimized order and the
        // success toast is there to read.
        advanceUntil(() -> names(root).equals(Arrays.asList(OLGA, PRIYA, CHEN)));
        assertEquals(app.getString(R.string.sorted_order_sucess), latestToast());
        assertTrue(SharedPrefsUtils.getBooleanPreference(app, "optimize"));
        AtomicReference<List<AddressRespPojo>> manual = stored("manualOrder");
        waitFor(() -> manual.get() != null);
        // Optimizing with the toggle on leaves manualOrder at the stored 3, 6, 7.
        assertEquals(Arrays.asList(3, 6, 7), ids(manual.get()));

        toggle.performClick();
        // Toggling off brings back the manual order and clears the "optimize" preference.
        waitFor(() -> names(root).equals(Arrays.asList(PRIYA, CHEN, OLGA)));
        assertFalse(SharedPrefsUtils.getBooleanPreference(app, "optimize"));
        // With the toggle off, the Optimize dialog writes the manual order.
        click(root, R.id.optimize);
        // The Optimize dialog's confirm control has the id logout_txt.
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_txt).performClick();
        // This time the optimized order 7, 3, 6 lands in manualOrder, and the list follows once
        // the clock moves.
        waitFor(() -> ids(manual.get()).equals(Arrays.asList(7, 3, 6)));
        advanceUntil(() -> names(root).equals(Arrays.asList(OLGA, PRIYA, CHEN)));
    }

    @Test
    public void startTextsEachCustomerAChainedEstimateAndStartsTheServiceAndStopEndsIt() throws Exception {
        signIn("N");
        HomeFragment home = openRoute(1, 2, 3);
        View root = home.getView();
        grantLocation();
        fix(home);
        // Real time just before start; the first estimate is measured against it.
        long started = System.currentTimeMillis();
        click(root, R.id.start_deliver);
        assertTrue(SharedPrefsUtils.getBooleanPreference(app, "start_sts"));
        // One estimate every 2 s, each from the stop before.
        for (int sent = 1; sent <= 3; sent++) {
            int expected = sent;
            waitFor(() -> server.sentSms().size() == expected);
            advance(2000);
        }
        // The service starts with the stops in route order and service_status -1. After a
        // completion the relaunch test sees 1 instead.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(Arrays.asList(1, 2, 3), ids(route(service)));
        assertEquals(-1, service.getIntExtra("service_status", 0));
        assertEquals(app.getString(R.string.stop_delivery), text(root, R.id.start_deliver));

        AtomicReference<List<AddressRespPojo>> rows = stored("manualOrder");
        // A stop's deliveryTime is set once its estimate is stored, as text in dd-MMM-yyyy
        // HH:mm:ss form.
        waitFor(() -> rows.get() != null && rows.get().stream().allMatch(p -> p.getDeliveryTime() != null));
        SimpleDateFormat stamp = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
        List<Map<String, String>> sms = server.sentSms();
        // Minutes from the previous stop, the same 1, 4, 9 legs as the depot route. legs[0] goes
        // unused because the first estimate is checked against the start time.
        long[] legs = {1, 4, 9};
        Date previous = null;
        for (int i = 0; i < 3; i++) {
            AddressRespPojo stop = rows.get().get(i);
            Date eta = stamp.parse(stop.getDeliveryTime());
            if (previous == null) {
                long lead = eta.getTime() - started;
                // The first leg is 1 minute, so the estimate sits about 60 s after start. The
                // upper bound allows for the clock moves in the loop above.
                assertTrue("first estimate counts from now: " + lead, lead > 59000 && lead < 75000);
            } else {
                // Later estimates chain: James at Maria's estimate plus 4 minutes, Priya at
                // James's plus 9.
                assertEquals(legs[i] * 60000, eta.getTime() - previous.getTime());
            }
            previous = eta;
            // The i-th SMS goes to the i-th stop's phone. Its body gives the estimate as 12-hour
            // time and as month and day.
            assertEquals(stop.getOrderPhone(), sms.get(i).get("to"));
            assertEquals("Dear " + stop.getCustomerName()
                    + ", \n \nYour delivery is on the way and is expected to reach approximately at "
                    + new SimpleDateFormat("hh:mm a").format(eta) + " on " + new SimpleDateFormat("MMM dd").format(eta) + ".",
                    sms.get(i).get("body"));
        }
        // With "N" from signIn, no tracking call is made during the delivery.
        assertEquals(0, server.googleApiTrackCount());

        // The empty loop drains stop intents queued before each start, so the next read sees the
        // one caused by pressing stop.
        while (shadowOf(app).getNextStoppedService() != null) {
            // drops the stop that precedes each start
        }
        // A second press stops the service, restores the start label and clears start_sts.
        click(root, R.id.start_deliver);
        assertEquals(BackgroundLocationUpdateService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.start_all), text(root, R.id.start_deliver));
        assertFalse(SharedPrefsUtils.getBooleanPreference(app, "start_sts"));

        // A second start on the same screen estimates every stop again.
        click(root, R.id.start_deliver);
        // Three more texts must follow, the first again to Maria's number.
        for (int sent = 4; sent <= 6; sent++) {
            int expected = sent;
            waitFor(() -> server.sentSms().size() == expected);
            advance(2000);
        }
        assertEquals(sms.get(0).get("to"), server.sentSms().get(3).get("to"));
    }

    @Test
    public void aSlowEstimateIsAskedForOnceAndAFailingSmsServiceEndsNothing() throws Exception {
        signIn("N");
        HomeFragment home = openRoute(1);
        View root = home.getView();
        grantLocation();
        fix(home);
        // Every SMS send fails with 500 and each answer is held 1 s, so the estimate is still
        // pending when the next 2 s tick arrives.
        server.failWith("/v3/sms/send", 500);
        server.delayAnswers(1000);
        click(root, R.id.start_deliver);
        // The answer is still out when the next 2 s tick comes.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        server.delayAnswers(0);
        // Answers are immediate from here; the service must still start despite the failed send.
        advanceUntil(() -> shadowOf(app).getNextStartedService() != null);
        advance(2000);
        // One send request in total shows the pending estimate was not asked for again on the
        // later ticks.
        assertEquals(1, server.requests().stream().filter("/v3/sms/send"::equals).count());
    }

    @Test
    public void aStopCheckedWhileDeliveringGetsItsEstimateWhenHomeResumes() throws Exception {
        signIn("N");
        storeRoute(1, 2);
        // A delivery is marked as running, the last estimate time is now, and the location service
        // is listed as running: the state of a delivery already underway.
        SharedPrefsUtils.setBooleanPreference(app, "start_sts", true);
        SharedPrefsUtils.setLongPreference(app, "lastDeliveryTime", System.currentTimeMillis());
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, BackgroundLocationUpdateService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Arrays.asList(running));
        MainActivity main = startMain();
        advance(3000);
        // Drawer item 2 shows the full address book of seven entries.
        main.onNavigationItemSelected(MainActivity.navigationView.getMenu().getItem(2));
        idle();
        RecyclerView book = main.findViewById(R.id.recycler_view);
        waitFor(() -> book.getAdapter().getItemCount() == 7);
        advance(50);
        // Unchecked Maria and James, then checked Priya and Maria: the new route is Priya, Maria.
        for (int position : new int[]{0, 1, 2, 0}) {
            book.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.checkbox).performClick();
        }
        // Tapping the control with id logout returns to the route screen, which must then count
        // two stops.
        main.findViewById(R.id.logout).performClick();
        idle();
        waitFor(() -> text(main.getWindow().getDecorView(), R.id.location_count).equals("2 Locations"));
        fix((HomeFragment) shownFragment(main));
        // Two 3 s moves let the resumed screen send both estimates.
        advance(3000);
        advance(3000);
        // The first stop's estimate starts from the current position, the next one's from the stop before.
        waitFor(() -> server.sentSms().size() == 2);
        // The texts' order is not fixed, so recipients are compared as a set: Priya's and Maria's
        // numbers.
        assertEquals(new HashSet<>(Arrays.asList("+15555550103", "+15555550101")),
                new HashSet<>(Arrays.asList(server.sentSms().get(0).get("to"), server.sentSms().get(1).get("to"))));
        assertTrue(server.sentSms().get(0).get("body").contains(", \n \nYour delivery is on the way"));
    }

    @Test
    public void relaunchContinuesTheRouteThenStopsAreCompletedOrReported() throws Exception {
        signIn("N");
        // With the app language "es", the report dialog lists its reasons under the labels "Otro"
        // and "Dirección incorrecta" used below.
        SharedPrefsUtils.setStringPreference(app, "language_code", "es");
        SharedPrefsUtils.setBooleanPreference(app, "start_sts", true);
        View root = openRoute(1, 2, 3).getView();
        // A stored start_sts makes the route screen ask whether to continue; Yes restarts the
        // service with all three stops and status -1.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.starll_popup), text(popup.getWindow().getDecorView(), R.id.alert_body));
        popup.findViewById(R.id.yes_txt).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(Arrays.asList(1, 2, 3), ids(route(service)));
        assertEquals(-1, service.getIntExtra("service_status", 0));
        // Only the first row's complete button is enabled; rows further down wait their turn.
        waitFor(() -> enabled(root, 0, R.id.mark_completed));
        assertFalse(row(root, 1).findViewById(R.id.mark_completed).isEnabled());

        click(row(root, 0), R.id.mark_completed);
        // Confirming texts Maria a delivered message, drops her row, and restarts the service with
        // stops 2 and 3 and status 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_txt).performClick();
        waitFor(() -> server.sentSms().size() == 1);
        assertEquals("+15555550101", server.sentSms().get(0).get("to"));
        assertEquals("Dear Maria Lopez, \n \nYour delivery has been successfully delivered. ", server.sentSms().get(0).get("body"));
        waitFor(() -> names(root).equals(Arrays.asList(JAMES, PRIYA)));
        service = shadowOf(app).getNextStartedService();
        assertEquals(Arrays.asList(2, 3), ids(route(service)));
        assertEquals(1, service.getIntExtra("service_status", 0));

        // Reasons show in the app language; Done needs a reason, and "Other" needs its text.
        waitFor(() -> enabled(root, 0, R.id.report_delivery));
        click(row(root, 0), R.id.report_delivery);
        Dialog report = ShadowDialog.getLatestDialog();
        View reportView = report.getWindow().getDecorView();
        // The reasons load asynchronously, so the dialog is polled until the "Otro" label appears.
        waitFor(() -> findByText(reportView, "Otro") != null);
        click(reportView, R.id.done_btn);
        assertEquals(app.getString(R.string.select_problem), latestToast());
        findByText(reportView, "Otro").performClick();
        assertEquals(View.VISIBLE, report.findViewById(R.id.other_report).getVisibility());
        click(reportView, R.id.done_btn);
        assertEquals(app.getString(R.string.enter_problem), latestToast());
        findByText(reportView, "Dirección incorrecta").performClick();
        click(reportView, R.id.done_btn);
        // A listed reason closes the dialog, and the SMS states that reason in English whatever
        // the app language.
        assertFalse(report.isShowing());
        waitFor(() -> server.sentSms().size() == 2);
        assertEquals("+15555550102", server.sentSms().get(1).get("to"));
        assertEquals("Dear James Carter, \n \nYour delivery could not be completed because wrong address",
                server.sentSms().get(1).get("body"));
        waitFor(() -> names(root).equals(Arrays.asList(PRIYA)));
        // Each report restarts the service with the stops still left.
        assertEquals(Arrays.asList(3), ids(route(shadowOf(app).getNextStartedService())));

        waitFor(() -> enabled(root, 0, R.id.report_delivery));
        click(row(root, 0), R.id.report_delivery);
        View lastReport = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> findByText(lastReport, "Otro") != null);
        findByText(lastReport, "Otro").performClick();
        ((EditText) lastReport.findViewById(R.id.other_report)).setText("Gate was locked");
        click(lastReport, R.id.done_btn);
        waitFor(() -> server.sentSms().size() == 3);
        assertEquals("Dear Priya Nair, \n \nYour delivery could not be completed because Gate was locked",
                server.sentSms().get(2).get("body"));
        // The last stop gone, the delivery ends.
        waitFor(() -> root.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        // After the last stop the button shows Start again and start_sts is cleared.
        assertEquals(app.getString(R.string.start_all), text(root, R.id.start_deliver));
        assertFalse(SharedPrefsUtils.getBooleanPreference(app, "start_sts"));

        // The history service, asked for the custom range from yesterday to tomorrow, must hold
        // all three outcomes of this delivery.
        DeliverHistoryReqPojo history = new DeliverHistoryReqPojo();
        history.setUserId("1");
        history.setFilterBy("CUSTOME");
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
        history.setFromDate(day.format(new Date(System.currentTimeMillis() - 86400000L)));
        history.setToDate(day.format(new Date(System.currentTimeMillis() + 86400000L)));
        List<DeliverHistoryRespPojo> done = APIClient.getClient("vellarex").create(APIInterface.class)
                .getdeliverHistory(history).execute().body();
        assertEquals(3, done.size());
        for (DeliverHistoryRespPojo d : done) {
            int id = d.getAddressPojo().getId();
            // Maria succeeded. James failed with report id 2 and an empty description. Priya
            // failed with report id 4 and the typed text.
            assertEquals(id == 1 ? "SUCCESS" : "FAIL", d.getDeliveryStatus());
            if (id != 1) {
                assertEquals(id == 2 ? 2 : 4, (int) d.getReportPojo().getId());
                assertEquals(id == 2 ? "" : "Gate was locked", d.getFailedDescription());
            }
        }
    }

    @Test
    public void theReportDialogOpensWhenItsReasonsFailedToLoad() throws Exception {
        signIn("N");
        // The reasons request fails, yet the dialog must open and Done must still demand a choice.
        server.failWith("/deliverX/rest/reportQueries", 500);
        SharedPrefsUtils.setBooleanPreference(app, "start_sts", true);
        View root = openRoute(1).getView();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_txt).performClick();
        waitFor(() -> enabled(root, 0, R.id.report_delivery));
        click(row(root, 0), R.id.report_delivery);
        idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.done_btn);
        assertEquals(app.getString(R.string.select_problem), latestToast());
    }

    @Test
    public void startIsRefusedWithoutStopsOrWithoutAFix() throws Exception {
        signIn("N");
        // Checked while an earlier delivery ran; with no delivery now, no one is texted.
        SavedAddressFragment.newAddaddressIds.add("2");
        // With no stored stops the screen shows the no-data view. Start is refused with the
        // empty-route toast even though location is granted.
        View root = shownFragment(startMain()).getView();
        waitFor(() -> text(root, R.id.location_count).equals("0 Locations"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.no_data).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_found_data).getVisibility());
        grantLocation();
        click(root, R.id.start_deliver);
        assertEquals(app.getString(R.string.address_empty), latestToast());

        storeRoute(1, 2);
        waitFor(() -> text(root, R.id.location_count).equals("2 Locations"));
        click(root, R.id.start_deliver);
        // With stops but no position, start is refused, the label stays Start and start_sts stays
        // false.
        assertEquals(app.getString(R.string.location_notavailable), latestToast());
        assertEquals(app.getString(R.string.start_all), text(root, R.id.start_deliver));
        assertFalse(SharedPrefsUtils.getBooleanPreference(app, "start_sts"));
        // Optimize stays usable; it too waits for a fix.
        click(root, R.id.optimize);
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_txt).performClick();
        assertEquals("current location not available", latestToast());
        // Toasts are reset so the toggle's own toast is read, not the one left by Optimize.
        ShadowToast.reset();
        ((ToggleButton) root.findViewById(R.id.toggle_btn)).performClick();
        assertEquals("current location not available", latestToast());
        // Seven seconds of app time and a real-time idle give timers a chance to fire. No SMS may
        // go out, not even for id "2" added above, and no service may start.
        advance(7000);
        idleFor(300);
        assertTrue(server.sentSms().isEmpty());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void locationServiceKeepsTheRouteInAnOngoingNotificationUntilStopped() throws Exception {
        // The service is driven directly, without the screen; the first command carries all three
        // stops and status -1.
        Intent start = new Intent(app, BackgroundLocationUpdateService.class);
        start.putParcelableArrayListExtra("address", new ArrayList<>(addresses(1, 2, 3)));
        start.putExtra("service_status", -1);
        ServiceController<BackgroundLocationUpdateService> controller =
                Robolectric.buildService(BackgroundLocationUpdateService.class, start).create().startCommand(0, 1);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("3 stops left, next: Maria Lopez", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The text counts the remaining stops and names the first. The ongoing flag keeps the
        // notification from being swiped away.
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        Intent changed = new Intent(app, BackgroundLocationUpdateService.class);
        changed.putParcelableArrayListExtra("address", new ArrayList<>(addresses(2, 3)));
        changed.putExtra("service_status", 1);
        // A second command with stops 2 and 3 replaces the list; the notification is updated in
        // place, so only one remains.
        controller.withIntent(changed).startCommand(0, 2);
        // A sticky restart brings no intent: the list given last is kept.
        controller.get().onStartCommand(null, 0, 3);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals("2 stops left, next: James Carter", shadowOf(notifications).getAllNotifications().get(0)
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Destroying the service removes the notification.
        controller.destroy();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void allStopsTimeCalAddsEachAnswerToItsRunningTotal() {
        // The model adds each answer to getTotalDuration. It publishes through getduration only
        // when the third argument is true.
        HomeViewModel model = new HomeViewModel(app);
        AtomicReference<Integer> published = new AtomicReference<>();
        model.getduration().observeForever(published::set);
        model.setTotalDuration(0);
        // About 111 km: "2 hours 47 mins".
        model.allStopsTimeCal("40.8017,-89.6436", "12 Harbor Street, Springfield", false);
        waitFor(() -> model.getTotalDuration() == 167);
        assertNull(published.get());
        // This leg adds 8 minutes (175 − 167), and with the flag true the 175 total is published.
        model.allStopsTimeCal("12 Harbor Street, Springfield", "7 Willow Court, Springfield", true);
        waitFor(() -> published.get() != null);
        assertEquals(175, (int) published.get());
        assertEquals(175, model.getTotalDuration());
        // About 80 km: "2 hours", with no minutes part.
        model.allStopsTimeCal("40.5185,-89.6440", "12 Harbor Street, Springfield", true);
        waitFor(() -> published.get() == 295);
        // An HTTP error adds nothing.
        server.failWith("/maps/api/distancematrix/json", 500);
        // After the HTTP 500 the total stays at 295.
        model.allStopsTimeCal("12 Harbor Street, Springfield", "7 Willow Court, Springfield", true);
        idleFor(300);
        assertEquals(295, model.getTotalDuration());
    }
}
