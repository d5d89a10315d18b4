/*
 * Request body with regId and addressId, both strings; Gson leaves out either one if unset.
 */
package com.vellarex.drivertracking.model;

public class DeleteAddressReqPojo {
    private String regId;
    private String addressId;

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }
}
