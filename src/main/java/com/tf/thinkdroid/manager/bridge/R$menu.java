/*
 * Holds the single menu resource id, which a MenuInflater reads.
 */
package com.tf.thinkdroid.manager.bridge;

public final class R$menu {

	// aapt-generated ids
	public static final int menu_scribble_pad = 0x7f0b000c;
}
