/*
 * Converts between the server's date and time strings and the formats the app displays, and
 * compares dates in the app's format. Every method builds its own SimpleDateFormat instances in
 * the default locale and time zone. Parse failures never propagate: they are logged and turned
 * into an empty string, "-" or false.
 */
package com.tordaren.sales.utility;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * The display format also serves as the input format for isValidDate, so dates given to it
     * must already be converted by getDate.
     */
    private static final String APP_DATE_FORMAT = "dd-MMM-yyyy";

    /**
     * Converts 24-hour "HH:mm:ss" to 12-hour with a marker, e.g. "14:30:00" becomes "02:30 PM";
     * unparsable input returns "".
     */
    public static String getTime(String time) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat originalFormat = new SimpleDateFormat("HH:mm:ss");

        Date originalDate = null;

        try {
            originalDate = originalFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        @SuppressLint("SimpleDateFormat") SimpleDateFormat newFormat = new SimpleDateFormat("hh:mm a");

        return newFormat.format(originalDate);
    }

    /**
     * Reads day-month-year with numeric months and rewrites it with a short month name; unparsable
     * input returns "".
     */
    public static String getDate(String rawFollowUpDate) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat originalFormat = new SimpleDateFormat("dd-MM-yyyy");

        Date originalDate = null;

        try {
            originalDate = originalFormat.parse(rawFollowUpDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        @SuppressLint("SimpleDateFormat") SimpleDateFormat newFormat = new SimpleDateFormat(APP_DATE_FORMAT);

        return newFormat.format(originalDate);
    }

    /**
     * Returns true when the end date is on or after the start date, so equal dates pass; either
     * string failing to parse returns false.
     */
    public static boolean isValidDate(String startDate, String endDate) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat(APP_DATE_FORMAT);

        try {
            return dateFormat.parse(endDate).after(dateFormat.parse(startDate)) || dateFormat.parse(endDate).equals(dateFormat.parse(startDate));
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The offset in the input fixes an instant, but output uses the device time zone, so the day
     * shown can differ from the input's own day. Unparsable input returns "-".
     */
    public static String getFollowUpDate(String rawFollowUpDate) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZZZZZ");

        @SuppressLint("SimpleDateFormat") SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date originalDate = null;

        try {
            originalDate = originalFormat.parse(rawFollowUpDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "-";
        }

        return newFormat.format(originalDate);
    }

    /**
     * Same parsing as getFollowUpDate, but keeps only the 24-hour time, again in the device zone;
     * failures return "-".
     */
    public static String getFollowUpTime(String rawFollowUpTime) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZZZZZ");

        @SuppressLint("SimpleDateFormat") SimpleDateFormat newFormat = new SimpleDateFormat("HH:mm");

        Date originalDate = null;

        try {
            originalDate = originalFormat.parse(rawFollowUpTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return "-";
        }

        return newFormat.format(originalDate);
    }

}
