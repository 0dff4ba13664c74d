/*
 * Walks MainActivity through one flow under Robolectric. It starts on the mobile Facebook page and
 * ignores an ordinary page start. A page start for a video URL shows a dialog whose download
 * button enqueues one DownloadManager request for that URL. The test then checks that a dialog
 * closed by back does not stop the next one from showing, and that back with no history finishes
 * the activity.
 */
package com.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import pixelapps.video.downloader.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void videoPageOpensTheDialogAndDownloads() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("http://mbasic.facebook.com/", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // Unlike MainActivity2, this activity reacts in onPageStarted, so the URLs are fed through
        // that callback.
        client.onPageStarted(webView, "http://mbasic.facebook.com/home.php", null);
        assertEquals(null, ShadowDialog.getLatestDialog());
        String video = "https://video.xx.fbcdn.net/v/clip.mp4";
        client.onPageStarted(webView, video, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.downloadbutton).performClick();
        assertFalse(dialog.isShowing());
        ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService("download"));
        assertEquals(1, manager.getRequestCount());
        assertEquals(video, shadowOf(manager.getRequest(0)).getUri().toString());
        // A video start after the download opens another dialog. It is closed by back, and the
        // looper is idled so its cancel message runs. The next video start must then show a dialog
        // again.
        client.onPageStarted(webView, video, null);
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        client.onPageStarted(webView, video, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
