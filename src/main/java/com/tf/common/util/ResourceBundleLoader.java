/*
 * Loads properties bundles through a class loader and links them so a lookup falls back from the
 * most specific locale to the base file. Loaded bundles, including misses, are cached per path and
 * loader, and getBundle builds the chain from them. getString and getStringArray walk that chain
 * through find and throw when no bundle has the key.
 */
package com.tf.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * A resource bundle read from .properties files (UTF-8) through a class loader, looked up like
 * java.util.ResourceBundle: base_lang_COUNTRY, then base_lang, then base, each falling back on the
 * next as its parent.
 */
public abstract class ResourceBundleLoader {

    /**
     * Keyed by resource path and class-loader identity; a null value records a file that was not
     * found or could not be read, so it is looked for only once.
     */
    private static final HashMap<String, ResourceBundleLoader> cache = new HashMap<String, ResourceBundleLoader>();

    /** The bundle a key is looked for in when this one lacks it. */
    protected ResourceBundleLoader parent;

    protected ResourceBundleLoader() {
    }

    /** The value of the key in this bundle alone, or null. */
    public abstract Object getObject(String key);

    public abstract Enumeration<?> getKeys();

    private Object find(String key) {
        // Walks toward the base bundle and returns the first value found; a value in the
        // locale-specific file hides the same key in the base.
        for (ResourceBundleLoader b = this; b != null; b = b.parent) {
            Object o = b.getObject(key);
            if (o != null) {
                return o;
            }
        }
        return null;
    }

    public String getString(String key) {
        Object o = find(key);
        if (o == null) {
            throw new MissingResourceException("Can't find resource for key " + key, getClass().getName(), key);
        }
        return o.toString();
    }

    /** A value listed with commas, split into its items. */
    public String[] getStringArray(String key) {
        Object o = find(key);
        if (o == null) {
            throw new MissingResourceException("Can't find resource for key " + key, getClass().getName(), key);
        }
        // A value that is already an array is returned as is; any other value is split.
        if (o instanceof String[]) {
            return (String[]) o;
        }
        // Items are not trimmed: "a, b" gives "a" and " b".
        return o.toString().split(",");
    }

    public static InputStream getResourceAsStream(ClassLoader loader, String name) {
        if (loader == null) {
            // A null loader means this class's own loader.
            loader = ResourceBundleLoader.class.getClassLoader();
        }
        return loader.getResourceAsStream(name);
    }

    /**
     * The bundle of that base name for the locale, or null when no properties file of the chain
     * exists.
     */
    public static ResourceBundleLoader getBundle(String baseName, Locale locale, ClassLoader loader) {
        if (locale == null) {
            locale = Locale.getDefault();
        }
        // Loaded from general to specific, so each bundle found becomes the parent of the next.
        // For de_DE and base name "com.tf.Msg", Msg, Msg_de and Msg_de_DE are tried, and the most
        // specific one found is returned.
        String[] suffixes = {"", "_" + locale.getLanguage(), "_" + locale.getLanguage() + "_" + locale.getCountry()};
        ResourceBundleLoader result = null;
        String path = baseName.replace('.', '/');
        for (int i = 0; i < suffixes.length; i++) {
            // With no country, the third suffix would only repeat "_de" plus an underscore, so it
            // is skipped.
            if (i == 2 && locale.getCountry().isEmpty()) {
                break;
            }
            ResourceBundleLoader bundle = loadOne(path + suffixes[i], loader);
            if (bundle != null) {
                // A cached bundle keeps the parent it was given on first linking, so the chain is
                // set once and shared.
                if (bundle.parent == null && bundle != result) {
                    bundle.parent = result;
                }
                result = bundle;
            }
        }
        return result;
    }

    private static ResourceBundleLoader loadOne(String path, ClassLoader loader) {
        String key = path + "@" + System.identityHashCode(loader);
        synchronized (cache) {
            // containsKey rather than a null check, so a cached miss is honoured and not retried.
            if (cache.containsKey(key)) {
                return cache.get(key);
            }
        }
        ResourceBundleLoader bundle = null;
        InputStream in = getResourceAsStream(loader, path + ".properties");
        if (in != null) {
            try {
                bundle = new PropertiesResources(in);
            } catch (IOException e) {
                bundle = null;
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        synchronized (cache) {
            cache.put(key, bundle);
        }
        return bundle;
    }

    public static ResourceBundleLoader load(String baseName, Locale locale, ClassLoader loader) {
        return getBundle(baseName, locale, loader);
    }

    public static ResourceBundleLoader create(String baseName, Locale locale, ClassLoader loader) {
        return getBundle(baseName, locale, loader);
    }
}
