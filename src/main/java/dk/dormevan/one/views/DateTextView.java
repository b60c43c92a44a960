/*
 * Text view that shows a timestamp in a form chosen by how recent it is: time of day for today,
 * month and day for earlier this year, and a medium date otherwise. formatTimestamp tries isToday
 * before isThisYear, since every timestamp from today also passes the year check.
 */
package dk.dormevan.one.views;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * TextView to display timestamps in a human readable way.
 */
public class DateTextView extends TextView {

    public DateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setTime(long timestamp) {
        setText(formatTimestamp(timestamp));
    }

    private String formatTimestamp(long timeStamp) {

        Date date = new Date(timeStamp);

        String formatted;

        if( isToday( timeStamp ) ) {
            formatted = DateFormat.getTimeFormat( getContext() ).format(date);
        }
        else if( isThisYear( timeStamp ) ) {
            formatted = new SimpleDateFormat("MMM dd").format(date);
        }
        else {
            formatted = DateFormat.getMediumDateFormat( getContext() ).format(date);
        }

        return formatted;

    }

    private boolean isToday(long timeStamp) {

        long todayStart;

        Calendar today = new GregorianCalendar();

        // Built from year, month and day only, so hour, minute and second are zero and this is
        // local midnight at the start of today.
        GregorianCalendar midnight = new GregorianCalendar(today.get(Calendar.YEAR),
                today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH));

        todayStart = midnight.getTimeInMillis();

        // Any timestamp at or after midnight counts, including ones in the future.
        return timeStamp >= todayStart;

    }

    private boolean isThisYear(long timeStamp) {

        long yearStart;

        Calendar today = new GregorianCalendar();

        // January 1st of the current year
        GregorianCalendar newYearsDay = new GregorianCalendar(today.get(Calendar.YEAR), Calendar.JANUARY, 1);

        yearStart = newYearsDay.getTimeInMillis();

        return timeStamp >= yearStart;

    }


}
