/*
 * Looks up UI text in the bundle com.tf.common.resources.CommonUIResource, for the locale from
 * LocaleProvider, through ResourceBundleLoader's class loader; the formatted variants replace
 * every %s with one argument.
 */
package com.tf.common.util;

import com.tf.common.i18n.LocaleProvider;

import java.util.regex.Matcher;

/**
 * A class for managing resources.
 */
public final class ResourceManager
{
    public static String getString(String key)
    {
        return getResources().getString(key);
    }

    /** The text of the key with its %s filled with arg. */
    public static String getString(String key, String arg)
    {
        return getFormattedString(key, arg);
    }

    public static String getMessage(String key, String arg)
    {
        return getFormattedString(key, arg);
    }

    public static String getFormattedString(String key, String arg)
    {
        String value = getString(key);
        if(value.indexOf("%s") >= 0)
        {
            // quoteReplacement keeps $ and \ in arg literal: text "Open %s" with arg "a$1" yields
            // "Open a$1".
            value = value.replaceAll("%s", Matcher.quoteReplacement(arg));
        }
        return value;
    }

    public static ResourceBundleLoader getInstance()
    {
        return getResources();
    }

    public static ResourceBundleLoader getResources()
    {
        ClassLoader classLoader = ResourceBundleLoader.class.getClassLoader();
        return ResourceBundleLoader.getBundle("com.tf.common.resources.CommonUIResource", LocaleProvider.getLocale(), classLoader);
    }
}
