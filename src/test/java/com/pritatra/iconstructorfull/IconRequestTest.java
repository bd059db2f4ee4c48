/*
 * Drives the icon-request screen on Robolectric from start to finish. It installs fake launcher
 * apps through Phone.install and opens the screen through main row 2, then settings row 0. It
 * toggles rows, checking both checkbox state and row background, then inspects the share intent
 * and the zip it points at. Every helper here builds on Phone's row lookup and click, which idle
 * the main looper after each step so later assertions see the results. requests() reads the app's
 * external files folder, so it reflects anything a send has written there.
 */
package com.pritatra.iconstructorfull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Icon requests.
 */
@RunWith(RobolectricTestRunner.class)
public class IconRequestTest extends Phone {
    /**
     * The label "My Maps 2!" has a space and punctuation, and the test expects the name my_maps_2_
     * from it, so each such character becomes an underscore and letters go lower case.
     */
    static final String MAPS = "ComponentInfo{org.example.maps/org.example.maps.Start}";

    /**
     * Starts the app, opens settings, taps its first row and returns what that row started; the
     * cast fails if the row opens any other activity.
     */
    static IconRequestActivity openIconRequest() {
        Activity settings = openFromMain(2);
        tapRow(settings.findViewById(R.id.settings_listview), 0);
        return (IconRequestActivity) next(settings);
    }

    /**
     * Looks only among the list's current child views, so a row that is not laid out also gives
     * null.
     */
    static View row(IconRequestActivity request, String label) {
        return row((ListView) request.findViewById(R.id.icon_request_listview), label);
    }

    /**
     * Also asserts the row background matches the checkbox (listview_selected when checked,
     * listview_normal otherwise), so a toggle that updates only one of the two fails here. A label
     * with no row throws NullPointerException.
     */
    static boolean checked(IconRequestActivity request, String label) {
        View row = row(request, label);
        boolean checked = ((CheckBox) row.findViewById(R.id.icon_request_checkbox)).isChecked();
        int color = request.getResources().getColor(checked ? R.color.listview_selected : R.color.listview_normal);
        assertEquals(color, ((ColorDrawable) row.getBackground()).getColor());
        return checked;
    }

    /**
     * Matches both the request zip and the folder of the same stem that a send leaves behind; an
     * empty list means nothing was written.
     */
    static List<String> requests() {
        List<String> names = new ArrayList<>();
        for (String name : app().getExternalFilesDir(null).list()) {
            if (name.startsWith("Iconstructor_")) {
                names.add(name);
            }
        }
        return names;
    }

    @Test
    public void requestListsAppsWithoutIconsAndSendsTheChosenOnesAsAZip() throws Exception {
        install(GROUPME, "GroupMe");
        install(NOTES, "Notes");
        install(MAPS, "My Maps 2!");
        IconRequestActivity request = openIconRequest();
        // GroupMe's component is in the app's own appfilter (see StartTest), so it gets no row.
        assertEquals(null, row(request, "GroupMe"));
        assertFalse(checked(request, "Notes"));

        click(row(request, "Notes"));
        // Three taps on the same row leave it checked, which shows each tap toggles rather than
        // sets.
        click(row(request, "My Maps 2!"));
        click(row(request, "My Maps 2!"));
        click(row(request, "My Maps 2!"));
        assertTrue(checked(request, "Notes"));
        assertTrue(checked(request, "My Maps 2!"));
        // The app's own row exists, or checked would throw, but was never tapped.
        assertFalse(checked(request, "iConstructor"));

        click(withText(request, R.string.activity_icon_request_send));
        // The send starts a chooser for result; the ACTION_SEND intent itself is wrapped in the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(request).getNextStartedActivityForResult().intent;
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/zip", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("App Name: my_maps_2_"));
        File zip = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The stamp is whatever lies between Iconstructor_ and .zip; for a file Iconstructor_X.zip
        // it is X, and the appfilter entry inside must then be appfilter_X.xml.
        String stamp = zip.getName().replace("Iconstructor_", "").replace(".zip", "");
        assertEquals(new File(app().getExternalFilesDir(null), "Iconstructor_" + stamp + ".zip"), zip);

        try (ZipFile requestZip = new ZipFile(zip)) {
            List<String> names = new ArrayList<>();
            for (ZipEntry entry : Collections.list(requestZip.entries())) {
                names.add(entry.getName());
            }
            // Zip entry order is not fixed, so names are sorted before comparing: one png per
            // chosen app plus the appfilter, nothing for GroupMe or unchecked rows.
            Collections.sort(names);
            assertEquals(List.of("appfilter_" + stamp + ".xml", "my_maps_2_.png", "notes.png"), names);
            String appfilter = new String(requestZip.getInputStream(requestZip.getEntry("appfilter_" + stamp + ".xml")).readAllBytes(), "UTF-8");
            assertTrue(appfilter, appfilter.contains("<item component=\"" + NOTES + "\" drawable=\"notes\" />"));
            assertTrue(appfilter, appfilter.contains("<item component=\"" + MAPS + "\" drawable=\"my_maps_2_\" />"));
            assertFalse(appfilter.contains("GroupMe"));
            // decodeStream returns null for bytes that are not an image, so this proves the png
            // really holds a picture.
            assertNotNull(BitmapFactory.decodeStream(requestZip.getInputStream(requestZip.getEntry("notes.png"))));
        }
        // The files are also kept unzipped in a folder named like the zip.
        assertTrue(new File(app().getExternalFilesDir(null), "Iconstructor_" + stamp + "/notes.png").isFile());
    }

    @Test
    public void selectAllTogglesEveryRowAndSendingNothingWritesNothing() {
        install(NOTES, "Notes");
        IconRequestActivity request = openIconRequest();
        click(withText(request, R.string.activity_icon_request_send));
        assertEquals(request.getString(R.string.activity_icon_request_no_apps_selected_warning), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), requests());

        click(row(request, "Notes"));
        shadowOf(request).clickMenuItem(R.id.action_select_all);
        // clickMenuItem, unlike this class's click helper, does not idle the main looper itself,
        // so EditorTest.frames() runs before the rows are read back.
        EditorTest.frames();
        assertTrue(checked(request, "Notes") && checked(request, "iConstructor"));
        shadowOf(request).clickMenuItem(R.id.action_select_all);
        EditorTest.frames();
        assertFalse(checked(request, "Notes") || checked(request, "iConstructor"));
    }
}
