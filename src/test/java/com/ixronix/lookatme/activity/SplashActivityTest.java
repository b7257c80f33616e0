/*
 * Tests the splash screen against the stub server. On a first start it fetches the issue list,
 * saves each cover under COVER_DIRECTORY named by issue id, registers for push messages and opens
 * the shelf; on a later start it reuses saved covers and marks issues already downloaded. Without
 * network it warns and fetches nothing until the activity resumes. The last test feeds malformed
 * input to CoverDataParser.
 */
package com.ixronix.lookatme.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.ixronix.lookatme.R;
import com.ixronix.lookatme.ServerTestBase;
import com.ixronix.lookatme.data.constant.AppConstant;
import com.ixronix.lookatme.data.preference.AppPreference;
import com.ixronix.lookatme.data.preference.PrefKey;
import com.ixronix.lookatme.http.parser.CoverDataParser;
import com.ixronix.lookatme.model.CoverModel;
import com.ixronix.lookatme.utility.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class SplashActivityTest extends ServerTestBase {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Where issue 1001's cover is saved; the file is named by the id.
     */
    private final File savedCover = new File(Utils.generateSdCardUrl(AppConstant.COVER_DIRECTORY, "1001"));

    private Intent awaitNextActivity(SplashActivity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Text of the splash status line.
     */
    private String message(SplashActivity activity) {
        return ((TextView) activity.findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void fetchesAndSavesCoversRegistersForPushAndOpensTheShelf() throws Exception {
        // A leftover cover is added first; ending with two covers shows that the fetch replaces
        // the list rather than adding to it.
        AppConstant.coverModels.add(new CoverModel());
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(context.getString(R.string.first_load), message(activity));

        assertEquals(MagazineActivity.class.getName(), awaitNextActivity(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(2, AppConstant.coverModels.size());
        CoverModel first = AppConstant.coverModels.get(0);
        assertEquals("January 2026", first.formattedDate);
        // The cover URL is rewritten to the local file's path.
        assertEquals(savedCover.getPath(), first.coverImageUrl);
        assertTrue(savedCover.isFile());
        assertNotNull(first.coverBitmap);
        // -1 marks an issue as not downloaded.
        assertEquals(-1, first.downloadStatus);

        AppPreference preference = AppPreference.getInstance(context);
        // Registration is awaited separately through GCM_STATUS, then the stored key must equal
        // the token the server received.
        waitFor(() -> preference.getBoolean(PrefKey.GCM_STATUS, false));
        assertEquals(preference.getString(PrefKey.GCM_KEY), server.getDeviceTokens().get(0));
        assertFalse(preference.getBoolean(PrefKey.IS_FIRST_TIME, true));
    }

    @Test
    public void laterStartReadsSavedCoversAndKnowsDownloadedIssues() throws Exception {
        // Sets up a later start: issue 1002's stub cover is copied as 1001's saved cover, January
        // 2026 gets a folder, 1001 is recorded as downloaded and the first-time flag is cleared.
        File otherCover = new File("stubs/issues/1002/cover.jpg");
        savedCover.getParentFile().mkdirs();
        Files.copy(otherCover.toPath(), savedCover.toPath());
        new File(Utils.generateSdCardUrl(AppConstant.APP_DIRECTORY, "January 2026")).mkdirs();
        Utils.storeDownloadedMagazineId(context, "1001");
        AppPreference.getInstance(context).setBoolean(PrefKey.IS_FIRST_TIME, false);

        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Later starts show the app name instead of the first-load text.
        assertEquals(context.getString(R.string.app_name), message(activity));
        awaitNextActivity(activity);
        assertEquals(1, AppConstant.coverModels.get(0).downloadStatus);
        assertEquals(-1, AppConstant.coverModels.get(1).downloadStatus);
        // The saved cover keeps the copied file's length, so it was read and not fetched again.
        assertEquals(otherCover.length(), savedCover.length());
    }

    @Test
    public void withoutNetworkWarnsSendsNothingAndTriesAgainOnResume() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected state is kept so it can be restored below.
        NetworkInfo connected = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(context.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        // Gives any background work time to start an activity before checking that none was
        // started.
        Thread.sleep(200);
        waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() == null);
        assertTrue(AppConstant.coverModels.isEmpty());
        assertFalse(savedCover.exists());

        shadowOf(manager).setActiveNetworkInfo(connected);
        // Pausing and resuming makes the splash try again now that the network is back.
        controller.pause().resume();
        awaitNextActivity(controller.get());
        assertEquals(2, AppConstant.coverModels.size());
    }

    @Test
    public void coverParserGivesNoIssuesForMalformedInput() {
        CoverDataParser parser = new CoverDataParser();
        assertTrue(parser.getCoverData(null).isEmpty());
        assertTrue(parser.getCoverData("<html>error</html>").isEmpty());
        // One entry missing fields empties the whole result instead of dropping only that entry.
        assertTrue(parser.getCoverData("[{\"magazineId\":\"1\",\"formattedDate\":\"May\",\"coverImageUrl\":\"a\"},"
                + "{\"magazineId\":\"2\"}]").isEmpty());
    }
}
