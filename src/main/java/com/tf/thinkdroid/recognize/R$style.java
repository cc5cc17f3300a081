/*
 * Holds the integer ids of the app's style resources in the form Android generates for an R class:
 * each style name appears with its dots turned into underscores, and code passes these ids
 * wherever a style or theme is taken by id, such as setTheme or obtainStyledAttributes. The fields
 * are compile-time constants, so javac copies their values into every class that reads them, and a
 * changed value only reaches those classes once they are recompiled.
 */
package com.tf.thinkdroid.recognize;

/**
 * Final and made only of static constants, so it serves as a namespace and is read without
 * creating an instance.
 */
public final class R$style {
  public static final int DarkTranslucentTheme=0x7f0f0001;
  public static final int DefaultActionBar=0x7f0f0002;
  public static final int DefaultActionBar_TitleTextStyle=0x7f0f0003;
  public static final int DefaultActionBar_Translucent=0x7f0f0004;
  public static final int DefaultActionMode=0x7f0f0005;
  public static final int DefaultActionMode_Text=0x7f0f0006;
  public static final int FadeAnimation=0x7f0f0007;
  public static final int FileFilterInfoIconStyle=0x7f0f0008;
  public static final int FinderView=0x7f0f0009;
  public static final int InstallFontDialog=0x7f0f000a;
  /**
   * The Manager themes come in Base, Blue and Default families; Blue and Default each have Home
   * and Transparent variants, and only Default has dialog variants, nested by name as Dialog,
   * Dialog_NoActionBar and Dialog_NoActionBar_Transparent.
   */
  public static final int ManagerBaseTheme=0x7f0f000b;
  public static final int ManagerBlueTheme=0x7f0f000c;
  public static final int ManagerBlueTheme_FileFilterInfoIconStyle=0x7f0f000d;
  public static final int ManagerBlueTheme_Home=0x7f0f000e;
  public static final int ManagerBlueTheme_Transparent=0x7f0f000f;
  /**
   * These six Blue-theme menu styles pair by suffix with the unprefixed fileFilterMenuStyle ids
   * further down, with the same six suffixes in the same order.
   */
  public static final int ManagerBlueTheme_fileFilterMenuStyle_all=0x7f0f0010;
  public static final int ManagerBlueTheme_fileFilterMenuStyle_calc=0x7f0f0011;
  public static final int ManagerBlueTheme_fileFilterMenuStyle_hwp=0x7f0f0012;
  public static final int ManagerBlueTheme_fileFilterMenuStyle_pdf=0x7f0f0013;
  public static final int ManagerBlueTheme_fileFilterMenuStyle_show=0x7f0f0014;
  public static final int ManagerBlueTheme_fileFilterMenuStyle_write=0x7f0f0015;
  public static final int ManagerBlueTheme_homeMenuTextStyle=0x7f0f0016;
  public static final int ManagerBlueTheme_homeMenuTextStyle_for_layer_small=0x7f0f0017;
  public static final int ManagerDefaultTheme=0x7f0f0018;
  public static final int ManagerDefaultTheme_Dialog=0x7f0f0019;
  public static final int ManagerDefaultTheme_Dialog_NoActionBar=0x7f0f001a;
  public static final int ManagerDefaultTheme_Dialog_NoActionBar_Transparent=0x7f0f001b;
  public static final int ManagerDefaultTheme_Home=0x7f0f001c;
  public static final int ManagerDefaultTheme_Transparent=0x7f0f001d;
  public static final int MorePopupAnimation=0x7f0f0024;
  /**
   * The TFDefaultTheme entries are the base theme followed by styles nested under it by name, such
   * as its dialog, editor and viewer styles; TFDefaultTheme_Viewer_NoOverlay sits one level
   * deeper, under the viewer style.
   */
  public static final int TFDefaultTheme=0x7f0f0025;
  public static final int TFDefaultTheme_ActionModeButton=0x7f0f0026;
  public static final int TFDefaultTheme_AlertDialog=0x7f0f0027;
  public static final int TFDefaultTheme_ButtonStyle=0x7f0f0028;
  public static final int TFDefaultTheme_Dialog=0x7f0f0029;
  public static final int TFDefaultTheme_DropDownListView=0x7f0f002a;
  public static final int TFDefaultTheme_Editor=0x7f0f002b;
  public static final int TFDefaultTheme_ListViewStyle=0x7f0f002c;
  public static final int TFDefaultTheme_NoActionBar=0x7f0f002d;
  public static final int TFDefaultTheme_NoBackground=0x7f0f002e;
  public static final int TFDefaultTheme_NoDisplay=0x7f0f0030;
  public static final int TFDefaultTheme_OverFlow=0x7f0f0031;
  public static final int TFDefaultTheme_Overlay=0x7f0f0032;
  public static final int TFDefaultTheme_Viewer=0x7f0f0035;
  public static final int TFDefaultTheme_Viewer_NoOverlay=0x7f0f0036;
  public static final int TFDefaultTheme_borderlessButtonStyle=0x7f0f0037;
  public static final int TextAppearance_Small_Link=0x7f0f0039;
  public static final int TextAppearance_Small_Link_Bold=0x7f0f003a;
  public static final int TextAppearance_Small_Link_Bold_Secondary=0x7f0f003b;
  public static final int ViewerActionBar=0x7f0f0042;
  public static final int ViewerActionBar_PopupMenuTextStyle=0x7f0f0043;
  public static final int ViewerActionBar_TitleTextStyle=0x7f0f0044;
  public static final int ViewerActionBar_Translucent=0x7f0f0045;
  /**
   * From here on the names start with a lower-case letter, and they sort after the entries above
   * in both name and id.
   */
  public static final int actionBarTitleTextStyle=0x7f0f0046;
  public static final int bottomMenuStyle=0x7f0f0048;
  public static final int fileFilterMenuStyle_all=0x7f0f0049;
  public static final int fileFilterMenuStyle_calc=0x7f0f004a;
  public static final int fileFilterMenuStyle_hwp=0x7f0f004b;
  public static final int fileFilterMenuStyle_pdf=0x7f0f004c;
  public static final int fileFilterMenuStyle_show=0x7f0f004d;
  public static final int fileFilterMenuStyle_write=0x7f0f004e;
  public static final int homeMenuTextStyle=0x7f0f004f;
  public static final int homeMenuTextStyle_for_layer_small=0x7f0f0050;
  public static final int mainFrameStyle=0x7f0f0051;
  public static final int managerActionBarStyle=0x7f0f0052;
  public static final int managerHomeActionBarStyle=0x7f0f0053;
  public static final int managerOverflowButtonStyle=0x7f0f0054;
}
