/*
 * Scans the font files once in build() and stores the result as a properties file. Each entry maps
 * a trimmed family name to "bits|path", where the bits are FontInfo script flags gathered from the
 * language ids of the font's names. initialize() needs a table written earlier; it installs this
 * manager if none is installed. It then registers every family with FontManager and hands each
 * distinct file's names to AndroidFontMappingTable, which getFamilyNameImpl later asks.
 */
package com.tf.common.font;

import com.tf.common.font.AndroidFontAnalyzer.FontName;
import com.tf.common.util.algo.SparseArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * The device's fonts. build() reads the name tables of the device's TrueType fonts and writes the
 * font table (family name to script bits) into the application's font folder; initialize() reads
 * that table back, registering each family with FontManager and AndroidFontMappingTable.
 */
public class AndroidFontManager extends FontManager {

    static final String TABLE_NAME = "tffontinfo.properties";
    static final String[] FONT_DIRS = {"/system/fonts", "/system/font", "/data/fonts"};

    /** Windows language ids of the names a font gives, to the FontInfo script bits they stand for. */
    static int scriptOf(int languageId) {
        // The low 10 bits hold the primary language, so 0x0412 and 0x0812 both give KOREAN. For
        // Chinese only 0x0804 and 0x1004 count as simplified and any other such id as traditional.
        // Unlisted languages count as ENGLISH.
        switch (languageId & 0x3ff) {
            case 0x12: return FontInfo.KOREAN;
            case 0x11: return FontInfo.JAPANESE;
            case 0x04: return languageId == 0x0804 || languageId == 0x1004 ? FontInfo.SIMPLIFIED_CHINESE
                    : FontInfo.TRADITIONAL_CHINESE;
            case 0x08: return FontInfo.GREEK;
            case 0x19: return FontInfo.RUSSIAN;
            case 0x01: return FontInfo.ARABIC;
            case 0x0d: return FontInfo.HEBREW;
            case 0x1e: return FontInfo.THAI;
            default: return FontInfo.ENGLISH;
        }
    }

    /** Scans the device's fonts and writes the font table into fontDir. */
    public static void build(String fontDir) {
        Properties table = new Properties();
        for (String dir : FONT_DIRS) {
            File[] files = new File(dir).listFiles();
            // listFiles gives null for a missing or unreadable directory, which is then skipped.
            if (files == null) {
                continue;
            }
            for (File f : files) {
                String n = f.getName().toLowerCase(Locale.US);
                // Extensions are compared after lower-casing, so FONT.TTF is taken too.
                if (!n.endsWith(".ttf") && !n.endsWith(".otf") && !n.endsWith(".ttc")) {
                    continue;
                }
                SparseArray<FontName> names = AndroidFontAnalyzer.getFontName(f.getAbsolutePath());
                if (names == null) {
                    continue;
                }
                // A file's script bits are the union over all its names' language ids, and every
                // family name in that file gets the whole union.
                int scripts = 0;
                for (int i = 0; i < names.size(); i++) {
                    scripts |= scriptOf(names.keyAt(i));
                }
                for (int i = 0; i < names.size(); i++) {
                    FontName fn = names.valueAt(i);
                    if (fn != null && fn.family != null) {
                        String family = fn.family.trim();
                        String old = table.getProperty(family);
                        // A family already listed from another file keeps its old bits ORed in,
                        // but its path becomes the latest file's.
                        int bits = scripts | (old == null ? 0 : Integer.parseInt(old.split("\\|")[0]));
                        table.setProperty(family, bits + "|" + f.getAbsolutePath());
                    }
                }
            }
        }
        File dir = new File(fontDir);
        dir.mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, TABLE_NAME));
            // A write failure is printed and not passed to the caller.
            table.store(out, "font table");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    /** Loads the font table of fontDir; false when build() has not written one. */
    public static boolean initialize(String fontDir) {
        File file = new File(fontDir, TABLE_NAME);
        if (!file.isFile()) {
            return false;
        }
        Properties table = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            table.load(in);
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        // addFontInfo needs an installed manager, so this one is installed only when none is;
        // otherwise the existing manager receives the families.
        if (getFontManager() == null) {
            setFontManager(new AndroidFontManager());
        }
        java.util.HashSet<String> files = new java.util.HashSet<String>();
        for (Map.Entry<Object, Object> e : table.entrySet()) {
            // Splitting at the first bar only keeps the path whole even if it contains a bar.
            String[] v = e.getValue().toString().split("\\|", 2);
            addFontInfo(e.getKey().toString(), Integer.parseInt(v[0]), FontInfo.ANY_FAMILY);
            // Several families can share one file; the set sends each file's names to the mapping
            // table only once.
            if (v.length > 1 && files.add(v[1])) {
                AndroidFontMappingTable.setFontNameMap(AndroidFontAnalyzer.getFontName(v[1]));
            }
        }
        return true;
    }

    /** The word viewer's start: the same font table. */
    public static boolean initializeForWrite(String fontDir) {
        return initialize(fontDir);
    }

    @Override
    protected String getFamilyNameImpl(Locale locale, String fontName) {
        return AndroidFontMappingTable.getFontName(fontName);
    }
}
