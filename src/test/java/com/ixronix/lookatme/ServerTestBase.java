package com.ixronix.lookatme;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixronix.lookatme.data.constant.AppConstant;

import example.magazine.MagazineServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Runs each test with the magazine server's replacement on the sample issues as the app's HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected MagazineServer server;

    @Before
    public void startServer() throws Exception {
        // The static cover list outlives a test, so it is cleared before each test and again after
        // it.
        AppConstant.coverModels.clear();
        server = new MagazineServer(new File("stubs/issues"));
        // Routing works through the http.proxy system properties, which are cleared on stop so
        // later tests do not use a dead proxy.
        server.useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        AppConstant.coverModels.clear();
    }

    /** Runs the main looper while background tasks work, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 1000 times with 10 ms pauses, roughly 10 s, then asserts so a timeout fails
        // the test.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            // Idling the main looper delivers results that background tasks have posted to it.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
