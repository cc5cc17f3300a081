/*
 * Reacts to edits in one of the finder's text fields, picked by the mode id given at construction,
 * which is compared with the owner's find and replace text ids. On each change it updates the
 * owner's button and clear-button states, hides the message view for find edits, and forwards the
 * new text to the owner's keyword change listener. It also serves as a key listener that turns
 * Enter into the owner's next action.
 */
package com.tf.thinkdroid.common.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

final class FinderTextWatcher implements TextWatcher, View.OnKeyListener {
    /**
     * main finderview
     */
    final FinderView owner;

    /**
     * Current mode.
     */
    private int mode;

    // Package-visible constructor; the extra argument is unused.
    FinderTextWatcher(FinderView view, int mode, byte unused) {
        this(view, mode);
    }

    /**
     * Constructor
     * @param mode
     */
    FinderTextWatcher(FinderView view, int mode) {
        this.owner = view;
        this.mode = mode;
    }

    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    public void afterTextChanged(Editable s) {
    }

    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence,
     * int, int, int)
     */
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence,
     * int, int, int)
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Previous and next are enabled only while the find text is not empty, and each is touched
        // only if its listener is registered.
        if (mode == FinderView.findTextId) {
            if (owner.previousListener != null) {
                owner.prevButton.setEnabled(s.length() > 0);
            }
            if (owner.nextListener != null) {
                owner.nextButton.setEnabled(s.length() > 0);
            }
            owner.findEdit.setClearButtonEnabled(s.length() > 0);
            // Any edit of the find text hides the message view.
            owner.messageView.setVisibility(View.INVISIBLE);
        }
        if (mode == FinderView.replaceTextId) {
            if (owner.isReplaceShown()) {
                owner.replaceEdit.setClearButtonEnabled(s.length() > 0);
            }
        }
        // While the replace row is shown, an empty find field disables replace; a non-empty one
        // leaves its state alone, so this method never re-enables it.
        if (owner.isReplaceShown()) {
            if (owner.findEdit.getText().length() > 0) {
                // Do nothing. 
            } else {
                owner.replaceButton.setEnabled(false);
            }
        }
        // The mode decides which callback gets the text: find edits go to onKeywordChange, replace
        // edits to onReplaceKeywordChange.
        if (mode == FinderView.findTextId) {
            if (owner.keywordChangeListener != null) {
                owner.keywordChangeListener.onKeywordChange(s);
            }
        } else if (mode == FinderView.replaceTextId) {
            if (owner.keywordChangeListener != null) {
                owner.keywordChangeListener.onReplaceKeywordChange(s);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnKeyListener#onKey(android.view.View,
     * int, android.view.KeyEvent)
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter is consumed on down and up, but next runs only on down, so one press advances
        // once.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                owner.next();
            }
            return true;
        }
        return false;
    }
}
