// Stand-in for aFileChooser's FileLoader (not served by any registry): lists a folder's visible files and subfolders, folders first, then by name ignoring case.
package com.ipaulpro.afilechooser;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileLoader extends AsyncTaskLoader<List<File>> {

    private final String path;

    public FileLoader(Context context, String path) {
        super(context);
        this.path = path;
    }

    /**
     * This reloads the folder on every start. aFileChooser's loader first hands back its last
     * list, watches the folder for changes, and reloads only when it has no list yet or a change
     * was seen.
     */
    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<File> loadInBackground() {
        List<File> list = new ArrayList<>();
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.getName().startsWith(".")) list.add(file);
            }
        }
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) return a.isDirectory() ? -1 : 1;
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return list;
    }
}
