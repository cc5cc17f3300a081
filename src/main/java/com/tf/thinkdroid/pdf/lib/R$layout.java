/*
 * Maps layout names to int identifiers, one public static final field per layout. Most fields are
 * set where they are declared and are compile-time constants. The tfp_ fields without an
 * initializer get their values from the static block at the end instead, which makes them plain
 * static finals read when the class is initialized.
 */
package com.tf.thinkdroid.pdf.lib;

public final class R$layout {
    public static final int about_dialog = 2131361792;
    public static final int activation_main = 2131361796;
    public static final int checkbox = 2131361808;
    public static final int choose_folder = 2131361811;
    public static final int choose_folder_list_empty = 2131361812;
    public static final int choose_folder_list_item = 2131361813;
    public static final int contextmenu_scrollview = 2131361816;
    public static final int dialog_4_buttons = 2131361818;
    public static final int dlg_input = 2131361819;
    public static final int enter_text = 2131361822;
    public static final int error_activity = 2131361823;
    public static final int exit_banner_dialog = 2131361825;
    public static final int fileprop_item = 2131361831;
    public static final int fs_popup_checkbox = 2131361832;
    public static final int hyperlink_dialog = 2131361844;
    public static final int one_line_progress = 2131361849;
    public static final int out_of_memory_activity = 2131361850;
    public static final int permission = 2131361852;
    public static final int permission_dialog = 2131361853;
    public static final int permission_eula = 2131361854;
    public static final int print_range_show = 2131361857;
    public static final int progress_dialog = 2131361858;
    public static final int resolve_list_item = 2131361865;
    public static final int save_as_dialog = 2131361867;
    public static final int scribblepad_layout = 2131361874;
    public static final int share_images_options = 2131361880;
    public static final int stat_updater_notification = 2131361901;
    public static final int textedit_dialog = 2131361902;
    /**
     * Blank final: Java requires exactly one assignment to it in the static block below. It is not
     * a constant expression, so it cannot be a switch case label and its value is not copied into
     * the classes that read it.
     */
    public static final int tfp_annot_tools;
    public static final int tfp_bookmark_row;
    public static final int tfp_bookmarks;
    public static final int tfp_comment_row;
    public static final int tfp_comments;
    public static final int tfp_edit_text_box_dialog;
    /**
     * Unlike the tfp_ fields around it, this one has an initializer and is a compile-time
     * constant, so readers get its value inlined.
     */
    public static final int tfp_flating_annot_tools = 2131361909;
    public static final int tfp_font_size;
    public static final int tfp_go_to_page;
    public static final int tfp_list_status;
    public static final int tfp_note_dialog_edit_text;
    public static final int tfp_page_range = 2131361914;
    public static final int tfp_password;
    public static final int tfp_render;
    public static final int tfp_search = 2131361917;
    public static final int tts = 2131361919;
    public static final int two_line_progress = 2131361920;

    static {
        tfp_annot_tools = 2131361903;
        tfp_bookmark_row = 2131361904;
        tfp_bookmarks = 2131361905;
        tfp_comment_row = 2131361906;
        tfp_comments = 2131361907;
        tfp_edit_text_box_dialog = 2131361908;
        tfp_font_size = 2131361910;
        tfp_go_to_page = 2131361911;
        tfp_list_status = 2131361912;
        tfp_note_dialog_edit_text = 2131361913;
        tfp_password = 2131361915;
        tfp_render = 2131361916;
    }
}
