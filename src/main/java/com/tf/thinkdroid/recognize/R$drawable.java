/*
 * Named integer constants for drawable resources, each a public static final int that other
 * classes read by field name, such as R$drawable.ic_launcher. Every initializer is a literal, so
 * Java treats the fields as compile-time constants and copies their values into any class that
 * references them; a number edited here reaches a caller only after that caller is recompiled.
 * Values are distinct and rise strictly from 2131165184 to 2131165786 in declaration order, with
 * gaps between some neighbours. The class keeps no mutable state and does no work, so no call
 * order matters.
 */
package com.tf.thinkdroid.recognize;

/**
 * Declared final and without a constructor, so Java gives it a public no-argument constructor; an
 * instance would carry nothing of its own, since every member is static.
 */
public final class R$drawable {
  /**
   * Lowest value in this class; each later field is larger than the one above it, so two values
   * can be compared for order but neither can be worked out from its name.
   */
  public static final int actionbar = 2131165184;
  public static final int actionbar_background = 2131165185;
  public static final int actionbar_common_bg = 2131165186;
  /**
   * Values are not contiguous: the previous field is 2131165186 and this one is 2131165189, so a
   * field cannot be assumed to equal its neighbour plus one.
   */
  public static final int actionbar_editor_bg = 2131165189;
  public static final int actionbar_freedraw_bg = 2131165190;
  public static final int actionbar_homebutton_shape = 2131165191;
  public static final int actionbar_item_bg = 2131165193;
  public static final int actionbar_solid_dark_holo = 2131165194;
  public static final int actionbar_solid_light_holo = 2131165195;
  public static final int actionbutton = 2131165196;
  public static final int actionbutton_focused = 2131165197;
  public static final int actionbutton_normal = 2131165198;
  public static final int actionbutton_pressed = 2131165199;
  public static final int actionimagebutton = 2131165200;
  /**
   * Like every field here, this holds a value from the same ascending run as the other drawable
   * constants, whatever its name suggests.
   */
  public static final int background_color = 2131165201;
  public static final int bg_captionbar = 2131165205;
  public static final int bg_popup_captionbar = 2131165226;
  public static final int btn_attach = 2131165239;
  /**
   * btn_brown and its _normal and _pressed variants take the consecutive values 2131165240,
   * 2131165241 and 2131165242.
   */
  public static final int btn_brown = 2131165240;
  public static final int btn_brown_normal = 2131165241;
  public static final int btn_brown_pressed = 2131165242;
  public static final int btn_context = 2131165244;
  public static final int btn_fullscreen_exit = 2131165249;
  /**
   * The btn_handler_ entries run unbroken from 2131165250 to 2131165255, and each _new variant is
   * one above its plain name where both exist, as with 2131165252 and 2131165253 for resize.
   */
  public static final int btn_handler_delete_new = 2131165250;
  public static final int btn_handler_fixed = 2131165251;
  public static final int btn_handler_resize = 2131165252;
  public static final int btn_handler_resize_new = 2131165253;
  public static final int btn_handler_rotation = 2131165254;
  public static final int btn_handler_rotation_new = 2131165255;
  /**
   * Each of btn_keyboard, btn_redo, btn_save and btn_undo has a _normal field exactly one higher,
   * such as 2131165304 and 2131165305 for undo.
   */
  public static final int btn_keyboard = 2131165257;
  public static final int btn_keyboard_normal = 2131165258;
  public static final int btn_redo = 2131165262;
  public static final int btn_redo_normal = 2131165263;
  public static final int btn_save = 2131165264;
  public static final int btn_save_normal = 2131165265;
  public static final int btn_undo = 2131165304;
  public static final int btn_undo_normal = 2131165305;
  /**
   * From here to common_homeasup_indicator_blue_theme each _blue_theme field is exactly one above
   * its base name; for example, the _all image is 2131165368 and its blue variant is 2131165369.
   */
  public static final int common_bg_file_filter_selected_image_all = 2131165368;
  public static final int common_bg_file_filter_selected_image_all_blue_theme = 2131165369;
  public static final int common_bg_file_filter_selected_image_calc = 2131165370;
  public static final int common_bg_file_filter_selected_image_calc_blue_theme = 2131165371;
  public static final int common_bg_file_filter_selected_image_hwp = 2131165372;
  public static final int common_bg_file_filter_selected_image_hwp_blue_theme = 2131165373;
  public static final int common_bg_file_filter_selected_image_pdf = 2131165374;
  public static final int common_bg_file_filter_selected_image_pdf_blue_theme = 2131165375;
  public static final int common_bg_file_filter_selected_image_show = 2131165376;
  public static final int common_bg_file_filter_selected_image_show_blue_theme = 2131165377;
  public static final int common_bg_file_filter_selected_image_write = 2131165378;
  public static final int common_bg_file_filter_selected_image_write_blue_theme = 2131165379;
  public static final int common_bg_selectable_item = 2131165380;
  public static final int common_bg_selectable_item_blue_theme = 2131165381;
  public static final int common_file_filter_rounded_pressed_all = 2131165382;
  public static final int common_file_filter_rounded_pressed_all_blue_theme = 2131165383;
  public static final int common_file_filter_rounded_pressed_calc = 2131165384;
  public static final int common_file_filter_rounded_pressed_calc_blue_theme = 2131165385;
  public static final int common_file_filter_rounded_pressed_hwp = 2131165386;
  public static final int common_file_filter_rounded_pressed_hwp_blue_theme = 2131165387;
  public static final int common_file_filter_rounded_pressed_pdf = 2131165388;
  public static final int common_file_filter_rounded_pressed_pdf_blue_theme = 2131165389;
  public static final int common_file_filter_rounded_pressed_show = 2131165390;
  public static final int common_file_filter_rounded_pressed_show_blue_theme = 2131165391;
  public static final int common_file_filter_rounded_pressed_write = 2131165392;
  public static final int common_file_filter_rounded_pressed_write_blue_theme = 2131165393;
  public static final int common_homeasup_indicator = 2131165394;
  public static final int common_homeasup_indicator_blue_theme = 2131165395;
  /**
   * The contextmenu_ entries from add_column_on_left to show_multi_selection fill every value from
   * 2131165396 to 2131165420, twenty-five fields with no gap.
   */
  public static final int contextmenu_add_column_on_left = 2131165396;
  public static final int contextmenu_add_column_on_right = 2131165397;
  public static final int contextmenu_add_row_above = 2131165398;
  public static final int contextmenu_add_row_below = 2131165399;
  public static final int contextmenu_add_text = 2131165400;
  public static final int contextmenu_chart_edit_data = 2131165401;
  public static final int contextmenu_copy = 2131165402;
  public static final int contextmenu_crop = 2131165403;
  public static final int contextmenu_cut = 2131165404;
  public static final int contextmenu_delete_column = 2131165405;
  public static final int contextmenu_delete_hyperlink = 2131165406;
  public static final int contextmenu_delete_row = 2131165407;
  public static final int contextmenu_delete_text = 2131165408;
  public static final int contextmenu_duplicate = 2131165409;
  public static final int contextmenu_hyperlink = 2131165410;
  public static final int contextmenu_insert = 2131165411;
  public static final int contextmenu_merge = 2131165412;
  public static final int contextmenu_move = 2131165413;
  public static final int contextmenu_move_separator = 2131165414;
  public static final int contextmenu_object_delete = 2131165415;
  public static final int contextmenu_paste = 2131165416;
  public static final int contextmenu_select_cell = 2131165417;
  public static final int contextmenu_select_table = 2131165418;
  public static final int contextmenu_share = 2131165419;
  public static final int contextmenu_show_multi_selection = 2131165420;
  /**
   * show_multi_selection is 2131165420 and show_unmulti_selection is 2131165423, so these two are
   * not adjacent in value.
   */
  public static final int contextmenu_show_unmulti_selection = 2131165423;
  public static final int contextmenu_split_cells = 2131165424;
  public static final int contextmenu_switch_row_column = 2131165425;
  public static final int custom_scroll_style = 2131165430;
  public static final int down = 2131165431;
  public static final int drag_individual = 2131165432;
  public static final int drag_text = 2131165433;
  public static final int drag_text_individual = 2131165434;
  public static final int dropbox_balloon = 2131165435;
  public static final int dropbox_balloon_arrow = 2131165436;
  public static final int dropbox_balloon_roundrect = 2131165437;
  /**
   * Shares its name with R$id.empty_image, which holds 2131230823 rather than 2131165439, so the
   * class named in a reference decides which value it gets.
   */
  public static final int empty_image = 2131165439;
  public static final int exit_banner_button_image = 2131165440;
  public static final int exit_banner_dialog_bg = 2131165441;
  public static final int exit_banner_left_button_bg = 2131165442;
  public static final int exit_banner_middle_bg = 2131165443;
  public static final int exit_banner_right_button_bg = 2131165444;
  public static final int exit_banner_title_image = 2131165445;
  /**
   * finderview_common_toolbar_bg is 2131165484, while the exit_banner_title_image field before it
   * is 2131165445, so counting fields does not give values.
   */
  public static final int finderview_common_toolbar_bg = 2131165484;
  public static final int fs_actionbar_bg = 2131165485;
  public static final int fs_btn_bg = 2131165486;
  public static final int fs_checkbox_checked = 2131165487;
  public static final int fs_checkbox_unchecked = 2131165488;
  public static final int fs_document_bg = 2131165489;
  public static final int fs_document_common_bg = 2131165490;
  public static final int fs_finderview_btn_next = 2131165491;
  public static final int fs_finderview_btn_option = 2131165492;
  public static final int fs_finderview_btn_prev = 2131165493;
  public static final int fs_finderview_btn_replace = 2131165494;
  public static final int fs_focused_rectangle_bg = 2131165495;
  public static final int fs_icon_find = 2131165496;
  public static final int fs_icon_replace = 2131165497;
  public static final int fs_insert_box_bg = 2131165498;
  public static final int fs_insertbar_delete = 2131165499;
  public static final int fs_next_btn_bg = 2131165500;
  public static final int fs_option_checkbox_bg = 2131165501;
  public static final int fs_option_popup_bg = 2131165502;
  public static final int fs_option_popup_layout_bg = 2131165503;
  public static final int fs_prev_btn_bg = 2131165504;
  public static final int fs_search_btn_bg = 2131165505;
  public static final int fs_search_insert_box = 2131165506;
  public static final int homeasup_common_indicator = 2131165509;
  public static final int hyperlink_link = 2131165511;
  public static final int hyperlink_text = 2131165512;
  public static final int ic_accept = 2131165513;
  /**
   * ic_action_down is 2131165514 and ic_action_up is 2131165516, another spot where neighbouring
   * fields are two apart rather than one.
   */
  public static final int ic_action_down = 2131165514;
  public static final int ic_action_up = 2131165516;
  public static final int ic_actionbar_app = 2131165518;
  public static final int ic_actionbar_find = 2131165519;
  /**
   * find, find_disable and find_selected are consecutive, 2131165519 to 2131165521; the send pair
   * follows at 2131165522 and 2131165523.
   */
  public static final int ic_actionbar_find_disable = 2131165520;
  public static final int ic_actionbar_find_selected = 2131165521;
  public static final int ic_actionbar_send = 2131165522;
  public static final int ic_actionbar_send_selected = 2131165523;
  public static final int ic_actionbar_texttospeech = 2131165524;
  public static final int ic_actionmode_close_dark = 2131165525;
  public static final int ic_actionmode_close_light = 2131165526;
  /**
   * The four ic_btn_keyboard fields span 2131165529 to 2131165532 and are separate from
   * btn_keyboard at 2131165257.
   */
  public static final int ic_btn_keyboard = 2131165529;
  public static final int ic_btn_keyboard_disable = 2131165530;
  public static final int ic_btn_keyboard_normal = 2131165531;
  public static final int ic_btn_keyboard_selected = 2131165532;
  public static final int ic_cab_done_holo_light = 2131165533;
  public static final int ic_cancel = 2131165534;
  public static final int ic_common_homeasup = 2131165535;
  public static final int ic_device_phone = 2131165537;
  public static final int ic_dropbox = 2131165541;
  public static final int ic_edit_done = 2131165542;
  public static final int ic_folder = 2131165549;
  public static final int ic_folder_up = 2131165550;
  public static final int ic_homeasup = 2131165551;
  /**
   * One above ic_homeasup (2131165551), matching the _blue_theme pairing seen in the common_
   * group.
   */
  public static final int ic_homeasup_blue_theme = 2131165552;
  public static final int ic_launcher = 2131165557;
  public static final int ic_menu_about = 2131165558;
  public static final int ic_menu_copy = 2131165559;
  public static final int ic_menu_cut = 2131165560;
  public static final int ic_menu_edit = 2131165561;
  public static final int ic_menu_file = 2131165562;
  public static final int ic_menu_find_replace = 2131165563;
  public static final int ic_menu_full_screen = 2131165566;
  public static final int ic_menu_go_to_text_mode = 2131165567;
  public static final int ic_menu_normal_screen = 2131165570;
  public static final int ic_menu_preferences = 2131165571;
  public static final int ic_menu_print = 2131165572;
  public static final int ic_menu_properties = 2131165574;
  public static final int ic_menu_replace = 2131165575;
  public static final int ic_menu_save_as = 2131165576;
  public static final int ic_menu_save_as_pdf = 2131165577;
  public static final int ic_menu_send = 2131165578;
  public static final int ic_menu_texttospeech = 2131165579;
  public static final int ic_menu_view = 2131165580;
  public static final int ic_menu_zoom = 2131165581;
  public static final int ic_options = 2131165584;
  public static final int ic_options_selected = 2131165585;
  public static final int ic_sdcard = 2131165587;
  /**
   * indicator1 and indicator2 are consecutive, at 2131165600 and 2131165601.
   */
  public static final int indicator1 = 2131165600;
  public static final int indicator2 = 2131165601;
  public static final int obj_selection = 2131165627;
  public static final int permission_eula_round_button = 2131165628;
  public static final int popupmenu_textcolor = 2131165629;
  public static final int seekbar_progress_color = 2131165632;
  public static final int separator = 2131165633;
  /**
   * sp_btn_save and sp_btn_save_normal repeat the one-apart pattern of btn_save and
   * btn_save_normal, at 2131165645 and 2131165646.
   */
  public static final int sp_btn_save = 2131165645;
  public static final int sp_btn_save_normal = 2131165646;
  public static final int sp_gallery_video = 2131165647;
  public static final int spopup_actionbar_hover = 2131165660;
  public static final int spopup_landscape_shadow = 2131165661;
  public static final int spopup_portrait_shadow = 2131165662;
  public static final int spopup_tab_btn_bg = 2131165663;
  public static final int text_selection = 2131165664;
  /**
   * Field order here tracks value rather than spelling: seltatec_bi comes after text_selection,
   * and its 2131165759 is larger than 2131165664.
   */
  public static final int seltatec_bi = 2131165759;
  public static final int touchcolorbuttonshape = 2131165774;
  /**
   * tts_play and tts_stop reuse names found in R$id, where they hold 2131231383 and 2131231385;
   * the two sets of values do not overlap.
   */
  public static final int tts_play = 2131165775;
  public static final int tts_stop = 2131165776;
  /**
   * The eight numbered pointer entries take consecutive values 2131165777 through 2131165784, in
   * step with their 01 to 08 suffixes.
   */
  public static final int tw_pointer_scroll_hovering_spen_pointer01_dark = 2131165777;
  public static final int tw_pointer_scroll_hovering_spen_pointer02_dark = 2131165778;
  public static final int tw_pointer_scroll_hovering_spen_pointer03_dark = 2131165779;
  public static final int tw_pointer_scroll_hovering_spen_pointer04_dark = 2131165780;
  public static final int tw_pointer_scroll_hovering_spen_pointer05_dark = 2131165781;
  public static final int tw_pointer_scroll_hovering_spen_pointer06_dark = 2131165782;
  public static final int tw_pointer_scroll_hovering_spen_pointer07_dark = 2131165783;
  public static final int tw_pointer_scroll_hovering_spen_pointer08_dark = 2131165784;
  public static final int up = 2131165785;
  /**
   * Highest value in this class, closing the run that began at 2131165184.
   */
  public static final int watermark = 2131165786;
}
