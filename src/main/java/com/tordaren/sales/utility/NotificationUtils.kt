/*
 * Schedules and shows follow-up reminders for leads. setDemoScheduledNotification sets an exact
 * alarm that broadcasts title, body and lead id extras to BootReceiver. setScheduledNotification
 * posts a notification that opens MainActivity with DialLeadsActivity on top. registerChannel
 * creates the channel that notification uses on Android O and later. Both methods parse the lead
 * id as an Int and use it as request code and notification id, so a later call for the same lead
 * replaces the earlier alarm or notification.
 */
package com.tordaren.sales.utility

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build

import com.tordaren.sales.BootReceiver
import com.tordaren.sales.R
import com.tordaren.sales.ui.DialLeadsActivity
import com.tordaren.sales.ui.MainActivity

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import timber.log.Timber

class NotificationUtils {

    companion object {

        /**
         * Sound given to the channel in registerChannel; the notification builder sets the same
         * default sound separately.
         */
        var uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        fun setDemoScheduledNotification(context: Context, dateTime:String,
                                     leadId: String,name: String, number:String, status:String) {

            var date:Date
            Timber.e("Followup time $dateTime")
            val am: AlarmManager = (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

            val intent = Intent(context, BootReceiver::class.java)
            // The title ends with the text after the first space of dateTime, which is its time
            // part. A dateTime with no space throws IndexOutOfBoundsException here, before any
            // alarm is set.
            intent.putExtra("TITLE", "FollowUp of " + name +" (" + number+") | "+dateTime.split(" ")[1])
            intent.putExtra("BODY", "$status\n Click to take Follow-Up")
            intent.putExtra("LEAD_ID", leadId)
            // The lead id is the request code, so each lead keeps one alarm and a new follow-up
            // of the same lead replaces its earlier one.
            val pendingIntent = PendingIntent.getBroadcast(context, leadId.toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
            // Parsing uses the device's default time zone, so the alarm follows local clock time.
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm")
            try {
                 date = formatter.parse(dateTime)
                 // For a follow-up at 10:30, subtracting 300000 ms gives an alarm at 10:25.
                 // AlarmManager.RTC doesn't wake a sleeping device, so delivery may wait until it
                 // wakes.
                 var millis = date.time
                println(millis)
                // Fire five minutes before the scheduled follow-up
                am.setExact(AlarmManager.RTC, millis-(5*60*1000), pendingIntent)
                Timber.e("Alarm set $dateTime")
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }


        fun setScheduledNotification(context: Context, title: String?, body: String?,
                                     leadId: String) {
            Timber.e("Notification started $title")
            // getActivities builds a back stack with mainIntent below leadIntent, so leaving the
            // lead screen returns to MainActivity.
            val mainIntent = Intent(context, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            val leadIntent = Intent(context, DialLeadsActivity::class.java)
            leadIntent.putExtra("from_dial_lead",
                false
            )
            leadIntent.putExtra("load_existing_lead",
                true
            )
            leadIntent.putExtra("lead_id",
                leadId
            )
            // With the same request code and FLAG_UPDATE_CURRENT, a repeat notification for one
            // lead reuses the PendingIntent and refreshes its extras.
            val resultPendingIntent =
                PendingIntent.getActivities(context, leadId.toInt(), arrayOf(mainIntent, leadIntent), PendingIntent.FLAG_UPDATE_CURRENT)

            val notiBuilder = Notification.Builder(
                context
            )
            // The vibration pattern alternates off and on periods in milliseconds: wait 2 s,
            // vibrate 2 s, wait 2 s, vibrate 2 s. Priority, sound and vibration set here apply
            // below Android O; from O the channel's settings govern.
            notiBuilder
                .setContentTitle(title)
                .setContentText(body)
                .setTicker("Follow-Up Alert")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setVibrate(longArrayOf(2000, 2000, 2000, 2000))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(resultPendingIntent)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notiBuilder.setChannelId(
                    context.resources.getString(R.string.default_notification_channel_id)
                )
            }
            val notification = notiBuilder.build()

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel is created just before notify, so the channel id set on the builder
            // exists when the notification is posted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerChannel(context)
            }
            // A non-numeric lead id throws NumberFormatException at toInt, here and at the earlier
            // PendingIntent calls.
            notificationManager.notify(leadId.toInt(), notification)
            Timber.e("Notification Triggred $title")
        }

        /**
         * Recreating an existing channel only updates its name and description, so calling this
         * before every notification keeps the first importance and sound.
         */
        fun registerChannel(context: Context) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return
            }
            val id: String = context.getString(R.string.default_notification_channel_id)
            // The user-visible channel name reuses the string resource used for the id.
            val name: CharSequence = context.getString(R.string.default_notification_channel_id)
            val description: String = "Channel DESC"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel(id, name, importance)

            mChannel.description = description

            mChannel.setSound(
                uri, AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            notificationManager.createNotificationChannel(mChannel)

        }
    }
}
