/*
 * Drives the delivery-history screen, opened from the drawer of MainActivity. It checks the rows
 * loaded from the server, the preset and custom date filters, the summary line above the list, and
 * failure handling. openHistory must run first: it signs in, selects drawer item 1, and stores the
 * fragment's root and list, which every helper reads. waitForRows counts a load as finished only
 * when the adapter holds the expected count and the progress bar is gone, since list and spinner
 * update asynchronously.
 */
package com.vellarex.drivertracking.ui.addresshistory;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.drivertracking.AppTestBase;
import com.vellarex.drivertracking.MainActivity;
import com.vellarex.drivertracking.R;
import com.vellarex.drivertracking.utils.SharedPrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DeliverHistoryFragmentTest extends AppTestBase {

    /**
     * The day/month/year form, with two-digit day and month, that the From and To fields show
     * after a pick.
     */
    private static final DateTimeFormatter PICKED = DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.US);
    /**
     * Kept as the controller, not only the activity, so a test can pause and resume MainActivity.
     */
    private ActivityController<MainActivity> main;
    private View root;
    private RecyclerView list;

    private void openHistory() {
        signIn("N");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Drawer position 1 opens the history screen; idle lets the fragment transaction run
        // before its view is looked up.
        main.get().onNavigationItemSelected(MainActivity.navigationView.getMenu().getItem(1));
        idle();
        root = shownFragment(main.get()).getView();
        list = root.findViewById(R.id.rcv_addresshistry);
    }

    private void waitForRows(int count) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && root.findViewById(R.id.progressbar).getVisibility() == View.GONE);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String summary() {
        return text(root, R.id.lastdays_txt);
    }

    private void chooseFilter(String label) {
        click(root, R.id.filter_lyt);
        idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.filter_alert).getVisibility());
        findByText(root.findViewById(R.id.filter_list), label).performClick();
        idle();
        assertEquals(View.GONE, root.findViewById(R.id.filter_alert).getVisibility());
    }

    private void pickDate(int field, LocalDate day) {
        click(root, field);
        idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog takes 0-based months while LocalDate's are 1-based, hence the minus
        // one.
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After the positive button, the tapped field must show the picked day in PICKED form.
        assertEquals(day.format(PICKED), text(root, field));
    }

    @Test
    public void loadsAllDeliveriesWithCustomerPlaceTimeAndStatus() {
        openHistory();
        waitForRows(5);
        assertEquals("Delivery history", ((TextView) main.get().findViewById(R.id.header_title)).getText().toString());
        assertEquals("Showing all deliveries", summary());

        View done = rowAt(list, 0);
        assertEquals("Maria Lopez", text(done, R.id.custmrnme_txt));
        assertEquals("12 Harbor Street, Springfield", text(done, R.id.address_txt));
        assertEquals(app.getString(R.string.completed_txt), text(done, R.id.deliver_status_txt));
        assertEquals(View.GONE, done.findViewById(R.id.reported_descprt).getVisibility());
        // Date and time sit in separate views, so they are joined and parsed with the 12-hour
        // pattern. The shown moment must be no later than two days ago and less than five minutes
        // before it.
        LocalDateTime shown = LocalDateTime.parse(text(done, R.id.date_txt) + " " + text(done, R.id.time_txt),
                DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm a", Locale.US));
        long minutesBefore = Duration.between(shown, LocalDateTime.now().minusDays(2)).toMinutes();
        assertTrue("shown " + shown, minutesBefore >= 0 && minutesBefore < 5);

        View failed = rowAt(list, 1);
        assertEquals("James Carter", text(failed, R.id.custmrnme_txt));
        assertEquals(app.getString(R.string.Reported_txt), text(failed, R.id.deliver_status_txt));
        // A reported row joins the reason and the failure description with a colon and makes the
        // description view visible; completed rows keep it gone.
        assertEquals("Gate was locked: Nobody answered the intercom.", text(failed, R.id.reported_descprt));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.reported_descprt).getVisibility());
    }

    @Test
    public void presetFilterReloadsAndResumeGoesBackToAll() {
        openHistory();
        waitForRows(5);
        chooseFilter("Last 30 days");
        // The 30-day filter reloads from the server and leaves two rows, with James Carter second.
        waitForRows(2);
        assertEquals("Showing last 30 days", summary());
        assertEquals("James Carter", text(rowAt(list, 1), R.id.custmrnme_txt));

        // A pause and resume reloads with no filter: all five rows and the all-deliveries summary
        // come back.
        main.pause().resume();
        waitForRows(5);
        assertEquals("Showing all deliveries", summary());
    }

    @Test
    public void customRangeTakesTwoPickedDatesAndShowsItsBounds() {
        openHistory();
        waitForRows(5);
        chooseFilter("Custom range");
        // Only the custom-range choice reveals the layout holding the From and To fields.
        assertEquals(View.VISIBLE, root.findViewById(R.id.customcal_lyt).getVisibility());

        LocalDate from = LocalDate.now().minusDays(25);
        LocalDate to = LocalDate.now().minusDays(15);
        // From is picked before To; the range 25 to 15 days back holds exactly one delivery, James
        // Carter's.
        pickDate(R.id.from_et, from);
        pickDate(R.id.to_et, to);
        click(root, R.id.submt_btn);
        waitForRows(1);
        assertEquals("Showing from " + from.format(PICKED) + " to " + to.format(PICKED), summary());
        assertEquals("James Carter", text(rowAt(list, 0), R.id.custmrnme_txt));
    }

    @Test
    public void customRangeNeedsBothDatesAndShowsWhenItHoldsNoDelivery() {
        openHistory();
        waitForRows(5);
        chooseFilter("Custom range");
        // Tapping To before From only toasts. Submitting with just From set is refused with a
        // second toast.
        click(root, R.id.to_et);
        assertEquals("Please select From Date first", latestToast());
        LocalDate from = LocalDate.now().minusDays(10);
        pickDate(R.id.from_et, from);
        click(root, R.id.submt_btn);
        assertEquals("Please select the Dates", latestToast());

        LocalDate to = LocalDate.now().minusDays(5);
        pickDate(R.id.to_et, to);
        click(root, R.id.submt_btn);
        // An empty result shows the no-data view and hides the list. The filter control stays
        // visible so another range can be chosen, and the summary still names the range.
        waitFor(() -> root.findViewById(R.id.no_fileter_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.filter_lyt).getVisibility());
        assertEquals("Showing from " + from.format(PICKED) + " to " + to.format(PICKED), summary());
    }

    @Test
    public void failureWithoutServerReasonShowsTheReportReasonInTheAppLanguage() {
        // The stored language makes the reason part of a reported row appear in that language. The
        // description after the colon stays as the server sent it.
        SharedPrefsUtils.setStringPreference(app, "language_code", "zh-tw");
        openHistory();
        waitForRows(5);
        View failed = rowAt(list, 3);
        assertEquals("Tom Becker", text(failed, R.id.custmrnme_txt));
        assertEquals(app.getString(R.string.Reported_txt), text(failed, R.id.deliver_status_txt));
        assertEquals("地址錯誤: The house number could not be found.", text(failed, R.id.reported_descprt));
    }

    @Test
    public void anErrorStatusEndsTheLoadWithTheFailureMessage() {
        // An HTTP 500 on the history endpoint must still hide the progress bar and show the
        // generic failure toast.
        server.failWith("/deliverX/rest/deliveryHistoryService", 500);
        openHistory();
        waitFor(() -> root.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.failure), latestToast());
    }

    @Test
    public void leavingBeforeAFailedLoadAnswersIsNoCrash() {
        openHistory();
        waitForRows(5);
        // The server is stopped, a filtered reload begins, and the screen is left for drawer item
        // 3 before that request fails. The test passes if the Feedback header shows and nothing
        // throws during the 500 ms idle.
        server.stop();
        click(root, R.id.filter_lyt);
        idle();
        findByText(root.findViewById(R.id.filter_list), "Last 30 days").performClick();
        main.get().onNavigationItemSelected(MainActivity.navigationView.getMenu().getItem(3));
        main.get().getSupportFragmentManager().executePendingTransactions();
        idleFor(500);
        assertEquals("Feedback", ((TextView) main.get().findViewById(R.id.header_title)).getText().toString());
    }
}
