/*
 * Robolectric tests of GalleryActivity: saved styles listed with rendered previews, edit, export
 * and delete with undo, unreadable entries dropped, and .icon files imported through the file
 * picker or an ACTION_VIEW intent. Saved styles are one string set under key "icons" in the
 * "icons" preferences. store replaces that set and stored reads it, so tests prepare and check
 * state without going through the UI. ExportTest reuses style, store and stored.
 */
package com.pritatra.iconstructorfull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gallery and importing styles.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest extends Phone {

    /**
     * Builds a one-layer style whose only layer has the given first colour. The remaining colour
     * arguments are 0 and false.
     */
    static Style style(String name, int color) {
        Style style = new Style();
        style.setName(name);
        Layer layer = new Layer("layer1");
        layer.setColor(color, 0, 0, false, false);
        style.getList().add(layer);
        return style;
    }

    static Set<String> stored() {
        // Returns an empty set rather than null when nothing has been saved. SharedPreferences
        // does not allow the returned set to be modified.
        return app().getSharedPreferences("icons", Context.MODE_PRIVATE).getStringSet("icons", new HashSet<String>());
    }

    static void store(String... styles) {
        // Replaces the whole saved set. commit writes synchronously, so an activity opened right
        // after reads these styles.
        app().getSharedPreferences("icons", Context.MODE_PRIVATE).edit().putStringSet("icons", new HashSet<>(Arrays.asList(styles))).commit();
    }

    static GalleryActivity openGallery() {
        // The gallery is entry 0 of the main screen.
        return (GalleryActivity) openFromMain(0);
    }

    static View row(GalleryActivity gallery, String name) {
        return row((ListView) gallery.findViewById(R.id.custom_icons_listview), name);
    }

    @Test
    public void rowsShowRenderedStylesToEditExportAndDeleteWithUndo() throws Exception {
        Style red = style("Red", Color.RED);
        Style blue = style("Blue", Color.BLUE);
        store(red.toString(), blue.toString());
        GalleryActivity gallery = openGallery();

        // Each example icon is visible and red at pixel 48,48, and the first loading indicator is
        // GONE.
        View row = row(gallery, "Red");
        for (int id : new int[]{R.id.example_icon_1, R.id.example_icon_2, R.id.example_icon_3}) {
            ImageView icon = row.findViewById(id);
            assertEquals(View.VISIBLE, icon.getVisibility());
            assertColor(Color.RED, shown(icon).getPixel(48, 48));
        }
        assertEquals(View.GONE, row.findViewById(R.id.icon_loading_1).getVisibility());

        click(row.findViewById(R.id.gallery_row_edit));
        assertEquals(EditActivity.class, startedClass(gallery));
        // The edit and export buttons put the row's style into DataHolder before starting their
        // screen.
        assertEquals(red, DataHolder.getCurrentStyle());
        click(row(gallery, "Blue").findViewById(R.id.gallery_row_export));
        assertEquals(ExportActivity.class, startedClass(gallery));
        assertEquals(blue, DataHolder.getCurrentStyle());

        // the top row is deleted, so the row below moves up and must show its own icons
        ListView rows = gallery.findViewById(R.id.custom_icons_listview);
        // The top and second rows are read from the list by position, so the test does not assume
        // which stored style appears first.
        Style top = (Style) rows.getItemAtPosition(0);
        Style below = (Style) rows.getItemAtPosition(1);
        click(row(gallery, top.getName()).findViewById(R.id.gallery_row_delete));
        EditorTest.frames();
        assertEquals(null, row(gallery, top.getName()));
        assertRowColor(gallery, below);
        assertEquals(new HashSet<>(Arrays.asList(below.toString())), stored());
        // Undo restores both rows and the saved set.
        click(withText(gallery, R.string.gallery_style_deleted_snackbar_undo_button));
        EditorTest.frames();
        assertRowColor(gallery, top);
        assertRowColor(gallery, below);
        assertEquals(new HashSet<>(Arrays.asList(red.toString(), blue.toString())), stored());

        // A new style opens the editor with the name "unnamed".
        click(withText(gallery, R.string.gallery_new_style));
        assertEquals("unnamed", ((EditActivity) next(gallery)).getCurrentStyle().getName());

        // the up arrow is handled, and leads to the main screen
        assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), gallery.getSupportParentActivityIntent().getComponent().getClassName());
    }

    static void assertRowColor(GalleryActivity gallery, Style style) {
        // Checks that the first example icon of the style's row, at pixel 48,48, has the first
        // layer's first colour.
        assertColor(style.getList().get(0).getColor().getColor1(), shown((ImageView) row(gallery, style.getName()).findViewById(R.id.example_icon_1)).getPixel(48, 48));
    }

    @Test
    public void unreadableStylesAreDiscardedWithAToast() {
        // The second stored string cannot be read as a style. Opening the gallery shows a toast,
        // drops that string from storage and still lists the readable one.
        store(style("Red", Color.RED).toString(), "{\"name\":\"old format\"}");
        GalleryActivity gallery = openGallery();
        assertEquals(gallery.getString(R.string.gallery_icon_pack_discarded_warning), ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored().size());
        assertNotNull(row(gallery, "Red"));
    }

    static File iconFolder() {
        // The app's folder under external storage. mkdirs creates it so the writes in the tests
        // succeed.
        File folder = new File(Environment.getExternalStorageDirectory(), "Iconstructor");
        folder.mkdirs();
        return folder;
    }

    static File write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    @Test
    public void importPicksAnIconFileInTheFolderAndIgnoresDuplicates() throws Exception {
        Style green = style("Green", Color.GREEN);
        // The folder holds an .icon file, a .txt file and a subfolder. The picker lists "..", the
        // .icon file and the folder with a trailing slash, and leaves out the .txt file.
        write(new File(iconFolder(), "Green1.icon"), green.toString());
        write(new File(iconFolder(), "notes.txt"), "not a style");
        new File(iconFolder(), "older").mkdir();
        GalleryActivity gallery = openGallery();

        click(withText(gallery, R.string.gallery_import));
        Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
        Activity picker = show(pick);
        assertTrue(picker instanceof FilteredFilePickerActivity);
        ListView entries = EditorTest.find(picker.getWindow().getDecorView(), ListView.class);
        assertEquals(Arrays.asList("..", "Green1.icon", "older/"), texts(entries));

        // Tapping row 1 picks the .icon file and finishes the picker with RESULT_OK. Its result
        // intent is then handed to the gallery.
        tapRow(entries, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent picked = shadowOf(picker).getResultIntent();
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals("The style named \"Green\" has been imported", ShadowToast.getTextOfLatestToast());
        assertEquals(new HashSet<>(Arrays.asList(green.toString())), stored());

        // Delivering the same pick a second time is a duplicate, so it is refused and the set
        // stays at one style.
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals("Duplicate style! Import will be ignored", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored().size());
    }

    /**
     * The intent made explicit as the system does, with the activity that answers it.
     */
    static Intent resolved(Intent view) {
        // Resolves the intent through the manifest's intent filters. If nothing answers, the
        // assertion fails with the intent's text.
        ResolveInfo answer = app().getPackageManager().resolveActivity(view, 0);
        assertNotNull(view.toString(), answer);
        return view.setClassName(answer.activityInfo.packageName, answer.activityInfo.name);
    }

    @Test
    public void openingIconFilesImportsThemAndWarnsOfImages() throws Exception {
        // A style whose layer uses an image is opened as a file. The gallery imports it, lists it
        // and shows the image warning.
        Style pictured = style("Pictured", Color.RED);
        pictured.getList().get(0).setImage("url: /sdcard/cat.png", true, false);
        File file = write(new File(iconFolder(), "Pictured.icon"), pictured.toString());
        Activity opened = show(resolved(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))));
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Image warning"));
        assertNotNull(row((GalleryActivity) opened, "Pictured"));

        Style shared = style("Shared", Color.BLUE);
        // A content Uri typed application/iconstructor, whose bytes come from the shadow content
        // resolver, is imported as well, and the set then holds both styles.
        Uri content = Uri.parse("content://org.example.files/document/77");
        shadowOf(app().getContentResolver()).registerInputStream(content, new ByteArrayInputStream(shared.toString().getBytes("UTF-8")));
        show(resolved(new Intent(Intent.ACTION_VIEW).setDataAndType(content, "application/iconstructor")));
        assertEquals(new HashSet<>(Arrays.asList(pictured.toString(), shared.toString())), stored());
    }
}
