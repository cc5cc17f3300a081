/*
 * Gives six int constants that code uses by name in place of raw numbers; the values skip from
 * 2131755012 to 2131755015, so they are not contiguous.
 */
package com.tf.thinkdroid.calcchart.viewer;

public final class R$xml {
   public static final int file_provider = 2131755008;
   public static final int pref_about = 2131755009;
   public static final int pref_file_properties = 2131755010;
   public static final int pref_manage_cache = 2131755011;
   public static final int pref_opensource_licenses = 2131755012;
   public static final int searchable = 2131755015;
}
