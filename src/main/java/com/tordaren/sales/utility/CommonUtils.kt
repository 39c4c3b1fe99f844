/*
 * Builds and shows a list dialog that can't be cancelled, whose negative button closes it and then
 * runs a DialogCallback. It also opens a WhatsApp send link through an ACTION_VIEW intent, built
 * from a normalized phone number and message text.
 */
package com.tordaren.sales.utility

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.widget.ListView

import com.tordaren.sales.R

import timber.log.Timber

object CommonUtils {
    fun showListDialog(context: Context, title: String, buttonText: String,
                       list: Array<String>, listClickListener: DialogInterface.OnClickListener,
                       cancelListener: DialogCallback) {
        val builder = AlertDialog.Builder(context, R.style.DialogTheme)
        builder.setTitle(title.toUpperCase())
        builder.setItems(list, listClickListener)
        builder.setNegativeButton(buttonText, ShowListDialogClickListener(cancelListener))
        // Back presses and outside taps can't close the dialog, so a list item click or the
        // negative button is the only way out.
        builder.setCancelable(false)
        val alertDialog: AlertDialog = builder.create()
        val listView: ListView? = alertDialog.getListView()
        // getListView can return null, so the divider is set through safe calls and is skipped
        // when there is no list.
        listView?.divider = ColorDrawable(Color.LTGRAY)
        listView?.dividerHeight = 1
        alertDialog.show()
    }

    interface DialogCallback {
        fun onCancel()
    }

    fun sendWhatsAppNow1(context: Context, number: String, smsBody: String) {
        var number = number
        // Each prefix is stripped at most once, in this order: "0 12345 67890" loses its spaces
        // and leading 0 to give "1234567890", which is ten digits, so the next step prepends
        // "+91".
        number = number.replace(" ", "").removePrefix("0").removePrefix("+91").removePrefix("+")
        if (number.length<=10)
            number="+91"+number
        Timber.e("call whatsapp number $number")
        // Callers escape "%"; "&", "#", "+" and line breaks would cut the text short or alter it.
        val uri =
            Uri.parse("https://api.whatsapp.com/send?phone=$number&text=" +
                    smsBody.replace("&", "%26").replace("#", "%23").replace("+", "%2B").replace("\n", "%0A"))
        // If no installed app can handle the link, startActivity throws ActivityNotFoundException.
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
}
