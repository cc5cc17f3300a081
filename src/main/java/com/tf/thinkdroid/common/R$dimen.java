/*
 * Maps dimension names to int identifiers and does nothing else. The class has no instance state
 * and no methods apart from an empty constructor, so code only ever reads its fields. Some fields
 * get their value where they are declared. These are compile-time constants, and the compiler
 * copies them into every class that reads them. The other fields are blank finals that the static
 * initializer fills, so reading one of them first loads this class and runs that block. Across
 * both groups every value is distinct, and the values rise strictly in declaration order, which is
 * the ASCII order of the field names.
 */
package com.tf.thinkdroid.common;

/**
 * The class is final and all its fields are static, so it cannot be subclassed and works only as a
 * holder of named values. The dollar sign is a legal character in a top-level class name, and
 * callers must use the name exactly as written.
 */
public final class R$dimen {
    /**
     * This is a blank final: the static block sets its value to 2131099648, the lowest in the
     * class. It is therefore not a constant expression. It cannot serve as a switch case label,
     * and its value is read at run time instead of being copied into callers.
     */
    public static final int actionbar_height;
    /**
     * This field has its value in the declaration, as does every field with an initializer on its
     * own line, so the compiler copies the number into any class that reads it. A changed value
     * here reaches only code that is recompiled afterwards.
     */
    public static final int actionbar_icon_size = 2131099649;
    public static final int actionbar_item_height = 2131099650;
    public static final int actionbar_item_icon_height = 2131099651;
    public static final int actionbar_item_icon_width = 2131099652;
    public static final int actionbar_item_width = 2131099653;
    public static final int actionbar_landscape_item_right_margin = 2131099654;
    public static final int actionbar_left_edge_margin = 2131099655;
    public static final int actionbar_portrait_item_right_margin = 2131099656;
    public static final int actionbar_right_edge_margin = 2131099657;
    public static final int actionbar_title_image_left_margin = 2131099658;
    public static final int actionbar_title_image_right_margin = 2131099659;
    public static final int actionbar_toggle_button_width = 2131099660;
    /**
     * The sequence skips 2131099661, going from actionbar_toggle_button_width (2131099660) to
     * app_defaultsize_h (2131099662). Gaps like this appear throughout, so no value can be found
     * by adding one to its neighbour's.
     */
    public static final int app_defaultsize_h = 2131099662;
    public static final int app_defaultsize_w = 2131099663;
    public static final int app_minimumsize_h = 2131099664;
    public static final int app_minimumsize_w = 2131099665;
    /**
     * The multiwindow fields take 2131099666 to 2131099669, with each h field just below its w
     * partner. That order follows from sorting the names, not from any pairing in the code.
     */
    public static final int app_multiwindow_defaultsize_h = 2131099666;
    public static final int app_multiwindow_defaultsize_w = 2131099667;
    public static final int app_multiwindow_minimumsize_h = 2131099668;
    public static final int app_multiwindow_minimumsize_w = 2131099669;
    public static final int button_minWidth = 2131099675;
    public static final int caption_arrow_size = 2131099692;
    /**
     * This field is a blank final, yet its value of 2131099693 falls between caption_arrow_size
     * (2131099692) and captionbar_width (2131099694). Inline and static-block fields are
     * interleaved in one rising sequence, not kept in separate ranges.
     */
    public static final int captionbar_height;
    public static final int captionbar_width = 2131099694;
    /**
     * The color_chooser_ and colorchooser_ fields are different fields with different values. For
     * example, color_chooser_button_height is 2131099696 while colorchooser_button_height is
     * 2131099711, so neither is an alias of the other. The two families sort apart because the
     * underscore comes before the letter c in ASCII.
     */
    public static final int color_chooser_button_height = 2131099696;
    public static final int color_chooser_button_width = 2131099697;
    public static final int color_chooser_item_gap = 2131099698;
    public static final int color_chooser_item_size = 2131099699;
    public static final int color_view_bottom_padding = 2131099700;
    public static final int color_view_height = 2131099701;
    public static final int color_view_height_in_popup = 2131099702;
    public static final int color_view_side_padding = 2131099703;
    public static final int color_view_side_padding_on_actionbar = 2131099704;
    public static final int color_view_top_bottom_padding_on_actionbar = 2131099705;
    public static final int color_view_top_padding = 2131099706;
    public static final int color_view_width = 2131099707;
    public static final int color_view_width_in_popup = 2131099708;
    public static final int colorchooser_button_font_size = 2131099709;
    public static final int colorchooser_button_gap = 2131099710;
    public static final int colorchooser_button_height = 2131099711;
    public static final int colorchooser_button_padding = 2131099712;
    public static final int colorchooser_button_width = 2131099713;
    public static final int colorchooser_color_container_gap = 2131099714;
    public static final int colorchooser_color_item_border = 2131099715;
    public static final int colorchooser_color_item_height = 2131099716;
    public static final int colorchooser_color_item_width = 2131099717;
    public static final int colorchooser_color_palette_height = 2131099718;
    public static final int colorchooser_color_palette_width = 2131099719;
    public static final int colorchooser_color_preview_height = 2131099720;
    public static final int colorchooser_color_preview_outline_corner = 2131099721;
    public static final int colorchooser_color_preview_width = 2131099722;
    public static final int colorchooser_control_height_gap = 2131099723;
    public static final int colorchooser_recent_color_border_width = 2131099724;
    public static final int colorchooser_recent_color_icon_size = 2131099725;
    public static final int colorchooser_recent_color_item_gap = 2131099726;
    public static final int colorchooser_recent_color_item_gap_horizontal = 2131099727;
    public static final int colorchooser_recent_color_item_gap_vertical = 2131099728;
    public static final int colorchooser_recent_color_item_height = 2131099729;
    public static final int colorchooser_recent_color_item_width = 2131099730;
    public static final int colorchooser_seekbar_icon_size = 2131099731;
    public static final int colorchooser_seekbar_width = 2131099732;
    public static final int colorchooser_slidebar_item_gap = 2131099733;
    public static final int colorchooser_toolbar_gap_horizontal = 2131099734;
    /**
     * The arrow and padding fields in this family are blank finals set in the static block, while
     * contextmenu_height gets its value inline. Even so, 2131099735 through 2131099739 stay in
     * order across both styles.
     */
    public static final int contextmenu_arrow_half_width_pixel;
    public static final int contextmenu_arrow_height_pixel;
    public static final int contextmenu_height = 2131099737;
    public static final int contextmenu_horizontal_padding;
    public static final int contextmenu_vertical_padding;
    public static final int contextmenubar_between_dist = 2131099740;
    public static final int contextmenubar_bottom_height = 2131099741;
    public static final int contextmenubar_bottom_outmargin = 2131099742;
    public static final int contextmenubar_height = 2131099743;
    public static final int contextmenubar_icon_size = 2131099744;
    public static final int contextmenubar_move_button_margin = 2131099745;
    public static final int contextmenubar_scroll_bottom_margin = 2131099746;
    public static final int contextmenubar_scroll_margin = 2131099747;
    public static final int contextmenubar_shadow_distance = 2131099748;
    public static final int contextmenubar_size = 2131099749;
    public static final int contextmenubar_top_height = 2131099750;
    public static final int contextmenubar_top_line_height = 2131099751;
    public static final int contextmenubar_width = 2131099752;
    /**
     * This field sorts just after contextmenubar_width (2131099752), so the static block gives it
     * 2131099753. Because it has no value in its declaration, it cannot appear as a case label.
     */
    public static final int contextmenubutton_minimum_width;
    public static final int depth_arrow_size = 2131099758;
    public static final int dictionary_height;
    public static final int dictionary_width;
    public static final int exit_banner_button_drawable_padding = 2131099761;
    public static final int exit_banner_button_width = 2131099762;
    public static final int exit_banner_control_height = 2131099763;
    public static final int exit_banner_height;
    public static final int exit_banner_margintop1 = 2131099765;
    public static final int exit_banner_margintop2 = 2131099766;
    public static final int exit_banner_margintop3 = 2131099767;
    public static final int exit_banner_margintop4 = 2131099768;
    public static final int exit_banner_middle_frame_height = 2131099769;
    public static final int exit_banner_textsize1 = 2131099770;
    public static final int exit_banner_textsize2 = 2131099771;
    public static final int exit_banner_width;
    public static final int extended_viewer_contextmenu_action_size = 2131099773;
    /**
     * The fs_findview fields fill the unbroken run from 2131099786 to 2131099818. Most of them are
     * set in the static block and a few are set inline, and a value such as
     * fs_findview_bottom_margin's 2131099786 is matched by position rather than by style.
     */
    public static final int fs_findview_bottom_margin = 2131099786;
    public static final int fs_findview_btn_height;
    public static final int fs_findview_btn_width;
    public static final int fs_findview_checkbox_padding = 2131099789;
    public static final int fs_findview_closebutton_margin;
    public static final int fs_findview_closebutton_padding;
    public static final int fs_findview_closebutton_size;
    public static final int fs_findview_divider_height;
    public static final int fs_findview_edittext_horizontal_margin;
    public static final int fs_findview_edittext_icon_left_margin = 2131099795;
    public static final int fs_findview_edittext_icon_right_margin = 2131099796;
    public static final int fs_findview_edittext_left_margin;
    public static final int fs_findview_height;
    public static final int fs_findview_horizontal_margin;
    public static final int fs_findview_item_height;
    public static final int fs_findview_item_margin;
    public static final int fs_findview_left_margin;
    public static final int fs_findview_left_right_btn_left_margin = 2131099803;
    public static final int fs_findview_left_right_btn_width = 2131099804;
    public static final int fs_findview_message_layout_height = 2131099805;
    public static final int fs_findview_popup_height;
    public static final int fs_findview_popup_location_margin;
    public static final int fs_findview_popup_padding;
    public static final int fs_findview_popup_radius = 2131099809;
    public static final int fs_findview_popup_row_height = 2131099810;
    public static final int fs_findview_prev_next_btn_width = 2131099811;
    public static final int fs_findview_prev_next_left_margin;
    public static final int fs_findview_replace_left_margin;
    public static final int fs_findview_right_margin;
    public static final int fs_findview_separator_height;
    public static final int fs_findview_separator_width;
    public static final int fs_findview_top_margin = 2131099817;
    public static final int fs_findview_vertical_margin;
    /**
     * The values jump from fs_findview_vertical_margin (2131099818) to item_auto_shape_size
     * (2131099838), skipping nineteen integers that no field here uses.
     */
    public static final int item_auto_shape_size = 2131099838;
    public static final int item_format_toolbar_icon_height = 2131099839;
    public static final int item_format_toolbar_icon_width = 2131099840;
    public static final int item_format_toolbar_spinner_icon_height = 2131099841;
    public static final int item_format_toolbar_spinner_icon_width = 2131099842;
    public static final int item_height = 2131099843;
    public static final int item_horizontal_padding = 2131099844;
    public static final int item_icon_height = 2131099845;
    public static final int item_icon_width = 2131099846;
    public static final int item_image_group_icon_height = 2131099847;
    public static final int item_image_group_icon_width = 2131099848;
    public static final int item_image_icon_height = 2131099849;
    public static final int item_image_icon_width = 2131099850;
    public static final int item_spinner_icon_height = 2131099851;
    public static final int item_spinner_icon_width = 2131099852;
    /**
     * This is the only item_ field left blank; the static block assigns it 2131099853, one above
     * item_spinner_icon_width. A switch over the item_ values could not include it as a case.
     */
    public static final int item_vertical_padding;
    public static final int keyboard_button_height = 2131099854;
    public static final int keyboard_button_width = 2131099855;
    /**
     * Both kpopup_ limits are blank finals holding 2131099856 and 2131099857. The next field,
     * object_control_handler_size, has 2131099859, so 2131099858 is unused.
     */
    public static final int kpopup_max_height;
    public static final int kpopup_max_width;
    public static final int object_control_handler_size = 2131099859;
    public static final int object_control_handler_size_padding = 2131099860;
    public static final int palette_height = 2131099862;
    public static final int palette_width = 2131099863;
    public static final int popupwindow_arrowsize = 2131099865;
    public static final int previewer_arc = 2131099866;
    public static final int previewer_center_padding = 2131099867;
    public static final int previewer_height = 2131099868;
    public static final int previewer_padding_bottom = 2131099869;
    public static final int previewer_padding_left = 2131099870;
    public static final int previewer_padding_right = 2131099871;
    public static final int previewer_padding_top = 2131099872;
    public static final int previewer_width = 2131099873;
    public static final int scribble_pad_custom_icon_bottom_padding = 2131099875;
    public static final int scribble_pad_custom_icon_horizontal_padding = 2131099876;
    public static final int scribble_pad_custom_icon_top_padding = 2131099877;
    public static final int scribble_pad_item_right_margin = 2131099878;
    public static final int scribble_pad_left_edge_margin = 2131099879;
    public static final int scribble_pad_right_edge_margin = 2131099880;
    public static final int scribblepad_colorview_height = 2131099881;
    /**
     * scroll_delta is a compile-time constant (2131099882). scroll_edge and scroll_speed, which
     * follow it, are assigned in the static block (2131099883 and 2131099884). Code that treats
     * the three alike must therefore read them as ordinary static fields.
     */
    public static final int scroll_delta = 2131099882;
    public static final int scroll_edge;
    public static final int scroll_speed;
    public static final int seekbar_thumb_size = 2131099885;
    public static final int selected_color_item_width = 2131099887;
    /**
     * This holds the largest gap in the class: selected_color_item_width is 2131099887 and the
     * splash_banner_ fields start at 2131099941.
     */
    public static final int splash_banner_checkbox_left_padding = 2131099941;
    public static final int splash_banner_margintop1 = 2131099942;
    public static final int splash_banner_margintop2 = 2131099943;
    public static final int splash_banner_margintop3 = 2131099944;
    public static final int splash_banner_margintop4 = 2131099945;
    public static final int splash_banner_margintop5 = 2131099946;
    public static final int splash_banner_margintop6 = 2131099947;
    public static final int splash_banner_textsize1 = 2131099948;
    public static final int splash_banner_textsize2 = 2131099949;
    public static final int splash_banner_textsize3 = 2131099950;
    public static final int splash_banner_textsize4 = 2131099951;
    /**
     * The spopup_ fields run from 2131099952 to 2131100001. Blank finals such as
     * spopup_actionbar_height (2131099954) sit inside the run at the positions their names give
     * them.
     */
    public static final int spopup_actionbar_fold_button_height = 2131099952;
    public static final int spopup_actionbar_fold_button_width = 2131099953;
    public static final int spopup_actionbar_height;
    public static final int spopup_actionbar_icon_height = 2131099955;
    public static final int spopup_actionbar_icon_width = 2131099956;
    public static final int spopup_actionbar_side_padding = 2131099957;
    public static final int spopup_color_item_height = 2131099958;
    public static final int spopup_color_item_side_padding = 2131099959;
    public static final int spopup_color_item_top_bottom_padding = 2131099960;
    public static final int spopup_color_item_width = 2131099961;
    public static final int spopup_color_view_arc = 2131099962;
    public static final int spopup_color_view_padding = 2131099963;
    public static final int spopup_color_view_stroke = 2131099964;
    public static final int spopup_content_view_bottom_padding = 2131099965;
    public static final int spopup_content_view_item_padding = 2131099966;
    public static final int spopup_content_view_left_padding = 2131099967;
    public static final int spopup_content_view_right_padding = 2131099968;
    public static final int spopup_content_view_top_padding = 2131099969;
    public static final int spopup_drop_list_item_width = 2131099970;
    public static final int spopup_drop_popup_arrow_height = 2131099971;
    public static final int spopup_drop_popup_arrow_width_half = 2131099972;
    public static final int spopup_drop_popup_background_arc = 2131099973;
    public static final int spopup_drop_popup_border_width = 2131099974;
    public static final int spopup_drop_popup_height = 2131099975;
    public static final int spopup_drop_popup_width = 2131099976;
    public static final int spopup_fixed_image_drop_list_item_width = 2131099977;
    public static final int spopup_fixed_text_drop_list_item_width = 2131099978;
    public static final int spopup_icon_view_padding = 2131099979;
    public static final int spopup_image_view_image_height = 2131099980;
    public static final int spopup_image_view_image_width = 2131099981;
    public static final int spopup_indicator_padding;
    public static final int spopup_item_padding = 2131099983;
    public static final int spopup_outline_corner = 2131099984;
    public static final int spopup_outline_view_icon_height = 2131099985;
    public static final int spopup_outline_view_icon_width = 2131099986;
    public static final int spopup_outline_width = 2131099987;
    /**
     * The selected-tab text size is a blank final (2131099988), while the unselected one further
     * down is inline (2131100001). The two sizes therefore behave differently at compile time even
     * though their names pair up.
     */
    public static final int spopup_selected_tab_name_text_size;
    public static final int spopup_seperate_padding = 2131099989;
    public static final int spopup_tab_button_height;
    public static final int spopup_tab_button_minimum_width = 2131099991;
    public static final int spopup_tab_name_container_height;
    public static final int spopup_tab_name_container_minimum_height;
    public static final int spopup_tab_name_item_container_side_padding = 2131099994;
    public static final int spopup_tab_name_seperate_width = 2131099995;
    public static final int spopup_tab_name_side_padding = 2131099996;
    public static final int spopup_tab_name_top_padding = 2131099997;
    public static final int spopup_tab_view_button_padding;
    public static final int spopup_tab_view_top_padding;
    public static final int spopup_tab_view_top_padding_notab;
    public static final int spopup_unselected_tab_name_text_size = 2131100001;
    public static final int testedit_dialog_button_size = 2131100002;
    /**
     * After testedit_dialog_button_size (2131100002), the next value is 2131100007, so 2131100003
     * to 2131100006 have no field. The tfcontextmenu_ and tficoncontextmenu_ fields that follow
     * are all blank finals set in the static block.
     */
    public static final int textencodingdialog_scroll_height;
    public static final int tfcontextmenu_fade_edge_length;
    public static final int tfcontextmenu_maximum_width;
    public static final int tficoncontextmenu_icon_size;
    public static final int tficoncontextmenu_icon_vertical_margin;
    public static final int tficoncontextmenu_seperator_height;
    public static final int tficoncontextmenu_text_bottom_margin;
    public static final int tficoncontextmenu_text_height;
    public static final int tficoncontextmenu_text_horizontal_margin;
    public static final int tficoncontextmenu_text_width;
    /**
     * This name sorts before thumbnail_view_thumbnail_width because the uppercase P (ASCII 80)
     * comes before the lowercase n (ASCII 110). That is why its value of 2131100017 is one less
     * than that field's 2131100018.
     */
    public static final int thumbPaddingFactor = 2131100017;
    public static final int thumbnail_view_thumbnail_width;
    /**
     * The tts_ pair holds the highest values in the class, 2131100019 and 2131100020.
     */
    public static final int tts_button_height = 2131100019;
    public static final int tts_button_width = 2131100020;

    static {
        // The assignments follow the same name order as the declarations. The first one gives
        // actionbar_height 2131099648, which the declared fields then continue from 2131099649.
        actionbar_height = 2131099648;
        captionbar_height = 2131099693;
        contextmenu_arrow_half_width_pixel = 2131099735;
        contextmenu_arrow_height_pixel = 2131099736;
        contextmenu_horizontal_padding = 2131099738;
        contextmenu_vertical_padding = 2131099739;
        contextmenubutton_minimum_width = 2131099753;
        dictionary_height = 2131099759;
        dictionary_width = 2131099760;
        exit_banner_height = 2131099764;
        exit_banner_width = 2131099772;
        fs_findview_btn_height = 2131099787;
        fs_findview_btn_width = 2131099788;
        fs_findview_closebutton_margin = 2131099790;
        fs_findview_closebutton_padding = 2131099791;
        fs_findview_closebutton_size = 2131099792;
        fs_findview_divider_height = 2131099793;
        fs_findview_edittext_horizontal_margin = 2131099794;
        fs_findview_edittext_left_margin = 2131099797;
        fs_findview_height = 2131099798;
        fs_findview_horizontal_margin = 2131099799;
        fs_findview_item_height = 2131099800;
        fs_findview_item_margin = 2131099801;
        fs_findview_left_margin = 2131099802;
        fs_findview_popup_height = 2131099806;
        fs_findview_popup_location_margin = 2131099807;
        fs_findview_popup_padding = 2131099808;
        fs_findview_prev_next_left_margin = 2131099812;
        fs_findview_replace_left_margin = 2131099813;
        fs_findview_right_margin = 2131099814;
        fs_findview_separator_height = 2131099815;
        fs_findview_separator_width = 2131099816;
        fs_findview_vertical_margin = 2131099818;
        item_vertical_padding = 2131099853;
        kpopup_max_height = 2131099856;
        kpopup_max_width = 2131099857;
        // The two scroll_ fields are assigned next to each other, which fixes the order of the
        // three scroll_ values as 2131099882, 2131099883 and 2131099884.
        scroll_edge = 2131099883;
        scroll_speed = 2131099884;
        spopup_actionbar_height = 2131099954;
        spopup_indicator_padding = 2131099982;
        spopup_selected_tab_name_text_size = 2131099988;
        spopup_tab_button_height = 2131099990;
        spopup_tab_name_container_height = 2131099992;
        spopup_tab_name_container_minimum_height = 2131099993;
        spopup_tab_view_button_padding = 2131099998;
        spopup_tab_view_top_padding = 2131099999;
        spopup_tab_view_top_padding_notab = 2131100000;
        textencodingdialog_scroll_height = 2131100007;
        tfcontextmenu_fade_edge_length = 2131100008;
        tfcontextmenu_maximum_width = 2131100009;
        tficoncontextmenu_icon_size = 2131100010;
        tficoncontextmenu_icon_vertical_margin = 2131100011;
        tficoncontextmenu_seperator_height = 2131100012;
        tficoncontextmenu_text_bottom_margin = 2131100013;
        tficoncontextmenu_text_height = 2131100014;
        tficoncontextmenu_text_horizontal_margin = 2131100015;
        tficoncontextmenu_text_width = 2131100016;
        // This is the last assignment in the block. It gives thumbnail_view_thumbnail_width
        // 2131100018, between thumbPaddingFactor and the tts_ fields.
        thumbnail_view_thumbnail_width = 2131100018;
    }

    /**
     * Every field is static, so an instance carries no state, and constructing one does nothing
     * beyond allocating the object.
     */
    public R$dimen() {
    }
}
