/*
 * Action-bar settings for the PDF viewer. The save, save-as and PDF-export IDs return 0, the share
 * list is empty, and the copy/paste and read-only-hidden lists are null.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.common.app.ActionController;
import com.tf.thinkdroid.common.app.ActionItemVisibility;
import com.tf.thinkdroid.common.widget.IActionbarManager;

public final class PdfActionBarConfig extends ActionItemVisibility implements ActionController {
	
	public PdfActionBarConfig(IActionbarManager paramIActionbarManager){
		super(paramIActionbarManager);
	}
	
	@Override
	public final int[] getCopyPastList(){
		return null;
	}
	
	@Override
	public final int getPdfExportID(){
		return 0;
	}
	
	@Override
	public final int getSaveAsID(){
		return 0;
	}
	
	@Override
	public final int getSaveID(){
		return 0;
	}
	
	@Override
	public final int[] getShareList(){
		return new int[0];
	}
	
	@Override
	public final int[] getReadOnlyInvisibleList(){
		return null;
	}
}
