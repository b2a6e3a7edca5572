package com.example.villageline.Activity.Home.Chat.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a message time relative to now, and tells whether a sent message may still be withdrawn.
 */
public class TimeFormat {
    /**
     * A sent message may be withdrawn for two minutes.
     */
    public static final long RETRACT_WINDOW = 2 * 60 * 1000;

    private final Context mContext;
    private final long mTimeStamp;

    public TimeFormat(Context context, long timeStamp) {
        mContext = context;
        mTimeStamp = timeStamp;
    }

    /**
     * Today shows the clock time, yesterday "昨天", this year month and day, older ones the full
     * date. With withTime the clock time follows the day as well, as the chat rows show it. A time
     * of 0, an empty conversation, gives "".
     */
    public String getDetailTime(boolean withTime) {
        if (mTimeStamp <= 0) {
            return "";
        }
        String clock = DateFormat.is24HourFormat(mContext) ? "HH:mm" : "a h:mm";
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(mTimeStamp);
        String day;
        if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return format(clock);
            } else if (days == 1) {
                day = "昨天";
            } else {
                day = format("MM-dd");
            }
        } else {
            day = format("yyyy-MM-dd");
        }
        return withTime ? day + " " + format(clock) : day;
    }

    /**
     * True while the time lies less than RETRACT_WINDOW in the past.
     */
    public boolean getDetailTime() {
        return System.currentTimeMillis() - mTimeStamp < RETRACT_WINDOW;
    }

    private String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(mTimeStamp));
    }
}
