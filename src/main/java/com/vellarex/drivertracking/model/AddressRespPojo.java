/*
 * Carries one address record three ways: Gson fills it from the backend, Room keeps it as a row,
 * and Parcelable lets a list of them travel in an Intent, as HomeFragment does when it hands the
 * route to BackgroundLocationUpdateService. writeToParcel and the Parcel constructor must stay in
 * step, field for field.
 */
package com.vellarex.drivertracking.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One saved address as the server sends it, and one stop of today's route as Room stores it. The
 * row id is the server's address id.
 */
@Entity(tableName = "AddressRespPojo")
public class AddressRespPojo implements Parcelable {
    /**
     * Room keys rows on this id, so two records with the same server id are one row; it must be
     * set before parcelling, since writeInt unboxes it.
     */
    @PrimaryKey
    @NonNull
    private Integer id;
    private String customerName;
    private String address;
    private String orderPhone;
    private String countryCode;
    private String latLong;
    private String status;
    /**
     * Kept as ints, so a value missing from the reply reads as 0.
     */
    private int manualOrder;
    private int optimizeOrder;
    private String deliveryTime;
    /**
     * Not a column, so every record read back from Room has checked false; it does travel in
     * parcels.
     */
    @Ignore
    private boolean checked;

    public AddressRespPojo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, nine fields, then checked as one byte;
     * a new field must go in the same slot in both.
     */
    protected AddressRespPojo(Parcel in) {
        id = in.readInt();
        customerName = in.readString();
        address = in.readString();
        orderPhone = in.readString();
        countryCode = in.readString();
        latLong = in.readString();
        status = in.readString();
        manualOrder = in.readInt();
        optimizeOrder = in.readInt();
        deliveryTime = in.readString();
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(customerName);
        dest.writeString(address);
        dest.writeString(orderPhone);
        dest.writeString(countryCode);
        dest.writeString(latLong);
        dest.writeString(status);
        dest.writeInt(manualOrder);
        dest.writeInt(optimizeOrder);
        dest.writeString(deliveryTime);
        // checked goes as a byte, 1 for true and 0 for false, because Parcel has no single-boolean
        // write before API 29.
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Android finds this field by name to rebuild records, as getParcelableArrayListExtra does in
     * the service.
     */
    public static final Creator<AddressRespPojo> CREATOR = new Creator<AddressRespPojo>() {
        @Override
        public AddressRespPojo createFromParcel(Parcel in) {
            return new AddressRespPojo(in);
        }

        @Override
        public AddressRespPojo[] newArray(int size) {
            return new AddressRespPojo[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * The row id the DAO's updates match; the same as getId().
     */
    public Integer getSid() {
        return id;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOrderPhone() {
        return orderPhone;
    }

    public void setOrderPhone(String orderPhone) {
        this.orderPhone = orderPhone;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getLatLong() {
        return latLong;
    }

    public void setLatLong(String latLong) {
        this.latLong = latLong;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getManualOrder() {
        return manualOrder;
    }

    public void setManualOrder(int manualOrder) {
        this.manualOrder = manualOrder;
    }

    public int getOptimizeOrder() {
        return optimizeOrder;
    }

    public void setOptimizeOrder(int optimizeOrder) {
        this.optimizeOrder = optimizeOrder;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
