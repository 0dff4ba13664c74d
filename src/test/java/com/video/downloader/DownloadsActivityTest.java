/*
 * Runs DownloadsActivity under Robolectric against a Downloads folder seeded with a subfolder, an
 * unrelated mp4 and one file with the fb_video_ prefix. The tests then check that the list shows
 * only that file, that tapping the row plays it, and that the row's delete dialog either removes
 * the file and its MediaStore entry or keeps both. start creates the files before building the
 * activity, and row and openDeleteDialog reach everything through the first list row.
 */
package com.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import pixelapps.video.downloader.R;

@RunWith(RobolectricTestRunner.class)
public class DownloadsActivityTest {
    File video;
    DownloadsActivity activity;

    @Before
    public void start() throws Exception {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // mkdirs and createNewFile return false if the entry already exists, so these asserts fail
        // setup unless each test starts with an empty Downloads folder.
        assertTrue(new File(folder, "fb_video_folder").mkdirs());
        assertTrue(new File(folder, "holiday.mp4").createNewFile());
        // Only this entry is expected in the list; the folder and holiday.mp4 are there as entries
        // that must be left out.
        video = new File(folder, "fb_video_1700000000000");
        assertTrue(video.createNewFile());
        activity = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
    }

    View row() {
        // Asks the adapter for the row at position 0 and passes null, so no old view is reused.
        return activity.listView.getAdapter().getView(0, null, activity.listView);
    }

    Dialog openDeleteDialog() {
        row().findViewById(R.id.deleteImageview).performClick();
        // The delete button is expected to show a dialog, and getLatestDialog returns the one
        // shown most recently.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsOnlyTheAppsVideoFilesAndPlaysOne() {
        assertEquals(1, activity.listView.getAdapter().getCount());
        View row = row();
        assertEquals(video.getName(), ((TextView) row.findViewById(R.id.nameTextView)).getText().toString());

        row.performClick();
        // The play intent is started for a result, which is why it is read with
        // getNextStartedActivityForResult and not getNextStartedActivity.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals("file://" + video.getPath(), started.intent.getDataString());
        assertEquals("video/*", started.intent.getType());
    }

    @Test
    public void yesDeletesTheVideoAndItsMediaEntry() {
        Dialog dialog = openDeleteDialog();
        dialog.findViewById(R.id.yesbutton).performClick();

        assertFalse(dialog.isShowing());
        assertFalse(video.exists());
        // The selection argument must be the file's absolute path, so the media row is matched by
        // path.
        ShadowContentResolver.DeleteStatement statement = shadowOf(activity.getContentResolver()).getDeleteStatements().get(0);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, statement.getUri());
        assertEquals(video.getPath(), statement.getSelectionArgs()[0]);
        // The count falls to 0 with no rebuild of the activity, so the delete must also refresh
        // the adapter.
        assertEquals(0, activity.listView.getAdapter().getCount());
    }

    @Test
    public void cancelKeepsTheVideo() {
        Dialog dialog = openDeleteDialog();
        dialog.findViewById(R.id.cancelbutton).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(video.exists());
        assertEquals(1, activity.listView.getAdapter().getCount());

        Dialog back = openDeleteDialog();
        back.onBackPressed();
        // Back cancels the dialog, and the cancel posts a message; idling the main looper runs it,
        // and any cancel listener, before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(back.isShowing());
        // Closing the dialog by back must leave the activity able to open another one.
        assertTrue(openDeleteDialog().isShowing());
    }
}
