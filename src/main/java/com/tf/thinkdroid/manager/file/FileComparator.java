/*
 * Holds a list of path keys and a map from path to entry lists. Each removal drops the path from
 * both the map and the first matching key in the list.
 */
package com.tf.thinkdroid.manager.file;

import java.util.ArrayList;
import java.util.HashMap;

public final class FileComparator {
    protected ArrayList<String> keys = new ArrayList<String>(10);
    protected HashMap<String, ArrayList<FileEntry>> entries = new HashMap<String, ArrayList<FileEntry>>();

    public final void clear() {
        keys.clear();
        entries.clear();
    }

    public final void removeEntry(String path) {
        entries.remove(path);
        keys.remove(path);
    }

    public final void removeEntries(String[] paths) {
        for (int i=0;i<2;++i) {
            String path = paths[i];
            entries.remove(path);
            keys.remove(path);
        }
    }
}
