/*
 * Holds the ids that layouts assign to individual views, for use with findViewById and for telling
 * which view raised an event. Type byte 0x08 separates these values from drawables (0x07) and
 * layouts (0x0a). When the same name appears in several classes, the values still differ: tts_play
 * is 0x7f070250 as a drawable and 0x7f080297 here. All fields are compile-time constants that
 * javac inlines into each class that reads them, so callers must be recompiled when a value
 * changes.
 */
package com.tf.thinkdroid.manager.bridge;

/**
 * Only static int constants are declared; the class exists as a name under which view ids are
 * read.
 */
public final class R$id {

	// aapt-generated ids
	public static final int about_link = 0x7f080000;
	/**
	 * The seven about_link ids form one group of distinct constants. A single click listener can
	 * switch on View.getId() to tell them apart.
	 */
	public static final int about_link_about = 0x7f080001;
	public static final int about_link_acknowledgement = 0x7f080002;
	public static final int about_link_help = 0x7f080003;
	public static final int about_link_privacy = 0x7f080004;
	public static final int about_link_support = 0x7f080005;
	public static final int about_link_terms = 0x7f080006;
	public static final int activate_desc = 0x7f08000a;
	public static final int activate_later = 0x7f08000b;
	public static final int activate_now = 0x7f08000c;
	public static final int app_icon = 0x7f08000e;
	/**
	 * findViewById returns null when the inflated hierarchy has no view with the requested id.
	 * Each of these four button ids must therefore be looked up in a layout that declares it.
	 */
	public static final int btn_dialog_4_buttons_left_1 = 0x7f080012;
	public static final int btn_dialog_4_buttons_left_2 = 0x7f080013;
	public static final int btn_dialog_4_buttons_left_3 = 0x7f080014;
	public static final int btn_dialog_4_buttons_left_4 = 0x7f080015;
	public static final int btn_permission_eula_confirm = 0x7f080016;
	public static final int button = 0x7f08001a;
	/**
	 * This checkbox (0x7f08004c) is a view id, while R$layout.checkbox (0x7f0a0010) names a whole
	 * layout. Passing one where the other is expected finds the wrong resource.
	 */
	public static final int checkbox = 0x7f08004c;
	public static final int choose_folder_btn = 0x7f080050;
	public static final int choose_folder_desc = 0x7f080051;
	public static final int choose_folder_desc_divider = 0x7f080052;
	public static final int choose_folder_divider = 0x7f080053;
	public static final int choose_folder_list = 0x7f080054;
	public static final int choose_folder_list_empty = 0x7f080055;
	public static final int common_action_preview_attach = 0x7f080056;
	public static final int common_dummy_view = 0x7f080057;
	public static final int contextmenu_bar = 0x7f08005b;
	/**
	 * empty_image, empty_label, empty_message and empty_progress are four view ids. The first
	 * shares its name with a drawable whose value differs.
	 */
	public static final int empty_image = 0x7f080067;
	public static final int empty_label = 0x7f080068;
	public static final int empty_message = 0x7f080069;
	public static final int empty_progress = 0x7f08006a;
	public static final int enter_text = 0x7f08006d;
	public static final int enter_text_layout = 0x7f08006e;
	/**
	 * err_ok_button, err_oom_kill_button and err_oom_ok_button are distinct ids, so one handler
	 * can tell the three buttons apart by the id it receives.
	 */
	public static final int err_ok_button = 0x7f08006f;
	public static final int err_oom_kill_button = 0x7f080070;
	public static final int err_oom_ok_button = 0x7f080071;
	public static final int eula_scrollView = 0x7f080074;
	public static final int exit_banner_button_frame = 0x7f080075;
	public static final int exit_banner_cancel_button = 0x7f080076;
	public static final int exit_banner_middle_button = 0x7f080077;
	public static final int exit_banner_middle_description = 0x7f080078;
	public static final int exit_banner_middle_frame = 0x7f080079;
	public static final int exit_banner_ok_button = 0x7f08007a;
	public static final int exit_banner_title_image = 0x7f08007b;
	public static final int extensions_radio_group = 0x7f08007c;
	public static final int field_input = 0x7f08007d;
	public static final int file_extension = 0x7f08007f;
	public static final int file_name_label = 0x7f0800b0;
	public static final int file_type_label = 0x7f0800b3;
	public static final int fileprop_key = 0x7f0800c6;
	public static final int fileprop_value = 0x7f0800c7;
	public static final int findview_buttons = 0x7f0800c8;
	public static final int findview_find_textview = 0x7f0800c9;
	public static final int findview_message = 0x7f0800ca;
	/**
	 * The findview ids run from 0x00c8 to 0x00d1, one per view. Each must be fetched separately
	 * because no range or array ties them together in code.
	 */
	public static final int findview_next_btn = 0x7f0800cb;
	public static final int findview_option_1 = 0x7f0800cc;
	public static final int findview_option_2 = 0x7f0800cd;
	public static final int findview_option_btn = 0x7f0800ce;
	public static final int findview_prev_btn = 0x7f0800cf;
	public static final int findview_replace_btn = 0x7f0800d0;
	public static final int findview_replace_textview = 0x7f0800d1;
	public static final int hyperlink_text_edit = 0x7f0800fb;
	public static final int hyperlink_text_label = 0x7f0800fc;
	public static final int hyperlink_url_label = 0x7f0800fd;
	public static final int hyperlink_url_text = 0x7f0800fe;
	public static final int id_msg_dialog_4buttons = 0x7f0800ff;
	public static final int install_state_text = 0x7f080105;
	public static final int label_copyright = 0x7f080107;
	public static final int label_err_msg = 0x7f080108;
	public static final int label_input_msg = 0x7f080109;
	public static final int label_oom_err_msg = 0x7f08010a;
	public static final int label_product = 0x7f08010b;
	public static final int label_serial = 0x7f08010c;
	public static final int label_version = 0x7f08010d;
	public static final int license_text = 0x7f08010f;
	public static final int links = 0x7f080110;
	public static final int list_item_desc = 0x7f080112;
	public static final int list_item_icon = 0x7f080113;
	public static final int list_item_title = 0x7f080114;
	public static final int ll_permission_eula_contacts = 0x7f080115;
	public static final int ll_permission_eula_storage = 0x7f080116;
	public static final int main_content = 0x7f080118;
	public static final int menu_extra_action_1 = 0x7f08012f;
	public static final int menu_extra_action_2 = 0x7f080130;
	public static final int message = 0x7f080144;
	public static final int multiply = 0x7f080145;
	public static final int name = 0x7f080146;
	public static final int permission_eula_contacts_optional = 0x7f080159;
	public static final int permission_eula_storage_required = 0x7f08015a;
	public static final int permission_list = 0x7f08015b;
	public static final int popup_checkbox = 0x7f08015c;
	/**
	 * progress_bar (0x7f080166) and progressbar (0x7f080167) differ only by an underscore but name
	 * different views. A lookup with the wrong one returns another view or null.
	 */
	public static final int progress_bar = 0x7f080166;
	public static final int progressbar = 0x7f080167;
	public static final int progressbar1 = 0x7f080168;
	public static final int progressbar2 = 0x7f080169;
	public static final int progresstext = 0x7f08016a;
	public static final int progresstext1 = 0x7f08016b;
	public static final int progresstext2 = 0x7f08016c;
	public static final int resolve_list_item_icon = 0x7f080180;
	public static final int resolve_list_item_text1 = 0x7f080181;
	public static final int resolve_list_item_text2 = 0x7f080182;
	public static final int scribble_actionbar = 0x7f08018b;
	public static final int scribble_main_pad = 0x7f08018c;
	public static final int scribblepad_action_delete = 0x7f08018d;
	public static final int scribblepad_action_done = 0x7f08018e;
	public static final int scribblepad_action_exit = 0x7f08018f;
	public static final int scribblepad_action_fill_color = 0x7f080190;
	public static final int scribblepad_action_format = 0x7f080191;
	public static final int scribblepad_action_fullscreen = 0x7f080192;
	public static final int scribblepad_action_line_color = 0x7f080193;
	public static final int scribblepad_action_switch_input_mode = 0x7f080194;
	public static final int share_images_quality_spinner = 0x7f08019e;
	public static final int share_images_type_spinner = 0x7f08019f;
	public static final int srcIn = 0x7f080233;
	public static final int stat_icon = 0x7f080234;
	public static final int stat_progressbar = 0x7f080235;
	public static final int stat_rate = 0x7f080236;
	public static final int stat_title = 0x7f080237;
	public static final int textedit_done = 0x7f080238;
	public static final int textedit_edit = 0x7f080239;
	public static final int title = 0x7f080292;
	public static final int tts_play = 0x7f080297;
	public static final int tts_progress = 0x7f080298;
	public static final int tts_stop = 0x7f080299;
	public static final int txtv_permission_eula_agree_description = 0x7f08029a;
	public static final int txtv_permission_eula_title = 0x7f08029b;
	/**
	 * The ui_print_range ids are adjacent entries (0x029c to 0x02a1), but each view must still be
	 * found by its own field.
	 */
	public static final int ui_print_range_all = 0x7f08029c;
	public static final int ui_print_range_current = 0x7f08029d;
	public static final int ui_print_range_from_text = 0x7f08029e;
	public static final int ui_print_range_from_to = 0x7f08029f;
	public static final int ui_print_range_group = 0x7f0802a0;
	public static final int ui_print_range_to_text = 0x7f0802a1;
}
