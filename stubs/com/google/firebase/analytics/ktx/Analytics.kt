// Stand-in for the Firebase Analytics Kotlin extensions (firebase-analytics-ktx; not served by the
// registry). Firebase.analytics returns the one logging-only FirebaseAnalytics of the process.
package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

private val instance: FirebaseAnalytics by lazy { FirebaseAnalytics() }

val Firebase.analytics: FirebaseAnalytics
    get() = instance
