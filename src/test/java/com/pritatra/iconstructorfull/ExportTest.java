/*
 * Robolectric tests for ExportActivity. It shows installed apps as rows with icons drawn in the
 * current style, sends launcher shortcuts as broadcasts, takes per-app icon overrides chosen in
 * SelectAppActivity, and shares a style as a file. Expected icons are rebuilt with Utils.makeIcon
 * from the same drawable and style and compared with sameAs. Each test reaches the screen through
 * EditorTest.openEditor and the Finish menu, and the style being checked is the one DataHolder
 * holds.
 */
package com.pritatra.iconstructorfull;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The export screen, icon overrides and sharing a style.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportTest extends Phone {

    /**
     * Opens the export screen from the editor's Finish menu and keeps its controller.
     */
    static ActivityController<ExportActivity> openExport() {
        // Finish only records the intent it starts. The export activity is then built from that
        // exact intent, so it gets the extras the editor sent.
        EditActivity editor = EditorTest.openEditor();
        shadowOf(editor).clickMenuItem(R.id.action_finish);
        Intent export = shadowOf(editor).getNextStartedActivity();
        ActivityController<ExportActivity> controller = Robolectric.buildActivity(ExportActivity.class, export).setup().visible();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    static View row(ExportActivity export, String label) {
        // Finds the row in the export list whose text matches the app label.
        return row((ListView) export.findViewById(R.id.export_listview), label);
    }

    static Bitmap drawable(String name) {
        return BitmapFactory.decodeResource(app().getResources(), app().getResources().getIdentifier(name, "drawable", app().getPackageName()));
    }

    /**
     * Expected icon for an app drawn with this drawable: the glyph is passed as both bitmap
     * arguments, together with the app colours read from resources.
     */
    static Bitmap rendered(String drawable, Style style) {
        Bitmap glyph = drawable(drawable);
        return Utils.makeIcon(glyph, glyph, style, DataHolder.getAppColorsXml(app().getResources()), drawable, app().getPackageManager());
    }

    static Bitmap rowIcon(ExportActivity export, String label) {
        return shown((ImageView) row(export, label).findViewById(R.id.export_icon));
    }

    /**
     * The way back from SelectAppActivity: the running export screen gets the intent in onNewIntent.
     */
    static void deliver(ActivityController<ExportActivity> controller, Intent intent) {
        // An activity is paused before it receives onNewIntent, so pause and stop come first.
        // restart and resume then let the screen redraw, and frames runs the work it posts.
        controller.pause().stop().newIntent(intent).restart().resume();
        EditorTest.frames();
    }

    @Test
    public void rowsShowStyledIconsMakeShortcutsAndTakeOverrides() throws Exception {
        // Two apps are installed so the list has rows to check.
        install(GROUPME, "GroupMe");
        install(NOTES, "Notes");
        ActivityController<ExportActivity> controller = openExport();
        ExportActivity export = controller.get();
        Style style = DataHolder.getCurrentStyle();
        assertTrue(rowIcon(export, "GroupMe").sameAs(rendered("groupme", style)));
        assertNotNull(rowIcon(export, "Notes"));

        // Tapping a row broadcasts INSTALL_SHORTCUT carrying the label, the app's launch intent
        // and the styled icon.
        click(row(export, "GroupMe"));
        Intent shortcut = lastShortcut();
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("GroupMe", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME).toString());
        assertEquals("com.groupme.android.HomeActivity", ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
        assertTrue(((Bitmap) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON)).sameAs(rendered("groupme", style)));

        // The edit button starts SelectAppActivity, whose "icon_overriden" extra names the first
        // app's component string.
        click(row(export, "GroupMe").findViewById(R.id.edit_icon));
        Intent select = shadowOf(export).getNextStartedActivity();
        assertEquals(GROUPME, select.getStringExtra("icon_overriden"));
        SelectAppActivity selectApp = (SelectAppActivity) show(select);
        GridView grid = selectApp.findViewById(R.id.activity_select_app_gridview);
        // Before filtering, the grid has one cell per entry of the icon_pack array.
        assertEquals(app().getResources().getStringArray(R.array.icon_pack).length, grid.getAdapter().getCount());
        ((SearchView) selectApp.findViewById(R.id.activity_select_app_search)).setQuery("TAL", false);
        // The search result arrives asynchronously, so the loop polls up to 200 times at 20 ms,
        // about 4 seconds, until a single cell remains.
        for (int wait = 0; wait < 200 && grid.getAdapter().getCount() != 1; wait++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, grid.getAdapter().getCount());
        EditorTest.frames();
        click(grid.getChildAt(0));
        // Choosing a cell starts ExportActivity with CLEAR_TOP, and the manifest declares it
        // singleTop. Together these reuse the running export screen through onNewIntent.
        Intent back = shadowOf(selectApp).getNextStartedActivity();
        assertEquals(ExportActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityInfo declared = app().getPackageManager().getActivityInfo(new ComponentName(app(), ExportActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, declared.launchMode);

        // Storing the current style next to another style lets the check below see how saving the
        // override changes the stored set.
        String photo = GalleryTest.style("Photo", 0xFF808080).toString();
        GalleryTest.store(style.toString(), photo);
        deliver(controller, back);
        // The override pairs the app with the chosen drawable name, which sits at index 1 of the
        // entry.
        assertEquals("talk", style.getIconOverrides().get(0)[1]);
        // the style's earlier entry is replaced, the others stay
        assertEquals(new HashSet<>(Arrays.asList(style.toString(), photo)), GalleryTest.stored());
        assertTrue(rowIcon(export, "GroupMe").sameAs(rendered("talk", style)));
        click(row(export, "GroupMe"));
        assertTrue(((Bitmap) lastShortcut().getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON)).sameAs(rendered("talk", style)));

        // The edit button returns to the editor.
        click(withText(export, R.string.export_edit));
        assertEquals(EditActivity.class, startedClass(export));
    }

    /**
     * Returns the most recent broadcast. get throws if nothing has been broadcast yet.
     */
    static Intent lastShortcut() {
        List<Intent> broadcasts = shadowOf(app()).getBroadcastIntents();
        return broadcasts.get(broadcasts.size() - 1);
    }

    @Test
    public void theLastMatchingOverrideWinsAndUnknownDrawablesFallBackToTheAppIcon() {
        install(GROUPME, "GroupMe");
        install(NOTES, "Notes");
        ActivityController<ExportActivity> controller = openExport();
        Style style = DataHolder.getCurrentStyle();
        // Copied so that later redraws of the list cannot change the bitmap kept for comparison.
        Bitmap notesIcon = rowIcon(controller.get(), "Notes").copy(Bitmap.Config.ARGB_8888, false);

        // Both overrides target the same app, and after pause and resume the row shows the one
        // added last.
        style.addIconOverride(GROUPME, "talk");
        style.addIconOverride(GROUPME, "amazon");
        controller.pause().resume();
        EditorTest.frames();
        assertTrue(rowIcon(controller.get(), "GroupMe").sameAs(rendered("amazon", style)));

        // For a drawable name with no resource, the row falls back to the default activity icon
        // run through makeIcon with no app colours. This equals the row icon that the second app
        // showed earlier.
        style.addIconOverride(GROUPME, "no_such_drawable");
        controller.pause().resume();
        EditorTest.frames();
        Bitmap appIcon = Utils.drawableToBitmap(app().getPackageManager().getDefaultActivityIcon());
        Bitmap fallback = rowIcon(controller.get(), "GroupMe");
        assertTrue(fallback.sameAs(Utils.makeIcon(appIcon, appIcon, style, null, "no_such_drawable", null)));
        assertTrue(fallback.sameAs(notesIcon));

        // rows shown again from the cache keep the app icon that a tap draws
        style.getList().get(0).setImage("none", false, true);
        // The layer's image is changed and the screen redrawn. notifyDataSetChanged then binds the
        // rows again, and the shortcut from a tap must carry the same bitmap that the row shows.
        controller.pause().resume();
        EditorTest.frames();
        ListView rows = controller.get().findViewById(R.id.export_listview);
        ((android.widget.ArrayAdapter<?>) rows.getAdapter()).notifyDataSetChanged();
        EditorTest.frames();
        click(row(controller.get(), "Notes"));
        assertTrue(((Bitmap) lastShortcut().getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON)).sameAs(rowIcon(controller.get(), "Notes")));
    }

    @Test
    public void shareWritesTheStyleFileThatImportReadsBack() throws Exception {
        ExportActivity export = openExport().get();
        Style style = DataHolder.getCurrentStyle();
        style.setName("Shared");
        // The file is named "Shared" plus epoch seconds plus ".icon". Stripping the name and
        // extension yields the seconds, which must fall within 5 seconds of the start.
        long before = System.currentTimeMillis() / 1000L;
        ShadowDialog.reset();
        shadowOf(export).clickMenuItem(R.id.action_share);
        File folder = new File(Environment.getExternalStorageDirectory(), "Iconstructor");
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        long seconds = Long.parseLong(files[0].getName().replace("Shared", "").replace(".icon", ""));
        assertTrue(seconds >= before && seconds <= before + 5);
        // Share starts a chooser that wraps an ACTION_SEND carrying the file as EXTRA_STREAM. A
        // style without images brings up no dialog.
        Intent chooser = shadowOf(export).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(files[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(null, ShadowDialog.getLatestDialog());

        // Opening the written file in the gallery imports it, and the stored string parses back to
        // an equal style.
        show(new Intent(Intent.ACTION_VIEW, Uri.fromFile(files[0])).setClass(app(), GalleryActivity.class));
        assertEquals(style, new Style(GalleryTest.stored().iterator().next()));

        // Once a layer uses an image, share warns that the image will not be part of the file.
        style.getList().get(0).setImage("url: /sdcard/cat.png", true, false);
        shadowOf(export).clickMenuItem(R.id.action_share);
        assertTrue(texts(dialog()).contains("This style contains an image which will NOT be included in the saved file!"));
    }
}
