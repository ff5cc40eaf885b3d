package ralnera.steffenrvs.ralnera

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import dagger.hilt.android.HiltAndroidApp
import timber.log.Timber

@HiltAndroidApp(Application::class)
class RalneRaApp : Hilt_RalneRaApp() {
    override fun onCreate() {
        super.onCreate()
        // Without a planted tree Timber drops every log line; one tree is enough when the
        // application is created again in the same process (as tests do).
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())

        // The channel must exist before notifications are posted under this id; recreating it on
        // each launch keeps the user's existing channel settings.
        val notificationChannel = NotificationChannel(
            "tcp_udp_server_client",
            "Server & Clients",
            NotificationManager.IMPORTANCE_LOW
        )
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(notificationChannel)
    }

    companion object {
        val DEV_MODE = false
    }
}
