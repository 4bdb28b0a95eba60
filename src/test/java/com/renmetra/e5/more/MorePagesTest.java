/*
 * Tests the pages behind the main menu's more tab. setUp starts the server, marks the user as
 * registered, logs in and opens the tab. Each test opens one row through open and follows it to
 * its screen. The about text is checked in English and in Chinese, together with the error shown
 * when the server stops answering. Further tests check the product grid's pictures and links, the
 * contact picture and both offices, the share sheet's log entry and the technical support page.
 */
package com.renmetra.e5.more;

import static com.renmetra.e5.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.renmetra.e5.R;
import com.renmetra.e5.ota.OTAMainMenu;
import com.renmetra.e5.ota.more.OTAAbout;
import com.renmetra.e5.ota.more.OTAContactE5;
import com.renmetra.e5.ota.more.OTAMoreProduct;
import com.renmetra.e5.ota.more.OTATechnicalSupport;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MorePagesTest {
    private OTAMainMenu menu;

    @Before
    public void setUp() throws Exception {
        startServer();
        // a user whose mobile is registered, so that a Chinese locale asks for no texted code
        RuntimeEnvironment.getApplication().getSharedPreferences("ota.login.OTALogin", 0).edit()
                .putBoolean("register", true).commit();
        menu = logIn();
        menu.findViewById(R.id.RadioButton4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The title must show the more tab's heading before any test runs.
        assertEquals(menu.getString(R.string.STR_MORE_01), text(menu.getWindow().getDecorView(), R.id.title_txt1));
    }

    /**
     * Clicks a row on the more tab and returns the screen that the click started.
     */
    private <T extends android.app.Activity> T open(int row, Class<T> screen) {
        menu.findViewById(row).performClick();
        return follow(menu, screen);
    }

    /**
     * A picture counts as loaded only when it is a bitmap exactly 120 pixels wide.
     */
    private static boolean showsPicture(ImageView image) {
        return image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 120;
    }

    @Test
    public void aboutShowsTheEnglishText() {
        OTAAbout about = open(R.id.btn_about, OTAAbout.class);
        waitFor("the about text", () -> text(about.getWindow().getDecorView(), R.id.textView_about)
                .startsWith("Patrol Check shows the patrol records"));
        about.findViewById(R.id.title_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh")
    public void aboutShowsTheChineseTextOrSaysTheServerDidNotAnswer() throws Exception {
        OTAAbout about = open(R.id.btn_about, OTAAbout.class);
        waitFor("the about text", () -> text(about.getWindow().getDecorView(), R.id.textView_about)
                .startsWith("巡检系统"));
        // Port 0 gets a free port whose socket accepts connections but never answers, and
        // http.proxyPort is pointed at it. The about screen opened meanwhile is closed before any
        // answer comes, and the socket closes on leaving the try block.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            OTAAbout closed = open(R.id.btn_about, OTAAbout.class);
            closed.findViewById(R.id.title_back).performClick();
        }
        settle();
        // Closing the screen before its answer arrives must show no dialog.
        assertEquals(null, dialogMessage());
        stopAnswering();
        OTAAbout failed = open(R.id.btn_about, OTAAbout.class);
        // Once the server stops answering, opening the page must show STR_COMMON_11.
        waitFor("the failure", () -> failed.getString(R.string.STR_COMMON_11).equals(dialogMessage()));
    }

    @Test
    public void productsShowTheirPicturesAndOpenTheirLinks() {
        OTAMoreProduct products = open(R.id.btn_more_product, OTAMoreProduct.class);
        GridView grid = (GridView) products.findViewById(R.id.gridView1);
        int width = products.getResources().getDisplayMetrics().widthPixels;
        waitFor("the products", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        // getView builds a fresh cell on each poll, so the wait sees the current state of the
        // third product's picture.
        waitFor("the product pictures", () -> showsPicture((ImageView) grid.getAdapter().getView(2, null, grid)
                .findViewById(R.id.imageView1)));
        View cell = grid.getAdapter().getView(1, null, grid);
        // Each cell's picture is half the screen width tall.
        assertEquals(width / 2, cell.findViewById(R.id.imageView1).getLayoutParams().height);
        cell.findViewById(R.id.button1).performClick();
        Intent link = shadowOf(products).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.example.com/en/products/button", link.getDataString());
    }

    @Test
    public void contactShowsItsPictureAndBothOffices() {
        OTAContactE5 contact = open(R.id.btn_contact_e5, OTAContactE5.class);
        View page = contact.getWindow().getDecorView();
        waitFor("the contact picture", () -> showsPicture((ImageView) contact.findViewById(R.id.id_contact_image)));
        waitFor("the contact text", () -> contact.findViewById(R.id.id_contact_linear2).isShown());
        assertTrue(text(page, R.id.id_txt_contact_1).startsWith("Shenzhen office"));
        assertTrue(text(page, R.id.id_txt_contact_2).startsWith("Beijing office"));
    }

    @Test
    public void shareOpensTheShareSheetAndSupportItsPage() {
        ShadowLog.clear();
        menu.findViewById(R.id.btn_share).performClick();
        // The share button only logs a one-key share of the app name with STR_MORE_SHARE_04, and
        // it starts no activity.
        assertTrue(ShadowLog.getLogsForTag("ShareSDK").stream().anyMatch(log -> log.msg.equals(
                "OnekeyShare: title=" + menu.getString(R.string.app_name) + " text="
                        + menu.getString(R.string.STR_MORE_SHARE_04))));
        assertEquals(null, shadowOf(menu).getNextStartedActivity());

        OTATechnicalSupport support = open(R.id.btn_technical_support, OTATechnicalSupport.class);
        View page = support.getWindow().getDecorView();
        assertEquals(menu.getString(R.string.STR_MORE_07), text(page, R.id.title_txt1));
        support.findViewById(R.id.title_back).performClick();
        assertTrue(support.isFinishing());
    }
}
