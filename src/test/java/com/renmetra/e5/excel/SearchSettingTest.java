/*
 * Drives the search screen of the tables tab end to end. setUp starts the server on its default
 * data, logs in as admin and switches the main menu to the tables tab. Each test then opens the
 * search screen by tapping the title, builds that activity from the started intent, works its
 * pickers and buttons, and hands the result back to the menu with returnResult. The pick helpers
 * click a button and then act on whatever ShadowDialog reports as the latest dialog, so each must
 * run right after its click. Names such as "East Ring" and "Harbour" come from the default data
 * file that the server answers from.
 */
package com.renmetra.e5.excel;

import static com.renmetra.e5.TestSupport.*;
import static com.renmetra.e5.excel.TablesTest.cell;
import static com.renmetra.e5.excel.TablesTest.day;
import static com.renmetra.e5.excel.TablesTest.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import appserver.AppHandlerServer;

import com.renmetra.e5.R;
import com.renmetra.e5.component.ApplicationGlobal;
import com.renmetra.e5.ota.OTAMainMenu;
import com.renmetra.e5.ota.excel.OTAExcelSearchSetting;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchSettingTest {
    private OTAMainMenu menu;
    private ApplicationGlobal app;
    private AppHandlerServer server;

    @Before
    public void setUp() throws Exception {
        // The server is kept so that the third test can point the proxy back at its port after
        // stopAnswering.
        server = startServer();
        menu = logIn();
        app = (ApplicationGlobal) menu.getApplication();
        // RadioButton1 switches the menu to the tables tab. Idling the looper lets that switch
        // finish before any test taps the title.
        menu.findViewById(R.id.RadioButton1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tapping the title makes the menu start the search screen. The intent is taken off the menu's
     * queue of started activities, so each call consumes one start. The same intent is used to
     * build the screen and later to hand back its result.
     */
    private Intent openSearch() {
        menu.findViewById(R.id.title_home).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void searchRefusesABackwardRangeAndReloadsTheListWithItsConditions() {
        Intent request = openSearch();
        // Extra 0 marks the raw-data search (the analysis tab in TablesTest sends 1), and with it
        // the state radio group stays hidden.
        assertEquals(0, request.getIntExtra("keyexcelsearch", -1));
        OTAExcelSearchSetting settings = Robolectric.buildActivity(OTAExcelSearchSetting.class, request).setup().get();
        View page = settings.getWindow().getDecorView();
        assertEquals(settings.getString(R.string.STR_EXCEL_12), text(page, R.id.title_txt1));
        assertEquals(View.GONE, settings.findViewById(R.id.search_radiogroup).getVisibility());
        // The defaults are the first line of the app's list and today as the start date.
        assertEquals("East Ring", text(page, R.id.id_excel_edittext_path));
        assertEquals(day(0), text(page, R.id.id_excel_edittext_start_date));

        // Checking time option 3 unchecks option 1, so the options act as a single choice. Option
        // 3 sets the start time twelve hours back, so the field must begin with the hour of now
        // minus 12. For example, at 15:40 it begins with "3:".
        Calendar now = Calendar.getInstance();
        ((CheckBox) settings.findViewById(R.id.radio_time1)).setChecked(true);
        ((CheckBox) settings.findViewById(R.id.radio_time3)).setChecked(true);
        assertFalse(((CheckBox) settings.findViewById(R.id.radio_time1)).isChecked());
        now.add(Calendar.HOUR_OF_DAY, -12);
        assertEquals(now.get(Calendar.HOUR_OF_DAY) + ":", text(page, R.id.id_excel_edittext_start_time)
                .substring(0, text(page, R.id.id_excel_edittext_start_time).indexOf(':') + 1));

        // Starting tomorrow and ending today is a backward range. The search is refused with
        // STR_COMMON_10 and the screen stays open.
        pickDate(settings, R.id.id_excel_edittext_start_date, 1);
        pickDate(settings, R.id.id_excel_edittext_end_date, 0);
        settings.findViewById(R.id.id_btn_excel_search_setting_search).performClick();
        assertEquals(settings.getString(R.string.STR_COMMON_10), dialogMessage());

        // With both dates on the same day, the times decide, and 18:00 to 8:00 is refused too. The
        // time field shows minutes unpadded, as "18:0:00", which is the form that TimeRangeTest
        // feeds to FileCommon's check.
        pickDate(settings, R.id.id_excel_edittext_start_date, 0);
        pickTime(settings, R.id.id_excel_edittext_start_time, 18);
        pickTime(settings, R.id.id_excel_edittext_end_time, 8);
        assertEquals("18:0:00", text(page, R.id.id_excel_edittext_start_time));
        settings.findViewById(R.id.id_btn_excel_search_setting_search).performClick();
        assertEquals(settings.getString(R.string.STR_COMMON_10), dialogMessage());
        assertFalse(settings.isFinishing());

        // This is a forward range on line item 1, "Harbour". Choosing a line makes the app fetch
        // that line's places. The place pick must wait until app.getAllPlace holds them, or it
        // would choose from the previous list.
        pickTime(settings, R.id.id_excel_edittext_start_time, 8);
        pickTime(settings, R.id.id_excel_edittext_end_time, 18);
        pick(settings, R.id.id_excel_edittext_path, 1);
        assertEquals("Harbour", text(page, R.id.id_excel_edittext_path));
        waitFor("the line's places", () -> "Pier 1\nPier 2\nCrane Yard\nHarbour Gate".equals(app.getAllPlace()));
        pick(settings, R.id.id_excel_edittext_address, 1);
        pick(settings, R.id.id_excel_edittext_person, 1);
        assertEquals("Li Si", text(page, R.id.id_excel_edittext_person));
        // Searching now finishes the screen with RESULT_OK. returnResult checks that and delivers
        // the result to the menu, which reloads with these conditions and finds one record at Pier
        // 2.
        settings.findViewById(R.id.id_btn_excel_search_setting_search).performClick();
        returnResult(menu, request, settings);

        ListView list = (ListView) menu.findViewById(R.id.id_listview);
        waitFor("the searched records", () -> rows(list) == 1);
        assertEquals("Pier 2", cell(list, 0, "place"));
        assertEquals("Crane light out", cell(list, 0, "case"));
    }

    @Test
    public void aChosenLineIsKeptWhenTheSearchOpensAgain() {
        ListView list = (ListView) menu.findViewById(R.id.id_listview);
        for (int visit = 0; visit < 2; visit++) {
            Intent request = openSearch();
            OTAExcelSearchSetting settings = Robolectric.buildActivity(OTAExcelSearchSetting.class, request)
                    .setup().get();
            if (visit == 0) {
                pick(settings, R.id.id_excel_edittext_path, 1);
            }
            assertEquals("Harbour", text(settings.getWindow().getDecorView(), R.id.id_excel_edittext_path));
            settings.findViewById(R.id.id_btn_excel_search_setting_search).performClick();
            list.setAdapter(null);
            returnResult(menu, request, settings);
            waitFor("the line's records", () -> rows(list) > 0);
            for (int row = 0; row < rows(list); row++) {
                assertEquals("Harbour", cell(list, row, "line"));
            }
        }
    }

    @Test
    public void theListsAreFetchedFirstWhenOneIsMissingAndALineIsRequired() throws Exception {
        app.setAllPath("");
        stopAnswering();
        OTAExcelSearchSetting settings = Robolectric.buildActivity(OTAExcelSearchSetting.class, openSearch())
                .setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress.findViewById(R.id.id_img));
        waitFor("the failed fetch", () -> !progress.isShowing());
        settings.findViewById(R.id.id_btn_excel_search_setting_search).performClick();
        assertEquals(settings.getString(R.string.STR_MAP_05), dialogMessage());
        assertFalse(settings.isFinishing());

        // Pointing the proxy back at the server's port lets the next opening's fetch succeed. The
        // first fetched line fills the field, and the app keeps all four lines joined by newlines.
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        OTAExcelSearchSetting again = Robolectric.buildActivity(OTAExcelSearchSetting.class, openSearch())
                .setup().get();
        waitFor("the fetched lines", () -> "East Ring".equals(text(again.getWindow().getDecorView(),
                R.id.id_excel_edittext_path)));
        assertEquals("East Ring\nHarbour\nWarehouse\nNew Site", app.getAllPath());
    }

    /**
     * Sets the date picker that the button opens to today plus dayOffset days, then confirms. The
     * idle lets the picker's callback write the field before a test reads it.
     */
    private static void pickDate(OTAExcelSearchSetting settings, int button, int dayOffset) {
        settings.findViewById(button).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Works like pickDate, but sets the time picker to the given hour with minute 0.
     */
    private static void pickTime(OTAExcelSearchSetting settings, int button, int hour) {
        settings.findViewById(button).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the given item of the list dialog that the button opens. */
    private static void pick(OTAExcelSearchSetting settings, int button, int item) {
        // The item list is taken as the second child of the dialog's content_layout, so this
        // depends on that dialog's layout. performItemClick taps the row at the given position.
        settings.findViewById(button).performClick();
        ListView items = (ListView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(R.id.content_layout)).getChildAt(1);
        shadowOf(items).performItemClick(item);
    }
}
