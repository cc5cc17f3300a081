/*
 * Holds the ids of layout resources, which code passes to Activity.setContentView or
 * LayoutInflater.inflate to build a view tree; the views inside that tree are then found through
 * the R$id fields. Several names here also exist in R$id with other values, so the class prefix
 * decides which resource is meant. Values ascend with gaps, and as constants they are inlined into
 * callers.
 */
package com.lordedor.office.pdf;

public final class R$layout {
	public static final int about_dialog = 2131361792;
	public static final int activation_main = 2131361796;
	/**
	 * R$layout.checkbox (2131361808) and R$id.checkbox (2131230796) differ; since both are ints,
	 * passing the R$id value to inflate compiles, but that number does not name a layout file.
	 */
	public static final int checkbox = 2131361808;
	public static final int choose_folder = 2131361811;
	public static final int choose_folder_list_empty = 2131361812;
	public static final int choose_folder_list_item = 2131361813;
	public static final int contextmenu_scrollview = 2131361816;
	public static final int dialog_4_buttons = 2131361818;
	public static final int dlg_input = 2131361819;
	public static final int enter_text = 2131361822;
	public static final int error_activity = 2131361823;
	public static final int exit_banner_dialog = 2131361825;
	public static final int fileprop_item = 2131361831;
	public static final int fs_popup_checkbox = 2131361832;
	public static final int hyperlink_dialog = 2131361844;
	/**
	 * one_line_progress and two_line_progress are separate layouts with separate ids, so picking
	 * the other variant means changing the constant, not a flag.
	 */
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
	public static final int tfp_annot_tools = 2131361903;
	public static final int tfp_bookmark_row = 2131361904;
	public static final int tfp_bookmarks = 2131361905;
	public static final int tfp_comment_row = 2131361906;
	public static final int tfp_comments = 2131361907;
	public static final int tfp_edit_text_box_dialog = 2131361908;
	public static final int tfp_flating_annot_tools = 2131361909;
	public static final int tfp_font_size = 2131361910;
	public static final int tfp_go_to_page = 2131361911;
	public static final int tfp_list_status = 2131361912;
	public static final int tfp_note_dialog_edit_text = 2131361913;
	public static final int tfp_page_range = 2131361914;
	public static final int tfp_password = 2131361915;
	public static final int tfp_render = 2131361916;
	public static final int tfp_search = 2131361917;
	public static final int tts = 2131361919;
	public static final int two_line_progress = 2131361920;
}
