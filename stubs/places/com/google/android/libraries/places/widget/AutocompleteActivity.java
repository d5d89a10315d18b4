/*
 * Stand-in for the Google Places SDK's autocomplete screen: only the result code it returns on
 * an error, which NewAddressActivity checks.
 */
package com.google.android.libraries.places.widget;

import android.app.Activity;

public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = RESULT_FIRST_USER + 1;
}
