package com.raltania.raltania;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the shop answered by MockWebServer on DomainUrl's port, path by path, and
 * waits that let its answers reach the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopCase {

    protected final MockWebServer shop = new MockWebServer();
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    /** The requests the shop got, in order. */
    protected final CopyOnWriteArrayList<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startShop() throws Exception {
        shop.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                MockResponse answer = answers.get(request.getRequestUrl().encodedPath().substring(1));
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        shop.start(8610);
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopShop() throws Exception {
        try {
            settle();
        } finally {
            shop.shutdown();
        }
    }

    /** Answers the path (without the leading '/') with this JSON from now on. */
    protected void answer(String path, String json) {
        answer(path, new MockResponse().setBody(json));
    }

    protected void answer(String path, MockResponse response) {
        answers.put(path, response);
    }

    /** The last request the shop got for the path, or null. */
    protected RecordedRequest lastRequest(String path) {
        RecordedRequest last = null;
        for (RecordedRequest request : requests) {
            if (request.getRequestUrl().encodedPath().equals("/" + path)) {
                last = request;
            }
        }
        return last;
    }

    /** Runs the main looper until the condition holds, failing after 5 s. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Runs the main looper for a while, so answers already sent arrive. */
    protected void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
