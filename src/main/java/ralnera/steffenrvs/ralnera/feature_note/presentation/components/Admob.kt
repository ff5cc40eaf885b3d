/*
 * Shows AdMob ads from Compose: a banner hosted in an AndroidView, and an interstitial whose
 * loading and showing are driven by recomposition. The interstitial composable keeps the loaded ad
 * and a "request started" flag in remembered state. It starts a load whenever that flag is false,
 * and shows the ad once the caller sets showAd and an ad is present. It reports a finished load
 * back through stateAdLoaded and clears both caller flags when it shows the ad. Apart from the
 * callback that stores the loaded ad, the listeners and callbacks here only log through Timber.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.components

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import timber.log.Timber

/**
 * Full-width banner; the AdView is built and its request sent in the AndroidView factory, which
 * runs when the view is created rather than on every recomposition.
 */
@Composable
fun AdsBanner() {

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        AndroidView(
            modifier = Modifier.fillMaxWidth(), //Use to fit to the maximum size
            factory = { context ->
                AdView(context).apply {
                    // Size and unit id are set before loadAd below, since the SDK needs both
                    // before a request.
                    setAdSize(AdSize.BANNER)
                    adUnitId = "<ADMOB_BANNER_AD_UNIT_ID>"
                    // Each override only logs its event at error level and changes no state.
                    adListener = object : AdListener() {
                        override fun onAdClosed() {
                            super.onAdClosed()
                            Timber.e("Ad Closed")
                        }

                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            super.onAdFailedToLoad(adError)
                            Timber.e("Ad Failed to Load $adError")
                        }

                        override fun onAdOpened() {
                            super.onAdOpened()
                            Timber.e("Ad Opened")
                        }

                        override fun onAdLoaded() {
                            super.onAdLoaded()
                            Timber.e("Ad Loaded")
                        }

                        override fun onAdClicked() {
                            super.onAdClicked()
                            Timber.e("Ad Clicked")
                        }

                        override fun onAdImpression() {
                            super.onAdImpression()
                            Timber.e("Ad Impression")
                        }
                    }

                    //Load Ad with the Request
                    loadAd(AdRequest.Builder().build())
                }
            }
        )

    }
}

/**
 * Both flags belong to the caller: showAd asks for the ad to be shown, and stateAdLoaded turns
 * true when an ad arrives and false when it is shown.
 */
@Composable
fun RvS_InterstitialAd(
    showAd: MutableState<Boolean>,
    stateAdLoaded: MutableState<Boolean>
) {

    val context = LocalContext.current
    // Remembered so the ad and flag survive recomposition; writing them recomposes this function,
    // which is what runs the show check below.
    val ad: MutableState<InterstitialAd?> = remember {
        mutableStateOf(null)
    }
    // True means a request has been started, not that an ad has arrived; it stays true while the
    // request is pending and after it succeeds.
    val adLoaded: MutableState<Boolean> = remember {
        mutableStateOf(false)
    }


    // Remembered so one callback object serves every load request.
    val loadCallback = remember { object : InterstitialAdLoadCallback() {
        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            super.onAdLoaded(interstitialAd)
            Timber.d("Ad Loaded!")
            // The logging callback is attached before the ad is stored, so it is in place before
            // any show.
            interstitialAd.fullScreenContentCallback = callback()
            ad.value = interstitialAd
            stateAdLoaded.value = true
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            super.onAdFailedToLoad(adError)
            Timber.d("Ad Load failed: $adError")
            // Clearing the flag makes the next recomposition start another load request. It is
            // cleared after a pause: a load that fails at once would otherwise repeat every frame.
            Handler(Looper.getMainLooper()).postDelayed({ adLoaded.value = false }, 60_000L)
        }
    } }

    // Start a new load request unless one is already pending or loaded
    if(!adLoaded.value) {
        // Set before the load call so that no recomposition, including the one this write causes,
        // sends a second request.
        adLoaded.value = true
        InterstitialAd.load(
            context,
            "<ADMOB_INTERSTITIAL_AD_UNIT_ID>",
            AdRequest.Builder().build(),
            loadCallback
        )
    }

    Timber.d("Update! ${showAd.value} ${adLoaded.value} ${ad.value}")

    // All three must hold: for example, with showAd true, adLoaded true and ad still null, nothing
    // happens until onAdLoaded stores the ad and the recomposition it triggers passes this check.
    if(showAd.value && adLoaded.value && ad.value != null)  {
        // Showing needs an Activity; if none is found, the flags stay set and the check repeats on
        // the next recomposition.
        val act = context.getActivity()
        if(act != null) {
            stateAdLoaded.value = false
            showAd.value = false
            // Clearing adLoaded makes the recomposition caused by these writes start loading the
            // next ad.
            adLoaded.value = false

            ad.value?.show(act)
            // A shown ad is used up; a request before the next one loads waits for it.
            ad.value = null
        }
    }
}

/**
 * Builds a new callback object on each call.
 */
fun callback() = object : FullScreenContentCallback() {
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        super.onAdFailedToShowFullScreenContent(adError)
        Timber.d("onAdFailedToShowFullScreenContent $adError")
    }

    override fun onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent()
        Timber.d("onAdShowedFullScreenContent")
    }

    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        Timber.d("onAdDismissedFullScreenContent")
    }

    override fun onAdImpression() {
        super.onAdImpression()
        Timber.d("onAdImpression")
    }

    override fun onAdClicked() {
        super.onAdClicked()
        Timber.d("onAdClicked")
    }
}


// Unwraps ContextWrappers until the hosting Activity is found
fun Context.getActivity(): Activity? {
    // Walks down baseContext and returns null as soon as it reaches a context that is not a
    // ContextWrapper, so a chain without an Activity yields null.
    var currentContext = this
    while (currentContext is ContextWrapper) {
        if (currentContext is Activity) {
            return currentContext
        }
        currentContext = currentContext.baseContext
    }
    return null
}
