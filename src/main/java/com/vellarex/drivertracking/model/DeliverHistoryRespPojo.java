/*
 * One delivery history entry, filled by Gson and only read: the stop as an AddressRespPojo and a
 * ReportSpinnerPojo as reportPojo.
 */
package com.vellarex.drivertracking.model;

public class DeliverHistoryRespPojo {
    private AddressRespPojo addressPojo;
    private ReportSpinnerPojo reportPojo;
    /**
     * The outcome as strings: end time and delivery status, plus failure reason and description,
     * each null when the reply leaves it out.
     */
    private String endTime;
    private String deliveryStatus;
    private String failedReason;
    private String failedDescription;

    public AddressRespPojo getAddressPojo() {
        return addressPojo;
    }

    public ReportSpinnerPojo getReportPojo() {
        return reportPojo;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public String getFailedReason() {
        return failedReason;
    }

    public String getFailedDescription() {
        return failedDescription;
    }
}
