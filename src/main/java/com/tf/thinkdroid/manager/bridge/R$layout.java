/*
 * Holds ids of layout resources, which are passed to LayoutInflater.inflate or
 * Activity.setContentView to build a view hierarchy. Type byte 0x0a separates these values from
 * view ids, so R$layout.checkbox and R$id.checkbox can both exist with different values.
 */
package com.tf.thinkdroid.manager.bridge;

public final class R$layout {

	// aapt-generated ids
	public static final int about_dialog = 0x7f0a0000;
	public static final int activation_main = 0x7f0a0004;
	public static final int checkbox = 0x7f0a0010;
	public static final int choose_folder = 0x7f0a0013;
	public static final int choose_folder_list_empty = 0x7f0a0014;
	public static final int choose_folder_list_item = 0x7f0a0015;
	public static final int contextmenu_scrollview = 0x7f0a0018;
	/**
	 * dialog_4_buttons is the layout id. Buttons inside it are reached through R$id fields such as
	 * btn_dialog_4_buttons_left_1 once the layout is inflated.
	 */
	public static final int dialog_4_buttons = 0x7f0a001a;
	public static final int dlg_input = 0x7f0a001b;
	public static final int enter_text = 0x7f0a001e;
	public static final int error_activity = 0x7f0a001f;
	public static final int exit_banner_dialog = 0x7f0a0021;
	public static final int fileprop_item = 0x7f0a0027;
	public static final int fs_popup_checkbox = 0x7f0a0028;
	public static final int hyperlink_dialog = 0x7f0a0034;
	public static final int one_line_progress = 0x7f0a0039;
	public static final int out_of_memory_activity = 0x7f0a003a;
	public static final int permission = 0x7f0a003c;
	public static final int permission_dialog = 0x7f0a003d;
	public static final int permission_eula = 0x7f0a003e;
	public static final int print_range_show = 0x7f0a0041;
	public static final int progress_dialog = 0x7f0a0042;
	public static final int resolve_list_item = 0x7f0a0049;
	public static final int save_as_dialog = 0x7f0a004b;
	public static final int scribblepad_layout = 0x7f0a0052;
	public static final int share_images_options = 0x7f0a0058;
	public static final int stat_updater_notification = 0x7f0a006d;
	public static final int textedit_dialog = 0x7f0a006e;
	public static final int tts = 0x7f0a007f;
	public static final int two_line_progress = 0x7f0a0080;
}
