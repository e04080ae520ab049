/*
 * Drives SplashActivity with Robolectric against TestPhone's server: which screen follows each
 * configuration answer, the extras passed on, the Play services retry, and a destroy while the
 * launch waits. next() lets one second of main-looper time pass before reading the latest started
 * activity, which the tests rely on to cover SplashActivity's wait before moving on.
 */
package com.valrorio.winjigoteachermoe.presention.ui.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.valrorio.winjigoteachermoe.*;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class SplashActivityTest extends TestPhone {

    private static ActivityController<SplashActivity> launch(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    private static String snackbar(SplashActivity splash) {
        // Text of the visible snackbar, found by Material's own view id.
        return ((TextView) splash.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    private static Intent next() {
        shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Read from the application's shadow, so starts from any activity count.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void loggedOutOpensHowItWorksAfterTheDelay() throws Exception {
        installPlayServices();
        launch(new Intent());
        RecordedRequest request = respond(new MockResponse());
        // The build's version code, 86 here, goes out as a header; Authorization is absent because
        // the phone is logged out and Retrofit leaves out null header values.
        assertEquals("86", request.getHeader("VersionCode"));
        assertNull(request.getHeader("Authorization"));
        // A logged-out phone goes on to HowItWorksActivity.
        assertEquals(HowItWorksActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void loggedInGotoNextForwardsTheLatestNotificationExtras() {
        logIn();
        ActivityController<SplashActivity> controller = launch(new Intent().putExtra("FCM", "value").putExtra("redirectionURL", "https://school/post"));
        // gotoNext is called directly, then a newer intent arrives before the wait ends.
        controller.get().gotoNext();
        controller.newIntent(new Intent().putExtra("FCM", "later"));
        Intent next = next();
        // A logged-in phone goes on to PrivacyPolicyActivity with the newer intent's FCM extra and
        // redirectionURL back to "empty", so the latest intent's extras are the ones forwarded.
        assertEquals(PrivacyPolicyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("later", next.getStringExtra("FCM"));
        assertEquals("empty", next.getStringExtra("redirectionURL"));
    }

    @Test
    public void missingPlayServicesShowsRetryAndRetryChecksAgain() throws Exception {
        SplashActivity splash = launch(new Intent()).get();
        // Without Play services the splash shows the general error and sends nothing.
        assertEquals(splash.getString(R.string.msg_general_error), snackbar(splash));
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
        installPlayServices();
        // Tapping retry after installing them runs the check again, which now reaches the server.
        splash.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
    }

    @Test
    public void eachServerAnswerReachesItsScreen() throws Exception {
        installPlayServices();
        logIn();
        // Each status code paired with the message its dialog must show.
        int[][] dialogs = {{401, R.string.msg_session_ended}, {402, R.string.msg_license_expired},
                {403, R.string.msg_user_deactivated}, {426, R.string.msg_update}};
        for (int[] dialogCase : dialogs) {
            SplashActivity splash = launch(new Intent()).get();
            respond(new MockResponse().setResponseCode(dialogCase[0]));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(splash.getString(dialogCase[1]), shadowOf(dialog).getMessage().toString());
            // Presses the dialog's only button; the 401 one logs out.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // The store intent from 426 comes out before HowItWorksActivity from 401, as
        // getNextStartedActivity returns the latest start first; 402 and 403 only finish.
        assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID, next().getDataString());
        assertEquals(HowItWorksActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(Member.getInstance().isLogin());

        // Now logged out, a 451 answer still leads to PrivacyPolicyActivity.
        launch(new Intent());
        respond(new MockResponse().setResponseCode(451));
        assertEquals(PrivacyPolicyActivity.class.getName(), next().getComponent().getClassName());
        SplashActivity splash = launch(new Intent()).get();
        respond(new MockResponse().setStatus("HTTP/1.1 500 Maintenance"));
        // The reason phrase of "500 Maintenance" becomes the snackbar text.
        assertEquals("Maintenance", snackbar(splash));
        splash.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // Its retry sends the check again.
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        // With the server down the call fails with an IOException, shown as the no-connection
        // message.
        server.shutdown();
        splash = launch(new Intent()).get();
        awaitMain();
        assertEquals(splash.getString(R.string.msg_no_connection), snackbar(splash));
    }

    @Test
    public void destroyedDuringTheDelayOpensNothing() throws Exception {
        installPlayServices();
        ActivityController<SplashActivity> controller = launch(new Intent());
        respond(new MockResponse());
        // Destroyed after the answer but before the wait ends, so nothing is started.
        controller.destroy();
        assertNull(next());
    }
}
