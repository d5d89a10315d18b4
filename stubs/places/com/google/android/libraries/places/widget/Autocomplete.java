/*
 * Stand-in for the Google Places SDK's Autocomplete helper: reads the error Status an
 * autocomplete result carries, or an internal error when it carries none.
 */
package com.google.android.libraries.places.widget;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class Autocomplete {
    public static final String EXTRA_STATUS = "places/status";

    public static Status getStatusFromIntent(Intent intent) {
        Status status = intent == null ? null : intent.getParcelableExtra(EXTRA_STATUS);
        return status != null ? status : new Status(CommonStatusCodes.INTERNAL_ERROR, "No status in the result.");
    }
}
