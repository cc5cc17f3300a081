/*
 * Shows the soft keyboard through InputMethodManager while allowing for an attached hardware or
 * accessory keyboard. The hardware state is read from a secure setting. The accessory state is
 * read by reflection from a helper class loaded by name, and is 0 whenever that call fails. Any
 * error during the checks falls back to a plain showSoftInput.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class SoftKeyboardUtils {

    /**
     * use this method instead of {@link InputMethodManager} 's showSoftInput method.
     * 
     * @param imm
     * @param target
     * @param flags
     * @param resultReceiver
     * 
     * @see {@link InputMethodManager}
     */
    public static boolean showSoftInputSafely(InputMethodManager imm, View target, int flags, ResultReceiver resultReceiver) {
        // Stays true when neither branch calls showSoftInput.
        boolean result = true;
        try {
            Context context = target.getContext();
            InputMethodManager _imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            Configuration config = context.getResources().getConfiguration();
            // This is true when a hardware keyboard is attached or the accessory state is 0, and
            // also there are no keys, the hardware keyboard is hidden, or a hardware keyboard is
            // attached with a nonzero accessory state.
            boolean flag = (isHardwareKeyboardAttached(context) || getAccessoryKeyboardState(_imm) == 0)
                    && (config.keyboard == Configuration.KEYBOARD_NOKEYS
                            || config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES
                            || isHardwareKeyboardAttached(context) && getAccessoryKeyboardState(_imm) != 0);
            if (flag) {
                result = imm.showSoftInput(target, flags, resultReceiver);
            } else if (getAccessoryKeyboardState(imm) == 0) {
                imm.viewClicked(target);
                result = imm.showSoftInput(target, flags, resultReceiver);
            }
        } catch (Throwable e) {
            // Any Throwable from the checks, including from the setting read, falls back to the
            // plain call.
            result = imm.showSoftInput(target, flags, resultReceiver);
        }

        return result;
    }

    /**
     * Invokes a static method, so the receiver is null. Every reflection failure is logged and
     * leaves the state at 0.
     */
    private static int getAccessoryKeyboardState(InputMethodManager imm) {
        int state = 0;
        try {
            @SuppressWarnings("rawtypes")
            Class cls = Class.forName("com.tf.thinkdroid.common.util.samsung.SamsungUtils");
            Method method = cls.getDeclaredMethod("secInputMethodManager_isAccessoryKeyboardState",
                    InputMethodManager.class);

            state = (Integer) method.invoke(null, imm);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * If the setting is missing, the default equals HARDKEYBOARDHIDDEN_NO, so the method then
     * reports a keyboard as attached.
     */
    private static boolean isHardwareKeyboardAttached(Context context) {
        // If Hidden KeyboardMode is Keyboard Mode, there is ExternalKeyboard.
        return (Settings.Secure.getInt(context.getContentResolver(), "hardware_keyboard_mode",
                Configuration.HARDKEYBOARDHIDDEN_NO) == Configuration.HARDKEYBOARDHIDDEN_NO);
    }
}
