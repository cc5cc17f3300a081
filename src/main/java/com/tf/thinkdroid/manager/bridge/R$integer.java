/*
 * Holds ids for integer resources, not the integers themselves. Code reads the real value with
 * Resources.getInteger, passing one of these ids. Names ending in _color or _size also refer to
 * entries in the resource table, and each is resolved at run time.
 */
package com.tf.thinkdroid.manager.bridge;

public final class R$integer {

	// aapt-generated ids
	public static final int actionbar_itemlabel_textsize = 0x7f090000;
	public static final int actionbar_title_text_align = 0x7f090001;
	public static final int actionbar_title_text_color = 0x7f090002;
	public static final int actionbar_title_text_size = 0x7f090003;
	public static final int actionbar_title_text_style = 0x7f090004;
	public static final int caption_name_size = 0x7f090007;
	public static final int caption_text_color = 0x7f090008;
	public static final int color_chooser_button_text_color = 0x7f090009;
	public static final int disable_text_color = 0x7f09000a;
	public static final int enable_text_color = 0x7f09000b;
	public static final int fs_findview_edit_textsize = 0x7f09000d;
	public static final int fs_findview_popup_textsize = 0x7f09000e;
	public static final int item_text_size = 0x7f09000f;
	/**
	 * kpopup_arrow_color, kpopup_background_color and kpopup_border_color are three separate
	 * lookups; the field values are ids, not colours.
	 */
	public static final int kpopup_arrow_color = 0x7f090010;
	public static final int kpopup_background_color = 0x7f090011;
	public static final int kpopup_border_color = 0x7f090012;
	public static final int spopup_seperate_height = 0x7f090019;
	public static final int spopup_tab_name_seperate_height = 0x7f09001a;
	public static final int spopup_text_item_text_size = 0x7f09001b;
	public static final int standard_color_chooser_col_num = 0x7f09001c;
	public static final int tficocontextmenu_text_size = 0x7f09001d;
}
