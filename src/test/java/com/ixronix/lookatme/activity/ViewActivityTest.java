/*
 * Tests the reader screen with Robolectric, starting it from a hand-built intent whose pages are
 * the stub issue's local images, so no server runs. The tests check that the pager and thumbnail
 * strip follow each other, that a page tap toggles the strip, that landscape uses the double list,
 * and what the share and download menu items send. The last test feeds synthetic touch events to
 * TouchImageView to check that a pinch zooms without clicking and that a tap clicks.
 */
package com.ixronix.lookatme.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixronix.lookatme.R;
import com.ixronix.lookatme.data.constant.AppConstant;
import com.ixronix.lookatme.model.PagerModel;
import com.ixronix.lookatme.utility.Utils;
import com.ixronix.lookatme.view.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Runs without ServerTestBase, since every page is a local file.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static String page(int pageNo) {
        return new File("stubs/issues/1001/" + pageNo + ".jpg").getAbsolutePath();
    }

    /**
     * Builds three single pages labelled n/3 and a double list of page 1, then pages 2 and 3;
     * visible() lays the views out so the strip has children to inspect.
     */
    private ViewActivity openReader() {
        ArrayList<PagerModel> singles = new ArrayList<>();
        for (int pageNo = 1; pageNo <= 3; pageNo++) {
            singles.add(new PagerModel(page(pageNo), pageNo + "/3"));
        }
        ArrayList<PagerModel> doubles = new ArrayList<>();
        doubles.add(new PagerModel(page(1), "1/3"));
        doubles.add(new PagerModel(page(2), page(3), "2-3/3"));
        Intent intent = new Intent(context, ViewActivity.class)
                .putExtra("magazine_s_list", singles).putExtra("magazine_d_list", doubles)
                .putExtra("magazine_id", "1001").putExtra("magazine_f_date", "January 2026")
                .putExtra("magazine_url", "http://magazine.example/issues/1001/issue.pdf");
        return Robolectric.buildActivity(ViewActivity.class, intent).setup().visible().get();
    }

    @Test
    public void thumbnailsAndPagesMoveTogetherAndAPageTapTogglesTheStrip() {
        ViewActivity reader = openReader();
        ViewPager pager = (ViewPager) reader.findViewById(R.id.viewPager);
        ViewGroup thumbnails = (ViewGroup) reader.findViewById(R.id.thumbnailView);
        assertEquals("January 2026", reader.getTitle());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, thumbnails.getChildCount());
        // A background marks the selected thumbnail, so the first one starts selected.
        assertNotNull(thumbnails.getChildAt(0).getBackground());

        // A thumbnail click moves the pager, and the highlight moves with it.
        thumbnails.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertNull(thumbnails.getChildAt(0).getBackground());
        assertNotNull(thumbnails.getChildAt(2).getBackground());

        // Moving the pager directly moves the highlight too.
        pager.setCurrentItem(1);
        assertNotNull(thumbnails.getChildAt(1).getBackground());

        // findViewById gives the first page's image; each click hides or shows the strip.
        pager.findViewById(R.id.largeImageView).performClick();
        assertEquals(View.GONE, thumbnails.getVisibility());
        pager.findViewById(R.id.largeImageView).performClick();
        assertEquals(View.VISIBLE, thumbnails.getVisibility());
    }

    @Test
    public void landscapeShowsTheDoublePages() {
        RuntimeEnvironment.setQualifiers("+land");
        ViewActivity reader = openReader();
        ViewGroup thumbnails = (ViewGroup) reader.findViewById(R.id.thumbnailView);
        // Landscape uses the two-entry double list, and the double layouts appear in both the
        // pager and the strip.
        assertEquals(2, ((ViewPager) reader.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertNotNull(reader.findViewById(R.id.largeImageView1));
        assertNotNull(thumbnails.getChildAt(0).findViewById(R.id.imageView));
        assertNotNull(thumbnails.getChildAt(1).findViewById(R.id.imageView2));
    }

    @Test
    public void menuSharesTheIssueAndDownloadsItsPdf() {
        ViewActivity reader = openReader();
        shadowOf(reader).clickMenuItem(R.id.action_share);
        // The share intent arrives wrapped in a chooser, as its EXTRA_INTENT.
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(AppConstant.SHARED_TEXT + "1001", share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(reader).clickMenuItem(R.id.action_download);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("http://magazine.example/issues/1001/issue.pdf", request.getUri().toString());
        // The title is the prefix, date and suffix joined by spaces, and the file sits in the app
        // directory, named from the prefix, date and suffix.
        assertEquals("Look@Me January 2026 (pdf)", request.getTitle().toString());
        assertEquals(new File(Utils.generateSdCardUrl("Look@Me", "Look@Me_January 2026.pdf")).getPath(),
                request.getDestination().getPath());
    }

    /**
     * Builds an event with one pointer per x value, with ids from 0 and every pointer at y 200.
     */
    private static MotionEvent touch(int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 200;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Reads the horizontal scale from the image matrix.
     */
    private static float scale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void pinchZoomsAPageAndATapStillClicks() {
        TouchImageView image = new TouchImageView(context, null);
        // A 100 by 100 bitmap in a 400 by 400 view gives the matrix a starting scale to compare
        // against.
        image.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        image.layout(0, 0, 400, 400);
        int[] clicks = {0};
        image.setOnClickListener(view -> clicks[0]++);
        Matrix before = new Matrix(image.getImageMatrix());

        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 150));
        // The second finger goes down as pointer index 1, shifted into the action's index bits.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 250));
        // The fingers spread from 100 pixels apart to 200, then to 300.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 300));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 350));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 350));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50));
        // The test expects the pinch to end at 1.5 times the starting scale, with no click.
        assertEquals(scale(before) * 1.5f, scale(image.getImageMatrix()), 0.01f);
        assertEquals(0, clicks[0]);

        // A plain down and up at one point counts as one click.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 150));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 150));
        assertEquals(1, clicks[0]);
    }
}
