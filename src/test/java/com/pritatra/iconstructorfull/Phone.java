/*
 * Base for the Robolectric tests. Before each test it clears the app's process-wide DataHolder
 * values and makes paused AsyncTasks run on the calling thread. Its helpers install fake launcher
 * apps, start the app through its launcher intent and follow started activities. They also tap
 * rows and views and read back texts and colours. Navigation chains: startApp shows the splash
 * through show, next shows whatever the given activity started, and openFromMain taps a main row
 * and follows it the same way. Helpers that tap, start or show something idle the main looper
 * afterwards, so queued work has run before the caller asserts.
 */
package com.pritatra.iconstructorfull;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: Robolectric stands for the phone. The app's process-wide caches start
 * empty, icons render on the calling thread, and apps can be installed with a launcher activity.
 */
public abstract class Phone {
    /**
     * Component strings in the form ComponentInfo{package/class} that install() parses; GROUPME
     * and TALK appear in the app's appfilter, while NOTES has none and so shows up in icon
     * requests.
     */
    static final String GROUPME = "ComponentInfo{com.groupme.android/com.groupme.android.HomeActivity}";
    static final String TALK = "ComponentInfo{com.google.android.talk/com.google.android.talk.SigningInActivity}";
    static final String NOTES = "ComponentInfo{org.example.notes/org.example.notes.Main}";

    /**
     * Runs before each test in every subclass; DataHolder is set through static setters, so
     * without clearing, values loaded by one test would carry into the next.
     */
    @Before
    public void freshProcess() {
        DataHolder.setAppLaunchInfo(null);
        DataHolder.setAppColorsXml(null);
        DataHolder.setPkgAppsList(null);
        DataHolder.setReverseAppLaunchInfo(null);
        DataHolder.setStyleList(null);
        DataHolder.setCurrentStyle(null);
        DataHolder.setIconPackAppfilters(null);
        // Runnable::run makes each AsyncTask's background work run at once on the executing
        // thread, so its result is in place once the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Installs an app with one launcher activity, given as "ComponentInfo{pkg/cls}".
     */
    static void install(String componentString, String label) {
        // The prefix "ComponentInfo{" is 14 characters, so the substring drops it and the closing
        // brace, leaving pkg/cls; NOTES becomes org.example.notes/org.example.notes.Main.
        ComponentName component = ComponentName.unflattenFromString(componentString.substring(14, componentString.length() - 1));
        ShadowPackageManager packageManager = shadowOf(app().getPackageManager());
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = component.getPackageName();
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = component.getPackageName();
        // The label goes on both the application and the activity, so the shown name is the label
        // whichever of the two the app reads.
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        packageManager.installPackage(packageInfo);
        packageManager.addActivityIfNotPresent(component).nonLocalizedLabel = label;
        // The MAIN/LAUNCHER filter makes the activity show up in launcher queries, which is how
        // StartTest finds org.example.notes in the cached package list.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(component, launcher);
    }

    /**
     * Starts the app from its launcher activity, as the launcher does, and returns the main screen.
     */
    static MainActivity startApp() {
        // Uses the launch intent the package manager resolves for this app, so tests go through
        // the real splash before reaching MainActivity; next fails if the splash starts nothing.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity splash = show(launch);
        return (MainActivity) next(splash);
    }

    static Activity show(Intent intent) {
        try {
            // The class comes from the intent's component, so only explicit intents work: with no
            // component this throws NullPointerException, and a class that is not an Activity
            // makes asSubclass throw ClassCastException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() drives the activity through create, start and resume, and visible() attaches
            // its window so its views are laid out.
            Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the app and taps the main menu's row (0 gallery, 1 editor, 2 settings).
     */
    static Activity openFromMain(int row) {
        MainActivity main = startApp();
        tapRow(main.findViewById(R.id.main_listview), row);
        return next(main);
    }

    /**
     * The list row that shows the label, or null.
     */
    static View row(ListView rows, String label) {
        // Labels are compared with whole strings from texts(), so a label that is only part of a
        // longer text does not match.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(label)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Opens the activity that the given one started last.
     */
    static Activity next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so a second call on the same
        // activity follows a newer start, and fails the assertion if there is none.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", started);
        return show(started);
    }

    /**
     * Also removes the started intent, which lets a test tap several rows of one activity in turn
     * and read each row's target.
     */
    static Class<?> startedClass(Activity from) throws ClassNotFoundException {
        return Class.forName(shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Taps a list row: its own click listener, else the list's item click listener.
     */
    static void tapRow(android.widget.AbsListView list, int position) {
        // A list holds views only for rows on screen, so the child index is the position minus the
        // first visible one; position 2 with first visible 0 is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // performClick returns true only if the row has its own click listener; otherwise the tap
        // goes to the list's item click listener with the adapter's id for that position.
        if (!row.performClick()) {
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * The view of the activity that shows the string's text.
     */
    static View withText(Activity activity, int stringId) {
        String text = activity.getString(stringId);
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text that contains the string, ignoring case, and exactly
        // one view must match, so the assertion (messaged with the text) fails if the screen shows
        // it twice or not at all.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, 1, found.size());
        return found.get(0);
    }

    static Dialog dialog() {
        // Idles first so a dialog shown by posted work is counted; gives null if no dialog was
        // shown since the last ShadowDialog.reset.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Every text shown in the view's tree.
     */
    static List<String> texts(View view) {
        // Depth first, a view's own text before its children's; buttons and edit fields count
        // because they are TextViews.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    static Bitmap shown(ImageView view) {
        // Throws ClassCastException when the image view's drawable is not a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static void assertColor(int expected, int actual) {
        // Same check as assertEquals, with a message that prints both colours as eight-digit ARGB
        // hex.
        assertEquals(String.format("expected #%08X, got #%08X", expected, actual), expected, actual);
    }

    /**
     * Each channel within 8 of the expected colour (for 16-bit bitmaps and blending).
     */
    static void assertNear(int expected, int actual) {
        // Takes the largest difference over the four bytes, blue, green, red and alpha at shifts
        // 0, 8, 16 and 24. Expected 0xFF0000FF against 0xFF0508F8 differs by 5, 8 and 7 and
        // passes, while any one channel off by 9 fails.
        int distance = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            distance = Math.max(distance, Math.abs((expected >>> shift & 0xFF) - (actual >>> shift & 0xFF)));
        }
        assertTrue(String.format("expected about #%08X, got #%08X", expected, actual), distance <= 8);
    }
}
