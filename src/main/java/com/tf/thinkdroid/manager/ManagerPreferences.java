/*
 * Single process-wide wrapper around one private SharedPreferences file. It gives typed getters
 * with fixed defaults for file-manager settings and a setter for the sort order of each folder
 * entry point. getInstance builds the object from the first context passed in, and ignores the
 * context on later calls.
 */
package com.tf.thinkdroid.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ManagerPreferences
{
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ManagerPreferences instance;
    public static final List<String> FOLDER_OPEN_OPTIONS = Collections.unmodifiableList(java.util.Arrays.asList(
            (new String[] { "specified", "ask" })));
    public static final List<String> FILE_OPEN_OPTIONS = Collections.unmodifiableList(java.util.Arrays.asList(
            (new String[] { "specified", "ask" })));
    public static final List<String> BACK_KEY_OPTIONS = Collections.unmodifiableList(java.util.Arrays.asList(
            (new String[] { "toparent", "quit" })));
    /**
     * Static but assigned in the constructor, so it stays null until the first getInstance call.
     */
    private static String backKeyDefault;
    public SharedPreferences preferences;

    private ManagerPreferences(Context context, String name)
    {
        // Always opens the same file name in private mode, whatever name is passed in.
        preferences = context.getSharedPreferences("TFManagerPrefs", Context.MODE_PRIVATE);
        backKeyDefault = "toparent";
    }

    public static ManagerPreferences getInstance(Context context)
    {
        if(instance == null)
        {
            instance = new ManagerPreferences(context, null);
        }
        return instance;
    }

    public final String getBackKey()
    {
        // With no stored value, getBackKey returns "toparent", one of the BACK_KEY_OPTIONS values.
        String key = "back_key";
        String defaultValue = backKeyDefault;
        return preferences.getString(key, defaultValue);
    }

    public final int getSortOrder(String folderEntryPoint)
    {
        // The key is built per entry point, so "recent" reads "recent_sortby". setSortOrder uses
        // the same scheme, and the two must stay in step. The default is 0 when nothing was
        // stored.
        String key = folderEntryPoint + "_sortby";
        int defaultValue = 0;
        return preferences.getInt(key, defaultValue);
    }

    public final boolean isConfirmDeletion()
    {
        String key = "confirm_deletion";
        boolean defaultValue = true;
        return preferences.getBoolean(key, defaultValue);
    }

    public final boolean isShowHiddenFiles()
    {
        String key = "show_hidden_files";
        boolean defaultValue = false;
        return preferences.getBoolean(key, defaultValue);
    }

    public final void setSortOrder(String folderEntryPoint, int sortOrder)
    {
        SharedPreferences.Editor edit = preferences.edit();
        String key = folderEntryPoint + "_sortby";
        // commit writes synchronously; its boolean result is ignored.
        edit.putInt(key, sortOrder).commit();
    }
}
