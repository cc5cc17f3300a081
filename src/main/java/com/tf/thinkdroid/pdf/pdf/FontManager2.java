/*
 * Keeps one shared instance with the font settings, made by init and read through the public
 * static field. find searches the configured folder before the system font folder, trying the
 * suffixes in the order given; lookup and store share a small cache of recently read CMaps,
 * guarded by locking on the cache itself. The bitmap format and the page-limit flags are plain
 * fields read and written with no locking.
 */
package com.tf.thinkdroid.pdf.pdf;

import android.graphics.Bitmap;

import java.io.File;

/**
 * The process-wide font settings of the engine: where font files are looked for (the folder given
 * to init, then the system fonts), the ToUnicode maps read recently, and the bitmap format pages
 * are decoded into.
 */
public final class FontManager2 {
    public static FontManager2 instance;

    private static final String SYSTEM_FONTS = "/system/fonts";
    private static final int CMAP_CACHE_SIZE = 8;

    private final File fontFolder;
    private final RecentEntryCache cmaps = new RecentEntryCache(CMAP_CACHE_SIZE);
    /**
     * Pages are decoded into ARGB_8888 unless setBitmapConfig is called.
     */
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private boolean singlePageLimited;
    private boolean horizontalLimited;

    private FontManager2(String folder) {
        this.fontFolder = folder != null ? new File(folder) : null;
    }

    /** Makes the instance for a font folder (null: system fonts only). */
    public static synchronized void init(String folder) {
        // A new instance is made only on the first call or for a different non-null folder; a null
        // folder after the first call keeps the current one. Replacing the instance drops all
        // earlier settings, including the cached CMaps and the bitmap format.
        if (instance == null || (folder != null && !new File(folder).equals(instance.fontFolder))) {
            instance = new FontManager2(folder);
        }
    }

    /**
     * The path of a font file named baseName with one of the suffixes (".ttf", …), looked for in
     * the font folder and then the system fonts; null when there is none.
     */
    final String find(String baseName, String[] suffixes) {
        // fontFolder is null when none was given, and null or missing folders are skipped; the
        // first match wins, so a file in the font folder hides a system font of the same name.
        File[] dirs = { fontFolder, new File(SYSTEM_FONTS) };
        for (File dir : dirs) {
            if (dir == null || !dir.isDirectory()) {
                continue;
            }
            for (String suffix : suffixes) {
                File f = new File(dir, baseName + suffix);
                if (f.isFile()) {
                    return f.getAbsolutePath();
                }
            }
        }
        return null;
    }

    /** A ToUnicode map read before for the font name or stream, or null. */
    final CMap lookup(String fontName, PdfRef streamRef) {
        synchronized (cmaps) {
            return cmaps.findEntry(fontName, streamRef);
        }
    }

    final void store(CMap cmap) {
        synchronized (cmaps) {
            cmaps.addEntry(cmap);
        }
    }

    public final Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public final void setBitmapConfig(Bitmap.Config config) {
        this.bitmapConfig = config;
    }

    /** Whether only the current page is shown in single-page mode. */
    public final boolean isSinglePageLimited() {
        return singlePageLimited;
    }

    /** Whether only the current page is shown in horizontal mode. */
    public final boolean isHorizontalLimited() {
        return horizontalLimited;
    }

    public final void setPageLimits(boolean singlePage, boolean horizontal) {
        this.singlePageLimited = singlePage;
        this.horizontalLimited = horizontal;
    }
}
