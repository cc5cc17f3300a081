/*
 * Holds ids of layout resources, the values given to calls such as setContentView or
 * LayoutInflater.inflate. Most fields are constant variables, so the compiler copies their values
 * into the classes that read them. Nine are blank finals assigned once in the static block when
 * the class is initialised. Values increase down the declaration list, with gaps.
 */
package com.tf.thinkdroid.write.ni;

public final class R$layout
{
  public static final int about_dialog = 2131361792;
  public static final int activation_main = 2131361796;
  public static final int checkbox = 2131361808;
  public static final int choose_folder = 2131361811;
  public static final int choose_folder_list_empty = 2131361812;
  public static final int choose_folder_list_item = 2131361813;
  public static final int contextmenu_scrollview = 2131361816;
  /**
   * dialog_4_buttons gets 2131361818 in the static block, between contextmenu_scrollview
   * (2131361816) and dlg_input (2131361819).
   */
  public static final int dialog_4_buttons;
  public static final int dlg_input = 2131361819;
  public static final int enter_text = 2131361822;
  public static final int error_activity = 2131361823;
  public static final int exit_banner_dialog = 2131361825;
  public static final int fileprop_item = 2131361831;
  public static final int fs_popup_checkbox = 2131361832;
  public static final int hyperlink_dialog = 2131361844;
  public static final int one_line_progress = 2131361849;
  public static final int out_of_memory_activity = 2131361850;
  public static final int page_preview_layout;
  public static final int permission = 2131361852;
  public static final int permission_dialog = 2131361853;
  public static final int permission_eula = 2131361854;
  public static final int print_preview_layout;
  public static final int print_range_show = 2131361857;
  public static final int progress_dialog = 2131361858;
  public static final int resolve_list_item = 2131361865;
  public static final int save_as_dialog = 2131361867;
  public static final int scribblepad_layout = 2131361874;
  public static final int share_images_options = 2131361880;
  public static final int stat_updater_notification = 2131361901;
  public static final int textedit_dialog = 2131361902;
  public static final int tts = 2131361919;
  public static final int two_line_progress = 2131361920;
  /**
   * The seven write_* layouts take consecutive ids from 2131361921 to 2131361927. Only
   * write_finder_view (2131361922) is inline; the other six are set in the static block.
   */
  public static final int write_edit_memo_dialog;
  public static final int write_finder_view = 2131361922;
  public static final int write_goto_layout;
  public static final int write_new_memo_dialog;
  public static final int write_simple_list_item;
  public static final int write_view_memo_dialog;
  public static final int write_viewer_layout;

  /**
   * Assigns the nine blank finals above, each exactly once. The order differs from the
   * declarations but has no effect, since no assignment reads another field.
   */
  static
  {
    dialog_4_buttons = 2131361818;
    page_preview_layout = 2131361851;
    print_preview_layout = 2131361856;
    write_viewer_layout = 2131361927;
    write_goto_layout = 2131361923;
    write_new_memo_dialog = 2131361924;
    write_edit_memo_dialog = 2131361921;
    write_view_memo_dialog = 2131361926;
    write_simple_list_item = 2131361925;
  }
}
