/*
 * Handles a choice in the render-mode dialog by switching the document's color mode and redrawing
 * the view. Picking the entry that is already current only closes the dialog.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.render.ColorMode;

/**
 * ClickListener for render select dialog
 *
 */
final class RenderModeClickListener implements DialogInterface.OnClickListener {
	final RenderView view;
	final int selectedIndex;
	final PdfDocument3 renderer;
	final ColorMode firstOption, secondOption, thirdOption;
	
	RenderModeClickListener(int selectedIndex, RenderView view, PdfDocument3 renderer, ColorMode firstOption,
			ColorMode secondOption, ColorMode thirdOption) {
		this.selectedIndex = selectedIndex;
		this.view = view;
		this.renderer = renderer;
		this.firstOption = firstOption;
		this.secondOption = secondOption;
		this.thirdOption = thirdOption;
	}
	


	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		dialog.dismiss();
		// Cached page bitmaps were drawn in the old mode, so they are dropped before the switch;
		// postInvalidate then redraws the view with the new mode.
		if (whichButton != this.selectedIndex) {
			view.getRenderState().document.clearBitmaps();

			if (whichButton == 0) {
				renderer.setColorMode(firstOption);

			} else if (whichButton == 1) {
				renderer.setColorMode(secondOption);

			} else {
				renderer.setColorMode(thirdOption);
			}
			view.postInvalidate();
		}
	}
}
