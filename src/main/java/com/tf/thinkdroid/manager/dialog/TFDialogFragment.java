/*
 * Base dialog fragment that raises the soft keyboard for the edit text a subclass returns from
 * getFocusableEditText, and hides it on pause. Phones ask for the keyboard in onStart and tablets
 * in onResume. mShowKeyboardOnResume gates each request and is cleared once a request is posted.
 * While resumed with an edit text, a receiver for the unlock broadcast is registered; onPause
 * unregisters it.
 */
package com.tf.thinkdroid.manager.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tf.thinkdroid.bridge.wrapper.StorageFactory;

public class TFDialogFragment extends DialogFragment {
    
    protected boolean mShowKeyboardOnResume;
    private int mOldOrientation;

    protected ScreenUnlockReceiver mLockScreenReceiver;

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message keeps the destroyed view of a retained dialog from
        // triggering its dismiss handling on a configuration change.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getFocusableEditText() != null && !StorageFactory.isTablet()) {
            checkAndShowKeyboard();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getFocusableEditText() != null) {
            if(StorageFactory.isTablet()) {
                checkAndShowKeyboard();
            }
            mLockScreenReceiver =  new ScreenUnlockReceiver(this, (byte) 0);
            // USER_PRESENT is broadcast when the user unlocks the device.
            IntentFilter unlock = new IntentFilter("android.intent.action.USER_PRESENT");
            this.getActivity().registerReceiver(mLockScreenReceiver, unlock);
        }
    }

    /**
     * Re-arms the keyboard flag only when the orientation matches the one seen on the last call;
     * after a rotation the flag keeps its value, for example as onPause left it.
     */
    final void checkAndShowKeyboard() {
        int newOrientation = this.getActivity().getResources().getConfiguration().orientation;

        if (mOldOrientation == newOrientation) {
            mShowKeyboardOnResume = true;
        }

        mOldOrientation = newOrientation;
        showSoftKeyboard(true);
    }

    @Override
    public void onPause() {
        if(mLockScreenReceiver != null) {
            this.getActivity().unregisterReceiver(mLockScreenReceiver);
            mLockScreenReceiver = null;
        }
        
        Activity rootActivity = getActivity();
        EditText focusableEditText = getFocusableEditText();
        if (rootActivity != null && focusableEditText != null) {
            // The flag is cleared before hiding. The callback sets it again only if the keyboard
            // really was hidden, and shows the keyboard at once if the fragment is resumed by
            // then.
            mShowKeyboardOnResume = false;
            InputMethodManager imm = (InputMethodManager)rootActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusableEditText.getWindowToken(), 0, new ResultReceiver(new Handler()) {

                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    if (resultCode != InputMethodManager.RESULT_HIDDEN) {
                        mShowKeyboardOnResume = false;
                    } else {
                        mShowKeyboardOnResume = true;

                        if (isResumed()) {
                            showSoftKeyboard(false);
                        }
                    }
                }
            });
        }

        super.onPause();
    }

    public void showSoftKeyboard(boolean withDelay) {
        if (mShowKeyboardOnResume && getFocusableEditText() != null) {
            // Posted with a 500 ms delay or none; isResumed is checked when the task runs because
            // the fragment may have paused meanwhile.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (TFDialogFragment.this.isResumed()) {
                        EditText editText = getFocusableEditText();
                        if (editText != null) {
                            InputMethodManager inputManager  = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                        }
                    }
                }
            }, withDelay ? 500 : 0);
            // Cleared right after posting, so further calls post nothing until something re-arms
            // the flag.
            mShowKeyboardOnResume = false;
        }
    }

    /**
     * Subclasses that keep this null get no keyboard handling and no unlock receiver.
     */
    public EditText getFocusableEditText() {
        return null;
    }
}
