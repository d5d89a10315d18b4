/*
 * Password change request body: the userId with the old and the new password, all sent as strings.
 */
package com.vellarex.drivertracking.model;

public class ResetPasswrdReqPojo {
    private String userId;
    private String oldPassword;
    private String newPassword;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
