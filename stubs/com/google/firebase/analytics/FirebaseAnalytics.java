// Stand-in for Firebase Analytics (firebase-analytics; not served by the registry).
// Logs each event and its parameters with android.util.Log (tag "FirebaseAnalytics") and sends nothing.
// The Kotlin extension Firebase.analytics creates the one instance through the public constructor.
package com.google.firebase.analytics;

import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    public FirebaseAnalytics() {
    }

    @SuppressWarnings("deprecation") // Bundle.get: the parameters may be of any type
    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder("event ").append(name);
        if (params != null) {
            for (String key : params.keySet()) {
                line.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Log.i(TAG, line.toString());
    }
}
