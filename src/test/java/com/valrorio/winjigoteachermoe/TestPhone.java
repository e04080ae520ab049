/*
 * Base for Robolectric tests that talk to the app's server: each test gets a MockWebServer on port
 * 8080, started before it and shut down after. Helpers seed a logged-in user, fake Play services
 * and answer one request at a time.
 */
package com.valrorio.winjigoteachermoe;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.*;

/** The phone, and the server at base_url. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestPhone {

    protected final MockWebServer server = new MockWebServer();

    @Before public void startServer() throws Exception { server.start(8080); }

    @After public void stopServer() throws Exception { server.shutdown(); }

    public static void installPlayServices() {
        PackageInfo playServices = new PackageInfo();
        // A package name alone is enough for the GoogleApiAvailability these tests use, which only
        // looks the package up.
        playServices.packageName = "com.google.android.gms";
        shadowOf(MyApplication.getContext().getPackageManager()).installPackage(playServices);
    }

    /** Sign-in is not part of this app yet: a logged-in phone already holds these values. */
    protected static void logIn() {
        MyApplication.getContext().getSharedPreferences("_", 0).edit().putString("authorization", "Bearer t0ken")
                .putString("userInfo", "{basicProfileInfo:{email:'teacher@school.test'},roleId:2,schoolId:7}").commit();
    }

    /**
     * Waits up to five seconds for the app's next request (null if none came), queues this answer
     * for it, then runs Retrofit's posted callback; the request comes back for header and body
     * checks.
     */
    protected RecordedRequest respond(MockResponse response) throws InterruptedException {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        server.enqueue(response);
        awaitMain();
        return request;
    }

    /** Runs what another thread posts to the main thread. */
    protected static void awaitMain() throws InterruptedException {
        // Sleeps 20 ms at a time, up to 250 times or five seconds, while the main looper has
        // nothing queued, then runs whatever arrived; if nothing did, it idles anyway.
        for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
