/*
 * Request body for saving an address for a user: customer name, phone, country code, address text,
 * a latLong string and a delivery status.
 */
package com.vellarex.drivertracking.model;

/**
 * UpdateAddressReqPojo extends this class with the id of the address to replace, so a field added
 * here is sent with updates too.
 */
public class SaveAddressReqPojo {
    private String userId;
    private String customerName;
    private String orderPhone;
    private String countryCode;
    private String address;
    private String latLong;
    private String deliveryStatus;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setOrderPhone(String orderPhone) {
        this.orderPhone = orderPhone;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatLong(String latLong) {
        this.latLong = latLong;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }
}
