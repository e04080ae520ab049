// Stand-in for Firebase's app registry: the running application's default app.
package com.google.firebase;

import android.content.Context;

import java.util.List;

public class FirebaseApp {

    private static FirebaseApp defaultApp;
    private final Context context;

    private FirebaseApp(Context context) { this.context = context; }

    public Context getApplicationContext() { return context; }

    public static FirebaseApp getInstance() {
        if (defaultApp == null) throw new IllegalStateException("Default FirebaseApp is not initialized");
        return defaultApp;
    }

    public static List<FirebaseApp> getApps(Context context) {
        // Empty unless the default app's context matches; Firebase returns every app whatever the
        // context.
        return defaultApp != null && defaultApp.context == context.getApplicationContext() ? List.of(defaultApp) : List.of();
    }

    public static FirebaseApp initializeApp(Context context) {
        return defaultApp = new FirebaseApp(context.getApplicationContext());
    }
}
