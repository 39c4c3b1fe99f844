/*
 * Reads the dialed number from an outgoing call broadcast, logs an event and shows the number in a
 * long toast.
 */
package com.tordaren.sales.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import timber.log.Timber;

public class OutgoingReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {

        // This is the standard Intent.EXTRA_PHONE_NUMBER key, and if the extra is missing, number
        // is null and the toast shows "Outgoing: null".
        String number= intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
        Timber.e("event at triggred -----------");
        Toast.makeText(context, "Outgoing: " + number, Toast.LENGTH_LONG).show();

    }
}
