/*
 * Stand-in for ColorPickerView, which no registry serves: a small working replacement with the
 * members this app calls. It shows the colour in a swatch above one slider per channel (alpha,
 * red, green, blue); moving a slider changes the colour, and getColor returns it. With the alpha
 * slider hidden the colour is opaque.
 */
package com.github.danielnilsson9.colorpickerview.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPickerView extends LinearLayout {
    private final View swatch;
    private final SeekBar[] channels = new SeekBar[4];

    public ColorPickerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        swatch = new View(context);
        addView(swatch, new LayoutParams(LayoutParams.MATCH_PARENT, 3 * padding));
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                swatch.setBackgroundColor(getColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        for (int i = 0; i < channels.length; i++) {
            channels[i] = new SeekBar(context);
            channels[i].setMax(255);
            channels[i].setOnSeekBarChangeListener(listener);
            addView(channels[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setColor(int color) {
        channels[0].setProgress(Color.alpha(color));
        channels[1].setProgress(Color.red(color));
        channels[2].setProgress(Color.green(color));
        channels[3].setProgress(Color.blue(color));
        swatch.setBackgroundColor(getColor());
    }

    public int getColor() {
        int alpha = channels[0].getVisibility() == VISIBLE ? channels[0].getProgress() : 255;
        return Color.argb(alpha, channels[1].getProgress(), channels[2].getProgress(), channels[3].getProgress());
    }

    public void setAlphaSliderVisible(boolean visible) {
        channels[0].setVisibility(visible ? VISIBLE : GONE);
        swatch.setBackgroundColor(getColor());
    }
}
