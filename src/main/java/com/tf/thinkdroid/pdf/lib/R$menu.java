/*
 * Menu resource identifiers; tfp_menu is assigned in the static block, so unlike menu_scribble_pad
 * it is not a compile-time constant.
 */
package com.tf.thinkdroid.pdf.lib;

public final class R$menu {
    public static final int menu_scribble_pad = 2131427340;
    public static final int tfp_menu;

    static {
        tfp_menu = 2131427345;
    }
}
