/*
 * Reads every row of the device call log through the platform call-log content provider and shows
 * them as one block of text. Each row's number, duration, type code and date are turned into
 * labelled lines. The lines are appended to a single StringBuilder, which is set on the calllog
 * TextView once the cursor is exhausted.
 */
package com.tordaren.sales.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.widget.TextView;

import com.tordaren.sales.R;
import com.tordaren.sales.ui.base.BaseActivity;

import java.util.Date;

public class CallLogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_log);

        // Null projection, selection, arguments and sort order ask for all columns of all rows in
        // the provider's default order; managedQuery lets the activity manage the cursor's
        // lifecycle.
        Cursor cursor = managedQuery(android.provider.CallLog.Calls.CONTENT_URI, null, null, null, null);

        // Column indexes are resolved once before the loop so each row is read by index.
        int number = cursor.getColumnIndex( CallLog.Calls.NUMBER );
        int date = cursor.getColumnIndex( CallLog.Calls.DATE);
        int duration = cursor.getColumnIndex( CallLog.Calls.DURATION);
        int type = cursor.getColumnIndex( CallLog.Calls.TYPE);

        StringBuilder sb = new StringBuilder();
        while ( cursor.moveToNext() ) {

            String phnumber = cursor.getString( number );
            String callDuration = cursor.getString( duration );
            String callTypeCode = cursor.getString( type );
            String callDate = cursor.getString(date);
            // The DATE column holds epoch milliseconds, and the resulting Date prints in the
            // default time zone when appended below.
            Date callDayTime = new Date(Long.valueOf(callDate));
            String callType;
            // The call type is stored as an integer code, so it is parsed before being matched
            // against the CallLog type constants; any other code gives an empty label.
            int callcode = Integer.parseInt( callTypeCode );
            switch ( callcode ) {
                case CallLog.Calls.OUTGOING_TYPE:
                    callType = "Outgoing";
                    break;

                case CallLog.Calls.INCOMING_TYPE:
                    callType = "Incoming";
                    break;

                case CallLog.Calls.MISSED_TYPE:
                    callType = "Missed";
                    break;

                default:
                    callType = "";


            }

            // Each call becomes four labelled lines followed by a dashed separator line, all ended
            // with the platform line separator.
            sb.append("Phone number " + phnumber);
            sb.append(System.getProperty("line.separator"));
            sb.append("Call duration " + callDuration);
            sb.append(System.getProperty("line.separator"));
            sb.append("Call type " + callType);
            sb.append(System.getProperty("line.separator"));
            sb.append("Call date " + callDayTime);
            sb.append(System.getProperty("line.separator"));
            sb.append("---------------------------");
            sb.append(System.getProperty("line.separator"));
        }
        TextView textView = findViewById(R.id.calllog);
        textView.setText(sb.toString());
    }

}
