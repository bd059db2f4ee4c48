/*
 * Builds the changelog dialog's content in its constructor: a bold header "Version
 * <version_number>" followed by one " - " line per entry of the changelog string array, stacked in
 * a vertical LinearLayout that becomes the dialog's view.
 */
package com.pritatra.iconstructorfull;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChangeLogDialog extends AlertDialog {
    public ChangeLogDialog(Context context) {
        super(context);
        // The pixel size of one dp (example_dimen). Every padding below is a multiple of it, e.g.
        // 16 dp for the outer margin.
        float dp = context.getResources().getDimensionPixelSize(R.dimen.example_dimen);
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setPadding(Math.round(16 * dp), Math.round(16 * dp), Math.round(16 * dp), Math.round(16 * dp));
        Resources res = context.getResources();
        String versionNumber = res.getString(R.string.version_number);
        String[] changeLogData = res.getStringArray(R.array.changelog);

        final TextView versionNumberView = new TextView(context);
        versionNumberView.setText(String.format("Version %s", versionNumber));
        versionNumberView.setTypeface(null, Typeface.BOLD);
        versionNumberView.setPadding(0, 0, 0, Math.round(16 * dp));
        // setTextSize takes scaled pixels, so the header is 18 sp.
        versionNumberView.setTextSize(18);
        view.addView(versionNumberView);

        for (int i = 0; i < changeLogData.length; i++) {
            TextView tempChangeLogStringView = new TextView(context);
            tempChangeLogStringView.setText(String.format(" - %s", changeLogData[i]));
            // Each entry gets 8 dp of right and bottom padding, which spaces consecutive lines
            // apart; an empty array leaves only the header.
            tempChangeLogStringView.setPadding(0, 0, Math.round(8 * dp), Math.round(8 * dp));
            view.addView(tempChangeLogStringView);

        }

        setView(view);


    }
}
