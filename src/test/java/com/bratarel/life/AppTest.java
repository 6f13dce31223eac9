package com.bratarel.life;

import com.android.volley.Request;
import com.bratarel.loginlib.api.SDKApiClient;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Set;

/** What every app test shares: Robolectric with real graphics, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    @BeforeClass
    public static void startServer() {
        AppDriver.server();
    }

    /**
     * A request still on its way when a test ends would store its answer (a sign-in's session, say)
     * in the next test's app, so each test ends once the app's requests are done.
     */
    @After
    public void settleRequests() throws ReflectiveOperationException {
        Field instance = SDKApiClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            Field current = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Set<Request<?>> requests = (Set<Request<?>>) current.get(((SDKApiClient) instance.get(null)).getmRequestQueue());
            AppDriver.waitFor("the app's requests to finish", () -> {
                synchronized (requests) {
                    return requests.isEmpty();
                }
            });
        }
    }
}
