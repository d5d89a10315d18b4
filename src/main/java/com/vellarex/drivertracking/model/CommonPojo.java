/*
 * Generic reply holding only the server's statusCode, null when absent.
 */
package com.vellarex.drivertracking.model;

public class CommonPojo {
    private Integer statusCode;

    public Integer getStatusCode() {
        return statusCode;
    }
}
