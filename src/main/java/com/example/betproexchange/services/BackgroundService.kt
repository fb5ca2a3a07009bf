/*
 * Keeps a started service in the foreground behind a low-importance, ongoing notification, so the
 * system is less likely to stop it while the app is in the background. The notification is posted
 * from onCreate, before any start command is handled. Returning START_STICKY lets the system
 * recreate the service after killing it. Removing the app's task stops it, and binding is refused
 * by returning null.
 */
package com.example.betproexchange.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.example.betproexchange.R

class BackgroundService : Service() {

    override fun onCreate() {
        super.onCreate()
        startForegroundService()
    }

    private fun startForegroundService() {
        val channelId = "BackgroundServiceChannel"
        // Notification channels exist only from API 26; on older versions NotificationCompat
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                "App Background Service",
                NotificationManager.IMPORTANCE_LOW // "Low" means it won't make a sound
            )
            // Creating a channel whose id already exists does not duplicate it, so every onCreate
            // can repeat this.
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }

        val notification = NotificationCompat.Builder(this, channelId)
            .setContentTitle("BetPro Exchange Running")
            .setContentText("Keeping session active in background")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setOngoing(true) // Makes the notification un-swipeable
            .build()

        // This promotes the service to a foreground service
        startForeground(1, notification)
    }

    // Stop the service once the app's task is removed
    override fun onTaskRemoved(rootIntent: Intent?) {
        stopSelf()
        super.onTaskRemoved(rootIntent)
    }

    override fun onBind(intent: Intent?): IBinder? = null
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY
}
