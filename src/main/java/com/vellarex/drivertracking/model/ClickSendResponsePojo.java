/*
 * Reply from the SMS host; Gson maps its http_code field to httpCode, null when absent.
 */
package com.vellarex.drivertracking.model;

import com.google.gson.annotations.SerializedName;

public class ClickSendResponsePojo {
    @SerializedName("http_code")
    private Integer httpCode;

    public Integer getHttpCode() {
        return httpCode;
    }
}
