/*
 * Lists the videos this app has saved in the public Downloads folder and lets the user play or
 * delete each one, with a native ad below the list. onCreate fills the list through loadVideos,
 * which rebuilds downloadPaths and gives it to a new VideoAdapter. Each row calls back into the
 * activity, either opening the file in an external player or opening the delete dialog. A
 * confirmed delete removes the file and its media store row, then calls loadVideos again so the
 * list matches the folder.
 */
package com.video.downloader;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.util.ArrayList;

import pixelapps.video.downloader.R;

public class DownloadsActivity extends AppCompatActivity {
    /**
     * Paths of the listed files. The adapter holds this same list object, so clearing it in
     * loadVideos also empties the adapter's data before a new adapter replaces it.
     */
    ArrayList<String> downloadPaths = new ArrayList<>();
    /**
     * Set only while the delete dialog is open. showDeleteDialog checks it so that a second tap
     * cannot stack another dialog.
     */
    Dialog dialog;
    ListView listView;
    VideoAdapter adapter;

    /**
     * Keeps a row's child views in the row's tag so that recycled rows skip the findViewById
     * lookups.
     */
    static class ViewHolder {
        ImageView deleteView;
        TextView nameView;
        ImageView thumbnailView;

        ViewHolder() {
        }
    }

    /**
     * Binds each file path to a row showing a thumbnail, the file name and a delete icon.
     */
    public class VideoAdapter extends ArrayAdapter<String> {
        Context context;
        LayoutInflater inflater;
        /**
         * The constructor replaces this with the list passed in, so getCount and getView read the
         * activity's own list rather than a separate one.
         */
        ArrayList<String> items = new ArrayList<>();

        public VideoAdapter(Context context, int i, ArrayList<String> arrayList) {
            super(context, i, arrayList);
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.items = arrayList;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the id; rows have no stable id because the list is rebuilt on
            // every reload.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final ViewHolder viewHolder;
            // A null view means there is no recycled row, so a new one is inflated and given a
            // holder; otherwise the holder stored in its tag is reused.
            if (view == null) {
                view = this.inflater.inflate(R.layout.list_item_video, null);
                viewHolder = new ViewHolder();
                viewHolder.thumbnailView = (ImageView) view.findViewById(R.id.thumbnailImageView);
                viewHolder.nameView = (TextView) view.findViewById(R.id.nameTextView);
                viewHolder.deleteView = (ImageView) view.findViewById(R.id.deleteImageview);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Final so that the click listeners set below capture this row's path; they are set
            // again on every bind, so a recycled row always acts on its current path.
            final String str = this.items.get(i);
            try {
                // Glide loads a thumbnail from the local file path. Any exception while binding is
                // only logged, and the row still gets its click handlers.
                Glide.with(DownloadsActivity.this).load(str).into(viewHolder.thumbnailView);
                // Only the last path segment is shown, e.g.
                // /storage/emulated/0/Download/fb_video_1500 is displayed as fb_video_1500.
                viewHolder.nameView.setText(new File(str).getName());
                viewHolder.thumbnailView.setColorFilter(DownloadsActivity.this.getResources().getColor(R.color.transblack));
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DownloadsActivity.this.showDeleteDialog(str);
                }
            });
            // Tapping anywhere else on the row opens the file in whichever app handles video.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
                    intent.setDataAndType(Uri.parse("file://" + str), "video/*");
                    DownloadsActivity.this.startActivityForResult(intent, 7);
                }
            });
            return view;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before listView is looked up, and loadVideos needs listView to be
        // non-null.
        setContentView(R.layout.activity_downloads);
        this.listView = (ListView) findViewById(R.id.listview);
        loadVideos();
        loadAd();
    }

    /**
     * Builds and shows a delete confirmation for the file at str, or does nothing while a dialog
     * is already open.
     */
    public void showDeleteDialog(final String str) {
        if (this.dialog == null) {
            this.dialog = new Dialog(this);
            this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.dialog.setContentView(R.layout.dialog_videodelete);
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Outside taps do not close the dialog, but the back key still cancels it, and the
            // cancel listener clears the field so that the next call can build a new dialog.
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    DownloadsActivity.this.dialog = null;
                }
            });
            TextView textView2 = (TextView) this.dialog.findViewById(R.id.yesbutton);
            TextView textView3 = (TextView) this.dialog.findViewById(R.id.cancelbutton);
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each button dismisses the dialog and clears the field first, so the guard in
                    // showDeleteDialog lets the next dialog open.
                    if (DownloadsActivity.this.dialog.isShowing()) {
                        DownloadsActivity.this.dialog.dismiss();
                    }
                    DownloadsActivity.this.dialog = null;
                    File file = new File(str);
                    // The media store row is removed only when the file delete succeeds; a failed
                    // delete leaves both in place, and the reload shows the file again.
                    if (file.delete()) {
                        // Remove the deleted file's entry from the media store
                        try {
                            // Deletes the row whose _data column equals this path, so media apps
                            // stop listing the removed video.
                            DownloadsActivity.this.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{file.getPath()});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs whether or not the delete worked and rebuilds the list from the folder.
                    DownloadsActivity.this.loadVideos();
                }
            });
            textView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DownloadsActivity.this.dialog.isShowing()) {
                        DownloadsActivity.this.dialog.dismiss();
                    }
                    DownloadsActivity.this.dialog = null;
                }
            });
            this.dialog.show();
        }
    }

    // Lists the videos saved by this app in the public Downloads folder
    public void loadVideos() {
        // Cleared first so that repeated calls do not duplicate entries.
        this.downloadPaths.clear();
        // listFiles returns null when the folder is missing or unreadable; the list is then left
        // empty.
        File[] listFiles = new File(Environment.getExternalStoragePublicDirectory("Download").getAbsolutePath()).listFiles();
        if (listFiles != null) {
            for (int i = 0; i < listFiles.length; i++) {
                File file = listFiles[i];
                // Only plain files with the fb_video_ prefix are listed, which is the name the
                // download dialogs give new files. Directories and other downloads are skipped,
                // but every entry is logged.
                if (!file.isDirectory() && file.getName().startsWith("fb_video_")) {
                    this.downloadPaths.add(file.getPath());
                }
                Log.d("333", file.getPath());
            }
        }
        // Each reload attaches a new adapter instead of notifying the old one.
        this.adapter = new VideoAdapter(this, R.layout.list_item_video, this.downloadPaths);
        this.listView.setAdapter(this.adapter);
    }

    /**
     * Requests an ad for the native ad view in the layout; the listener's overrides only pass
     * through to the default behaviour.
     */
    public void loadAd() {
        NativeExpressAdView nativeExpressAdView = (NativeExpressAdView) findViewById(R.id.admobadView);
        nativeExpressAdView.loadAd(new AdRequest.Builder().build());
        nativeExpressAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
        nativeExpressAdView.invalidate();
    }
}
