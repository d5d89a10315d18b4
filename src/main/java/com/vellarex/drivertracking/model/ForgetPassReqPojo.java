package com.vellarex.drivertracking.model;

/**
 * Body of an endpoint that only APIInterface names; no screen reads or fills it.
 */
public class ForgetPassReqPojo {
}
