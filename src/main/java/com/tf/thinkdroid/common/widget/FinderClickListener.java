/*
 * Routes clicks and Enter presses from the finder's controls back to the owning FinderView,
 * choosing an action from the clicked view's id: previous, next, toggling the replace row, or
 * showing the option popup. It reads and changes the owner's package-visible fields directly
 * (listeners, popup, edit fields, button), so the owner must have set them up before any click
 * arrives. The option popup is built lazily on the first option click and toggled after that.
 */
package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.util.DeviceUtils;

final class FinderClickListener implements View.OnClickListener, View.OnKeyListener {
    final FinderView owner;
    FinderClickListener(FinderView owner) {
        this.owner = owner;
    }

    // Package-visible constructor; the extra argument is unused.
    FinderClickListener(FinderView owner, byte unused) {
        this(owner);
    }
    
    public void onClick(View v) {
        int id = v.getId();
        if (id == FinderView.prevButtonId) {
            // Previous is sent to the listener only when one is registered; with no listener the
            // click does nothing, while next always goes through the owner.
            if (owner.previousListener != null) {
                owner.previousListener.onPrevious();
            }
        } else if (id == FinderView.nextButtonId) {
            owner.next();
        } else if (id == FinderView.replaceButtonId) {
            owner.toggleReplace();
        } else if (id == FinderView.optionButtonId) {
            // The popup is created on first use only; after that each option click flips it
            // between shown and dismissed.
            if (owner.optionPopup == null) {
                owner.createOptionPopup();
            }
            if (owner.optionPopup.isShowing()) {
                owner.optionPopup.dismiss();
            } else {
                // Aligns the popup's right edge with the option button's right edge: if the
                // measured content ends at 300 and the button is 48 wide, the offset is -252,
                // shifting the drop-down left of the button's start.
                int offset = -DeviceUtils.measureView(owner.popupContent).right + owner.optionButton.getWidth();
                int margin = owner.resources.getDimensionPixelSize(R.dimen.fs_findview_popup_location_margin);
                owner.optionPopup.showAsDropDown(v, offset, margin);
            }
            // Runs on both open and close, so neither text field keeps focus and the soft keyboard
            // is hidden while the popup is used.
            owner.findEdit.editText.clearFocus();
            owner.replaceEdit.editText.clearFocus();
            InputMethodManager imm = (InputMethodManager) owner.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(owner.findEdit.editText.getWindowToken(), 0);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnKeyListener#onKey(android.view.View,
     * int, android.view.KeyEvent)
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter is consumed on both key down and key up so it never reaches the field, but next
        // runs only on down, so one press advances exactly once.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                owner.next();
            }
            return true;
        }
        return false;
    }
}
