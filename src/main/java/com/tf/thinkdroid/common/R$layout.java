/*
 * Maps layout resource names to the integer ids Android uses to find them, so code can pass one to
 * Activity.setContentView or LayoutInflater.inflate instead of naming a file. Each field is a
 * static final int with a literal value, so the Java compiler copies the number into every class
 * that reads it, and a changed value here reaches other classes only once they are recompiled.
 */
package com.tf.thinkdroid.common;

/**
 * Because these fields are constant expressions, they can serve as case labels in a switch over a
 * layout id, and two ids compare equal only when they name the same layout.
 */
public final class R$layout {
	public static final int about_dialog = 2131361792;
	public static final int activation_main = 2131361796;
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
