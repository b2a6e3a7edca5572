/*
 * Checks against the test server that fetching a request token twice gives two different tokens,
 * waiting each time for the asynchronous fetch to write AppConstants.requestToken.
 */
package com.example.villageline;

import com.example.villageline.Module.constants.AppConstants;
import com.example.villageline.Module.postDataWithParame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    @Test
    public void requestTokenComesFromTheRunningBackend() {
        TestSupport.server();
        AppConstants.token = "token-u2";
        AppConstants.userId = "u2";
        // Cleared to empty so that the first wait can tell when the fetch has filled it.
        AppConstants.requestToken = "";
        postDataWithParame.Getrequesttokens();
        TestSupport.idleUntil(() -> AppConstants.requestToken != null && !AppConstants.requestToken.isEmpty());
        String first = AppConstants.requestToken;
        postDataWithParame.Getrequesttokens();
        // Waits for a change rather than for any value, since the field already holds the first
        // token.
        TestSupport.idleUntil(() -> !first.equals(AppConstants.requestToken));
        assertNotEquals(first, AppConstants.requestToken);
    }
}
