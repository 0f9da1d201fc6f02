/*
 * Checks the callbacks of ApiClient.post against the mock shop. A JSON status of 1 reaches
 * onSuccess, 0 reaches onFailure, and an address nothing listens on gives onFailure with a null
 * body; in each case onFinish comes last. It also checks that only the name=value part of the
 * stored cookie is sent.
 */
package com.raltania.raltania;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import unnamed.ApiClient;
import unnamed.ApiResponse;
import unnamed.UserSession;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

public class ApiClientTest extends ShopCase {

    private List<String> post(String path) throws Exception {
        List<String> calls = new ArrayList<>();
        ApiClient.post(path, null, new ApiClient.ApiCallback() {
            public void onSuccess(String body, ApiResponse r) { calls.add("success " + body); }
            public void onFailure(String body, ApiResponse r) { calls.add("failure " + body); }
            public void onFinish() { calls.add("finish"); }
        });
        // The call answers asynchronously, so the main looper is run until onFinish has been
        // recorded.
        waitFor(() -> calls.contains("finish"));
        return calls;
    }

    @Test
    public void statusDecidesTheCallbackFinishFollowsCookieGoes() throws Exception {
        UserSession.getInstance().setCookie("PHPSESSID=x; path=/");
        UserSession.getInstance().save();
        answer("ok", "{\"status\":1}");
        answer("no", "{\"status\":0}");
        assertEquals(asList("success {\"status\":1}", "finish"), post("ok"));
        assertEquals("PHPSESSID=x", lastRequest("ok").getHeader("Cookie"));
        assertEquals(asList("failure {\"status\":0}", "finish"), post("no"));
        assertEquals(asList("failure null", "finish"), post("http://127.0.0.1:1/"));
    }
}
