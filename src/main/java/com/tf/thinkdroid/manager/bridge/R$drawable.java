/*
 * Maps each drawable resource name to the integer id that Android resource APIs accept, for code
 * in this package to use when it loads images and backgrounds. Each value follows the aapt id
 * layout: the top byte 0x7f marks the application package, the next byte is the resource type
 * (0x07 for every field here), and the low 16 bits are the entry index. Every field is a
 * compile-time constant, so javac copies the value into each class that reads it. If a value here
 * changes and those classes are not recompiled, they keep the old number.
 */
package com.tf.thinkdroid.manager.bridge;

/**
 * Only static constants are declared, so an instance of the class would carry no state; code reads
 * the fields through the class name.
 */
public final class R$drawable {

	// aapt-generated ids
	public static final int actionbar = 0x7f070000;
	/**
	 * A value here means something only against the packaged resource table. Resources.getDrawable
	 * or View.setBackgroundResource looks it up at run time, and an id with no entry in that table
	 * raises Resources.NotFoundException instead of returning an image.
	 */
	public static final int actionbar_background = 0x7f070001;
	public static final int actionbar_common_bg = 0x7f070002;
	/**
	 * Entry indexes rise but skip: actionbar_common_bg is entry 0x0002 and actionbar_editor_bg is
	 * entry 0x0005. Never compute one id by adding an offset to a neighbour; always read the named
	 * field.
	 */
	public static final int actionbar_editor_bg = 0x7f070005;
	public static final int actionbar_freedraw_bg = 0x7f070006;
	public static final int actionbar_homebutton_shape = 0x7f070007;
	public static final int actionbar_item_bg = 0x7f070009;
	public static final int actionbar_solid_dark_holo = 0x7f07000a;
	public static final int actionbar_solid_light_holo = 0x7f07000b;
	public static final int actionbutton = 0x7f07000c;
	/**
	 * actionbutton and its _focused, _normal and _pressed siblings are four unrelated ints
	 * (entries 0x000c to 0x000f). Nothing in Java links a base name to its state variants, so code
	 * that changes state must name each id itself.
	 */
	public static final int actionbutton_focused = 0x7f07000d;
	public static final int actionbutton_normal = 0x7f07000e;
	public static final int actionbutton_pressed = 0x7f07000f;
	public static final int actionimagebutton = 0x7f070010;
	public static final int background_color = 0x7f070011;
	public static final int bg_captionbar = 0x7f070015;
	public static final int bg_popup_captionbar = 0x7f07002a;
	public static final int btn_attach = 0x7f070037;
	/**
	 * The btn_brown, btn_keyboard, btn_redo, btn_save and btn_undo groups each pair a base id with
	 * a _normal id as separate constants. Replacing one of them does not change the other.
	 */
	public static final int btn_brown = 0x7f070038;
	public static final int btn_brown_normal = 0x7f070039;
	public static final int btn_brown_pressed = 0x7f07003a;
	public static final int btn_context = 0x7f07003c;
	public static final int btn_fullscreen_exit = 0x7f070041;
	public static final int btn_handler_delete_new = 0x7f070042;
	public static final int btn_handler_fixed = 0x7f070043;
	public static final int btn_handler_resize = 0x7f070044;
	public static final int btn_handler_resize_new = 0x7f070045;
	public static final int btn_handler_rotation = 0x7f070046;
	public static final int btn_handler_rotation_new = 0x7f070047;
	public static final int btn_keyboard = 0x7f070049;
	public static final int btn_keyboard_normal = 0x7f07004a;
	public static final int btn_redo = 0x7f07004e;
	public static final int btn_redo_normal = 0x7f07004f;
	public static final int btn_save = 0x7f070050;
	public static final int btn_save_normal = 0x7f070051;
	public static final int btn_undo = 0x7f070078;
	public static final int btn_undo_normal = 0x7f070079;
	/**
	 * Every filter drawable in this block has a _blue_theme twin at the next entry index. For
	 * example, ..._all is 0x7f0700b8 and its twin is 0x7f0700b9. That adjacency is only how this
	 * table is ordered, so choose the theme variant by field name and not by adding one.
	 */
	public static final int common_bg_file_filter_selected_image_all = 0x7f0700b8;
	public static final int common_bg_file_filter_selected_image_all_blue_theme = 0x7f0700b9;
	public static final int common_bg_file_filter_selected_image_calc = 0x7f0700ba;
	public static final int common_bg_file_filter_selected_image_calc_blue_theme = 0x7f0700bb;
	public static final int common_bg_file_filter_selected_image_hwp = 0x7f0700bc;
	public static final int common_bg_file_filter_selected_image_hwp_blue_theme = 0x7f0700bd;
	public static final int common_bg_file_filter_selected_image_pdf = 0x7f0700be;
	public static final int common_bg_file_filter_selected_image_pdf_blue_theme = 0x7f0700bf;
	public static final int common_bg_file_filter_selected_image_show = 0x7f0700c0;
	public static final int common_bg_file_filter_selected_image_show_blue_theme = 0x7f0700c1;
	public static final int common_bg_file_filter_selected_image_write = 0x7f0700c2;
	public static final int common_bg_file_filter_selected_image_write_blue_theme = 0x7f0700c3;
	public static final int common_bg_selectable_item = 0x7f0700c4;
	public static final int common_bg_selectable_item_blue_theme = 0x7f0700c5;
	/**
	 * The rounded_pressed block follows the same base-then-_blue_theme order, from 0x7f0700c6
	 * through 0x7f0700d1: twelve ids for six filter names.
	 */
	public static final int common_file_filter_rounded_pressed_all = 0x7f0700c6;
	public static final int common_file_filter_rounded_pressed_all_blue_theme = 0x7f0700c7;
	public static final int common_file_filter_rounded_pressed_calc = 0x7f0700c8;
	public static final int common_file_filter_rounded_pressed_calc_blue_theme = 0x7f0700c9;
	public static final int common_file_filter_rounded_pressed_hwp = 0x7f0700ca;
	public static final int common_file_filter_rounded_pressed_hwp_blue_theme = 0x7f0700cb;
	public static final int common_file_filter_rounded_pressed_pdf = 0x7f0700cc;
	public static final int common_file_filter_rounded_pressed_pdf_blue_theme = 0x7f0700cd;
	public static final int common_file_filter_rounded_pressed_show = 0x7f0700ce;
	public static final int common_file_filter_rounded_pressed_show_blue_theme = 0x7f0700cf;
	public static final int common_file_filter_rounded_pressed_write = 0x7f0700d0;
	public static final int common_file_filter_rounded_pressed_write_blue_theme = 0x7f0700d1;
	public static final int common_homeasup_indicator = 0x7f0700d2;
	public static final int common_homeasup_indicator_blue_theme = 0x7f0700d3;
	/**
	 * Every field is a constant expression, so the contextmenu_ ids can serve as case labels in a
	 * switch or as keys in a map. Each has its own value, so no two labels collide.
	 */
	public static final int contextmenu_add_column_on_left = 0x7f0700d4;
	public static final int contextmenu_add_column_on_right = 0x7f0700d5;
	public static final int contextmenu_add_row_above = 0x7f0700d6;
	public static final int contextmenu_add_row_below = 0x7f0700d7;
	public static final int contextmenu_add_text = 0x7f0700d8;
	public static final int contextmenu_chart_edit_data = 0x7f0700d9;
	public static final int contextmenu_copy = 0x7f0700da;
	public static final int contextmenu_crop = 0x7f0700db;
	public static final int contextmenu_cut = 0x7f0700dc;
	public static final int contextmenu_delete_column = 0x7f0700dd;
	public static final int contextmenu_delete_hyperlink = 0x7f0700de;
	public static final int contextmenu_delete_row = 0x7f0700df;
	public static final int contextmenu_delete_text = 0x7f0700e0;
	public static final int contextmenu_duplicate = 0x7f0700e1;
	public static final int contextmenu_hyperlink = 0x7f0700e2;
	public static final int contextmenu_insert = 0x7f0700e3;
	public static final int contextmenu_merge = 0x7f0700e4;
	public static final int contextmenu_move = 0x7f0700e5;
	public static final int contextmenu_move_separator = 0x7f0700e6;
	public static final int contextmenu_object_delete = 0x7f0700e7;
	public static final int contextmenu_paste = 0x7f0700e8;
	public static final int contextmenu_select_cell = 0x7f0700e9;
	public static final int contextmenu_select_table = 0x7f0700ea;
	public static final int contextmenu_share = 0x7f0700eb;
	public static final int contextmenu_show_multi_selection = 0x7f0700ec;
	public static final int contextmenu_show_unmulti_selection = 0x7f0700ef;
	public static final int contextmenu_split_cells = 0x7f0700f0;
	public static final int contextmenu_switch_row_column = 0x7f0700f1;
	public static final int custom_scroll_style = 0x7f0700f6;
	/**
	 * down and up are separate drawable ids (0x7f0700f7 and 0x7f070259). They are not related by
	 * value even though the names pair up.
	 */
	public static final int down = 0x7f0700f7;
	public static final int drag_individual = 0x7f0700f8;
	public static final int drag_text = 0x7f0700f9;
	public static final int drag_text_individual = 0x7f0700fa;
	public static final int dropbox_balloon = 0x7f0700fb;
	public static final int dropbox_balloon_arrow = 0x7f0700fc;
	public static final int dropbox_balloon_roundrect = 0x7f0700fd;
	/**
	 * This empty_image is 0x7f0700ff, while R$id.empty_image is 0x7f080067. The shared name lives
	 * under two resource types, and the type byte keeps the values apart. Passing the view id
	 * where a drawable id is expected fails the lookup or finds a different resource.
	 */
	public static final int empty_image = 0x7f0700ff;
	public static final int exit_banner_button_image = 0x7f070100;
	public static final int exit_banner_dialog_bg = 0x7f070101;
	public static final int exit_banner_left_button_bg = 0x7f070102;
	public static final int exit_banner_middle_bg = 0x7f070103;
	public static final int exit_banner_right_button_bg = 0x7f070104;
	public static final int exit_banner_title_image = 0x7f070105;
	public static final int finderview_common_toolbar_bg = 0x7f07012c;
	public static final int fs_actionbar_bg = 0x7f07012d;
	public static final int fs_btn_bg = 0x7f07012e;
	/**
	 * fs_checkbox_checked and fs_checkbox_unchecked are adjacent (0x012f and 0x0130). Code that
	 * toggles between them must store or switch on the two constants.
	 */
	public static final int fs_checkbox_checked = 0x7f07012f;
	public static final int fs_checkbox_unchecked = 0x7f070130;
	public static final int fs_document_bg = 0x7f070131;
	public static final int fs_document_common_bg = 0x7f070132;
	public static final int fs_finderview_btn_next = 0x7f070133;
	public static final int fs_finderview_btn_option = 0x7f070134;
	public static final int fs_finderview_btn_prev = 0x7f070135;
	public static final int fs_finderview_btn_replace = 0x7f070136;
	public static final int fs_focused_rectangle_bg = 0x7f070137;
	public static final int fs_icon_find = 0x7f070138;
	public static final int fs_icon_replace = 0x7f070139;
	public static final int fs_insert_box_bg = 0x7f07013a;
	public static final int fs_insertbar_delete = 0x7f07013b;
	public static final int fs_next_btn_bg = 0x7f07013c;
	public static final int fs_option_checkbox_bg = 0x7f07013d;
	public static final int fs_option_popup_bg = 0x7f07013e;
	public static final int fs_option_popup_layout_bg = 0x7f07013f;
	public static final int fs_prev_btn_bg = 0x7f070140;
	public static final int fs_search_btn_bg = 0x7f070141;
	public static final int fs_search_insert_box = 0x7f070142;
	public static final int homeasup_common_indicator = 0x7f070145;
	public static final int hyperlink_link = 0x7f070147;
	public static final int hyperlink_text = 0x7f070148;
	public static final int ic_accept = 0x7f070149;
	public static final int ic_action_down = 0x7f07014a;
	public static final int ic_action_up = 0x7f07014c;
	public static final int ic_actionbar_app = 0x7f07014e;
	public static final int ic_actionbar_find = 0x7f07014f;
	/**
	 * The plain, _disable and _selected forms of ic_actionbar_find occupy entries 0x014f to
	 * 0x0151. Each state is its own lookup in the resource table.
	 */
	public static final int ic_actionbar_find_disable = 0x7f070150;
	public static final int ic_actionbar_find_selected = 0x7f070151;
	public static final int ic_actionbar_send = 0x7f070152;
	public static final int ic_actionbar_send_selected = 0x7f070153;
	public static final int ic_actionbar_texttospeech = 0x7f070154;
	public static final int ic_actionmode_close_dark = 0x7f070155;
	public static final int ic_actionmode_close_light = 0x7f070156;
	/**
	 * ic_btn_keyboard and its three state variants hold four ids. They are separate from
	 * btn_keyboard and btn_keyboard_normal above, which use different names and values.
	 */
	public static final int ic_btn_keyboard = 0x7f070159;
	public static final int ic_btn_keyboard_disable = 0x7f07015a;
	public static final int ic_btn_keyboard_normal = 0x7f07015b;
	public static final int ic_btn_keyboard_selected = 0x7f07015c;
	public static final int ic_cab_done_holo_light = 0x7f07015d;
	public static final int ic_cancel = 0x7f07015e;
	public static final int ic_common_homeasup = 0x7f07015f;
	public static final int ic_device_phone = 0x7f070161;
	public static final int ic_dropbox = 0x7f070165;
	public static final int ic_edit_done = 0x7f070166;
	public static final int ic_folder = 0x7f07016d;
	public static final int ic_folder_up = 0x7f07016e;
	/**
	 * ic_homeasup and ic_homeasup_blue_theme are adjacent entries, matching the base-then-theme
	 * order used throughout this class.
	 */
	public static final int ic_homeasup = 0x7f07016f;
	public static final int ic_homeasup_blue_theme = 0x7f070170;
	public static final int ic_launcher = 0x7f070175;
	public static final int ic_menu_about = 0x7f070176;
	public static final int ic_menu_copy = 0x7f070177;
	public static final int ic_menu_cut = 0x7f070178;
	public static final int ic_menu_edit = 0x7f070179;
	public static final int ic_menu_file = 0x7f07017a;
	public static final int ic_menu_find_replace = 0x7f07017b;
	public static final int ic_menu_full_screen = 0x7f07017e;
	public static final int ic_menu_go_to_text_mode = 0x7f07017f;
	public static final int ic_menu_normal_screen = 0x7f070182;
	public static final int ic_menu_preferences = 0x7f070183;
	public static final int ic_menu_print = 0x7f070184;
	public static final int ic_menu_properties = 0x7f070186;
	public static final int ic_menu_replace = 0x7f070187;
	public static final int ic_menu_save_as = 0x7f070188;
	public static final int ic_menu_save_as_pdf = 0x7f070189;
	public static final int ic_menu_send = 0x7f07018a;
	public static final int ic_menu_texttospeech = 0x7f07018b;
	public static final int ic_menu_view = 0x7f07018c;
	public static final int ic_menu_zoom = 0x7f07018d;
	public static final int ic_options = 0x7f070190;
	public static final int ic_options_selected = 0x7f070191;
	public static final int ic_sdcard = 0x7f070193;
	/**
	 * indicator1 and indicator2 are consecutive (0x01a0 and 0x01a1), but that is not a rule of the
	 * generator, so reach each one through its field.
	 */
	public static final int indicator1 = 0x7f0701a0;
	public static final int indicator2 = 0x7f0701a1;
	public static final int obj_selection = 0x7f0701bb;
	public static final int permission_eula_round_button = 0x7f0701bc;
	public static final int popupmenu_textcolor = 0x7f0701bd;
	public static final int seekbar_progress_color = 0x7f0701c0;
	public static final int separator = 0x7f0701c1;
	public static final int sp_btn_save = 0x7f0701cd;
	public static final int sp_btn_save_normal = 0x7f0701ce;
	public static final int sp_gallery_video = 0x7f0701cf;
	public static final int spopup_actionbar_hover = 0x7f0701dc;
	public static final int spopup_landscape_shadow = 0x7f0701dd;
	public static final int spopup_portrait_shadow = 0x7f0701de;
	public static final int spopup_tab_btn_bg = 0x7f0701df;
	public static final int text_selection = 0x7f0701e0;
	/**
	 * seltatec_bi (0x7f07023f) is listed between entries 0x01e0 and 0x024e. The order of the
	 * fields in this class carries no meaning; only each field's value identifies its resource.
	 */
	public static final int seltatec_bi = 0x7f07023f;
	public static final int touchcolorbuttonshape = 0x7f07024e;
	/**
	 * tts_play and tts_stop also exist in R$id as 0x7f080297 and 0x7f080299. The drawable and the
	 * view with the same name are different resources, so use the class that matches the API being
	 * called.
	 */
	public static final int tts_play = 0x7f07024f;
	public static final int tts_stop = 0x7f070250;
	/**
	 * The eight tw_pointer... ids run consecutively from 0x0251 to 0x0258. Code that selects one
	 * still has to name the field, because the language keeps no array or ordering of these
	 * constants.
	 */
	public static final int tw_pointer_scroll_hovering_spen_pointer01_dark = 0x7f070251;
	public static final int tw_pointer_scroll_hovering_spen_pointer02_dark = 0x7f070252;
	public static final int tw_pointer_scroll_hovering_spen_pointer03_dark = 0x7f070253;
	public static final int tw_pointer_scroll_hovering_spen_pointer04_dark = 0x7f070254;
	public static final int tw_pointer_scroll_hovering_spen_pointer05_dark = 0x7f070255;
	public static final int tw_pointer_scroll_hovering_spen_pointer06_dark = 0x7f070256;
	public static final int tw_pointer_scroll_hovering_spen_pointer07_dark = 0x7f070257;
	public static final int tw_pointer_scroll_hovering_spen_pointer08_dark = 0x7f070258;
	public static final int up = 0x7f070259;
	/**
	 * watermark, at entry 0x025a, has the highest index here. The entry field is 16 bits wide, so
	 * one resource type holds at most 0x10000 indexes.
	 */
	public static final int watermark = 0x7f07025a;
}
