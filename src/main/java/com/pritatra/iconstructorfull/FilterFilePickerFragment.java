/*
 * Restricts the file picker to directories and files ending in ".icon", the extension shareStyle
 * writes.
 */
package com.pritatra.iconstructorfull;

import android.support.annotation.NonNull;

import com.nononsenseapps.filepicker.FilePickerFragment;

import java.io.File;

public class FilterFilePickerFragment extends FilePickerFragment {
    private static final String EXTENSION = ".icon";

    private String getExtension(@NonNull File file) {
        String path = file.getPath();
        // Uses the last dot in the whole path, so "/a.b/file" gives ".b/file" and fails the match.
        int i = path.lastIndexOf(".");
        if (i < 0) {
            return null;
        } else {
            return path.substring(i);
        }
    }

    @Override
    protected boolean isItemVisible(final File file) {
        boolean ret = super.isItemVisible(file);
        // Directories and picker modes without files pass unchanged; the match is
        // case-insensitive, so ".ICON" is shown.
        if (ret && !isDir(file) && (MODE_FILE == mode || MODE_FILE_AND_DIR == mode)) {
            String ext = getExtension(file);
            ret = ext != null && EXTENSION.equalsIgnoreCase(ext);
        }
        return ret;
    }
}
