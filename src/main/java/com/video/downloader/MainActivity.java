/*
 * Hosts a browser on the mobile site through the AdvancedWebView library and watches each page
 * load for video file URLs on the site's CDN host. When a URL matches, it shows a dialog that
 * offers to download the file with the system DownloadManager into the public Downloads folder, to
 * open it in an external app, or to cancel. The activity forwards its results, back presses and
 * lifecycle events to the web view so the library can react to them.
 */
package com.video.downloader;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.widget.TextView;

import im.delight.android.webview.AdvancedWebView;

import pixelapps.video.downloader.R;

public class MainActivity extends AppCompatActivity implements AdvancedWebView.Listener {
    Dialog dialog;
    private AdvancedWebView webView;

    @Override
    public void onPageFinished(String url) {
    }

    /**
     * Called as each page starts to load. A URL on the CDN host that is not the site's own page is
     * treated as a video file and offered in the dialog; while a dialog is open, further matches
     * are ignored.
     */
    @Override
    public void onPageStarted(String str, Bitmap bitmap) {
        Log.d("URL URL", str + " ");
        // Video CDN links open the download dialog
        if (str.contains("fbcdn.net") && !str.contains("mbasic.facebook.com")) {
            showDownloadDialog(str);
        }
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
    }

    @Override
    public void onExternalPageRequest(String url) {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        this.webView = (AdvancedWebView) findViewById(R.id.webview);
        this.webView.setListener(this, this);
        this.webView.loadUrl("http://mbasic.facebook.com/");
        // Downloads started by the web view itself are handed to whichever app handles the URL
        // instead of being saved here.
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String str, String str2, String str3, String str4, long j) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(str));
                MainActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Shows the download, watch and cancel dialog for the video URL str unless one is already
     * open. Every way out of the dialog clears the field so that the next match can show it.
     */
    public void showDownloadDialog(final String str) {
        if (this.dialog == null) {
            this.dialog = new Dialog(this);
            this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.dialog.setContentView(R.layout.dialog);
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    MainActivity.this.dialog = null;
                }
            });
            TextView textView2 = (TextView) this.dialog.findViewById(R.id.downloadbutton);
            TextView textView3 = (TextView) this.dialog.findViewById(R.id.watchbutton);
            TextView textView4 = (TextView) this.dialog.findViewById(R.id.cancelbutton);
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MainActivity.this.dialog.isShowing()) {
                        MainActivity.this.dialog.dismiss();
                    }
                    MainActivity.this.dialog = null;
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(str));
                    // The file is named fb_video_ plus the current time in milliseconds, which
                    // keeps names distinct and matches the prefix that DownloadsActivity filters
                    // on; a download at 1500000000000 ms is saved as fb_video_1500000000000.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "fb_video_" + System.currentTimeMillis());
                    // Lets the media scanner index the finished file so that it gets the media
                    // store row the delete in DownloadsActivity later removes.
                    request.allowScanningByMediaScanner();
                    // The system notification stays visible while the download runs and after it
                    // completes.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    ((DownloadManager) MainActivity.this.getSystemService("download")).enqueue(request);
                }
            });
            textView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MainActivity.this.dialog.isShowing()) {
                        MainActivity.this.dialog.dismiss();
                    }
                    MainActivity.this.dialog = null;
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
                    // The viewer is started in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Prefer Chrome, fall back to any viewer
                    intent.setPackage("com.android.chrome");
                    // If starting the set package throws, for example when no matching app is
                    // installed, the package is cleared and the system picks any app that can view
                    // the URL.
                    try {
                        MainActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        intent.setPackage(null);
                        MainActivity.this.startActivity(intent);
                    }
                }
            });
            textView4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MainActivity.this.dialog.isShowing()) {
                        MainActivity.this.dialog.dismiss();
                    }
                    MainActivity.this.dialog = null;
                }
            });
            this.dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Passed on so that the web view library can handle results from activities it launched.
        this.webView.onActivityResult(i, i2, intent);
    }

    @Override
    public void onBackPressed() {
        // The library returns false when it has gone back a page itself, so the activity closes
        // only when there is no page left to go back to.
        if (this.webView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is notified before the activity's own teardown, and in onResume only after
        // the activity has resumed.
        this.webView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        this.webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.webView.onResume();
    }
}
