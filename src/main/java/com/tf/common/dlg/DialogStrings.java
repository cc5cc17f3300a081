/*
 * Loads the dialog text bundle lazily for the current locale and returns its strings and string
 * arrays. When loading throws, the error is logged and the previous bundle reference is kept.
 */
package com.tf.common.dlg;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.i18n.LocaleProvider;
import com.tf.common.util.ResourceBundleLoader;

import java.util.Locale;

public class DialogStrings {

    private static ResourceBundleLoader resource;

    private static boolean ensureResource() {
        return loadResource(LocaleProvider.getCurrentLocale());
    }

    private static boolean loadResource(Locale o) {
        try {
            resource = ResourceBundleLoader.load(
                    "com.tf.common.dlg.resources.DialogResource", o,
                    DialogStrings.class.getClassLoader());
        } catch (Exception e) {
            TFLog.verboseWithThrowable(Category.COMMON, "", e);
            return false;
        }
        
        return true;
    }

    /**
     * Loads the bundle only while no bundle has been set yet; strings are trimmed, and a null
     * result is returned unchanged.
     */
    public static String getString(String name) {
        if (resource == null) {
            ensureResource();
        }
        String string = resource.getString(name);
        if (string != null)
            string = string.trim();
        return string;
    }

    public static String[] getStringArray(String name) {
        if (resource == null) {
            ensureResource();
        }
        return resource.getStringArray(name);
    }

}
