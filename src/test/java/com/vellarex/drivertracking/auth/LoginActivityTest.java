/*
 * Drives the login screen under Robolectric, starting once signed out and once signed in. Each
 * test fills the email and password fields, taps the login button, then checks which activity
 * starts next and what the shared preferences hold. Each test builds a fresh activity with
 * signOutStart. The server answers asynchronously, so outcomes are awaited with waitFor before
 * they are asserted.
 */
package com.vellarex.drivertracking.auth;

import android.content.Intent;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.vellarex.drivertracking.AppTestBase;
import com.vellarex.drivertracking.MainActivity;
import com.vellarex.drivertracking.R;
import com.vellarex.drivertracking.ui.home.HomeFragment;
import com.vellarex.drivertracking.utils.SharedPrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    /**
     * Builds the activity through create, start and resume. With no stored userId it stays on the
     * form, which the first and third tests rely on.
     */
    private LoginActivity signOutStart() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void signInWith(LoginActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.email_et)).setText(email);
        ((EditText) activity.findViewById(R.id.password_et)).setText(password);
        click(activity.getWindow().getDecorView(), R.id.login_btn);
    }

    @Test
    public void signedOutStartShowsPagesAndSignsInToHome() {
        LoginActivity activity = signOutStart();
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.onboard_pager)).getAdapter().getCount());

        signInWith(activity, "driver@example.com", "Driver@123");
        // The activity finishes only after the login answer arrives, so the next-started intent is
        // read after this wait.
        waitFor(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The stored userId "1" and google_api_track "Y" are the values the login answer gives for
        // this account.
        assertEquals("1", SharedPrefsUtils.getStringPreference(app, "userId"));
        assertEquals("Y", SharedPrefsUtils.getStringPreference(app, "google_api_track"));
        MainActivity main = startMain();
        assertTrue(shownFragment(main) instanceof HomeFragment);
    }

    @Test
    public void signedInStartSkipsTheForm() {
        // With a session already stored, setup alone must finish the activity and forward to
        // MainActivity, never showing the form.
        signIn("N");
        LoginActivity activity = signOutStart();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldAndWrongPasswordKeepTheForm() {
        LoginActivity activity = signOutStart();
        signInWith(activity, "driver@example.com", "");
        // An empty password is refused without a request, so the toast is read right away with no
        // wait.
        assertEquals(activity.getString(R.string.fields_errormsg), latestToast());

        signInWith(activity, "driver@example.com", "wrong");
        // A wrong password is refused by the server, so the failure toast is awaited; no userId
        // may be stored and the form must stay open.
        waitFor(() -> activity.getString(R.string.login_failed).equals(latestToast()));
        assertNull(SharedPrefsUtils.getStringPreference(app, "userId"));
        assertTrue(!activity.isFinishing());
    }
}
