/*
 * Drives the export screen's APK build end to end under Robolectric. Each test sets the
 * unknown-sources setting and taps through the export dialogs, or builds the service intent
 * itself. It then runs BuildApkService on the test thread and inspects the signed APK written to
 * the external files folder. Icons in the APK are compared pixel for pixel with what
 * Utils.makeIcon renders for the same style, and the signature is checked with the JDK's
 * jarsigner. Helpers and constants such as app, click, dialog, texts, install and GROUPME are
 * inherited from Phone.
 */
package com.pritatra.iconstructorfull;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Building the icon-pack APK.
 */
@RunWith(RobolectricTestRunner.class)
public class BuildApkTest extends Phone {
    /**
     * Each icon sits in the APK under this folder as <name>.png.
     */
    static final String ICONS = "res/drawable-nodpi-v4/";

    static void allowUnknownSources(boolean allowed) {
        // A value of 1 allows installs from outside the store. With 0, the export screen shows its
        // blocked dialog, as the first test checks.
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, allowed ? 1 : 0);
    }

    static Bitmap icon(ZipFile apk, String name) throws Exception {
        ZipEntry entry = apk.getEntry(ICONS + name + ".png");
        // A missing entry fails the test with the icon's name as the message.
        assertNotNull(name, entry);
        return BitmapFactory.decodeStream(apk.getInputStream(entry));
    }

    static File signedApk() {
        // The installer intent is expected to point at this same file.
        return new File(app().getExternalFilesDir(null), "template-signed.apk");
    }

    /**
     * jarsigner -verify, taking SHA-1 signatures as valid as Android does (the JDK now disables them).
     */
    static String verify(File apk) throws Exception {
        File security = File.createTempFile("java", ".security");
        // The disabled list keeps MD2, MD5 and short RSA keys but omits everything else from the
        // JDK default, for this one jarsigner process only.
        java.nio.file.Files.write(security.toPath(), "jdk.jar.disabledAlgorithms=MD2, MD5, RSA keySize < 1024\n".getBytes());
        // Errors are merged into the output, so a failed verification's reason ends up in the
        // assertion message.
        Process jarsigner = new ProcessBuilder(System.getProperty("java.home") + "/bin/jarsigner",
                "-J-Djava.security.properties=" + security, "-verify", apk.getPath()).redirectErrorStream(true).start();
        StringBuilder output = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(jarsigner.getInputStream()))) {
            for (String line; (line = reader.readLine()) != null; ) {
                output.append(line).append('\n');
            }
        }
        // The output is read to its end before waitFor, so the process cannot block on a full
        // pipe. Any exit code other than 0 fails with the whole output as the message.
        assertEquals(output.toString(), 0, jarsigner.waitFor());
        return output.toString();
    }

    @Test
    public void withUnknownSourcesOffTheDialogLeadsToSecuritySettings() {
        allowUnknownSources(false);
        ExportActivity export = ExportTest.openExport().get();
        // With the setting off, tapping Export APK shows the blocked dialog instead of the build
        // confirmation.
        click(withText(export, R.string.export_apk));
        AlertDialog blocked = (AlertDialog) dialog();
        assertTrue(texts(blocked).contains(export.getString(R.string.export_nonmarket_apps_blocked_message)));
        click(blocked.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(export).getNextStartedActivity().getAction());
    }

    @Test
    public void buildsASignedPackOfTheRenderedIconsWithProgressAndOpensTheInstaller() throws Exception {
        // Each installed launcher app should appear in the activities list the service receives.
        install(GROUPME, "GroupMe");
        install(NOTES, "Notes");
        allowUnknownSources(true);
        ExportActivity export = ExportTest.openExport().get();
        // The style is captured before the build, so the expected icons can be rendered again from
        // it.
        Style style = DataHolder.getCurrentStyle();
        click(withText(export, R.string.export_apk));
        // Confirming the build dialog replaces it with the progress dialog.
        click(((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Dialog progress = dialog();
        assertTrue(progress.isShowing());

        Intent work = shadowOf(app()).getNextStartedService();
        assertEquals(BuildApkService.class.getName(), work.getComponent().getClassName());
        assertTrue(work.getStringArrayListExtra("activities").containsAll(Arrays.asList(GROUPME, NOTES)));
        // Each result the service sends goes on to the screen's receiver, and is shown before the
        // service goes on.
        BuildApkReceiver screen = work.getParcelableExtra("receiver");
        Set<String> messages = new LinkedHashSet<>();
        // With a null handler, send calls onReceiveResult directly on the sending thread. The
        // LinkedHashSet records each distinct dialog text once, in arrival order.
        BuildApkReceiver relay = new BuildApkReceiver(null);
        relay.setReceiver((resultCode, data) -> {
            screen.send(resultCode, data);
            ShadowLooper.idleMainLooper();
            if (progress.isShowing()) {
                messages.add(texts(progress).toString());
            }
        });
        // The relay takes the screen's place in the intent, so every result passes through it
        // first.
        work.putExtra("receiver", relay);
        // Calling onHandleIntent directly runs the whole build synchronously on the test thread.
        Robolectric.buildIntentService(BuildApkService.class, work).create().get().onHandleIntent(work);
        List<String> expected = new ArrayList<>();
        for (int phase : new int[]{R.string.export_progress_dialog_setup_message, R.string.export_progress_dialog_rebuilding_message, R.string.export_progress_dialog_signing_message}) {
            expected.add(export.getString(phase));
        }
        // One icon per listed app plus 33 more; with only these two apps that is 35, so the first
        // count reads (0/35).
        int iconsToBuild = work.getStringArrayListExtra("activities").size() + 33;
        expected.add(export.getString(R.string.export_progress_dialog_building_icons_message) + " (0/" + iconsToBuild + ")...");
        // Counting starts at 0, so the last step shows one less than the total; only this count
        // suffix is matched.
        expected.add(" (" + (iconsToBuild - 1) + "/" + iconsToBuild + ")...");
        for (String message : expected) {
            // Each expected phrase only has to appear somewhere among the recorded texts.
            assertTrue(message + " in " + messages, messages.toString().contains(message));
        }
        // When the build finishes, the progress dialog is closed and the service has been stopped.
        assertFalse(progress.isShowing());
        assertEquals(BuildApkService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());

        Intent installer = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // The signed file is handed to the package installer by its APK MIME type.
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(signedApk().getPath(), installer.getData().getPath());
        try (ZipFile apk = new ZipFile(signedApk())) {
            assertTrue(icon(apk, "groupme").sameAs(ExportTest.rendered("groupme", style)));
            Bitmap drawer = ExportTest.drawable("drawer");
            Bitmap settings = ExportTest.drawable("settings");
            Bitmap blank = Bitmap.createBitmap(settings.getWidth(), settings.getHeight(), Bitmap.Config.ARGB_8888);
            // drawer is rendered from its glyph alone, with a transparent bitmap as the app icon,
            // no colour table and no package manager.
            assertTrue(icon(apk, "drawer").sameAs(Utils.makeIcon(drawer, blank, style, null, "drawer", null)));
            // The rebuilt package must still carry its compiled resource table.
            assertNotNull(apk.getEntry("resources.arsc"));
        }
        String verified = verify(signedApk());
        // jarsigner prints this line when the signatures of the entries check out.
        assertTrue(verified, verified.contains("jar verified."));
    }

    @Test
    public void aFailedSigningIsReportedAndOpensNoInstaller() {
        allowUnknownSources(true);
        // the key cannot be read where the builder puts it
        new File(app().getExternalFilesDir(null), "CustomIconPack.jks").mkdirs();
        ExportActivity export = ExportTest.openExport().get();
        click(withText(export, R.string.export_apk));
        click(((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Dialog progress = dialog();
        Intent work = shadowOf(app()).getNextStartedService();
        Robolectric.buildIntentService(BuildApkService.class, work).create().get().onHandleIntent(work);
        // Runs the posted failure result, which closes the progress dialog and shows the failure
        // toast without opening an installer.
        ShadowLooper.idleMainLooper();
        assertFalse(progress.isShowing());
        assertEquals(export.getString(R.string.export_apk_failed_toast_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void appsWithoutAnAppfilterEntryAreSkippedAndOverridesKeepTheFileName() throws Exception {
        install(GROUPME, "GroupMe");
        Style style = GalleryTest.style("Red", 0xFFFF0000);
        // GroupMe's icon is rendered from the amazon glyph but must still be saved as groupme.
        style.addIconOverride(GROUPME, "amazon");
        // The service is started without the export screen. Its receiver has no Receiver set, so
        // every result it sends is dropped.
        Intent work = new Intent(app(), BuildApkService.class)
                .putExtra("style", style.toString())
                .putExtra("receiver", new BuildApkReceiver(null))
                .putStringArrayListExtra("activities", new ArrayList<>(Arrays.asList(GROUPME, NOTES)));
        Robolectric.buildIntentService(BuildApkService.class, work).create().get().onHandleIntent(work);

        try (ZipFile apk = new ZipFile(signedApk()); ZipFile template = new ZipFile(templateCopy())) {
            assertTrue(icon(apk, "groupme").sameAs(ExportTest.rendered("amazon", style)));
            // The amazon file itself stays as the template has it, even though GroupMe used its
            // glyph.
            assertTrue(icon(apk, "amazon").sameAs(icon(template, "amazon")));
            // NOTES is in the list but must not get an icon file of its own.
            assertNull(apk.getEntry(ICONS + "notes.png"));
            List<String> names = new ArrayList<>();
            for (ZipEntry entry : java.util.Collections.list(apk.entries())) {
                // Signing adds META-INF entries, so those and folders are left out. Apart from
                // them, the APK must hold exactly the template's file names, in any order.
                if (!entry.getName().startsWith("META-INF/") && !entry.isDirectory()) {
                    names.add(entry.getName());
                }
            }
            List<String> templateNames = new ArrayList<>();
            for (ZipEntry entry : java.util.Collections.list(template.entries())) {
                templateNames.add(entry.getName());
            }
            java.util.Collections.sort(names);
            java.util.Collections.sort(templateNames);
            assertEquals(templateNames, names);
        }
    }

    static File templateCopy() throws Exception {
        // ZipFile needs a real file, so the template asset is copied out to a temporary one.
        File copy = File.createTempFile("template", ".apk");
        try (java.io.InputStream in = app().getAssets().open("template.apk"); java.io.OutputStream out = new java.io.FileOutputStream(copy)) {
            in.transferTo(out);
        }
        return copy;
    }
}
