/*
 * Request body reporting how one stop of a user's route ended: the addressId, a start date-time
 * and an end time, and a delivery status. A failed stop also carries a reason, a free description
 * and a reportId. Every field is a string, and Gson drops the ones left unset.
 */
package com.vellarex.drivertracking.model;

public class MarkCompleReqPojo {
    private String userId;
    private String addressId;
    private String startDateTime;
    private String endTime;
    private String deliveryStatus;
    private String failedReason;
    private String failedDescription;
    private String reportId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public void setFailedReason(String failedReason) {
        this.failedReason = failedReason;
    }

    public void setFailedDescription(String failedDescription) {
        this.failedDescription = failedDescription;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }
}
