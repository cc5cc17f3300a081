/*
 * Supplies ActionItemVisibility with values for the given action bar manager. It reports 0 for the
 * PDF export, save-as and save IDs, and null for the copy-paste, share and read-only-invisible
 * lists.
 */
package com.lordedor.office;

import com.tf.thinkdroid.common.app.ActionItemVisibility;
import com.tf.thinkdroid.common.widget.IActionbarManager;

public class LordedorViewerActionController extends ActionItemVisibility 
{
	public LordedorViewerActionController(IActionbarManager i_ToolbarMgr){
		super(i_ToolbarMgr);

	}
	
	@Override
	public int getPdfExportID() {
		return 0;
	}

	@Override
	public int getSaveAsID() {
		return 0;
	}
	
	@Override
	public int getSaveID() {
		return 0;
	}
	
	@Override
	public int[] getCopyPastList() {
		return null;
	}
	
	@Override
	public int[] getShareList() {
		return null;
	}
	
	@Override
	public int[] getReadOnlyInvisibleList() {
		return null;
	}	
}
