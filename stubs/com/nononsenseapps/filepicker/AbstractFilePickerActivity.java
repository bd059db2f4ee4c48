/*
 * Stand-in for the NoNonsense file picker library, which no registry serves: a small working
 * replacement with the members this app calls. The activity reads the start folder and mode from
 * its extras and shows the picker fragment that the subclass makes.
 */
package com.nononsenseapps.filepicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class AbstractFilePickerActivity extends AppCompatActivity {
    public static final String EXTRA_START_PATH = "nononsense.intent.START_PATH";
    public static final String EXTRA_MODE = "nononsense.intent.MODE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            FilePickerFragment fragment = getFragment(intent.getStringExtra(EXTRA_START_PATH),
                    intent.getIntExtra(EXTRA_MODE, FilePickerFragment.MODE_FILE));
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    protected abstract FilePickerFragment getFragment(String startPath, int mode);
}
