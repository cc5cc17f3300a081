/*
 * Shows an alert dialog holding one text field, filled with the given text and with the caret at
 * its end. Only OK writes the edit back to the annotation. On each edit the field's filters run in
 * order: the invalid-character filter first, then the 5000-character cap. Cancel has no listener
 * and only closes the dialog.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.tf.thinkdroid.pdf.annotation.Annotation2;
import com.tf.thinkdroid.pdf.lib.R;

/**
 * The dialog that edits the text of a text box annotation; OK puts the text into the annotation
 * and redraws it.
 */
final class TextBoxDialog extends AlertDialog {
    final Annotation2 annotation;
    final RenderView renderView;
    final EditText input;

    TextBoxDialog(Context context, String text, Annotation2 annotation, RenderView renderView) {
        super(context);
        this.annotation = annotation;
        this.renderView = renderView;

        setTitle(R.string.tfp_misc_text_box);
        // Button labels come from the application context's resources; the title is set by
        // resource id on the dialog itself.
        Resources resources = context.getApplicationContext().getResources();
        View view = getLayoutInflater().inflate(R.layout.text_input, null);
        input = (EditText) view.findViewById(R.id.txtInput);
        input.setPrivateImeOptions("disableEmoticonInput=true;");
        input.setFilters(new InputFilter[] {new InvalidCharFilter(context), new MaxLengthFilter(context, 5000)});
        if (text != null) {
            input.setText(text);
            // Selecting at the text length puts the caret after the last character, so typing
            // appends.
            input.setSelection(input.getText().length());
        }
        setView(view);

        setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.tfp_misc_ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newText = input.getText().toString();
                // An unchanged text, such as OK on the untouched prefilled text, does nothing: no
                // relayout, no manager update, no redraw.
                if (!newText.equals(TextBoxDialog.this.annotation.text)) {
                    TextBoxDialog.this.annotation.text = newText;
                    TextBoxDialog.this.annotation.setContents(newText);
                    // The annotation is laid out again for the new text before the document's
                    // annotation manager is told of it, and the view is redrawn last.
                    TextBoxDialog.this.annotation.relayout();
                    TextBoxDialog.this.renderView.getRenderState().document.annotationManager
                            .updateAnnotation(TextBoxDialog.this.annotation);
                    TextBoxDialog.this.renderView.postInvalidate();
                }
            }
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.tfp_misc_cancel), (OnClickListener) null);
    }
}
