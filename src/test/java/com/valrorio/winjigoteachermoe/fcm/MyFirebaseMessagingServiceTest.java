/*
 * Checks the push service with TestPhone's server and Robolectric's notification manager.
 * Notification messages show their body as plain text under the app name and open SplashActivity
 * with the message's redirectionURL or "empty"; data messages need a message entry. A new token is
 * saved and, on a subscribed phone, registered with the user's headers and email, the installation
 * id being kept only after a successful call.
 */
package com.valrorio.winjigoteachermoe.fcm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.valrorio.winjigoteachermoe.*;
import com.valrorio.winjigoteachermoe.presention.ui.activities.*;

import org.json.JSONObject;
import org.junit.*;
import org.robolectric.Robolectric;

import java.util.*;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.*;

public class MyFirebaseMessagingServiceTest extends TestPhone {

    /**
     * Status flags of registrationComplete local broadcasts in arrival order; they are delivered
     * only when the main looper runs, which respond and idle() do.
     */
    private final List<Boolean> statuses = new ArrayList<>();
    /**
     * setupService creates the service and runs its onCreate before each test.
     */
    private final MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
    private final Context context = MyApplication.getContext();

    @Before
    public void listenForRegistration() {
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getBooleanExtra("status", false));
            }
        }, new IntentFilter("registrationComplete"));
    }

    private Notification onlyNotification() {
        List<Notification> all = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one, so this also proves the other messages in the same test posted nothing.
        assertEquals(1, all.size());
        return all.get(0);
    }

    private JSONObject registration(int status) throws Exception {
        // Answers the service's next request with the given status and returns that request for
        // checks.
        RecordedRequest request = respond(new MockResponse().setResponseCode(status));
        // The four headers joined by spaces: the fixed application id, then the logIn token, role
        // 2 and school 7.
        assertEquals("WinjigoTeacher Bearer t0ken 2 7", request.getHeader("ApplicationId") + " "
                + request.getHeader("Authorization") + " " + request.getHeader("RoleId") + " " + request.getHeader("SchoolId"));
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        // The email from the saved userInfo becomes the subscriber name.
        assertEquals("teacher@school.test", body.get("subscriberUsername"));
        return body.getJSONObject("installation");
    }

    @Test
    public void notificationMessageShowsPlainTextOpeningSplashWithItsOwnUrl() {
        // The message with a null body posts nothing; only the next one does.
        service.onMessageReceived(new RemoteMessage(Map.of(), new RemoteMessage.Notification("Exam", null)));
        service.onMessageReceived(new RemoteMessage(Map.of(), new RemoteMessage.Notification("Exam", "<b>Exam</b> moved")));
        Notification notification = onlyNotification();
        // The title is the app name, not the message's "Exam".
        assertEquals(context.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        // Markup is stripped: "<b>Exam</b> moved" becomes "Exam moved".
        assertEquals("Exam moved", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        // No redirectionURL in the message data gives the string "empty".
        assertEquals("empty", open.getStringExtra("redirectionURL"));
        // Clears the first notification so onlyNotification can count the next one alone;
        // SystemClock.sleep then moves Robolectric's clock on by 1 ms.
        context.getSystemService(NotificationManager.class).cancelAll();
        SystemClock.sleep(1);
        service.onMessageReceived(new RemoteMessage(Map.of("redirectionURL", "https://school/post"), new RemoteMessage.Notification("Post", "New")));
        assertEquals("https://school/post", shadowOf(onlyNotification().contentIntent).getSavedIntent().getStringExtra("redirectionURL"));
    }

    @Test
    public void dataMessageIsShownOnlyWithAMessage() {
        // Two data messages; the second lacks "message" and posts nothing.
        service.onMessageReceived(new RemoteMessage(Map.of("title", "Event", "message", "Trip on Friday"), null));
        service.onMessageReceived(new RemoteMessage(Map.of("title", "Event"), null));
        assertEquals("Trip on Friday", onlyNotification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void newTokenIsRegisteredAndTheInstallationIdKeptAfterSuccess() throws Exception {
        logIn();
        // Before any token is saved, getPNToken reads "empty".
        assertEquals("empty", MyFirebaseMessagingService.getPNToken(context));
        service.onNewToken("token-1");
        assertEquals("token-1", MyFirebaseMessagingService.getPNToken(context));
        // The first registration gets a 500; it still sent platform 4 and the new token as
        // pushChannel.
        JSONObject failed = registration(500);
        assertEquals(4, failed.get("platform"));
        assertEquals("token-1", failed.get("pushChannel"));
        service.onNewToken("token-2");
        Object stored = registration(200).get("installationId");
        // A failed call does not keep its installation id: the next registration sends a different
        // one.
        assertNotEquals(failed.get("installationId"), stored);
        service.onNewToken("token-3");
        // After the 200, token-3 reuses the stored id.
        assertEquals(stored, registration(200).get("installationId"));
        // Three registrations give three true broadcasts, the failed one included.
        assertEquals(List.of(true, true, true), statuses);

        // With subscribedToPN false the token is still saved, but no request reaches the server
        // within 300 ms.
        context.getSharedPreferences("_", 0).edit().putBoolean("subscribedToPN", false).commit();
        service.onNewToken("token-4");
        assertEquals("token-4", MyFirebaseMessagingService.getPNToken(context));
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void registerSendsThePlayServicesTokenAndFailuresBroadcastFalse() throws Exception {
        // Play services are not installed yet in this test.
        Activity activity = Robolectric.buildActivity(HowItWorksActivity.class).setup().get();
        service.register(activity);
        service.onSendError("message-1", new Exception("not sent"));
        service.onNewToken(null);
        // Idling the main looper delivers the queued local broadcasts.
        shadowOf(getMainLooper()).idle();
        // register, the send error and the null token give three false broadcasts between them.
        assertEquals(List.of(false, false, false), statuses);
        installPlayServices();
        logIn();
        service.register(activity);
        shadowOf(getMainLooper()).idle();
        // With Play services and a logged-in user, register fetches the instance-id token, saves
        // it and sends it as pushChannel.
        assertEquals(MyFirebaseMessagingService.getPNToken(context), registration(200).get("pushChannel"));
    }
}
