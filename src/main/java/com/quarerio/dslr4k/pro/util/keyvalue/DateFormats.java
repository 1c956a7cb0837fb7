/*
 * Formats dates for the camera roll with fixed patterns in the device's current locale.
 */
package com.quarerio.dslr4k.pro.util.keyvalue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the camera roll, in the user's locale.
 */
public final class DateFormats {
    private DateFormats() {
    }

    public static String format(Date date, String pattern) {
        // Each call builds a new SimpleDateFormat, so no formatter is shared between threads. The
        // locale is read at call time, so a language change applies to the next text.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String dateTimePattern() {
        return "MMM d, yyyy HH:mm";
    }

    public static String datePattern() {
        return "MMM d, yyyy";
    }
}
