/*
 * Sign-in request body; LoginActivity fills email and password, both trimmed, before posting it.
 */
package com.vellarex.drivertracking.model;

public class LoginReqPojo {
    private String email;
    private String password;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
