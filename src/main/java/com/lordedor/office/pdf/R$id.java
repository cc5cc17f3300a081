/*
 * Maps each view and menu-item name to the int Android uses for it, so code can find a view in an
 * inflated layout with findViewById or match a clicked MenuItem through getItemId. Each field is a
 * public static final int with a constant initializer, so Java copies the value into every class
 * that reads it, and a changed value reaches those callers only when they are recompiled. The
 * class has no state and no methods. Values rise down the list but leave gaps, so no code should
 * derive one id from another by arithmetic.
 */
package com.lordedor.office.pdf;

/**
 * Only static constants live here, read as R$id.name, so no instance is ever needed.
 */
public final class R$id {
	/**
	 * The seven about_link ids run from 2131230720 to 2131230726 without a gap, but activate_desc
	 * then jumps to 2131230730, so code that visits a group of ids must name each field rather
	 * than count upward from the first.
	 */
	public static final int about_link = 2131230720;
	public static final int about_link_about = 2131230721;
	public static final int about_link_acknowledgement = 2131230722;
	public static final int about_link_help = 2131230723;
	public static final int about_link_privacy = 2131230724;
	public static final int about_link_support = 2131230725;
	public static final int about_link_terms = 2131230726;
	/**
	 * activate_later and activate_now are distinct values (2131230731 and 2131230732), so one
	 * click listener shared by both views has to switch on View.getId() to tell them apart.
	 */
	public static final int activate_desc = 2131230730;
	public static final int activate_later = 2131230731;
	public static final int activate_now = 2131230732;
	public static final int app_icon = 2131230734;
	/**
	 * The four btn_dialog_4_buttons_left ids are consecutive from 2131230738, and
	 * btn_permission_eula_confirm continues the run at 2131230742, so a loop computing first + i
	 * must stop at i = 3 by its own bound or it reaches an unrelated button.
	 */
	public static final int btn_dialog_4_buttons_left_1 = 2131230738;
	public static final int btn_dialog_4_buttons_left_2 = 2131230739;
	public static final int btn_dialog_4_buttons_left_3 = 2131230740;
	public static final int btn_dialog_4_buttons_left_4 = 2131230741;
	public static final int btn_permission_eula_confirm = 2131230742;
	/**
	 * checkbox (2131230796) shares its name with R$layout.checkbox (2131361808); both are plain
	 * ints, so handing the layout constant to findViewById compiles and simply returns null.
	 */
	public static final int button = 2131230746;
	public static final int checkbox = 2131230796;
	public static final int choose_folder_btn = 2131230800;
	public static final int choose_folder_desc = 2131230801;
	public static final int choose_folder_desc_divider = 2131230802;
	public static final int choose_folder_divider = 2131230803;
	public static final int choose_folder_list = 2131230804;
	/**
	 * R$layout.choose_folder_list_empty is 2131361812 while this field is 2131230805: the layout
	 * constant is for inflating, this one is for finding the view once inflated.
	 */
	public static final int choose_folder_list_empty = 2131230805;
	public static final int common_action_preview_attach = 2131230806;
	public static final int common_dummy_view = 2131230807;
	public static final int contextmenu_bar = 2131230811;
	public static final int empty_image = 2131230823;
	public static final int empty_label = 2131230824;
	public static final int empty_message = 2131230825;
	public static final int empty_progress = 2131230826;
	/**
	 * enter_text also names a layout (R$layout.enter_text, 2131361822), and enter_text_layout here
	 * is a view id despite its suffix, not a layout resource.
	 */
	public static final int enter_text = 2131230829;
	public static final int enter_text_layout = 2131230830;
	public static final int err_ok_button = 2131230831;
	public static final int err_oom_kill_button = 2131230832;
	public static final int err_oom_ok_button = 2131230833;
	/**
	 * Field names are case-sensitive, so the capital V in eula_scrollView must be kept;
	 * eula_scrollview would not compile.
	 */
	public static final int eula_scrollView = 2131230836;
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
	public static final int findview_buttons = 2131230920;
	public static final int findview_find_textview = 2131230921;
	public static final int findview_message = 2131230922;
	/**
	 * Because these fields are constant variables, findview_next_btn, findview_prev_btn and the
	 * other ids can serve as case labels in a switch on View.getId(); a switch over non-final
	 * fields would not compile.
	 */
	public static final int findview_next_btn = 2131230923;
	public static final int findview_option_1 = 2131230924;
	public static final int findview_option_2 = 2131230925;
	public static final int findview_option_btn = 2131230926;
	public static final int findview_prev_btn = 2131230927;
	public static final int findview_replace_btn = 2131230928;
	public static final int findview_replace_textview = 2131230929;
	/**
	 * hyperlink_text_edit and hyperlink_url_text put their words in different orders, while
	 * hyperlink_text_label and hyperlink_url_label match each other, so these names cannot all be
	 * formed by one pattern.
	 */
	public static final int hyperlink_text_edit = 2131230971;
	public static final int hyperlink_text_label = 2131230972;
	public static final int hyperlink_url_label = 2131230973;
	public static final int hyperlink_url_text = 2131230974;
	public static final int id_msg_dialog_4buttons = 2131230975;
	public static final int install_state_text = 2131230981;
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
	/**
	 * menu_extra_action_1 and menu_extra_action_2 (2131231023, 2131231024) are item ids as well
	 * and are compared with getItemId() just like the tfp_menu ids.
	 */
	public static final int menu_extra_action_1 = 2131231023;
	public static final int menu_extra_action_2 = 2131231024;
	public static final int message = 2131231044;
	public static final int multiply = 2131231045;
	public static final int name = 2131231046;
	public static final int permission_eula_contacts_optional = 2131231065;
	public static final int permission_eula_storage_required = 2131231066;
	public static final int permission_list = 2131231067;
	public static final int popup_checkbox = 2131231068;
	/**
	 * progress_bar, progressbar, progressbar1 and progressbar2 are four separate ids, 2131231078
	 * to 2131231081; the names differ only by an underscore or a digit, so a slip in spelling
	 * still compiles and addresses another view.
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
	 * scribble_actionbar and scribble_main_pad lack the pad-joined prefix used by the eight
	 * scribblepad_action ids below, so a search on one prefix misses the other group.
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
	public static final int share_images_quality_spinner = 2131231134;
	public static final int share_images_type_spinner = 2131231135;
	public static final int srcIn = 2131231283;
	public static final int stat_icon = 2131231284;
	public static final int stat_progressbar = 2131231285;
	public static final int stat_rate = 2131231286;
	public static final int stat_title = 2131231287;
	public static final int textedit_done = 2131231288;
	public static final int textedit_edit = 2131231289;
	public static final int tfp_all_pages_btn = 2131231290;
	/**
	 * tfp_annot_tools is 2131231291 here and 2131361903 in R$layout; the same split holds for
	 * tfp_edit_text_box_dialog and tfp_note_dialog_edit_text, whose layout values are 2131361908
	 * and 2131361913.
	 */
	public static final int tfp_annot_tools = 2131231291;
	public static final int tfp_arrow_down_btn = 2131231292;
	public static final int tfp_background = 2131231293;
	public static final int tfp_bookmarks_land = 2131231294;
	public static final int tfp_bookmarks_list_land = 2131231295;
	public static final int tfp_bookmarks_list_port = 2131231296;
	public static final int tfp_bookmarks_port = 2131231297;
	public static final int tfp_bookmarks_port_title = 2131231298;
	public static final int tfp_bottom = 2131231299;
	public static final int tfp_btn_annot_close = 2131231300;
	public static final int tfp_btn_bookmarks_close_land = 2131231301;
	public static final int tfp_btn_bookmarks_close_port = 2131231302;
	public static final int tfp_btn_down = 2131231303;
	public static final int tfp_btn_draw_arrow = 2131231304;
	public static final int tfp_btn_draw_freehand = 2131231305;
	public static final int tfp_btn_draw_line = 2131231306;
	public static final int tfp_btn_draw_oval = 2131231307;
	public static final int tfp_btn_draw_rectangle = 2131231308;
	public static final int tfp_btn_draw_textbox = 2131231309;
	public static final int tfp_btn_left = 2131231310;
	public static final int tfp_btn_right = 2131231311;
	public static final int tfp_btn_speak_now = 2131231312;
	public static final int tfp_btn_up = 2131231313;
	public static final int tfp_current_page_btn = 2131231314;
	public static final int tfp_details = 2131231315;
	public static final int tfp_edit_search = 2131231316;
	public static final int tfp_edit_text_box_dialog = 2131231317;
	public static final int tfp_gallery_land = 2131231318;
	public static final int tfp_gallery_port = 2131231319;
	public static final int tfp_icon = 2131231320;
	public static final int tfp_land_thumb_background_shadow = 2131231321;
	/**
	 * The tfp_menu ids identify menu items: a handler compares MenuItem.getItemId() with them, and
	 * since every value here is distinct, each comparison can match only one action.
	 */
	public static final int tfp_menu_about = 2131231322;
	public static final int tfp_menu_about_viewer = 2131231323;
	public static final int tfp_menu_bookmarks = 2131231324;
	public static final int tfp_menu_cancel = 2131231325;
	public static final int tfp_menu_color = 2131231326;
	public static final int tfp_menu_comments = 2131231327;
	public static final int tfp_menu_continuous_view = 2131231328;
	public static final int tfp_menu_draw_arrow = 2131231329;
	public static final int tfp_menu_draw_freehand = 2131231330;
	public static final int tfp_menu_draw_line = 2131231331;
	public static final int tfp_menu_draw_oval = 2131231332;
	public static final int tfp_menu_draw_rectangle = 2131231333;
	public static final int tfp_menu_draw_textbox = 2131231334;
	public static final int tfp_menu_edit = 2131231335;
	public static final int tfp_menu_go_to_page = 2131231336;
	public static final int tfp_menu_help = 2131231337;
	public static final int tfp_menu_hide_comments = 2131231338;
	public static final int tfp_menu_horz_page_scrolling = 2131231339;
	public static final int tfp_menu_layout = 2131231340;
	public static final int tfp_menu_original_view = 2131231341;
	public static final int tfp_menu_print = 2131231342;
	public static final int tfp_menu_properties = 2131231343;
	public static final int tfp_menu_reflow_view = 2131231344;
	public static final int tfp_menu_save = 2131231345;
	public static final int tfp_menu_save_as = 2131231346;
	public static final int tfp_menu_save_to_local_folder = 2131231347;
	public static final int tfp_menu_save_to_seltatec_online = 2131231348;
	public static final int tfp_menu_search = 2131231349;
	public static final int tfp_menu_search_next = 2131231350;
	public static final int tfp_menu_search_prev = 2131231351;
	public static final int tfp_menu_send = 2131231352;
	public static final int tfp_menu_show_comments = 2131231353;
	public static final int tfp_menu_thickness = 2131231354;
	public static final int tfp_menu_vert_page_scrolling = 2131231355;
	public static final int tfp_menu_zoom = 2131231356;
	public static final int tfp_name = 2131231357;
	public static final int tfp_note_dialog_edit_text = 2131231358;
	public static final int tfp_page_edit = 2131231359;
	public static final int tfp_page_from_btn = 2131231360;
	public static final int tfp_page_from_edit = 2131231361;
	public static final int tfp_page_label = 2131231362;
	public static final int tfp_page_to_edit = 2131231363;
	public static final int tfp_page_to_text = 2131231364;
	public static final int tfp_password_edit = 2131231365;
	public static final int tfp_password_label = 2131231366;
	public static final int tfp_pdf_scroll_view = 2131231367;
	public static final int tfp_port_thumb_background_shadow = 2131231368;
	public static final int tfp_render_view = 2131231369;
	public static final int tfp_right = 2131231370;
	public static final int tfp_size_edit = 2131231371;
	public static final int tfp_size_label = 2131231372;
	public static final int tfp_status_progress = 2131231373;
	public static final int tfp_status_subtitle = 2131231374;
	public static final int tfp_status_title = 2131231375;
	public static final int tfp_title = 2131231376;
	public static final int tfp_top_dummy = 2131231377;
	/**
	 * title (2131231378) and tfp_title (2131231376) are different views; using the unprefixed name
	 * finds a different widget, or null if the current layout lacks it.
	 */
	public static final int title = 2131231378;
	public static final int tts_play = 2131231383;
	public static final int tts_progress = 2131231384;
	public static final int tts_stop = 2131231385;
	public static final int txtv_permission_eula_agree_description = 2131231386;
	public static final int txtv_permission_eula_title = 2131231387;
	public static final int ui_print_range_all = 2131231388;
	public static final int ui_print_range_current = 2131231389;
	public static final int ui_print_range_from_text = 2131231390;
	public static final int ui_print_range_from_to = 2131231391;
	public static final int ui_print_range_group = 2131231392;
	public static final int ui_print_range_to_text = 2131231393;
}
