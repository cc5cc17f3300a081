/*
 * Four menu resource ids, which an inflater expands into menu items whose item ids come from the
 * id class.
 */
package com.tf.thinkdroid.calc.viewer;

/**
	Class 이름 : R$menu
*/
public final class R$menu
{
	public static final int calc_actionmode = 2131427328;
	public static final int calc_extended_viewer_menu = 2131427329;
	public static final int calc_viewer_menu = 2131427330;
	public static final int menu_scribble_pad = 2131427340;
}
