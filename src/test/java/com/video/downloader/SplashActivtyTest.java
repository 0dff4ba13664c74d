/*
 * Checks that SplashActivty is the app's launcher entry and that its two buttons start
 * MainActivity2 and DownloadsActivity.
 */
package com.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import pixelapps.video.downloader.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivtyTest {

    @Test
    public void launcherOpensBothEntries() {
        // setPackage limits the query to this app's own launcher activities, so the first match
        // must be SplashActivty.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(SplashActivty.class.getName(), found.get(0).activityInfo.name);

        // Passing the launcher intent starts the activity as it would start from the home screen.
        SplashActivty activity = Robolectric.buildActivity(SplashActivty.class, launcher).setup().get();
        activity.findViewById(R.id.facebook).performClick();
        // getNextStartedActivity removes each intent it returns, so the second check sees only the
        // intent from the downloads button.
        assertEquals(MainActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.downloads).performClick();
        assertEquals(DownloadsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
