/*
 * Maps named layout sizes to fixed int identifiers, held as static final fields of one final class
 * with no instance state and no methods. Most fields get their value on the declaration line. That
 * makes them compile-time constants, which other classes copy into their own compiled code.
 * Thirteen fields are blank finals assigned in the static initializer at the end, so they stay
 * ordinary static fields that are read at run time. Every value shares the high half 0x7f06, and
 * the values rise in the order the fields are declared, with a few unused runs between them.
 */
package com.tf.thinkdroid.manager.viewer;

/**
 * Each field holds an identifier, not a length. The class stores no actual sizes, so arithmetic on
 * these numbers yields nothing meaningful. No two fields, counting the static block, share a
 * value.
 */
public final class R$dimen {
    /**
     * Values start at 0x7f060000 and step by one per field, so actionbar_icon_size on the next
     * line is 0x7f060001. This field has a constant initializer, so a class that reads it has the
     * number compiled in. Changing it here does not reach such a class until that class is
     * rebuilt.
     */
    public static final int actionbar_height = 0x7f060000;
    public static final int actionbar_icon_size = 0x7f060001;
    public static final int actionbar_item_height = 0x7f060002;
    public static final int actionbar_item_icon_height = 0x7f060003;
    public static final int actionbar_item_icon_width = 0x7f060004;
    public static final int actionbar_item_width = 0x7f060005;
    public static final int actionbar_landscape_item_right_margin = 0x7f060006;
    public static final int actionbar_left_edge_margin = 0x7f060007;
    public static final int actionbar_portrait_item_right_margin = 0x7f060008;
    public static final int actionbar_right_edge_margin = 0x7f060009;
    public static final int actionbar_title_image_left_margin = 0x7f06000a;
    public static final int actionbar_title_image_right_margin = 0x7f06000b;
    public static final int actionbar_toggle_button_width = 0x7f06000c;
    public static final int actionmenu_height = 0x7f06000d;
    /**
     * Heights and widths are separate fields, here and in the multiwindow variants below. Code
     * that needs both must name both: app_defaultsize_h is 0x7f06000e and app_defaultsize_w is
     * 0x7f06000f.
     */
    public static final int app_defaultsize_h = 0x7f06000e;
    public static final int app_defaultsize_w = 0x7f06000f;
    public static final int app_minimumsize_h = 0x7f060010;
    public static final int app_minimumsize_w = 0x7f060011;
    public static final int app_multiwindow_defaultsize_h = 0x7f060012;
    public static final int app_multiwindow_defaultsize_w = 0x7f060013;
    public static final int app_multiwindow_minimumsize_h = 0x7f060014;
    public static final int app_multiwindow_minimumsize_w = 0x7f060015;
    /**
     * The numbering jumps from 0x7f060015 on the previous line to 0x7f06001b, so no field here
     * uses 0x7f060016 through 0x7f06001a. A second run, 0x7f06001c through 0x7f06002b, is skipped
     * before caption_arrow_size.
     */
    public static final int button_minWidth = 0x7f06001b;
    public static final int caption_arrow_size = 0x7f06002c;
    public static final int captionbar_height = 0x7f06002d;
    public static final int captionbar_width = 0x7f06002e;
    public static final int choose_file_filepath_height = 0x7f06002f;
    public static final int color_chooser_button_height = 0x7f060030;
    public static final int color_chooser_button_width = 0x7f060031;
    public static final int color_chooser_item_gap = 0x7f060032;
    public static final int color_chooser_item_size = 0x7f060033;
    public static final int color_view_bottom_padding = 0x7f060034;
    public static final int color_view_height = 0x7f060035;
    public static final int color_view_height_in_popup = 0x7f060036;
    public static final int color_view_side_padding = 0x7f060037;
    public static final int color_view_side_padding_on_actionbar = 0x7f060038;
    public static final int color_view_top_bottom_padding_on_actionbar = 0x7f060039;
    public static final int color_view_top_padding = 0x7f06003a;
    public static final int color_view_width = 0x7f06003b;
    public static final int color_view_width_in_popup = 0x7f06003c;
    public static final int colorchooser_button_font_size = 0x7f06003d;
    public static final int colorchooser_button_gap = 0x7f06003e;
    public static final int colorchooser_button_height = 0x7f06003f;
    public static final int colorchooser_button_padding = 0x7f060040;
    public static final int colorchooser_button_width = 0x7f060041;
    public static final int colorchooser_color_container_gap = 0x7f060042;
    public static final int colorchooser_color_item_border = 0x7f060043;
    public static final int colorchooser_color_item_height = 0x7f060044;
    public static final int colorchooser_color_item_width = 0x7f060045;
    public static final int colorchooser_color_palette_height = 0x7f060046;
    public static final int colorchooser_color_palette_width = 0x7f060047;
    public static final int colorchooser_color_preview_height = 0x7f060048;
    public static final int colorchooser_color_preview_outline_corner = 0x7f060049;
    public static final int colorchooser_color_preview_width = 0x7f06004a;
    public static final int colorchooser_control_height_gap = 0x7f06004b;
    public static final int colorchooser_recent_color_border_width = 0x7f06004c;
    public static final int colorchooser_recent_color_icon_size = 0x7f06004d;
    public static final int colorchooser_recent_color_item_gap = 0x7f06004e;
    public static final int colorchooser_recent_color_item_gap_horizontal = 0x7f06004f;
    public static final int colorchooser_recent_color_item_gap_vertical = 0x7f060050;
    public static final int colorchooser_recent_color_item_height = 0x7f060051;
    public static final int colorchooser_recent_color_item_width = 0x7f060052;
    public static final int colorchooser_seekbar_icon_size = 0x7f060053;
    public static final int colorchooser_seekbar_width = 0x7f060054;
    public static final int colorchooser_slidebar_item_gap = 0x7f060055;
    public static final int colorchooser_toolbar_gap_horizontal = 0x7f060056;
    public static final int contextmenu_arrow_half_width_pixel = 0x7f060057;
    public static final int contextmenu_arrow_height_pixel = 0x7f060058;
    public static final int contextmenu_height = 0x7f060059;
    public static final int contextmenu_horizontal_padding = 0x7f06005a;
    public static final int contextmenu_vertical_padding = 0x7f06005b;
    public static final int contextmenubar_between_dist = 0x7f06005c;
    public static final int contextmenubar_bottom_height = 0x7f06005d;
    public static final int contextmenubar_bottom_outmargin = 0x7f06005e;
    public static final int contextmenubar_height = 0x7f06005f;
    public static final int contextmenubar_icon_size = 0x7f060060;
    public static final int contextmenubar_move_button_margin = 0x7f060061;
    public static final int contextmenubar_scroll_bottom_margin = 0x7f060062;
    public static final int contextmenubar_scroll_margin = 0x7f060063;
    public static final int contextmenubar_shadow_distance = 0x7f060064;
    public static final int contextmenubar_size = 0x7f060065;
    public static final int contextmenubar_top_height = 0x7f060066;
    public static final int contextmenubar_top_line_height = 0x7f060067;
    public static final int contextmenubar_width = 0x7f060068;
    public static final int contextmenubutton_minimum_width = 0x7f060069;
    public static final int default_filelist_desc_font_size = 0x7f06006a;
    public static final int default_filelist_icon_size = 0x7f06006b;
    public static final int default_filelist_item_minHeight = 0x7f06006c;
    public static final int default_filelist_title_font_size = 0x7f06006d;
    public static final int depth_arrow_size = 0x7f06006e;
    public static final int dictionary_height = 0x7f06006f;
    public static final int dictionary_width = 0x7f060070;
    public static final int exit_banner_button_drawable_padding = 0x7f060071;
    public static final int exit_banner_button_width = 0x7f060072;
    public static final int exit_banner_control_height = 0x7f060073;
    public static final int exit_banner_height = 0x7f060074;
    public static final int exit_banner_margintop1 = 0x7f060075;
    public static final int exit_banner_margintop2 = 0x7f060076;
    public static final int exit_banner_margintop3 = 0x7f060077;
    public static final int exit_banner_margintop4 = 0x7f060078;
    public static final int exit_banner_middle_frame_height = 0x7f060079;
    public static final int exit_banner_textsize1 = 0x7f06007a;
    public static final int exit_banner_textsize2 = 0x7f06007b;
    public static final int exit_banner_width = 0x7f06007c;
    public static final int extended_viewer_contextmenu_action_size = 0x7f06007d;
    public static final int filefilter_height = 0x7f06007e;
    public static final int filefilter_item_height = 0x7f06007f;
    public static final int filefilter_item_width = 0x7f060080;
    /**
     * From here to filelist_grid_verticalSpacing the fields are blank finals with no initializer.
     * The compiler requires each to be assigned exactly once in the static block, which gives them
     * 0x7f060081 to 0x7f060087. They are not constant expressions, so they cannot be case labels
     * in a switch or annotation values. Other classes read them at run time, and that read first
     * triggers this class's static initialization.
     */
    public static final int filelist_grid_columnWidth;
    public static final int filelist_grid_horizontalSpacing;
    public static final int filelist_grid_paddingBottom;
    public static final int filelist_grid_paddingLeft;
    public static final int filelist_grid_paddingRight;
    public static final int filelist_grid_paddingTop;
    public static final int filelist_grid_verticalSpacing;
    /**
     * This inline value, 0x7f060088, sits between the last grid field (0x7f060087) and
     * filelist_item_thumbnail_size (0x7f060089), both of which are set in the static block. The
     * two styles of initialization therefore share one interleaved numbering, and uniqueness has
     * to be checked across the declarations and the static block together.
     */
    public static final int filelist_item_minHeight = 0x7f060088;
    public static final int filelist_item_thumbnail_size;
    /**
     * The fs_findview group holds 33 consecutive identifiers, 0x7f06008a to 0x7f0600aa. After it
     * the numbering skips to 0x7f0600b4, leaving 0x7f0600ab to 0x7f0600b3 unassigned in this
     * class.
     */
    public static final int fs_findview_bottom_margin = 0x7f06008a;
    public static final int fs_findview_btn_height = 0x7f06008b;
    public static final int fs_findview_btn_width = 0x7f06008c;
    public static final int fs_findview_checkbox_padding = 0x7f06008d;
    public static final int fs_findview_closebutton_margin = 0x7f06008e;
    public static final int fs_findview_closebutton_padding = 0x7f06008f;
    public static final int fs_findview_closebutton_size = 0x7f060090;
    public static final int fs_findview_divider_height = 0x7f060091;
    public static final int fs_findview_edittext_horizontal_margin = 0x7f060092;
    public static final int fs_findview_edittext_icon_left_margin = 0x7f060093;
    public static final int fs_findview_edittext_icon_right_margin = 0x7f060094;
    public static final int fs_findview_edittext_left_margin = 0x7f060095;
    public static final int fs_findview_height = 0x7f060096;
    public static final int fs_findview_horizontal_margin = 0x7f060097;
    public static final int fs_findview_item_height = 0x7f060098;
    public static final int fs_findview_item_margin = 0x7f060099;
    public static final int fs_findview_left_margin = 0x7f06009a;
    public static final int fs_findview_left_right_btn_left_margin = 0x7f06009b;
    public static final int fs_findview_left_right_btn_width = 0x7f06009c;
    public static final int fs_findview_message_layout_height = 0x7f06009d;
    public static final int fs_findview_popup_height = 0x7f06009e;
    public static final int fs_findview_popup_location_margin = 0x7f06009f;
    public static final int fs_findview_popup_padding = 0x7f0600a0;
    public static final int fs_findview_popup_radius = 0x7f0600a1;
    public static final int fs_findview_popup_row_height = 0x7f0600a2;
    public static final int fs_findview_prev_next_btn_width = 0x7f0600a3;
    public static final int fs_findview_prev_next_left_margin = 0x7f0600a4;
    public static final int fs_findview_replace_left_margin = 0x7f0600a5;
    public static final int fs_findview_right_margin = 0x7f0600a6;
    public static final int fs_findview_separator_height = 0x7f0600a7;
    public static final int fs_findview_separator_width = 0x7f0600a8;
    public static final int fs_findview_top_margin = 0x7f0600a9;
    public static final int fs_findview_vertical_margin = 0x7f0600aa;
    public static final int home_filefilter_menu_icon_size = 0x7f0600b4;
    public static final int home_menu_btn_drawablePadding = 0x7f0600b5;
    public static final int home_menu_default_height = 0x7f0600b6;
    public static final int home_menu_divider_width = 0x7f0600b7;
    public static final int home_menu_item_height = 0x7f0600b8;
    public static final int home_menu_item_height_for_layout_small = 0x7f0600b9;
    public static final int home_menu_paddingLeft = 0x7f0600ba;
    public static final int home_menu_paddingRight = 0x7f0600bb;
    public static final int indicator_circle_size = 0x7f0600bc;
    /**
     * This blank final is assigned 0x7f0600bd in the static block. That value is exactly the slot
     * between indicator_circle_size (0x7f0600bc) and item_auto_shape_size (0x7f0600be), so the
     * alphabetical order of the names still matches the numeric order.
     */
    public static final int indicator_padding;
    public static final int item_auto_shape_size = 0x7f0600be;
    public static final int item_format_toolbar_icon_height = 0x7f0600bf;
    public static final int item_format_toolbar_icon_width = 0x7f0600c0;
    public static final int item_format_toolbar_spinner_icon_height = 0x7f0600c1;
    public static final int item_format_toolbar_spinner_icon_width = 0x7f0600c2;
    public static final int item_height = 0x7f0600c3;
    public static final int item_horizontal_padding = 0x7f0600c4;
    public static final int item_icon_height = 0x7f0600c5;
    public static final int item_icon_width = 0x7f0600c6;
    public static final int item_image_group_icon_height = 0x7f0600c7;
    public static final int item_image_group_icon_width = 0x7f0600c8;
    public static final int item_image_icon_height = 0x7f0600c9;
    public static final int item_image_icon_width = 0x7f0600ca;
    public static final int item_spinner_icon_height = 0x7f0600cb;
    public static final int item_spinner_icon_width = 0x7f0600cc;
    public static final int item_vertical_padding = 0x7f0600cd;
    public static final int keyboard_button_height = 0x7f0600ce;
    public static final int keyboard_button_width = 0x7f0600cf;
    public static final int kpopup_max_height = 0x7f0600d0;
    public static final int kpopup_max_width = 0x7f0600d1;
    public static final int list_empty_message_font_size = 0x7f0600d2;
    public static final int object_control_handler_size = 0x7f0600d3;
    public static final int object_control_handler_size_padding = 0x7f0600d4;
    /**
     * object_control_handler_size_padding above is 0x7f0600d4 and this field is 0x7f0600d6, so
     * 0x7f0600d5 is unused. So is 0x7f0600d8, between palette_width and popupwindow_arrowsize.
     */
    public static final int palette_height = 0x7f0600d6;
    public static final int palette_width = 0x7f0600d7;
    public static final int popupwindow_arrowsize = 0x7f0600d9;
    public static final int previewer_arc = 0x7f0600da;
    public static final int previewer_center_padding = 0x7f0600db;
    public static final int previewer_height = 0x7f0600dc;
    public static final int previewer_padding_bottom = 0x7f0600dd;
    public static final int previewer_padding_left = 0x7f0600de;
    public static final int previewer_padding_right = 0x7f0600df;
    public static final int previewer_padding_top = 0x7f0600e0;
    public static final int previewer_width = 0x7f0600e1;
    /**
     * This blank final receives 0x7f0600e2 in the static block. That fills the slot between
     * previewer_width (0x7f0600e1) and scribble_pad_custom_icon_bottom_padding (0x7f0600e3).
     */
    public static final int recent_preview_item_divider;
    public static final int scribble_pad_custom_icon_bottom_padding = 0x7f0600e3;
    public static final int scribble_pad_custom_icon_horizontal_padding = 0x7f0600e4;
    public static final int scribble_pad_custom_icon_top_padding = 0x7f0600e5;
    public static final int scribble_pad_item_right_margin = 0x7f0600e6;
    public static final int scribble_pad_left_edge_margin = 0x7f0600e7;
    public static final int scribble_pad_right_edge_margin = 0x7f0600e8;
    public static final int scribblepad_colorview_height = 0x7f0600e9;
    public static final int scroll_delta = 0x7f0600ea;
    public static final int scroll_edge = 0x7f0600eb;
    public static final int scroll_speed = 0x7f0600ec;
    public static final int seekbar_thumb_size = 0x7f0600ed;
    /**
     * Assigned 0x7f0600ee in the static block, between seekbar_thumb_size at 0x7f0600ed and
     * selected_color_item_width at 0x7f0600ef.
     */
    public static final int select_online_margin_bottom;
    public static final int selected_color_item_width = 0x7f0600ef;
    /**
     * The two slidingmenu fields receive 0x7f060123 and 0x7f060124 in the static block. Inline
     * values resume at 0x7f060125 on splash_banner_checkbox_left_padding, so 0x7f0600f0 through
     * 0x7f060122 belong to no field in this class.
     */
    public static final int slidingmenu_above_margin;
    public static final int slidingmenu_behind_width;
    public static final int splash_banner_checkbox_left_padding = 0x7f060125;
    public static final int splash_banner_margintop1 = 0x7f060126;
    public static final int splash_banner_margintop2 = 0x7f060127;
    public static final int splash_banner_margintop3 = 0x7f060128;
    public static final int splash_banner_margintop4 = 0x7f060129;
    public static final int splash_banner_margintop5 = 0x7f06012a;
    public static final int splash_banner_margintop6 = 0x7f06012b;
    public static final int splash_banner_textsize1 = 0x7f06012c;
    public static final int splash_banner_textsize2 = 0x7f06012d;
    public static final int splash_banner_textsize3 = 0x7f06012e;
    public static final int splash_banner_textsize4 = 0x7f06012f;
    /**
     * The spopup group runs unbroken from 0x7f060130 to 0x7f060161, fifty identifiers in
     * declaration order. A field inserted into it by name would have to take a value outside this
     * run to stay unique.
     */
    public static final int spopup_actionbar_fold_button_height = 0x7f060130;
    public static final int spopup_actionbar_fold_button_width = 0x7f060131;
    public static final int spopup_actionbar_height = 0x7f060132;
    public static final int spopup_actionbar_icon_height = 0x7f060133;
    public static final int spopup_actionbar_icon_width = 0x7f060134;
    public static final int spopup_actionbar_side_padding = 0x7f060135;
    public static final int spopup_color_item_height = 0x7f060136;
    public static final int spopup_color_item_side_padding = 0x7f060137;
    public static final int spopup_color_item_top_bottom_padding = 0x7f060138;
    public static final int spopup_color_item_width = 0x7f060139;
    public static final int spopup_color_view_arc = 0x7f06013a;
    public static final int spopup_color_view_padding = 0x7f06013b;
    public static final int spopup_color_view_stroke = 0x7f06013c;
    public static final int spopup_content_view_bottom_padding = 0x7f06013d;
    public static final int spopup_content_view_item_padding = 0x7f06013e;
    public static final int spopup_content_view_left_padding = 0x7f06013f;
    public static final int spopup_content_view_right_padding = 0x7f060140;
    public static final int spopup_content_view_top_padding = 0x7f060141;
    public static final int spopup_drop_list_item_width = 0x7f060142;
    public static final int spopup_drop_popup_arrow_height = 0x7f060143;
    public static final int spopup_drop_popup_arrow_width_half = 0x7f060144;
    public static final int spopup_drop_popup_background_arc = 0x7f060145;
    public static final int spopup_drop_popup_border_width = 0x7f060146;
    public static final int spopup_drop_popup_height = 0x7f060147;
    public static final int spopup_drop_popup_width = 0x7f060148;
    public static final int spopup_fixed_image_drop_list_item_width = 0x7f060149;
    public static final int spopup_fixed_text_drop_list_item_width = 0x7f06014a;
    public static final int spopup_icon_view_padding = 0x7f06014b;
    public static final int spopup_image_view_image_height = 0x7f06014c;
    public static final int spopup_image_view_image_width = 0x7f06014d;
    public static final int spopup_indicator_padding = 0x7f06014e;
    public static final int spopup_item_padding = 0x7f06014f;
    public static final int spopup_outline_corner = 0x7f060150;
    public static final int spopup_outline_view_icon_height = 0x7f060151;
    public static final int spopup_outline_view_icon_width = 0x7f060152;
    public static final int spopup_outline_width = 0x7f060153;
    public static final int spopup_selected_tab_name_text_size = 0x7f060154;
    public static final int spopup_seperate_padding = 0x7f060155;
    public static final int spopup_tab_button_height = 0x7f060156;
    public static final int spopup_tab_button_minimum_width = 0x7f060157;
    public static final int spopup_tab_name_container_height = 0x7f060158;
    public static final int spopup_tab_name_container_minimum_height = 0x7f060159;
    public static final int spopup_tab_name_item_container_side_padding = 0x7f06015a;
    public static final int spopup_tab_name_seperate_width = 0x7f06015b;
    public static final int spopup_tab_name_side_padding = 0x7f06015c;
    public static final int spopup_tab_name_top_padding = 0x7f06015d;
    public static final int spopup_tab_view_button_padding = 0x7f06015e;
    public static final int spopup_tab_view_top_padding = 0x7f06015f;
    public static final int spopup_tab_view_top_padding_notab = 0x7f060160;
    public static final int spopup_unselected_tab_name_text_size = 0x7f060161;
    public static final int testedit_dialog_button_size = 0x7f060162;
    /**
     * testedit_dialog_button_size above is 0x7f060162 and this field is 0x7f060167, so 0x7f060163
     * to 0x7f060166 are not used here.
     */
    public static final int textencodingdialog_scroll_height = 0x7f060167;
    public static final int tfcontextmenu_fade_edge_length = 0x7f060168;
    public static final int tfcontextmenu_maximum_width = 0x7f060169;
    public static final int tficoncontextmenu_icon_size = 0x7f06016a;
    public static final int tficoncontextmenu_icon_vertical_margin = 0x7f06016b;
    public static final int tficoncontextmenu_seperator_height = 0x7f06016c;
    public static final int tficoncontextmenu_text_bottom_margin = 0x7f06016d;
    public static final int tficoncontextmenu_text_height = 0x7f06016e;
    public static final int tficoncontextmenu_text_horizontal_margin = 0x7f06016f;
    public static final int tficoncontextmenu_text_width = 0x7f060170;
    public static final int thumbPaddingFactor = 0x7f060171;
    public static final int thumbnail_view_thumbnail_width = 0x7f060172;
    public static final int tts_button_height = 0x7f060173;
    /**
     * This is the largest value in the class; the largest value set in the static block is
     * 0x7f060124.
     */
    public static final int tts_button_width = 0x7f060174;

    static {
        // Runs once, when the class is first initialized, and gives each of the thirteen blank
        // finals above its only value. Dropping a line would leave a final unassigned, and
        // assigning one twice is rejected; either way compilation fails. Nothing in this class
        // reads these fields before the block finishes, so the default of 0 is never seen from
        // here.
        filelist_grid_columnWidth = 0x7f060081;
        filelist_grid_horizontalSpacing = 0x7f060082;
        filelist_grid_paddingBottom = 0x7f060083;
        filelist_grid_paddingLeft = 0x7f060084;
        filelist_grid_paddingRight = 0x7f060085;
        filelist_grid_paddingTop = 0x7f060086;
        filelist_grid_verticalSpacing = 0x7f060087;
        // The value 0x7f060088 is skipped here because filelist_item_minHeight already holds it
        // inline.
        filelist_item_thumbnail_size = 0x7f060089;
        // The remaining assignments follow declaration order, so the values keep rising:
        // 0x7f0600bd, 0x7f0600e2, 0x7f0600ee, then the slidingmenu pair 0x7f060123 and 0x7f060124.
        indicator_padding = 0x7f0600bd;
        recent_preview_item_divider = 0x7f0600e2;
        select_online_margin_bottom = 0x7f0600ee;
        slidingmenu_above_margin = 0x7f060123;
        slidingmenu_behind_width = 0x7f060124;
    }
}
