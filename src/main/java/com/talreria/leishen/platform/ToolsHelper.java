/*
 * Formats today's local date as year-month-day with a one-based month and no zero padding, e.g.
 * month index 0 and day 5 give "Y-1-5".
 */
package com.talreria.leishen.platform;

import java.util.Calendar;

public class ToolsHelper {
    public static String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        return Integer.toString(calendar.get(Calendar.YEAR)) + "-"
                + Integer.toString(calendar.get(Calendar.MONTH) + 1) + "-"
                + Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
    }
}
