// Stand-in for the Firebase Kotlin extensions (firebase-common-ktx; not served by the registry).
// The receiver object of the ktx entry points such as Firebase.analytics.
package com.google.firebase.ktx

object Firebase
