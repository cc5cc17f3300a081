/*
 * A fixed set of six theme font references, each pairing a code from 1000 to 1005 with a name such
 * as "+mj-lt" for major Latin. fromCode and fromName check each constant in turn and return null
 * when none matches. isValidCode reports whether a code has a match. The constructor is private,
 * so these six constants are the only instances and can be compared by identity.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

public final class ThemeFontType {
    public int code;
    private String name;
    
    private ThemeFontType(int code, String name) {
        this.code = code;
        this.name = name;
    }
    
    public static final ThemeFontType MAJOR_LATIN = new ThemeFontType(1000, "+mj-lt");
    public static final ThemeFontType MAJOR_EAST_ASIA = new ThemeFontType(1001, "+mj-ea");
    public static final ThemeFontType MAJOR_COMPLEX = new ThemeFontType(1002, "+mj-cs");
    public static final ThemeFontType MINOR_LATIN = new ThemeFontType(1003, "+mn-lt");
    public static final ThemeFontType MINOR_EAST_ASIA = new ThemeFontType(1004, "+mn-ea");
    public static final ThemeFontType MINOR_COMPLEX = new ThemeFontType(1005, "+mn-cs");
    
    /**
     * Codes outside 1000 to 1005 return null.
     */
    public static ThemeFontType fromCode(int code) {
        if (MAJOR_LATIN.code == code) {
            return MAJOR_LATIN;
        }
        if (MAJOR_EAST_ASIA.code == code) {
            return MAJOR_EAST_ASIA;
        }
        if (MAJOR_COMPLEX.code == code) {
            return MAJOR_COMPLEX;
        }
        if (MINOR_LATIN.code == code) {
            return MINOR_LATIN;
        }
        if (MINOR_EAST_ASIA.code == code) {
            return MINOR_EAST_ASIA;
        }
        if (MINOR_COMPLEX.code == code) {
            return MINOR_COMPLEX;
        }
        return null;
    }
    
    /**
     * A null or unknown name returns null, because equals on the stored names is false in both
     * cases.
     */
    public static ThemeFontType fromName(String name) {
        if (MAJOR_LATIN.name.equals(name)) {
            return MAJOR_LATIN;
        }
        if (MAJOR_EAST_ASIA.name.equals(name)) {
            return MAJOR_EAST_ASIA;
        }
        if (MAJOR_COMPLEX.name.equals(name)) {
            return MAJOR_COMPLEX;
        }
        if (MINOR_LATIN.name.equals(name)) {
            return MINOR_LATIN;
        }
        if (MINOR_EAST_ASIA.name.equals(name)) {
            return MINOR_EAST_ASIA;
        }
        if (MINOR_COMPLEX.name.equals(name)) {
            return MINOR_COMPLEX;
        }
        return null;
    }
    
    public static boolean isValidCode(int code) {
        return fromCode(code) != null;
    }
}
