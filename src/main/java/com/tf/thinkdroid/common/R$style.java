/*
 * Maps style and theme resource names to their integer ids, which code hands to Context.setTheme,
 * a Dialog constructor or a ContextThemeWrapper to choose how a screen looks. A theme set through
 * setTheme must be applied before the activity inflates its views, or those views keep the earlier
 * theme. Android writes each dot of an XML style name as an underscore here, so
 * DefaultActionBar_TitleTextStyle is the style named DefaultActionBar.TitleTextStyle.
 */
package com.tf.thinkdroid.common;

public final class R$style {
	public static final int DarkTranslucentTheme = 2131623937;
	public static final int DefaultActionBar = 2131623938;
	public static final int DefaultActionBar_TitleTextStyle = 2131623939;
	/**
	 * The dotted form matters: a style named A.B takes A as its parent unless its XML names a
	 * parent, so DefaultActionBar_Translucent otherwise inherits every attribute of
	 * DefaultActionBar.
	 */
	public static final int DefaultActionBar_Translucent = 2131623940;
	public static final int DefaultActionMode = 2131623941;
	public static final int DefaultActionMode_Text = 2131623942;
	public static final int FadeAnimation = 2131623943;
	public static final int FileFilterInfoIconStyle = 2131623944;
	public static final int FinderView = 2131623945;
	public static final int InstallFontDialog = 2131623946;
	public static final int ManagerBaseTheme = 2131623947;
	public static final int ManagerBlueTheme = 2131623948;
	public static final int ManagerBlueTheme_FileFilterInfoIconStyle = 2131623949;
	public static final int ManagerBlueTheme_Home = 2131623950;
	public static final int ManagerBlueTheme_Transparent = 2131623951;
	/**
	 * This id (2131623952) and fileFilterMenuStyle_all further down (2131624009) are separate
	 * resources, so code that picks one by name gets only that style's attributes, not the
	 * other's.
	 */
	public static final int ManagerBlueTheme_fileFilterMenuStyle_all = 2131623952;
	public static final int ManagerBlueTheme_fileFilterMenuStyle_calc = 2131623953;
	public static final int ManagerBlueTheme_fileFilterMenuStyle_hwp = 2131623954;
	public static final int ManagerBlueTheme_fileFilterMenuStyle_pdf = 2131623955;
	public static final int ManagerBlueTheme_fileFilterMenuStyle_show = 2131623956;
	public static final int ManagerBlueTheme_fileFilterMenuStyle_write = 2131623957;
	public static final int ManagerBlueTheme_homeMenuTextStyle = 2131623958;
	public static final int ManagerBlueTheme_homeMenuTextStyle_for_layer_small = 2131623959;
	public static final int ManagerDefaultTheme = 2131623960;
	public static final int ManagerDefaultTheme_Dialog = 2131623961;
	public static final int ManagerDefaultTheme_Dialog_NoActionBar = 2131623962;
	public static final int ManagerDefaultTheme_Dialog_NoActionBar_Transparent = 2131623963;
	public static final int ManagerDefaultTheme_Home = 2131623964;
	public static final int ManagerDefaultTheme_Transparent = 2131623965;
	public static final int MorePopupAnimation = 2131623972;
	/**
	 * Any of these ids can go to setTheme or to a view's defStyleRes argument; which use fits
	 * depends on the attributes the style's XML sets, not on anything in this class.
	 */
	public static final int TFDefaultTheme = 2131623973;
	public static final int TFDefaultTheme_ActionModeButton = 2131623974;
	public static final int TFDefaultTheme_AlertDialog = 2131623975;
	public static final int TFDefaultTheme_ButtonStyle = 2131623976;
	public static final int TFDefaultTheme_Dialog = 2131623977;
	public static final int TFDefaultTheme_DropDownListView = 2131623978;
	public static final int TFDefaultTheme_Editor = 2131623979;
	public static final int TFDefaultTheme_ListViewStyle = 2131623980;
	public static final int TFDefaultTheme_NoActionBar = 2131623981;
	public static final int TFDefaultTheme_NoBackground = 2131623982;
	public static final int TFDefaultTheme_NoDisplay = 2131623984;
	public static final int TFDefaultTheme_OverFlow = 2131623985;
	public static final int TFDefaultTheme_Overlay = 2131623986;
	public static final int TFDefaultTheme_Viewer = 2131623989;
	public static final int TFDefaultTheme_Viewer_NoOverlay = 2131623990;
	public static final int TFDefaultTheme_borderlessButtonStyle = 2131623991;
	/**
	 * Dotted names can nest: TextAppearance.Small.Link.Bold.Secondary would, without an explicit
	 * parent, inherit from TextAppearance.Small.Link.Bold, which in turn inherits from
	 * TextAppearance.Small.Link.
	 */
	public static final int TextAppearance_Small_Link = 2131623993;
	public static final int TextAppearance_Small_Link_Bold = 2131623994;
	public static final int TextAppearance_Small_Link_Bold_Secondary = 2131623995;
	public static final int ViewerActionBar = 2131624002;
	public static final int ViewerActionBar_PopupMenuTextStyle = 2131624003;
	public static final int ViewerActionBar_TitleTextStyle = 2131624004;
	public static final int ViewerActionBar_Translucent = 2131624005;
	/**
	 * Names that begin in lower case follow the same rules; the case only has to match the XML
	 * name exactly.
	 */
	public static final int actionBarTitleTextStyle = 2131624006;
	public static final int bottomMenuStyle = 2131624008;
	public static final int fileFilterMenuStyle_all = 2131624009;
	public static final int fileFilterMenuStyle_calc = 2131624010;
	public static final int fileFilterMenuStyle_hwp = 2131624011;
	public static final int fileFilterMenuStyle_pdf = 2131624012;
	public static final int fileFilterMenuStyle_show = 2131624013;
	public static final int fileFilterMenuStyle_write = 2131624014;
	public static final int homeMenuTextStyle = 2131624015;
	public static final int homeMenuTextStyle_for_layer_small = 2131624016;
	public static final int mainFrameStyle = 2131624017;
	public static final int managerActionBarStyle = 2131624018;
	public static final int managerHomeActionBarStyle = 2131624019;
	public static final int managerOverflowButtonStyle = 2131624020;
}
