/*
 * Runs the two home lists against the local test server under Robolectric. Each test logs in,
 * opens a list screen from the main menu and checks several behaviours. Rows must arrive twenty to
 * a page as the user pulls up, and pulling down must bring back only the first page. Tapping a row
 * must start the call-person screen for that row's person. The tests share no fields, and each one
 * starts from the server set up in setUp.
 */
package com.renmetra.e5.home;

import static com.renmetra.e5.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.renmetra.e5.R;
import com.renmetra.e5.ota.OTAMainMenu;
import com.renmetra.e5.ota.home.OTACallPerson;
import com.renmetra.e5.ota.home.OTAHomeExceptions;
import com.renmetra.e5.ota.home.OTAHomeLostRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeListsTest {

    @Before
    public void setUp() throws Exception {
        // The server is started before every test, so login and the list requests have something
        // to answer them.
        startServer();
    }

    @Test
    public void missedChecksComeTwentyAPageLineAfterLine() {
        OTAMainMenu menu = logIn();
        menu.findViewById(R.id.id_btn_lost).performClick();
        OTAHomeLostRecord lost = follow(menu, OTAHomeLostRecord.class);
        ListView list = (ListView) lost.findViewById(R.id.id_home_exceptions_listview);
        assertEquals(lost.getString(R.string.STR_HOME_08), text(lost.getWindow().getDecorView(), R.id.title_txt1));

        // The final row count must match the missed checks counted over all four lines, so the
        // list is expected to hold every one of them.
        int total = missedSoFar("East Ring", "Harbour", "Warehouse", "New Site");
        waitFor("the first page", () -> rows(list) == 20);
        // The loop stops after six pulls. At twenty rows a page, the first page plus six more
        // covers totals of up to 140 rows.
        for (int pulls = 0; rows(list) < total && pulls < 6; pulls++) {
            // Each wait needs more rows than there were before the pull, which shows the pull
            // added rows and did not reload the list.
            int before = rows(list);
            pullUp(lost.getWindow().getDecorView());
            waitFor("the next rows", () -> rows(list) > before);
        }
        assertEquals(total, rows(list));

        // Expecting exactly 20 rows after a pull-down shows that the refresh replaces the loaded
        // pages instead of adding to them.
        pullDown(lost.getWindow().getDecorView());
        waitFor("the first page again", () -> rows(list) == 20);
        assertOpensCallPerson(lost, list, 0, "Zhang San");
    }

    @Test
    public void dataErrorsComeTwentyAPage() {
        OTAMainMenu menu = logIn();
        menu.findViewById(R.id.id_btn_exception).performClick();
        OTAHomeExceptions errors = follow(menu, OTAHomeExceptions.class);
        ListView list = (ListView) errors.findViewById(R.id.id_home_exceptions_listview);

        waitFor("the first page", () -> rows(list) == 20);
        pullUp(errors.getWindow().getDecorView());
        // The first page holds 20 rows and this pull adds the last 3, so this list has 23 data
        // errors in all.
        waitFor("the second page below the first", () -> rows(list) == 23);
        pullDown(errors.getWindow().getDecorView());
        waitFor("the first page again", () -> rows(list) == 20);
        assertOpensCallPerson(errors, list, 5, "Wang Wu");
    }

    private static void assertOpensCallPerson(Activity activity, ListView list, int row, String person) {
        // The item click is given a null view, and the row number serves as both the position and
        // the id. The screen's click handler must start OTACallPerson and pass the row's person in
        // the "callperson" extra.
        list.performItemClick(null, row, row);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OTACallPerson.class.getName(), intent.getComponent().getClassName());
        assertEquals(person, intent.getStringExtra("callperson"));
    }
}
