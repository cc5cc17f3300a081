/*
 * Decides whether the on-screen input view should be shown. It combines the device configuration,
 * the secure setting hardware_keyboard_mode and a keyboard state read by reflection. That state
 * comes from an InputMethodManager method that may not exist, in which case -1 is used.
 */
package com.tf.thinkdroid.write.ni.util;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Method;

public class WriteInputMethodManagerUtils {

	private static final String HARDWARE_KEYBOARD_MODE = "hardware_keyboard_mode";

	public static boolean evaluateInputViewShown(Context context) {
		InputMethodManager mgr = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		Configuration config = context.getResources().getConfiguration();

		// Both parts must hold. First, the setting is 1 or the state is 0. Second, the device has
		// no keys, the hard keyboard is hidden, or the setting is 1 with a nonzero state. Example:
		// with the setting 0 and the method missing (state -1), the first part is false, so the
		// view is not shown.
		boolean result =
		// Don't show input view the hardware keyboard is used.
		(getOnScreenKeyboardSettingValue(context) || isAccessoryKeyboardState(mgr) == 0) &&
		// Show input view if no hardware keyboard is used or set to use the
		// on-screen keyboard
				(config.keyboard == Configuration.KEYBOARD_NOKEYS
						|| config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES
								|| (getOnScreenKeyboardSettingValue(context) && isAccessoryKeyboardState(mgr) != 0));

		return result;
	}

	private static boolean getOnScreenKeyboardSettingValue(Context context) {
		// A missing setting defaults to 1, which counts as preferring the on-screen keyboard.
		int hardwareKeyboardMode = Settings.Secure.getInt(
				context.getContentResolver(), HARDWARE_KEYBOARD_MODE, 1);
		return hardwareKeyboardMode == 1;
	}

	private static int isAccessoryKeyboardState(InputMethodManager inputMgr) {
		try {
			Method getKeyboardStateMethod = inputMgr.getClass().getMethod(
					"isAccessoryKeyboardState");
			// A null or non-Integer return throws during the cast or unboxing, is caught below,
			// and gives -1.
			return (Integer) getKeyboardStateMethod.invoke(inputMgr);
		} catch (NoSuchMethodException e) {
			// do nothing
		} catch (Exception e) {
			// do nothing
		}

		return -1;
	}

}
