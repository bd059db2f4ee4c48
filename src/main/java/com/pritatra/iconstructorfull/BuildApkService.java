/*
 * Builds and signs an icon-pack APK on the service's worker thread from a template kept in assets.
 * onHandleIntent copies and unpacks the template in the external files directory, writes a styled
 * PNG into res/drawable-nodpi-v4 for each name in aTypicalIcons and each requested activity,
 * deletes META-INF, repacks, signs with a keystore copied from assets, and opens the result for
 * installation. Icons must be written after unpacking, and META-INF removed before packing, which
 * precedes signing. Progress reaches the caller's ResultReceiver as RESULT_UPDATE bundles; the
 * last message is RESULT_OK with the APK "path", or RESULT_CANCELED when packing or signing fails.
 */
package com.pritatra.iconstructorfull;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import kellinwood.security.zipsigner.ZipSigner;
import kellinwood.security.zipsigner.optional.CustomKeySigner;

import org.zeroturnaround.zip.ZipUtil;

public class BuildApkService extends IntentService {
    /**
     * Drawable names rendered on every build whatever activities were chosen; these 33 names count
     * toward iconsToBuild, and each one missing from this app's drawables is logged and skipped.
     */
    String[] aTypicalIcons = {"drawer", "novasettings", "calendar_1", "calendar_10", "calendar_11", "calendar_12", "calendar_13", "calendar_14", "calendar_15", "calendar_16", "calendar_17", "calendar_18", "calendar_19", "calendar_2", "calendar_20", "calendar_21", "calendar_22", "calendar_23", "calendar_24", "calendar_25", "calendar_26", "calendar_27", "calendar_28", "calendar_29", "calendar_3", "calendar_30", "calendar_31", "calendar_4", "calendar_5", "calendar_6", "calendar_7", "calendar_8", "calendar_9"};
    /**
     * Progress code. The final message uses Activity.RESULT_OK instead (Activity.RESULT_CANCELED
     * when the build failed), so receivers tell them apart by result code.
     */
    final int RESULT_UPDATE = 2;

    /**
     * The system creates services through the no-argument constructor; the name given here only
     * labels the worker thread.
     */
    public BuildApkService() {
        super("unnamed");
    }


    public BuildApkService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        // The extras must hold "receiver" (a ResultReceiver), "style" (the string handed to the
        // Style constructor) and "activities" (a List<String> of component strings looked up in
        // the launch-info map).
        Bundle extras = workIntent.getExtras();
        ResultReceiver rec = extras.getParcelable("receiver");
        Style style = new Style(extras.getString("style"));
        List<String> activityList = (List<String>) extras.get("activities");
        // These checks run only when assertions are enabled; otherwise a missing receiver or list
        // fails at its first use.
        assert activityList != null;
        assert rec != null;
        String filename = "template.apk";
        String keyname = "CustomIconPack.jks";
        // Every working file sits in the external files directory: the template copy, the
        // template/ unpack folder, new_template.apk after repacking and the keystore copy.
        String externalFilesDir = getExternalFilesDir(null).toString();
        String exportFilename = externalFilesDir + "/" + filename;
        String unzipDirPath = externalFilesDir + "/template/";
        String rezipFile = externalFilesDir + "/new_template.apk";
        String keyFileName = externalFilesDir + "/" + keyname;
        String metaInfPath = unzipDirPath + "META-INF";
        File unzipDir = new File(unzipDirPath);
        System.out.println(unzipDirPath);
        if (!unzipDir.isDirectory()) {
            unzipDir.mkdirs();
        }
        // The copy made here is deleted right after unpacking, so a normal run copies the template
        // from assets again each time.
        if (!(new File(exportFilename).exists())) {
            copyFile(this, filename, exportFilename);
        }
        // One bundle is reused for every progress message and cleared between stages so keys of an
        // earlier stage are not sent again.
        Bundle statusBundle = new Bundle();
        statusBundle.putString("status", "unzipping");
        rec.send(RESULT_UPDATE, statusBundle);
//Unzip our file to our temp folder
        ZipUtil.unpack(new File(exportFilename), new File(unzipDirPath));
//delete copy of template.apk.
        if (new File(exportFilename).exists()) {
            new File(exportFilename).delete();
        }
        Resources res = getResources();
        Map<String, String> appResourceMap = DataHolder.getAppLaunchInfo(res);
        // Total used for progress: for example 10 activities give 10 + 33 = 43.
        int iconsToBuild = activityList.size() + aTypicalIcons.length;
        int iconsBuilt = 0;
        statusBundle.clear();
        statusBundle.putString("status", "buildingicons");
        statusBundle.putString("iconstobuild", iconsToBuild + "");
        statusBundle.putString("iconsbuilt", 0 + "");
        rec.send(RESULT_UPDATE, statusBundle);
        // Converting the File to a string drops the trailing slash of unzipDirPath, so the result
        // is ".../template/res/drawable-nodpi-v4/" with a single separator.
        String outFolderPath = unzipDir + "/res/drawable-nodpi-v4/";
        if (!new File(outFolderPath).isDirectory()) {
            new File(outFolderPath).mkdirs();
        }
        Map<String, String> appColorsMap = DataHolder.getAppColorsXml(res);
        PackageManager pm = getPackageManager();
        Resources resources = getResources();
        // The decoded "settings" drawable only sets the canvas size for the fixed icons; if it
        // cannot be decoded, 192 x 192 pixels are used.
        int exampleAppId = resources.getIdentifier("settings", "drawable", getPackageName());
        Bitmap exampleAppBitmap = BitmapFactory.decodeResource(getResources(), exampleAppId);
        // The count is sent before it is incremented, so the first message reports 0 built, and
        // skipped names still advance it.
        for (int i = 0; i < aTypicalIcons.length; i++) {
            statusBundle.putString("iconstobuild", iconsToBuild + "");
            statusBundle.putString("iconsbuilt", iconsBuilt + "");
            iconsBuilt++;
            rec.send(RESULT_UPDATE, statusBundle);
            Bitmap appIcon;
            if (exampleAppBitmap != null) {
                appIcon = Bitmap.createBitmap(exampleAppBitmap.getWidth(), exampleAppBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            } else {
                appIcon = Bitmap.createBitmap(192, 192, Bitmap.Config.ARGB_8888);
            }
//testing for dup icons - try to assign app resource , if it's not found, skip it.
            int resourceId = resources.getIdentifier(aTypicalIcons[i], "drawable", getPackageName());
            if (resourceId == 0) {
                Log.e("Resource Missing", "Error- cannot find resources for " + aTypicalIcons[i]);
                continue;
            }
            Bitmap appBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
            // Here the second bitmap is the empty canvas created above, not an installed app's
            // icon; it goes to Utils.makeIcon along with the bundled drawable, the style and the
            // color map.
            Bitmap newIcon = Utils.makeIcon(appBitmap, appIcon, style, appColorsMap, aTypicalIcons[i], pm);
            try {
                File bitmapFile = new File(outFolderPath, aTypicalIcons[i] + ".png");
                if (bitmapFile.exists()) {
                    bitmapFile.delete();
                }
                bitmapFile.createNewFile();
                System.out.println(bitmapFile);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                newIcon.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
                byte[] bitmapdata = bos.toByteArray();
                FileOutputStream fos = new FileOutputStream(bitmapFile);
                fos.write(bitmapdata);
                fos.flush();
                fos.close();
            } catch (IOException io) {
                Log.e("Icon making error", "Error saving icon to res/nodpi-v4 directory", io);
            }
        }

        for (int i = 0; i < activityList.size(); i++) {
            statusBundle.putString("iconstobuild", iconsToBuild + "");
            // Progress continues from the fixed icons: with 33 of them, activity 0 reports 33
            // built and the last activity reports iconsToBuild - 1.
            statusBundle.putString("iconsbuilt", (aTypicalIcons.length + i) + "");
            rec.send(RESULT_UPDATE, statusBundle);
            // Activities with no entry in the launch-info map get no icon and are skipped
            // silently.
            if (appResourceMap.get(activityList.get(i)) != null) {
                String appResourceName = appResourceMap.get(activityList.get(i));
                // appFileName keeps the mapped name, so an override changes which drawable is
                // drawn but not the name of the PNG written.
                String appFileName = appResourceName;
                List<String[]> overrides = style.getIconOverrides();
                System.out.println(overrides);
                if (overrides != null) {
                    // Every override whose first element equals the component string is applied in
                    // turn, so when several match, the last one wins.
                    for (int overrideIndex = 0; overrideIndex < overrides.size(); overrideIndex++) {
                        System.out.println(activityList.get(i) + " == " + overrides.get(overrideIndex)[0]);
                        if (activityList.get(i).equals(overrides.get(overrideIndex)[0])) {
                            appResourceName = overrides.get(overrideIndex)[1];
                            System.out.println("Overriding: " + appResourceName);
                        }
                    }
                }
//testing for dup icons - try to assign app resource , if it's not found, skip it.
                int resourceId = resources.getIdentifier(appResourceName, "drawable", getPackageName());
                if (resourceId == 0) {
                    continue;
                }
                Bitmap appBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
                // This blank canvas sized to the drawable is kept only when the activity's package
                // cannot be found; otherwise the installed app's icon replaces it.
                Bitmap appIcon = Bitmap.createBitmap(appBitmap.getWidth(), appBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                try {
                    String packageName = Utils.componentStringToPackageName(activityList.get(i));
                    Drawable icon = getPackageManager().getApplicationIcon(packageName);
                    appIcon = Utils.drawableToBitmap(icon);
                } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                    Log.e(getString(R.string.app_name), "Icon Not Found", nameNotFoundException);
                }
                // The possibly overridden resource name goes to makeIcon, while the file below
                // still uses appFileName.
                Bitmap newIcon = Utils.makeIcon(appBitmap, appIcon, style, appColorsMap, appResourceName, pm);
                try {
                    File bitmapFile = new File(outFolderPath, appFileName + ".png");
                    if (bitmapFile.exists()) {
                        bitmapFile.delete();
                    }
                    bitmapFile.createNewFile();
                    System.out.println(bitmapFile);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    newIcon.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
                    byte[] bitmapdata = bos.toByteArray();
                    FileOutputStream fos = new FileOutputStream(bitmapFile);
                    fos.write(bitmapdata);
                    fos.flush();
                    fos.close();
                } catch (IOException io) {
                    Log.e("Icon making error", "Error saving icon to res/nodpi-v4 directory", io);
                }
            }
        }

//removing META-INF directory before re-signing
        File metaInf = new File(metaInfPath);
        if (metaInf.exists()) {
            deleteDirectory(metaInf);
        }
        statusBundle.clear();
        statusBundle.putString("status", "zipping");
        rec.send(RESULT_UPDATE, statusBundle);
        try {
            // A failed repack ends the build, and the caller is told it failed.
            ZipUtil.pack(new File(unzipDirPath), new File(rezipFile));
        } catch (Exception e) {
            Log.e("Error rezipping apk", "EROR", e);
            deleteDirectory(unzipDir);
            rec.send(Activity.RESULT_CANCELED, null);
            return;
        }
//Copy key from assets to local storage
        copyFile(this, "CustomIconPack.jks", keyFileName);
        statusBundle.clear();
        statusBundle.putString("status", "signingapk");
        rec.send(RESULT_UPDATE, statusBundle);
//Sign APK
        String signedApkPath = externalFilesDir + "/template-signed.apk";
        Log.i("Sign APK", "Going to create signed apk in:" + signedApkPath);
        ZipSigner zipSigner;
        try {
            zipSigner = new ZipSigner();
            File keystoreFile = new File(keyFileName);
            char[] keystorePw = "password".toCharArray();
            String keyAlias = "CustomIconPack";
            char[] aliasPw = "password".toCharArray();
            String signatureAlgorithm = "SHA1withRSA";
            // Signs new_template.apk into template-signed.apk with the CustomIconPack alias and
            // SHA1withRSA, then deletes the unsigned repack.
            CustomKeySigner.signZip(zipSigner, keystoreFile.getAbsolutePath(), keystorePw, keyAlias, aliasPw, signatureAlgorithm, rezipFile, signedApkPath);
            new File(rezipFile).delete();
        } catch (Throwable t) {
            Log.e("Signing apk", "Error while signing apk to external directory", t);
            t.printStackTrace();
            // Without a signed APK there is nothing to install: the caller is told it failed.
            deleteDirectory(unzipDir);
            rec.send(Activity.RESULT_CANCELED, null);
            return;
        }
//Delete template and other files in external files dir
        deleteDirectory(unzipDir);

        // ACTION_VIEW with the package-archive MIME type asks the system to open the APK for
        // installation; FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
        // service, not an Activity.
        Intent intent = new Intent(
                android.content.Intent.ACTION_VIEW);
        File extFilesDir = new File(signedApkPath);
        Uri data = Uri.fromFile(extFilesDir);
            intent.setDataAndType(data,
                    "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        Bundle bundle = new Bundle();
        bundle.putString("path",signedApkPath);
        rec.send(Activity.RESULT_OK, bundle);
        }

    /**
     * Streams an asset to a file in 1024-byte chunks. Only the immediate parent folder is created
     * with mkdir, not a chain of missing folders. Returns true after a full copy and false on any
     * exception, whose stack trace is printed.
     */
    private boolean copyFile(Context context, String sourceFileName, String destFileName)
    {
        AssetManager assetManager = context.getAssets();

        InputStream in = null;
        OutputStream out = null;
        File destFile = new File(destFileName);
        File destParentDir = destFile.getParentFile();
        destParentDir.mkdir();
        try
        {
            in = assetManager.open(sourceFileName);
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int read;
            while((read = in.read(buffer)) != -1){
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Deletes depth first: each subfolder is emptied by a recursive call before the folder itself
     * is deleted. The result is that of the final dir.delete(), so it is false when dir did not
     * exist or something inside could not be removed.
     */
    public static boolean deleteDirectory(File dir) {
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteDirectory(files[i]);
                    }
                    else {
                        files[i].delete();
                    }
                }
            }
        }
        return (dir.delete());
    }
}
