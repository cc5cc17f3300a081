package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.render.ColorMode;

/**
 * ClickListener for the display mode (reading colour) dialog: original, positive or negative.
 */
final class ZoomModeClickListener implements DialogInterface.OnClickListener {
	final RenderView view;
	final int selectedIndex;
	final PdfDocument3 document;
	final ColorMode firstOption, secondOption, thirdOption;

	ZoomModeClickListener(int selectedIndex, RenderView view, PdfDocument3 document, ColorMode firstOption,
			ColorMode secondOption, ColorMode thirdOption) {
		this.selectedIndex = selectedIndex;
		this.view = view;
		this.document = document;
		this.firstOption = firstOption;
		this.secondOption = secondOption;
		this.thirdOption = thirdOption;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		dialog.dismiss();
		// Choosing the option already selected does nothing, so the pages are not rendered again.
		if (whichButton != this.selectedIndex) {
			if (whichButton == 0) {
				document.setColorMode(firstOption);
			} else if (whichButton == 1) {
				document.setColorMode(secondOption);
			} else {
				document.setColorMode(thirdOption);
			}
			view.postInvalidate();
		}
	}
}
