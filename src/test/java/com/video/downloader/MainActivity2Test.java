/*
 * Checks MainActivity2 under Robolectric by calling the WebViewClient it installs directly.
 * Ordinary pages load inside the WebView behind a progress wheel, while a video URL is caught and
 * opens a dialog with download, watch and cancel buttons. start builds a new activity for each
 * test, and openVideo feeds VIDEO to shouldOverrideUrlLoading and returns the dialog that appears.
 * The other tests press its buttons and inspect the DownloadManager requests, the started intents
 * and back handling.
 */
package com.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import pixelapps.video.downloader.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {
    /**
     * The query string lets the tests check that the URL reaches the download request and the view
     * intent unchanged.
     */
    static final String VIDEO = "https://video.xx.fbcdn.net/v/clip.mp4?token=1";
    MainActivity2 activity;
    WebViewClient client;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // The shadow records what setWebViewClient received, so the tests can call the client
        // without loading real pages.
        client = shadowOf(activity.webView).getWebViewClient();
    }

    Dialog openVideo() {
        // A true return means the client handled the URL itself; for a video it is expected to
        // show a dialog and not load the page.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, VIDEO));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void browsesInPlaceAndCatchesVideoLinks() {
        assertEquals("http://mbasic.facebook.com/", shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());

        // Though its query names fbcdn.net, this page is expected to load in the WebView and open
        // no dialog.
        String page = "http://mbasic.facebook.com/photo.php?src=scontent.fbcdn.net";
        // It still returns true, and getLastLoadedUrl changes, so the client itself calls loadUrl
        // for ordinary pages.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, page));
        assertEquals(page, shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.progressWheel.getVisibility());
        client.onPageFinished(activity.webView, page);
        assertEquals(View.GONE, activity.progressWheel.getVisibility());
        assertEquals(null, ShadowDialog.getLatestDialog());

        assertTrue(openVideo().isShowing());
    }

    @Test
    public void backGoesBackInHistoryElseLeaves() {
        // setCanGoBack fakes the history: when it is true, back calls goBack once and the activity
        // stays open; when it is false, back finishes the activity.
        shadowOf(activity.webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(activity.webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadEnqueuesOneRequest() {
        Dialog dialog = openVideo();
        dialog.findViewById(R.id.downloadbutton).performClick();
        assertFalse(dialog.isShowing());
        // "download" is the value of Context.DOWNLOAD_SERVICE.
        ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService("download"));
        assertEquals(1, manager.getRequestCount());
        DownloadManager.Request request = manager.getRequest(0);
        assertEquals(VIDEO, shadowOf(request).getUri().toString());
        String path = shadowOf(request).getDestination().getPath();
        // Only the folder and the fb_video_ prefix are fixed, and they match the names
        // DownloadsActivityTest expects to see listed, so only that prefix is checked.
        assertTrue(path, path.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/fb_video_"));
        // With this visibility the system notification is shown while the file downloads and stays
        // after it completes.
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, shadowOf(request).getNotificationVisibility());
    }

    @Test
    public void watchOpensTheUrlInChrome() {
        Dialog dialog = openVideo();
        dialog.findViewById(R.id.watchbutton).performClick();
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(VIDEO, intent.getDataString());
        // The package restricts the intent to Chrome, and the NEW_TASK flag must also be set.
        assertEquals("com.android.chrome", intent.getPackage());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void watchFallsBackToAnyViewerWithoutChrome() {
        ComponentName viewer = new ComponentName("org.viewer", "org.viewer.Player");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        // With checkActivities on, starting an intent that no activity resolves throws. The Chrome
        // intent therefore fails here, and the watch button must retry with no package so that the
        // registered https viewer can take it.
        shadowOf(activity.getApplication()).checkActivities(true);

        openVideo().findViewById(R.id.watchbutton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VIDEO, intent.getDataString());
        assertEquals(null, intent.getPackage());
    }

    @Test
    public void cancelClosesAndOnlyOneDialogAtATime() {
        Dialog dialog = openVideo();
        // Opening a video link while a dialog is already showing must return that same dialog and
        // never stack a second one.
        assertSame(dialog, openVideo());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        dialog.findViewById(R.id.cancelbutton).performClick();
        assertFalse(dialog.isShowing());
        Dialog next = openVideo();
        assertNotSame(dialog, next);
        assertTrue(next.isShowing());
        next.onBackPressed();
        // Back cancels the dialog, and idling runs the cancel message it posts. A later link must
        // then open a new dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(next.isShowing());
        assertTrue(openVideo().isShowing());
    }
}
