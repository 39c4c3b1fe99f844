/*
 * Schedules a roughly daily broadcast to this receiver and, when it fires, starts the cleanup work
 * through CleanupService. setAlarm and cancleAlarm both build the same PendingIntent, with request
 * code 0 and an explicit intent for this class. The system treats these as equal, so cancel in
 * either method removes the schedule that setAlarm created.
 */
package com.tordaren.sales.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.tordaren.sales.services.CleanupService;

public class MyAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Each alarm delivery hands off to CleanupService.sartCleaning and does nothing else here.
        CleanupService.sartCleaning(context);
    }

    public static void setAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, MyAlarmReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        // Clears any earlier schedule for this same PendingIntent before registering a new one.
        alarmManager.cancel(alarmIntent);
        // ELAPSED_REALTIME does not wake the device, so a delivery due during sleep waits until it
        // wakes. The first run is one day from now, then it repeats about every day at inexact
        // times.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY,
                alarmIntent);
    }

    public static void cancleAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, MyAlarmReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        alarmManager.cancel(alarmIntent);
    }
}
