/*
 * Registers the device for push notifications and turns incoming Firebase Cloud Messaging messages
 * into system notifications. A token comes either from register, which fetches the instance ID on
 * demand, or from onNewToken when Firebase issues a new one. Both save it through Member; register
 * always posts it to the backend, while onNewToken does so only when the member is subscribed.
 * Registration outcomes are broadcast locally under the action "registrationComplete" with a
 * boolean "status" extra. onMessageReceived reads either the notification payload or the data
 * payload and hands the text to sendNotification, which builds a notification that opens
 * SplashActivity with extras naming the notification tab and a redirection URL.
 */
package com.valrorio.winjigoteachermoe.fcm;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valrorio.winjigoteachermoe.Member;
import com.valrorio.winjigoteachermoe.MyApplication;
import com.valrorio.winjigoteachermoe.R;
import com.valrorio.winjigoteachermoe.domain.controllers.RestClient;
import com.valrorio.winjigoteachermoe.domain.models.push_notification.Installation;
import com.valrorio.winjigoteachermoe.domain.models.push_notification.RegisterRequestModel;
import com.valrorio.winjigoteachermoe.presention.ui.activities.SplashActivity;
import com.valrorio.winjigoteachermoe.utils.ApiUtils;

import java.util.Map;
import java.util.UUID;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    public void register( Activity activity) {
        // Initializes the default Firebase app if none exists yet, so the FirebaseInstanceId call
        // below has an app to work with.
        if (FirebaseApp.getApps(MyApplication.getContext()).isEmpty()) {
            FirebaseApp.initializeApp(MyApplication.getContext());
        }
        // The success listener is scoped to the activity, so Play services drops it when that
        // activity stops; the failure listener is not scoped and broadcasts status false.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(activity, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String refreshedToken = instanceIdResult.getToken();
                        Member.getInstance().savePNToken(refreshedToken);
                        sendRegistrationToServer(refreshedToken);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        notifyUI(false);
                    }
                });

    }

    /**
     * Reads the stored token from private preferences, returning the literal string "empty" when
     * nothing was saved under that key.
     */
    public static String getPNToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("_", Context.MODE_PRIVATE);
        return prefs.getString("fb", "empty");
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, token + "");

        // A null token broadcasts status false; a non-null token is always saved, but it is posted
        // to the backend only when the member is subscribed.
        if (token != null) {
            Member.getInstance().savePNToken(token);
            if (Member.getInstance().isSubscribedToPN()) {
                sendRegistrationToServer(token);
            }
        } else {
            notifyUI(false);
        }
    }

    /**
     * Called if there is an error sending messages from a device to the Firebase Cloud Messaging
     * server.
     *
     * @param msgId The ID of the message that could not be sent.
     * @param e     An exception describing the error.
     */
    @Override
    public void onSendError(String msgId, Exception e) {
        super.onSendError(msgId, e);
        // Reports a failed status to any in-app listener.
        notifyUI(false);
    }

    /**
     * Broadcasts the result of the push notification registration to the UI.
     */
    private void notifyUI(boolean subscriptionStatus) {
        // LocalBroadcastManager delivers only within this process, so listeners must register for
        // the "registrationComplete" action inside the app.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("status", subscriptionStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void sendRegistrationToServer(String token) {
        String userName = Member.getUserInfo().basicProfileInfo.email;

        // Reuses the installation GUID saved after an earlier successful registration; when none
        // is stored a random UUID is made, and it is saved only if this request succeeds, so after
        // a failed attempt the next attempt generates another one.
        String uniqueID = Member.getInstance().loadGUID();

        if (uniqueID == null) {
            uniqueID = UUID.randomUUID().toString();
        }

        // Copied into a final local because the anonymous callback below can only capture
        // effectively final variables.
        String finalUniqueID = uniqueID;

        RegisterRequestModel requestModel = new RegisterRequestModel();
        requestModel.subscriberUsername = userName;
        Installation installation = new Installation();
        installation.installationId = finalUniqueID;
        installation.pushChannel = token;
        installation.platform = 4;
        requestModel.installation = installation;

        // Sent asynchronously, with the application id, the member's authorization value, role id
        // and school id passed alongside the request body.
        RestClient.getInstance().getApis().registerNotification(getApplicationID() , Member.getInstance().getAuthorization(),
                Member.getUserInfo().roleId , Member.getUserInfo().schoolId,requestModel).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Every outcome broadcasts status true, including a non-successful response and a
                // transport failure; only a successful response also persists the GUID.
                if(ApiUtils.isSuccessfulResponse(response)){
                    Member.getInstance().saveGUID(finalUniqueID);
                    notifyUI(true);
                }else {
                    notifyUI(true);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyUI(true);
            }
        });
    }

    private String getApplicationID() {
        return "WinjigoTeacher";
    }

    /**
     * Keys read from the data payload of data-only messages; the redirection key is also read from
     * the data of messages that carry a notification payload.
     */
    private final String MESSAGE_KEY = "message";

    private final String TITLE_KEY = "title";

    private final String REDIRECTION_URL = "redirectionURL";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        //Foreground push
        if (remoteMessage.getNotification() != null) {
            String body = remoteMessage.getNotification().getBody();
            if (body == null) return;
            String message;
            // FROM_HTML_MODE_LEGACY needs API 24; older devices use the single-argument form,
            // which behaves like legacy mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                message = Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY).toString();
            } else {
                message = Html.fromHtml(body).toString();
            }
            String title = remoteMessage.getNotification().getTitle();
            String redirectionUrl = remoteMessage.getData().get(REDIRECTION_URL);
            sendNotification(title, message, null, redirectionUrl);
        }
        //Background push
        else if (remoteMessage.getData().size() > 0) {
            String message;
            String type;
            Map<String, String> data = remoteMessage.getData();
            message = data.get(MESSAGE_KEY);
            type = data.get(TITLE_KEY);
            String redirectionUrl = data.get(REDIRECTION_URL);
            if (message != null) {
                sendNotification("title", message, type, redirectionUrl);
            }
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification(String messageTitle, String messageBody, String type, String redirectionUrl) {

        // SplashActivity reads the "FCM" and "redirectionURL" extras and forwards them when the
        // user is logged in. A missing or empty URL becomes the string "empty", which
        // SplashActivity treats as no URL.
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("FCM", "value");
        intent.putExtra("HOME_ACTIVITY_SELECTED_TAB", "NOTIFICATION_TAB");

        if(redirectionUrl != null && !redirectionUrl.isEmpty()){
            intent.putExtra("redirectionURL", redirectionUrl);
        }else{
            intent.putExtra("redirectionURL", "empty");
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(intent);

        // The current time truncated to int is the request code, so in practice each notification
        // gets its own PendingIntent instead of reusing an earlier one's extras. Android 12 and
        // later require a mutability flag such as FLAG_IMMUTABLE, and FLAG_ONE_SHOT lets the
        // intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, /* Request code */(int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Bitmap bitmap;

        // Maps the type to a large icon. For example, "Session" gives the courses icon and
        // "Comment" gives the community icon, while any unlisted type or null falls back to the
        // launcher icon.
        if (type != null) {
            switch (type) {

                case "Event":
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_not_event);
                    break;

                case "MyCourses":
                case "Material":
                case "Session":
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_not_courses);
                    break;

                case "Community":
                case "Spaces":
                case "Comment":
                case "Post":
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_not_community);
                    break;

                case "Activities":
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_not_activities);
                    break;

                case "Awards":
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_not_awards);
                    break;

                default:
                    bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                    break;
            }
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Must match the channel created below, because on Android 8.0 and later a notification
        // posted to a channel that does not exist is not shown.
        String channelId = "channel_1";

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setContentTitle(getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                        .setContentText(messageBody)
                        .setSmallIcon(R.drawable.push_notification_small)
                        .setColor(Color.parseColor("#53B254"))
                        .setLargeIcon(bitmap)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri).setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists keeps its importance and the user's settings,
            // so running this on every notification is harmless.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Default channel",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }

        // Using the millisecond time as the id keeps each notification separate instead of
        // replacing the previous one.
        notificationManager.notify((int) System.currentTimeMillis() /* ID of notification */, notificationBuilder.build());
    }
}
