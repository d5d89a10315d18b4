/*
 * Holds shared constants as public static fields: base URLs for the app's server, the Google Maps
 * API and a third REST service, plus that service's token and user name.
 */
package com.vellarex.drivertracking;

public class ApplicationContext {

    public static final String BASE_URL ="https://203.0.113.10:8181/deliverX/";
    public static final String GOOGLE_BASE_URL ="https://maps.googleapis.com/";
    public static final String CLICK_SEND_BASE_URL ="https://rest.clicksend.com/";
    public static final String CLICK_SEND_TOKEN ="YOUR_CLICKSEND_API_KEY";
    public static final String CLICK_SEND_USERNAME ="user@company.example";
}
