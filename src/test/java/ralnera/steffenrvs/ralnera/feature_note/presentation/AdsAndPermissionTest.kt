/*
 * Drives MainActivity through ComposeDriver while the billing client is backed by
 * TestBillingStore. The store's offered products, paid flag and owned purchases carry over between
 * activity runs within one test and are reset after each test. Tests start the activity, wait for
 * texts, click by label and relaunch to check that purchases and dismissals survive. Ads count as
 * shown when the "Ad" view text and the "Remove ads" button are both present.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import com.android.billingclient.api.TestBillingStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import ralnera.steffenrvs.ralnera.ComposeDriver
import ralnera.steffenrvs.ralnera.R
import ralnera.steffenrvs.ralnera.feature_note.domain.billing.RvS_Product

/** T12–T14: ads and their removal, the ChessScanner card, the notifications permission. */
@RunWith(RobolectricTestRunner::class)
class AdsAndPermissionTest {

    /**
     * Clears offers, the paid flag and owned purchases so no test sees another test's store.
     */
    @After
    fun emptyStore() = TestBillingStore.reset()

    private fun start(): Pair<ActivityController<MainActivity>, ComposeDriver> {
        // setup() runs the activity through create, start and resume, as a launch from the
        // launcher would.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val ui = ComposeDriver(controller.get())
        ui.idle(500)
        return controller to ui
    }

    /** Buys the ad removal with the store set to paid (by this test alone); returns that run. */
    private fun buyRemoveAds(): ActivityController<MainActivity> {
        TestBillingStore.offer(RvS_Product.ProductIdRemoveAdvertisements)
        // With the store set to paid the purchase succeeds; without it, the purchase is refused as
        // in the first test.
        TestBillingStore.setPaid(true)
        val (controller, ui) = start()
        // The price appears only once the product query has answered, so clicking earlier could
        // find no offer.
        ui.waitFor("offered product") { ui.has("1,99 €") }
        ui.click("Remove ads")
        ui.waitFor("ads removed") { !ui.has("Remove ads") }
        return controller
    }

    private fun adsShown(ui: ComposeDriver) = ui.viewTexts().contains("Ad") && ui.has("Remove ads")

    @Test
    fun unpaidShowsAdsAndARefusedPurchaseKeepsThem() {
        TestBillingStore.offer(RvS_Product.ProductIdRemoveAdvertisements)
        val (controller, ui) = start()
        ui.waitFor("offered product") { ui.has("1,99 €") }
        assertTrue(adsShown(ui))
        assertTrue(ui.has("ChessScanner"))

        ui.click("Remove ads")
        ui.idle(500)
        assertTrue(adsShown(ui))
        // A refused purchase leaves the store without any owned product and the stored flag unset.
        assertTrue(TestBillingStore.owned().isEmpty())
        val prefs = controller.get().getSharedPreferences("appSettings", Context.MODE_PRIVATE)
        assertFalse(prefs.getBoolean("advertisementsRemoved", false))
    }

    @Test
    fun paidPurchaseIsAcknowledgedAndRemovesAdsForGood() {
        val first = buyRemoveAds()
        // A completed purchase must also be acknowledged.
        assertTrue(TestBillingStore.owned().single().isAcknowledged)

        // The first run is fully torn down before relaunching; the shared preferences and the
        // store keep their state for the next run.
        first.pause().stop().destroy()
        val (_, again) = start()
        again.idle(500)
        assertFalse(again.viewTexts().contains("Ad"))
        assertFalse(again.has("Remove ads"))
        // Once ads are removed, the promoted-app card is expected to be gone as well.
        assertFalse(again.has("ChessScanner"))
    }

    @Test
    fun earlierPurchaseIsRestoredAtStart() {
        val first = buyRemoveAds()
        // the app's own record is lost (reinstall); the store still knows the purchase
        first.get().getSharedPreferences("appSettings", Context.MODE_PRIVATE).edit().clear().commit()
        first.pause().stop().destroy()

        val (_, again) = start()
        // With the local flag cleared, the ads can only disappear once the store's owned purchase
        // has been queried at start.
        again.waitFor("restored purchase") { !again.has("Remove ads") }
        assertFalse(again.viewTexts().contains("Ad"))
    }

    @Test
    fun chessScannerViewOpensStoreAndNeverShowAgainIsKept() {
        val (first, ui) = start()
        ui.click("View")
        val intent = shadowOf(first.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // Only the prefix of the store page is checked, so the app id in the query is not fixed
        // here.
        assertTrue(intent.dataString!!.startsWith("https://play.google.com/store/apps/details?id="))

        ui.click("Never show again")
        assertFalse(ui.has("ChessScanner"))
        first.pause().stop().destroy()
        val (_, again) = start()
        // The dismissal is stored, so a fresh run does not show the card again, while ads are
        // still present.
        assertFalse(again.has("ChessScanner"))
        assertTrue(again.has("Remove ads"))
    }

    @Test
    fun startAsksForNotificationsAndStartingWithoutThemIsRefused() {
        val (controller, ui) = start()
        // The notification permission is requested during setup, before any click.
        val requested = shadowOf(controller.get()).lastRequestedPermission
        assertTrue(requested.requestedPermissions.contains(Manifest.permission.POST_NOTIFICATIONS))

        ui.click("Create server")
        ui.type("Server Name", "Echo")
        ui.click("Save")
        ui.waitFor("server card") { !ui.has("Server Name") && ui.has("Echo") }
        ui.click("start/stop server")
        // Starting a server without the permission shows a dialog explaining the reason, and the
        // server stays Stopped.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertEquals(controller.get().getString(R.string.notifications_required_reason), shadowOf(dialog).message)
        assertTrue(ui.has("Stopped"))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ui.idle(100)
        // assertNotSame requires a new permission request after OK, distinct from the one made at
        // start.
        assertNotSame("OK asks for the permission", requested, shadowOf(controller.get()).lastRequestedPermission)
    }
}
