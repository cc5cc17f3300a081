/*
 * Named integer constants for integer resources, declared as compile-time constants so that their
 * values are copied into referencing classes. Whatever a name suggests, such as a size, a color or
 * an alignment, each field holds a value from one ascending run, 2131296256 to 2131296285.
 */
package com.tf.thinkdroid.recognize;

public final class R$integer {
  public static final int actionbar_itemlabel_textsize = 2131296256;
  public static final int actionbar_title_text_align = 2131296257;
  public static final int actionbar_title_text_color = 2131296258;
  public static final int actionbar_title_text_size = 2131296259;
  public static final int actionbar_title_text_style = 2131296260;
  /**
   * caption_name_size at 2131296263 follows actionbar_title_text_style (2131296260), so this run
   * has gaps too.
   */
  public static final int caption_name_size = 2131296263;
  public static final int caption_text_color = 2131296264;
  public static final int color_chooser_button_text_color = 2131296265;
  public static final int disable_text_color = 2131296266;
  public static final int enable_text_color = 2131296267;
  public static final int fs_findview_edit_textsize = 2131296269;
  public static final int fs_findview_popup_textsize = 2131296270;
  public static final int item_text_size = 2131296271;
  public static final int kpopup_arrow_color = 2131296272;
  public static final int kpopup_background_color = 2131296273;
  public static final int kpopup_border_color = 2131296274;
  /**
   * spopup_seperate_height resumes the run after a gap, at 2131296281.
   */
  public static final int spopup_seperate_height = 2131296281;
  public static final int spopup_tab_name_seperate_height = 2131296282;
  public static final int spopup_text_item_text_size = 2131296283;
  public static final int standard_color_chooser_col_num = 2131296284;
  public static final int tficocontextmenu_text_size = 2131296285;
}
