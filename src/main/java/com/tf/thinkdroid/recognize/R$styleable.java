/*
 * Lists the attribute ids for two custom view styles, together with index constants that give each
 * attribute's position within its array, for reading a TypedArray obtained with one of these
 * arrays.
 */
package com.tf.thinkdroid.recognize;

public final class R$styleable {
  public static final int FinderView_mainBackground=0x00000000;
  public static final int FinderView_nextButtonBackground=0x00000001;
  public static final int FinderView_optionButtonBackground=0x00000002;
  public static final int FinderView_optionPopupBackground=0x00000003;
  public static final int FinderView_optionPopupTextColor=0x00000004;
  public static final int FinderView_prevButtonBackground=0x00000005;
  public static final int FinderView_textViewBackground=0x00000006;
  public static final int FinderView_textViewColor=0x00000007;
  public static final int FinderView_textViewHintColor=0x00000008;
  public static final int FinderView_visibleFindIcon=0x00000009;
  /**
   * Position matters here: FinderView_mainBackground is 0 and reads entry 0x7f03000b, up to
   * FinderView_visibleFindIcon at 9, which reads 0x7f030021, so this array and the ten index
   * constants must change together.
   */
  public static final int[] FinderView={
    0x7f03000b, 0x7f03000d, 0x7f03000f, 0x7f030010,
    0x7f030011, 0x7f030014, 0x7f03001a, 0x7f03001b,
    0x7f03001c, 0x7f030021};
  public static final int common_colorFilteredImageView_common_colorFilterMode=0x00000000;
  public static final int common_colorFilteredImageView_common_pressedColor=0x00000001;
  public static final int common_colorFilteredImageView_common_skipColorFilter=0x00000002;
  public static final int[] common_colorFilteredImageView={
    0x7f030006, 0x7f030007, 0x7f030008};
}
