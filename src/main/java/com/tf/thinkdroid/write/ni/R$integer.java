/*
 * Holds ids of integer resources: each field is the id to pass to Resources.getInteger, not the
 * integer itself. For example, write_zoom_default is the id 2131296286, not a zoom value. Three
 * fields are blank finals filled by the static block, and the rest are constant variables.
 */
package com.tf.thinkdroid.write.ni;

public final class R$integer
{
  public static final int actionbar_itemlabel_textsize = 2131296256;
  public static final int actionbar_title_text_align = 2131296257;
  public static final int actionbar_title_text_color = 2131296258;
  public static final int actionbar_title_text_size = 2131296259;
  public static final int actionbar_title_text_style = 2131296260;
  public static final int caption_name_size = 2131296263;
  public static final int caption_text_color = 2131296264;
  public static final int color_chooser_button_text_color = 2131296265;
  public static final int disable_text_color = 2131296266;
  public static final int enable_text_color = 2131296267;
  /**
   * fixed_dpi gets 2131296268 in the static block, between enable_text_color (2131296267) and
   * fs_findview_edit_textsize (2131296269).
   */
  public static final int fixed_dpi;
  public static final int fs_findview_edit_textsize = 2131296269;
  public static final int fs_findview_popup_textsize = 2131296270;
  public static final int item_text_size = 2131296271;
  public static final int kpopup_arrow_color = 2131296272;
  public static final int kpopup_background_color = 2131296273;
  public static final int kpopup_border_color = 2131296274;
  public static final int spopup_seperate_height = 2131296281;
  public static final int spopup_tab_name_seperate_height = 2131296282;
  public static final int spopup_text_item_text_size = 2131296283;
  public static final int standard_color_chooser_col_num = 2131296284;
  public static final int tficocontextmenu_text_size = 2131296285;
  public static final int write_zoom_default = 2131296286;
  /**
   * write_zoom_max (2131296287) and write_zoom_min (2131296288) are assigned in the static block
   * right after write_zoom_default (2131296286), so the three zoom ids are consecutive.
   */
  public static final int write_zoom_max;
  public static final int write_zoom_min;

  static
  {
    fixed_dpi = 2131296268;
    write_zoom_max = 2131296287;
    write_zoom_min = 2131296288;
  }
}
