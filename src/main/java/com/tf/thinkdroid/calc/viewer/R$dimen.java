/*
 * Holds named int constants that other code reads as identifiers for layout sizes, one field per
 * size, with no methods and no instance state. Most fields get a literal in their declaration, so
 * they are compile-time constants that the Java compiler copies into every class that references
 * them; changing such a value takes effect only after those classes are recompiled. The other
 * fields are blank finals assigned in the static initializer at the end. Reading one of those goes
 * through this class at run time and first triggers its one-time static initialization.
 */
package com.tf.thinkdroid.calc.viewer;

/**
 * Marked final so it cannot be subclassed. With no declared constructor, Java supplies a public
 * no-argument one, but an instance carries nothing because every member is static.
 */
public final class R$dimen {
    /**
     * Its value, 2131099860, is one above object_control_handler_size, which the static
     * initializer sets to 2131099859. The two sizes sit next to each other in the numbering even
     * though they are declared far apart.
     */
    public static final int object_control_handler_size_padding = 2131099860;
    /**
     * Because it is initialized with a literal, it is a constant variable: a reference such as
     * R$dimen.actionbar_toggle_button_width elsewhere compiles to 2131099660 and does not load
     * this class.
     */
    public static final int actionbar_toggle_button_width = 2131099660;
    public static final int actionbar_icon_size = 2131099649;
    public static final int actionbar_landscape_item_right_margin = 2131099654;
    public static final int actionbar_portrait_item_right_margin = 2131099656;
    /**
     * The actionbar values fill 2131099648 to 2131099660, but their numeric order does not follow
     * the declaration order. For example, actionbar_height is 2131099648, actionbar_icon_size is
     * 2131099649 and actionbar_item_height, declared much later, is 2131099650. Moving
     * declarations around changes no value, while renumbering one can collide with a neighbour.
     */
    public static final int actionbar_height = 2131099648;
    public static final int actionbar_item_width = 2131099653;
    public static final int actionbar_left_edge_margin = 2131099655;
    public static final int actionbar_right_edge_margin = 2131099657;
    public static final int actionbar_title_image_left_margin = 2131099658;
    public static final int actionbar_title_image_right_margin = 2131099659;
    /**
     * With no initializer this is a blank final, so Java requires exactly one assignment to it in
     * the static block below. It is not a compile-time constant: users read the field at run time,
     * and it cannot serve as a switch case label, unlike the fields initialized in place.
     */
    public static final int calc_vpadding;
    public static final int calc_tab_overlap_width;
    public static final int calc_tab_font_select_height;
    public static final int calc_lpadding_select;
    public static final int calc_tab_top_padding;
    public static final int calc_rpadding_other;
    /**
     * Unlike object_control_handler_size_padding, this field is left blank and is set to
     * 2131099859 in the static block. Callers of the padding therefore get an inlined literal,
     * while callers of this field read it from the class.
     */
    public static final int object_control_handler_size;
    public static final int calc_tab_font_height;
    public static final int calc_data_bar_border;
    public static final int arrow_button_max_size;
    public static final int calc_tab_load_icon_right_margin;
    public static final int calc_lpadding_other;
    public static final int calc_data_bar_inset;
    public static final int calc_tab_first_hpadding;
    public static final int calc_rpadding_select;
    /**
     * Set to 2131099683 in the static block. calc_tab_new_fixedWidth is declared with the literal
     * 2131099688, which falls inside the otherwise blank-final calc_ run from 2131099676 to
     * 2131099691.
     */
    public static final int calc_tab_fixedWidth;
    public static final int calc_tab_height;
    /**
     * The color_view values fill 2131099700 to 2131099708 in name order, from bottom_padding up to
     * width_in_popup. color_view_height is 2131099701 and this in-popup variant is 2131099702, so
     * passing the wrong one of the pair still compiles and picks the other size.
     */
    public static final int color_view_height_in_popup = 2131099702;
    public static final int spopup_color_view_padding = 2131099963;
    public static final int spopup_color_view_stroke = 2131099964;
    public static final int tts_button_width = 2131100020;
    public static final int textencodingdialog_scroll_height = 2131100007;
    public static final int colorchooser_color_item_width = 2131099717;
    public static final int colorchooser_recent_color_item_gap = 2131099726;
    public static final int button_minWidth = 2131099675;
    public static final int tficoncontextmenu_icon_size = 2131100010;
    public static final int dictionary_height = 2131099759;
    public static final int spopup_tab_button_minimum_width = 2131099991;
    public static final int selected_color_item_width = 2131099887;
    public static final int color_view_width = 2131099707;
    /**
     * exit_banner_margintop1 through margintop4 are consecutive, 2131099765 to 2131099768, in the
     * order of their digits. middle_frame_height is 2131099769, and textsize1 and textsize2 follow
     * at 2131099770 and 2131099771.
     */
    public static final int exit_banner_textsize2 = 2131099771;
    public static final int exit_banner_margintop3 = 2131099767;
    public static final int exit_banner_margintop4 = 2131099768;
    public static final int exit_banner_margintop1 = 2131099765;
    public static final int exit_banner_margintop2 = 2131099766;
    public static final int tfcontextmenu_fade_edge_length = 2131100008;
    public static final int spopup_tab_name_container_height = 2131099992;
    public static final int spopup_tab_view_top_padding = 2131099999;
    public static final int spopup_tab_view_button_padding = 2131099998;
    public static final int spopup_tab_name_side_padding = 2131099996;
    public static final int scribble_pad_custom_icon_bottom_padding = 2131099875;
    public static final int spopup_indicator_padding = 2131099982;
    public static final int exit_banner_textsize1 = 2131099770;
    public static final int spopup_tab_name_item_container_side_padding = 2131099994;
    public static final int spopup_tab_button_height = 2131099990;
    public static final int spopup_tab_view_top_padding_notab = 2131100000;
    /**
     * color_chooser_button_width (2131099697) and colorchooser_button_width (2131099713, declared
     * further down) differ only by an underscore but hold different values. A slip between the two
     * names selects another size with no compile error; the same holds for the matching _height
     * pair.
     */
    public static final int color_chooser_button_width = 2131099697;
    public static final int tficoncontextmenu_icon_vertical_margin = 2131100011;
    public static final int color_chooser_button_height = 2131099696;
    public static final int fs_findview_edittext_horizontal_margin = 2131099794;
    public static final int contextmenubar_height = 2131099743;
    public static final int spopup_color_item_top_bottom_padding = 2131099960;
    public static final int color_chooser_item_size = 2131099699;
    public static final int scribblepad_colorview_height = 2131099881;
    public static final int colorchooser_color_preview_height = 2131099720;
    public static final int color_chooser_item_gap = 2131099698;
    public static final int colorchooser_color_preview_width = 2131099722;
    public static final int colorchooser_color_item_height = 2131099716;
    /**
     * The spopup_actionbar values run from fold_button_height at 2131099952 to side_padding at
     * 2131099957. This icon_height, 2131099955, and spopup_actionbar_icon_width, 2131099956, are
     * adjacent even though their declarations are far apart.
     */
    public static final int spopup_actionbar_icon_height = 2131099955;
    public static final int dictionary_width = 2131099760;
    public static final int caption_arrow_size = 2131099692;
    public static final int captionbar_width = 2131099694;
    public static final int colorchooser_button_font_size = 2131099709;
    public static final int color_view_top_bottom_padding_on_actionbar = 2131099705;
    public static final int contextmenu_arrow_half_width_pixel = 2131099735;
    /**
     * splash_banner_margintop1 through margintop6 take 2131099942 to 2131099947 in digit order,
     * but their declarations are scattered: 1, 3 and 5 sit here, while 2, 4 and 6 come later.
     * splash_banner_textsize1 through textsize4 continue at 2131099948 to 2131099951.
     */
    public static final int splash_banner_margintop1 = 2131099942;
    public static final int spopup_tab_name_top_padding = 2131099997;
    public static final int splash_banner_margintop3 = 2131099944;
    public static final int captionbar_height = 2131099693;
    public static final int splash_banner_margintop5 = 2131099946;
    public static final int contextmenubar_top_height = 2131099750;
    public static final int contextmenubar_between_dist = 2131099740;
    public static final int spopup_image_view_image_height = 2131099980;
    public static final int spopup_seperate_padding = 2131099989;
    public static final int splash_banner_textsize2 = 2131099949;
    public static final int splash_banner_textsize1 = 2131099948;
    public static final int spopup_color_item_height = 2131099958;
    /**
     * The recent-color entries form the run 2131099724 to 2131099730: border_width, icon_size,
     * item_gap, item_gap_horizontal, item_gap_vertical, item_height and this item_width, in that
     * numeric order.
     */
    public static final int colorchooser_recent_color_item_width = 2131099730;
    public static final int spopup_drop_list_item_width = 2131099970;
    public static final int exit_banner_width = 2131099772;
    public static final int spopup_color_item_side_padding = 2131099959;
    public static final int spopup_tab_name_seperate_width = 2131099995;
    public static final int splash_banner_margintop2 = 2131099943;
    public static final int scribble_pad_item_right_margin = 2131099878;
    public static final int splash_banner_margintop4 = 2131099945;
    public static final int palette_width = 2131099863;
    public static final int contextmenubar_scroll_bottom_margin = 2131099746;
    public static final int actionbar_item_icon_height = 2131099651;
    public static final int actionbar_item_icon_width = 2131099652;
    public static final int spopup_color_item_width = 2131099961;
    public static final int spopup_drop_popup_background_arc = 2131099973;
    public static final int kpopup_max_height = 2131099856;
    public static final int spopup_drop_popup_height = 2131099975;
    /**
     * Its camel-case name breaks the underscore pattern around it, but it is an ordinary int
     * constant like the others. Its value, 2131100017, lies between tficoncontextmenu_text_width
     * at 2131100016 and thumbnail_view_thumbnail_width at 2131100018.
     */
    public static final int thumbPaddingFactor = 2131100017;
    public static final int spopup_drop_popup_border_width = 2131099974;
    public static final int contextmenu_horizontal_padding = 2131099738;
    public static final int previewer_padding_top = 2131099872;
    public static final int spopup_icon_view_padding = 2131099979;
    public static final int colorchooser_seekbar_width = 2131099732;
    public static final int spopup_fixed_text_drop_list_item_width = 2131099978;
    /**
     * scroll_delta, scroll_edge and scroll_speed hold 2131099882, 2131099883 and 2131099884. Like
     * every field here they store a large value, not a small amount, so arithmetic on the field
     * itself does not yield a distance or a speed.
     */
    public static final int scroll_delta = 2131099882;
    public static final int color_view_side_padding = 2131099703;
    public static final int fs_findview_height = 2131099798;
    public static final int spopup_unselected_tab_name_text_size = 2131100001;
    public static final int spopup_actionbar_height = 2131099954;
    public static final int previewer_width = 2131099873;
    public static final int spopup_image_view_image_width = 2131099981;
    /**
     * Each app_ height value is one below its width partner. For example,
     * app_multiwindow_defaultsize_h is 2131099666 and app_multiwindow_defaultsize_w is 2131099667.
     * Because both are plain ints, swapping the two in a call compiles and silently uses the other
     * dimension.
     */
    public static final int app_multiwindow_defaultsize_w = 2131099667;
    public static final int spopup_drop_popup_width = 2131099976;
    public static final int app_minimumsize_h = 2131099664;
    public static final int spopup_fixed_image_drop_list_item_width = 2131099977;
    public static final int app_minimumsize_w = 2131099665;
    public static final int tficoncontextmenu_seperator_height = 2131100012;
    public static final int spopup_outline_width = 2131099987;
    public static final int contextmenu_arrow_height_pixel = 2131099736;
    public static final int spopup_tab_name_container_minimum_height = 2131099993;
    public static final int splash_banner_margintop6 = 2131099947;
    public static final int previewer_padding_right = 2131099871;
    public static final int tficoncontextmenu_text_height = 2131100014;
    public static final int previewer_padding_left = 2131099870;
    public static final int previewer_center_padding = 2131099867;
    public static final int previewer_padding_bottom = 2131099869;
    public static final int spopup_drop_popup_arrow_height = 2131099971;
    public static final int contextmenubar_bottom_outmargin = 2131099742;
    public static final int spopup_outline_corner = 2131099984;
    public static final int fs_findview_item_margin = 2131099801;
    public static final int spopup_selected_tab_name_text_size = 2131099988;
    public static final int app_multiwindow_minimumsize_h = 2131099668;
    public static final int tts_button_height = 2131100019;
    public static final int colorchooser_seekbar_icon_size = 2131099731;
    public static final int tficoncontextmenu_text_bottom_margin = 2131100013;
    public static final int color_view_height = 2131099701;
    public static final int app_defaultsize_w = 2131099663;
    public static final int app_defaultsize_h = 2131099662;
    public static final int previewer_arc = 2131099866;
    public static final int fs_findview_bottom_margin = 2131099786;
    public static final int fs_findview_top_margin = 2131099817;
    public static final int spopup_content_view_bottom_padding = 2131099965;
    public static final int spopup_content_view_top_padding = 2131099969;
    public static final int scribble_pad_custom_icon_horizontal_padding = 2131099876;
    public static final int spopup_outline_view_icon_width = 2131099986;
    public static final int spopup_outline_view_icon_height = 2131099985;
    /**
     * keyboard_button_height and keyboard_button_width are 2131099854 and 2131099855.
     * kpopup_max_height and kpopup_max_width follow directly at 2131099856 and 2131099857.
     */
    public static final int keyboard_button_height = 2131099854;
    public static final int exit_banner_middle_frame_height = 2131099769;
    public static final int spopup_item_padding = 2131099983;
    public static final int keyboard_button_width = 2131099855;
    public static final int actionbar_item_height = 2131099650;
    public static final int splash_banner_checkbox_left_padding = 2131099941;
    public static final int palette_height = 2131099862;
    public static final int seekbar_thumb_size = 2131099885;
    public static final int popupwindow_arrowsize = 2131099865;
    public static final int spopup_drop_popup_arrow_width_half = 2131099972;
    public static final int app_multiwindow_defaultsize_h = 2131099666;
    public static final int color_view_bottom_padding = 2131099700;
    public static final int colorchooser_color_preview_outline_corner = 2131099721;
    public static final int scribble_pad_custom_icon_top_padding = 2131099877;
    public static final int scribble_pad_left_edge_margin = 2131099879;
    public static final int tficoncontextmenu_text_horizontal_margin = 2131100015;
    public static final int contextmenubar_bottom_height = 2131099741;
    public static final int scroll_edge = 2131099883;
    public static final int fs_findview_edittext_icon_left_margin = 2131099795;
    public static final int contextmenubar_top_line_height = 2131099751;
    public static final int color_view_side_padding_on_actionbar = 2131099704;
    public static final int fs_findview_checkbox_padding = 2131099789;
    public static final int colorchooser_slidebar_item_gap = 2131099733;
    public static final int color_view_width_in_popup = 2131099708;
    public static final int contextmenubar_move_button_margin = 2131099745;
    public static final int fs_findview_edittext_left_margin = 2131099797;
    public static final int colorchooser_button_height = 2131099711;
    public static final int colorchooser_color_palette_width = 2131099719;
    public static final int app_multiwindow_minimumsize_w = 2131099669;
    public static final int fs_findview_right_margin = 2131099814;
    public static final int colorchooser_recent_color_icon_size = 2131099725;
    public static final int scribble_pad_right_edge_margin = 2131099880;
    public static final int scroll_speed = 2131099884;
    public static final int contextmenubar_size = 2131099749;
    public static final int contextmenubar_icon_size = 2131099744;
    public static final int colorchooser_button_gap = 2131099710;
    public static final int contextmenu_vertical_padding = 2131099739;
    public static final int tficoncontextmenu_text_width = 2131100016;
    public static final int spopup_content_view_item_padding = 2131099966;
    public static final int tfcontextmenu_maximum_width = 2131100009;
    public static final int kpopup_max_width = 2131099857;
    public static final int colorchooser_control_height_gap = 2131099723;
    public static final int contextmenubutton_minimum_width = 2131099753;
    public static final int color_view_top_padding = 2131099706;
    public static final int fs_findview_left_margin = 2131099802;
    public static final int exit_banner_control_height = 2131099763;
    public static final int contextmenubar_scroll_margin = 2131099747;
    public static final int contextmenubar_width = 2131099752;
    public static final int thumbnail_view_thumbnail_width = 2131100018;
    public static final int testedit_dialog_button_size = 2131100002;
    public static final int colorchooser_toolbar_gap_horizontal = 2131099734;
    public static final int splash_banner_textsize3 = 2131099950;
    public static final int spopup_content_view_right_padding = 2131099968;
    public static final int splash_banner_textsize4 = 2131099951;
    public static final int exit_banner_button_width = 2131099762;
    public static final int exit_banner_button_drawable_padding = 2131099761;
    public static final int spopup_actionbar_side_padding = 2131099957;
    public static final int spopup_actionbar_fold_button_height = 2131099952;
    public static final int item_auto_shape_size = 2131099838;
    public static final int contextmenu_height = 2131099737;
    public static final int spopup_actionbar_fold_button_width = 2131099953;
    public static final int colorchooser_recent_color_item_height = 2131099729;
    public static final int spopup_color_view_arc = 2131099962;
    public static final int item_horizontal_padding = 2131099844;
    public static final int fs_findview_edittext_icon_right_margin = 2131099796;
    public static final int colorchooser_color_container_gap = 2131099714;
    public static final int colorchooser_recent_color_item_gap_vertical = 2131099728;
    public static final int extended_viewer_contextmenu_action_size = 2131099773;
    public static final int colorchooser_recent_color_item_gap_horizontal = 2131099727;
    public static final int item_height = 2131099843;
    public static final int contextmenubar_shadow_distance = 2131099748;
    /**
     * The fs_findview values fill 2131099786 to 2131099818 without a gap, numbered in alphabetical
     * order of the name suffix, from bottom_margin at the low end to vertical_margin at the top.
     * Any new number chosen inside that range would duplicate an existing entry.
     */
    public static final int fs_findview_item_height = 2131099800;
    public static final int fs_findview_replace_left_margin = 2131099813;
    public static final int fs_findview_vertical_margin = 2131099818;
    public static final int fs_findview_separator_width = 2131099816;
    public static final int fs_findview_separator_height = 2131099815;
    public static final int fs_findview_prev_next_btn_width = 2131099811;
    public static final int fs_findview_left_right_btn_left_margin = 2131099803;
    public static final int fs_findview_left_right_btn_width = 2131099804;
    public static final int fs_findview_message_layout_height = 2131099805;
    public static final int fs_findview_popup_height = 2131099806;
    public static final int fs_findview_prev_next_left_margin = 2131099812;
    public static final int fs_findview_popup_row_height = 2131099810;
    public static final int fs_findview_popup_radius = 2131099809;
    public static final int fs_findview_divider_height = 2131099793;
    public static final int fs_findview_popup_location_margin = 2131099807;
    public static final int fs_findview_popup_padding = 2131099808;
    public static final int item_vertical_padding = 2131099853;
    public static final int fs_findview_btn_width = 2131099788;
    public static final int fs_findview_btn_height = 2131099787;
    public static final int fs_findview_closebutton_padding = 2131099791;
    public static final int fs_findview_closebutton_margin = 2131099790;
    public static final int fs_findview_closebutton_size = 2131099792;
    public static final int fs_findview_horizontal_margin = 2131099799;
    /**
     * This is the only calc_tab field initialized with a literal, 2131099688. Callers therefore
     * inline it, while every other calc_tab size is read from the class after static
     * initialization.
     */
    public static final int calc_tab_new_fixedWidth = 2131099688;
    public static final int colorchooser_button_padding = 2131099712;
    public static final int colorchooser_button_width = 2131099713;
    public static final int colorchooser_color_item_border = 2131099715;
    /**
     * colorchooser_color_palette_height is 2131099718 and colorchooser_color_palette_width,
     * declared much earlier, is 2131099719. This keeps the same height-before-width numbering seen
     * in the other height and width pairs.
     */
    public static final int colorchooser_color_palette_height = 2131099718;
    public static final int colorchooser_recent_color_border_width = 2131099724;
    public static final int depth_arrow_size = 2131099758;
    public static final int exit_banner_height = 2131099764;
    public static final int item_format_toolbar_icon_height = 2131099839;
    public static final int item_format_toolbar_icon_width = 2131099840;
    public static final int item_format_toolbar_spinner_icon_height = 2131099841;
    public static final int item_format_toolbar_spinner_icon_width = 2131099842;
    public static final int item_icon_height = 2131099845;
    public static final int item_icon_width = 2131099846;
    public static final int item_image_group_icon_height = 2131099847;
    public static final int item_image_group_icon_width = 2131099848;
    public static final int item_image_icon_height = 2131099849;
    public static final int item_image_icon_width = 2131099850;
    public static final int item_spinner_icon_height = 2131099851;
    public static final int item_spinner_icon_width = 2131099852;
    public static final int previewer_height = 2131099868;
    public static final int spopup_actionbar_icon_width = 2131099956;
    public static final int spopup_content_view_left_padding = 2131099967;

    static {
        // Runs once, when the class is first initialized, and assigns each blank final above
        // exactly once; dropping or doubling an assignment is a compile error. Apart from
        // arrow_button_max_size at 2131099670 and object_control_handler_size, the values form the
        // calc_ run 2131099676 to 2131099691 with 2131099688 skipped.
        arrow_button_max_size = 2131099670;
        calc_data_bar_border = 2131099676;
        calc_data_bar_inset = 2131099677;
        calc_lpadding_other = 2131099678;
        calc_lpadding_select = 2131099679;
        calc_rpadding_other = 2131099680;
        calc_rpadding_select = 2131099681;
        calc_tab_first_hpadding = 2131099682;
        calc_tab_fixedWidth = 2131099683;
        calc_tab_font_height = 2131099684;
        calc_tab_font_select_height = 2131099685;
        // calc_tab_height is 2131099686, just after the font heights at 2131099684 and 2131099685.
        // Until this block has run, code inside the class that reads a blank final before its
        // assignment would see 0.
        calc_tab_height = 2131099686;
        calc_tab_load_icon_right_margin = 2131099687;
        calc_tab_overlap_width = 2131099689;
        calc_tab_top_padding = 2131099690;
        // At 2131099691, calc_vpadding is the highest value in the calc_ run, and the block
        // assigns it after the other calc_ fields.
        calc_vpadding = 2131099691;
        // Its value, 2131099859, is one below object_control_handler_size_padding. Together with
        // arrow_button_max_size, it is one of the two blank finals whose value lies outside the
        // calc_ run.
        object_control_handler_size = 2131099859;
    }
}
