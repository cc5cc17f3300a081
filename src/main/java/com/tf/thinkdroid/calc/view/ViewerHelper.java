/*
 * Looks the book view up on the activity at each call, so it always returns whatever BookView the
 * activity currently gives.
 */
package com.tf.thinkdroid.calc.view;

import com.tf.thinkdroid.calc.CalcViewerActivity;

/**
 * Links the menu helper to the viewer whose book view it works on.
 */
public class ViewerHelper {

    private final CalcViewerActivity activity;

    public ViewerHelper(CalcViewerActivity activity) {
        this.activity = activity;
    }

    public BookView getBookView() {
        return activity.getBookView();
    }
}
