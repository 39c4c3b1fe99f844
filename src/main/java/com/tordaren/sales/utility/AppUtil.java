/*
 * Offers static helpers for screens: email checks, cursor placement, keyboard hiding and HTTP
 * error dialogs. Each error code maps to a title and message, which all go through one private
 * dialog builder. A separate instance method looks up a contact name from a phone number through
 * the contacts provider.
 */
package com.tordaren.sales.utility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

public class AppUtil {

    /**
     * Uses matches(), not find(), so the whole string must be an address; text with an address
     * inside other words fails.
     */
    public static boolean isValidEmail(String target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static void setCursorPosition(final EditText edtInputText, final String strInput) {

        // The catch covers only posting the task, not the selection, which runs later on the
        // view's thread.
        try {
            // Posting defers the selection until the view's queue runs, so it lands after any
            // pending text update rather than before it.
            edtInputText.post(new Runnable() {
                @Override
                public void run() {
                    edtInputText.setSelection(strInput.length());
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Known codes put the number in the title, for example 503 gives "Service Unavailable(status
     * code 503)"; any other code falls through to a plain "Server Error" title without the number.
     */
    public static void showErrorCodeMessage(Context context, int responseCode) {
        if (responseCode == 400) {
            showAlertDialog(context, "Bad Request(status code " + responseCode + ")", "Please try after some time.");
        } else if (responseCode == 401) {
            showAlertDialog(context, "Unauthorized(status code " + responseCode + ")", "Please try after some time.");
        } else if (responseCode == 403) {
            showAlertDialog(context, "Forbidden(status code " + responseCode + ")", "Please try after some time.");
        } else if (responseCode == 404) {
            showAlertDialog(context, "Page Not Found(status code " + responseCode + ")", "Please try after some time.");
        } else if (responseCode == 500) {
            showAlertDialog(context, "Server Error(status code " + responseCode + ")", "Server is too busy to respond.Please try after some time.");
        } else if (responseCode == 501) {
            showAlertDialog(context, "Server Error(status code " + responseCode + ")", "Please try after some time.");
        } else if (responseCode == 502) {
            showAlertDialog(context, "Bad Gateway(status code " + responseCode + ")", "Server Error,Please try after some time.");
        } else if (responseCode == 503) {
            showAlertDialog(context, "Service Unavailable(status code " + responseCode + ")", "Please try after some time.");
        } else if (responseCode == 504) {
            showAlertDialog(context, "Server Timeout(status code " + responseCode + ")", "Server is too busy to respond.Please try after some time.");
        } else {
            showAlertDialog(context, "Server Error", "Please try after some time.");
        }
    }

    /**
     * Every error dialog shares this single Ok button, which only dismisses the dialog.
     */
    private static void showAlertDialog(Context context, String title, String message) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setTitle(title);

        alertDialogBuilder.setMessage(message);

        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialogBuilder.create().show();
    }

    public static void hideKeyboard(Activity activity) {
        try {
            // The keyboard is tied to the focused view's window token, so with no focused view
            // nothing is hidden.
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other helpers this is not static and needs an AppUtil instance. It returns the
     * first matching display name, or an empty string when there is no match or the query returns
     * no cursor.
     */
    public String getContactName(final String phoneNumber, Context context) {
        // Encoding keeps characters such as '+' or spaces in the number from breaking the lookup
        // URI path.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};

        String contactName = "";
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(0);
            }
            cursor.close();
        }

        return contactName;
    }

}
