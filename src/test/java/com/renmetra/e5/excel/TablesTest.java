/*
 * Checks the tables tab's two lists, raw records and analysis results, against the server's
 * default data. Each list shows twenty rows at a time: pulling up at its bottom adds the next
 * page, and pulling down at its top reloads the first page. The tests change the app's saved
 * search conditions directly and pull down to reload with them. The static helpers are shared with
 * the other excel tests: day formats a date, cell reads a row past the header,
 * assertHeadingsOverColumns checks the header layout, and returnResult passes a finished search
 * screen's result to the menu.
 */
package com.renmetra.e5.excel;

import static com.renmetra.e5.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.renmetra.e5.R;
import com.renmetra.e5.component.ApplicationGlobal;
import com.renmetra.e5.component.SearchConditions;
import com.renmetra.e5.ota.OTAMainMenu;
import com.renmetra.e5.ota.excel.CVExcelOriginHeader;
import com.renmetra.e5.ota.excel.OTAExcelSearchSetting;

import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class TablesTest {
    private OTAMainMenu menu;
    private View tables;

    @Before
    public void setUp() throws Exception {
        startServer();
        menu = logIn();
        menu.findViewById(R.id.RadioButton1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tables = menu.getWindow().getDecorView();
        // The STR_EXCEL_01 title confirms that the tables tab is showing before any test runs.
        assertEquals(menu.getString(R.string.STR_EXCEL_01), text(tables, R.id.title_txt1));
    }

    /**
     * Formats the date as year-month-day with month and day unpadded. For example, 5 March 2026
     * gives "2026-3-5", the form the search screen shows and the server is asked with.
     */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Row numbers count data rows only. The header views are added to the index, so row 0 is the
     * first record. Each item is a map from a column key to its text.
     */
    static String cell(ListView list, int row, String key) {
        return (String) ((Map<?, ?>) list.getAdapter().getItem(row + list.getHeaderViewsCount())).get(key);
    }

    @Test
    public void rawDataPagesTodaysRecordsUnderItsHeader() {
        ListView list = (ListView) tables.findViewById(R.id.id_listview);
        // Asks the server for today's raw records directly, one per answer line, to learn how many
        // rows the list must reach after paging.
        int today = ask("FUN", "ORIGINDATA", "BTIME", day(0) + " 00:00:01", "ETIME", day(0) + " 23:59:59")
                .split("\n").length;
        waitFor("the first page", () -> rows(list) == 20);
        assertEquals(1, list.getHeaderViewsCount());
        assertTrue(list.getAdapter().getView(0, null, list) instanceof CVExcelOriginHeader);
        assertEquals("East 02", cell(list, 0, "place"));
        assertEquals("Zhang San", cell(list, 0, "person"));

        // The first pull up fetches the rest of today's records. A second pull up at the end must
        // add nothing, so settle waits and the count stays at today.
        pullUp(tables);
        waitFor("the next rows", () -> rows(list) == today);
        assertEquals("Pier 2", cell(list, today - 1, "place"));
        assertEquals("Crane light out", cell(list, today - 1, "case"));
        pullUp(tables);
        settle();
        assertEquals(today, rows(list));
        pullDown(tables);
        waitFor("the first page again", () -> rows(list) == 20);

        // The list reads this conditions object when it reloads, so setting its dates and pulling
        // down searches with them. A day a year ahead gives no records, while forty days back ends
        // with the STR_COMMON_14 notice.
        SearchConditions origin = ((ApplicationGlobal) menu.getApplication()).getSearchConditionsOrigin();
        origin.beginDate = origin.endDate = day(365);
        pullDown(tables);
        waitFor("an empty list", () -> rows(list) == 0);

        origin.beginDate = origin.endDate = day(-40);
        pullDown(tables);
        waitFor("the wrong-format notice", () -> menu.getString(R.string.STR_COMMON_14).equals(dialogMessage()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void analysisTabOpensItsSearchAndFiltersByState() {
        // Tapping radio1 opens the search screen with extra 1, the analysis kind. Meanwhile the
        // analysis list loads its first page, whose first three rows carry three different states.
        menu.findViewById(R.id.radio1).performClick();
        Intent search = shadowOf(menu).getNextStartedActivity();
        assertEquals(1, search.getIntExtra("keyexcelsearch", -1));
        ListView list = (ListView) tables.findViewById(R.id.id_listview);
        waitFor("the first page", () -> rows(list) == 20);
        assertEquals("East 01", cell(list, 0, "place"));
        assertTrue(cell(list, 0, "stime").endsWith("00:00:00"));
        assertEquals("On Time", cell(list, 0, "status"));
        assertEquals("误点", cell(list, 1, "status"));
        assertEquals("Miss", cell(list, 2, "status"));
        assertHeadingsOverColumns(list);
        pullUp(tables);
        waitFor("the next page", () -> rows(list) == 40);

        OTAExcelSearchSetting settings = Robolectric.buildActivity(OTAExcelSearchSetting.class, search)
                .setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.search_radiogroup).getVisibility());
        ((CheckBox) settings.findViewById(R.id.radio3)).setChecked(true);
        ((CheckBox) settings.findViewById(R.id.radio1)).setChecked(true);
        assertTrue(!((CheckBox) settings.findViewById(R.id.radio3)).isChecked());
        ((CheckBox) settings.findViewById(R.id.radio3)).setChecked(true);
        settings.findViewById(R.id.id_btn_excel_search_setting_search).performClick();
        returnResult(menu, search, settings);

        waitFor("only missed checks", () -> rows(list) == 20 && "Miss".equals(cell(list, 19, "status")));
        for (int row = 0; row < 20; row++) {
            assertEquals("Miss", cell(list, row, "status"));
            assertEquals("East Ring", cell(list, row, "line"));
        }

        // Two past days on Harbour with patrolState -1 come to 24 rows: a page of 20, then 4 more,
        // and a third pull adds none.
        SearchConditions analysis = ((ApplicationGlobal) menu.getApplication()).getSearchConditionsAnalysis();
        analysis.beginDate = day(-2);
        analysis.endDate = day(-1);
        analysis.pathName = "Harbour";
        analysis.patrolState = -1;
        pullDown(tables);
        waitFor("the first page of two days on Harbour", () -> rows(list) == 20);
        pullUp(tables);
        waitFor("the rest of them", () -> rows(list) == 24);
        pullUp(tables);
        settle();
        assertEquals(24, rows(list));
    }

    /** Each heading of the list's header stands whole (broken only between words) over its column. */
    static void assertHeadingsOverColumns(ListView list) {
        // Idling first lets the list lay out. Child 0 is the header and child 1 is the first row,
        // matched cell by cell. Each heading must start where its column starts in list
        // coordinates, be as wide, end inside the list's right padding and fit its text in its
        // height. Every line but the last must end on a space, so no word is split.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup header = (ViewGroup) list.getChildAt(0);
        ViewGroup row = (ViewGroup) list.getChildAt(1);
        assertEquals(row.getChildCount(), header.getChildCount());
        for (int i = 0; i < header.getChildCount(); i++) {
            TextView heading = (TextView) header.getChildAt(i);
            TextView column = (TextView) row.getChildAt(i);
            assertEquals(column.getLeft() + row.getLeft(), heading.getLeft() + header.getLeft());
            assertEquals(column.getWidth(), heading.getWidth());
            assertTrue(column.getRight() + row.getLeft() <= list.getWidth() - row.getPaddingRight());
            Layout lines = heading.getLayout();
            assertTrue(lines.getHeight() <= heading.getHeight());
            for (int line = 0; line < lines.getLineCount() - 1; line++) {
                assertEquals(' ', heading.getText().charAt(lines.getLineEnd(line) - 1));
            }
        }
    }

    /** Hands the search screen's result back to the main menu, as Android does when it closes. */
    static void returnResult(OTAMainMenu menu, Intent request, Activity settings) {
        // The screen must have finished with RESULT_OK. Its result intent is then delivered to the
        // menu, paired with the request intent that started the screen.
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        shadowOf(menu).receiveResult(request, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
    }
}
