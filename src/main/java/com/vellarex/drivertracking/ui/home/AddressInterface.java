/*
 * Callback that receives a list of stop detail strings and a Context.
 */
package com.vellarex.drivertracking.ui.home;

import android.content.Context;

import java.util.List;

public interface AddressInterface {
    void response(List<String> stopDetails, Context context);
}
