/*
 * Runs as a foreground service. Each start command makes sure the notification channel exists,
 * posts an ongoing low-importance notification naming the signed-in user, then starts
 * CallBroadcastService. MainActivity starts it with the USER_ID extra.
 */
package com.tordaren.sales.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.tordaren.sales.R

/**
 * The foreground service that keeps the app's call tracking running while a user is signed in.
 */
class MainApplicationService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Channels exist only from Android O. Creating a channel that already exists does nothing,
        // so each start command can repeat this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            )
        }
        val notification: Notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(getString(R.string.app_name))
            .setContentText("Tracking calls for user " + intent?.getStringExtra("USER_ID"))
            .setSmallIcon(R.mipmap.ic_launcher)
            .build()
        // A service started with startForegroundService must call startForeground soon or the
        // system stops it, and this runs on every start command.
        startForeground(NOTIFICATION_ID, notification)
        startService(Intent(this, CallBroadcastService::class.java))
        // START_STICKY asks the system to recreate the service after it is killed; the new start
        // gets a null intent, which the intent?. above allows for.
        return START_STICKY
    }

    companion object {
        private const val CHANNEL_ID = "call_tracking"
        private const val NOTIFICATION_ID = 1001
    }
}
