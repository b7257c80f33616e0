/*
 * Drives the shelf screen with Robolectric against the stub server from ServerTestBase. Tapping a
 * cover downloads an issue's pages to external storage and opens ViewActivity, a later tap reopens
 * the saved pages with the server stopped, and the cancel button stops a download. Other tests
 * check the landscape logo and call RequestMagazine directly to check how its single and double
 * page lists are built and where pages are written. The shelf reads its covers from the static
 * AppConstant.coverModels list, so openShelf fills that list first.
 */
package com.ixronix.lookatme.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.ixronix.lookatme.R;
import com.ixronix.lookatme.ServerTestBase;
import com.ixronix.lookatme.data.constant.AppConstant;
import com.ixronix.lookatme.http.helpers.RequestMagazine;
import com.ixronix.lookatme.model.CoverModel;
import com.ixronix.lookatme.model.PagerModel;
import com.ixronix.lookatme.utility.Utils;

import it.moondroid.coverflow.components.ui.containers.FeatureCoverFlow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MagazineActivityTest extends ServerTestBase {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Two issues go into the shared cover list before the activity is built; ServerTestBase
     * empties the list around each test.
     */
    private MagazineActivity openShelf() {
        for (String[] issue : new String[][]{{"1001", "January 2026"}, {"1002", "February 2026"}}) {
            CoverModel cover = new CoverModel();
            cover.magazineId = issue[0];
            cover.formattedDate = issue[1];
            cover.magazineUrl = "http://magazine.example/issues/" + issue[0] + "/issue.pdf";
            AppConstant.coverModels.add(cover);
        }
        return Robolectric.buildActivity(MagazineActivity.class).setup().get();
    }

    /**
     * Clicks the cover flow item at a position with no view, using the position as the id.
     */
    private static void tapCover(MagazineActivity shelf, int position) {
        ((FeatureCoverFlow) shelf.findViewById(R.id.coverflow)).performItemClick(null, position, position);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Waits for the started intent, checks that it opens ViewActivity for issue 1001 with its URL
     * and date, and returns its single page list.
     */
    private List<PagerModel> awaitReaderPages(MagazineActivity shelf) throws InterruptedException {
        waitFor(() -> shadowOf(shelf).peekNextStartedActivity() != null);
        Intent reader = shadowOf(shelf).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("1001", reader.getStringExtra("magazine_id"));
        assertEquals("http://magazine.example/issues/1001/issue.pdf", reader.getStringExtra("magazine_url"));
        assertEquals("January 2026", reader.getStringExtra("magazine_f_date"));
        // Three pages give two double entries: page 1 alone, then pages 2 and 3 together.
        assertEquals(2, ((List<?>) reader.getSerializableExtra("magazine_d_list")).size());
        return (List<PagerModel>) reader.getSerializableExtra("magazine_s_list");
    }

    /**
     * Expected path of a page: the file pageNo plus IMAGE_SUFFIX in the date's folder under the
     * app directory.
     */
    private static String page(String date, int pageNo) {
        return Utils.generateSdCardUrl(AppConstant.APP_DIRECTORY + "/" + date, pageNo + AppConstant.IMAGE_SUFFIX);
    }

    @Test
    public void tapDownloadsAnIssueOpensItAndOpensItAgainFromTheSdCard() throws Exception {
        MagazineActivity shelf = openShelf();
        View bottomBar = shelf.findViewById(R.id.lytBottomProgress);
        tapCover(shelf, 0);
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
        // While one download runs, a tap on another cover only shows the wait toast, and a second
        // tap on the same cover shows the downloading toast.
        tapCover(shelf, 1);
        assertEquals(context.getString(R.string.wait_downloading), toast());
        tapCover(shelf, 0);
        assertEquals(context.getString(R.string.downloading), toast());

        List<PagerModel> pages = awaitReaderPages(shelf);
        assertEquals(3, pages.size());
        for (int pageNo = 1; pageNo <= 3; pageNo++) {
            assertEquals(page("January 2026", pageNo), pages.get(pageNo - 1).imagePath);
            assertTrue(new File(page("January 2026", pageNo)).length() > 0);
        }
        assertTrue(Utils.isMagazineDownloaded(context, "1001"));
        // Status 1 marks the cover as downloaded, and the progress bar hides when the download is
        // done.
        assertEquals(1, AppConstant.coverModels.get(0).downloadStatus);
        assertEquals(View.GONE, bottomBar.getVisibility());

        // With the server stopped, the second open can only come from the saved files.
        server.stop();
        tapCover(shelf, 0);
        assertEquals(context.getString(R.string.opening), toast());
        assertEquals(page("January 2026", 2), awaitReaderPages(shelf).get(1).imagePath);
    }

    @Test
    public void cancelStopsTheDownload() throws Exception {
        MagazineActivity shelf = openShelf();
        tapCover(shelf, 1);
        shelf.findViewById(R.id.downloadCancelButton).performClick();
        // The cancelled toast arrives later, so the test waits for it.
        waitFor(() -> context.getString(R.string.downloading_cancelled).equals(toast()));
        assertNull(shadowOf(shelf).getNextStartedActivity());
        // The cover stays at -1, not downloaded, and issue 1002 is not recorded.
        assertEquals(-1, AppConstant.coverModels.get(1).downloadStatus);
        assertFalse(Utils.isMagazineDownloaded(context, "1002"));
        assertEquals(View.GONE, shelf.findViewById(R.id.lytBottomProgress).getVisibility());
    }

    @Test
    public void topLogoHidesInLandscape() {
        RuntimeEnvironment.setQualifiers("+land");
        MagazineActivity shelf = openShelf();
        assertEquals(View.INVISIBLE, shelf.findViewById(R.id.topLogo).getVisibility());
        Configuration portrait = new Configuration(shelf.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        // The test delivers the orientation change by calling onConfigurationChanged directly.
        shelf.onConfigurationChanged(portrait);
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.topLogo).getVisibility());
    }

    /** Runs RequestMagazine on the given pages of the issue "June" and gives its single and double lists. */
    private List<ArrayList<PagerModel>> buildLists(String date, int pages) {
        List<ArrayList<PagerModel>> lists = new ArrayList<>();
        // Each page object is appended with a leading comma and substring(1) drops the first one;
        // for two pages this gives [{page 1},{page 2}].
        StringBuilder json = new StringBuilder();
        for (int pageNo = 1; pageNo <= pages; pageNo++) {
            json.append(",{\"pageNo\":").append(pageNo).append(",\"formattedDate\":\"").append(date)
                    .append("\",\"imagePath\":\"http://magazine.example/issues/1001/1.jpg\"}");
        }
        RequestMagazine request = new RequestMagazine(context);
        request.setMagazineDetails(date);
        // Index 0 of lists gets the single list and index 1 the double list.
        request.setPageLoadListener((singleItemList, doubleItemList) -> lists.addAll(Arrays.asList(singleItemList, doubleItemList)));
        // Both task steps run directly on the test thread, the background step first, then
        // completion, which reports the lists.
        request.onBackgroundTask("[" + json.substring(1) + "]");
        request.onTaskComplete();
        return lists;
    }

    @Test
    public void doubleListPairsPagesAfterTheCoverAndEndsWithTheLastPage() throws Exception {
        List<ArrayList<PagerModel>> lists = buildLists("June", 6);
        assertEquals("4/6", lists.get(0).get(3).pageInfo);
        List<String> doubles = new ArrayList<>();
        for (PagerModel pager : lists.get(1)) {
            doubles.add(pager.isDoubleView ? pager.imagePath1 + " " + pager.imagePath2 + " " + pager.pageInfo
                    : pager.imagePath + " " + pager.pageInfo);
        }
        // The cover page stands alone, the following pages pair up, and an unpaired last page
        // stands alone: 1, 2-3, 4-5, 6.
        assertEquals(Arrays.asList(page("June", 1) + " 1/6", page("June", 2) + " " + page("June", 3) + " 2-3/6",
                page("June", 4) + " " + page("June", 5) + " 4-5/6", page("June", 6) + " 6/6"), doubles);
        // Five pages give 1, 2-3 and 4-5, three entries with no lone last page.
        assertEquals(3, buildLists("May", 5).get(1).size());
    }

    @Test
    public void pageWhoseDateClimbsOutIsNotWritten() {
        // This date has parent-directory steps, so its page path would lead outside the app
        // directory; the test expects no folder to exist there.
        buildLists("../../outside", 1);
        assertFalse(new File(page("../../outside", 1)).getParentFile().exists());
    }
}
