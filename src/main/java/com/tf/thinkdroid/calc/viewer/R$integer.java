/*
 * Holds int constants that name integer resources; each constant is only the id, so the actual
 * number, color or size behind it has to be read at run time, for example with
 * Resources.getInteger. Since they are compile-time constants, code that reads them must be
 * rebuilt when a value changes.
 */
package com.tf.thinkdroid.calc.viewer;

/**
	Class 이름 : R$integer
*/
public final class R$integer
{
	public static final int actionbar_itemlabel_textsize = 2131296256;
	public static final int actionbar_title_text_align = 2131296257;
	public static final int actionbar_title_text_color = 2131296258;
	public static final int actionbar_title_text_size = 2131296259;
	public static final int actionbar_title_text_style = 2131296260;
	/**
	 * These two entries are ids for default zoom values, not the zoom levels themselves; using the
	 * constant directly as a zoom would give a number in the billions.
	 */
	public static final int calc_extended_zoom_default = 2131296261;
	public static final int calc_zoom_default = 2131296262;
	public static final int caption_name_size = 2131296263;
	/**
	 * Entries named as colors or text sizes are also only ids, read through the resource system
	 * before use.
	 */
	public static final int caption_text_color = 2131296264;
	public static final int color_chooser_button_text_color = 2131296265;
	public static final int disable_text_color = 2131296266;
	public static final int enable_text_color = 2131296267;
	public static final int fs_findview_edit_textsize = 2131296269;
	public static final int fs_findview_popup_textsize = 2131296270;
	public static final int item_text_size = 2131296271;
	public static final int kpopup_arrow_color = 2131296272;
	public static final int kpopup_background_color = 2131296273;
	public static final int kpopup_border_color = 2131296274;
	public static final int spopup_seperate_height = 2131296281;
	public static final int spopup_tab_name_seperate_height = 2131296282;
	public static final int spopup_text_item_text_size = 2131296283;
	public static final int standard_color_chooser_col_num = 2131296284;
	public static final int tficocontextmenu_text_size = 2131296285;
}
