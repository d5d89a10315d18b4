package com.vellarex.drivertracking.model;

/**
 * The fields of a saved address, with the id of the address they replace.
 */
public class UpdateAddressReqPojo extends SaveAddressReqPojo {
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
