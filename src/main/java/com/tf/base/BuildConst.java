/*
 * Holds build-time switches and settings as public static final fields. Most are booleans, with
 * some ints, bytes and strings, and one string array. Nothing here reads or changes them; other
 * code reads them by static access. A field set from a literal or another constant is a
 * compile-time constant, which javac copies into each class that reads it, so a changed value
 * takes effect there only after those classes are recompiled. The fields set to null, and the
 * array, are not such constants and are read from this class at run time.
 */
package com.tf.base;

/**
 * Declares no constructor, so the compiler supplies a public no-argument one; an instance can be
 * created but carries no state, since every field is static.
 */
public class BuildConst {

    public static final String BUILD_NUMBER = "200402(R355984)";

    public static final String BUILD_BRANCH_NAME = "0912";

    public static final String BUILD_LOCK = "";

    public static final boolean APC_BUILD = false;

    /**
     * Holds the four-letter text "null", not a null reference, so a null check on this field is
     * false and equals("null") is true.
     */
    public static final String DEMO_END_DAY = "null";

    public static final boolean LAUNCHER_BUILD = true;

    public static final boolean IS_NOT_ICS_BUILD = true;

    /**
     * Fixed when this class is compiled, as is IS_NOT_ICS_BUILD above, unlike
     * FeatureFlags.isFileProviderRequired, which reads Build.VERSION.SDK_INT on the running
     * device; this value stays the same on every device the build runs on.
     */
    public static final boolean IS_JELLY_BEAN_MR1 = false;

    public static final boolean ENABLE_WMF_RENDERER_NATIVE_FONTS = true;

    public static final boolean ENABLE_WMF_RENDERER_CUSTOM_SKIA = true;

    public static final boolean USE_LIBSKIA_TF = true;

    public static final boolean ENABLE_TFS = false;

    public static final boolean IGNORE_EMULATED_STORAGE_ON_SEARCH = false;

    public static final boolean ENABLE_NIGHT_MODE = false;

    public static final boolean ENABLE_AUTO_OVERWRITE_SAVE_ALWAYS = false;
    /**
     * An int set apart from the enable flag above it; no expression ties them, so it stays 1 even
     * while that flag is false.
     */
    public static final int AUTO_OVERWRITE_SAVE_ALWAYS_DEFAULT = 1;

    public static final boolean ENABLE_AUTO_OVERWRITE_SAVE_ON_IDLETIME = false;
    /**
     * Likewise stays 5 whatever ENABLE_AUTO_OVERWRITE_SAVE_ON_IDLETIME holds; this class gives no
     * unit for it.
     */
    public static final int AUTO_OVERWRITE_SAVE_ON_IDLETIME_DEFAULT = 5;

    public static final boolean ENABLE_SCREEN_SHARE = true;

    public static final boolean USE_NATIVE_PDF = true;

    public static final boolean ENABLE_TEXT_REFLOW = false;

    /**
     * Set true while ENABLE_TEXT_REFLOW is false; no expression ties the two, so turning reflow on
     * keeps this default unless it is edited as well.
     */
    public static final boolean REFLOW_DEFAULT = true;

    public static final boolean SPOPUP_DOCKED_DEFAULT = true;

    public static final boolean IS_NEW_SPOPUP = true;

    public static final boolean FONT_FALLBACK_MOTOYALMARU = false;

    public static final boolean SHOW_ABOUT_DIALOG = false;

    public static final boolean ENABLE_INTRO_DOCUMENT = false;

    public static final boolean ENABLE_TEMPLATE_DOWNLOAD = true;

    public static final boolean ENABLE_HWP = true;
    public static final boolean ENABLE_HELP = false;

    public static final boolean ENABLE_ACTIVATION = false;
    public static final boolean ENABLE_DRM_ACTIVATION = false;
    public static final boolean ENABLE_MODULE_ACTIVATION = false;
    public static final boolean ENABLE_MARKET_LICENSING = false;
    /**
     * The only true switch among the eight from ENABLE_ACTIVATION to ENABLE_ONO_AUTH; the
     * activation and licensing flags around it are all false.
     */
    public static final boolean ENABLE_CACHE_SERVICE = true;
    public static final boolean ENABLE_MANAGER_CLOUD_SERVICE = false;
    public static final boolean ENABLE_BRANONIA_SERVICE = false;
    public static final boolean ENABLE_ONO_AUTH = false;

    public static final boolean ENABLE_FONT_DOWNLOAD = false;

    public static final boolean ENABLE_EDITOR = false;
    public static final boolean IS_SIMPLE_EDITOR = false;
    public static final boolean ENABLE_ONLY_EDITOR_MODE = false;
    /**
     * Copies ENABLE_EDITOR, so it is false now and follows that flag whenever it changes; the
     * initializer is itself a constant expression, so this field stays a compile-time constant and
     * is inlined like the others.
     */
    public static final boolean ENABLE_EDIT_MENU = ENABLE_EDITOR;
    /**
     * Set on its own, not from ENABLE_EDITOR, so it stays true while the editor flag above is
     * false.
     */
    public static final boolean ENABLE_UNDO_REDO = true;
    public static final boolean ENABLE_SELECT_SHEET = false;

    public static final boolean ENABLE_DRAW_COMMENT_INDICATOR = false;

    public static final boolean ENABLE_PRELOAD_SLIDE_ON_FLING_TIME = false;
    public static final boolean ENABLE_SLIDE_FLOW = true;
    public static final boolean ENABLE_SLIDESHOW_ACTION = true;

    /** Engine에서 메모리 활용하여 편집하는 기능 사용 여부 */
    public static final boolean ENABLE_EDIT_ON_LOADING_TIME = true;

    public static final boolean ENABLE_SNAPSHOT_ON_CLOSE = true;

    public static final boolean SAVE_AS_SECONDARY_STORAGE = true;

    public static final boolean ENABLE_HWORD = false;
    public static final boolean ENALBLE_ICONCONTEXTMENU = true;

    public static final boolean IS_EXTENDED_VIEWER = true;

    public static final boolean IS_NEO_WRITE = true;

    public static final boolean ENABLE_HSHOW = true;
    public static final boolean ENABLE_HCELL = true;

    public static final boolean ENABLE_PDF_BOOKMARK = true;

    public static final boolean ENABLE_PDF_RECOVER_STATE = false;

    public static final boolean ENABLE_AUTO_SELECTED_ENCODING = false;
    public static final boolean ENABLE_ENFORCE_SYSTEM_ENCODING = false;

    public static final boolean ENABLE_PDF_ZOOM_ACTION = true;
    public static final boolean ENABLE_PDF_ZOOMTOAST = true;
    public static final boolean ENABLE_PDF_DRAG_AND_DROP = true;

    public static final boolean ENABLE_FREEDRAW_SHAPE_DETECT = true;
    /**
     * The default is false while ENABLE_FREEDRAW_SHAPE_DETECT is true; the two are independent
     * fields.
     */
    public static final boolean FREEDRAW_SHAPE_DETECT_DEFAULT = false;

    public static final boolean ENABLE_IMMERSIVE_MODE = false;
    public static final boolean ENABLE_FULLSCREEN = false;

    public static final boolean ENABLE_FREEZE_PANE = true;

    public static final boolean ENABLE_PDF_FLICKING_PERFORMANCE_OPTION_MENU = false;
    public static final boolean ENABLE_PDF_EDIT = false;
    public static final boolean ENABLE_PDF_EXPORT = false;

    public static final boolean ENABLE_TTS = true;

    /** API level 5 */
    public static final int SDK_VERSION = 5;

    public static final boolean USE_NATIVE_MSOD3D = false;

    public static final boolean SUPPORT_CLOUD_SYNC_SERVICE = false;

    public static final boolean DISABLE_DISK_CACHE = false;

    public static final boolean ENABLE_FILE_PROPERTIES = true;
    public static final boolean ENABLE_PROPERTIES_LASTMODIFIED_ACTION = true;
    public static final boolean ENABLE_PROPERTIES_LOCATION_ACTION = true;

    public static final boolean USE_EXTRACTED_UI_BELOW_FROYO = true;

    public static final boolean ENABLE_UPDATER_AT_STARTUP = false;
    /**
     * Follows ENABLE_UPDATER_AT_STARTUP, so both are false now and flip together; a separate
     * literal here would let them differ.
     */
    public static final boolean ENABLE_UPDATER = ENABLE_UPDATER_AT_STARTUP;

    public static final boolean ENABLE_SESAME_SAVE = false;
    public static final boolean SESAME_SAVE_DEFULT = false;

    public static final boolean ENABLE_BOOK_MARK = false;
    public static final boolean ENABLE_CONTENTS_SELECT = true;

    public static final boolean ENABLE_PARTIAL_LOADING = true;

    public static final boolean ENABLE_ALL_DOCUMENT_LIST = true;
    public static final boolean MODE_SPIDER = false;

    public static final boolean ENABLE_BACKBTN_TOUP_DEFAULT = true;

    public static final boolean ENTER_ACTION_CELL_EDIT_MODE = false;

    /**
     * A byte field accepts the int literal only because it is a constant that fits; a value
     * outside -128 to 127 here or in the fields below would need a cast or fail to compile.
     */
    public static final byte MARKET_TYPE = 1;

    /**
     * The values 1, 2, 5 and 6 across these four fields are all distinct; two fields with the same
     * value would compare equal and could not be told apart by value.
     */
    public static final byte FLAG_LOCAL_HOME_DIR = 1;
    public static final byte FLAG_LOCAL_ROOT_DIR = 2;
    public static final byte FLAG_LAUNCHER_HOME_TAB = 5;
    public static final byte ZOOM_TYPE = 6;

    public static final boolean USE_HOME_DIR_TO_MYDOCUMENTS = true;

    public static final String ROOT_LIST = ""  ;
    
    public static final boolean ENABLE_CHOOSE_FOLDER_SELECTED = true;

    public static final boolean ENABLE_LARGE_HEAP = true;
    
    public static final int PACKAGE_TYPE = 0;
    public static final int VENDOR_CODE = 1;
    
    public static final boolean ENABLE_ADVERTISEMENT = false;
    public static final boolean ENABLE_ABOUT_DISPLAY_TITLE = true;
    public static final boolean ENABLE_ABOUT_OPENSOURCE_LICENSE = true;
    public static final boolean ENABLE_ABOUT_ACTION = true;
    public static final boolean ENABLE_ABOUT_OTHER_SUB_MENUS = true;
    public static final boolean ENABLE_EXTENDED_UPDATE_PARAM = true;

    public static final boolean ENABLE_KITKAT_PRINT = true;
    
    public static final boolean ENABLE_NOTE = true;

    public static final boolean ENABLE_MANAGER_TOOL_TIP = false;

    public static final boolean ENABLE_USE_JAVA_WMF_RENDERER = false;
    
    public static final boolean ENABLE_MEDIA_SUPPORT = true;
    public static final boolean USE_CONTENT_SCHEME_FOR_MEDIA = false;
    public static final boolean ENABLE_CAMERA_SUPPORT = true;   

    public static final boolean ENABLE_ANDROID_BEAM = true;
    
    public static final boolean ENABLE_DEFAULT_TEXT_HANDLER = true;
    
    public static final boolean ENABLE_PACKAGING_HWP_VIEWER = true;
    
    public static final boolean ENABLE_B2B_MARKET_LICENSING = false;
    public static final String B2B_GO_MARKET_PACKAGE_NAME = "";

    public static final String LICENSE_APK_PACKAGE_CALC = "";
    public static final String LICENSE_APK_PACKAGE_SHOW = "";
    public static final String LICENSE_APK_PACKAGE_SUITE = "";
    public static final String LICENSE_APK_PACKAGE_WRITE = "";
    
    public static final boolean ENABLE_MANAGER_TAG = false;
    public static final boolean ENABLE_ALLSHARE_DUAL = false;
    public static final String TFMP_BIND_ACTION = "com.syveza.print.service.domp.lg.PAGEPRINT";

    public static final boolean CONTEXTMENU_ORIENTATION_HORIZONTAL = true;
    
    /**
     * A final array field fixes only the reference, and here that reference is null, so reading
     * its length or elements without a null check throws NullPointerException; being an array, it
     * is never a compile-time constant.
     */
    public static final String[] SERVICE_HANDLER_CLAZZ = null;
        
    public static final String HWID_TYPE = "ADID";
    
    public static final boolean ENABLE_TFONLINE = false;
    public static final boolean ENABLE_1n1_ONLINE = true;

    public static final boolean ENABLE_BIDI = true;
    
    public static final boolean ENABLE_SAVE_ACTION = true;
    public static final boolean ENABLE_SEND_ACTION = true;
    
    public static final boolean ENABLE_SHEET_COPY = false;
    
    public static final boolean ENABLE_EULA = false;
    
    public static final boolean SDK_DEMO_TRIAL = false;

    /**
     * null is not a constant expression, so this field and the null strings below are not inlined
     * into callers and are read from this class at run time; calling a method on any of them as
     * set throws NullPointerException.
     */
    public static final String VOLUME_LICENSE_VENDOR = null;
    public static final String VOLUME_LICENSE_MODEL =null;

    public static final String REAR_GD_IMPL = null;
    public static final String MOTION_PROVIDER_CLASS = null;
    public static final String ANDROID_BEAM_CALLBACK_CLASS = null;
    
    public static final boolean ENABLE_DOCUMENTSESSION_DATA_ON_SANDBOX = true;
    
    public static final boolean ENABLE_STUPID_OUT_OF_STORAGE = false;
  
    public static final String DRM_SERVICE_PROVIDER = "${drmprovider}";
    
    public static final boolean STORAGE_1n1_TYPE = true;
    
    public static final boolean ENABLE_FLAG_SECURE = false;
    
    public static final boolean ENABLE_PREFERENCES = true;
    public static final boolean ENABLE_PREFERENCES_BUILD_NUMBER_ACTION = true;
    
    public static final boolean ENABLE_PREFERENCES_CREATE_BACKUP_COPY_ACTION = false;
    
    /**
     * Also null, so it is read at run time and throws NullPointerException on dereference, as the
     * fields above do.
     */
    public static final String DENY_DEVICE_TYPE = null;
    public static final int SUPPORTED_PRINT_VENDER = 0;
    public static final boolean ENABLE_THUMBNAIL_ON_FILE_LIST = false;
    
    public static final boolean ENABLE_SAMSUNG_POWERCTRL = false;
    public static final int  PDF_VIEW_TYPE = 1;
    
    public static final boolean ENABLE_SEND_WITH_SAVE_ON_EXIT = false;
    
    /**
     * The current value 0 matches none of the four product constants that follow, which run from 1
     * to 4, so an equality test against any of them is false in this build.
     */
    public static final int ONO_CURRENT_PRODUCT_TYPE = 0;
    public static final int ONO_PRODUCT_TYPE_WEBDE = 1;
    public static final int ONO_PRODUCT_TYPE_GMX = 2;
    public static final int ONO_PRODUCT_TYPE_WEBDE_TEST = 3;
    public static final int ONO_PRODUCT_TYPE_GMX_TEST = 4;

}
