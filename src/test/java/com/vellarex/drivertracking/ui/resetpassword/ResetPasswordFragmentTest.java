/*
 * Tests the reset-password screen, opened from the fifth navigation item after signing in. The
 * helpers open the screen, fill its three fields and read whether submit is enabled. One test
 * shows that a valid change sends the user to a fresh login task, clears the stored user id,
 * empties the route, and makes the new password the one that signs in. The other test shows that
 * weak, mismatched or wrong passwords leave the user signed in and on this screen.
 */
package com.vellarex.drivertracking.ui.resetpassword;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.vellarex.drivertracking.AppTestBase;
import com.vellarex.drivertracking.MainActivity;
import com.vellarex.drivertracking.R;
import com.vellarex.drivertracking.auth.LoginActivity;
import com.vellarex.drivertracking.model.AddressRespPojo;
import com.vellarex.drivertracking.utils.SharedPrefsUtils;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ResetPasswordFragmentTest extends AppTestBase {

    private MainActivity activity;
    private View root;

    /**
     * Signs in, picks the fifth menu item and checks that the reset screen is shown. It keeps that
     * screen's root view for the other helpers, so each test must call it first.
     */
    private void openResetPassword() {
        signIn("N");
        activity = startMain();
        activity.onNavigationItemSelected(MainActivity.navigationView.getMenu().getItem(4));
        idle();
        assertTrue(shownFragment(activity) instanceof ResetPasswordFragment);
        root = shownFragment(activity).getView();
    }

    private void type(int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private boolean submitEnabled() {
        return root.findViewById(R.id.passwordsubmt_btn).isEnabled();
    }

    @Test
    public void changedPasswordSignsOutToLogin() throws Exception {
        openResetPassword();
        AtomicReference<List<AddressRespPojo>> route = routeWithOneStop();
        // The button starts disabled with all three fields empty. It turns on only once a strong,
        // matching pair has been typed.
        assertFalse(submitEnabled());
        type(R.id.currentpass_et, "Driver@123");
        type(R.id.newpass_et, "Fresh#Pass9");
        type(R.id.cnfrmpass_et, "Fresh#Pass9");
        assertTrue(submitEnabled());
        click(root, R.id.passwordsubmt_btn);

        // The sign-out happens after the server answers, so the test polls for the started
        // activity instead of reading it at once.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(app.getString(R.string.passwrd_reset_sccfl), latestToast());
        assertNull(SharedPrefsUtils.getStringPreference(app, "userId"));
        waitFor(() -> route.get().isEmpty());
        assertTrue(signsInWith("Fresh#Pass9"));
    }

    @Test
    public void weakMismatchedOrWrongPasswordsAreRefused() {
        openResetPassword();
        type(R.id.currentpass_et, "Driver@123");
        // Each candidate lacks one trait that Fresh#Pass9 has: length, an uppercase letter, a
        // digit or a symbol. The weak value is passed as the assertion message, so a failure names
        // it.
        for (String weak : new String[] {"Fr#sh9", "fresh#pass9", "Fresh#Pass", "FreshPass9"}) {
            type(R.id.newpass_et, weak);
            assertFalse(weak, submitEnabled());
        }

        type(R.id.newpass_et, "Fresh#Pass9");
        type(R.id.cnfrmpass_et, "Fresh#Pass8");
        click(root, R.id.passwordsubmt_btn);
        assertEquals(app.getString(R.string.confrm_passwrd_errmsg), latestToast());

        type(R.id.currentpass_et, "Wrong@1234");
        type(R.id.cnfrmpass_et, "Fresh#Pass9");
        click(root, R.id.passwordsubmt_btn);
        waitFor(() -> app.getString(R.string.please_try_again).equals(latestToast()));
        // The count is exactly one because the mismatched click was refused before any call was
        // made. Only the click with the wrong current password reached the server.
        assertEquals(1, server.requests().stream().filter("/deliverX/rest/changePassword"::equals).count());
        assertEquals("1", SharedPrefsUtils.getStringPreference(app, "userId"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
