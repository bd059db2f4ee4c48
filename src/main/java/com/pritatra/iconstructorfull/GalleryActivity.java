/*
 * Shows the saved icon styles in a list and imports new styles from files. Saved styles are kept
 * as strings in the "icons" string set of the private "icons" preferences. onResume uses the list
 * held by DataHolder when that is non-null; otherwise it parses each saved string into a Style,
 * drops the ones that throw NullPointerException, writes the remaining set back and passes the
 * list to GalleryAdapter. Imports come from the file picker (importStyle, then onActivityResult)
 * or from a VIEW intent received in onCreate, and both go through readStyleToFile.
 */
package com.pritatra.iconstructorfull;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.nononsenseapps.filepicker.FilePickerFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GalleryActivity extends AppCompatActivity {

    /**
     * Request code used to recognise the file picker's result in onActivityResult.
     */
    private static final int FILE_CODE = 22;
    /**
     * Rebuilt or replaced in each onResume and reset to an empty list in onPause, so parsed styles
     * are not appended twice to the same list.
     */
    private List<Style> styleList = new ArrayList<Style>();

    @Override
    protected void onResume() {
        super.onResume();
        // The layout is inflated on every resume, so each resume binds a fresh ListView to a new
        // adapter.
        setContentView(R.layout.activity_gallery);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("icons", MODE_PRIVATE);
        // Copies the stored set, because the set returned by getStringSet must not be modified and
        // removeAll is called on this one below.
        Set<String> iconPacks = new HashSet<>(prefs.getStringSet("icons", new HashSet<String>()));
        if (DataHolder.getStyleList() != null){
            styleList = DataHolder.getStyleList();
        } else {
            // Collects the saved strings whose Style construction threw, so they can be removed
            // from the stored set in one step.
            Set<String> badIconPacks = new HashSet<String>();
            for (String iconPack : iconPacks){
                try {
                    Style style = new Style(iconPack);
                    styleList.add(style);
                }catch(NullPointerException error){
                    badIconPacks.add(iconPack);
                    Log.e(Constants.LOG, "Incompatible saved style has been found and discarded!", error);
                    Toast.makeText(this, R.string.gallery_icon_pack_discarded_warning, Toast.LENGTH_SHORT).show();
                }
            }
            // For example, five saved strings with one failing leave four strings, and only those
            // four are written back.
            iconPacks.removeAll(badIconPacks);
            Set<String> goodIconPackSet = new HashSet<String>(iconPacks);
            SharedPreferences.Editor editor = prefs.edit();
            // clear() is applied at commit and removes every key in the "icons" file, so
            // afterwards the file holds only the rewritten "icons" set.
            editor.clear();
            editor.putStringSet("icons", goodIconPackSet);
            editor.commit();
        }
        ListView customIcons = (ListView)findViewById(R.id.custom_icons_listview);
        ListAdapter savedStyleAdapter = new GalleryAdapter(this,
                R.layout.gallery_row, styleList);
        assert customIcons != null;
        customIcons.setAdapter(savedStyleAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping the list makes the next onResume start from an empty list instead of adding to
        // the old one.
        styleList = new ArrayList<>();
    }

    public void makeNewStyle(View v) {
        // Clears the shared current style before the editor opens, so a style selected earlier
        // from a row is not carried over.
        DataHolder.setCurrentStyle(null);
        Intent intent = new Intent (this, EditActivity.class);
        startActivity(intent);
    }

    public void importStyle(View v) {
        Intent i = new Intent(this, FilteredFilePickerActivity.class);
        // Asks the picker for exactly one existing file, with no folder creation, starting in the
        // Iconstructor folder of external storage.
        i.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
        i.putExtra("nononsense.intent.MODE", FilePickerFragment.MODE_FILE);
        i.putExtra("nononsense.intent.START_PATH", Environment.getExternalStorageDirectory().getPath() + "/Iconstructor/");
        startActivityForResult(i, FILE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CODE && resultCode == Activity.RESULT_OK) {
            // The multi-file branch depends on the returned intent carrying this flag; importStyle
            // requests a single file, so the usual path is the data URI in the else branch.
            if (data.getBooleanExtra("android.intent.extra.ALLOW_MULTIPLE", false)) {
                // For JellyBean and above
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // From Jelly Bean on, multiple picks arrive as ClipData items; older versions
                    // read the string list under the picker's PATHS extra instead.
                    ClipData clip = data.getClipData();
                    if (clip != null) {
                        for (int i = 0; i < clip.getItemCount(); i++) {

                            Uri uri = clip.getItemAt(i).getUri();
                            String path = Utils.getRealPathFromURI(this, uri);
                            readStyleToFile(path);
                        }
                    }
                } else {
                    ArrayList<String> paths = data.getStringArrayListExtra("nononsense.intent.PATHS");
                    if (paths != null) {
                        for (String path: paths) {
                            Uri uri = Uri.parse(path);
                            path = Utils.getRealPathFromURI(this, uri);
                            readStyleToFile(path);
                        }
                    }
                }

            } else {
                // Single pick: the chosen file's URI is turned into a filesystem path before it is
                // read.
                Uri uri = data.getData();
                String path = Utils.getRealPathFromURI(this, uri);
                readStyleToFile(path);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action=intent.getAction();
        // Only VIEW intents are handled, such as opening a style file from another app; a normal
        // launch has a different action or none and skips this block.
        if (action != null && action.compareTo(Intent.ACTION_VIEW)==0) {
            String scheme=intent.getScheme();
            // Only content and file URIs are accepted, because both can be resolved to a readable
            // path by Utils.getRealPathFromURI.
            if (scheme.compareTo(ContentResolver.SCHEME_CONTENT)==0 || scheme.compareTo(ContentResolver.SCHEME_FILE)==0) {
                Uri uri = intent.getData();
                String path = Utils.getRealPathFromURI(this, uri);
                readStyleToFile(path);
            }
        }
    }

    /**
     * Reads the file's text, parses it into a Style, warns if the style needs images, and adds the
     * text to the saved set unless an identical string is already there. Any exception is only
     * logged, so a file that cannot be read or parsed gives the user no message.
     */
    private void readStyleToFile(String path){
        try {
            String styleString = Utils.getStringFromFile(path);
            Style style = new Style(styleString);
            if (Utils.doesStyleContainImage(style)){
                Utils.showErrorMessage(this, "Image warning",
                        "This style requires images which have not been included. You must download them and add them yourself.");
            }
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("icons", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Editor changes take effect only at commit, so the getStringSet call below still sees
            // the stored set; in the duplicate case nothing is committed and this clear is
            // discarded.
            editor.clear();
            Set<String> set = new HashSet<>(prefs.getStringSet("icons", new HashSet<String>()));
            boolean isDuplicate = false;
            // Duplicates are found by exact string equality, so a file that differs from a saved
            // style only in whitespace is imported as a new entry.
            for (String savedStyleString:set){
                if (styleString.equals(savedStyleString)){
                    Toast.makeText(this, "Duplicate style! Import will be ignored", Toast.LENGTH_SHORT).show();
                    isDuplicate = true;
                }
            }
            if (!isDuplicate) {
                set.add(styleString);
                editor.putStringSet("icons", set);
                editor.commit();
                // The confirmation uses the name parsed from the file, and it is shown only after
                // the commit.
                Toast.makeText(this, "The style named \"" + style.getName() + "\" has been imported", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception err){
            Log.e(Constants.LOG, "Error reading stylye to file!", err);
        }
    }
}
