/*
 * Tests the feedback form in the standalone FeedBackActivity and in the drawer's FeedbackFragment
 * against the stub server. Each missing field is refused with a toast, a full form posts once and
 * is then cleared, and a failure still shows after the user has left the screen. Posts are counted
 * from the paths the server recorded.
 */
package com.vellarex.drivertracking;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vellarex.drivertracking.ui.feedback.FeedbackFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class FeedBackActivityTest extends AppTestBase {

    /**
     * Path the stub server records for each feedback post; feedbackPosts counts its matches.
     */
    private static final String FEEDBACK = "/deliverX/rest/feedback";

    private static void fill(View root, String title, String description, float stars) {
        ((EditText) root.findViewById(R.id.title_et)).setText(title);
        ((EditText) root.findViewById(R.id.description_et)).setText(description);
        ((RatingBar) root.findViewById(R.id.ratting_bar)).setRating(stars);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Signs in and opens the drawer's Feedback item on the main screen. */
    private MainActivity openDrawerFeedback() {
        signIn("N");
        MainActivity activity = startMain();
        // Drawer item 3 is Feedback, in the item order that MainActivityTest checks.
        activity.onNavigationItemSelected(MainActivity.navigationView.getMenu().getItem(3));
        idle();
        return activity;
    }

    private long feedbackPosts() {
        return server.requests().stream().filter(FEEDBACK::equals).count();
    }

    @Test
    public void submitPostsFeedbackAndShowsTheSuccessDialog() {
        signIn("N");
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        fill(root, "Great app", "Routes are quick to plan.", 4);
        click(root, R.id.feedbacksubmit_btn);

        // The post is answered asynchronously, so the test waits for the success dialog to show.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog success = ShadowDialog.getLatestDialog();
        assertNotNull(findByText(success.getWindow().getDecorView(), app.getString(R.string.feedback_thanks)));
        assertEquals(1, feedbackPosts());
        // After a success the title, description and stars are all reset.
        assertEquals("", text(root, R.id.title_et));
        assertEquals("", text(root, R.id.description_et));
        assertEquals(0f, ((RatingBar) root.findViewById(R.id.ratting_bar)).getRating(), 0f);

        // OK both dismisses the dialog and finishes the activity.
        success.findViewById(R.id.ok_btn).performClick();
        assertTrue(!success.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void titleDescriptionAndStarsAreEachRequired() {
        signIn("N");
        View root = Robolectric.buildActivity(FeedBackActivity.class).setup().get().getWindow().getDecorView();
        // Each case leaves one field missing: a title of only spaces, an empty description, or
        // zero stars.
        String[][] missingOne = {{"   ", "Routes are quick to plan.", "4"}, {"Great app", "", "4"},
                {"Great app", "Routes are quick to plan.", "0"}};
        for (String[] fields : missingOne) {
            // The count is taken per case, so each click must add exactly one toast.
            int toasts = ShadowToast.shownToastCount();
            fill(root, fields[0], fields[1], Float.parseFloat(fields[2]));
            click(root, R.id.feedbacksubmit_btn);
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(app.getString(R.string.fields_errormsg), latestToast());
        }
    }

    @Test
    public void drawerFeedbackNeedsStarsThenPostsAndClearsTheForm() {
        MainActivity activity = openDrawerFeedback();
        assertTrue(shownFragment(activity) instanceof FeedbackFragment);
        View root = shownFragment(activity).getView();
        assertEquals("Feedback", text(activity.getWindow().getDecorView(), R.id.header_title));

        // Zero stars is refused with the fields toast, and no post goes out, as the single post
        // counted below shows.
        fill(root, "Great app", "Routes are quick to plan.", 0);
        click(root, R.id.feedbacksubmit_btn);
        assertEquals(app.getString(R.string.fields_errormsg), latestToast());

        ((RatingBar) root.findViewById(R.id.ratting_bar)).setRating(5);
        click(root, R.id.feedbacksubmit_btn);
        // An emptied title marks that the post was answered.
        waitFor(() -> text(root, R.id.title_et).isEmpty());
        assertEquals(1, feedbackPosts());
        assertEquals("", text(root, R.id.description_et));
        assertEquals(0f, ((RatingBar) root.findViewById(R.id.ratting_bar)).getRating(), 0f);
    }

    @Test
    public void leavingBeforeAFailedSubmitAnswersStillShowsTheFailure() {
        MainActivity activity = openDrawerFeedback();
        View root = shownFragment(activity).getView();
        fill(root, "Great app", "Routes are quick to plan.", 4);
        // With the server stopped the post fails; selecting drawer item 4 then replaces the
        // fragment before that failure arrives.
        server.stop();
        click(root, R.id.feedbacksubmit_btn);
        activity.onNavigationItemSelected(MainActivity.navigationView.getMenu().getItem(4));
        // Runs the replacement now, so the fragment is gone before the failure lands.
        activity.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> latestToast() != null);
        // The failure toast carries the connection error, which names the stub server's host.
        assertTrue(latestToast().contains("127.0.0.1"));
    }
}
