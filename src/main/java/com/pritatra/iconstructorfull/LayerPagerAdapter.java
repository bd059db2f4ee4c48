/*
 * Builds one editor page per layer in the current style's layer list and wires each page's
 * controls so they write straight into that Layer and ask the hosting EditActivity to redraw its
 * preview. The pager learns the page count from the live list, and each page's listeners capture
 * the index the page had when it was built. For that reason every change to the list's order or
 * length rebuilds all pages by detaching the adapter from the pager and attaching it again. The
 * host is reached through context, guarded by instanceof EditActivity in the helper methods, while
 * several click listeners cast context directly.
 */
package com.pritatra.iconstructorfull;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;
import com.pritatra.iconstructorfull.databinding.LayerCardBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LayerPagerAdapter extends PagerAdapter {


    /**
     * Request code sent with the image chooser so the host can tell this result apart from its
     * other activity results.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    Context context;
    List<View> views;
    /**
     * Style whose layer list backs the pages; addLayer, removeLayer and the reorder listeners
     * change that list in place.
     */
    Style currentStyle;

    public LayerPagerAdapter(Context context, Style currentStyle) {
        this.currentStyle = currentStyle;
        this.context = context;
        views = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // Read from the list on every call, so the pager only sees a changed count once the
        // adapter is reattached or notified.
        return currentStyle.getList().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's root view as its key, so a page matches its object
        // only by identity.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are 1-based: position 0 gives "Layer 1".
        return "Layer " + (position + 1);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the root view that instantiateItem added, so removing it undoes that add.
        container.removeView((View)object);
    }

    /**
     * Inserts before the layer now at position and shifts later layers up by one; List.add throws
     * IndexOutOfBoundsException for a position above the size. The pager is not told, so the
     * caller must refresh it.
     */
    public int addLayer(Layer layer, int position) {
        currentStyle.getList().add(position, layer);
        return position;
    }

    /**
     * Removal happens while the adapter is detached, and reattaching rebuilds every page so the
     * captured indices match the shortened list. If the host is not EditActivity, nothing is
     * removed at all. The caller must send notifyListChanged itself.
     */
    public void removeLayer(int position) {
        if (context instanceof EditActivity) {
            ViewPager pager = ((EditActivity)context).getPager();

            pager.setAdapter(null);
            currentStyle.getList().remove(position);
            pager.setAdapter(this);
        }

    }

    /**
     * Rebuilds every page without touching the list, then tells the host its list changed; used
     * after swaps, resets and duplicates so each page's captured index is correct again.
     */
    private void updateLayers() {
        if (context instanceof EditActivity) {
            ViewPager pager = ((EditActivity)context).getPager();

            pager.setAdapter(null);
            pager.setAdapter(this);
            notifyListChanged();
        }
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The position must be valid for the current list; after a rebuild it always is, because
        // getCount reads the same list.
        Layer currLayer = currentStyle.getList().get(position);
        // attachToParent is false so that the root can be added to the container by hand after its
        // listeners are set.
        LayerCardBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layer_card, container, false);
        binding.setLayer(currLayer);
        View rootView = binding.getRoot();

        // Listeners are wired before the page joins the container, using this page's position as
        // it stands now.
        setUpLayerView(container, position, currLayer, rootView);

        container.addView(rootView);
        // The root view doubles as the key object that isViewFromObject and destroyItem receive.
        return rootView;

    }

    /**
     * Forwards to the host's preview; does nothing when the context is not EditActivity.
     */
    private void redrawDemoPanel() {
        if (context instanceof EditActivity) {
            ((EditActivity)context).redrawDemoPanel();
        }
    }

    /**
     * Forwards the list-change notice to the host; does nothing when the context is not
     * EditActivity.
     */
    private void notifyListChanged() {
        if (context instanceof EditActivity) {
            ((EditActivity)context).notifyListChanged();
        }
    }

    /**
     * Each helper finds its own panel inside rootView by id, so the helpers work on separate views
     * and share only the Layer they write to.
     */
    public void setUpLayerView(ViewGroup container, int position, Layer currLayer, View rootView) {
        setUpLayerControls(rootView, container, currLayer, position);
        setUpTransparencyControls(currLayer, rootView);
        setUpSizeControls(currLayer, rootView);
        setUpTranslationControls(currLayer, rootView);
        setUpColorControls(currLayer, rootView);
        setUpShadowControls(currLayer, rootView);
        setUpShapeControls(currLayer, rootView);
        setUpFilterControls(currLayer, rootView);
        setUpImageControls(currLayer, rootView);
        setUpIconPackControls(rootView, currLayer);
    }

    public void setUpIconPackControls(View rootView, Layer currLayer) {
        // The button sits inside the icon pack panel, so both ids must exist in the layer card
        // layout.
        View iconPackButton = rootView.findViewById(R.id.layer_edit_icon_pack).findViewById(R.id.edit_controls_use_icon_pack_button);

        iconPackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageManager pm = context.getPackageManager();
                // The list is fetched again on every click, so icon packs installed or removed
                // since the page was built show up. An empty result gives a dialog with no items.
                final List<ResolveInfo> iconPackList = pm.queryIntentActivities( new Intent("org.adw.launcher.THEMES"), PackageManager.GET_META_DATA );
                // The names array is index-aligned with iconPackList, so the index the dialog
                // reports maps back to the same ResolveInfo.
                final String[] iconNameArr = new String[iconPackList.size()];

                for (int i = 0; i < iconNameArr.length; i++) {
                    iconNameArr[i] = iconPackList.get(i).loadLabel(pm).toString();
                }

                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("Choose icon pack");
                dialog.setItems(iconNameArr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Stores both the shown label and the package name of the chosen
                        // activity's application on the layer.
                        currLayer.setIconPack(iconNameArr[item], iconPackList.get(item).activityInfo.applicationInfo.packageName);
                        redrawDemoPanel();
                    }
                });
                dialog.show();

            }
        });
    }
    public void setUpLayerControls(View rootView, ViewGroup container, Layer currLayer, int position) {
        // Final copies for the anonymous listeners; pos is frozen when the page is built, which is
        // why every structural change rebuilds all pages.
        final Layer currl = currLayer;
        final int pos = position;

        View layerControls = rootView.findViewById(R.id.layer_controls);

        View deleteLayerButton = layerControls.findViewById(R.id.layer_delete);
        deleteLayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These buttons require the host to be EditActivity: the direct cast throws
                // ClassCastException for any other context.
                Style currentStyle = ((EditActivity)context).getCurrentStyle();
                // A style always keeps at least one layer, so deleting the last one only shows a
                // toast.
                if (currentStyle.getList().size() == 1) {
                    Toast.makeText(context, "Cannot remove all layers!", Toast.LENGTH_SHORT).show();
                } else {
                    // removeLayer does not notify the host itself, so the list-change notice
                    // follows it here.
                    removeLayer(pos);
                    notifyListChanged();
                    redrawDemoPanel();
                }
            }
        });


        //Swap current layer with the previous one
        View moveLayerUpButton = layerControls.findViewById(R.id.layer_move_up);
        moveLayerUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Style currentStyle = ((EditActivity)context).getCurrentStyle();
                // The first layer has nothing before it. Example: pos 2 swaps with index 1, and
                // the rebuild then shows that layer as page 2 ("Layer 2").
                if (pos > 0) {
                    // Prints the style to standard output before the swap.
                    System.out.println(currentStyle.toString());
                    Collections.swap(currentStyle.getList(), pos, pos - 1);
                    updateLayers();
                    redrawDemoPanel();
                }
            }
        });
        View moveLayerDownButton = layerControls.findViewById(R.id.layer_move_down);
        moveLayerDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Style currentStyle = ((EditActivity)context).getCurrentStyle();
                // With 3 layers, pos 2 fails the check (2 < 2 is false) and nothing changes, while
                // pos 1 swaps with index 2.
                if (pos < currentStyle.getList().size() - 1) {
                    System.out.println(currentStyle.toString());
                    Collections.swap(currentStyle.getList(), pos, pos + 1);
                    updateLayers();
                    redrawDemoPanel();
                }
            }
        });
        View resetLayerButton = layerControls.findViewById(R.id.layer_reset);
        resetLayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the captured layer object in place.
                currl.resetLayer();
                // The reset layer holds new parts, so the pages are rebuilt to edit them.
                updateLayers();
                redrawDemoPanel();
            }
        });
        View duplicateLayerButton = layerControls.findViewById(R.id.layer_duplicate);
        duplicateLayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Style currentStyle = ((EditActivity)context).getCurrentStyle();
                // The copy gets a new name from the style and is inserted at this page's index.
                // The original therefore moves to pos + 1, so the pages are rebuilt.
                Layer copyLayer = new Layer(currentStyle.getNewLayerName()).duplicate(currl);
                currentStyle.getList().add(pos,copyLayer);
                updateLayers();
                redrawDemoPanel();
            }
        });
    }

    public void setUpImageControls(Layer currLayer, View rootView) {

        final Layer cur = currLayer;

        View imageControls = rootView.findViewById(R.id.layer_edit_image);
        CheckBox useImageCheckBox = (CheckBox) imageControls.findViewById(R.id.toggle_use_image);
        useImageCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setImage rewrites all three image fields, so the current image string and
                // original-icon flag are passed back unchanged and only the use-image flag takes
                // the new state.
                cur.setImage(cur.getImage().getImageString(), isChecked, cur.getImage().getUseOriginalIcon());
                redrawDemoPanel();
            }
        });
        CheckBox toggleUseAppIcon = (CheckBox) imageControls.findViewById(R.id.toggle_use_app_icon);
        toggleUseAppIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same pattern as above, but only the original-icon flag changes.
                cur.setImage(cur.getImage().getImageString(), cur.getImage().getUseImage(), isChecked);
                redrawDemoPanel();
            }
        });


        // The button only starts the picker; the chosen image reaches the layer through the host.
        Button editImageSelect = (Button) imageControls.findViewById(R.id.edit_image_select);
        editImageSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The result arrives in the activity's onActivityResult under PICK_IMAGE_REQUEST.
                // The picker's result does not carry the request's extras, so the layer name is
                // left as the "layername" extra on the activity's own intent.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                ((Activity)context).getIntent().putExtra("layername", cur.getName());
                ((Activity)context).startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
            }
        });
    }

    public void setUpShadowControls(Layer currLayer, View rootView){
        final Layer cur = currLayer;

        View shadowControls = rootView.findViewById(R.id.layer_edit_shadow);
        AppCompatSeekBar seekBar = (AppCompatSeekBar) shadowControls.findViewById(R.id.edit_shadow_seekbar);
        // Final so the dialog's positive listener can recolor this same button after a pick.
        final Button colorPicker = (Button) shadowControls.findViewById(R.id.edit_shadow_select_color);

        colorPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A fresh picker is built on each click and starts from the layer's current shadow
                // color; alpha is hidden, and setButtonColor forces full alpha anyway.
                ColorPickerView picker = new ColorPickerView(context);
                picker.setColor(cur.getShadow().getColor());
                picker.setAlphaSliderVisible(false);

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle(context.getString(R.string.colorpicker_dialog_title));
                builder.setView(picker);

                builder.setPositiveButton(context.getString(R.string.colorpicker_dialog_positive),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                int pickerColor = picker.getColor();
                                // Keeps the current shadow level and replaces only the color.
                                cur.setShadow(cur.getShadow().getShadowLevel(), pickerColor);

                                setButtonColor(pickerColor, colorPicker);


                                redrawDemoPanel();

                            }
                        });

                // A null listener just dismisses the dialog, so cancelling leaves the layer
                // untouched.
                builder.setNegativeButton(context.getString(R.string.colorpicker_dialog_negative), null);

                builder.show();

            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
               // Only drags by the user write to the layer; progress set by code or by binding
               // passes through without changing it.
               if(fromUser) {
                   // The raw progress, from 0 to the bar's maximum, becomes the shadow level, and
                   // the current color is kept.
                   cur.setShadow(progress, cur.getShadow().getColor());

                   redrawDemoPanel();
               }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void setUpFilterControls(Layer currLayer, View rootView) {

        // Items come from filter_array; their keys must match the strings the layer's filter
        // reports for selectKey to find them.
        Spinner filterSpinner = (Spinner) rootView.findViewById(R.id.layer_edit_filter).findViewById(R.id.filter_spinner);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
                R.array.filter_array, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        filterSpinner.setAdapter(adapter);
        // Runs before the listener is attached, as the selectKey comment explains.
        selectKey(filterSpinner, currLayer.getFilter().getString());

        final Layer cur = currLayer;
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The label shown, not the index, is what gets stored, after conversion by key.
                String spinnerText = parent.getItemAtPosition(position).toString();
                // A label such as "Some Label" is stored as "somelabel".
                cur.setFilter(key(spinnerText));

                redrawDemoPanel();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void setUpShapeControls(Layer currLayer, View rootView){

        final Layer cur = currLayer;

        Spinner shapesSpinner = (Spinner) rootView.findViewById(R.id.layer_edit_shape).findViewById(R.id.shape_spinner);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
                R.array.spinner_array, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        shapesSpinner.setAdapter(adapter);
        // Preselects the item matching the layer's current shape before the listener below exists.
        selectKey(shapesSpinner, cur.getShape().getString());

        shapesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String spinnerText = parent.getItemAtPosition(position).toString();
                // Stores the key of the chosen label, so the layer's shape string matches the
                // format selectKey compares against.
                cur.setShape(key(spinnerText));

                redrawDemoPanel();
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Selects the item whose key (the label lowercased without spaces) is the layer's value, before
     * the listener is attached, so the spinner's first selection writes that value back.
     */
    private void selectKey(Spinner spinner, String key) {
        // The loop does not stop at a match, so if two labels share a key the last one wins; if
        // none matches, the selection is left as it was.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (key(spinner.getItemAtPosition(i).toString()).equals(key)) {
                spinner.setSelection(i);
            }
        }
    }

    private static String key(String label) {
        // toLowerCase uses the default locale, and the regex removes only plain spaces, so tabs or
        // other whitespace stay in the key.
        return label.toLowerCase().replaceAll(" ", "");
    }

    private void setUpColorControls(final Layer currLayer, View rootView){
        final Layer cur = currLayer;

        View editColorControls = rootView.findViewById(R.id.layer_edit_color);
        // Final so the positive listener can recolor this button after a pick.
        final Button colorSelectButton = (Button) editColorControls.findViewById(R.id.edit_color_select_color_1);
        colorSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ColorPickerView picker = new ColorPickerView(context);
                picker.setColor(cur.getColor().getColor1());
                picker.setAlphaSliderVisible(false);

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle(context.getString(R.string.colorpicker_dialog_title));
                builder.setView(picker);

                builder.setPositiveButton(context.getString(R.string.colorpicker_dialog_positive),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                int pickerColor = picker.getColor();
                                // Replaces only the first color and passes the second color,
                                // angle, gradient flag and app-color flag back as they are.
                                cur.setColor(pickerColor, cur.getColor().getColor2(), cur.getColor().getAngle(), cur.color.getIsGradient(), cur.color.getUseAppColor());

                                setButtonColor(pickerColor, colorSelectButton);
                                colorSelectButton.invalidate();


                                redrawDemoPanel();

                            }
                        });

                builder.setNegativeButton(context.getString(R.string.colorpicker_dialog_negative), null);

                builder.show();
            }
        });
        final Button colorSelectButton2 = (Button) editColorControls.findViewById(R.id.edit_color_select_color_2);
        colorSelectButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerView picker = new ColorPickerView(context);
                picker.setColor(cur.getColor().getColor2());
                picker.setAlphaSliderVisible(false);

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle(context.getString(R.string.colorpicker_dialog_title));
                builder.setView(picker);

                builder.setPositiveButton(context.getString(R.string.colorpicker_dialog_positive),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                int pickerColor = picker.getColor();
                                // Mirror of the first button: replaces only the second color and
                                // keeps the other four values.
                                cur.setColor(cur.getColor().getColor1(), pickerColor, cur.getColor().getAngle(), cur.getColor().getIsGradient(), cur.getColor().getUseAppColor());

                                setButtonColor(pickerColor, colorSelectButton2);
                                redrawDemoPanel();
                            }
                        });

                builder.setNegativeButton(context.getString(R.string.colorpicker_dialog_negative), null);

                builder.show();

            }
        });

        CheckBox isGradientButton = (CheckBox) editColorControls.findViewById(R.id.gradient_checkbox);
        isGradientButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the gradient flag changes; both colors and the angle are kept.
                cur.setColor(cur.getColor().getColor1(), cur.getColor().getColor2(), cur.getColor().getAngle(), isChecked, cur.getColor().getUseAppColor());
                redrawDemoPanel();
            }
        });

        CheckBox toggleUseAppColorButton = (CheckBox) editColorControls.findViewById(R.id.toggle_use_app_color);
        toggleUseAppColorButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the use-app-color flag changes.
                cur.setColor(cur.getColor().getColor1(), cur.getColor().getColor2(), cur.getColor().getAngle(), cur.getColor().getIsGradient(), isChecked);
                redrawDemoPanel();
            }
        });
    }

    public void setButtonColor(int color, Button colorSelectButton) {
        // Forces full opacity so the swatch is always solid. Example: 0x80FF0000 becomes
        // 0xFFFF0000.
        int argb = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
        colorSelectButton.setBackgroundColor(argb);

        float[] hsv = new float[3];
        Color.RGBToHSV(Color.red(argb), Color.green(argb), Color.blue(argb), hsv);
        // hsv[2] is the HSV value from 0 to 1. Example: 0xFF404040 has value 64/255, about 0.25,
        // so it gets light text, while pure blue 0xFF0000FF has value 1.0 and gets dark text.
        float brightness = hsv[2];

        if (brightness < 0.7) {
            colorSelectButton.setTextColor(ContextCompat.getColor(context, R.color.light_text));
        } else {
            colorSelectButton.setTextColor(ContextCompat.getColor(context, R.color.dark_text));
        }
    }

    private void setUpTranslationControls(Layer currLayer, final View rootView) {
        final Layer cur = currLayer;

        View editPositionControls = rootView.findViewById(R.id.layer_edit_translation);
        // Final so the listeners below can refer to both bars.
        final AppCompatSeekBar translationSeekBarX = (AppCompatSeekBar) editPositionControls.findViewById(R.id.edit_translation_seekbar_x);
        final AppCompatSeekBar translationSeekBarY = (AppCompatSeekBar) editPositionControls.findViewById(R.id.edit_translation_seekbar_y);

        //Move default progress to middle of bar
        translationSeekBarX.setProgress(translationSeekBarX.getMax()/2);
        // Setting progress from code sends fromUser false, so this centering never writes to the
        // layer, and the bars do not reflect a stored translation.
        translationSeekBarY.setProgress(translationSeekBarY.getMax()/2);

        translationSeekBarX.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser) {
                    // Maps progress to a signed offset around 50. Example: 75 gives (75 - 50) * 4
                    // = 100, and 0 gives -200; the stored Y value is kept.
                    int posX = (progress - 50) * 4;
                    cur.setTranslation(posX, cur.getTranslation().getPositionY());
                    redrawDemoPanel();
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        translationSeekBarY.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser) {
                    // Same mapping for Y, keeping the stored X: progress 30 gives (30 - 50) * 4 =
                    // -80.
                    int posY = (progress - 50) * 4;
                    cur.setTranslation(cur.getTranslation().getPositionX(), posY);

                    redrawDemoPanel();
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    private void setUpSizeControls(Layer currLayer, View rootView) {
        final Layer cur = currLayer;
        AppCompatSeekBar editSizeSeekBar = (AppCompatSeekBar) rootView.findViewById(R.id.layer_edit_size).findViewById(R.id.edit_size_seekbar);
        // Starts at the middle of the bar; as a code-driven change, it does not write to the
        // layer.
        editSizeSeekBar.setProgress(editSizeSeekBar.getMax()/2);
        editSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser) {
                    // Offsets progress by 50, so progress 0 gives size 50 and progress 50 gives
                    // 100; sizes run from 50 to the bar's maximum plus 50.
                    int size = progress + 50;

                    cur.setSize(size);
                    redrawDemoPanel();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    private void setUpTransparencyControls(final Layer currLayer, View rootView) {
        final Layer cur = currLayer;
        AppCompatSeekBar editTransparencySeekBar = (AppCompatSeekBar) rootView.findViewById(R.id.layer_edit_transparency).findViewById(R.id.edit_transparency_seekbar);
        // Starts at the bar's maximum without reading the layer, and as a code-driven change it
        // does not write to the layer.
        editTransparencySeekBar.setProgress(editTransparencySeekBar.getMax());
        editTransparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser) {
                    // Progress passes straight through, so the stored transparency ranges from 0
                    // to the bar's maximum.
                    cur.setTransparency(progress);
                    redrawDemoPanel();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

}
