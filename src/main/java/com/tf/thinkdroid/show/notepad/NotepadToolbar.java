/*
 * Holds the layout of the pen's toolbar bar; visibility is the only state, and NotepadController
 * shows or hides it.
 */
package com.tf.thinkdroid.show.notepad;

import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.show.ShowActivity;

/**
 * The bar of the notepad pen shown over the slide show while the pen is in use.
 */
public final class NotepadToolbar {
    public final View layout;

    public NotepadToolbar(ShowActivity activity) {
        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        // Starts hidden; hideControls(0) in the controller shows it.
        bar.setVisibility(View.GONE);
        this.layout = bar;
    }

    public boolean isVisible() {
        // True only for VISIBLE; both INVISIBLE and GONE count as hidden.
        return layout.getVisibility() == View.VISIBLE;
    }
}
