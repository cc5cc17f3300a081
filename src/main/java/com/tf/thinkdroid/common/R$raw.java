/*
 * Holds raw resource ids that Resources.openRawResource turns into an InputStream over the stored
 * bytes.
 */
package com.tf.thinkdroid.common;

public final class R$raw {
	public static final int eula_en = 2131492884;
	public static final int eula_ko = 2131492885;
}
