/*
 * Checks that SharedPrefsUtils writes into the app's default SharedPreferences and that clearing
 * them removes both keys set here, so later reads fall back to their defaults.
 */
package com.vellarex.drivertracking.utils;

import android.preference.PreferenceManager;

import com.vellarex.drivertracking.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class SharedPrefsUtilsTest extends AppTestBase {

    @Test
    public void settingsLiveInTheDefaultPreferencesAndClearTogether() {
        assertNull(SharedPrefsUtils.getStringPreference(app, "language_code"));
        SharedPrefsUtils.setStringPreference(app, "language_code", "es");
        SharedPrefsUtils.setBooleanPreference(app, "start_sts", true);
        // Reading the key straight through PreferenceManager with a fallback of "en" shows the
        // value landed in the default preferences, not in a separately named file.
        assertEquals("es", PreferenceManager.getDefaultSharedPreferences(app).getString("language_code", "en"));

        SharedPrefsUtils.clearSharedPreference(app);
        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(app).getString("language_code", "en"));
        assertFalse(SharedPrefsUtils.getBooleanPreference(app, "start_sts"));
    }
}
