/*
 * Stand-in for the NoNonsense file picker library, which no registry serves: a small working
 * replacement with the members this app calls. It lists a folder's visible entries (folders end in
 * "/", ".." is the parent), enters a folder when tapped, and returns a tapped file to the
 * activity's caller as the result's data URI. One file is picked at a time.
 */
package com.nononsenseapps.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilePickerFragment extends Fragment {
    public static final int MODE_FILE = 0;
    public static final int MODE_FILE_AND_DIR = 2;
    private static final String KEY_START_PATH = "KEY_START_PATH";
    private static final String KEY_MODE = "KEY_MODE";

    protected int mode = MODE_FILE;
    private ListView listView;
    private final List<File> entries = new ArrayList<>();

    public void setArgs(String startPath, int mode) {
        Bundle args = new Bundle();
        args.putString(KEY_START_PATH, startPath);
        args.putInt(KEY_MODE, mode);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mode = getArguments().getInt(KEY_MODE, MODE_FILE);
        listView = new ListView(getActivity());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(entries.get(position));
            }
        });
        // A start folder that does not exist yet opens at its nearest existing parent.
        File start = new File(String.valueOf(getArguments().getString(KEY_START_PATH)));
        while (!start.isDirectory() && start.getAbsoluteFile().getParentFile() != null) {
            start = start.getAbsoluteFile().getParentFile();
        }
        showFolder(start);
        return listView;
    }

    /**
     * Hidden files are left out; subclasses narrow the list further.
     */
    protected boolean isItemVisible(File file) {
        return !file.isHidden();
    }

    public boolean isDir(File file) {
        return file.isDirectory();
    }

    private void showFolder(File folder) {
        entries.clear();
        List<String> labels = new ArrayList<>();
        File parent = folder.getParentFile();
        if (parent != null) {
            entries.add(parent);
            labels.add("..");
        }
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (isItemVisible(file)) {
                    entries.add(file);
                    labels.add(isDir(file) ? file.getName() + "/" : file.getName());
                }
            }
        }
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, labels));
        getActivity().setTitle(folder.getPath());
    }

    private void pick(File file) {
        if (isDir(file)) {
            showFolder(file);
            return;
        }
        Intent result = new Intent();
        result.setData(Uri.fromFile(file));
        getActivity().setResult(Activity.RESULT_OK, result);
        getActivity().finish();
    }
}
