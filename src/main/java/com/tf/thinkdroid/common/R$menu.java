/*
 * Holds one menu resource id, which code passes to MenuInflater.inflate to fill a Menu.
 */
package com.tf.thinkdroid.common;

public final class R$menu {
	public static final int menu_scribble_pad = 2131427340;
}
