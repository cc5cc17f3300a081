/*
 * Holds one int id per layout; code passes an id to setContentView or a layout inflater to build
 * that view tree. The values rise down the list with gaps, and some names, such as checkbox and
 * enter_text, also appear in the id class with different numbers, so the two must not be mixed up.
 */
package com.tf.thinkdroid.calc.viewer;

/**
	Class 이름 : R$layout
*/
public final class R$layout
{
	public static final int about_dialog = 2131361792;
	public static final int activation_main = 2131361796;
	public static final int calc_actionbar_dropdown_view = 2131361799;
	public static final int calc_actionbar_main_view = 2131361800;
	public static final int calc_auto_filter_listview = 2131361801;
	public static final int calc_autofilter_popupview = 2131361802;
	public static final int calc_bottom_panel = 2131361803;
	public static final int calc_comment_view_layout = 2131361804;
	public static final int calc_enc_preview = 2131361805;
	public static final int calc_print_range = 2131361806;
	/**
	 * The layout id for calc_viewer_layout is 2131361807, distinct from calc_main_view in the id
	 * class, which names a single view and not a layout.
	 */
	public static final int calc_viewer_layout = 2131361807;
	public static final int checkbox = 2131361808;
	public static final int choose_folder = 2131361811;
	public static final int choose_folder_list_empty = 2131361812;
	public static final int choose_folder_list_item = 2131361813;
	public static final int contextmenu_scrollview = 2131361816;
	public static final int dialog_4_buttons = 2131361818;
	public static final int dlg_input = 2131361819;
	/**
	 * enter_text here is 2131361822, while the view id of the same name is 2131230829.
	 */
	public static final int enter_text = 2131361822;
	public static final int error_activity = 2131361823;
	public static final int exit_banner_dialog = 2131361825;
	public static final int fileprop_item = 2131361831;
	public static final int fs_popup_checkbox = 2131361832;
	public static final int hyperlink_dialog = 2131361844;
	public static final int one_line_progress = 2131361849;
	public static final int out_of_memory_activity = 2131361850;
	public static final int permission = 2131361852;
	public static final int permission_dialog = 2131361853;
	public static final int permission_eula = 2131361854;
	public static final int print_range_show = 2131361857;
	public static final int progress_dialog = 2131361858;
	public static final int resolve_list_item = 2131361865;
	public static final int save_as_dialog = 2131361867;
	public static final int scribblepad_layout = 2131361874;
	public static final int share_images_options = 2131361880;
	public static final int stat_updater_notification = 2131361901;
	public static final int textedit_dialog = 2131361902;
	public static final int tts = 2131361919;
	public static final int two_line_progress = 2131361920;
}
