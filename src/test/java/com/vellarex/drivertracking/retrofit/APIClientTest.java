/*
 * Checks the base URL APIClient.getClient picks for each host key. With the vellarex.url property
 * set, all three keys point at the local test server, and "vellarex" adds the deliverX/ path. Once
 * that property is cleared, "vellarex" falls back to ApplicationContext.BASE_URL.
 */
package com.vellarex.drivertracking.retrofit;

import com.vellarex.drivertracking.AppTestBase;
import com.vellarex.drivertracking.ApplicationContext;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class APIClientTest extends AppTestBase {

    @Test
    public void eachHostFollowsItsSettingElseTheBuiltInAddress() {
        String base = "http://127.0.0.1:" + server.port() + "/";
        assertEquals(base + "deliverX/", APIClient.getClient("vellarex").baseUrl().toString());
        assertEquals(base, APIClient.getClient("distance").baseUrl().toString());
        assertEquals(base, APIClient.getClient("sms").baseUrl().toString());

        // The old value is put back in finally, so later tests still reach the local server even
        // if the assertion fails.
        String setting = System.clearProperty("vellarex.url");
        try {
            assertEquals(ApplicationContext.BASE_URL, APIClient.getClient("vellarex").baseUrl().toString());
        } finally {
            System.setProperty("vellarex.url", setting);
        }
    }
}
