/*
 * Provides the text field behind in-place editing of a free-text annotation and turns D-pad keys
 * into caret moves on the rendered text. The handlers change the shared cursor of
 * InplaceTextEditor, which stores character position p as 2p-1. They then mirror it into the
 * field's selection as (cursor+1)>>1 and ask the editor to redraw the caret. Any other key goes to
 * EditText as usual.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.tf.thinkdroid.pdf.render.XYRect;

final class InplaceEditText extends EditText {
    private InplaceTextEditor controller;
    final InplaceTextTool owner;

    InplaceEditText(InplaceTextTool tool, Context context, String text, InplaceTextEditor edit) {
        super(context);
        this.owner = tool;
        this.controller = edit;
        // Keeps the input method from opening its full-screen extracted editor.
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        setText(text);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores both measure specs and always reports a width of Integer.MAX_VALUE and a height
        // of 100.
        setMeasuredDimension(Integer.MAX_VALUE, 100);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        InplaceTextEditor tool = controller;
        XYRect rect;
        int hit;
        switch (keyCode) {
            default:
                break;

            // D-pad left moves back one character and stops at 0. For example, cursor 5 becomes 3,
            // which selects position 2.
            case 21:
                tool.keyNavigated = true;
                tool.cursor = tool.cursor < 2 ? 0 : tool.cursor - 2;
                tool.editText.setSelection((tool.cursor + 1) >> 1);
                consumed = true;
                break;

            case 22:
                tool.keyNavigated = true;
                hit = tool.document.text.length();
                // D-pad right stops at 2n-1 for a text of length n. With 5 characters the cursor
                // stops at 9, which is position 5.
                hit = hit == 0 ? 0 : hit * 2 - 1;
                tool.cursor = tool.cursor + 2 < hit ? tool.cursor + 2 : hit;
                tool.editText.setSelection((tool.cursor + 1) >> 1);
                consumed = true;
                break;

            case 19:
                tool.keyNavigated = true;
                rect = tool.document.getCaretRect(tool.cursor);
                // D-pad up probes a point one getLineCount() value above the caret's vertical
                // middle. The move is kept only if the caret found there lies higher; otherwise
                // the field regains focus and the cursor stays where it was.
                hit = tool.document.getCharIndexAt(rect.x, rect.y + rect.height / 2 - tool.document.getLineCount());
                if (tool.document.getCaretRect(hit).y < rect.y) {
                    tool.cursor = hit;
                    tool.editText.setSelection((tool.cursor + 1) >> 1);
                } else {
                    tool.focusEditor();
                }
                consumed = true;
                break;

            case 20:
                tool.keyNavigated = true;
                rect = tool.document.getCaretRect(tool.cursor);
                // Mirror of the up case: it probes below the caret and keeps the move only if the
                // caret found there lies lower.
                hit = tool.document.getCharIndexAt(rect.x, rect.y + rect.height / 2 + tool.document.getLineCount());
                if (tool.document.getCaretRect(hit).y > rect.y) {
                    tool.cursor = hit;
                    tool.editText.setSelection((tool.cursor + 1) >> 1);
                } else {
                    tool.focusEditor();
                }
                consumed = true;
                break;
        }

        // Handled keys have set keyNavigated, which makes invalidateCursor show the caret instead
        // of toggling it.
        if (consumed) {
            tool.invalidateCursor();
        }
        if (consumed) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
