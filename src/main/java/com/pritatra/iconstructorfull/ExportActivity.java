/*
 * Lists every launcher app with its icon drawn in the current style, and lets the user share that
 * style as a file, set per-app icon overrides, or build an APK from it. onResume takes the style
 * from DataHolder, or makes a one-layer default, and hands it to ExportAdapter, which draws the
 * rows. EditActivity receives the style through DataHolder. Overrides arrive through onNewIntent,
 * which updates the style and rewrites its saved copy in the "icons" preferences. Export checks
 * that unknown sources are allowed, asks for confirmation, then starts BuildApkService and follows
 * its progress through a result receiver until it reports success or failure.
 */
package com.pritatra.iconstructorfull;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ExportActivity extends AppCompatActivity {

    /**
     * Set in onResume and used by the adapter and both installed-app helpers, so it is null before
     * the first onResume.
     */
    PackageManager pm;
    /**
     * Assigned only in onResume, and only when DataHolder returns no launch info;
     * getAllActivitiesFromAppfilter reads it.
     */
    Resources res;
    Style currentStyle; //To keep from having to ask global each time
    /**
     * Result code BuildApkService sends for progress updates. RESULT_OK means the build has
     * finished, and RESULT_CANCELED that it failed.
     */
    final int RESULT_UPDATE = 2;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean justFinished = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                break;
            case R.id.action_share:
                shareStyle();
                break;
            default:
                justFinished = super.onOptionsItemSelected(item);
                break;
        }
        return justFinished;
    }

    private void shareStyle()
    {
        assert(currentStyle != null);

        // The warning dialog does not block: the file is still written and the share chooser
        // opened right after the dialog is shown.
        if(Utils.doesStyleContainImage(currentStyle))
        {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Warning");

            alert.setMessage("This style contains an image which will NOT be included in the saved file!");

            alert.setPositiveButton("OK", null);
            alert.show();
        }

        // Uses the same string form of the style that onNewIntent parses back with new
        // Style(String) and that exportApk sends to the build service.
        String style_string = currentStyle.toString();

        String root = Environment.getExternalStorageDirectory().toString();
        String fileDir = root + "/Iconstructor/";
        // The name is the style name followed by the epoch time in seconds, so a style named Blue
        // saved at second 1234 becomes <external storage>/Iconstructor/Blue1234.icon, the
        // extension FilterFilePickerFragment shows.
        String filepath = fileDir + currentStyle.getName() +  (System.currentTimeMillis() / 1000L) + ".icon";
        System.out.println(filepath);
        File file = new File (filepath);
        // The directory must exist before the stream opens; otherwise FileOutputStream throws
        // FileNotFoundException, an IOException, and the catch below reports failure.
        if (! new File(fileDir).exists()) {
            new File(fileDir).mkdirs();
        }
        try {
            FileOutputStream f = new FileOutputStream(file);
            byte[] data = style_string.getBytes();
            try {
                f.write(data);
            } finally {
                f.close();
            }

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            // The file URI carries the custom MIME type, and EXTRA_STREAM points at the same file
            // for apps that read the attachment.
            shareIntent.setDataAndType(Uri.parse("file://" + filepath), "application/iconstructor");
            Toast.makeText(this, "Style saved to " + filepath, Toast.LENGTH_LONG).show();
            startActivityForResult(Intent.createChooser(shareIntent, ""), 0);
        }
        catch (IOException e) {
            // On failure only the log and a toast report it; nothing is shared.
            Log.e("Exception", "File write failed: " + e.toString());
            Toast.makeText(this, "Style could not be saved to " + filepath, Toast.LENGTH_LONG).show();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_export, menu);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Both extras hold component strings; "icon_overriden" is the key ExportAdapter's pencil
        // button puts on the intent it sends to SelectAppActivity.
        String overridenIcon = intent.getStringExtra("icon_overriden");
        String iconOverrider = intent.getStringExtra("icon_overrider");
        // Both extras are needed; if only one is present, it is logged and the method returns
        // without touching the style or the preferences.
        if(overridenIcon != null && iconOverrider != null)
        {
            currentStyle.addIconOverride(overridenIcon, iconOverrider);
        }
        else
        {
            if(overridenIcon != null)
            {
                Log.e("Err", "Overriden icon is not null");
            }
            if(iconOverrider != null)
            {
                Log.e("Err", "Icon overrider is not null");
            }
            return;
        }


        System.out.println(overridenIcon + " has been overriden by " + iconOverrider);

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("icons", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // clear() is applied first at commit, so every other key in the "icons" file is dropped.
        // Only the "icons" set survives: the other styles' entries plus this style string, which
        // replaces the style's earlier entry (same name).
        editor.clear();
        final String new_icon = currentStyle.toString();
        // The set from getStringSet is copied because it must not be changed in place, and the
        // editor needs its own instance to store.
        Set<String> mySet = new HashSet<>(prefs.getStringSet("icons", new HashSet<String>()));
        // Each stored string is parsed to compare style names. With stored styles A and B and
        // current style B, the set becomes A plus the new B string.
        for (Iterator<String> it = mySet.iterator(); it.hasNext(); ) {
            if (new Style(it.next()).getName().equals(currentStyle.getName())) {
                it.remove();
            }
        }
        mySet.add(new_icon);
        editor.putStringSet("icons", mySet);
        // commit writes synchronously, so the updated set is on disk before this method returns.
        editor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Reloaded here rather than in onCreate, so a style changed in EditActivity is picked up
        // on return. A new adapter, with an empty icon cache, is built on every resume.
        currentStyle = DataHolder.getCurrentStyle();
        if(currentStyle == null)
        {
            currentStyle = new Style();
            Layer bottomLayer = new Layer(getString(R.string.export_default_layer_name));
            currentStyle.getList().add(bottomLayer);
        }

        pm = getPackageManager();

        List<ResolveInfo> pkgAppsList = DataHolder.getPkgAppsList(pm);
        if(DataHolder.getPkgAppsList(pm) == null)
            pkgAppsList = Utils.makeAppsList(pm);
        Map<String, String> appLaunchInfo = DataHolder.getAppLaunchInfo(getResources());
        if(appLaunchInfo == null)
        {
            if(res == null) res = getResources();
            appLaunchInfo = Utils.makeAppLaunchInfo(res);
        }

        ListView exportListView = (ListView) findViewById(R.id.export_listview);
        ListAdapter appsListAdapter = new ExportAdapter(this, R.layout.activity_export_row, pkgAppsList, pm, appLaunchInfo, currentStyle);
        exportListView.setAdapter(appsListAdapter);

        Toast.makeText(this, R.string.export_taptoexport_toast_hint, Toast.LENGTH_SHORT).show();
    }

    /**
     * Walks the appfilter XML resource event by event and collects the component attribute of each
     * <item> tag, in document order.
     */
    private ArrayList<String> getAllActivitiesFromAppfilter()
    {
        ArrayList<String> appfilter_apps = new ArrayList<>();
        final XmlPullParser xrp = res.getXml(R.xml.appfilter);
        try {
            int eventType = xrp.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT) {
                if(eventType == XmlPullParser.START_TAG && xrp.getName().equals("item")) {
                    String cmp = null;
                    for(int i = 0; i < xrp.getAttributeCount(); i++ )
                    {
                        if(xrp.getAttributeName(i).equals("component"))
                            cmp = xrp.getAttributeValue(i);
                    }
                    // An item without a component attribute still adds an entry, with the value
                    // null.
                    appfilter_apps.add(cmp);
                }
                eventType = xrp.next();
            }
        }
        catch (XmlPullParserException e)
        {
            // A parse error ends the walk; the components read before it are still returned.
            System.out.println("Error- bad xml");
        }
        catch(IOException e)
        {
            System.out.println("Bad xml io exception");
        }
        return appfilter_apps;
    }

    public void editIconStyle(View v)
    {
        // Stored before EditActivity starts so it can read the style; onResume reads it back on
        // return.
        DataHolder.setCurrentStyle(currentStyle);

        Intent intent = new Intent(this, EditActivity.class);
        startActivity(intent);
    }

    private ArrayList<String> getInstalledAppsActivityList()
    {
        // Reads DataHolder's cached list, not the list onResume may have built itself.
        ArrayList<ResolveInfo> tempInstalledApps = (ArrayList)DataHolder.getPkgAppsList(pm);
        ArrayList<String> app_activities = new ArrayList<>();
        for(int i=0; i< tempInstalledApps.size(); i++)
        {
            // Each entry is the launch component of the app's package in ComponentName.toString()
            // form, "ComponentInfo{package/class}". This is the same key format ExportAdapter
            // looks up in appLaunchInfo. A package with several launcher activities yields one
            // identical entry per activity.
            app_activities.add(pm.getLaunchIntentForPackage(tempInstalledApps.get(i).activityInfo.applicationInfo.packageName).getComponent().toString());
        }
        return app_activities;
    }

    private ArrayList<ResolveInfo> getInstalledAppsList()
    {
        // Matches every activity that declares MAIN with the LAUNCHER category, which is what the
        // home screen shows.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        return (ArrayList)pm.queryIntentActivities(mainIntent, 0);
    }


    public void exportApk(View view)
    {
        pressExportApkButton();
    }

    private void pressExportApkButton()
    {
        boolean isUnknownSourcesAllowed = false;
        try
        {
            // If the setting can't be read, the flag stays false and the user sees the blocked
            // dialog.
            isUnknownSourcesAllowed = Settings.Secure.getInt(getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) == 1;
        }
        catch(Exception e)
        {
            Log.e("Install check error", "Error checking if install from unknown sources is allowed.", e);
        }
        if(!isUnknownSourcesAllowed)
        {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.export_nonmarket_apps_blocked_title));
            alert.setMessage(getString(R.string.export_nonmarket_apps_blocked_message));
            alert.setPositiveButton(getString(R.string.export_nonmarket_apps_blocked_positive), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Only opens the security settings; the export does not resume, so the user
                    // has to press export again.
                    startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                }
            });
            alert.setNegativeButton(getString(R.string.export_nonmarket_apps_blocked_negative), null);
            alert.show();
        }
        else
        {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.export_create_apk_dialog_title));
            LinearLayout alertOptions = new LinearLayout(this);
            alertOptions.setOrientation(LinearLayout.HORIZONTAL);
            alertOptions.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            // Padding is in raw pixels, not dp.
            alertOptions.setPadding(16, 16, 16, 16);
            TextView alertOptionsMessage = new TextView(this);
            alertOptions.addView(alertOptionsMessage);
            alert.setView(alertOptions);
            alert.setPositiveButton(getString(R.string.export_create_apk_dialog_positive), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    boolean isAllActivitiesChecked = false;
                    //noinspection ConstantConditions
                    if(isAllActivitiesChecked) {
                        ArrayList<String> app_activities = getAllActivitiesFromAppfilter();
                        exportApk(app_activities);
                    }
                    else
                    {
                        // The build service receives the launch components of the installed apps.
                        ArrayList<String> app_activities = getInstalledAppsActivityList();
                        exportApk(app_activities);
                    }
                }
            });
            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton) {
                   dialog.dismiss();
                }
            });
            alert.show();
        }
    }

    private void exportApk(ArrayList<String> app_activities)
    {
        final Intent buildApkIntent = new Intent(this, BuildApkService.class);
        // The service gets the style as its string, the same form that shareStyle writes.
        buildApkIntent.putExtra("style", currentStyle.toString());
        final BuildApkReceiver apkDownloadReceiver = new BuildApkReceiver(new Handler());
        buildApkIntent.putExtra("receiver", apkDownloadReceiver);

        buildApkIntent.putStringArrayListExtra("activities", app_activities);
        startService(buildApkIntent);
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.export_progress_dialog_loading_message));
        // Touches outside the dialog are ignored, but the back key can still dismiss it; the build
        // keeps running either way.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        apkDownloadReceiver.setReceiver(new BuildApkReceiver.Receiver() {
            @Override
            public void onReceiveResult(int resultCode, Bundle data) {
                // On success, stopService and the log run only while the progress dialog is still
                // showing.
                if(resultCode == RESULT_OK)
                {
                    if(dialog.isShowing()) {
                        dialog.dismiss();
                        stopService(buildApkIntent);
                        Log.i("Apk export", "APK has finished exporting");
                    }
                }
                else if(resultCode == RESULT_CANCELED)
                {
                    // The build failed: no APK is offered.
                    dialog.dismiss();
                    stopService(buildApkIntent);
                    Toast.makeText(ExportActivity.this, R.string.export_apk_failed_toast_message, Toast.LENGTH_LONG).show();
                }
                else if(resultCode == RESULT_UPDATE)
                {
                    // The "status" value selects the phase message; a value not listed below
                    // leaves the current message unchanged.
                    String updatePhase = data.getString("status");
                    if(updatePhase == null)
                    {
                        Log.e("Bad result", "Received null update result");
                    }
                    else
                    {
                        String iconsToBuild;
                        String iconsBuilt;
                        switch(updatePhase)
                        {
                            case "buildingicons":
                                iconsToBuild = data.getString("iconstobuild");
                                iconsBuilt = data.getString("iconsbuilt");
                                // Both counts are read as strings, so 3 built of 40 shows the
                                // building message followed by " (3/40)...".
                                dialog.setMessage(getString(R.string.export_progress_dialog_building_icons_message) + " (" + iconsBuilt + "/" + iconsToBuild + ")...");
                                break;
                            case "unzipping":
                                dialog.setMessage(getString(R.string.export_progress_dialog_setup_message));
                                break;
                            case "signingapk":
                                dialog.setMessage(getString(R.string.export_progress_dialog_signing_message));
                                break;
                            case "zipping":
                                dialog.setMessage(getString(R.string.export_progress_dialog_rebuilding_message));
                                break;
                        }
                    }
                }
            }
        });
    }
}
