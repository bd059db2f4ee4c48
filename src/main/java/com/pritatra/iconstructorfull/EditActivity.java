/*
 * Edits a Style made of layers and previews it on three sample icons drawn over a tiled
 * background. The style comes from DataHolder, or is a new one-layer style, and each layer gets
 * its own page in a ViewPager with tabs. The preview is first drawn after the first layout pass,
 * because the background bitmap needs the measured size of the box. Later redraws go through
 * redrawDemoPanel, which starts one MakeIconTask per sample. The floating button adds layers, and
 * the menu either saves the style to SharedPreferences or passes it to ExportActivity through
 * DataHolder.
 */
package com.pritatra.iconstructorfull;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class EditActivity extends AppCompatActivity {
    /**
     * The one style object that the pages, the preview, saving and export all read;
     * onRestoreInstanceState replaces it.
     */
    Style currentStyle;
    /**
     * Index into backgrounds of the tile shown behind the preview; the arrow buttons wrap it so it
     * stays between 0 and backgrounds.length - 1.
     */
    int currentBackground = 0;
    private ViewPager pager;

    /**
     * appIconArr, bitmapArr, imageviewArr and drawableNameArr are parallel: index i in each
     * belongs to the same sample app, and redrawDemoPanel loops over bitmapArr's length, so all
     * four must stay the same length.
     */
    Bitmap[] appIconArr;
    Bitmap[] bitmapArr;
    ImageView[] imageviewArr;
    PackageManager pm;
    String[] drawableNameArr;

    /**
     * The layout listener is never removed and fires on every layout pass, so this flag limits the
     * first-time drawing to a single run.
     */
    boolean haveDrawn = false;

    private LayerPagerAdapter adapter;

    /**
     * onActivityResult acts only on results that carry this request code.
     */
    private int PICK_IMAGE_REQUEST = 1;

    /**
     * Tiles for the preview box; the arrow buttons step through them in this order.
     */
    static final int[] backgrounds = {R.drawable.background_0, R.drawable.background_1, R.drawable.background_2, R.drawable.background_3, R.drawable.background_4, R.drawable.background_5};

    /**
     * Null until setupViewPager has run at the end of onCreate.
     */
    public LayerPagerAdapter getLayerAdapter() {
        return adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // DataHolder is the static hand-off between activities; onOptionsItemSelected writes to it
        // before ExportActivity starts.
        currentStyle = DataHolder.getCurrentStyle();
        // fall back to a new style with a single layer when there is nothing to edit
        if (currentStyle == null || currentStyle.getList().isEmpty()) {
            currentStyle = new Style();
            currentStyle.getList().add(new Layer("layer" + 1));
        }

        setContentView(R.layout.activity_edit);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pm = getPackageManager();

        // Must come after setContentView because it looks up views, and before the next lines,
        // which index imageviewArr.
        setUpDemoBitmaps();

        ImageView displayBox = findViewById(R.id.gallery_display_box);
        Button button_left = findViewById(R.id.button_left);
        Button button_right = findViewById(R.id.button_right);
        // The box has no size yet during onCreate, so the background and icons are drawn from a
        // layout listener instead.
        drawBackgroundOnLayoutLoad(imageviewArr[0], imageviewArr[1], imageviewArr[2], displayBox);
        assert button_left != null;
        assert button_right != null;
        setButtonLeftOnClick(displayBox, button_left);
        setButtonRightOnClick(displayBox, button_right);
        setFabOnClick();

        // Runs last, so notifyListChanged does nothing before this point because adapter is still
        // null.
        setupViewPager();
    }

    public ViewPager getPager() {
        return pager;
    }

    private void setupViewPager() {
        pager = findViewById(R.id.pager);
        // The adapter keeps the style it is given, so if currentStyle is replaced, a new adapter
        // has to be built, as onRestoreInstanceState does.
        adapter = new LayerPagerAdapter(this, currentStyle);

        assert pager != null;
        pager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.sliding_tabs);
        assert tabLayout != null;
        // Builds one tab per adapter page and keeps the selected tab and the pager in step.
        tabLayout.setupWithViewPager(pager);
    }

    private void setUpDemoBitmaps() {
        // The three views are in the same order as the sample bitmaps below.
        imageviewArr = new ImageView[] { (ImageView) findViewById(R.id.example_icon_1), (ImageView) findViewById(R.id.example_icon_2), (ImageView) findViewById(R.id.example_icon_3) };
        appIconArr = new Bitmap[] { BitmapFactory.decodeResource(getResources(), R.drawable.example_groupme), BitmapFactory.decodeResource(getResources(), R.drawable.example_hangouts), BitmapFactory.decodeResource(getResources(), R.drawable.example_amazon) };
        // Each name is the name of the drawable at the same index of bitmapArr, and MakeIconTask
        // receives it together with that bitmap.
        drawableNameArr = new String[] { "groupme", "talk", "amazon" };
        bitmapArr = new Bitmap[] { BitmapFactory.decodeResource(getResources(), R.drawable.groupme), BitmapFactory.decodeResource(getResources(), R.drawable.talk), BitmapFactory.decodeResource(getResources(), R.drawable.amazon) };
    }

    private void drawBackgroundOnLayoutLoad(final ImageView exampleIcon1, final ImageView exampleIcon2, final ImageView exampleIcon3, final ImageView displayBox) {
        ViewTreeObserver vto = displayBox.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Only the first layout pass draws, because the displayBox size is known by then.
                if (!haveDrawn) {
                    System.out.println("Initializing demo!");
                    fillDisplayBox(currentBackground, displayBox);
                    // Clearing any background the layout set on the sample views leaves only the
                    // generated icons showing.
                    exampleIcon1.setBackgroundResource(0);
                    exampleIcon2.setBackgroundResource(0);
                    exampleIcon3.setBackgroundResource(0);
                    redrawDemoPanel();
                    haveDrawn = true;
                }
            }
        });
    }

    private void setButtonLeftOnClick(final ImageView displayBox, Button button_left) {
        button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftButtonClick(displayBox);
            }
        });
    }

    private void setButtonRightOnClick(final ImageView displayBox, Button button_right) {
        button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightButtonClick(displayBox);
            }
        });
    }

    private void setFabOnClick() {
        FloatingActionButton fab = findViewById(R.id.activity_edit_add_layer);
        assert fab != null;
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The style supplies the new layer's name, and refreshing the adapter then adds a
                // tab for it.
                currentStyle.getList().add(new Layer(currentStyle.getNewLayerName()));
                notifyListChanged();
            }
        });
    }

    /**
     * The null check lets this run safely before setupViewPager has created the adapter.
     */
    public void notifyListChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The style is saved as its string form, which is the same form that Style(String) reads
        // in onRestoreInstanceState and that saveStyle stores.
        savedInstanceState.putString("iconmap", currentStyle.toString());
        super.onSaveInstanceState(savedInstanceState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("iconmap")) {
            // Rebuilds the style from the string written in onSaveInstanceState. This replaces the
            // style that onCreate set up, so the pages are built again for it, on the same tab.
            currentStyle = new Style(savedInstanceState.getString("iconmap"));
            // The current tab is read before the adapter is replaced, so the pager can return to
            // it afterwards.
            int page = pager.getCurrentItem();
            setupViewPager();
            pager.setCurrentItem(page);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);

        final EditActivity activity = this;
        // Posting the tutorial runs it after this method returns, when the menu item views may
        // exist; any view that is still missing is left out of the sequence.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ShowcaseConfig config = new ShowcaseConfig();

                MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(activity, "activity_edit_tutorial_overlay");

                sequence.setConfig(config);

                sequence.addSequenceItem(findViewById(R.id.activity_edit_add_layer),
                        getString(R.string.activity_edit_tutorial_add_layer), "GOT IT");
                // layer_delete sits inside a layer page, so it may not be in the view tree yet.
                if (findViewById(R.id.layer_delete) != null)
                    sequence.addSequenceItem(findViewById(R.id.layer_delete),
                            getString(R.string.activity_edit_tutorial_edit_layer), "GOT IT");
                View exportMenuItem = findViewById(R.id.action_finish);
                if (exportMenuItem != null)
                    sequence.addSequenceItem(exportMenuItem,
                            getString(R.string.activity_edit_tutorial_add_icons), "GOT IT");

                sequence.start();
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, including unknown ones, returns true. The home button goes through
        // onBackPressed, so it asks for confirmation as well.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_save:
                saveStyle();
                break;
            case R.id.action_finish:
                // The style is stored before the new activity starts so that ExportActivity can
                // read this same object from DataHolder.
                DataHolder.setCurrentStyle(currentStyle);
                Intent intent = new Intent(this, ExportActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the activity closes only when finish runs from
        // the positive button; the negative button just closes the dialog.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.activity_exit_dialog_title));
        alert.setMessage(getString(R.string.activity_edit_exist_dialog_message));
        alert.setPositiveButton(getString(R.string.activity_edit_exit_dialog_positive), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alert.setNegativeButton(getString(R.string.activity_edit_exit_dialog_negative), null);
        alert.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                // The layer name comes from this activity's own intent, where the image button left
                // it; the picker result does not carry it.
                String layername = getIntent().getStringExtra("layername");
                Layer currLayer = currentStyle.getLayer(layername);

                Uri uri = data.getData();
                // If the URI does not resolve to a path, newBitmap becomes null and the
                // unreadable-image dialog is shown.
                String path = Utils.getRealPathFromURI(getApplicationContext(), uri);
                Bitmap newBitmap = path == null ? null : BitmapFactory.decodeFile(new File(path).getAbsolutePath());

                // A pick that gives no file or no image, and images larger than 300 pixels on
                // either side, are refused with a dialog and the layer is left as it was. The
                // preview is redrawn either way.
                if (newBitmap == null) {
                    Utils.showErrorMessage(this, getString(R.string.activity_edit_image_unreadable_dialog_title), getString(R.string.activity_edit_image_unreadable_dialog_message));
                }
                else if ((newBitmap.getHeight() > 300) || (newBitmap.getWidth() > 300)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.activity_edit_image_size_dialog_title));
                    builder.setMessage(getString(R.string.activity_edit_image_size_dialog_message));
                    builder.setPositiveButton(getString(R.string.activity_edit_image_size_dialog_positive), null);
                    builder.show();
                }
                else {
                    // The layer keeps a reference to the file as "url: " followed by the path, not
                    // the decoded bitmap, and keeps its current useImage and useOriginalIcon
                    // flags.
                    currLayer.setImage("url: " + path, currLayer.getImage().getUseImage(), currLayer.getImage().getUseOriginalIcon());
                }
                redrawDemoPanel();
            }
        }
    }

    private void onRightButtonClick(ImageView displayBox) {
        // The index wraps: with six backgrounds, 5 goes to 0; any other value goes up by one.
        if (currentBackground == backgrounds.length - 1) {
            fillDisplayBox(0, displayBox);
            currentBackground = 0;
        } else {
            fillDisplayBox(currentBackground + 1, displayBox);
            currentBackground++;
        }
    }

    private void onLeftButtonClick(ImageView displayBox) {
        // The index wraps the other way: 0 goes to 5 with six backgrounds; any other value goes
        // down by one.
        if (currentBackground == 0) {
            fillDisplayBox(backgrounds.length - 1, displayBox);
            currentBackground = backgrounds.length - 1;
        } else {
            fillDisplayBox(currentBackground - 1, displayBox);
            currentBackground--;
        }
    }

    /**
     * Tiles the chosen drawable across a new bitmap the size of the box with a repeating shader.
     * Bitmap.createBitmap rejects a width or height of zero, which is why the first call waits for
     * layout.
     */
    private void fillDisplayBox(int bg, ImageView displayBox) {
        int height = displayBox.getHeight();
        int width = displayBox.getWidth();

        Bitmap checkerboardTemplate = BitmapFactory.decodeResource(getResources(), backgrounds[bg]);
        Shader shader = new BitmapShader(checkerboardTemplate, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Paint paint = new Paint();
        paint.setShader(shader);
        // The tile covers every pixel, so the bitmap needs no alpha channel.
        Bitmap tempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(tempBitmap);
        canvas.drawRect(0, 0, width, height, paint);
        displayBox.setImageBitmap(tempBitmap);
    }

    public void redrawDemoPanel() {
        // Each MakeIconTask gets the same index from every parallel array, plus the current style
        // and the app colors, and draws into its own sample view.
        for (int i = 0; i < bitmapArr.length; i++) {
            MakeIconTask makeIconTask = new MakeIconTask(imageviewArr[i], bitmapArr[i], appIconArr[i], currentStyle, DataHolder.getAppColorsXml(getResources()), drawableNameArr[i], pm);
            makeIconTask.execute();
        }
    }

    private void saveStyle() {
            // Asks for a name, rejects names containing the characters listed in the toast, and
            // stores the style's string form in the "icons" string set of the "icons" preferences
            // file.
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.activity_edit_save_style_dialog_title));
            final EditText input = new EditText(this);
            alert.setView(input);
            alert.setPositiveButton(getString(R.string.activity_edit_save_style_dialog_positive),
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int which) {
                            String styleName = input.getText().toString();
                            if (Utils.containsIllegals(styleName)) {
                                Toast.makeText(EditActivity.this, "Name contains one of the following illegal characters: {}:[]\"'", Toast.LENGTH_SHORT).show();
                            } else {
                                // The name is set before serializing, so the stored string carries
                                // it.
                                currentStyle.setName(styleName);
                                SharedPreferences prefs = getApplicationContext().getSharedPreferences("icons", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                // clear removes every key in the file, so after commit it holds
                                // only the "icons" set written below.
                                editor.clear();
                                String result = currentStyle.toString();
                                System.out.println(currentStyle);
                                // A copy of the stored set, which must not be changed in place.
                                // Only a style not named "unnamed" is checked for duplicates and
                                // added to it; the other styles are written back either way.
                                Set<String> set = new HashSet<>(prefs.getStringSet("icons", new HashSet<String>()));
                                if (!currentStyle.getName().equals("unnamed")) {
                                    // Each stored entry is parsed back into a Style just to
                                    // compare names. For example, if "Blue" is already stored and
                                    // the user types "Blue" again, the dialog closes and reopens,
                                    // and nothing is committed.
                                    for (String cur_style_data : set) {
                                        Style cur_style = new Style(cur_style_data);
                                        if (cur_style.getName().equals(currentStyle.getName())) {
                                            dialog.dismiss();
                                            Toast.makeText(EditActivity.this, String.format(getString(R.string.activity_edit_style_exists_toast_message), currentStyle.getName()), Toast.LENGTH_SHORT).show();
                                            // Show dialog again
                                            saveStyle();
                                            return;
                                        }
                                    }

                                    set.add(result); // add the data to set
                                }
                                editor.putStringSet("icons", set);

                                // commit writes synchronously, so the toast appears only after the
                                // set is stored.
                                editor.commit();
                                Toast.makeText(getApplicationContext(), R.string.activity_edit_style_saved_toast_message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            alert.setNegativeButton(getString(R.string.activity_edit_save_style_dialog_negative), null);
            alert.show();
    }

    /**
     * Returns the same object the pages edit, not a copy.
     */
    public Style getCurrentStyle() {
        return currentStyle;
    }
}
