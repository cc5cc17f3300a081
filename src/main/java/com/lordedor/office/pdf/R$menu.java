/*
 * Ids of two menu resources, inflated with MenuInflater.inflate into a Menu.
 */
package com.lordedor.office.pdf;

public final class R$menu {
	public static final int menu_scribble_pad = 2131427340;
	public static final int tfp_menu = 2131427345;
}
