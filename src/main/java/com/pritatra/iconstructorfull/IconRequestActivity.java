/*
 * Lets the user choose installed launcher apps that are missing from the app's resource mapping
 * and emails a request for icons for them. onCreate builds three things: appsList, the component
 * strings of the unmapped apps; selectedArr, a boolean array of the same length; and the matching
 * ResolveInfo list. It passes all three to IconRequestAdapter. sendIconRequest takes the selected
 * entries, writes an appfilter XML and one PNG per app into a folder in the external files
 * directory stamped with the time in seconds, zips the folder, and opens an email chooser with the
 * zip attached.
 */
package com.pritatra.iconstructorfull;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.zeroturnaround.zip.ZipUtil;

public class IconRequestActivity extends AppCompatActivity {
    /**
     * Index-aligned with selectedArr: selectedArr[i] tells whether appsList.get(i) is chosen. The
     * adapter gets the same array, so selections made in rows are visible here.
     */
    private List<String> appsList;
    private ListView listView;
    private boolean[] selectedArr;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_select_all:
                selectAll();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Sets every entry to true while counting those already selected, and turns everything off if
     * all were already on. For example, 3 of 5 selected gives 5 selected, and 5 of 5 gives none.
     * An empty array counts as all selected.
     */
    private void selectAll(){
        int numSelected = 0;
        for (int i = 0; i < selectedArr.length; i++){
            if (selectedArr[i])numSelected++;
            selectedArr[i] = true;
        }
        if(numSelected == selectedArr.length) deselectAll();
        else if (listView != null) ((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
    }

    private void deselectAll(){
        for (int i = 0; i < selectedArr.length; i++){
            selectedArr[i] = false;
        }
        if (listView != null) ((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_icon_request, menu);
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_icon_request);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        PackageManager pm = this.getPackageManager();

        // Taken unfiltered here and narrowed below to the apps that appear in appsList.
        List<ResolveInfo> pkgAppsList = DataHolder.getPkgAppsList(pm);

        //create list of apps that don't have icons
        appsList = getAppsList(pm);

        //check value of which apps are selected in array
        selectedArr = new boolean[appsList.size()];


        //filter the list to only include apps without icons
        pkgAppsList = filterPkgAppsList(pkgAppsList, appsList, pm);


        // Find the ListView resource.
        listView = (ListView) findViewById( R.id.icon_request_listview );

        ListAdapter adapter = new IconRequestAdapter(this, R.layout.activity_icon_request_row, pkgAppsList, appsList, selectedArr, pm);
        listView.setAdapter(adapter);
    }

    /**
     * For each launcher app, the component string of its package's launch intent is looked up in
     * the launch-info map. Strings with no mapped resource name are returned in the order of
     * DataHolder's list.
     */
    private ArrayList<String> getAppsList(PackageManager pm){
        //assign arraylist using DataHolder.getPkgAppsList() method
        ArrayList<ResolveInfo> list=(ArrayList<ResolveInfo>) DataHolder.getPkgAppsList(pm);
        //create list for app componentNames
        ArrayList<String> ignoreActivityList= new ArrayList<>();

        //for each 'launcher app', check if it is in the "resources" asset, and if not add it to the app list
        for (int i=0; i<list.size(); i++) {

            // ComponentName.toString gives the form ComponentInfo{package/class}, which is the
            // form used as keys in the launch-info map and later written into the appfilter.
            String componentName = pm.getLaunchIntentForPackage(
                    list.get(i).activityInfo.applicationInfo.packageName
                ).getComponent().toString();

            Map<String, String> appLaunchInfo = DataHolder.getAppLaunchInfo(getResources());
            String appResourceName = appLaunchInfo.get(componentName);
            if (appResourceName == null){
                ignoreActivityList.add(componentName);
            }

        }

        //return apps list that are NOT in the provided "resources"
        //hence returning list of apps that need icons
        return ignoreActivityList;
    }

    /**
     * Keeps the ResolveInfo entries whose component string is in appsList, in their original
     * order. When DataHolder returns the same list both times, the i-th kept entry matches
     * appsList.get(i) and selectedArr[i].
     */
    private List<ResolveInfo> filterPkgAppsList(List<ResolveInfo> pkgAppsList, List<String> appsList, PackageManager pm){
        //list of string component names and their associated app package name
        List<ResolveInfo> newPkgAppsList = new ArrayList<>();

        //iterate through apps, if they have no icon, add them to the new list
        for (int i = 0; i < pkgAppsList.size(); i++){
            String componentName = pm.getLaunchIntentForPackage(
                    pkgAppsList.get(i).activityInfo.applicationInfo.packageName
            ).getComponent().toString();
            if (appsList.contains(componentName)) {
                newPkgAppsList.add(pkgAppsList.get(i));
            }
        }
        return newPkgAppsList;
    }

    /**
     * Replaces spaces with underscores, then every character other than a letter, digit, dot or
     * hyphen, and lowercases the result. For example, "My App!" becomes "My_App!", then "My_App_",
     * then "my_app_". Labels that differ only in replaced characters give the same name.
     */
    private static String drawableName(String label) {
        String appName = label.replace(' ', '_');
        appName = appName.replaceAll("[^a-zA-Z0-9.-]", "_");
        return appName.toLowerCase();
    }

    public void sendIconRequest(View v){
        //empty list of apps that were selected
        List<String> appSendList = new ArrayList<>();
        //the unix timestamp associated with file names and image directories
        String unixTimestampString = Long.valueOf(System.currentTimeMillis()/1000l).toString();

        //get the appSendList
        for (int i = 0; i < appsList.size(); i++){
            // Collects the selected component strings in appsList order.
            if (selectedArr[i]) appSendList.add(appsList.get(i));
        }

        // With nothing selected, only a warning is shown and no files are written.
        if (appSendList.size() == 0) Toast.makeText(this, R.string.activity_icon_request_no_apps_selected_warning, Toast.LENGTH_SHORT).show();
        else {
            String externalFilesDir = getExternalFilesDir(null).toString();
            //create export dir in external storage
            String exportDirPath = externalFilesDir + "/Iconstructor_" + unixTimestampString;
            File exportDir = new File(exportDirPath);
            // The zip sits next to the folder and has the same name, Iconstructor_<seconds>, plus
            // .zip.
            File exportFileName = new File(externalFilesDir + "/Iconstructor_" + unixTimestampString + ".zip");
            // The folder must exist before the appfilter writer and the PNG streams open files
            // inside it.
            exportDir.mkdirs();

            // define email body
            StringBuilder bodyTextBuilder = new StringBuilder();
            String newLine = System.getProperty("line.separator");

            //append header
            bodyTextBuilder.append("These applications don't have icons. Thanks.").append(newLine);

            //iterate through apps and add to appfilter.xml
            String appFilterPath = exportDirPath + "/appfilter_" + unixTimestampString + ".xml";
            try {
                // The PrintWriter constructor throws FileNotFoundException if the file cannot be
                // created, which leads to the early return below.
                PrintWriter appFilterWriter = new PrintWriter(appFilterPath);
                appFilterWriter.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + newLine + "<resources>");

                for (int i = 0; i < appSendList.size(); i++) {
                    String componentInfo = appSendList.get(i);
                    String packageName = Utils.componentStringToPackageName( componentInfo );
                    // If the package lookup fails, the item is still written, with the drawable
                    // name "unknown", and nothing about that app is added to the email body.
                    String appName = "unknown";
                    try {
                        ApplicationInfo inf = getPackageManager().getApplicationInfo( packageName, 0 );
                        appName = drawableName(getPackageManager().getApplicationLabel( inf ).toString());
                        bodyTextBuilder.append("App Name: ").append( appName ).append(newLine);
                        bodyTextBuilder.append("App ComponentInfo: ").append(componentInfo).append(newLine);
                        bodyTextBuilder.append("<a href=\"https://play.google.com/store/apps/details?id=").append(packageName)
                                .append("\">App Link: ").append("https://play.google.com/store/apps/details?id=").append(packageName).append("</a>").append(newLine).append(newLine);
                    } catch (PackageManager.NameNotFoundException err) {
                        Log.e("err", "Cannot find app name to export to appfilter", err);
                    }
                    // The drawable attribute is the same name that the second loop uses for the
                    // app's PNG file.
                    appFilterWriter.println("<item component=\"" + componentInfo + "\" drawable=\"" + appName + "\" />");
                }
                appFilterWriter.print("</resources>");
                appFilterWriter.close();
            } catch (FileNotFoundException err) {
                Log.e("File writing exception", "Error writing appfilter to string", err);
                // Without the appfilter the request is not sent.
                Toast.makeText(this, R.string.activity_icon_request_not_written_warning, Toast.LENGTH_SHORT).show();
                return;
            }

            // Second pass over the selected apps to save their current icons. A failure is logged
            // and that app is skipped, so the zip can hold fewer PNGs than the appfilter lists.
            for (int i = 0; i < appSendList.size(); i++) {
                String componentInfo = appSendList.get(i);
                String packageName = Utils.componentStringToPackageName( componentInfo );
                try {
                    ApplicationInfo inf = getPackageManager().getApplicationInfo( packageName, 0 );
                    // The icon file is named as the appfilter's drawable, with a .png extension.
                    String appName   = drawableName(getPackageManager().getApplicationLabel( inf ).toString());
                    Drawable drawable = getPackageManager().getApplicationIcon( inf );
                    Bitmap bitmap = Utils.drawableToBitmap( drawable );
                    FileOutputStream stream = new FileOutputStream( exportDir + "/" + appName + ".png" );
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    bitmap.compress( Bitmap.CompressFormat.PNG, 100, stream );
                    stream.close();
                } catch (PackageManager.NameNotFoundException err) {
                    Log.e("err", "Cannot find app name to export to appfilter", err);
                }  catch (FileNotFoundException err) {
                    Log.e("err", "Cannot output icon to file dir", err);
                }
                catch (IOException io) {
                    Log.e("err", "Cannot save icon to file dir", io);
                }
            }

            // Packs the contents of the folder, the appfilter and the PNGs, into the zip file
            // named above.
            ZipUtil.pack(exportDir, exportFileName );

            //send the request by email
            Intent sendIconRequestIntent = new Intent();
            sendIconRequestIntent.setAction(Intent.ACTION_SEND);
            // This type is replaced by the later setType("application/zip"), because an Intent
            // keeps only one type.
            sendIconRequestIntent.setType("message/rfc822");

            //add constant email to recipient
            String[] to = {"requests@iconpack.example"};
            // EXTRA_EMAIL takes an array of addresses; here it holds one fixed recipient.
            sendIconRequestIntent.putExtra(Intent.EXTRA_EMAIL, to);

            //add body of email text
            sendIconRequestIntent.putExtra(Intent.EXTRA_TEXT, bodyTextBuilder.toString());
            sendIconRequestIntent.setType("application/zip");
            // The attachment is passed as a file URI pointing to the zip in the external files
            // directory.
            sendIconRequestIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(exportFileName));
            sendIconRequestIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " Icon Request");
            // Opens a chooser with an empty title, so the user picks the email app that sends the
            // request.
            startActivityForResult(Intent.createChooser(sendIconRequestIntent, ""), 0);
        }

    }
}
