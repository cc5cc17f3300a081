/*
 * Two raw resource ids, read as byte streams, for example through openRawResource.
 */
package com.tf.thinkdroid.calc.viewer;

/**
	Class 이름 : R$raw
*/
public final class R$raw
{
	public static final int eula_en = 2131492884;
	public static final int eula_ko = 2131492885;
}
