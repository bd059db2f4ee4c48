/*
 * Walks the app screen by screen under Robolectric. It resolves and starts this package's launcher
 * activity and saves pictures of its window. It then follows whatever activity that one started on
 * its own, and stops when one starts nothing, numbering the pictures from 1.
 */
package com.pritatra.iconstructorfull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher does, in Robolectric: the manifest's launcher activity, then each
 * activity it starts in turn, and saves what shows as target/screens/<n>-<Activity>.png (and a
 * dialog showing over it as <n>-<Activity>-dialog.png).
 * Run with: mvn -q test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match; if the package has no launcher activity, this throws.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Intent intent = launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        for (int n = 1; intent != null; n++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
            // Runs posted main-thread work, so that dialogs and layout queued during start-up
            // exist before the picture is taken.
            ShadowLooper.idleMainLooper();
            save(activity.getWindow(), n + "-" + type.getSimpleName());
            // getLatestDialog can return a dialog left from an earlier activity, so only one still
            // showing is saved. Dismissing it keeps the next round from saving it again.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                save(dialog.getWindow(), n + "-" + type.getSimpleName() + "-dialog");
                dialog.dismiss();
            }
            // This is null when the activity started nothing, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    static void save(Window window, String name) throws Exception {
        View root = window.getDecorView();
        // createBitmap rejects a width or height of 0, so a decor view that was never laid out
        // fails here.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(screen));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + file.getAbsolutePath());
    }
}
