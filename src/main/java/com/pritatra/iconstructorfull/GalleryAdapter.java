/*
 * Binds each saved Style to a gallery row that shows its name, edit, export and delete buttons,
 * and three preview icons. The constructor decodes three sample app icons and three matching
 * drawables once, loads an app colour map, and sets up a bitmap LRU cache. drawDemoPanel shows
 * cached previews or starts a MakeIconTask for each missing one. Edit and export hand the style
 * over through DataHolder.setCurrentStyle before starting their activity. Delete rewrites the
 * "icons" preference set without the style and offers undo through a Snackbar. Rows are reused
 * through a ViewHolder stored as the view's tag.
 */
package com.pritatra.iconstructorfull;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.design.widget.Snackbar;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GalleryAdapter extends ArrayAdapter<Style> {

    private final Context context;

    private int numIcons = 3;
    private PackageManager pm;
    private List<Style> styleList;
    /**
     * Keys are the row position followed by the icon index, for example "42" for position 4, icon
     * 2. Because the index is a single digit, every pair gets its own key.
     */
    private LruCache<String, Bitmap> bitmapLruCache;

    Map<String, String> appColorsMap;

    Bitmap[] appIconArr;
    Bitmap[] bitmapArr;
    String[] drawableNameArr;

    /**
     * The three sample arrays are filled here by index, so appIconArr[i], bitmapArr[i] and
     * drawableNameArr[i] all describe the same sample app.
     */
    public GalleryAdapter(Context context, int resource, List<Style> styleList) {
        super(context, resource, styleList);
        this.context = context;
        pm = context.getPackageManager();
        this.styleList = styleList;

        // Get the app's max available memory in KB
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Use 1/16th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 16;
        // Capacity and sizeOf are both in kilobytes. For example, a 256 MB heap gives 262144 KB,
        // so the cache holds at most 16384 KB of bitmaps before evicting the least recently used.
        bitmapLruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Integer division, so a bitmap smaller than 1 KB counts as zero toward the limit.
                return bitmap.getByteCount() / 1024;
            }
        };

        Bitmap appIconBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.example_groupme);
        Bitmap appIconBitmap2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.example_hangouts);
        Bitmap appIconBitmap3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.example_amazon);

        Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.groupme);
        Bitmap bitmap2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.talk);
        Bitmap bitmap3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.amazon);

        appIconArr = new Bitmap[3];
        bitmapArr = new Bitmap[3];

        bitmapArr[0] = bitmap1;
        bitmapArr[1] = bitmap2;
        bitmapArr[2] = bitmap3;

        appIconArr[0] = appIconBitmap1;
        appIconArr[1] = appIconBitmap2;
        appIconArr[2] = appIconBitmap3;

        drawableNameArr = new String[]{"groupme", "talk", "amazon"};

        // The same colour map is passed to every MakeIconTask started from drawDemoPanel.
        appColorsMap = DataHolder.getAppColorsXml(context.getResources());
    }

    /**
     * Class for the ViewHolder pattern - each row in the list view is represented by an instance of ViewHolder
     */
    class ViewHolder {
        TextView label;
        ImageView edit;
        ImageView delete;
        ImageView export;
        ImageView background;
        ProgressBar[] progressBarArr;
        ImageView[] iconViewArr;
        /**
         * Set to the row's current position both when the holder is created and each time the row
         * is reused.
         */
        int position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        final Style style = getItem(position);
        final ViewHolder holder;
        // A recycled view without a tag is treated like no view, and a new row is inflated with a
        // new holder.
        if (rowView == null || rowView.getTag() == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.gallery_row, parent, false);
            holder.label = (TextView) rowView.findViewById(R.id.galley_row_label);
            holder.edit = (ImageView) rowView.findViewById(R.id.gallery_row_edit);
            holder.delete = (ImageView) rowView.findViewById(R.id.gallery_row_delete);
            holder.export = (ImageView) rowView.findViewById(R.id.gallery_row_export);
            holder.background = (ImageView) rowView.findViewById(R.id.gallery_display_box);
            holder.progressBarArr = new ProgressBar[]{(ProgressBar) rowView.findViewById(R.id.icon_loading_1),
                    (ProgressBar) rowView.findViewById(R.id.icon_loading_2),
                    (ProgressBar) rowView.findViewById(R.id.icon_loading_3)};
            holder.iconViewArr = new ImageView[]{(ImageView) rowView.findViewById(R.id.example_icon_1),
                    (ImageView) rowView.findViewById(R.id.example_icon_2),
                    (ImageView) rowView.findViewById(R.id.example_icon_3)};
            holder.position = position;
            rowView.setTag(holder);
        } else {
            //get the viewholder
            holder = (ViewHolder) rowView.getTag();

            //set progress bars to visible
            ProgressBar[] progressBarArr = holder.progressBarArr;
            // A recycled row still shows the previous style's previews, so its progress bars are
            // shown again and its icons are hidden and cleared before the new ones load.
            for (ProgressBar bar: progressBarArr){
                bar.setVisibility(View.VISIBLE);
            }

            //initialize empty icon buttons to "blank slate"
            for (ImageView imageView:holder.iconViewArr){
                imageView.setVisibility(View.GONE);
                imageView.setBackgroundResource(0);
                imageView.setImageBitmap(null);
            }
            holder.position = position;
        }

        String rowName = style.getName();
        TextView label = (TextView) rowView.findViewById(R.id.galley_row_label);
        label.setText(rowName);

        // Captured for the delete listener, which later needs it to reinsert the style at the same
        // index on undo.
        final int finalPosition = position;

        // Listeners are set again on every bind, so a recycled row's buttons act on the style now
        // shown in that row.
        holder.export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportStyle(style);
            }
        });

        final View row = rowView;
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteStyle(style, row, finalPosition);
            }
        });

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataHolder.setCurrentStyle(style);
                Intent intent = new Intent(context, EditActivity.class);
                // This flag lets startActivity work even when the adapter's context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        drawDemoPanel(style, position, holder);

        return rowView;

    }

    public void exportStyle(Style style){
        DataHolder.setCurrentStyle(style);
        Intent intent = new Intent(context, ExportActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Rebuilds the stored set from every remaining item's toString, removes the style from the
     * adapter, clears the position-keyed cache and commits. Undo puts the style back at its old
     * position and commits the set again with it added.
     */
    public void deleteStyle(final Style style, final View rowview, final int position) {
        final SharedPreferences prefs = context.getSharedPreferences("icons", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        // At commit this clear also removes any other key in the "icons" file, so only the rebuilt
        // set is left.
        editor.clear();
        final Set<String> iconSet = new HashSet<>();
        int p = getCount();
        for (int i = 0; i < p; i++) {
            // Compared by reference, so only this exact object is skipped; another Style with the
            // same content stays in the set.
            if (getItem(i) != style) {
                iconSet.add(getItem(i).toString());
            }
        }
        this.remove(style);
        // The icons are cached by row position, and the rows below have moved.
        bitmapLruCache.evictAll();
        if (iconSet != null) {
            editor.putStringSet("icons", iconSet);
            editor.commit();
        }
        // The row's parent view is used as the Snackbar anchor, because the row itself leaves the
        // list once it is removed.
        final View container = (View) rowview.getParent();
        final GalleryAdapter adapter = this;
        Snackbar snackbar = Snackbar.make(container, R.string.gallery_style_deleted_snackbar_message, Snackbar.LENGTH_SHORT)
                .setAction(R.string.gallery_style_deleted_snackbar_undo_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Code to undo the user's last action
                        adapter.insert(style, position);
                        bitmapLruCache.evictAll();
                        // iconSet is still the set built at delete time, so undo writes back the
                        // styles as they were then plus this one, using the same editor.
                        iconSet.add(style.toString());
                        adapter.notifyDataSetChanged();
                        if (iconSet != null) {
                            editor.putStringSet("icons", iconSet);
                            editor.commit();
                        }
                        Snackbar snackbar = Snackbar.make(container, R.string.gallery_style_restored_snackbar_message, Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                });
        snackbar.show();
        // Refreshes the list after removal so the deleted row disappears and later rows move up.
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills the three preview slots. On a cache hit the image is shown at once and the progress
     * bar is hidden; on a miss a MakeIconTask gets the holder, the slot index and the cache key,
     * so it can fill that slot and store the result.
     */
    private void drawDemoPanel(Style style, int position, ViewHolder holder) {
        //draw the 3 icons in bitmapArr
        for (int i = 0; i < bitmapArr.length; i++) {

            if (bitmapLruCache != null && bitmapLruCache.get(""+position+i) != null) {
                if (holder.progressBarArr[i] != null) {
                    holder.progressBarArr[i].setVisibility(View.GONE);
                }
                holder.iconViewArr[i].setVisibility(View.VISIBLE);
                holder.iconViewArr[i].setBackgroundResource(0);
                holder.iconViewArr[i].setImageBitmap(bitmapLruCache.get(""+position+i));
            } else {
                MakeIconTask makeIconTask = new MakeIconTask(bitmapArr[i], appIconArr[i], style, bitmapLruCache, ""+position+i, i, holder, appColorsMap, drawableNameArr[i], pm);
                makeIconTask.execute();
            }
        }
    }

}
