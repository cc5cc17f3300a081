package com.tf.thinkdroid.common.util.samsung;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.FullScreener;
import com.tf.thinkdroid.common.util.ClipboardListener;
import com.tf.thinkdroid.common.util.WlanWarningDialogs;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.widget.contextmenu.TFContextMenu;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/**
 * Samsung specific methods.
 */
public class SamsungUtils {
    private static final String TAG = "SamsungUtils";
    private static final boolean DEBUG = true;

    private static final String SAMSUNG_APPS_OFFICE_UPDATER_URI = "samsungapps://ProductDetail/";
    public static final String EDITOR_PACKAGE_NAME = "com.lordedor.office.editor";
    private static final String EDITOR_ACTION = "android.intent.action.EDIT";
    private static final String VIEWER_PACKAGE_NAME = "com.lordedor.office.viewer";
    private static final String SANGSUNG_APPS_PACKAGE_NAME = "com.sec.android.app.samsungapps";

    public static final String MYFILES_EXTRA_FROM_MYFILES = "from-myfiles";
    public static final String MYFILES_EXTRA_ABSOLUTEPATH = "AbsolutePath";

    private static final String HARDWARE_KEYBOARD_MODE = "hardware_keyboard_mode";
    private static final int KEYBOARD_BT = 2;

    public static int SAMSUNG_KEYCODE_CLIPBOARD = 0;
    static {
        try {
            // The field is static, so the argument to getInt is ignored; when the field is absent
            // the code stays 0 and only a key code of 0 would match it.
            Field declaredField = KeyEvent.class.getDeclaredField("KEYCODE_CLIPBOARD");
            SAMSUNG_KEYCODE_CLIPBOARD = declaredField.getInt(declaredField);
        } catch (Exception e) {
        }
    }

    /**
     * Starts current office file with edit mode if the editor app exists.
     * Otherwise, start samsung apps to ask installation of it.
     * @param activity current running activity
     */
    public static void editAction(Activity activity) {
        if (isInstalledApplication(activity, EDITOR_PACKAGE_NAME)) {
            Intent it = new Intent();

            // The original action is copied only so the data goes along; the editor action set
            // below replaces it.
            it.setAction(activity.getIntent().getAction());
            it.setData(activity.getIntent().getData());

            it.setPackage(EDITOR_PACKAGE_NAME);
            it.setAction(EDITOR_ACTION);
            activity.startActivity(it);
            // The current activity is closed so the editor takes over the same document instead of
            // stacking on top of it.
            activity.finish();
        } else if (isInstalledApplication(activity, SANGSUNG_APPS_PACKAGE_NAME)) {
            // The store is opened only after the network warning is accepted, and only when the
            // store app is present.
            WlanWarningDialogs.runWithNetworkWarning(activity, new Runnable() {
                @Override
				public void run() {
                    SamsungUtils.launchSamsungApps(activity, EDITOR_PACKAGE_NAME);
                }
            });
        } else {
            // Posted to the UI thread because a Toast must be shown from a looper thread and
            // callers may not be on it.
            activity.runOnUiThread(new Runnable(){
                @Override
				public void run() {
                    Toast.makeText(activity, R.string.msg_no_suitable_apk, Toast.LENGTH_LONG).show();
                    if (DEBUG) Log.d(TAG, "Editor application is not installed!");
                }
            });
        }
    }

    /**
     * Checks if the target application is installed already.
     * @param context the context to check whether the application installed.
     * @param packageName target application
     * @return true if the target application is installed, false otherwise.
     */
    public static boolean isInstalledApplication(Activity context, String packageName) {
        try {
            // Any lookup that does not throw NameNotFoundException counts as installed; the
            // returned info is not used.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Launch Samsung apps.
     * @param activity
     */
    public static void launchSamsungApps(Activity activity, String packageName) {
        Intent it = new Intent();
        it.setData(Uri.parse(SAMSUNG_APPS_OFFICE_UPDATER_URI+packageName));
        // NEW_TASK lets the store start outside this app's task, and INCLUDE_STOPPED_PACKAGES lets
        // a stopped store app still receive the intent.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_INCLUDE_STOPPED_PACKAGES|Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(it);
    }

    /**
     * shows clipboard
     * @param context the context
     * @param keyCode the keyCode
     * @param listener the listener
     * @return true, if clipboard is shown
     */
    public static boolean showClipboardIfClipboardKey(Context context, int keyCode, ClipboardListener listener) {
        // When the clipboard key field was not found this code is 0, so any key with code 0 is
        // treated as the clipboard key.
        if (keyCode != SAMSUNG_KEYCODE_CLIPBOARD) {
            return false;
        }
        try {
            // The clipboard class is looked up by name so builds without it still run; any
            // failure, including a missing class, returns false.
            Class<?> samsungClipboardClass = Class.forName("com.tf.thinkdroid.custom.hancomoffice.SamsungClipboard");
            Method declaredMethod = samsungClipboardClass.getDeclaredMethod("showClipboard", Context.class, ClipboardListener.class);
            declaredMethod.invoke(null, context, listener);
        } catch (Throwable e) {
            if (e.getMessage() != null) {
                Log.d("S-DeviceUtils", e.getMessage());
            }
            return false;
        }
        return true;
    }

    /**
     * returns clippeddata
     * @param context the context
     * @return clippeddata
     */
    public static ClipData getClipData(Context context) {
        ClipData clipData = null;
        try {
            Class<?> samsungClipboardClass = Class.forName("com.tf.thinkdroid.custom.hancomoffice.SamsungClipboard");
            Method declaredMethod = samsungClipboardClass.getDeclaredMethod("getClipData", Context.class);
            // Stays null when the class or method is absent or the call throws.
            clipData = (ClipData) declaredMethod.invoke(null, context);
        } catch (Throwable e) {
            if (e.getMessage() != null) {
                Log.d("S-DeviceUtils", e.getMessage());
            }
        }
        return clipData;
    }

    public static int secInputMethodManager_isAccessoryKeyboardState(InputMethodManager imm) {
        try {
            // Looked up on the runtime class of the manager, so on builds without this method the
            // result is 0.
            Method declaredMethod = imm.getClass().getDeclaredMethod("isAccessoryKeyboardState");
            return (Integer) declaredMethod.invoke(imm);
        } catch (Throwable e) {
            if (e.getMessage() != null) {
                Log.d("S-DeviceUtils", e.getMessage());
            }
        }
        return 0;
    }

    public static boolean secInputMethodManager_isBlueToothKeyboard(InputMethodManager imm) {
        try {
            int secInputMethodManager_isAccessoryKeyboardState = SamsungUtils
                    .secInputMethodManager_isAccessoryKeyboardState(imm);
            // KEYBOARD_BT is read as a Bluetooth keyboard; any other value,
            // including the 0 fallback, is false.
            return (secInputMethodManager_isAccessoryKeyboardState == KEYBOARD_BT);
        } catch (Exception e) {
            Log.d("DeviceUtils", e.getMessage());
        }
        return false;
    }

    /**
     * returns whether hardware keyboard mode is enable or not.
     * @param context the context
     * @return OnScreenKeyboard Setting Value
     */
    private static boolean getOnScreenKeyboardSettingValue(Context context) {
        // Defaults to 1, so a missing setting counts as the on-screen keyboard being on.
        int hardKeyboardSetting = Settings.Secure.getInt(context.getContentResolver(), HARDWARE_KEYBOARD_MODE, 1);
        return (hardKeyboardSetting == 1);
    }

    /**
     * evaluates input view is shown
     * @param context the context
     * @return true if the input view is evaluated as shown, otherwise false.
     */
    public static boolean evaluateInputViewShown(Context context) {
        InputMethodManager _imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        Configuration config = context.getResources().getConfiguration();
        boolean isOnScreenKeyboardOn = SamsungUtils.getOnScreenKeyboardSettingValue(context);
        boolean isAccessoryKeyboardState = (SamsungUtils.secInputMethodManager_isAccessoryKeyboardState(_imm) != 0);

        // With the on-screen keyboard off and an accessory keyboard attached, the input view is
        // never counted as shown; otherwise it counts as shown when there is no hardware keyboard,
        // it is hidden, or both settings are on.
        return (!isOnScreenKeyboardOn && isAccessoryKeyboardState) ? false : ((config.keyboard == Configuration.KEYBOARD_NOKEYS) || (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) || (isOnScreenKeyboardOn && isAccessoryKeyboardState));
    }

    public static boolean isChinaTargetDevice(){
        boolean result = false;
        Class<?> systemPropertiesClass;
        try {
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getDeclaredMethod("get", String.class);
            String ro_csc_sales_code = (String) getMethod.invoke(null, "ro.csc.sales_code");
            // Only these exact sales codes match; a null or unknown code gives false.
            result = "CHZ".equals(ro_csc_sales_code)
                || "CHN".equals(ro_csc_sales_code)
                || "CTC".equals(ro_csc_sales_code)
                || "CHM".equals(ro_csc_sales_code)
                || "CHU".equals(ro_csc_sales_code)
                || "CHC".equals(ro_csc_sales_code)
                || "LHS".equals(ro_csc_sales_code);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isWifiOnly(Context context) {
        boolean result = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Method method = connectivityManager.getClass().getDeclaredMethod("isNetworkSupported",int.class);
            // Wi-Fi only means the mobile network type is reported as unsupported; when reflection
            // fails the result stays false.
            result = !((Boolean)method.invoke(connectivityManager, ConnectivityManager.TYPE_MOBILE)).booleanValue();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * check Knox Mode
     * @param context
     * @return if Environment is in the Knox, return true
     */
    public static boolean isKnoxMode(Context context) {
        final int PER_USER_RANGE = 100000;
        if(context != null){
            String pakageName= context.getPackageName();
            // A package name with this prefix always counts as Knox, before the uid is checked.
            if(pakageName.startsWith("sec_container_")){
                return true;
            }
        }
        int myUid = android.os.Process.myUid();
        // Uids are split into blocks of 100000 per user, so a uid of 10000000 or more, a user id
        // of 100 or above, is treated as Knox.
        if(myUid/PER_USER_RANGE >= 100){
            return true;
        }
        return false;
    }

    private static final int HOVERING_SPEN_HANDLER_MESSAGING_TIME = 500;

    /**
     * The Interface SPenHoverFlingListener.
     */
    public static interface SPenHoverFlingListener {

        /**
         * On fling. By default it reports onSPenHoverFling() and answers true.
         *
         * @param velocityX the velocity x
         * @param velocityY the velocity y
         * @return true, if successful
         */
        public default boolean onFling(float velocityX, float velocityY) {
            onSPenHoverFling();
            return true;
        }

        /**
         * is more scroll. By default the view can always scroll further.
         *
         * @param velocityX the velocity x
         * @param velocityY the velocity y
         * @return true, if the view can scroll further in that direction
         */
        public default boolean isMoreScroll(float velocityX, float velocityY) {
            return true;
        }

        /** An S Pen hover fling happened (the write viewer stops its scrolling here). */
        public default void onSPenHoverFling() {
        }

        /** The S Pen hovers and moves over the view. */
        public default void onSPenHoverActionMove() {
        }
    }

    /**
     * The Interface SPenHoverFlingEndedListener.
     */
    public static interface SPenHoverFlingEndedListener {

        /**
         * On fling ended.
         */
        public void onFlingEnded();
    }

    /**
     * Runs on the main looper and resets the pen icon of the last view once hovering has paused;
     * returns false so the message is not consumed.
     */
    private static class MessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            
            switch (msg.what) {
                case MESSAGE_RETURN_DEFAULT_ICON:
                    if (mView != null) {
                        SamsungUtils.setHoverIcon(mView, null);
                        Log.d(TAG, "HoverIconType : none : message");
                    }
                    break;
            }
            return false;
        }
        
    }
    
    /**
     * Last view given a hover icon, kept so the delayed reset can clear its icon.
     */
    static View mView;
    private static final int MESSAGE_RETURN_DEFAULT_ICON = 1;
    
    private static final int ICON_NONE = 0xf1;
    private static final int ICON_TOP = 0xf2;
    private static final int ICON_RIGHT = 0xf3;
    private static final int ICON_BOTTOM = 0xf4;
    private static final int ICON_LEFT = 0xf5;
    private static int mPrevHoverIconType;
    private static long mHoverStartStamp;
    
    private static final int WINDOW_NOT_INIT = 0;
    private static final int WINDOW_NORMAL = 1;
    private static final int WINDOW_PEN = 2;
    private static final int WINDOW_MULTI = 3;
    /**
     * Shared by all activities; checkWindowState resets it and WindowStateListener sets it once
     * per reset.
     */
    static int mWindowState = WINDOW_NOT_INIT;
    
    /**
     * handling S Pen hovering scroll event.
     *
     * @param activity the activity
     * @param view the view
     * @param ev the motion event
     * @param listener the listener.
     */
    public static void handleSPenHoverScrollEvent(Activity activity, View view, MotionEvent ev, 
            SPenHoverFlingListener listener) {
        // The shared rect is reused on each call, so this overload is meant for main-thread use
        // only.
        SamsungUtils.getVisibleBounds(view, mTempBounds);
        mTempBounds.offset(-mTempBounds.left, -mTempBounds.top);
        handleSPenHoverScrollEvent(activity, view, ev, listener, mTempBounds);
    }
    
    /**
     * Reused buffer to avoid allocating on every hover event.
     */
    private static Rect mTempBounds = new Rect();
    
    /**
     * Handle s pen hover scroll event.
     *
     * @param activity the activity
     * @param view the view
     * @param ev the ev
     * @param listener the listener
     * @param bounds the bounds
     */
    public static void handleSPenHoverScrollEvent(Activity activity, View view, MotionEvent ev, 
            SPenHoverFlingListener listener, Rect bounds) {
        handleSPenHoverScrollEvent(activity, view, ev, listener, bounds, false);
    }
    
    /**
     * Handle s pen hover scroll event.
     *
     * @param activity the activity
     * @param view the view
     * @param ev the ev
     * @param listener the listener
     * @param bounds the bounds
     * @param isRun the is run
     */
    public static void handleSPenHoverScrollEvent(Activity activity, View view, MotionEvent ev, 
            SPenHoverFlingListener listener, Rect bounds, boolean isRun) {
        handleSPenHoverScrollEvent(activity, view, ev, listener, bounds, isRun, 2.5f);
    }

    /**
     * Handle s pen hover scroll event.
     *
     * @param activity the activity
     * @param view the view
     * @param ev the ev
     * @param listener the listener
     * @param bounds the bounds
     * @param isRun the is run
     * @param scrollToEdgeRatio the scroll to edge ratio
     */
    public static void handleSPenHoverScrollEvent(Activity activity, 
                                                  View view, 
                                                  MotionEvent ev, 
                                                  SPenHoverFlingListener listener, 
                                                  Rect bounds, 
                                                  boolean isRun, 
                                                  float scrollToEdgeRatio) {
        handleSPenHoverScrollEvent(activity, view, ev, listener, null, bounds, isRun, scrollToEdgeRatio);
    }

    /**
     * Print log.
     *
     * @param hoverIconType the hover icon type
     */
    private static void printLog(int hoverIconType) {
        if (!DEBUG) {
            return;
        }

        String direction = "none";
        switch (hoverIconType) {
        case ICON_LEFT:
            direction = "left";
            break;

        case ICON_RIGHT:
            direction = "right";
            break;

        case ICON_TOP:
            direction = "top";
            break;

        case ICON_BOTTOM:
            direction = "bottom";
            break;
        }
        Log.d(TAG, "HoverIconType : " + direction);
    }
    
    /**
     * Handle s pen hover scroll event.
     *
     * @param activity the activity
     * @param view the view
     * @param ev the ev
     * @param listener the listener
     * @param flingEndedListener the fling ended listener
     * @param bounds the bounds
     * @param inRun the in run
     * @param scrollToEdgeRatio the scroll to edge ratio
     */
    public static void handleSPenHoverScrollEvent(Activity activity, 
                                                   View view,
                                                   MotionEvent ev, 
                                                   SPenHoverFlingListener listener, 
                                                   SPenHoverFlingEndedListener flingEndedListener, 
                                                   Rect bounds, 
                                                   boolean inRun, 
                                                   float scrollToEdgeRatio) {
        if (listener == null) {
            return;
        }

        // Each hover move pushes the icon reset back by 500 ms, so the icon goes back to default
        // only after the pen stops moving.
        if (ev.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
            listener.onSPenHoverActionMove();
            mMessageHandler.removeMessages(MESSAGE_RETURN_DEFAULT_ICON);
            mMessageHandler.sendEmptyMessageDelayed(MESSAGE_RETURN_DEFAULT_ICON, HOVERING_SPEN_HANDLER_MESSAGING_TIME);
        }

        int hoverAction = ev.getAction();
        // The pointer index comes from the action bits, so a plain hover event uses pointer 0.
        int toolType = ev.getToolType(getPointerIndex(ev));
        boolean isSpen = (toolType == MotionEvent.TOOL_TYPE_STYLUS);
        boolean inHoverAction = (hoverAction == MotionEvent.ACTION_HOVER_ENTER
                || hoverAction == MotionEvent.ACTION_HOVER_MOVE || hoverAction == MotionEvent.ACTION_HOVER_EXIT);

        if (isSpen && inHoverAction) {
            Resources res = activity.getResources();
            float fixedFlingScrollY = 0;
            float fixedFlingScrollX = 0;
            float scrollSpeed = res.getDimension(R.dimen.scroll_speed);
            // With the default ratio of 2.5, a 20 px edge resource gives a 50 px hover band along
            // each side.
            float hoveringEdge = res.getDimension(R.dimen.scroll_edge) * scrollToEdgeRatio;
            int hoverIconType = ICON_NONE;

            Drawable newIcon = null;
            float x = ev.getX();
            float y = ev.getY();
            float top = bounds.top;
            float bottom = bounds.bottom;
            float left = bounds.left;
            float right = bounds.right;

            // The bands are checked top, bottom, left, right; in a corner the vertical direction
            // wins.
            if (y - top <= hoveringEdge) {
                newIcon = res.getDrawable(R.drawable.tw_pointer_scroll_hovering_spen_pointer01_dark);
                fixedFlingScrollY = scrollSpeed;
                hoverIconType = ICON_TOP;
            } else if (bottom - y <= hoveringEdge) {
                newIcon = res.getDrawable(R.drawable.tw_pointer_scroll_hovering_spen_pointer05_dark);
                fixedFlingScrollY = -scrollSpeed;
                hoverIconType = ICON_BOTTOM;
            } else if (x - left <= hoveringEdge) {
                newIcon = res.getDrawable(R.drawable.tw_pointer_scroll_hovering_spen_pointer07_dark);
                fixedFlingScrollX = scrollSpeed;
                hoverIconType = ICON_LEFT;
            } else if (right - x <= hoveringEdge) {
                newIcon = res.getDrawable(R.drawable.tw_pointer_scroll_hovering_spen_pointer03_dark);
                fixedFlingScrollX = -scrollSpeed;
                hoverIconType = ICON_RIGHT;
            }

            // The incoming inRun value is discarded; only a hover exit ends scrolling here.
            inRun = (hoverAction == MotionEvent.ACTION_HOVER_EXIT);
            boolean isNoScroll = (fixedFlingScrollX == 0 && fixedFlingScrollY == 0);
            // isMoreScroll is asked only when a direction was picked; with none, no scroll is
            // asked for.
            boolean isSupportedPublicFling = isNoScroll || listener.isMoreScroll(fixedFlingScrollX, fixedFlingScrollY);
            if (inRun || !isSupportedPublicFling) {
                hoverIconType = ICON_NONE;
            }
            
            // Flinging starts only after the pen has stayed in the same edge band for more than
            // 500 ms since its icon was set.
            boolean isFling = (mHoverStartStamp != 0 && SystemClock.uptimeMillis()
                    - mHoverStartStamp  > TimeUnit.MILLISECONDS.toMillis(500));
            
            if (hoverIconType != ICON_NONE && isFling && listener != null) {
                listener.onFling(fixedFlingScrollX, fixedFlingScrollY);
            }

            // Icon, listener and timer change only when the direction changes, so steady hovering
            // keeps the start time.
            if (hoverIconType == mPrevHoverIconType) {
                return;
            }
            mPrevHoverIconType = hoverIconType;
            printLog(hoverIconType);

            if (hoverIconType == ICON_NONE) {
                SamsungUtils.setHoverIcon(view, null);
                if (flingEndedListener != null) {
                    flingEndedListener.onFlingEnded();
                }
                // Resetting the start time means a return to an edge waits another 500 ms before
                // flinging.
                mHoverStartStamp = 0L;
                return;
            }
            
            if (TFContextMenu.isAnyShowing()) {
                TFContextMenu.dismissCurrent();
            }
            
            mHoverStartStamp = SystemClock.uptimeMillis();
            if (activity instanceof ActionFrameWorkActivity) {
                ActionFrameWorkActivity act = (ActionFrameWorkActivity) activity;
                final Drawable icon = newIcon;
                // Set 10 ms later through the activity handler instead of at once.
                act.getHandler().postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        setHoverIcon(view, icon);
                    }
                }, 10);
                return;
            }
            
            SamsungUtils.setHoverIcon(view, newIcon);
        }
    }

    private static Handler mMessageHandler = new Handler(Looper.getMainLooper(), new MessageCallback());
    
    /**
     * Sets the hover icon.
     *
     * @param view the view
     * @param icon the icon
     */
    public static void setHoverIcon(View view, Drawable icon) {
        mView = view;
        try {
            Class<?> pointerIconClass = Class.forName("android.view.PointerIcon");
            if (icon == null) {
                Method declaredMethod = pointerIconClass.getDeclaredMethod("setHoveringSpenIcon", int.class, int.class);
                // A null icon restores the default pointer via the int overload.
                declaredMethod.invoke(null, 1, -1);
            } else {
                Method declaredMethod = pointerIconClass.getDeclaredMethod("setHoveringSpenIcon", int.class, Drawable.class);
                declaredMethod.invoke(null, 0, icon);
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Gets the pointer index.
     *
     * @param e the motion event
     * @return the pointer index
     */
    private static int getPointerIndex(MotionEvent e) {
        return (e.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }

    /**
     * Gets the visible bounds.
     *
     * @param view the view.
     * @param dst the rect in screen coordinates. 
     * @return the visible bounds
     */
    public static Rect getVisibleBounds(View view, Rect dst) {
        if (dst == null) {
            dst = new Rect();
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The bounds are in screen coordinates, so hover positions compared against them must be
        // too.
        dst.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return dst;
    }

    /**
     * Removes the auto hide full screen for hover.
     *
     * @param activity the activity
     */
    public static void removeAutoHideFullScreenForHover(ActionFrameWorkActivity activity) {
        FullScreener fullScreener = activity.fullScreener;
        boolean canNotEffectedByOtherScheduleAutoHide = fullScreener.alwaysShowActionBar || fullScreener.isFullScreen2();
        if (!canNotEffectedByOtherScheduleAutoHide) {
            fullScreener.cancelAutoHide();
        }
    }

    /**
     * Adds the auto hide full screen for hover.
     *
     * @param activity the activity
     */
    public static void addAutoHideFullScreenForHover(ActionFrameWorkActivity activity) {
        FullScreener fullScreener = activity.fullScreener;
        boolean canNotEffectedByOtherScheduleAutoHide = fullScreener.alwaysShowActionBar || fullScreener.isFullScreen2();
        if (!canNotEffectedByOtherScheduleAutoHide) {
            fullScreener.scheduleAutoHide();
        }
    }

    /**
     * @param activity used to measure the screen size
     * @param rootView the view whose layout is observed
     */
    public static void checkWindowState(Activity activity, View rootView) {
        
        // Resetting to 0 makes the new listener classify the window again on its next layout.
        mWindowState = WINDOW_NOT_INIT;
        
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new WindowStateListener(rootView, activity));
    }
    
    public static boolean isPenWindow() {
        return mWindowState == WINDOW_PEN;
    }
    
    public static boolean isMultiWindow() {
        return mWindowState == WINDOW_MULTI;
    }
    
    public static boolean isNormalWindow() {
        return mWindowState == WINDOW_NORMAL;
    }
    
    public static boolean isAllowMultiWindow(Activity activity, View rootView) {
        boolean ret = false;
        if (SamsungUtils.isMultiWindow()) {
            float[] size = DeviceUtils.getScreenSizePixels(activity);
            float root = rootView.getRootView().getMeasuredHeight();
            // Allowed only in a multi window whose root view is under two thirds of the screen
            // height, for example under 1280 px on a 1920 px screen.
            boolean canMultiWindow = root < size[1] / 3 * 2;
            ret = canMultiWindow;
        }
        return ret;
    }
}
