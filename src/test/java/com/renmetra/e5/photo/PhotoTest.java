/*
 * Drives the photo screen end to end under Robolectric: it starts the server, logs in and picks
 * the photo tab on the main menu, then checks paging, caching, cell size, the full-screen view and
 * what happens on return. The shared helpers come in through the static TestSupport import. The
 * second test builds both picture adapters over one loaded and one unloaded PictureInfo. It then
 * checks that a cell reused from the loaded picture keeps neither its bitmap nor its tap.
 */
package com.renmetra.e5.photo;

import static com.renmetra.e5.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.renmetra.e5.R;
import com.renmetra.e5.component.ApplicationGlobal;
import com.renmetra.e5.ota.OTAMainMenu;
import com.renmetra.e5.ota.photo.OTAPhotoDetailActivity;
import com.renmetra.e5.ota.photo.PictureAdapter;
import com.renmetra.e5.ota.photo.PictureAdapterSaved;
import com.renmetra.e5.ota.photo.PictureInfo;
import com.renmetra.e5.view.PhotoDetailView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    @Test
    public void photosComeSixAPageFromTheCacheOrTheServerAndOpenFullScreen() throws Exception {
        startServer();
        OTAMainMenu menu = logIn();
        // Each run starts with none of the four pictures in the cache directory.
        for (String name : new String[] { "26CB8305.jpg", "26CB9120.jpg", "26CBA457.jpg", "26CCB336.jpg" }) {
            new File(ApplicationGlobal.androidFileName_, name).delete();
        }
        // Only this picture is cached, as a 30 by 20 JPEG, so a cell 30 wide came from the cache
        // and one 120 wide did not.
        try (FileOutputStream cached = new FileOutputStream(new File(ApplicationGlobal.androidFileName_, "26CB9120.jpg"))) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, cached);
        }

        menu.findViewById(R.id.RadioButton3).performClick();
        // Runs the work that the click posted to the main looper before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        View photos = menu.getWindow().getDecorView();
        assertEquals(menu.getString(R.string.STR_PHOTO_01), text(photos, R.id.title_txt1));
        GridView grid = (GridView) photos.findViewById(R.id.id_gridview_picture);
        // The page holds six items, and cells 0 and 2 have bitmaps that did not come from the
        // 30-pixel cached file.
        waitFor("the first six pictures", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6
                && loadedWidth(grid, 0) == 120 && loadedWidth(grid, 2) == 120);
        assertEquals("2026-12-11 8:30:10", ((PictureInfo) grid.getAdapter().getItem(0)).getTime());
        assertEquals("2026-12-11 10:45:14", ((PictureInfo) grid.getAdapter().getItem(2)).getTime());
        // Cell 1 shows the cached file rather than a download.
        assertEquals(30, loadedWidth(grid, 1));
        // A picture that was fetched is written to the cache directory under its own name.
        assertTrue(new File(ApplicationGlobal.androidFileName_, "26CB8305.jpg").isFile());
        View cell = grid.getAdapter().getView(0, null, grid);
        // A cell is a third of the display width, with integer division: 320 pixels give 106.
        assertEquals(menu.getResources().getDisplayMetrics().widthPixels / 3, cell.findViewById(R.id.itemImage).getLayoutParams().height);
        assertEquals("2026-12-11 8:30:10", text(cell, R.id.id_txt_pic_time));

        // Pulling up loads the next page, which brings the count from 6 to 8.
        pullUp(photos);
        waitFor("the last two pictures", () -> grid.getAdapter().getCount() == 8 && loadedWidth(grid, 7) == 120);
        assertTrue(new File(ApplicationGlobal.androidFileName_, "26CCB336.jpg").isFile());

        View image = grid.getAdapter().getView(7, null, grid).findViewById(R.id.itemImage);
        // A down and an up at the same point, 10 ms apart, make a tap on the image.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        // Robolectric only records the intent, so the detail activity is built from it below.
        Intent detail = shadowOf(menu).getNextStartedActivity();
        assertEquals("26CCB336.jpg", detail.getStringExtra("PictureTotalName"));
        OTAPhotoDetailActivity full = Robolectric.buildActivity(OTAPhotoDetailActivity.class, detail).setup().get();
        // The PhotoDetailView is the second child of the content frame.
        PhotoDetailView shown = (PhotoDetailView) ((android.view.ViewGroup) full.findViewById(android.R.id.content))
                .getChildAt(1);
        // A width of 120 means the full picture is shown, not a placeholder.
        waitFor("the full picture", () -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 120);

        full.onBackPressed();
        assertTrue(full.isFinishing());
        // Taken before returning, so the test can check that leaving the screen recycled the old
        // bitmaps.
        Bitmap shownBefore = ((PictureInfo) grid.getAdapter().getItem(0)).getBitmap();
        returnTo(menu);
        assertTrue(shownBefore.isRecycled());
        // After the return, the first page is reloaded and every cell gets a bitmap again.
        waitFor("the first six pictures again", () -> grid.getAdapter().getCount() == 6
                && IntStream.range(0, 6).allMatch(position -> loadedWidth(grid, position) > 0));
    }

    @Test
    public void aReusedCellShowsAndOpensNothingOfItsFormerPicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PictureInfo loaded = new PictureInfo();
        loaded.setTotalName("26CB8305.jpg");
        loaded.setBitmap(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
        PictureInfo loading = new PictureInfo();
        List<PictureInfo> pictures = Arrays.asList(loaded, loading);
        PictureAdapter grid = new PictureAdapter(activity);
        grid.setPictureInfoList(pictures);
        PictureAdapterSaved list = new PictureAdapterSaved(activity);
        list.setPictureInfoList(pictures);
        for (BaseAdapter adapter : new BaseAdapter[] { grid, list }) {
            // getView(0) makes the loaded cell, and getView(1) gets it back as the view to reuse.
            ImageView image = (ImageView) adapter.getView(1, adapter.getView(0, null, null), null)
                    .findViewById(R.id.itemImage);
            // The reused cell shows the default background, not the former picture's bitmap.
            assertEquals(R.drawable.photo_default_bg, shadowOf(image.getDrawable()).getCreatedFromResId());
            image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
            // Tapping the reused cell starts no activity for the former picture's name.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    /**
     * Gives -1 while a picture has no bitmap, so a wait on a width holds until the bitmap arrives.
     */
    private static int loadedWidth(GridView grid, int position) {
        Bitmap bitmap = ((PictureInfo) grid.getAdapter().getItem(position)).getBitmap();
        return bitmap == null ? -1 : bitmap.getWidth();
    }
}
