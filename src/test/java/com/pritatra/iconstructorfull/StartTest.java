/*
 * Covers start-up and navigation. Launching through the splash fills DataHolder's values and shows
 * the change log on the first start only. The main menu's three rows and its New style button open
 * their screens, and the settings rows open icon requests, the change log dialog and licenses. It
 * also checks Utils' readers of the bundled appfilter and app colours resources. Each test begins
 * from Phone.freshProcess, so those values are empty until the splash runs.
 */
package com.pritatra.iconstructorfull;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, the main menu and settings.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends Phone {

    @Test
    public void splashFillsTheCachesAndFirstStartShowsTheChangeLogOnce() {
        // Notes is installed before the start, so the package list the splash fills must include
        // it.
        install(NOTES, "Notes");
        MainActivity main = startApp();

        // The forward map goes from component to drawable name; the reverse map goes from a
        // drawable name to every component that uses it.
        assertEquals("groupme", DataHolder.getAppLaunchInfo(null).get(GROUPME));
        assertEquals(Arrays.asList(GROUPME), DataHolder.getReverseAppLaunchInfo().get("groupme"));
        assertEquals("#00AFF0", DataHolder.getAppColorsXml(null).get("groupme"));
        assertTrue(packages(DataHolder.getPkgAppsList(null)).contains("org.example.notes"));

        // The change log appears with no tap at all; each entry of the changelog array is shown
        // with a leading " - ".
        Dialog changeLog = ShadowDialog.getLatestDialog();
        assertTrue(changeLog instanceof ChangeLogDialog);
        List<String> shown = texts(changeLog);
        assertTrue(shown.toString(), shown.contains("Version 1.0"));
        for (String entry : main.getResources().getStringArray(R.array.changelog)) {
            assertTrue(shown.contains(" - " + entry));
        }
        changeLog.dismiss();

        // After the reset, a second start in the same test shows no dialog, so the first start is
        // remembered.
        ShadowDialog.reset();
        startApp();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void mainRowsOpenGalleryEditorAndSettings() throws Exception {
        MainActivity main = startApp();
        ListView rows = main.findViewById(R.id.main_listview);
        assertEquals(3, rows.getChildCount());
        // startedClass removes each started intent, so the three taps on the same main screen are
        // read back in turn.
        Class<?>[] opened = new Class<?>[3];
        for (int i = 0; i < 3; i++) {
            tapRow(rows, i);
            opened[i] = startedClass(main);
        }
        assertEquals(Arrays.asList(GalleryActivity.class, EditActivity.class, SettingsActivity.class), Arrays.asList(opened));
        // Create and New style open a new style, not the one last edited or exported
        DataHolder.setCurrentStyle(GalleryTest.style("Navy", 0xFF000080));
        tapRow(rows, 1);
        // Both the row and the button give a style named unnamed even though Navy was set as
        // current.
        assertEquals("unnamed", ((EditActivity) next(main)).getCurrentStyle().getName());
        DataHolder.setCurrentStyle(GalleryTest.style("Navy", 0xFF000080));
        click(withText(main, R.string.activity_main_new_style));
        assertEquals("unnamed", ((EditActivity) next(main)).getCurrentStyle().getName());
    }

    @Test
    public void settingsRowsOpenIconRequestChangeLogAndLicenses() throws Exception {
        Activity settings = openFromMain(2);
        ListView rows = settings.findViewById(R.id.settings_listview);

        tapRow(rows, 0);
        assertEquals(IconRequestActivity.class, startedClass(settings));

        // The reset makes dialog() return the change log from this tap and not an older dialog.
        ShadowDialog.reset();
        tapRow(rows, 1);
        Dialog changeLog = dialog();
        assertTrue(changeLog instanceof ChangeLogDialog && changeLog.isShowing());

        tapRow(rows, 2);
        Activity licenses = next(settings);
        assertTrue(licenses instanceof LicenseActivity);
        List<String> shown = texts(licenses.getWindow().getDecorView());
        // The licenses screen lists each library as "name: licence".
        assertTrue(shown.toString(), shown.contains("Gson: Apache License 2.0"));
    }

    @Test
    public void appfilterIsReadBothWaysAndComponentsGivePackages() {
        Resources res = app().getResources();
        Map<String, String> launchInfo = Utils.makeAppLaunchInfo(res);
        // The bundled appfilter has three components; talk maps back to exactly one, and the
        // reverse map has no drawer key.
        assertEquals(3, launchInfo.size());
        assertEquals("talk", launchInfo.get(TALK));
        Map<String, List<String>> reverse = Utils.makeReverseAppfilterMap(res);
        assertEquals(Arrays.asList(TALK), reverse.get("talk"));
        assertFalse(reverse.containsKey("drawer"));
        // every appfilter drawable exists and has its app colour
        Map<String, String> colors = Utils.makeAppColorsMap(res);
        for (String drawable : launchInfo.values()) {
            assertTrue(drawable, res.getIdentifier(drawable, "drawable", app().getPackageName()) != 0);
            assertTrue(drawable, colors.containsKey(drawable));
        }
        // Accepts both the ComponentInfo{...} form and a bare pkg/.cls form, returning the package
        // before the slash.
        assertEquals("com.google.android.talk", Utils.componentStringToPackageName(TALK));
        assertEquals("org.example.notes", Utils.componentStringToPackageName("org.example.notes/.Main"));
    }

    /**
     * Package names of the resolved activities in list order, for checking which installed apps
     * the splash cached.
     */
    static List<String> packages(List<android.content.pm.ResolveInfo> apps) {
        List<String> packages = new java.util.ArrayList<>();
        for (android.content.pm.ResolveInfo app : apps) {
            packages.add(app.activityInfo.packageName);
        }
        return packages;
    }
}
