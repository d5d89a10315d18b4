/*
 * Request body for one user's delivery history: the userId, a filterBy value and a fromDate to
 * toDate range. All four are strings, and Gson leaves out any that stay unset.
 */
package com.vellarex.drivertracking.model;

public class DeliverHistoryReqPojo {
    private String userId;
    private String filterBy;
    private String fromDate;
    private String toDate;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFilterBy(String filterBy) {
        this.filterBy = filterBy;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
}
