package com.pritatra.iconstructorfull;

import com.nononsenseapps.filepicker.AbstractFilePickerActivity;
import com.nononsenseapps.filepicker.FilePickerFragment;

/**
 * The file picker of the gallery's import: it shows FilterFilePickerFragment, so only folders and
 * .icon files are listed.
 */
public class FilteredFilePickerActivity extends AbstractFilePickerActivity {

    @Override
    protected FilePickerFragment getFragment(String startPath, int mode) {
        FilePickerFragment fragment = new FilterFilePickerFragment();
        fragment.setArgs(startPath, mode);
        return fragment;
    }
}
