/*
 * Holds ids of XML resources for calls such as Resources.getXml; all six are constant variables
 * set where they are declared.
 */
package com.tf.thinkdroid.write.ni;

public final class R$xml
{
  public static final int file_provider = 2131755008;
  public static final int pref_about = 2131755009;
  public static final int pref_file_properties = 2131755010;
  public static final int pref_manage_cache = 2131755011;
  public static final int pref_opensource_licenses = 2131755012;
  public static final int searchable = 2131755015;
}
