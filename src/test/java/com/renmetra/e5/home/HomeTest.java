/*
 * Checks the home tab after login. The missed-check counter must equal the count over every line,
 * and the data-error counter must read 23. The three-picture carousel must swap in downloaded
 * 120-pixel bitmaps that are also saved as files, and its page dots must cycle round, including on
 * a second main menu.
 */
package com.renmetra.e5.home;

import static com.renmetra.e5.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.renmetra.e5.R;
import com.renmetra.e5.component.ApplicationGlobal;
import com.renmetra.e5.ota.OTAMainMenu;
import com.renmetra.e5.view.CVPageControlView;
import com.renmetra.e5.view.CVScrollLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @Test
    public void homeTabShowsTodaysCountsAndTurnsTheDownloadedPictures() {
        OTAMainMenu menu = logIn();
        View home = menu.getWindow().getDecorView();
        ApplicationGlobal app = (ApplicationGlobal) menu.getApplication();

        // getAllPath holds the line names separated by newlines. A count of at least 25 means the
        // missed list fills more than one 20-row page.
        int missed = missedSoFar(app.getAllPath().split("\n"));
        assertTrue(missed >= 25);
        String expected = String.valueOf(missed);
        waitFor("the missed-check count", () -> expected.equals(text(home, R.id.id_txt_lost_count)));
        waitFor("the data-error count", () -> "23".equals(text(home, R.id.id_txt_exception_count)));

        CVScrollLayout carousel = (CVScrollLayout) home.findViewById(R.id.scrollControl);
        assertEquals(3, carousel.getChildCount());
        // The third picture counts as downloaded only when it holds a bitmap exactly 120 pixels
        // wide.
        waitFor("the downloaded pictures", () -> ((ImageView) carousel.getChildAt(2)).getDrawable()
                instanceof BitmapDrawable && ((BitmapDrawable) ((ImageView) carousel.getChildAt(2))
                .getDrawable()).getBitmap().getWidth() == 120);
        assertEquals(3, app.getHomeImageNameList().size());
        for (String name : app.getHomeImageNameList()) {
            // Each listed picture name must be a file in the androidFileName_ directory.
            assertTrue(new File(ApplicationGlobal.androidFileName_, name).isFile());
        }

        CVPageControlView dots = (CVPageControlView) home.findViewById(R.id.pageControl);
        List<Integer> shown = new ArrayList<Integer>();
        // Three seconds of idle time let the carousel turn before the dots are sampled.
        idleFor(3000);
        // Each poll records the focused dot. The wait ends once a 0 appears after the first 2,
        // which means the carousel reached its last page and wrapped round. For example, with
        // shown = [0,1,2,0], indexOf(2) is 2 and the sublist [2,0] contains 0.
        waitFor("the carousel to come round", () -> {
            shown.add(focusedDot(dots));
            int last = shown.indexOf(2);
            return last >= 0 && shown.subList(last, shown.size()).contains(0);
        });

        // A second logIn builds a new main menu, and its carousel must also leave dot 0.
        CVPageControlView nextDots = (CVPageControlView) logIn().findViewById(R.id.pageControl);
        waitFor("the next main menu's carousel to turn", () -> focusedDot(nextDots) > 0);
    }

    /**
     * Returns the index of the first dot whose drawable was built from page_indicator_focused, or
     * -1 if no dot was.
     */
    private static int focusedDot(CVPageControlView dots) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId()
                    == R.drawable.page_indicator_focused) {
                return i;
            }
        }
        return -1;
    }
}
