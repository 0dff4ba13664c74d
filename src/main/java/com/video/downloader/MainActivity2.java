/*
 * Offers the same download, watch and cancel dialog for video file URLs, using a plain WebView in
 * place of the library. shouldOverrideUrlLoading intercepts every navigation: a URL on the CDN
 * host opens the dialog, and any other URL is loaded in place while a progress wheel spins.
 * onPageFinished hides the wheel again. The back key steps through web history before it leaves
 * the activity.
 */
package com.video.downloader;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import pixelapps.video.downloader.R;

public class MainActivity2 extends AppCompatActivity {
    Dialog dialog;
    ProgressWheel progressWheel;
    WebView webView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main2);
        this.webView = (WebView) findViewById(R.id.webView1);
        this.progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView webView, String str) {
            }

            @Override
            public void onPageFinished(WebView webView, String str) {
                // Hides the wheel that shouldOverrideUrlLoading shows for each navigation loaded
                // in place; its state before the first load comes from the layout.
                MainActivity2.this.progressWheel.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                Log.d("URL URL", str + " ");
                // Video CDN links open the download dialog, other pages load in place
                if (str.contains("fbcdn.net") && !str.contains("mbasic.facebook.com")) {
                    MainActivity2.this.showDownloadDialog(str);
                } else {
                    webView.loadUrl(str);
                    MainActivity2.this.progressWheel.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
        // JavaScript is enabled before the first load, so the start page already runs with it.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.loadUrl("http://mbasic.facebook.com/");
    }

    @Override
    public void onBackPressed() {
        // While there is history the back key returns to the previous page; only on the first page
        // does it close the activity.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Offers download, watch or cancel for the video URL str, and is ignored while a dialog is
     * already open.
     */
    public void showDownloadDialog(final String str) {
        if (this.dialog == null) {
            this.dialog = new Dialog(this);
            this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.dialog.setContentView(R.layout.dialog);
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The back key still cancels the dialog, and the cancel listener clears the field so
            // that the next video link can open a new dialog.
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    MainActivity2.this.dialog = null;
                }
            });
            TextView textView2 = (TextView) this.dialog.findViewById(R.id.downloadbutton);
            TextView textView3 = (TextView) this.dialog.findViewById(R.id.watchbutton);
            TextView textView4 = (TextView) this.dialog.findViewById(R.id.cancelbutton);
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MainActivity2.this.dialog.isShowing()) {
                        MainActivity2.this.dialog.dismiss();
                    }
                    MainActivity2.this.dialog = null;
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(str));
                    // Uses the same fb_video_ plus milliseconds naming as MainActivity, so
                    // DownloadsActivity lists these files too.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "fb_video_" + System.currentTimeMillis());
                    // Lets the media scanner index the finished file, and the notification stays
                    // up after it completes.
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    ((DownloadManager) MainActivity2.this.getSystemService("download")).enqueue(request);
                }
            });
            textView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MainActivity2.this.dialog.isShowing()) {
                        MainActivity2.this.dialog.dismiss();
                    }
                    MainActivity2.this.dialog = null;
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Prefer Chrome, fall back to any viewer
                    intent.setPackage("com.android.chrome");
                    // Tries the set package first; if that throws, the package is cleared and any
                    // app able to view the URL is used.
                    try {
                        MainActivity2.this.startActivity(intent);
                    } catch (Exception e) {
                        intent.setPackage(null);
                        MainActivity2.this.startActivity(intent);
                    }
                }
            });
            textView4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MainActivity2.this.dialog.isShowing()) {
                        MainActivity2.this.dialog.dismiss();
                    }
                    // Clearing the field after a cancel lets the guard open a fresh dialog for the
                    // next link.
                    MainActivity2.this.dialog = null;
                }
            });
            this.dialog.show();
        }
    }
}
