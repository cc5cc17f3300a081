/*
 * IDs of raw resource files, which Resources.openRawResource opens as byte streams.
 */
package kr.co.lordedor.hancomviewer.viewer;

public final class R$raw {
    public static final int eula_ko = 2131492885;
    public static final int eula_en = 2131492884;
    public static final int hancomviewer_timestamp;

    static {
        hancomviewer_timestamp = 2131492887;
    }
}
