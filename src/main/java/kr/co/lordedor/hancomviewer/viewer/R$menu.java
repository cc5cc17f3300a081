/*
 * Resource IDs for menu definitions, which a MenuInflater expands into menu items.
 */
package kr.co.lordedor.hancomviewer.viewer;

public final class R$menu {
    public static final int menu_scribble_pad = 2131427340;
    public static final int menu_lordedor_office;

    static {
        menu_lordedor_office = 2131427335;
    }
}
