/*
 * Tests LPCalendarView and LPCalendarMain on an OTASplash activity. The cases are: which month a
 * view made without a date shows, Sunday-first in a German locale; jumps by date string and by
 * milliseconds after paging; and whether the picked-day highlight survives redraws. show measures,
 * lays out and paints a view into an offscreen bitmap. firstCell reads the day in the top-left
 * cell by simulating a touch there.
 */
package com.renmetra.e5.view.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.view.View;

import com.renmetra.e5.ota.OTASplash;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {
    /** The launcher's first screen, which keeps the display's size for the views. */
    private final Activity activity = Robolectric.buildActivity(OTASplash.class).setup().get();

    /** Measures and lays out the view, then draws it twice, as a screen does. */
    private static void show(LPCalendarView view) {
        // UNSPECIFIED lets the view choose its own size. The layout uses that size so the bitmap
        // in draw has a nonzero width and height, which createBitmap requires.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        draw(view);
    }

    private static void draw(LPCalendarView view) {
        // The second draw reuses the canvas, so state left by the first draw is painted again.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        view.draw(canvas);
    }

    /** The day in the first row and column of the grid (seven cells high, the title one of them). */
    private static int firstCell(LPCalendarView view) {
        // With a view 700 high, a cell is 100, and the touch below lands at (50, 150), the middle
        // of the first day row under the title row.
        int cell = view.getHeight() / 7;
        int[] day = new int[1];
        // The one-element array lets the listener lambda hand the day back. If no touch reaches
        // the listener, firstCell returns 0.
        view.setOnCellTouchListener(touched -> day[0] = touched.getDayOfMonth());
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cell / 2f, cell * 1.5f, 0));
        return day[0];
    }

    @Test
    public void aViewMadeWithoutADateShowsThisMonthSundayFirstInAnyLocale() {
        Locale locale = Locale.getDefault();
        // Germany starts its weeks on Monday, so a Sunday-first grid shows that the view ignores
        // the locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            LPCalendarView view = new LPCalendarView(activity);
            show(view);
            Calendar today = Calendar.getInstance();
            assertEquals(today.get(Calendar.MONTH), view.getMonth());
            // The expected top-left digit can belong to the previous month, for example 29 when
            // the month starts on a Tuesday.
            MonthDisplayHelper sundayFirst = new MonthDisplayHelper(view.getYear(), view.getMonth(), Calendar.SUNDAY);
            assertEquals(sundayFirst.getDigitsForRow(0)[0], firstCell(view));
        } finally {
            // Restored in finally so later tests run with the usual locale.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aDateOrATimeShowsItsMonthWhateverMonthIsShown() {
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MONTH, 5);
        LPCalendarView view = new LPCalendarView(activity, "0");
        // Paging ahead two months first shows that gotoTheMonth jumps to its date, not by an
        // offset from the shown month.
        view.nextMonth();
        view.nextMonth();
        view.gotoTheMonth(new SimpleDateFormat("yyyyMMdd").format(later.getTime()));
        assertEquals(later.get(Calendar.MONTH), view.getMonth());
        assertEquals(later.get(Calendar.YEAR), view.getYear());

        // One more year checks that setTimeInMillis also moves the year, not only the month.
        later.add(Calendar.YEAR, 1);
        view.setTimeInMillis(later.getTimeInMillis());
        assertEquals(later.get(Calendar.YEAR), view.getYear());
        assertEquals(later.get(Calendar.MONTH), view.getMonth());
    }

    @Test
    public void thePickedDayStaysHighlightedAcrossRedraws() {
        LPCalendarMain picker = new LPCalendarMain(activity, "");
        // Given an empty date, the picker holds today as yyyyMMdd.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime()), picker.valueTemp);
        LPCalendarView view = (LPCalendarView) picker.getChildAt(0);
        show(view);
        // Arbitrary bounds that a redraw would change if it moved or replaced the highlight.
        Rect picked = new Rect(10, 20, 30, 40);
        view.mDecoraClick.setBounds(picked);
        Drawable highlight = view.mDecoraClick;
        draw(view);
        // The redraw keeps the same Drawable with the bounds set above.
        assertSame(highlight, view.mDecoraClick);
        assertEquals(picked, view.mDecoraClick.getBounds());
    }
}
