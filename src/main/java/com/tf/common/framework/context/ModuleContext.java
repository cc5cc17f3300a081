package com.tf.common.framework.context;

import com.tf.io.custom.CustomFileSystem;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Context for each module.
 * In each module(office), this class manages various context information like properties, Recent files.
 * 
 */
public final class ModuleContext extends BaseContext {
    private int type; 
    
    /**
     * Creates ModuleContext with specified module type.
     * @param type office type 
     */
    public ModuleContext(int type) {
        // Kept but never read here.
        this.type = type;
    }
    
    /**
     * Add recent file to the list.
     * @param filePath
     */
    public final void addRecentFile(String filePath) {
        // A path that does not exist leaves the list unchanged.
        if (!CustomFileSystem.exists2(filePath)) {
            return;
        }
        Iterator<String> iter = super.keys();
        // Only used for its size and to test whether the path is already listed.
        Map<String, String> list = new TreeMap<String,String>();
        String key;
        while (iter.hasNext()) {
            key = iter.next();
            if (key.startsWith("RecentFiles")) {
                list.put(key, super.getString(key));
            }
        }
        
        if (list.containsValue(filePath)) {
            int duplicated = -1;
            int maxCount = list.size();
            // Assumes slots are numbered 1 to size with no gaps; a path stored past that range is
            // not found, duplicated stays -1, and only slot 1 is rewritten.
            for (int i = 1; i <= maxCount; i++) {
                String filePathFromList = super.getString("RecentFiles" + i);
                if (filePathFromList != null) {
                    if (filePathFromList.equals(filePath)) {
                        duplicated = i;
                        break;
                    }
                }
            }
            int i = duplicated;
            
            // when i = 1, it will be succeeded. 
            while(i > 1) {
                String filePathFromList = super.getString("RecentFiles" + (i - 1));
                if(filePathFromList != null)
                    super.setValue("RecentFiles" + i, new ContextData(filePathFromList, true));
                --i;
            }
            super.setValue("RecentFiles1", new ContextData(filePath, true));
            
        } else {

            // The list holds at most nine entries; once full, the entry in slot 9 is overwritten
            // and lost.
            int MAX_COUNT = 9;
            int realCount = MAX_COUNT;
            if(MAX_COUNT > list.size()) {
                // With four entries, realCount is 5, so slots 4 down to 1 each move one place back
                // and slot 1 is freed.
                realCount = list.size() + 1;
            }
            
            int i = realCount;
            // when i = 1, it will be succeeded. 
            while(i > 1) {
                String filePathFromList = super.getString("RecentFiles" + (i - 1));
                if(filePathFromList != null)
                    super.setValue("RecentFiles" + i, new ContextData(filePathFromList, true));
                --i;
            }
            
            super.setValue("RecentFiles1", new ContextData(filePath, true));
        }
    }
    
    /**
     * Sets out of memory flag
     * @param oomMode out of memory mode
     */
    public final void setOutOfMemoryMode(boolean oomMode) {
        // The argument is ignored; the flag is always set to true and is not persistent.
        super.setValue("OutOfMemoryMode", new ContextData(Boolean.valueOf(true), false));
    }
    
    /**
     * To print out in string.
     * @return string to print
     */
    @Override
    public final String toString() {
        return "ModuleContext : \r\n" + super.toString();
    }
    
    /**
     * @return oom mode
     */
    /** The module runs limited (large documents are opened partly) once memory ran out. */
    public final boolean isLimitedMode() {
        return isOutOfMemoryMode();
    }

    public final boolean isOutOfMemoryMode() {
        return super.getBooleanOrDefault("OutOfMemoryMode", false);
    }
}
