/*
 * Builds its layout in code: a note editor that takes all spare height above a row of two
 * equal-width buttons. The title and the note arrive as intent extras. Only OK sets a result
 * intent; cancel sets the cancelled code with no data.
 */
package com.tf.thinkdroid.show;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Edits the note of a slide (EditSlideNoteAction): shows the "note" extra under the "title"
 * extra; OK returns the edited text as the "note" extra with RESULT_OK, back or cancel returns
 * RESULT_CANCELED.
 */
public class ShowNoteActivity extends Activity {

    private EditText noteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        CharSequence title = intent.getCharSequenceExtra("title");
        // Without a title extra the activity keeps its default title.
        if (title != null) {
            setTitle(title);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        noteView = new EditText(this);
        CharSequence note = intent.getCharSequenceExtra("note");
        // A missing note opens an empty editor rather than failing.
        noteView.setText(note == null ? "" : note);
        // Height 0 with weight 1 lets the editor fill whatever the button row leaves.
        root.addView(noteView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            Intent result = new Intent();
            // The text is copied into a String, and the cast picks the CharSequence overload of
            // putExtra, matching the getCharSequenceExtra used for the incoming note.
            result.putExtra("note", (CharSequence) noteView.getText().toString());
            setResult(RESULT_OK, result);
            finish();
        });
        // Width 0 with weight 1 on both buttons splits the row in half.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }
}
