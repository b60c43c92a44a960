/*
 * Checks two views in this package. CashierView's DiscountView must show a whole number as a
 * percentage. DateTextView picks its format by how old the time is: the time of day for today,
 * month and day for earlier this year, and the medium full date for earlier years.
 */
package dk.dormevan.one.views;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.format.DateFormat;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cashierViewShowsItsDiscountAsAPercentage() {
        CashierView cashierView = new CashierView(context, null);
        // Both child views are looked up by the ids in ViewIds.
        DiscountView discountView = (DiscountView) cashierView.findViewById(ViewIds.discountDv);

        // 15 is shown as "15%".
        discountView.setDiscount(15);

        assertEquals("15%", ((TextView) discountView.findViewById(ViewIds.discountTv)).getText().toString());
    }

    @Test
    public void dateTextViewShowsTimeTodayMonthAndDayThisYearAndFullDateBefore() {
        DateTextView view = new DateTextView(context, null);
        Calendar now = new GregorianCalendar();
        // Midnight at the start of today in the default time zone: 1 ms after it is today, 1 ms
        // before it is the last moment of yesterday.
        long todayStart = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)).getTimeInMillis();

        view.setTime(todayStart + 1);
        // The expected text uses the same time formatter as the view, so it follows the context's
        // 12/24-hour setting.
        assertEquals(DateFormat.getTimeFormat(context).format(new Date(todayStart + 1)), view.getText().toString());

        // The last moment of yesterday: this year, unless today is the first of January.
        Date yesterday = new Date(todayStart - 1);
        view.setTime(yesterday.getTime());
        assertEquals(now.get(Calendar.DAY_OF_YEAR) > 1 ? new SimpleDateFormat("MMM dd").format(yesterday)
                : DateFormat.getMediumDateFormat(context).format(yesterday), view.getText().toString());

        // A time from an earlier year gets the full medium date without the time of day.
        view.setTime(new GregorianCalendar(2001, Calendar.MARCH, 5, 12, 0).getTimeInMillis());
        assertEquals("Mar 5, 2001", view.getText().toString());
    }
}
