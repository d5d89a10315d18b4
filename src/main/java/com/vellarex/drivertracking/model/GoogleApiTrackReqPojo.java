/*
 * Request body recording one call to a Google API for a user: the API name, the event and a
 * waypoint count, which Gson sends as 0 when never set.
 */
package com.vellarex.drivertracking.model;

public class GoogleApiTrackReqPojo {
    private String userId;
    private String apiName;
    private String apiEvent;
    private int wayPointsCount;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public void setApiEvent(String apiEvent) {
        this.apiEvent = apiEvent;
    }

    public void setWayPointsCount(int wayPointsCount) {
        this.wayPointsCount = wayPointsCount;
    }
}
