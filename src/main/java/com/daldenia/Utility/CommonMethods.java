package com.daldenia.Utility;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.daldenia.Service.ImgUloaderservice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens: date re-formatting, avatar colours, device details and
 * stopping the background uploader.
 */
public class CommonMethods {

    private static final String[] colours = {"#F44336", "#E91E63", "#9C27B0", "#3F51B5", "#2196F3",
            "#009688", "#4CAF50", "#FF9800", "#795548", "#607D8B"};

    /**
     * Re-writes a date text from one pattern to the other, for example "2026-12-17 14:30:00" with
     * "yyyy-MM-dd HH:mm:ss" to "dd-MMM-yyyy hh:mm a" gives "17-Dec-2026 02:30 PM". A value that does
     * not parse comes back unchanged, because the callers put the result straight into views.
     */
    public String convertDatetimeFor(String value, String fromPattern, String toPattern) {
        try {
            Date date = new SimpleDateFormat(fromPattern, Locale.ENGLISH).parse(value);
            return new SimpleDateFormat(toPattern, Locale.ENGLISH).format(date);
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Colour string for a member's round avatar. The same letter always gets the same colour.
     */
    public String getcolour(String letter) {
        return colours[letter.charAt(0) % colours.length];
    }

    /**
     * Stops the background uploader so a screen's own request is not sent alongside it.
     */
    public void Stopservice(Context context) {
        context.stopService(new Intent(context, ImgUloaderservice.class));
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }
}
