package com.pritatra.iconstructorfull;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Rows of the main menu. Tapping the row at a position opens MainActivity.mainClassArr[position].
 */
public class MainAdapter extends ArrayAdapter<String> {

    public MainAdapter(Context context, int resource, List<String> labels) {
        super(context, resource, labels);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create opens a new style, not the one last edited or exported.
                if (MainActivity.mainClassArr[position] == EditActivity.class) {
                    DataHolder.setCurrentStyle(null);
                }
                getContext().startActivity(new Intent(getContext(), MainActivity.mainClassArr[position]));
            }
        });
        return row;
    }
}
