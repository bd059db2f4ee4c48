/*
 * Lists installed apps as selectable rows, each showing the app's icon and label plus a checkbox
 * and background colour that follow a shared boolean array. The row count comes from the string
 * list handed to ArrayAdapter, while icon and label are read from pkgAppsList and selection from
 * selectedArr at the same position, so all three must be index-aligned. Tapping a row flips its
 * flag and calls notifyDataSetChanged, which runs getView again and repaints the row through
 * selectRow or deselectRow.
 */
package com.pritatra.iconstructorfull;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class IconRequestAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final List<ResolveInfo> pkgAppsList;
    private final PackageManager pm;
    /**
     * Held by reference, so toggles made here are seen by whoever passed the array in, and it must
     * be at least as long as the string list.
     */
    private final boolean[] selectedArr;

    public IconRequestAdapter(Context context, int resource, List<ResolveInfo> pkgAppsList, List<String> appsList, boolean[] selectedArr, PackageManager pm) {
        super(context, resource, appsList);
        System.out.println(appsList);
        this.context = context;
        this.pkgAppsList = pkgAppsList;
        this.pm = pm;
        this.selectedArr=selectedArr;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The icon is loaded and converted on every call, recycled rows included, since nothing
        // caches it by position.
        Drawable appIcon = pkgAppsList.get(position).loadIcon(pm);
        Bitmap appBitmap = Utils.drawableToBitmap(appIcon);
        View rowView;
        ViewHolder holder;
        // A recycled view without a tag is not reused; a fresh row is inflated instead.
        if (convertView != null && convertView.getTag() != null) {
            rowView = convertView;
            holder = (ViewHolder)convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.activity_icon_request_row, parent, false);
            holder = new ViewHolder();
            holder.label = (TextView) rowView.findViewById(R.id.icon_request_label);
            holder.imageView = (ImageView) rowView.findViewById(R.id.icon_request_imageview);

            rowView.setTag(holder);
        }

        // fill data
        holder.imageView.setImageResource(0);
        // Clears any background left from the row's previous position before the new bitmap goes
        // in.
        holder.imageView.setBackgroundResource(0);
        holder.imageView.setImageBitmap(appBitmap);
        holder.label.setText(pkgAppsList.get(position).loadLabel(pm));



        // The listener is set again on each bind so it captures the current position; a recycled
        // row's old listener would toggle the entry it was first bound to.
        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                selectedArr[position]=!selectedArr[position];
                notifyDataSetChanged();
            }
        });

        if(!selectedArr[position]){

            deselectRow(rowView);

        } else {

            System.out.println(holder.label.getText().toString() + " is selected");
            selectRow(rowView);

        }

        return rowView;
    }


    private void selectRow(View row){

        row.setSelected(true);
        row.setBackgroundColor(context.getResources().getColor(R.color.listview_selected));

        CheckBox check=(CheckBox) row.findViewById(R.id.icon_request_checkbox);
        check.setChecked(true);

    }

    private void deselectRow(View row){

        row.setSelected(false);
        row.setBackgroundColor(context.getResources().getColor(R.color.listview_normal));

        CheckBox check=(CheckBox) row.findViewById(R.id.icon_request_checkbox);
        check.setChecked(false);

    }

    static class ViewHolder {

        TextView label;
        ImageView imageView;

    }
}
