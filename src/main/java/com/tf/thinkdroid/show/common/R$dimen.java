/*
 * Holds a flat table of named int identifiers for dimension entries, with one public static final
 * field per name and no methods or instance state. Most fields are compile-time constants set
 * inline. Nineteen are blank finals that get their values in the static initializer at the end, so
 * they are read from this class when it initializes rather than copied into callers when those are
 * compiled. Across both forms the values rise strictly in declaration order from 0x7f060000 to
 * 0x7f060174, so no two fields share a value. The sequence has gaps, so no field can be found by
 * adding an offset to another.
 */
package com.tf.thinkdroid.show.common;

/**
 * Declared final with no constructor written, so the compiler supplies a public no-argument one.
 * Every field is static, so an instance carries nothing and callers reach the values through the
 * class name.
 */
public final class R$dimen {
    /**
     * An inline constant initializer makes each of these fields a compile-time constant. javac
     * copies the number into every class that reads it, so changing a value here does not reach
     * such a class until that class is recompiled too. Unlike the blank finals further down, these
     * fields may also be used as case labels in a switch statement.
     */
    public static final int actionbar_height=0x7f060000;
    public static final int actionbar_icon_size=0x7f060001;
    public static final int actionbar_item_height=0x7f060002;
    public static final int actionbar_item_icon_height=0x7f060003;
    public static final int actionbar_item_icon_width=0x7f060004;
    public static final int actionbar_item_width=0x7f060005;
    public static final int actionbar_landscape_item_right_margin=0x7f060006;
    public static final int actionbar_left_edge_margin=0x7f060007;
    public static final int actionbar_portrait_item_right_margin=0x7f060008;
    public static final int actionbar_right_edge_margin=0x7f060009;
    public static final int actionbar_title_image_left_margin=0x7f06000a;
    public static final int actionbar_title_image_right_margin=0x7f06000b;
    public static final int actionbar_toggle_button_width=0x7f06000c;
    /**
     * The value jumps from 0x7f06000c on the line above to 0x7f06000e, so 0x7f06000d belongs to no
     * field here. Each identifier has to be taken by name, not computed by stepping from a
     * neighbour.
     */
    public static final int app_defaultsize_h=0x7f06000e;
    public static final int app_defaultsize_w=0x7f06000f;
    public static final int app_minimumsize_h=0x7f060010;
    public static final int app_minimumsize_w=0x7f060011;
    public static final int app_multiwindow_defaultsize_h=0x7f060012;
    public static final int app_multiwindow_defaultsize_w=0x7f060013;
    public static final int app_multiwindow_minimumsize_h=0x7f060014;
    public static final int app_multiwindow_minimumsize_w=0x7f060015;
    /**
     * A wider gap: 0x7f060015 above to 0x7f06001b here skips the five values 0x7f060016 through
     * 0x7f06001a, and the next line jumps again, to 0x7f06002c.
     */
    public static final int button_minWidth=0x7f06001b;
    public static final int caption_arrow_size=0x7f06002c;
    public static final int captionbar_height=0x7f06002d;
    public static final int captionbar_width=0x7f06002e;
    /**
     * The color_chooser_* and colorchooser_* names are separate fields with separate values. For
     * example, color_chooser_button_height is 0x7f060030 while colorchooser_button_height is
     * 0x7f06003f, so choosing one spelling over the other selects a different entry.
     */
    public static final int color_chooser_button_height=0x7f060030;
    public static final int color_chooser_button_width=0x7f060031;
    public static final int color_chooser_item_gap=0x7f060032;
    public static final int color_chooser_item_size=0x7f060033;
    public static final int color_view_bottom_padding=0x7f060034;
    public static final int color_view_height=0x7f060035;
    public static final int color_view_height_in_popup=0x7f060036;
    public static final int color_view_side_padding=0x7f060037;
    public static final int color_view_side_padding_on_actionbar=0x7f060038;
    public static final int color_view_top_bottom_padding_on_actionbar=0x7f060039;
    public static final int color_view_top_padding=0x7f06003a;
    public static final int color_view_width=0x7f06003b;
    public static final int color_view_width_in_popup=0x7f06003c;
    public static final int colorchooser_button_font_size=0x7f06003d;
    public static final int colorchooser_button_gap=0x7f06003e;
    public static final int colorchooser_button_height=0x7f06003f;
    public static final int colorchooser_button_padding=0x7f060040;
    public static final int colorchooser_button_width=0x7f060041;
    public static final int colorchooser_color_container_gap=0x7f060042;
    public static final int colorchooser_color_item_border=0x7f060043;
    public static final int colorchooser_color_item_height=0x7f060044;
    public static final int colorchooser_color_item_width=0x7f060045;
    public static final int colorchooser_color_palette_height=0x7f060046;
    public static final int colorchooser_color_palette_width=0x7f060047;
    public static final int colorchooser_color_preview_height=0x7f060048;
    public static final int colorchooser_color_preview_outline_corner=0x7f060049;
    public static final int colorchooser_color_preview_width=0x7f06004a;
    public static final int colorchooser_control_height_gap=0x7f06004b;
    public static final int colorchooser_recent_color_border_width=0x7f06004c;
    public static final int colorchooser_recent_color_icon_size=0x7f06004d;
    public static final int colorchooser_recent_color_item_gap=0x7f06004e;
    public static final int colorchooser_recent_color_item_gap_horizontal=0x7f06004f;
    public static final int colorchooser_recent_color_item_gap_vertical=0x7f060050;
    public static final int colorchooser_recent_color_item_height=0x7f060051;
    public static final int colorchooser_recent_color_item_width=0x7f060052;
    public static final int colorchooser_seekbar_icon_size=0x7f060053;
    public static final int colorchooser_seekbar_width=0x7f060054;
    public static final int colorchooser_slidebar_item_gap=0x7f060055;
    public static final int colorchooser_toolbar_gap_horizontal=0x7f060056;
    /**
     * The contextmenu_*, contextmenubar_* and contextmenubutton_* names here are in ASCII order,
     * since '_' sorts before letters. Their values follow that order without a break, from
     * 0x7f060057 to 0x7f060069 across nineteen lines.
     */
    public static final int contextmenu_arrow_half_width_pixel=0x7f060057;
    public static final int contextmenu_arrow_height_pixel=0x7f060058;
    public static final int contextmenu_height=0x7f060059;
    public static final int contextmenu_horizontal_padding=0x7f06005a;
    public static final int contextmenu_vertical_padding=0x7f06005b;
    public static final int contextmenubar_between_dist=0x7f06005c;
    public static final int contextmenubar_bottom_height=0x7f06005d;
    public static final int contextmenubar_bottom_outmargin=0x7f06005e;
    public static final int contextmenubar_height=0x7f06005f;
    public static final int contextmenubar_icon_size=0x7f060060;
    public static final int contextmenubar_move_button_margin=0x7f060061;
    public static final int contextmenubar_scroll_bottom_margin=0x7f060062;
    public static final int contextmenubar_scroll_margin=0x7f060063;
    public static final int contextmenubar_shadow_distance=0x7f060064;
    public static final int contextmenubar_size=0x7f060065;
    public static final int contextmenubar_top_height=0x7f060066;
    public static final int contextmenubar_top_line_height=0x7f060067;
    public static final int contextmenubar_width=0x7f060068;
    public static final int contextmenubutton_minimum_width=0x7f060069;
    /**
     * 0x7f060069 above to 0x7f06006e here skips four values. Code that reads each field by name is
     * unaffected by such holes.
     */
    public static final int depth_arrow_size=0x7f06006e;
    public static final int dictionary_height=0x7f06006f;
    public static final int dictionary_width=0x7f060070;
    public static final int exit_banner_button_drawable_padding=0x7f060071;
    public static final int exit_banner_button_width=0x7f060072;
    public static final int exit_banner_control_height=0x7f060073;
    public static final int exit_banner_height=0x7f060074;
    /**
     * The numbered margintop1 to margintop4 fields are four independent constants with the
     * consecutive values 0x7f060075 to 0x7f060078. The digit is only part of each name, and no
     * array or index in this class maps onto them.
     */
    public static final int exit_banner_margintop1=0x7f060075;
    public static final int exit_banner_margintop2=0x7f060076;
    public static final int exit_banner_margintop3=0x7f060077;
    public static final int exit_banner_margintop4=0x7f060078;
    public static final int exit_banner_middle_frame_height=0x7f060079;
    public static final int exit_banner_textsize1=0x7f06007a;
    public static final int exit_banner_textsize2=0x7f06007b;
    public static final int exit_banner_width=0x7f06007c;
    
    /**
     * 0x7f06007d continues directly from exit_banner_width's 0x7f06007c despite the blank line
     * above. The next line then jumps to 0x7f06008a.
     */
    public static final int extended_viewer_contextmenu_action_size=0x7f06007d;
    public static final int fs_findview_bottom_margin=0x7f06008a;
    public static final int fs_findview_btn_height=0x7f06008b;
    public static final int fs_findview_btn_width=0x7f06008c;
    public static final int fs_findview_checkbox_padding=0x7f06008d;
    public static final int fs_findview_closebutton_margin=0x7f06008e;
    public static final int fs_findview_closebutton_padding=0x7f06008f;
    public static final int fs_findview_closebutton_size=0x7f060090;
    /**
     * Has no initializer, so this is a blank final. Java requires it to be assigned exactly once
     * by the end of the static initializer, which happens below with 0x7f060091, the value between
     * its neighbours 0x7f060090 and 0x7f060092. Because it is not a compile-time constant, other
     * classes read it at run time, which triggers initialization of this class on first access,
     * and they cannot use it as a switch case label.
     */
    public static final int fs_findview_divider_height;
    public static final int fs_findview_edittext_horizontal_margin=0x7f060092;
    public static final int fs_findview_edittext_icon_left_margin=0x7f060093;
    public static final int fs_findview_edittext_icon_right_margin=0x7f060094;
    public static final int fs_findview_edittext_left_margin=0x7f060095;
    /**
     * Same pattern: left blank here and set to 0x7f060096 in the static block, between 0x7f060095
     * above and 0x7f060097 below. Deleting that assignment would be a compile error, not a silent
     * zero.
     */
    public static final int fs_findview_height;
    public static final int fs_findview_horizontal_margin=0x7f060097;
    public static final int fs_findview_item_height=0x7f060098;
    public static final int fs_findview_item_margin=0x7f060099;
    public static final int fs_findview_left_margin=0x7f06009a;
    public static final int fs_findview_left_right_btn_left_margin=0x7f06009b;
    public static final int fs_findview_left_right_btn_width=0x7f06009c;
    public static final int fs_findview_message_layout_height=0x7f06009d;
    public static final int fs_findview_popup_height=0x7f06009e;
    public static final int fs_findview_popup_location_margin=0x7f06009f;
    public static final int fs_findview_popup_padding=0x7f0600a0;
    public static final int fs_findview_popup_radius=0x7f0600a1;
    public static final int fs_findview_popup_row_height=0x7f0600a2;
    public static final int fs_findview_prev_next_btn_width=0x7f0600a3;
    public static final int fs_findview_prev_next_left_margin=0x7f0600a4;
    public static final int fs_findview_replace_left_margin=0x7f0600a5;
    public static final int fs_findview_right_margin=0x7f0600a6;
    public static final int fs_findview_separator_height=0x7f0600a7;
    public static final int fs_findview_separator_width=0x7f0600a8;
    public static final int fs_findview_top_margin=0x7f0600a9;
    /**
     * Also a blank final, set to 0x7f0600aa below, directly after 0x7f0600a9 on the line above.
     * The next field then jumps to 0x7f0600be.
     */
    public static final int fs_findview_vertical_margin;
    public static final int item_auto_shape_size=0x7f0600be;
    public static final int item_format_toolbar_icon_height=0x7f0600bf;
    public static final int item_format_toolbar_icon_width=0x7f0600c0;
    public static final int item_format_toolbar_spinner_icon_height=0x7f0600c1;
    public static final int item_format_toolbar_spinner_icon_width=0x7f0600c2;
    public static final int item_height=0x7f0600c3;
    public static final int item_horizontal_padding=0x7f0600c4;
    public static final int item_icon_height=0x7f0600c5;
    public static final int item_icon_width=0x7f0600c6;
    public static final int item_image_group_icon_height=0x7f0600c7;
    public static final int item_image_group_icon_width=0x7f0600c8;
    public static final int item_image_icon_height=0x7f0600c9;
    public static final int item_image_icon_width=0x7f0600ca;
    public static final int item_spinner_icon_height=0x7f0600cb;
    public static final int item_spinner_icon_width=0x7f0600cc;
    public static final int item_vertical_padding=0x7f0600cd;
    public static final int keyboard_button_height=0x7f0600ce;
    public static final int keyboard_button_width=0x7f0600cf;
    public static final int kpopup_max_height=0x7f0600d0;
    public static final int kpopup_max_width=0x7f0600d1;
    /**
     * Three single-value gaps occur close together here: 0x7f0600d1 to 0x7f0600d3, 0x7f0600d4 to
     * 0x7f0600d6 on the next lines, and 0x7f0600d7 to 0x7f0600d9 after that.
     */
    public static final int object_control_handler_size=0x7f0600d3;
    public static final int object_control_handler_size_padding=0x7f0600d4;
    public static final int palette_height=0x7f0600d6;
    public static final int palette_width=0x7f0600d7;
    public static final int popupwindow_arrowsize=0x7f0600d9;
    public static final int previewer_arc=0x7f0600da;
    public static final int previewer_center_padding=0x7f0600db;
    public static final int previewer_height=0x7f0600dc;
    public static final int previewer_padding_bottom=0x7f0600dd;
    public static final int previewer_padding_left=0x7f0600de;
    public static final int previewer_padding_right=0x7f0600df;
    public static final int previewer_padding_top=0x7f0600e0;
    public static final int previewer_width=0x7f0600e1;
    /**
     * scribble_pad_* and scribblepad_colorview_height differ by one underscore and hold different
     * values, 0x7f0600e3 here against 0x7f0600e9. Any lookup must use the exact spelling.
     */
    public static final int scribble_pad_custom_icon_bottom_padding=0x7f0600e3;
    public static final int scribble_pad_custom_icon_horizontal_padding=0x7f0600e4;
    public static final int scribble_pad_custom_icon_top_padding=0x7f0600e5;
    public static final int scribble_pad_item_right_margin=0x7f0600e6;
    public static final int scribble_pad_left_edge_margin=0x7f0600e7;
    public static final int scribble_pad_right_edge_margin=0x7f0600e8;
    public static final int scribblepad_colorview_height=0x7f0600e9;
    public static final int scroll_delta=0x7f0600ea;
    public static final int scroll_edge=0x7f0600eb;
    public static final int scroll_speed=0x7f0600ec;
    public static final int seekbar_thumb_size=0x7f0600ed;
    /**
     * 0x7f0600ef follows 0x7f0600ed, so 0x7f0600ee between them is not held by any field here.
     */
    public static final int selected_color_item_width=0x7f0600ef;
    /**
     * Starts a run of blank finals that the static block assigns 0x7f0600f0 through 0x7f0600f8, in
     * the same order as they are declared. Each name therefore keeps the slot its position
     * implies, and the run stays in rising order together with the inline fields around it.
     */
    public static final int show_comment_btn_border_width;
    public static final int show_comment_btn_corner_radius;
    public static final int show_comment_btn_folded_corner_size;
    public static final int show_comment_btn_padding;
    public static final int show_comment_btn_selection_width;
    public static final int show_comment_btn_text_size;
    public static final int show_comment_content_bg_border_width;
    public static final int show_comment_content_bg_corner_radius;
    public static final int show_comment_content_padding;
    /**
     * The only field in the show_comment_* run with an inline value. 0x7f0600f9 sits between
     * show_comment_content_padding (0x7f0600f8) and show_comment_content_width (0x7f0600fa), both
     * set in the static block. Unlike them it is a compile-time constant, so classes compiled
     * against it hold their own copy of the number.
     */
    public static final int show_comment_content_text_size=0x7f0600f9;
    public static final int show_comment_content_width;
    public static final int show_comment_space;
    public static final int show_edit_text_visibility_adjustment;
    /**
     * Assigned 0x7f0600ff below, which skips 0x7f0600fd and 0x7f0600fe after
     * show_edit_text_visibility_adjustment's 0x7f0600fc. The next line continues at 0x7f060100.
     */
    public static final int show_slide_show_toolbar_height;
    /**
     * From here the inline values run 0x7f060100 to 0x7f06010c with no gap across thirteen fields.
     */
    public static final int show_slide_show_toolbar_icon_dvider_height=0x7f060100;
    public static final int show_slide_show_toolbar_icon_dvider_margin_left=0x7f060101;
    public static final int show_slide_show_toolbar_icon_margin_left=0x7f060102;
    public static final int show_slide_show_toolbar_icon_size=0x7f060103;
    public static final int show_slide_show_toolbar_line_margin_top=0x7f060104;
    public static final int show_slide_show_toolbar_pen_icon_size_margin_bottom=0x7f060105;
    public static final int show_slide_show_toolbar_preview_icon_size_height=0x7f060106;
    public static final int show_slide_show_toolbar_preview_icon_size_margin_bottom=0x7f060107;
    public static final int show_slide_show_toolbar_preview_icon_size_margin_left=0x7f060108;
    public static final int show_slide_show_toolbar_preview_icon_size_margin_top=0x7f060109;
    public static final int show_slide_show_toolbar_preview_icon_size_width=0x7f06010a;
    public static final int show_slide_show_toolbar_side_margin_left=0x7f06010b;
    public static final int show_slide_show_toolbar_side_margin_top=0x7f06010c;
    /**
     * Blank final given 0x7f06010d, the value directly after the unbroken inline run above, and
     * followed by 0x7f06010e on the next line.
     */
    public static final int show_slide_show_toolbar_top_margin;
    public static final int show_slides_handler_button_height_new=0x7f06010e;
    public static final int show_slides_handler_button_margin_bottom=0x7f06010f;
    public static final int show_slides_handler_button_width_new=0x7f060110;
    /**
     * Blank final set to 0x7f060111, between 0x7f060110 above and 0x7f060112 below.
     */
    public static final int show_slides_indicator_margin_top;
    public static final int show_slides_note_btn_margin_bottom=0x7f060112;
    public static final int show_slides_note_btn_margin_right=0x7f060113;
    public static final int show_slides_preview_layout_height_port=0x7f060114;
    public static final int show_slides_preview_layout_width=0x7f060115;
    public static final int show_slides_preview_quick_btn_divider_height=0x7f060116;
    public static final int show_slides_preview_quick_btn_divider_height_port=0x7f060117;
    public static final int show_slides_preview_quick_btn_divider_margin_land=0x7f060118;
    public static final int show_slides_preview_quick_btn_divider_width=0x7f060119;
    public static final int show_slides_preview_quick_btn_divider_width_port=0x7f06011a;
    public static final int show_slides_preview_quick_button_layout_height=0x7f06011b;
    public static final int show_slides_preview_quick_button_layout_height_port=0x7f06011c;
    public static final int show_slides_preview_quick_button_layout_width_port=0x7f06011d;
    public static final int show_slides_preview_quick_button_margin_bottom=0x7f06011e;
    public static final int show_slides_preview_quick_button_margin_left=0x7f06011f;
    public static final int show_slides_preview_quick_button_margin_top=0x7f060120;
    public static final int show_slides_preview_quick_button_margin_top_port=0x7f060121;
    /**
     * Set to 0x7f060122 in the static block, after 0x7f060121 above. The next field jumps to
     * 0x7f060125, so 0x7f060123 and 0x7f060124 belong to no field here.
     */
    public static final int show_slides_preview_text_size;
    /**
     * The splash_banner_* fields use the eleven consecutive values 0x7f060125 to 0x7f06012f, and
     * the numbered margintop and textsize names are independent constants like the exit_banner
     * ones above.
     */
    public static final int splash_banner_checkbox_left_padding=0x7f060125;
    public static final int splash_banner_margintop1=0x7f060126;
    public static final int splash_banner_margintop2=0x7f060127;
    public static final int splash_banner_margintop3=0x7f060128;
    public static final int splash_banner_margintop4=0x7f060129;
    public static final int splash_banner_margintop5=0x7f06012a;
    public static final int splash_banner_margintop6=0x7f06012b;
    public static final int splash_banner_textsize1=0x7f06012c;
    public static final int splash_banner_textsize2=0x7f06012d;
    public static final int splash_banner_textsize3=0x7f06012e;
    public static final int splash_banner_textsize4=0x7f06012f;
    /**
     * The spopup_* group spans fifty consecutive lines holding every value from 0x7f060130 to
     * 0x7f060161. Inserting a name inside it that keeps the rising order would leave no free value
     * between neighbours.
     */
    public static final int spopup_actionbar_fold_button_height=0x7f060130;
    public static final int spopup_actionbar_fold_button_width=0x7f060131;
    public static final int spopup_actionbar_height=0x7f060132;
    public static final int spopup_actionbar_icon_height=0x7f060133;
    public static final int spopup_actionbar_icon_width=0x7f060134;
    public static final int spopup_actionbar_side_padding=0x7f060135;
    public static final int spopup_color_item_height=0x7f060136;
    public static final int spopup_color_item_side_padding=0x7f060137;
    public static final int spopup_color_item_top_bottom_padding=0x7f060138;
    public static final int spopup_color_item_width=0x7f060139;
    public static final int spopup_color_view_arc=0x7f06013a;
    public static final int spopup_color_view_padding=0x7f06013b;
    public static final int spopup_color_view_stroke=0x7f06013c;
    public static final int spopup_content_view_bottom_padding=0x7f06013d;
    public static final int spopup_content_view_item_padding=0x7f06013e;
    public static final int spopup_content_view_left_padding=0x7f06013f;
    public static final int spopup_content_view_right_padding=0x7f060140;
    public static final int spopup_content_view_top_padding=0x7f060141;
    public static final int spopup_drop_list_item_width=0x7f060142;
    public static final int spopup_drop_popup_arrow_height=0x7f060143;
    public static final int spopup_drop_popup_arrow_width_half=0x7f060144;
    public static final int spopup_drop_popup_background_arc=0x7f060145;
    public static final int spopup_drop_popup_border_width=0x7f060146;
    public static final int spopup_drop_popup_height=0x7f060147;
    public static final int spopup_drop_popup_width=0x7f060148;
    public static final int spopup_fixed_image_drop_list_item_width=0x7f060149;
    public static final int spopup_fixed_text_drop_list_item_width=0x7f06014a;
    public static final int spopup_icon_view_padding=0x7f06014b;
    public static final int spopup_image_view_image_height=0x7f06014c;
    public static final int spopup_image_view_image_width=0x7f06014d;
    public static final int spopup_indicator_padding=0x7f06014e;
    public static final int spopup_item_padding=0x7f06014f;
    public static final int spopup_outline_corner=0x7f060150;
    public static final int spopup_outline_view_icon_height=0x7f060151;
    public static final int spopup_outline_view_icon_width=0x7f060152;
    public static final int spopup_outline_width=0x7f060153;
    public static final int spopup_selected_tab_name_text_size=0x7f060154;
    public static final int spopup_seperate_padding=0x7f060155;
    public static final int spopup_tab_button_height=0x7f060156;
    public static final int spopup_tab_button_minimum_width=0x7f060157;
    public static final int spopup_tab_name_container_height=0x7f060158;
    public static final int spopup_tab_name_container_minimum_height=0x7f060159;
    public static final int spopup_tab_name_item_container_side_padding=0x7f06015a;
    public static final int spopup_tab_name_seperate_width=0x7f06015b;
    public static final int spopup_tab_name_side_padding=0x7f06015c;
    public static final int spopup_tab_name_top_padding=0x7f06015d;
    public static final int spopup_tab_view_button_padding=0x7f06015e;
    public static final int spopup_tab_view_top_padding=0x7f06015f;
    public static final int spopup_tab_view_top_padding_notab=0x7f060160;
    public static final int spopup_unselected_tab_name_text_size=0x7f060161;
    /**
     * 0x7f060162 here is followed by 0x7f060167 on the next line, which skips four values.
     */
    public static final int testedit_dialog_button_size=0x7f060162;
    public static final int textencodingdialog_scroll_height=0x7f060167;
    public static final int tfcontextmenu_fade_edge_length=0x7f060168;
    public static final int tfcontextmenu_maximum_width=0x7f060169;
    public static final int tficoncontextmenu_icon_size=0x7f06016a;
    public static final int tficoncontextmenu_icon_vertical_margin=0x7f06016b;
    public static final int tficoncontextmenu_seperator_height=0x7f06016c;
    public static final int tficoncontextmenu_text_bottom_margin=0x7f06016d;
    public static final int tficoncontextmenu_text_height=0x7f06016e;
    public static final int tficoncontextmenu_text_horizontal_margin=0x7f06016f;
    public static final int tficoncontextmenu_text_width=0x7f060170;
    public static final int thumbPaddingFactor=0x7f060171;
    public static final int thumbnail_view_thumbnail_width=0x7f060172;
    /**
     * The tts_* pair ends the class with 0x7f060173 and 0x7f060174, the largest value held by any
     * field here.
     */
    public static final int tts_button_height=0x7f060173;
    public static final int tts_button_width=0x7f060174;

    // Assigned here rather than inline so these are not compile-time constants
    static {
        // Runs once, when the class is initialized, for example on the first read of any of these
        // blank finals, and before that read returns. Each of the nineteen assignments sets one
        // blank final declared above. The assignments may come in any order because none of them
        // reads another field.
        fs_findview_divider_height=0x7f060091;
        fs_findview_height=0x7f060096;
        fs_findview_vertical_margin=0x7f0600aa;
        show_comment_btn_border_width=0x7f0600f0;
        show_comment_btn_corner_radius=0x7f0600f1;
        show_comment_btn_folded_corner_size=0x7f0600f2;
        show_comment_btn_padding=0x7f0600f3;
        show_comment_btn_selection_width=0x7f0600f4;
        show_comment_btn_text_size=0x7f0600f5;
        show_comment_content_bg_border_width=0x7f0600f6;
        show_comment_content_bg_corner_radius=0x7f0600f7;
        show_comment_content_padding=0x7f0600f8;
        // Goes straight from 0x7f0600f8 on the line above to 0x7f0600fa because 0x7f0600f9 is the
        // inline value of show_comment_content_text_size.
        show_comment_content_width=0x7f0600fa;
        show_comment_space=0x7f0600fb;
        show_edit_text_visibility_adjustment=0x7f0600fc;
        // 0x7f0600ff here and 0x7f06010d on the next line are far apart because the inline
        // show_slide_show_toolbar fields declared between them take 0x7f060100 to 0x7f06010c.
        show_slide_show_toolbar_height=0x7f0600ff;
        show_slide_show_toolbar_top_margin=0x7f06010d;
        show_slides_indicator_margin_top=0x7f060111;
        // The last assignment. If the block ended with any declared blank final left unassigned,
        // the class would not compile, so each new blank final needs a matching line here.
        show_slides_preview_text_size=0x7f060122;
    }
}
