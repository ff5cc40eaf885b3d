/*
 * Hosts the app's Compose UI and runs its startup work: in-app update checks through Play's
 * AppUpdateManager, crash reporting, ads setup, a larger cursor window and the notification
 * permission request. Update callbacks put UiEvent values into a shared flow, and a LaunchedEffect
 * inside setContent collects them and shows toasts or snackbars. The update type picks the path:
 * with FLEXIBLE, a listener registered in onCreate and removed in onDestroy reacts to a finished
 * download, and onResume repeats that check; with IMMEDIATE, onResume resumes an update already in
 * progress.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation

import android.Manifest
import android.content.pm.PackageManager
import android.database.CursorWindow
import android.os.Build
import android.os.Bundle
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.ads.MobileAds
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.ActivityResult
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.crashlytics.FirebaseCrashlytics

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest

import javax.inject.Inject

import ralnera.steffenrvs.ralnera.R
import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper
import ralnera.steffenrvs.ralnera.feature_note.presentation.components.ContentBody

import timber.log.Timber

import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.LocalAnalyticsHelper

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    /**
     * Hilt fills this during super.onCreate, and it is handed to the composition through
     * LocalAnalyticsHelper.
     */
    @Inject
    lateinit var analyticsHelper: AnalyticsHelper
    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var appUpdateManager: AppUpdateManager
    /**
     * Starts as FLEXIBLE, so the IMMEDIATE branches in checkForAppUpdates and onResume run only if
     * this is changed. onCreate and onDestroy both test it to pair listener registration with
     * removal, so changing it between them would unbalance that pair.
     */
    private var updateType: Int = AppUpdateType.FLEXIBLE

    // Create an ActivityResultLauncher to handle update process status
    private val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
        if (result.resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED) {
            // Only the failure code is logged; cancelled or successful results pass without
            // output.
            Timber.e("Update flow failed! Result code: " + result.resultCode)
        }
    }
    /**
     * Has no replay or buffer, so emit suspends until the collector in setContent takes each
     * event, and an event emitted while no collector is active is lost.
     */
    val eventFlow = MutableSharedFlow<UiEvent>()

    // Create a listener to track request state updates.
    private val installStateUpdateListener = InstallStateUpdatedListener { state ->
        // Prompt to install the downloaded update.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            // Runs when a flexible download completes; the snackbar's action then calls
            // completeUpdate to install and restart.
            popupSnackbarForCompleteUpdate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before the listener registration and the update check, because both use it.
        appUpdateManager = AppUpdateManagerFactory.create(applicationContext)

        // Register listener for flexible update.
        if (updateType == AppUpdateType.FLEXIBLE) {
            appUpdateManager.registerListener(installStateUpdateListener)
        }
        checkForAppUpdates()
        // Turns crash report collection on at every launch, overriding the manifest default.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        // Enlarge the cursor window so that large rows can be read
        try {
            // Uses reflection on the platform's private static field, so 10 * 1024 * 1024 gives a
            // 10 MiB window. If the field is missing or access is denied, the exception is only
            // printed and startup continues with the default size.
            val field = CursorWindow::class.java.getDeclaredField("sCursorWindowSize")
            field.isAccessible = true
            field.set(null, 10 * 1024 * 1024)
        } catch (e: Exception) {
            e.printStackTrace()
       }

        // The empty callback ignores the initialization status.
        MobileAds.initialize(this) {}

        // Must stay in onCreate because it calls registerForActivityResult, which is only allowed
        // before the activity reaches STARTED.
        ensureNotificationsPermission()
            setContent {
                CompositionLocalProvider(LocalAnalyticsHelper provides analyticsHelper) {
                    val viewModel: MainViewModel = hiltViewModel()
                    val context = LocalContext.current
                    val snackbarHostState = remember { SnackbarHostState() }

                    // A constant key makes this run once when the composition starts, not on each
                    // recomposition.
                    LaunchedEffect(key1 = true) {
                        viewModel.initialize(context)
                    }

                    LaunchedEffect(key1 = true) {
                        // collectLatest cancels handling of the previous event when a new one
                        // arrives, so a snackbar still showing is removed without its callbacks
                        // running.
                        eventFlow.collectLatest { event ->
                            when (event) {
                                is UiEvent.OnToast -> {
                                    Toast.makeText(this@MainActivity, event.message, Toast.LENGTH_SHORT).show()
                                }
                                is UiEvent.OnSnackBar -> {
                                    // Suspends until the snackbar ends or its action is pressed;
                                    // the dismiss button appears only when the event carries an
                                    // onDismiss callback.
                                    val result = snackbarHostState.showSnackbar(
                                        message = event.message,
                                        actionLabel = event.actionLabel,
                                        withDismissAction = event.onDismiss != null
                                    )
                                    when (result) {
                                        SnackbarResult.ActionPerformed -> {
                                            event.onActionPressed?.invoke()
                                        }
                                        SnackbarResult.Dismissed -> {
                                            // Dismissed also covers the snackbar timing out, not
                                            // just the dismiss button.
                                            event.onDismiss?.invoke()
                                        }
                                    }
                                }
                                else -> {}
                            }
                        }
                    }

                    // Receives the activity and the shared snackbar state so the content shows the
                    // snackbars raised above.
                    ContentBody(
                        viewModel = viewModel,
                        activity = this@MainActivity,
                        snackbarHostState = snackbarHostState
                    )

                }
            }
    }

    private fun popupSnackbarForCompleteUpdate() {
        val message = resources.getString(R.string.app_downloaded)
        val content = resources.getString(R.string.app_restart)
        // lifecycleScope is cancelled when the activity is destroyed, and a pending emit is
        // dropped with it.
        lifecycleScope.launch {
            eventFlow.emit(
                UiEvent.OnSnackBar(
                    message = message,
                    actionLabel = content,
                    onActionPressed = {
                        appUpdateManager.completeUpdate()
                    }
                )
            )

        }
    }

    /**
     * Starts an update only when Play reports one available and allows the current updateType; any
     * other updateType value counts as not allowed. For example, with FLEXIBLE and an allowed
     * update, the download runs in the background and the listener later prompts for a restart.
     */
    private fun checkForAppUpdates() {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            val isUpdateAvailable = appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
            val isUpdateAllowed = when (updateType) {
                AppUpdateType.FLEXIBLE -> appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
                AppUpdateType.IMMEDIATE -> appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                else -> false
            }
            if (isUpdateAvailable && isUpdateAllowed) {
                // Pass the intent that is returned by 'getAppUpdateInfo()'.
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, activityResultLauncher, AppUpdateOptions.newBuilder(updateType).build())
            }
        }
    }
    override fun onStart() {
        super.onStart()
    }
    override fun onResume() {
        super.onResume()
        // IMMEDIATE resumes an update the user left mid-flow. Otherwise this re-checks for a
        // downloaded but uninstalled flexible update, so the restart prompt appears again on each
        // return until the update is installed.
        when (updateType) {
            AppUpdateType.IMMEDIATE -> {
                // If an in-app update is already running, resume the update.
                val appUpdateInfoTask = appUpdateManager.appUpdateInfo
                appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, activityResultLauncher, AppUpdateOptions.newBuilder(updateType).build())
                    }
                }
            }

            else -> {
                val appUpdateInfoTask = appUpdateManager.appUpdateInfo
                appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                    // If the update is downloaded but not installed, notify the user to complete the update.
                    if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                        popupSnackbarForCompleteUpdate()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same condition as the registration in onCreate, so the listener is removed only
        // if it was added.
        if (updateType == AppUpdateType.FLEXIBLE)
            appUpdateManager.unregisterListener(installStateUpdateListener)
    }

    /**
     * Returns true when nothing needs asking, either below API 33 or when the permission is
     * already granted, and false when a dialog or request was started. The user's answer arrives
     * later in the launcher callback, not in this return value.
     */
    private fun ensureNotificationsPermission(): Boolean {
        // Android versions less than 13 do not need this permission
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return true
        val requestPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
        ) { isGranted ->
            if (isGranted) Timber.d("granted!")
        }
        return when {
            // notifications permission is already granted
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED -> true
            // notifications permission has not been granted yet, explain why the application
            // needs this permission
            this.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS) -> {
                // The dialog cannot be cancelled, so the user must choose OK, which launches the
                // request, or dismiss, which leaves the permission ungranted for now.
                android.app.AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage(getString(R.string.notifications_required_message))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        Timber.d("Requesting notifications permission.")
                        requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                    .setNegativeButton(R.string.dismiss) { _, _ ->
                        Timber.d("Notifications permission rationale cancelled.")
                    }
                    .show()
                false
            }

            else -> {
                // no rationale needed, request the permission directly
                Timber.d("Requesting notifications permission.")
                // On first ask, or after the user has permanently denied, the system decides
                // whether a prompt is actually shown.
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                false
            }
        }
    }
}
