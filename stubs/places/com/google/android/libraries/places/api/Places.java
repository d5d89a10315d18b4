/*
 * Stand-in for the Google Places SDK's Places entry point, which is not served in a version that
 * has these calls. It only records the key; the app's place picker (PlacesActivity) does the
 * lookups through the Geocoding web service instead.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private static String apiKey;

    public static void initialize(Context context, String key) {
        apiKey = key;
    }

    public static PlacesClient createClient(Context context) {
        if (apiKey == null) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new PlacesClient() {
        };
    }
}
