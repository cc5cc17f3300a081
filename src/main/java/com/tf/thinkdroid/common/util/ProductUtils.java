/*
 * Classifies file extensions into five document formats, each named by a one-bit flag, and lists
 * the extensions of any combination of flags. The format tables are plain lowercase arrays, and
 * contains does all case folding, so every is*Document check and getFormatFlags share one matching
 * rule. It also reads the app's version name and tells product builds apart by their package name,
 * plus one build switch read from a system property. The restricted-product checks all come down
 * to isRestricted.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The document formats the program opens (by extension) and the product variant it was built as.
 * The variant follows the application's package name.
 */
public final class ProductUtils {

    /**
     * Entries must stay lowercase, since contains lowercases the extension before an exact
     * compare; backup extensions live in separate arrays, but the is*Document checks and
     * getExtensions treat them as part of their format.
     */
    public static final String[] writeExtensions = { "doc", "docx", "docm", "dot", "dotx", "dotm", "rtf", "txt" };
    public static final String[] writeBackupExtensions = { "wbk" };
    public static final String[] calcExtensions = { "xls", "xlsx", "xlsm", "xlt", "xltx", "xltm", "csv" };
    public static final String[] calcBackupExtensions = { "cbk" };
    public static final String[] presentationExtensions = { "ppt", "pptx", "pptm", "pps", "ppsx", "pot", "potx" };
    public static final String[] presentationBackupExtensions = { "sbk" };
    public static final String[] pdfExtensions = { "pdf" };
    public static final String[] hwpExtensions = { "hwp", "hwt", "hml", "hwpx" };

    /** format flags: 1 word documents, 2 spreadsheets, 4 presentations, 8 PDF, 16 HWP */
    public static final int FORMAT_WRITE = 1;
    public static final int FORMAT_CALC = 2;
    public static final int FORMAT_SHOW = 4;
    public static final int FORMAT_PDF = 8;
    public static final int FORMAT_HWP = 16;

    private static final String AM_LITE_PACKAGE = "com.tf.thinkdroid.amlite";
    private static final String AM_DRIVE_PACKAGE = "com.tf.thinkdroid.amdrive";

    private ProductUtils() {
    }

    /**
     * Null gives false; folding with Locale.US keeps the match the same on every device whatever
     * its language.
     */
    private static boolean contains(String[] list, String ext) {
        if (ext == null) {
            return false;
        }
        String e = ext.toLowerCase(Locale.US);
        for (String s : list) {
            if (s.equals(e)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWriteDocument(String ext) {
        return contains(writeExtensions, ext) || contains(writeBackupExtensions, ext);
    }

    public static boolean isCalcDocument(String ext) {
        return contains(calcExtensions, ext) || contains(calcBackupExtensions, ext);
    }

    public static boolean isPresentationDocument(String ext) {
        return contains(presentationExtensions, ext) || contains(presentationBackupExtensions, ext);
    }

    public static boolean isPdfDocument(String ext) {
        return contains(pdfExtensions, ext);
    }

    public static boolean isHwpDocument(String ext) {
        return contains(hwpExtensions, ext);
    }

    /** @return the format flag of the extension (FORMAT_*), 0 for a format the program doesn't open */
    public static int getFormatFlags(String ext) {
        // The first matching test wins; the tables don't overlap, so the order only matters if an
        // extension is added to two of them. Example: "XLSM" gives FORMAT_CALC (2), "zip" gives 0.
        if (isWriteDocument(ext)) return FORMAT_WRITE;
        if (isCalcDocument(ext)) return FORMAT_CALC;
        if (isPresentationDocument(ext)) return FORMAT_SHOW;
        if (isPdfDocument(ext)) return FORMAT_PDF;
        if (isHwpDocument(ext)) return FORMAT_HWP;
        return 0;
    }

    /** @return the extensions of every format whose flag is in flags */
    public static String[] getExtensions(int flags) {
        // Formats are added in flag order, each with its backup extensions after its main ones.
        // Example: flags 9 (FORMAT_WRITE | FORMAT_PDF) gives the 8 word extensions, then "wbk",
        // then "pdf", 10 entries; flags 0 gives an empty array, and bits beyond FORMAT_HWP are
        // ignored.
        ArrayList<String> list = new ArrayList<String>();
        if ((flags & FORMAT_WRITE) != 0) add(list, writeExtensions, writeBackupExtensions);
        if ((flags & FORMAT_CALC) != 0) add(list, calcExtensions, calcBackupExtensions);
        if ((flags & FORMAT_SHOW) != 0) add(list, presentationExtensions, presentationBackupExtensions);
        if ((flags & FORMAT_PDF) != 0) add(list, pdfExtensions);
        if ((flags & FORMAT_HWP) != 0) add(list, hwpExtensions);
        return list.toArray(new String[list.size()]);
    }

    /**
     * Appends every array in turn, keeping their order; duplicates are not removed.
     */
    private static void add(ArrayList<String> list, String[]... arrays) {
        for (String[] a : arrays) {
            for (String s : a) {
                list.add(s);
            }
        }
    }

    public static String getVersionName(Context context) {
        try {
            // Asks the package manager about the app's own package; a NameNotFoundException gives
            // null, so callers must allow for a missing version name.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // product variants

    /** the lite build that hands editing to the AM lite app */
    public static boolean isAmLiteBuild(Context context) {
        // An exact package name compare, unlike the suffix checks below.
        return AM_LITE_PACKAGE.equals(context.getPackageName());
    }

    /** the build shipped with the drive app (documents are added to its collections) */
    public static boolean isAmDriveBuild(Context context) {
        return AM_DRIVE_PACKAGE.equals(context.getPackageName());
    }

    public static boolean isLiteBuild() {
        // Read from the JVM system property on every call; absent, or anything but "true" in any
        // case, means false.
        return Boolean.parseBoolean(System.getProperty("thinkdroid.lite", "false"));
    }

    /** a viewer preloaded for the Ejan vendor */
    public static boolean isEjanViewer(Context context) {
        // A suffix match on the package name, so any package ending in ".ejan" counts.
        return context.getPackageName().endsWith(".ejan");
    }

    /** a viewer embedded in another vendor app */
    public static boolean isEmbeddedViewer(Context context) {
        return context.getPackageName().endsWith(".embedded");
    }

    /** a product whose copying goes only to the program's own clipboard */
    public static boolean isRestricted(Context context) {
        // isRestrictedViewer, isRestrictedDevice and isCustomClipboardProduct all answer this, and
        // usesSharedClipboard its negation, so changing this one rule changes all five.
        return isEjanViewer(context) || isEmbeddedViewer(context);
    }

    public static boolean isRestrictedViewer(Context context) {
        return isRestricted(context);
    }

    public static boolean isRestrictedDevice(Context context) {
        return isRestricted(context);
    }

    public static boolean isCustomClipboardProduct(Context context) {
        return isRestricted(context);
    }

    /** whether copied text goes to the system clipboard that other apps share */
    public static boolean usesSharedClipboard(Context context) {
        return !isRestricted(context);
    }
}
