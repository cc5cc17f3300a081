/*
 * Adds nothing to the forwarding canvas but its own type, which lets print-specific rendering be
 * recognised.
 */
package com.tf.thinkdroid.print;

import android.graphics.Canvas;

/**
 * The canvas of a printed (PDF) page: it draws on the page's canvas, and tells the renderers
 * (PrintUtils.isPrintCanvas) that they draw for print, not for the screen.
 */
public class PrintCanvas extends ColorComponents {

    public PrintCanvas(Canvas pageCanvas) {
        super(pageCanvas);
    }
}
