/*
 * Maps each id name to the integer resource id that calls such as findViewById or
 * MenuItem.getItemId compare against. Most fields are constant variables set where they are
 * declared, so the Java compiler copies their values into any class that reads them. The rest are
 * blank finals that get their value in the static block, so reads of those fields are real field
 * accesses at run time. Down the whole list, each value is larger than the one declared before it,
 * whether it is set inline or in the static block, but there are gaps between values.
 */
package com.tf.thinkdroid.write.ni;

public final class R$id
{
  /**
   * about_link through about_link_terms take seven consecutive values, 2131230720 to 2131230726.
   * The next id, activate_desc, then jumps to 2131230730, so neighbouring names need not have
   * neighbouring values.
   */
  public static final int about_link = 2131230720;
  public static final int about_link_about = 2131230721;
  public static final int about_link_acknowledgement = 2131230722;
  public static final int about_link_help = 2131230723;
  public static final int about_link_privacy = 2131230724;
  public static final int about_link_support = 2131230725;
  public static final int about_link_terms = 2131230726;
  /**
   * activate_desc, activate_later and activate_now are consecutive (2131230730 to 2131230732).
   * Code that matches a view's getId() against them has to compare with these fields, because the
   * values alone carry no meaning.
   */
  public static final int activate_desc = 2131230730;
  public static final int activate_later = 2131230731;
  public static final int activate_now = 2131230732;
  public static final int app_icon = 2131230734;
  /**
   * The four btn_dialog_4_buttons_left_* fields are blank finals. The static block assigns them
   * 2131230738 through 2131230741, and leaving one unassigned there is a compile error.
   */
  public static final int btn_dialog_4_buttons_left_1;
  public static final int btn_dialog_4_buttons_left_2;
  public static final int btn_dialog_4_buttons_left_3;
  public static final int btn_dialog_4_buttons_left_4;
  public static final int btn_permission_eula_confirm = 2131230742;
  public static final int button = 2131230746;
  public static final int checkbox = 2131230796;
  /**
   * choose_folder_btn through choose_folder_list_empty fill six consecutive values, 2131230800 to
   * 2131230805.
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
   * delete_memo (2131230816) and edit_memo (2131230817) are set in the static block. Their values
   * still sit below empty_image (2131230823), which keeps the ascending order of the list.
   */
  public static final int delete_memo;
  public static final int edit_memo;
  public static final int empty_image = 2131230823;
  public static final int empty_label = 2131230824;
  public static final int empty_message = 2131230825;
  public static final int empty_progress = 2131230826;
  public static final int enter_text = 2131230829;
  public static final int enter_text_layout = 2131230830;
  public static final int err_ok_button = 2131230831;
  public static final int err_oom_kill_button = 2131230832;
  public static final int err_oom_ok_button = 2131230833;
  public static final int eula_scrollView = 2131230836;
  /**
   * The seven exit_banner_* ids run without a gap from 2131230837 to 2131230843.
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
  public static final int findview_buttons = 2131230920;
  public static final int findview_find_textview = 2131230921;
  /**
   * findview_message gets 2131230922 in the static block, the slot between findview_find_textview
   * (2131230921) and findview_next_btn (2131230923). With it, every findview_* id from 2131230920
   * to 2131230929 is in use.
   */
  public static final int findview_message;
  public static final int findview_next_btn = 2131230923;
  public static final int findview_option_1 = 2131230924;
  public static final int findview_option_2 = 2131230925;
  public static final int findview_option_btn = 2131230926;
  public static final int findview_prev_btn = 2131230927;
  public static final int findview_replace_btn = 2131230928;
  public static final int findview_replace_textview = 2131230929;
  public static final int frame_preview_page_image = 2131230930;
  public static final int hyperlink_text_edit = 2131230971;
  public static final int hyperlink_text_label = 2131230972;
  public static final int hyperlink_url_label = 2131230973;
  public static final int hyperlink_url_text = 2131230974;
  /**
   * id_msg_dialog_4buttons is assigned 2131230975 in the static block, directly after
   * hyperlink_url_text (2131230974).
   */
  public static final int id_msg_dialog_4buttons;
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
   * The memo_* ids run consecutively from memo_author_initial (2131231011) to memo_text_edit
   * (2131231017). Only memo_layout (2131231012) is initialised inline; the other six are set in
   * the static block.
   */
  public static final int memo_author_initial;
  public static final int memo_layout = 2131231012;
  public static final int memo_left_button;
  public static final int memo_list;
  public static final int memo_list_item;
  public static final int memo_right_button;
  public static final int memo_text_edit;
  /**
   * menu_extra_action_1 and menu_extra_action_2 (2131231023, 2131231024) are inline, and the three
   * menu_find* blank finals follow at 2131231025 to 2131231027. menu_send is further on, at
   * 2131231039.
   */
  public static final int menu_extra_action_1 = 2131231023;
  public static final int menu_extra_action_2 = 2131231024;
  public static final int menu_find;
  public static final int menu_find_next;
  public static final int menu_find_prev;
  public static final int menu_send;
  public static final int message = 2131231044;
  public static final int multiply = 2131231045;
  public static final int name = 2131231046;
  public static final int permission_eula_contacts_optional = 2131231065;
  public static final int permission_eula_storage_required = 2131231066;
  public static final int permission_list = 2131231067;
  public static final int popup_checkbox = 2131231068;
  /**
   * The preview_page_* and print_preview_* fields are all blank finals holding 2131231072 to
   * 2131231077. The inline progress_bar continues the run at 2131231078.
   */
  public static final int preview_page_image;
  public static final int preview_page_number;
  public static final int preview_page_view;
  public static final int print_preview_left_btn;
  public static final int print_preview_right_btn;
  public static final int print_preview_view;
  /**
   * progress_bar (2131231078) and progressbar (2131231079) are different ids. progressbar1,
   * progressbar2 and progresstext through progresstext2 continue the run to 2131231084, so these
   * look-alike names must not be swapped.
   */
  public static final int progress_bar = 2131231078;
  public static final int progressbar = 2131231079;
  public static final int progressbar1 = 2131231080;
  public static final int progressbar2 = 2131231081;
  public static final int progresstext = 2131231082;
  public static final int progresstext1 = 2131231083;
  public static final int progresstext2 = 2131231084;
  public static final int recognize_view = 2131231102;
  public static final int resolve_list_item_icon = 2131231104;
  public static final int resolve_list_item_text1 = 2131231105;
  public static final int resolve_list_item_text2 = 2131231106;
  public static final int scribble_actionbar = 2131231115;
  public static final int scribble_main_pad = 2131231116;
  /**
   * The eight scribblepad_action_* ids are consecutive, from 2131231117 to 2131231124.
   */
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
  /**
   * speed_scroll_view is assigned 2131231279 in the static block, well past
   * share_images_type_spinner (2131231135). This is one of the larger gaps in the list.
   */
  public static final int speed_scroll_view;
  public static final int srcIn = 2131231283;
  public static final int stat_icon = 2131231284;
  public static final int stat_progressbar = 2131231285;
  public static final int stat_rate = 2131231286;
  public static final int stat_title = 2131231287;
  public static final int textedit_done = 2131231288;
  public static final int textedit_edit = 2131231289;
  public static final int title = 2131231378;
  public static final int tts_play = 2131231383;
  public static final int tts_progress = 2131231384;
  public static final int tts_stop = 2131231385;
  public static final int txtv_permission_eula_agree_description = 2131231386;
  public static final int txtv_permission_eula_title = 2131231387;
  /**
   * The six ui_print_range_* ids cover 2131231388 to 2131231393, with ui_print_range_group at
   * 2131231392 among them.
   */
  public static final int ui_print_range_all = 2131231388;
  public static final int ui_print_range_current = 2131231389;
  public static final int ui_print_range_from_text = 2131231390;
  public static final int ui_print_range_from_to = 2131231391;
  public static final int ui_print_range_group = 2131231392;
  public static final int ui_print_range_to_text = 2131231393;
  /**
   * The three write_actionmode_* blank finals take 2131231394 to 2131231396, just before
   * write_attach at 2131231397.
   */
  public static final int write_actionmode_copy;
  public static final int write_actionmode_share;
  public static final int write_actionmode_view_comment;
  public static final int write_attach = 2131231397;
  public static final int write_caret_view = 2131231398;
  public static final int write_control_container = 2131231399;
  public static final int write_control_container_forImage = 2131231400;
  public static final int write_control_find = 2131231401;
  /**
   * write_control_find_stub is a blank final set to 2131231402. It sits between write_control_find
   * (2131231401) and write_control_fullscreen (2131231403), while the other stubs, such as
   * write_control_goto_stub (2131231406), are initialised inline.
   */
  public static final int write_control_find_stub;
  public static final int write_control_fullscreen = 2131231403;
  public static final int write_control_fullscreen_stub = 2131231404;
  public static final int write_control_goto = 2131231405;
  public static final int write_control_goto_stub = 2131231406;
  public static final int write_control_rootview = 2131231407;
  public static final int write_control_thumbnail = 2131231408;
  public static final int write_control_zoom = 2131231409;
  public static final int write_control_zoom_stub = 2131231410;
  public static final int write_gesture_button = 2131231411;
  /**
   * write_goto_input (2131231412) and write_main_ui (2131231413) come from the static block and
   * precede the inline write_menu_goto at 2131231414.
   */
  public static final int write_goto_input;
  public static final int write_main_ui;
  public static final int write_menu_goto = 2131231414;
  public static final int write_menu_zoom = 2131231415;
  public static final int write_msg_goto = 2131231416;
  /**
   * write_preview_view (2131231417), write_scroll_view (2131231419),
   * write_text_to_speech_stop_button (2131231420) and write_view (2131231421) are set in the
   * static block. write_print_preview_view (2131231418) is inline, and write_view holds the
   * largest id here.
   */
  public static final int write_preview_view;
  public static final int write_print_preview_view = 2131231418;
  public static final int write_scroll_view;
  public static final int write_text_to_speech_stop_button;
  public static final int write_view;

  /**
   * Runs once, when the class is first initialised, and is the only place the blank finals above
   * receive their values. The assignments come in a different order from the declarations, which
   * does not matter because none of them reads another field. These fields are not constant
   * expressions, so they cannot serve as case labels in a switch statement.
   */
  static
  {
    id_msg_dialog_4buttons = 2131230975;
    btn_dialog_4_buttons_left_1 = 2131230738;
    btn_dialog_4_buttons_left_2 = 2131230739;
    btn_dialog_4_buttons_left_3 = 2131230740;
    btn_dialog_4_buttons_left_4 = 2131230741;
    write_preview_view = 2131231417;
    write_view = 2131231421;
    write_scroll_view = 2131231419;
    memo_list_item = 2131231015;
    edit_memo = 2131230817;
    delete_memo = 2131230816;
    memo_left_button = 2131231013;
    memo_list = 2131231014;
    memo_right_button = 2131231016;
    memo_author_initial = 2131231011;
    memo_text_edit = 2131231017;
    speed_scroll_view = 2131231279;
    write_text_to_speech_stop_button = 2131231420;
    write_actionmode_share = 2131231395;
    write_actionmode_view_comment = 2131231396;
    write_actionmode_copy = 2131231394;
    write_main_ui = 2131231413;
    write_goto_input = 2131231412;
    findview_message = 2131230922;
    menu_find = 2131231025;
    menu_find_next = 2131231026;
    menu_find_prev = 2131231027;
    menu_send = 2131231039;
    preview_page_image = 2131231072;
    preview_page_number = 2131231073;
    preview_page_view = 2131231074;
    print_preview_left_btn = 2131231075;
    print_preview_right_btn = 2131231076;
    print_preview_view = 2131231077;
    write_control_find_stub = 2131231402;
  }
}
