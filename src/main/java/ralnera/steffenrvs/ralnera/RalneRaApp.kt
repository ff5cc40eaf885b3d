package ralnera.steffenrvs.ralnera

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class RalneRaApp : Application() {
    override fun onCreate() {
        super.onCreate()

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
