/*
 * Request body holding only a driverId, sent as a string.
 */
package com.vellarex.drivertracking.model;

public class AddressReqPojo {
    private String driverId;

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }
}
