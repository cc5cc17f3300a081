/*
 * Holds one row of the function table: category and subcategory indexes, string id, English name
 * and optional localized name, return type, argument limits, flags, and the lazily created
 * implementation. FunctionRegistry fills these fields while parsing and later reads the
 * package-private ones to build class names.
 */
package com.tf.spreadsheet.doc.func;

/**
 * Helper class for function
 */
public final class FunctionInfo {

    /**
     * FunctionRegistry indexes these arrays by the category and subcategory bytes, so a category
     * must lie in 0..3 and a non-negative subcategory in 0..11.
     */
    final static String[] categoryNames =
        { "basic", "standard", "extended", "auto" };
    final static String[] subCategoryNames =
        { "date", "database", "eng", "financial", "info",
          "logical", "lookup", "math", "statistical",
          "text", "cube", "addin" };

    public BaseFunction instance;
    public boolean enabled;
    public byte returnType;
    public short minArgs;
    /** Not a file-format function number (ids from 1000, found by name): stored in xls as an _xlfn. name. */
    public boolean futureFunction;
    byte subCategory;
    String englishName;
    String localName;
    byte category;
    String functionId;
    private boolean volatileFlag;
    private int maxArgs;
    private int argFlags;

    public FunctionInfo(byte category, byte subCat, String id, String name, byte returnType,
    		short minArgs, boolean enabled, boolean volatiles, int maxArgs, int flags) {
        this.category = category;
        subCategory = subCat;
        functionId = id;
        englishName = name;
        this.returnType = returnType;
        this.minArgs = minArgs;
        this.enabled = enabled;
        volatileFlag = volatiles;
        this.maxArgs = maxArgs;
        argFlags = flags;
        // The id must be a decimal integer, otherwise parseInt throws and no entry is built.
        futureFunction = Integer.parseInt(id) >= 1000;
    }

    public final String getName() {
        return (localName != null) ? localName : englishName;
    }

}
