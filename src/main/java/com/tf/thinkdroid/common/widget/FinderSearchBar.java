/*
 * Builds one text-entry row of the finder: an edit field with a clear button laid over its
 * trailing edge, both inside a RelativeLayout that fills the bar. Sizes, colors, strings and the
 * long-click listener come from the owning FinderView's fields, so the owner must have them ready
 * before construction. Key listeners and text watchers given to the bar are forwarded to the inner
 * edit field. Right-to-left layout is checked at construction and again on focus changes to set
 * text gravity and the side the clear button sits on.
 */
package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.util.ActivityUtils;
import com.tf.thinkdroid.common.util.SoftKeyboardUtils;
import com.tf.thinkdroid.common.util.ViewUtils;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;

public final class FinderSearchBar extends RTLSupportLinearLayout {
    /**
     * FinderView
     */
    final FinderView owner;

    /**
     * editText
     */
    TFCommonEditText editText;

    /**
     * Clear button.
     */
    private ImageButton clearButton;
    
    /**
     * Clear button space
     */
    private int clearButtonSpace;

    /*
     * (non-Javadoc)
     * @see android.widget.LinearLayout#setOnKeyListener(android.view.View.OnKeyListener)
     */
    @Override
    public void setOnKeyListener(OnKeyListener l) {
        // Forwarded because key events go to the focused edit field, not to this container, so a
        // listener on the bar itself would not see them.
        editText.setOnKeyListener(l);
    }

    /**
     * Add a TextWatcher.
     * @param textWatcher
     */
    public void addTextWatcher(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * Clear the text.
     */
    public void clearText() {
        // Clears the editable in place, which notifies every text watcher added through
        // addTextWatcher.
        editText.getText().clear();
    }

    /**
     * Get the text.
     * @return The text
     */
    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Set the text.
     * @param text
     */
    public void setText(CharSequence text) {
        editText.setText(text);
    }


    /**
     * Set the hint.
     * @param hint
     */
    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    /**
     * Disable the extract UI.
     * @param disable
     */
    public void setDisableExtractUi(boolean disable) {
        editText.setDisableExtractUI(disable);
    }
    /**
     * Constructor
     * @param context
     */
    public FinderSearchBar(final FinderView finder, Context context) {
        super(context);

        this.owner = finder;
        
        RelativeLayout frame = new RelativeLayout(context);
        // Weight 1 lets the frame take the bar's remaining width.
        frame.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        
        // EditText Find/Replace
        editText = new TFCommonEditText(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, finder.itemHeight);
        // From API 17 start and end margins are used so they mirror under right-to-left; older
        // versions get left and right margins of the same value, which is symmetric anyway.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            lp.setMarginStart(finder.resources.getDimensionPixelSize(R.dimen.fs_findview_edittext_horizontal_margin));
            lp.setMarginEnd(finder.resources.getDimensionPixelSize(R.dimen.fs_findview_edittext_horizontal_margin));
        } else {
            lp.setMargins(finder.resources.getDimensionPixelSize(R.dimen.fs_findview_edittext_horizontal_margin), 0,
                    finder.resources.getDimensionPixelSize(R.dimen.fs_findview_edittext_horizontal_margin), 0);
        }
        editText.setLayoutParams(lp);
        // A text field that capitalizes sentences.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.setSingleLine();
        // Single line
        editText.setMaxLines(1);
        editText.setEllipsize(TextUtils.TruncateAt.END);
        // Set max length.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1024)});
        ViewUtils.addEditTextFilter(context, editText);

        // Show a "Done" action on the soft keyboard.
        editText.setImeOptions(editText.getImeOptions() | EditorInfo.IME_ACTION_DONE);
        // The Done action hides the keyboard and clears focus; returning false for every other
        // action leaves those to the default handling.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean triggered = (actionId == EditorInfo.IME_ACTION_DONE);
                if (triggered) {
                    InputMethodManager imm = (InputMethodManager) owner.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    editText.clearFocus();
                }
                return triggered;
            }
        });

        // In right-to-left mode the text starts right-aligned; the focus listener below may switch
        // it.
        if (ActivityUtils.isRtl(context)) {
            editText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        editText.setTextSize(finder.resources.getInteger(R.integer.fs_findview_edit_textsize));
        editText.setTextColor(finder.textColor);
        editText.setHintTextColor(finder.hintTextColor);
        // Only in right-to-left mode: on gaining focus the gravity turns left when ViewUtils
        // reports left alignment, and on losing focus it turns back right when ViewUtils reports
        // right alignment.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (ActivityUtils.isRtl(owner.context)) {
                    if (hasFocus && ViewUtils.isAlignLeft((EditText)v)) {
                        ((EditText)v).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    } else if (!hasFocus && ViewUtils.isAlignRight((EditText)v)) {
                        ((EditText)v).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    }
                }
            }
        });
        frame.addView(editText);        

        // Clear button
        Drawable drawable = context.getResources().getDrawable(R.drawable.fs_insertbar_delete);
        // Space reserved so text does not run under the overlaid clear button: a 24px icon with an
        // 8px margin gives 32px of padding on the button's side.
        clearButtonSpace = drawable.getIntrinsicWidth() + finder.resources.getDimensionPixelSize(R.dimen.fs_findview_closebutton_margin);
        clearButton = new ImageButton(context);
        int w = finder.resources.getDimensionPixelSize(R.dimen.fs_findview_closebutton_size);
        int h = w;
        int padding = finder.resources.getDimensionPixelSize(R.dimen.fs_findview_closebutton_padding);
        FrameLayout.LayoutParams height = new FrameLayout.LayoutParams(
                w, h);
        clearButton.setPadding(padding, padding, padding, padding);
        clearButton.setLayoutParams(height);
        clearButton.setBackgroundResource(R.drawable.fs_btn_bg);
        clearButton.setImageDrawable(drawable);
        clearButton.setContentDescription(finder.resources.getString(R.string.finderview_clear));
        clearButton.setOnLongClickListener(finder.longClickListener);
        // Kept out of focus handling so focus stays on the edit field.
        clearButton.setFocusable(false);

        // After clearing, the keyboard is shown again so typing can start at once.
        clearButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                clearText();
                showKeyboard();
            }
        });
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        int leftMargin = finder.resources.getDimensionPixelSize(R.dimen.fs_findview_edittext_left_margin);
        int rightMargin = finder.resources.getDimensionPixelSize(R.dimen.fs_findview_closebutton_margin);
        // Right-to-left puts the button on the left and the reserved space in the field's left
        // padding; left-to-right mirrors both.
        if (ActivityUtils.isRtl(finder.context)) {
            rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rlp.leftMargin = rightMargin;
            editText.setPadding(clearButtonSpace, 0, leftMargin, 0);
        } else {
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlp.rightMargin = rightMargin;
            editText.setPadding(leftMargin, 0, clearButtonSpace, 0);
        }
        frame.addView(clearButton, rlp);

        addView(frame);
    }

    /**
     * Focus the text field and show the keyboard.
     */
    public void focusAndShowKeyboard() {
        // Focus is requested first because the soft keyboard is shown for the focused field.
        editText.requestFocus();
        showKeyboard();
    }

    /**
     * Show the keyboard.
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) owner.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        SoftKeyboardUtils.showSoftInputSafely(imm, editText, 0, null);
    }

    /**
     * Enable/Disable clear button
     * @param isEnable
     */
    public void setClearButtonEnabled(boolean isEnable) {
        // Only the look changes; the button stays clickable when dimmed.
        if (isEnable) {
            clearButton.setAlpha(1.0f);
        } else {
            clearButton.setAlpha(0.4f);
        }
    }
}
