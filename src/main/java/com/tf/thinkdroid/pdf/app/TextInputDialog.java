/*
 * Dialog for entering the text of a text annotation, with the current text filled in and the
 * keyboard raised after it opens. OK does not write to the annotation. It starts an activity for
 * PDFModule.CREATE_TEXT_ACTION, passing the typed text and the file URI of the document shown in
 * the render view. Cancel removes the annotation from its host, so an annotation left without text
 * is not kept.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.lib.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tf.thinkdroid.pdf.annotation.Annotation;

import java.io.File;

/**
 * The dialog to input the contents for TextAnnotation.
 */
public final class TextInputDialog extends AlertDialog {

    /**
     * Gives the file path for the OK intent and the context used to start it.
     */
    RenderView renderView;

    /**
     * May be null; only the cancel button uses it.
     */
    Annotation document;

    EditText inputField;

    /**
     * Text shown at open time; when null the field starts empty.
     */
    private String initialText;

    protected TextInputDialog(Context context, String initialText, Annotation document,
            RenderView renderView) {
        super(context);

        this.initialText = initialText;
        this.document = document;
        this.renderView = renderView;

        setTitle(R.string.page_text_annotation_popup_label);
        Resources res = context.getApplicationContext().getResources();
        View inputView = getLayoutInflater().inflate(R.layout.text_annotation_popup, null);
        inputField = (EditText) inputView.findViewById(R.id.text_field);
        // Passes a private option string to the input method and also installs InvalidCharFilter
        // on the field, so both limit what can be typed.
        inputField.setPrivateImeOptions("disableEmoticonInput=true;");
        InputFilter filter = new InvalidCharFilter(context);
        inputField.setFilters(new InputFilter[] { filter });
        if (this.initialText != null) {
            inputField.setText(this.initialText);
            // Places the cursor after the existing text so typing appends to it.
            inputField.setSelection(inputField.getText().length());
        }
        setView(inputView);
        setButton(DialogInterface.BUTTON_POSITIVE, res
                .getString(R.string.page_text_annotation_popup_ok), new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The typed text and the document's file URI are carried by the intent;
                    // whatever handles that action applies them.
                    Intent intent = new Intent(PDFModule.CREATE_TEXT_ACTION);
                    intent.putExtra(PDFModule.EXTRA_CONTENTS, inputField.getText().toString());
                    intent.setData(Uri.fromFile(new File(TextInputDialog.this.renderView.getRenderState().filePath)));
                    TextInputDialog.this.renderView.getContext().startActivity(intent);
                }
            });
        setButton(DialogInterface.BUTTON_NEGATIVE, res
                .getString(R.string.page_text_annotation_popup_cancel), new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A null annotation makes cancel just close the dialog.
                    if (TextInputDialog.this.document != null) {
                        TextInputDialog.this.document.removeFromHost();
                    }
                }
            });
    }

    @Override
    public final void show() {
        super.show();
        if (inputField != null) {
            // The keyboard request is posted 100 ms after super.show() so it runs once the dialog
            // is on screen; the cursor is put at the end again in case showing moved it.
            inputField.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT);
                    inputField.setSelection(inputField.getText().length());
                }
            }, 100);
        }
    }
}
