// Stand-in for Firebase Crashlytics (firebase-crashlytics; not served by the registry).
// Records nothing and sends nothing; it logs the calls it is given with android.util.Log
// (tag "FirebaseCrashlytics").
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        Log.i("FirebaseCrashlytics", "setCrashlyticsCollectionEnabled(" + enabled + "): nothing is sent (stand-in)");
    }
}
