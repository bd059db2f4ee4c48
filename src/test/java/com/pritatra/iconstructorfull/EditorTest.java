/*
 * Robolectric tests that drive EditActivity as a user would: opening it from the main screen,
 * stepping seek bars with arrow keys, picking colours in dialogs, pressing layer buttons and
 * saving through the menu. Most checks compare preview bitmaps taken before and after an action,
 * or read the current Style and its Layer list directly. After any action, frames has to run
 * before views or bitmaps are read, because layout, binding and posted work only happen when the
 * main looper is idled. The helpers are static, and ExportTest and GalleryTest reuse openEditor,
 * frames and find.
 */
package com.pritatra.iconstructorfull;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;
import com.pritatra.iconstructorfull.databinding.LayerCardBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor preview, layer editing and saving a style.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest extends Phone {
    /**
     * Package name that installIconPack registers. The icon-pack check expects this value on the
     * layer once the pack has been chosen.
     */
    static final String PACK = "com.pritatra.iconstructorfull.iconpack";

    /**
     * Index 1 opens the editor from the main screen. The frames call builds its pager pages and
     * preview before the caller uses them.
     */
    static EditActivity openEditor() {
        EditActivity editor = (EditActivity) openFromMain(1);
        frames();
        return editor;
    }

    /**
     * Lets layout passes, data binding frames and posted work run.
     */
    static void frames() {
        // Advances shadow time by 100 ms, so work posted with a delay inside that window also
        // runs, not only work that is already due.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * The snapshot is a separate immutable copy. When the view redraws, the bitmap kept from the
     * previous step therefore does not change, and comparing it with a later preview compares two
     * moments rather than one object.
     */
    static Bitmap preview(EditActivity editor) {
        frames();
        return shown((ImageView) editor.findViewById(R.id.example_icon_1)).copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * The editor page that shows the given layer.
     */
    static View page(EditActivity editor, Layer layer) {
        // Only the pages that the pager currently holds as children are searched. Layers are
        // matched by identity (==), not equals, so two layers with equal content still map to
        // their own pages. When no page matches, the helper throws AssertionError naming the
        // layer.
        ViewPager pager = editor.getPager();
        for (int i = 0; i < pager.getChildCount(); i++) {
            LayerCardBinding binding = DataBindingUtil.getBinding(pager.getChildAt(i));
            if (binding.getLayer() == layer) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page for " + layer.getName());
    }

    /**
     * A user's step of the bar: the arrow keys move it as dragging does.
     */
    static void step(View page, int seekBarId, int keyCode) {
        // AbsSeekBar handles DPAD_LEFT and DPAD_RIGHT by moving the progress one key increment
        // down or up. It reports the change with fromUser set to true, so listeners react as they
        // would to a drag.
        SeekBar bar = page.findViewById(seekBarId);
        bar.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /**
     * The colour is set directly on the ColorPickerView found inside the dialog's view tree, then
     * the positive button confirms it. This relies on dialog() returning the dialog that the
     * button has just opened.
     */
    static void pickColor(View page, int buttonId, int color) {
        click(page.findViewById(buttonId));
        AlertDialog dialog = (AlertDialog) dialog();
        find(dialog.getWindow().getDecorView(), ColorPickerView.class).setColor(color);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /**
     * Depth-first, pre-order search that checks the view itself before its children and returns
     * the first match. It returns null when no view matches, so a caller that dereferences the
     * result fails with a NullPointerException.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Writes a size by size PNG filled with one colour to a temp file. The image test uses sizes
     * 300 and 301 to fall on either side of the editor's limit.
     */
    static File png(int size, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("picture", ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Installs an icon pack (the app's own template.apk) answering org.adw.launcher.THEMES.
     */
    static void installIconPack() throws Exception {
        // The asset is copied to a real file because the AssetManager below loads resources from a
        // file path.
        File apk = File.createTempFile("pack", ".apk");
        try (InputStream in = app().getAssets().open("template.apk"); OutputStream out = new FileOutputStream(apk)) {
            in.transferTo(out);
        }
        // Registers the launcher activity PACK/PACK.Main with the label "Example pack". The THEMES
        // intent filter is then added so that a package-manager query for icon packs finds it.
        install("ComponentInfo{" + PACK + "/" + PACK + ".Main}", "Example pack");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(new ComponentName(PACK, PACK + ".Main"), new IntentFilter("org.adw.launcher.THEMES"));
        // Resources built from the copied apk are stored under PACK in the shadow package manager,
        // so resource lookups for that package return them.
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        ShadowApplicationPackageManager.resources.put(PACK, new Resources(assets, app().getResources().getDisplayMetrics(), app().getResources().getConfiguration()));
    }

    @Test
    public void previewShowsTheDefaultStyleOnSixBackgroundsAndAddMakesANewTab() {
        EditActivity editor = openEditor();
        // On the first opening a tutorial dialog about adding layers appears. Confirming it shows
        // a second tutorial about editing layers.
        android.app.AlertDialog tutorial = (android.app.AlertDialog) dialog();
        assertTrue(texts(tutorial).contains(editor.getString(R.string.activity_edit_tutorial_add_layer)));
        click(tutorial.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        assertTrue(texts(dialog()).contains(editor.getString(R.string.activity_edit_tutorial_edit_layer)));
        // With the default style, each of the three example icons is black at its centre and fully
        // transparent at its top-left corner.
        for (int id : new int[]{R.id.example_icon_1, R.id.example_icon_2, R.id.example_icon_3}) {
            Bitmap icon = shown((ImageView) editor.findViewById(id));
            assertColor(Color.BLACK, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
            assertEquals(0, Color.alpha(icon.getPixel(0, 0)));
        }
        // The display box starts white. One right press changes its background. Two left presses
        // from there end on a colour that is not white, so stepping left past the first background
        // wraps around.
        ImageView box = editor.findViewById(R.id.gallery_display_box);
        assertColor(Color.WHITE, shown(box).getPixel(5, 5));
        click(editor.findViewById(R.id.button_right));
        assertNear(0xFFBDBDBD, shown(box).getPixel(5, 5));
        click(editor.findViewById(R.id.button_left));
        click(editor.findViewById(R.id.button_left));
        assertNear(0xFFC5E1A5, shown(box).getPixel(5, 5));

        // Adding a layer gives a second tab, and the new layer is appended at index 1 with the
        // name "layer2".
        click(editor.findViewById(R.id.activity_edit_add_layer));
        frames();
        TabLayout tabs = editor.findViewById(R.id.sliding_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("layer2", editor.getCurrentStyle().getList().get(1).getName());

        // Once the dialog record is reset, opening the editor a second time shows no dialog, so
        // the tutorial appears only on the first opening.
        ShadowDialog.reset();
        openEditor();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void everyLayerControlChangesThePreview() throws Exception {
        // The pack is installed before the editor opens, so that the icon-pack dialog at the end
        // of the test lists it.
        installIconPack();
        EditActivity editor = openEditor();
        Layer layer = editor.getCurrentStyle().getList().get(0);
        View page = page(editor, layer);
        // Each assertChanged returns the new preview as the next baseline, so every control is
        // compared only with the step just before it.
        Bitmap before = preview(editor);

        // Each pair is a seek bar id and the arrow key pressed on it. The bar's resource entry
        // name becomes the label in the failure message.
        int[][] bars = {{R.id.edit_size_seekbar, KeyEvent.KEYCODE_DPAD_LEFT}, {R.id.edit_transparency_seekbar, KeyEvent.KEYCODE_DPAD_LEFT},
                {R.id.edit_translation_seekbar_x, KeyEvent.KEYCODE_DPAD_RIGHT}, {R.id.edit_translation_seekbar_y, KeyEvent.KEYCODE_DPAD_RIGHT},
                {R.id.edit_shadow_seekbar, KeyEvent.KEYCODE_DPAD_RIGHT}};
        for (int[] bar : bars) {
            step(page, bar[0], bar[1]);
            before = assertChanged(editor, before, page.getResources().getResourceEntryName(bar[0]));
        }
        pickColor(page, R.id.edit_shadow_select_color, Color.GREEN);
        before = assertChanged(editor, before, "shadow colour");
        pickColor(page, R.id.edit_color_select_color_1, Color.RED);
        before = assertChanged(editor, before, "colour 1");
        // The second colour button stays GONE until the gradient checkbox is ticked. The frames
        // call applies the visibility change before it is read.
        View color2 = page.findViewById(R.id.edit_color_select_color_2);
        assertEquals(View.GONE, color2.getVisibility());
        click(page.findViewById(R.id.gradient_checkbox));
        frames();
        assertEquals(View.VISIBLE, color2.getVisibility());
        pickColor(page, R.id.edit_color_select_color_2, Color.BLUE);
        before = assertChanged(editor, before, "gradient to colour 2");
        click(page.findViewById(R.id.toggle_use_app_color));
        before = assertChanged(editor, before, "app colour");
        ((Spinner) page.findViewById(R.id.shape_spinner)).setSelection(1);
        // Spinner index 1 selects "circle", which the layer stores as its shape string.
        before = assertChanged(editor, before, "shape");
        assertEquals("circle", layer.getShape().getString());
        ((Spinner) page.findViewById(R.id.filter_spinner)).setSelection(1);
        before = assertChanged(editor, before, "filter");

        // Switching to image mode and pressing select starts a chooser. The result handed back is
        // a 40-pixel PNG, well under the size limit, so it is accepted and drawn.
        click(page.findViewById(R.id.toggle_use_image));
        frames();
        click(page.findViewById(R.id.edit_image_select));
        Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(40, Color.YELLOW))));
        before = assertChanged(editor, before, "image");

        // Image mode is turned off and app-icon mode on, so this change is tested on its own.
        click(page.findViewById(R.id.toggle_use_image));
        click(page.findViewById(R.id.toggle_use_app_icon));
        before = assertChanged(editor, before, "app icon");
        click(page.findViewById(R.id.toggle_use_app_icon));
        // Turning app-icon mode off redraws the preview too, so a new baseline is taken and only
        // the icon-pack choice is measured next.
        before = preview(editor);
        click(page.findViewById(R.id.edit_controls_use_icon_pack_button));
        // The installed pack is listed first under its label. Tapping row 0 stores PACK on the
        // layer.
        AlertDialog packs = (AlertDialog) dialog();
        assertEquals("Example pack", packs.getListView().getAdapter().getItem(0));
        packs.getListView().performItemClick(null, 0, 0);
        assertEquals(PACK, layer.getIconPack().getIconPackPackageName());
        assertChanged(editor, before, "icon pack");
    }

    /**
     * Fails with the control's name when the new preview equals the old one pixel for pixel.
     * Otherwise it returns the new preview to serve as the next baseline.
     */
    static Bitmap assertChanged(EditActivity editor, Bitmap before, String control) {
        Bitmap after = preview(editor);
        assertFalse(control + " left the preview as it was", after.sameAs(before));
        return after;
    }

    @Test
    public void imagesOver300PixelsAreRefusedAndSmallerOnesUsed() throws Exception {
        EditActivity editor = openEditor();
        Layer layer = editor.getCurrentStyle().getList().get(0);
        View page = page(editor, layer);
        click(page.findViewById(R.id.edit_image_select));
        // The chooser intent from this single click is reused for all three results below, as if
        // the user picked three times.
        Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;

        // a picked file that is no image is refused too
        File text = File.createTempFile("notes", ".txt");
        // A text file cannot be decoded as an image, so the unreadable-image dialog appears and
        // the layer keeps "none".
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertTrue(texts(dialog()).contains(editor.getString(R.string.activity_edit_image_unreadable_dialog_message)));
        assertEquals("none", layer.getImage().getImageString());

        ShadowDialog.reset();
        // A 301-pixel image brings up the size dialog and leaves the layer without an image.
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(301, Color.RED))));
        assertTrue(texts(dialog()).contains(editor.getString(R.string.activity_edit_image_size_dialog_message)));
        assertEquals("none", layer.getImage().getImageString());

        // Exactly 300 pixels is accepted, so the limit includes 300. The layer stores the image as
        // "url: " followed by the file path.
        File small = png(300, Color.RED);
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(small)));
        assertEquals("url: " + small.getPath(), layer.getImage().getImageString());
    }

    @Test
    public void layerButtonsDeleteMoveResetAndDuplicate() {
        EditActivity editor = openEditor();
        Style style = editor.getCurrentStyle();
        Layer first = style.getList().get(0);
        // Deleting the only layer is refused with a toast, and the list keeps its single layer.
        click(page(editor, first).findViewById(R.id.layer_delete));
        assertEquals("Cannot remove all layers!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, style.getList().size());

        // Non-default size, shape and filter are set first so the duplicate can be checked to
        // carry them over.
        first.setSize(60);
        first.setShape("roundedsquare");
        first.setFilter("grayscale");
        click(page(editor, first).findViewById(R.id.layer_duplicate));
        frames();
        // the rebuilt pages show the layer's shape and filter and leave them as they were
        assertEquals("roundedsquare", first.getShape().getString());
        assertEquals("grayscale", first.getFilter().getString());
        // The duplicate is inserted at index 0 under the name "layer2", and the original moves to
        // index 1. Changing the copy's colour leaves the original's colour at 0, so the two do not
        // share a colour object.
        Layer copy = style.getList().get(0);
        assertEquals("layer2", copy.getName());
        assertEquals(60, copy.getSize());
        assertEquals(first, style.getList().get(1));
        copy.setColor(Color.RED, 0, 0, false, false);
        assertEquals(0, first.getColor().getColor1());

        // Moving up and down rebuilds the pages, so page() is called again after frames to find
        // the layer's current page.
        click(page(editor, first).findViewById(R.id.layer_move_up));
        frames();
        assertEquals(first, style.getList().get(0));
        click(page(editor, first).findViewById(R.id.layer_move_down));
        frames();
        assertEquals(first, style.getList().get(1));

        // Reset restores size 100 and the name "layer1" on the same Layer object. The looked-up
        // page must then show the select button once image mode is toggled on.
        click(page(editor, first).findViewById(R.id.layer_reset));
        frames();
        assertEquals(100, first.getSize());
        assertEquals("layer1", first.getName());
        // the page edits the layer's new parts
        click(page(editor, first).findViewById(R.id.toggle_use_image));
        frames();
        assertEquals(View.VISIBLE, page(editor, first).findViewById(R.id.edit_image_select).getVisibility());

        // Deleting the copy leaves only the original, at index 0.
        click(page(editor, copy).findViewById(R.id.layer_delete));
        frames();
        assertEquals(1, style.getList().size());
        assertEquals(first, style.getList().get(0));
    }

    /**
     * action_save opens a name dialog. The helper types into the first EditText found in it and
     * confirms.
     */
    static void save(EditActivity editor, String name) {
        shadowOf(editor).clickMenuItem(R.id.action_save);
        AlertDialog dialog = (AlertDialog) dialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void saveRefusesIllegalAndTakenNamesAndStoresNewOnes() {
        EditActivity editor = openEditor();
        // Saved styles are kept as a string set under key "icons" in the "icons" preferences, and
        // nothing is stored before the first save.
        Set<String> stored = app().getSharedPreferences("icons", Context.MODE_PRIVATE).getStringSet("icons", null);
        assertEquals(null, stored);

        // A name containing a colon is refused with a toast, and the preference stays unset.
        save(editor, "blue:ish");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Name contains one of the following illegal characters"));
        assertEquals(null, app().getSharedPreferences("icons", Context.MODE_PRIVATE).getStringSet("icons", null));

        // After a valid save the set holds one string, and parsing that string gives a Style equal
        // to the one being edited.
        save(editor, "Blue");
        assertEquals("Style saved", ShadowToast.getTextOfLatestToast());
        stored = app().getSharedPreferences("icons", Context.MODE_PRIVATE).getStringSet("icons", null);
        assertEquals(1, stored.size());
        assertEquals(editor.getCurrentStyle(), new Style(stored.iterator().next()));

        // Saving a second time under a name already taken is refused, and the set still holds one
        // entry.
        save(editor, "Blue");
        assertEquals("A style named \"Blue\" already exists", ShadowToast.getTextOfLatestToast());
        assertEquals(1, app().getSharedPreferences("icons", Context.MODE_PRIVATE).getStringSet("icons", null).size());

        // "unnamed" is not stored, and the saved styles stay
        save(editor, "unnamed");
        assertEquals(stored, app().getSharedPreferences("icons", Context.MODE_PRIVATE).getStringSet("icons", null));
    }

    @Test
    public void aRecreatedEditorEditsTheRestoredStyle() {
        // The activity is built directly rather than from the main screen. recreate() destroys it
        // and builds a new instance, which must show both layers as tabs and have a page for every
        // layer of its restored style.
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class).setup().visible();
        frames();
        click(controller.get().findViewById(R.id.activity_edit_add_layer));
        controller.recreate();
        frames();
        EditActivity editor = controller.get();
        assertEquals(2, ((TabLayout) editor.findViewById(R.id.sliding_tabs)).getTabCount());
        for (Layer layer : editor.getCurrentStyle().getList()) {
            page(editor, layer);
        }
    }
}
