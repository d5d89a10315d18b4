/*
 * Sign-in reply. LoginActivity treats statusCode 200 as success, then stores userId, userName and
 * googleApiTrack in shared preferences.
 */
package com.vellarex.drivertracking.model;

public class LoginRespPojo {
    private Integer statusCode;
    private String userId;
    private String userName;
    private String googleApiTrack;

    public Integer getStatusCode() {
        return statusCode;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getGoogleApiTrack() {
        return googleApiTrack;
    }
}
