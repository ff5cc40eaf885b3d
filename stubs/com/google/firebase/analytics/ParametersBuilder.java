// Stand-in for Firebase Analytics (firebase-analytics; not served by the registry).
// Collects event parameters into the Bundle passed to FirebaseAnalytics.logEvent.
package com.google.firebase.analytics;

import android.os.Bundle;

public final class ParametersBuilder {

    private final Bundle bundle = new Bundle();

    public ParametersBuilder() {
    }

    public void param(String key, String value) {
        bundle.putString(key, value);
    }

    public Bundle getBundle() {
        return bundle;
    }
}
