/*
 * Tests the map tab with the Baidu map view. Each test starts the server and logs in. openMap
 * reaches the search settings and builds that activity from the captured intent, and search picks
 * a line and a plan window from dialog lists, runs the search and returns to the menu. The tests
 * then inspect the map's overlays: the drawn track, markers styled by check result, and the ground
 * picture. The contact screen's office buttons are also checked. The map field links openMap to
 * overlay, so overlay only works once map has been assigned.
 */
package com.renmetra.e5.map;

import static com.renmetra.e5.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.GroundOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.renmetra.e5.R;
import com.renmetra.e5.component.FileCommon;
import com.renmetra.e5.ota.OTAMainMenu;
import com.renmetra.e5.ota.map.OTAMapSearchSetting;
import com.renmetra.e5.ota.more.OTAContactE5;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    private OTAMainMenu menu;
    /**
     * map stays null until the map tab has been opened, and openMap uses that null to choose which
     * button to press.
     */
    private MapView map;

    @Before
    public void setUp() throws Exception {
        startServer();
        menu = logIn();
    }

    /** Opens the map tab, which opens its search settings, or on the map, its search button. */
    private OTAMapSearchSetting openMap() {
        // The first call opens the map tab through RadioButton2. Later calls find the map already
        // showing and press title_home instead.
        menu.findViewById(map == null ? R.id.RadioButton2 : R.id.title_home).performClick();
        // Idling lets the tab switch and the activity start run before the view and intent are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        map = (MapView) menu.findViewById(R.id.bmapsView);
        Intent search = shadowOf(menu).getNextStartedActivity();
        assertEquals(OTAMapSearchSetting.class.getName(), search.getComponent().getClassName());
        // The settings screen is built from the captured intent, because the test must create that
        // activity itself.
        return Robolectric.buildActivity(OTAMapSearchSetting.class, search).setup().get();
    }

    /** Picks the line and the plan window by their places in the lists, searches and goes back to the map. */
    private void search(OTAMapSearchSetting settings, int line, int plan) {
        pick(R.id.id_map_edittext_line, settings, line);
        // A negative plan index skips choosing a plan window.
        if (plan >= 0) {
            settings.findViewById(R.id.id_map_edittext_plan).performClick();
            // The wait lasts until the plan dialog's list and its times row are shown. pick with
            // button 0 then uses the latest dialog without clicking anything.
            waitFor("the plan windows", () -> ShadowDialog.getLatestDialog().findViewById(R.id.content_layout) != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_ll_plan_times).isShown());
            pick(0, settings, plan);
        }
        settings.findViewById(R.id.id_btn_map_search_setting_search).performClick();
        // The settings screen finishing marks the end of the search, after which control returns
        // to the menu.
        waitFor("the search", settings::isFinishing);
        returnTo(menu);
    }

    private static void pick(int button, OTAMapSearchSetting settings, int item) {
        if (button != 0) {
            settings.findViewById(button).performClick();
        }
        // The selectable list is the second child of the dialog's content_layout.
        ListView items = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.content_layout))
                .getChildAt(1);
        shadowOf(items).performItemClick(item);
    }

    @SuppressWarnings("unchecked")
    private <T> T overlay(Class<T> type) {
        // Returns the first overlay of the given type, or null if there is none. The cast matches
        // because the filter keeps only instances of that type.
        return (T) map.getOverlays().stream().filter(type::isInstance).findFirst().orElse(null);
    }

    /**
     * The resource id is how the tests tell marker kinds apart.
     */
    private static int createdFrom(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void searchNeedsALineAndAForwardRange() {
        OTAMapSearchSetting settings = openMap();
        assertEquals(menu.getString(R.string.STR_MAP_01), text(settings.getWindow().getDecorView(), R.id.title_txt1));
        settings.findViewById(R.id.id_map_edittext_plan).performClick();
        // Choosing a plan, or searching, before a line is picked shows STR_MAP_05 both times.
        assertEquals(settings.getString(R.string.STR_MAP_05), dialogMessage());
        settings.findViewById(R.id.id_btn_map_search_setting_search).performClick();
        assertEquals(settings.getString(R.string.STR_MAP_05), dialogMessage());

        pick(R.id.id_map_edittext_line, settings, 0);
        assertEquals("East Ring", text(settings.getWindow().getDecorView(), R.id.id_map_edittext_line));
        settings.findViewById(R.id.id_map_edittext_start_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A start date of tomorrow is refused with STR_COMMON_10, and the settings screen stays
        // open.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.id_btn_map_search_setting_search).performClick();
        assertEquals(settings.getString(R.string.STR_COMMON_10), dialogMessage());
        assertTrue(!settings.isFinishing());
    }

    @Test
    public void aSearchDrawsTheLineAndStylesAMarkerAPlace() throws Exception {
        search(openMap(), 0, 1);
        GraphicsOverlay line = overlay(GraphicsOverlay.class);
        GeoPoint[] track = line.getAllGraphics().get(0).getGeometry().getPoints();
        assertEquals(24, track.length);
        assertEquals(22582268, track[0].getLatitudeE6(), 1);
        assertEquals(114163724, track[0].getLongitudeE6(), 1);
        assertEquals(track[0].getLatitudeE6(), map.getController().getCenter().getLatitudeE6());
        assertEquals(16, map.getController().getZoom());

        ItemizedOverlay<?> markers = overlay(ItemizedOverlay.class);
        List<? extends OverlayItem> items = markers.getAllItem();
        assertEquals(24, items.size());
        // There is one marker per track point, in the same order, so the last marker sits on the
        // last point.
        assertEquals(track[23].getLatitudeE6(), items.get(23).getPoint().getLatitudeE6());
        assertEquals(R.drawable.mark_alarm, createdFrom(items.get(0).getMarker()));
        assertEquals(R.drawable.mark_qualify, createdFrom(items.get(22).getMarker()));

        // onTap(int) is not public, so reflection calls it. Tapping marker 0 must open a dialog
        // listing the place (STR_004) and the exception (STR_006).
        Method onTap = ItemizedOverlay.class.getDeclaredMethod("onTap", int.class);
        onTap.setAccessible(true);
        onTap.invoke(markers, 0);
        String tapped = dialogMessage();
        assertTrue(tapped, tapped.startsWith(menu.getString(R.string.STR_004) + ":East 01\n"));
        assertTrue(tapped, tapped.contains(menu.getString(R.string.STR_006) + ":Door left open\n"));

        search(openMap(), 1, 1);
        waitFor("the line's map picture", () -> overlay(GroundOverlay.class) != null);
        assertEquals(120, overlay(GroundOverlay.class).getAllGround().get(0).getBitmap().getWidth());
        markers = overlay(ItemizedOverlay.class);
        assertEquals(R.drawable.mark_qualify, createdFrom(markers.getAllItem().get(0).getMarker()));
        assertEquals(R.drawable.mark_alarm, createdFrom(markers.getAllItem().get(1).getMarker()));
        assertEquals(R.drawable.mark_undetected, createdFrom(markers.getAllItem().get(2).getMarker()));
        assertEquals(15, map.getController().getZoom());

        search(openMap(), 1, 1);
        // After a third search, destroying the menu must leave the map with no overlays.
        destroy(menu);
        settle();
        assertTrue(map.getOverlays().isEmpty());
    }

    @Test
    public void offTimeChecksGetTheEarlyOrTheLateMarker() {
        search(openMap(), 2, 0);
        List<? extends OverlayItem> items = overlay(ItemizedOverlay.class).getAllItem();
        assertEquals(R.drawable.mark_qualify, createdFrom(items.get(0).getMarker()));
        assertEquals(R.drawable.mark_early, createdFrom(items.get(1).getMarker()));
        assertEquals(R.drawable.mark_late, createdFrom(items.get(2).getMarker()));
    }

    @Test
    public void aSearchWithoutPlannedChecksSaysSo() {
        search(openMap(), 3, -1);
        assertEquals("", FileCommon.Instance().getMapSearchResultString());
        assertEquals(menu.getString(R.string.STR_MAP_06), ShadowToast.getTextOfLatestToast());
        assertTrue(map.getOverlays().isEmpty());
    }

    @Test
    public void theContactScreensOfficeButtonsShowTheOfficeOnTheMap() {
        // RadioButton4 opens the more tab, where the contact button sits. The office button must
        // finish the contact screen.
        menu.findViewById(R.id.RadioButton4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        menu.findViewById(R.id.btn_contact_e5).performClick();
        OTAContactE5 contact = follow(menu, OTAContactE5.class);
        waitFor("the contact text", () -> contact.findViewById(R.id.id_btn_location_1).isShown());
        contact.findViewById(R.id.id_btn_location_1).performClick();
        assertTrue(contact.isFinishing());
        returnTo(menu);

        // openMap is not used here, so map is read from the menu directly.
        map = (MapView) menu.findViewById(R.id.bmapsView);
        View page = menu.getWindow().getDecorView();
        assertEquals(menu.getString(R.string.STR_MORE_CONTACT_06), text(page, R.id.title_txt1));
        assertEquals(menu.getString(R.string.STR_MORE_CONTACT_02), text(page, R.id.id_txt_map_location));
        assertEquals(22511775, map.getController().getCenter().getLatitudeE6(), 1);
        ItemizedOverlay<?> offices = overlay(ItemizedOverlay.class);
        OverlayItem office = offices.getAllItem().get(0);
        assertEquals(113927201, office.getPoint().getLongitudeE6(), 1);
        menu.findViewById(R.id.id_btn_map_phone).performClick();
        Intent dial = shadowOf(menu).getNextStartedActivity();
        // Other activities may be started before the dialler, so intents are skipped until one
        // carries ACTION_DIAL.
        while (!Intent.ACTION_DIAL.equals(dial.getAction())) {
            dial = shadowOf(menu).getNextStartedActivity();
        }
        assertEquals("tel:" + menu.getString(R.string.STR_MORE_CONTACT_03), dial.getDataString());
    }
}
