/*
 * Checks the totals list against a data file of its own. After login, the saved total conditions
 * are set to the last twenty-five days. The list view is then built and added to the menu
 * directly. Its rows are people of one round and one group, shown twenty at a time, extended by
 * pulling up and reset by pulling down.
 */
package com.renmetra.e5.excel;

import static com.renmetra.e5.TestSupport.*;
import static com.renmetra.e5.excel.TablesTest.assertHeadingsOverColumns;
import static com.renmetra.e5.excel.TablesTest.cell;
import static com.renmetra.e5.excel.TablesTest.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import com.renmetra.e5.R;
import com.renmetra.e5.component.ApplicationGlobal;
import com.renmetra.e5.component.SearchConditions;
import com.renmetra.e5.ota.OTAMainMenu;
import com.renmetra.e5.ota.excel.CVExcelTotalHeader;
import com.renmetra.e5.ota.excel.CVExcelTotalList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class TotalsTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void totalsShowTwentyLinesAtATimeFromTheSavedAnswer() throws Exception {
        // startServer keeps one server per data file, so this file gets its own server, apart from
        // the default data.
        startServer("src/test/resources/totals-data.txt");
        OTAMainMenu menu = logIn();
        SearchConditions total = ((ApplicationGlobal) menu.getApplication()).getSearchConditionsTotal();
        total.beginDate = day(-25);
        total.endDate = day(-1);

        // The view is built only after the dates are set. It is then added over the menu's content
        // so that it lays out and its list can be waited on.
        CVExcelTotalList totals = new CVExcelTotalList(menu);
        menu.addContentView(totals, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ListView list = (ListView) totals.findViewById(R.id.id_listview);
        waitFor("the first twenty lines", () -> rows(list) == 20);
        assertTrue(list.getAdapter().getView(0, null, list) instanceof CVExcelTotalHeader);
        // Rows run from Guard 25 downward, so row 19 is Guard 06. The five remaining lines, Guard
        // 05 to Guard 01, arrive with the pull up.
        assertLine(list, 0, "Guard 25", "1", "1", "0", "0", "100%");
        assertLine(list, 19, "Guard 06", "1", "1", "0", "0", "100%");
        assertHeadingsOverColumns(list);

        pullUp(totals);
        waitFor("the last lines", () -> rows(list) == 25);
        // The counts fill total4 to total8. Guard 01 shows 1, 0, 0 and 1, with 0% as the last
        // value.
        assertLine(list, 24, "Guard 01", "1", "0", "0", "1", "0%");
        pullDown(totals);
        waitFor("the first lines again", () -> rows(list) == 20);
    }

    /**
     * total1 to total3 hold the round, the person and the group, and the round and group are the
     * same on every line. The counts fill total4 onward in order.
     */
    private static void assertLine(ListView list, int row, String person, String... counts) {
        assertEquals("Night Round", cell(list, row, "total1"));
        assertEquals(person, cell(list, row, "total2"));
        assertEquals("Night group", cell(list, row, "total3"));
        for (int i = 0; i < counts.length; i++) {
            assertEquals(counts[i], cell(list, row, "total" + (i + 4)));
        }
    }
}
