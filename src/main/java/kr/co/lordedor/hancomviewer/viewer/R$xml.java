/*
 * IDs of XML resource files, read through Resources.getXml or handed to APIs that parse such
 * files; preferences_hwp_viewer, assigned in the static block, is not inlined into callers.
 */
package kr.co.lordedor.hancomviewer.viewer;

public final class R$xml {
    public static final int pref_opensource_licenses = 2131755012;
    public static final int pref_about = 2131755009;
    public static final int preferences_hwp_viewer;
    public static final int pref_manage_cache = 2131755011;
    public static final int pref_file_properties = 2131755010;
    public static final int file_provider = 2131755008;
    public static final int searchable = 2131755015;

    static {
        preferences_hwp_viewer = 2131755013;
    }
}
