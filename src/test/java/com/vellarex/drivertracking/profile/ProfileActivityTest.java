/*
 * Exercises the profile screen of a signed-in driver: the name and banner ad, the change-password
 * panel with its local checks and server answer, the logout dialog and the language dialog.
 * openProfile signs in, builds the activity and keeps its decor view in root, and changePassword
 * and text read from root. So each test must call openProfile before touching root. A password
 * change is confirmed by signing in with the expected password afterwards. Logout is confirmed by
 * the stored route becoming empty.
 */
package com.vellarex.drivertracking.profile;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.vellarex.drivertracking.AppTestBase;
import com.vellarex.drivertracking.MainActivity;
import com.vellarex.drivertracking.R;
import com.vellarex.drivertracking.auth.LoginActivity;
import com.vellarex.drivertracking.model.AddressRespPojo;
import com.vellarex.drivertracking.services.BackgroundLocationUpdateService;
import com.vellarex.drivertracking.utils.SharedPrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileActivityTest extends AppTestBase {

    /**
     * Set by openProfile and replaced on each call; null until the first call.
     */
    private ProfileActivity activity;
    private View root;

    private void openProfile() {
        signIn("N");
        activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        root = activity.getWindow().getDecorView();
    }

    /**
     * Fills the old, new and confirm fields, then taps the submit control inside the panel. The
     * panel must already be open through R.id.ll_change_pwd, as both password tests do first.
     */
    private void changePassword(String old, String fresh, String confirm) {
        ((EditText) root.findViewById(R.id.old_password)).setText(old);
        ((EditText) root.findViewById(R.id.password)).setText(fresh);
        ((EditText) root.findViewById(R.id.cfrm_password)).setText(confirm);
        click(root, R.id.ll_change_pwd_txt);
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsNameAndAdAndChangesThePasswordThroughItsPanel() throws Exception {
        openProfile();
        assertEquals("Alex Morgan", text(R.id.name));
        AdView banner = root.findViewById(R.id.adView);
        assertEquals(app.getString(R.string.banner_ad_id), banner.getAdUnitId());

        click(root, R.id.ll_change_pwd);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_change_pwd_view).getVisibility());
        changePassword("Driver@123", "Fresh#Pass9", "Fresh#Pass9");
        // A successful reset is answered asynchronously, so the success toast is awaited. After it
        // the panel collapses and the new and confirm fields are emptied.
        waitFor(() -> app.getString(R.string.passwrd_reset_sccfl).equals(latestToast()));
        assertEquals(View.GONE, root.findViewById(R.id.ll_change_pwd_view).getVisibility());
        assertEquals("", text(R.id.password));
        assertEquals("", text(R.id.cfrm_password));
        // Signing in with the new password shows the change reached the server, not just the form.
        assertTrue(signsInWith("Fresh#Pass9"));
    }

    @Test
    public void passwordPanelRefusesMissingWeakMismatchedSameOrWrongPasswords() throws Exception {
        openProfile();
        click(root, R.id.ll_change_pwd);
        // The first four cases are refused before any request, so each toast is read at once. They
        // are an empty old password, a new password that differs from a valid one only by lacking
        // its digit, a confirmation one character off, and a new password equal to the old.
        changePassword("", "Fresh#Pass9", "Fresh#Pass9");
        assertEquals(app.getString(R.string.enter_old_pwd), latestToast());
        changePassword("Driver@123", "Fresh#Pass", "Fresh#Pass");
        assertEquals(app.getString(R.string.enter_new_pwd), latestToast());
        changePassword("Driver@123", "Fresh#Pass9", "Fresh#Pass8");
        assertEquals(app.getString(R.string.confrm_passwrd_errmsg), latestToast());
        changePassword("Driver@123", "Driver@123", "Driver@123");
        assertEquals(app.getString(R.string.old_new_passwrd_check), latestToast());

        // A wrong old password passes every local check but the server refuses it. The panel stays
        // open and the original password still signs in.
        changePassword("Wrong@1234", "Fresh#Pass9", "Fresh#Pass9");
        waitFor(() -> app.getString(R.string.old_wrngpasswrd).equals(latestToast()));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_change_pwd_view).getVisibility());
        assertTrue(signsInWith("Driver@123"));
    }

    @Test
    public void logoutDialogClearsTheSessionStopsTheServiceAndOpensLogin() {
        openProfile();
        // Captured before logout so the test can watch the stored route empty once the session is
        // cleared.
        AtomicReference<List<AddressRespPojo>> route = routeWithOneStop();
        click(root, R.id.ll_logout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel only dismisses the dialog; the session's userId survives.
        dialog.findViewById(R.id.cancel_txt).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1", SharedPrefsUtils.getStringPreference(app, "userId"));

        click(root, R.id.ll_logout);
        // Confirming must start LoginActivity with a cleared task, stop the location service,
        // remove userId and empty the stored route.
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_txt).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(BackgroundLocationUpdateService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(SharedPrefsUtils.getStringPreference(app, "userId"));
        waitFor(() -> route.get().isEmpty());
    }

    @Test
    public void languageDialogSelectWithoutAChoiceKeepsEnglish() {
        // Runs once with no stored language and once with "it". In both cases, pressing done
        // without picking an entry must store "en" and apply English to the activity's
        // configuration.
        for (String stored : new String[]{null, "it"}) {
            SharedPrefsUtils.setStringPreference(app, "language_code", stored);
            // Each pass signs in again and replaces activity and root with a new instance, so the
            // second pass does not reuse the first dialog.
            openProfile();
            click(root, R.id.ll_app_lan);
            // Lets the dialog's list fill before its views are read.
            idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.done_btn).performClick();
            assertEquals("en", SharedPrefsUtils.getStringPreference(app, "language_code"));
            assertEquals("en", activity.getResources().getConfiguration().locale.getLanguage());
        }
    }

    @Test
    public void languageDialogStoresTheCodeAndRestartsMain() {
        openProfile();
        click(root, R.id.ll_app_lan);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The entry with this label stores "zh-tw" and applies Locale.TRADITIONAL_CHINESE. Then
        // the main screen restarts with a cleared task and the profile finishes.
        findByText(dialog.findViewById(R.id.listView), "中國傳統的").performClick();
        idle();
        dialog.findViewById(R.id.done_btn).performClick();

        assertEquals("zh-tw", SharedPrefsUtils.getStringPreference(app, "language_code"));
        assertEquals(Locale.TRADITIONAL_CHINESE, activity.getResources().getConfiguration().locale);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
    }
}
