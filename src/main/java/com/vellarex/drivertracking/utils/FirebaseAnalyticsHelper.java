package com.vellarex.drivertracking.utils;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs a button event to Firebase Analytics: the event's name and its value.
 */
public class FirebaseAnalyticsHelper {

    public static void sendEvent(FirebaseAnalytics firebaseAnalytics, String eventName, String eventValue) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, eventName);
        bundle.putString(FirebaseAnalytics.Param.VALUE, eventValue);
        firebaseAnalytics.logEvent(eventName, bundle);
    }
}
