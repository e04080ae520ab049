// Stand-in for Firebase's instance id: a random token made once, and a failure without Play services.
package com.google.firebase.iid;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final String token = UUID.randomUUID().toString();
    private final Context context = FirebaseApp.getInstance().getApplicationContext();

    /**
     * A new object per call; Firebase returns one shared instance for the default app.
     */
    public static FirebaseInstanceId getInstance() { return new FirebaseInstanceId(); }

    public Task<InstanceIdResult> getInstanceId() {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            return Tasks.forException(new IOException("MISSING_INSTANCEID_SERVICE"));
        }
        return Tasks.forResult(new InstanceIdResult(token));
    }
}
