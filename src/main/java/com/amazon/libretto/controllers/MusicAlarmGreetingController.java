/*
 * Fills an alarm screen with a greeting for the time of day and a TextClock whose patterns embed
 * the clock inside a localized sentence, with the time in bold. setGreetingText reads the current
 * hour and picks one of three strings, while setTimeString rewrites both TextClock formats by
 * wrapping each pattern in the alarm_time_text resource.
 */
package com.amazon.libretto.controllers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.TextClock;
import android.widget.TextView;

import com.amazon.libretto.R;

import java.util.Calendar;

public class MusicAlarmGreetingController {
    private final Context mContext;

    private final TextView mGreetingTextView;

    private final TextClock mTextClockView;

    public MusicAlarmGreetingController(final Context context, final TextView greetingTextView,
                                       final TextClock textClockView) {
        mContext = context;
        mGreetingTextView = greetingTextView;
        mTextClockView = textClockView;
    }

    public void setGreetingText() {
        String greeting = getGreetingString(getHourOfTheDay());
        mGreetingTextView.setText(greeting);
    }

    public void setTimeString() {
        final CharSequence format12 = mTextClockView.getFormat12Hour();
        final CharSequence format24 = mTextClockView.getFormat24Hour();

        mTextClockView.setFormat12Hour(getStylizedTimeFormat(format12.toString()));
        mTextClockView.setFormat24Hour(getStylizedTimeFormat(format24.toString()));
    }

    /**
     * The resource text around %s is quoted so TextClock shows it literally, with existing
     * apostrophes doubled first; for example, Alarm at %s with pattern h:mm becomes 'Alarm at
     * 'h:mm, and the bold span covers the first h:mm.
     */
    private CharSequence getStylizedTimeFormat(final String timeFormat) {
        final String format = mContext.getResources().getString(R.string.alarm_time_text)
                .replace("'", "''");

        final int index = format.indexOf("%s");
        final String newFormatString;
        // A placeholder at the start or end needs only one quoted piece; otherwise the quoting is
        // closed before the placeholder and reopened after it.
        if (index == 0) {
            newFormatString = "%s'" + format.substring(2) + "'";
        } else if (index == format.length() - 2) {
            newFormatString = "'" + format.substring(0, format.length() - 2) + "'%s";
        } else {
            newFormatString = "'" + format.replace("%s", "'%s'") + "'";
        }
        final String stylizedTimeFormat = String.format(newFormatString, timeFormat);
        final SpannableString spannable = new SpannableString(stylizedTimeFormat);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), stylizedTimeFormat
                        .indexOf(timeFormat),
                (stylizedTimeFormat.indexOf(timeFormat)
                        + timeFormat.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    int getHourOfTheDay() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    String getGreetingString(final int hourOfTheDay) {
        // Hours 0 to 11 give the morning greeting, 12 to 17 the afternoon one, and 18 to 23 the
        // evening one.
        if (hourOfTheDay < 12) {
            return mContext.getResources().getString(R.string.alarm_greeting_morning);
        }

        if (hourOfTheDay < 18) {
            return mContext.getResources().getString(R.string.alarm_greeting_afternoon);
        }

        return mContext.getResources().getString(R.string.alarm_greeting_evening);
    }
}
