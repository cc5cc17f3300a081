/*
 * Six ids for XML resources, read at run time through the resource system, for example as a parser
 * from getXml; they rise down the list with a gap after pref_opensource_licenses.
 */
package com.tf.thinkdroid.calc.viewer;

/**
	Class 이름 : R$xml
*/
public final class R$xml
{
	public static final int file_provider = 2131755008;
	public static final int pref_about = 2131755009;
	public static final int pref_file_properties = 2131755010;
	public static final int pref_manage_cache = 2131755011;
	public static final int pref_opensource_licenses = 2131755012;
	public static final int searchable = 2131755015;
}
