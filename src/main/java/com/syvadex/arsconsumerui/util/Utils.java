/*
 * Static helpers for time strings, word casing and default dealer opening hours. The two regex
 * validators steer convert24HourTo12Hour, which reformats a valid 24-hour string through
 * SimpleDateFormat, passes an already 12-hour string through unchanged and returns an empty string
 * otherwise. getCurrentDay returns a Calendar day-of-week constant, the kind of value
 * getDefaultOpenCloseHourForDealer switches on.
 */
package com.syvadex.arsconsumerui.util;

import android.content.Context;

import com.syvadex.arsconsumerui.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Hours 0 to 24 with an optional leading zero, so "7:05", "07:05" and "24:00" all match;
     * minutes must be two digits from 00 to 59.
     */
    private static final String TIME24HOURS_PATTERN = "([01]?[0-9]|2[0-4]):[0-5][0-9]";
    /**
     * Hours 1 to 12 with no leading zero, optional whitespace before the meridiem, and am/pm
     * matched case-insensitively, so "9:30pm" and "12:00 AM" match but "09:30 pm" does not.
     */
    private static final String TIME12HOURS_PATTERN = "(1[012]|[1-9]):[0-5][0-9](\\s)?(?i)(am|pm|AM|PM)";

    /**
     * Validates time in 24 hour format.
     * @param time24Hour
     * @return boolean valid
     */
    public static boolean validator24HourFormat(String time24Hour) {
        // The pattern is compiled on every call, and matches() requires the whole string to fit; a
        // null argument would throw, which convert24HourTo12Hour avoids by checking for null
        // first.
        Pattern pattern = Pattern.compile(TIME24HOURS_PATTERN);
        Matcher matcher = pattern.matcher(time24Hour);
        return matcher.matches();
    }

    /**
     * Validates time in 12 hour format.
     * @param time12Hour
     * @return
     */
    public static boolean validator12HourFormat(String time12Hour) {
        Pattern pattern = Pattern.compile(TIME12HOURS_PATTERN);
        Matcher matcher = pattern.matcher(time12Hour);
        return matcher.matches();
    }

    /**
     * Capitalize first letter of each word
     * @param words
     */
    public static String capFirstLetterOfWords(String words) {
        if (words == null || words.equals("")) {
            return "";
        }
        // Repeated spaces yield empty tokens that are skipped, while the separator depends on the
        // index, so "a  b" becomes "A B"; trailing empty tokens are dropped by split.
        String allWords[] = words.split(" ");
        String val = "";
        for (int i = 0; i < allWords.length; i++) {
            if (allWords[i].trim().length() <= 0) {
                continue;
            }
            // The first letter is uppercased and the rest lowercased, e.g. "hELLO" -> "Hello". A
            // one-letter word just becomes uppercase.
            val += allWords[i].substring(0, 1).toUpperCase() + allWords[i].substring(1).toLowerCase();
            if (i != allWords.length - 1) {
                val += " ";
            }
        }
        return val;
    }

    /**
     * Converts 24 Hour time format to 12 hour
     * @param time24Hour
     * @return time12Hour
     */
    public static String convert24HourTo12Hour(String time24Hour) {
        String time12Hour = "";
        try {
            if (time24Hour == null) {
                return time12Hour;
            }
            if (validator24HourFormat(time24Hour)) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                // "13:45" parses and formats as "01:45 PM", and "24:00" rolls over to "12:00 AM";
                // the AM/PM text follows the default locale.
                Date date = sdf.parse(time24Hour);
                sdf = new SimpleDateFormat("hh:mm a");
                time12Hour = sdf.format(date);
                return time12Hour;
            } else if (validator12HourFormat(time24Hour)) {
                // A valid 12-hour string such as "9:30pm" is returned as given, not reformatted.
                return time24Hour;
            } else {
                time12Hour = "";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time12Hour;
    }

    /**
     * Gets the default open close hour for the day
     * @param context
     * @param day
     */
    public static String getDefaultOpenCloseHourForDealer(Context context, int day) {
        String openCloseHours = "";
        // day is a Calendar.DAY_OF_WEEK value: weekdays share one open and close range, Saturday
        // uses the weekend close time, Sunday gets a single string, and any other number yields
        // "".
        switch (day) {
            case Calendar.MONDAY:
            case Calendar.TUESDAY:
            case Calendar.WEDNESDAY:
            case Calendar.THURSDAY:
            case Calendar.FRIDAY:
                openCloseHours = context.getString(R.string.strDealerLocationTime,
                        context.getString(R.string.strDealerLocationDefaultOpenTime),
                        context.getString(R.string.strDealerLocationDefaultCloseTime));
                break;
            case Calendar.SATURDAY:
                openCloseHours = context.getString(R.string.strDealerLocationTime,
                        context.getString(R.string.strDealerLocationDefaultOpenTime),
                        context.getString(R.string.strDealerLocationDefaultCloseTimeWeekend));
                break;
            case Calendar.SUNDAY:
                openCloseHours = context.getString(R.string.strDealerLocationDefaultCloseTimeClose);
                break;
        }
        return openCloseHours;
    }

    /**
     * Gets the current day
     * @return the current day
     */
    public static int getCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}
