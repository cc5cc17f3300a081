/*
 * Holds one public static final int per view identifier, which other code passes to lookups such
 * as findViewById or compares against the id of a clicked view or menu item, so each value must
 * differ from every other value in this class. The values are compile-time constants, so the
 * compiler copies them into each class that reads them, and a changed number only takes effect
 * once those classes are rebuilt. Going down the list the numbers always rise, but they skip
 * values in places, so no id may be worked out from a neighbour by arithmetic.
 */
package com.tf.thinkdroid.calc.viewer;

/**
	Class 이름 : R$id
*/
public final class R$id
{
	/**
	 * The seven about_link entries happen to run 2131230720 to 2131230726 without a gap, but the
	 * next entry, activate_desc, jumps to 2131230730, so code must name each id rather than count
	 * from the first.
	 */
	public static final int about_link = 2131230720;
	public static final int about_link_about = 2131230721;
	public static final int about_link_acknowledgement = 2131230722;
	public static final int about_link_help = 2131230723;
	public static final int about_link_privacy = 2131230724;
	public static final int about_link_support = 2131230725;
	public static final int about_link_terms = 2131230726;
	/**
	 * Three consecutive values, 2131230730 to 2131230732; each is a separate constant and none is
	 * derived from another.
	 */
	public static final int activate_desc = 2131230730;
	public static final int activate_later = 2131230731;
	public static final int activate_now = 2131230732;
	public static final int app_icon = 2131230734;
	/**
	 * The four left_N buttons currently run 2131230738 to 2131230741, so left_3 equals left_1 plus
	 * 2 today, yet nothing here fixes that spacing, and code that picks a button by index should
	 * map each index to its own constant.
	 */
	public static final int btn_dialog_4_buttons_left_1 = 2131230738;
	public static final int btn_dialog_4_buttons_left_2 = 2131230739;
	public static final int btn_dialog_4_buttons_left_3 = 2131230740;
	public static final int btn_dialog_4_buttons_left_4 = 2131230741;
	public static final int btn_permission_eula_confirm = 2131230742;
	/**
	 * A short generic name; it is only an int, and any view using it is found by this value, not
	 * by the word.
	 */
	public static final int button = 2131230746;
	/**
	 * Twelve consecutive calc_act values, 2131230747 for copy_to_clipboard through 2131230758 for
	 * zoom_out; a handler that switches on these must list each case, since a value outside this
	 * run matches none of them.
	 */
	public static final int calc_act_copy_to_clipboard = 2131230747;
	public static final int calc_act_freeze_panes = 2131230748;
	public static final int calc_act_help = 2131230749;
	public static final int calc_act_move_selection = 2131230750;
	public static final int calc_act_scroll_view = 2131230751;
	public static final int calc_act_shared_cell = 2131230752;
	public static final int calc_act_shared_shape = 2131230753;
	public static final int calc_act_shared_sheet = 2131230754;
	public static final int calc_act_show_hide_all_comments = 2131230755;
	public static final int calc_act_update_preferences = 2131230756;
	public static final int calc_act_zoom_in = 2131230757;
	public static final int calc_act_zoom_out = 2131230758;
	/**
	 * Action bar view ids; dropdown_title and spinner_main sit next to subtitle and title in one
	 * unbroken run from 2131230759 to 2131230762.
	 */
	public static final int calc_actionbar_dropdown_title = 2131230759;
	public static final int calc_actionbar_spinner_main = 2131230760;
	public static final int calc_actionbar_subtitle = 2131230761;
	public static final int calc_actionbar_title = 2131230762;
	/**
	 * Three ids, 2131230763 to 2131230765, kept apart from the calc_act group above, so a handler
	 * that checks only calc_act values will not match them.
	 */
	public static final int calc_actionmode_copy = 2131230763;
	public static final int calc_actionmode_freeze = 2131230764;
	public static final int calc_actionmode_share = 2131230765;
	/**
	 * The same name appears in the layout class with another number, 2131361801, so code must take
	 * the value from this class when it looks up the view and from the layout class when it
	 * inflates the layout.
	 */
	public static final int calc_auto_filter_listview = 2131230766;
	public static final int calc_comment_view_text = 2131230767;
	public static final int calc_control_keyboard = 2131230768;
	public static final int calc_label_preview = 2131230769;
	public static final int calc_main_view = 2131230770;
	/**
	 * Nineteen consecutive calc_menu ids, from about at 2131230771 to zoom at 2131230789; two
	 * print entries, calc_print and kitkat_calc_print, are separate values, so each needs its own
	 * case in a handler.
	 */
	public static final int calc_menu_about = 2131230771;
	public static final int calc_menu_calc_print = 2131230772;
	public static final int calc_menu_edit = 2131230773;
	public static final int calc_menu_file = 2131230774;
	public static final int calc_menu_find = 2131230775;
	public static final int calc_menu_find_group = 2131230776;
	public static final int calc_menu_find_next = 2131230777;
	public static final int calc_menu_full_screen = 2131230778;
	public static final int calc_menu_goto = 2131230779;
	public static final int calc_menu_integrated_send = 2131230780;
	public static final int calc_menu_kitkat_calc_print = 2131230781;
	public static final int calc_menu_preferences = 2131230782;
	public static final int calc_menu_print = 2131230783;
	public static final int calc_menu_prop = 2131230784;
	public static final int calc_menu_save = 2131230785;
	public static final int calc_menu_select_sheets = 2131230786;
	public static final int calc_menu_send = 2131230787;
	public static final int calc_menu_unfreeze = 2131230788;
	public static final int calc_menu_zoom = 2131230789;
	public static final int calc_spin_charset = 2131230790;
	public static final int calc_surface_cover = 2131230791;
	/**
	 * These three calc_ui_print_range ids differ from the ui_print_range ids further down; for
	 * example calc_ui_print_range_all is 2131230792 while ui_print_range_all is 2131231388, so the
	 * two sets cannot stand in for each other.
	 */
	public static final int calc_ui_print_range_all = 2131230792;
	public static final int calc_ui_print_range_current = 2131230793;
	public static final int calc_ui_print_range_group = 2131230794;
	public static final int calc_window = 2131230795;
	/**
	 * The layout class also has a checkbox constant, 2131361808, which is a different number from
	 * this one, 2131230796.
	 */
	public static final int checkbox = 2131230796;
	/**
	 * Six choose_folder ids, 2131230800 to 2131230805; list_empty also exists in the layout class
	 * as 2131361812.
	 */
	public static final int choose_folder_btn = 2131230800;
	public static final int choose_folder_desc = 2131230801;
	public static final int choose_folder_desc_divider = 2131230802;
	public static final int choose_folder_divider = 2131230803;
	public static final int choose_folder_list = 2131230804;
	public static final int choose_folder_list_empty = 2131230805;
	public static final int common_action_preview_attach = 2131230806;
	public static final int common_dummy_view = 2131230807;
	public static final int contextmenu_bar = 2131230811;
	/**
	 * Four empty_ ids that run without a gap from 2131230823 to 2131230826.
	 */
	public static final int empty_image = 2131230823;
	public static final int empty_label = 2131230824;
	public static final int empty_message = 2131230825;
	public static final int empty_progress = 2131230826;
	public static final int enter_text = 2131230829;
	public static final int enter_text_layout = 2131230830;
	/**
	 * Three separate button ids; err_ok_button and err_oom_ok_button are different numbers, so one
	 * click check does not match both.
	 */
	public static final int err_ok_button = 2131230831;
	public static final int err_oom_kill_button = 2131230832;
	public static final int err_oom_ok_button = 2131230833;
	public static final int eula_scrollView = 2131230836;
	/**
	 * Seven exit_banner ids, 2131230837 to 2131230843, covering the frame, buttons, description
	 * and title image.
	 */
	public static final int exit_banner_button_frame = 2131230837;
	public static final int exit_banner_cancel_button = 2131230838;
	public static final int exit_banner_middle_button = 2131230839;
	public static final int exit_banner_middle_description = 2131230840;
	public static final int exit_banner_middle_frame = 2131230841;
	public static final int exit_banner_ok_button = 2131230842;
	public static final int exit_banner_title_image = 2131230843;
	public static final int extensions_radio_group = 2131230844;
	public static final int field_input = 2131230845;
	public static final int file_extension = 2131230847;
	public static final int file_name_label = 2131230896;
	public static final int file_type_label = 2131230899;
	public static final int fileprop_key = 2131230918;
	public static final int fileprop_value = 2131230919;
	/**
	 * Ten findview ids in an unbroken run from 2131230920 to 2131230929; option_1 and option_2 are
	 * plain constants, not an indexed set.
	 */
	public static final int findview_buttons = 2131230920;
	public static final int findview_find_textview = 2131230921;
	public static final int findview_message = 2131230922;
	public static final int findview_next_btn = 2131230923;
	public static final int findview_option_1 = 2131230924;
	public static final int findview_option_2 = 2131230925;
	public static final int findview_option_btn = 2131230926;
	public static final int findview_prev_btn = 2131230927;
	public static final int findview_replace_btn = 2131230928;
	public static final int findview_replace_textview = 2131230929;
	/**
	 * The hyperlink ids run 2131230971 to 2131230974; the next entry, id_msg_dialog_4buttons,
	 * follows at 2131230975.
	 */
	public static final int hyperlink_text_edit = 2131230971;
	public static final int hyperlink_text_label = 2131230972;
	public static final int hyperlink_url_label = 2131230973;
	public static final int hyperlink_url_text = 2131230974;
	public static final int id_msg_dialog_4buttons = 2131230975;
	public static final int install_state_text = 2131230981;
	/**
	 * Seven label_ ids, 2131230983 to 2131230989.
	 */
	public static final int label_copyright = 2131230983;
	public static final int label_err_msg = 2131230984;
	public static final int label_input_msg = 2131230985;
	public static final int label_oom_err_msg = 2131230986;
	public static final int label_product = 2131230987;
	public static final int label_serial = 2131230988;
	public static final int label_version = 2131230989;
	public static final int license_text = 2131230991;
	public static final int links = 2131230992;
	public static final int list_item_desc = 2131230994;
	public static final int list_item_icon = 2131230995;
	public static final int list_item_title = 2131230996;
	public static final int ll_permission_eula_contacts = 2131230997;
	public static final int ll_permission_eula_storage = 2131230998;
	public static final int main_content = 2131231000;
	public static final int menu_extra_action_1 = 2131231023;
	public static final int menu_extra_action_2 = 2131231024;
	/**
	 * message, multiply and name follow one another at 2131231044 to 2131231046.
	 */
	public static final int message = 2131231044;
	public static final int multiply = 2131231045;
	public static final int name = 2131231046;
	/**
	 * Three permission ids, 2131231065 to 2131231067, separate from the ll_ and txtv_ permission
	 * ids elsewhere in the list.
	 */
	public static final int permission_eula_contacts_optional = 2131231065;
	public static final int permission_eula_storage_required = 2131231066;
	public static final int permission_list = 2131231067;
	public static final int popup_checkbox = 2131231068;
	/**
	 * progress_bar and progressbar differ only by an underscore, yet they are distinct values,
	 * 2131231078 and 2131231079, so looking up the wrong name finds a different view or none.
	 */
	public static final int progress_bar = 2131231078;
	public static final int progressbar = 2131231079;
	public static final int progressbar1 = 2131231080;
	public static final int progressbar2 = 2131231081;
	public static final int progresstext = 2131231082;
	public static final int progresstext1 = 2131231083;
	public static final int progresstext2 = 2131231084;
	public static final int resolve_list_item_icon = 2131231104;
	public static final int resolve_list_item_text1 = 2131231105;
	public static final int resolve_list_item_text2 = 2131231106;
	/**
	 * The scribble ids run without a gap from 2131231115 to 2131231124; the action entries are
	 * separate constants, one per item.
	 */
	public static final int scribble_actionbar = 2131231115;
	public static final int scribble_main_pad = 2131231116;
	public static final int scribblepad_action_delete = 2131231117;
	public static final int scribblepad_action_done = 2131231118;
	public static final int scribblepad_action_exit = 2131231119;
	public static final int scribblepad_action_fill_color = 2131231120;
	public static final int scribblepad_action_format = 2131231121;
	public static final int scribblepad_action_fullscreen = 2131231122;
	public static final int scribblepad_action_line_color = 2131231123;
	public static final int scribblepad_action_switch_input_mode = 2131231124;
	/**
	 * Two spinner ids, 2131231134 and 2131231135.
	 */
	public static final int share_images_quality_spinner = 2131231134;
	public static final int share_images_type_spinner = 2131231135;
	/**
	 * srcIn is 2131231283, well past share_images_type_spinner at 2131231135, which shows how wide
	 * the gaps in this list can be.
	 */
	public static final int srcIn = 2131231283;
	public static final int stat_icon = 2131231284;
	public static final int stat_progressbar = 2131231285;
	public static final int stat_rate = 2131231286;
	public static final int stat_title = 2131231287;
	/**
	 * Two textedit ids; title then jumps to 2131231378.
	 */
	public static final int textedit_done = 2131231288;
	public static final int textedit_edit = 2131231289;
	public static final int title = 2131231378;
	public static final int tts_play = 2131231383;
	public static final int tts_progress = 2131231384;
	public static final int tts_stop = 2131231385;
	public static final int txtv_permission_eula_agree_description = 2131231386;
	public static final int txtv_permission_eula_title = 2131231387;
	/**
	 * Six ui_print_range ids, 2131231388 to 2131231393; from_text and to_text are their own values
	 * apart from from_to.
	 */
	public static final int ui_print_range_all = 2131231388;
	public static final int ui_print_range_current = 2131231389;
	public static final int ui_print_range_from_text = 2131231390;
	public static final int ui_print_range_from_to = 2131231391;
	public static final int ui_print_range_group = 2131231392;
	public static final int ui_print_range_to_text = 2131231393;
}
