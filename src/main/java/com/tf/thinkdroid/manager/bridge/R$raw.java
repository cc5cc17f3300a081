/*
 * Holds two raw resource ids, each opened with Resources.openRawResource.
 */
package com.tf.thinkdroid.manager.bridge;

public final class R$raw {

	// aapt-generated ids
	public static final int eula_en = 0x7f0c0014;
	public static final int eula_ko = 0x7f0c0015;
}
