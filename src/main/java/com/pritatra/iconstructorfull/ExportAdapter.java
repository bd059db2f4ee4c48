/*
 * Binds each launcher app to a list row that shows its label and its icon redrawn in the current
 * style. The source image is a drawable named by appLaunchInfo, replaced by any matching override
 * in the style, or else the app's own icon. Styled icons are built off the row by MakeIconTask and
 * kept in an LruCache keyed by row position, so rows that are bound again skip the rebuild.
 * Tapping a row broadcasts a launcher shortcut with a styled icon, and the pencil opens
 * SelectAppActivity to choose an override.
 */
package com.pritatra.iconstructorfull;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

public class ExportAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final List pkgAppsList;
    private final PackageManager pm;
    /**
     * Maps a component string, as ComponentName.toString() gives it, to a drawable name. It is
     * filled from DataHolder in the constructor.
     */
    final private Map<String, String> appLaunchInfo;
    final private Style currentStyle;
    private Map<String, String> appColorsMap;
    /**
     * Bounded in kilobytes, with keys equal to the row position as a string.
     */
    private LruCache<String, Bitmap> bitmapLruCache;

    static class ViewHolder {
        ProgressBar progressBar;
        int position;
        TextView label;
        ImageView imageView;
    }

    public ExportAdapter(Context context, int resource, List pkgAppsList, PackageManager pm, Map<String, String> appLaunchInfo, Style currentStyle) {
        super(context, resource, pkgAppsList);
        this.context = context;
        this.pkgAppsList = pkgAppsList;
        this.pm = pm;
        this.appLaunchInfo = DataHolder.getAppLaunchInfo(context.getResources());
        this.currentStyle = currentStyle;
        appColorsMap = DataHolder.getAppColorsXml(context.getResources());

        // maxMemory is in bytes, so this is the heap limit in KB; with a 256 MB limit the cache
        // gets 262144 / 16 = 16384 KB.
        final int maxMemory = (int)(Runtime.getRuntime().maxMemory()/1024);
        final int cacheSize = maxMemory / 16;

        // Set up the LruCache so we don't have to remake icons when new rows are displayed
        bitmapLruCache = new LruCache<String, Bitmap>(cacheSize)
        {
            @Override
            protected int sizeOf(String key, Bitmap bitmap)
            {
                // Reported in KB to match the unit of cacheSize; a 192x192 ARGB_8888 bitmap counts
                // as 144.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Loaded on every bind, even when the icon is cached, because the click listener uses it
        // as the second argument to Utils.makeIcon.
        Drawable appIcon = ((ResolveInfo) pkgAppsList.get(position)).loadIcon(pm);
        final Bitmap appBitmap = Utils.drawableToBitmap(appIcon);


        ViewHolder viewHolder; // view lookup cache stored in tag

        // A recycled view without a holder tag is inflated again, in the same way as a brand new
        // row.
        if(convertView == null || convertView.getTag() == null)
        {
            // If it's not recycled, initialize some attributes
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.activity_export_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.label = (TextView) convertView.findViewById(R.id.export_label);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.export_icon);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.icon_loading);
            viewHolder.position = position;
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.position = position;
            // A recycled row shows its spinner again until a cached or newly built icon replaces
            // it.
            viewHolder.progressBar.setVisibility(View.VISIBLE);
        }
            // Clears the recycled row's previous icon so it doesn't show another app's image while
            // the new one loads.
            viewHolder.imageView.setImageResource(0);
            viewHolder.imageView.setBackgroundResource(0);

        viewHolder.label.setText(((ResolveInfo) pkgAppsList.get(position)).loadLabel(pm));


        final Resources resources = context.getResources();
        final int resourceId;

        ResolveInfo currentActivity = (ResolveInfo)pkgAppsList.get(position);
        // Uses the launch component of the row's package, the key format used by appLaunchInfo and
        // by the style's overrides.
        ComponentName componentName = pm.getLaunchIntentForPackage(currentActivity.activityInfo.applicationInfo.packageName).getComponent();
        final String appComponent = componentName.toString();

        String component = appLaunchInfo.get(appComponent);

        List<String[]> componentOverrides = currentStyle.getIconOverrides();
        // Each override is a pair of overridden component and replacement drawable name; the loop
        // does not stop at a match, so the last matching pair wins.
        for(int i = 0; i < componentOverrides.size(); ++i)
        {
            if(appComponent.equals(componentOverrides.get(i)[0])) component = componentOverrides.get(i)[1];
        }

        if(component == null)
        {
            // Gives getIdentifier a non-null name; unless a drawable is named "NULL", it returns 0
            // and the app's own icon is used.
            component = "NULL";
        }
        final String rowComponent = component;
        resourceId = resources.getIdentifier(component, "drawable", context.getPackageName());
        final Bitmap iconBitmap;
        // Only a positive id means the drawable exists in this package; otherwise the app's own
        // icon is the source.
        if (resourceId > 0)
            iconBitmap = BitmapFactory.decodeResource(resources, resourceId);
        else
            iconBitmap = appBitmap;


        /*
        Check for cached icon
         */
        Bitmap bm = bitmapLruCache.get("" + position); //If we've already made this icon, use that and eliminate latency


        /*
        Use cached icon or get a new one
         */
        if(bm != null) //There is a previously made icon
        {
            if(viewHolder.progressBar != null) viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.imageView.setBackgroundResource(0);
            viewHolder.imageView.setImageBitmap(bm);
            // The decoded source isn't needed when the cached icon is shown. The app icon is kept,
            // because the row's click still draws it.
            if (iconBitmap != appBitmap) iconBitmap.recycle();
            // moved original bitmap out of memory
        }
        else
        {
            // The task gets the cache and this row's key so that a finished icon can be reused on
            // later binds.
            final MakeIconTask makeIconTask = new MakeIconTask(iconBitmap, appBitmap, currentStyle, bitmapLruCache, "" + position, viewHolder, appColorsMap, component, pm);
            makeIconTask.execute();
        }


        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Toast.makeText(getContext(), ((ResolveInfo) pkgAppsList.get(position)).
                        loadLabel(pm) + " added to homescreen.", Toast.LENGTH_SHORT).show();
                ActivityInfo selectedActivityInfo = ((ResolveInfo) pkgAppsList.get(position)).activityInfo;
                ComponentName name = new ComponentName(
                        selectedActivityInfo.applicationInfo.packageName, selectedActivityInfo.name);
                Intent shortcutIntent = new Intent();
                shortcutIntent.setComponent(name);
                shortcutIntent.setAction("android.intent.action.MAIN");
                Intent intent = new Intent();
                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                        selectedActivityInfo.loadLabel(pm));
                // The drawable the row computed, with the style's overrides applied.
                final Bitmap iconBitmap;
                // Decodes the source again instead of reusing the row's bitmap, because the row's
                // bitmap may have been recycled by a cache hit.
                if (resourceId != 0)
                {
                    iconBitmap = BitmapFactory.decodeResource(resources, resourceId);
                }
                else
                {
                    iconBitmap = Utils.drawableToBitmap(((ResolveInfo) pkgAppsList.get(position)).loadIcon(pm));
                }
                // Built synchronously on the click, independent of the cache, and sent as the
                // shortcut's icon.
                Bitmap builtIconBitmap = Utils.makeIcon(iconBitmap, appBitmap, currentStyle, appColorsMap, rowComponent, pm);
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, builtIconBitmap);
                // A launcher that handles this action adds the shortcut; the toast above appears
                // whether or not any launcher does.
                intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                getContext().sendBroadcast(intent);
            }
        });

        View pencilView = convertView.findViewById(R.id.edit_icon);
        pencilView.setOnClickListener(new View.OnClickListener()
        {
           public void onClick(View v)
           {
               // A non-positive id means the row has no drawable in this package.
               if(resourceId <= 0) Toast.makeText(context, "This change will NOT appear in exported apks!", Toast.LENGTH_SHORT).show();
               Intent intent = new Intent(context, SelectAppActivity.class);
               intent.putExtra("icon_overriden", appComponent);
               context.startActivity(intent);
           }
        });

        return convertView;
    }



}
