/*
 * Tests three screens that open without a login. The share screen must log QZone and SinaWeibo
 * authorise and share calls under the ShareSDK tag. The browser must load the URL it is given. The
 * calendar must turn the month when a grey cell is touched and refuse past days with a toast.
 * setUp launches the login screen before each test, and no server is started.
 */
package com.renmetra.e5.loose;

import static com.renmetra.e5.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renmetra.e5.R;
import com.renmetra.e5.ota.browser.OTABrowser;
import com.renmetra.e5.ota.calendar.OTACalendar;
import com.renmetra.e5.ota.more.OTAShare;
import com.renmetra.e5.view.calendar.LPCalendarView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LooseScreensTest {

    @Before
    public void setUp() {
        // Only the login screen is launched here; these tests need no server.
        launch();
    }

    @Test
    public void shareScreenHasQzoneAndWeiboShareItsText() {
        OTAShare share = Robolectric.buildActivity(OTAShare.class, new Intent()).setup().get();
        ShadowLog.clear();
        share.findViewById(R.id.button_qq_zone).performClick();
        share.findViewById(R.id.button_qq_weibo).performClick();
        assertTrue(logged("QZone authorize"));
        // The QZone share carries both the title and the text, while the Weibo share logs a null
        // title.
        assertTrue(logged("QZone share: title= 测试标题  text= 测试文本 "));
        assertTrue(logged("SinaWeibo authorize"));
        assertTrue(logged("SinaWeibo share: title=null text= 测试文本 "));
    }

    /**
     * Matches any ShareSDK log entry whose message begins with the given text.
     */
    private static boolean logged(String start) {
        return ShadowLog.getLogsForTag("ShareSDK").stream().anyMatch(log -> log.msg.startsWith(start));
    }

    @Test
    public void browserLoadsThePageThatItIsGiven() {
        OTABrowser browser = Robolectric.buildActivity(OTABrowser.class,
                new Intent().putExtra("browserurl", "http://www.example.com/en/products/reader")).setup().get();
        WebView page = (WebView) browser.findViewById(R.id.webView1);
        assertEquals("http://www.example.com/en/products/reader", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void calendarRefusesPastDaysAndTurnsOnItsGreyCells() {
        OTACalendar calendar = Robolectric.buildActivity(OTACalendar.class, new Intent()).setup().get();
        LPCalendarView view = findCalendarView(calendar.findViewById(R.id.llContent1));
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.MONTH), view.getMonth());

        // Row 5, column 6 is the last of the grid's 42 cells. A month needs at most 37 cells (6
        // leading days plus 31 days), so this cell always belongs to the next month, and touching
        // it turns forward. The % 12 wraps December (11) to January (0).
        touch(view, 5, 6);
        assertEquals((today.get(Calendar.MONTH) + 1) % 12, view.getMonth());
        // When day 1 falls on a Sunday, cell 0,0 belongs to the shown month, so the test turns
        // forward once more to find a month with a grey leading cell.
        if (helper(view).isWithinCurrentMonth(0, 0)) {
            touch(view, 5, 6);
        }
        int shown = view.getMonth();
        touch(view, 0, 0);
        // (shown + 11) % 12 gives the previous month and wraps January to December: (0 + 11) % 12
        // = 11.
        assertEquals((shown + 11) % 12, view.getMonth());

        int toasts = ShadowToast.shownToastCount();
        // Touching the 28th of the shown month is expected to show no toast.
        touch(view, helper(view).getRowOf(28), helper(view).getColumnOf(28));
        assertEquals(toasts, ShadowToast.shownToastCount());

        // The test steps back to today's month. If today is the 1st, it steps back one more month
        // so that its 1st is in the past.
        while (view.getMonth() != today.get(Calendar.MONTH)) {
            view.previousMonth();
        }
        if (today.get(Calendar.DAY_OF_MONTH) == 1) {
            view.previousMonth();
        }
        touch(view, helper(view).getRowOf(1), helper(view).getColumnOf(1));
        // The expected toast text is in Chinese.
        assertEquals("不能选择当天以前的日期", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    private static LPCalendarView findCalendarView(android.view.View view) {
        if (view instanceof LPCalendarView) {
            return (LPCalendarView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                LPCalendarView found = findCalendarView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static MonthDisplayHelper helper(LPCalendarView view) {
        // Builds the grid with weeks starting on Sunday, and its row and column lookups are used
        // to find cells by day.
        return new MonthDisplayHelper(view.getYear(), view.getMonth(), Calendar.SUNDAY);
    }

    /** Touches the cell in the row and column of the month grid. */
    private static void touch(LPCalendarView view, int row, int column) {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // The cell size is (screen width − 42 dp) / 7, cut to a whole number. For example, 320 px
        // at density 1 gives (320 − 42) / 7 = 39.
        int cell = (int) ((metrics.widthPixels - 42 * metrics.density) / 7);
        float x = column * cell + cell / 2f;
        // The extra cell added to y skips a header row above the grid. With 39-pixel cells, row 5
        // lands at 39 + 195 + 19.5 = 253.5.
        float y = cell + row * cell + cell / 2f;
        // Only an ACTION_DOWN is sent, with zero down time, event time and meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }
}
