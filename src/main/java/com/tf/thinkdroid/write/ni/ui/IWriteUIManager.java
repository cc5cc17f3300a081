package com.tf.thinkdroid.write.ni.ui;

import android.content.res.Configuration;

import com.tf.thinkdroid.common.spopup.v2.SPopupManager;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.IActionbarManager;

/**
 * UI operations the write activity delegates: options menu state, selection popups, context menu,
 * progress dialog, finder view and toast messages.
 */
public interface IWriteUIManager {

	void setAllOptionsMenuItemEnabled();
	
	void setAllOptionsMenuItemEnabled(Boolean b);

	boolean onPrepareOptionsMenu(IActionbarManager optionsMenu);

	boolean createOptionsMenu();

	void onConfigurationChanged(Configuration newConfig);
	
	void setSupportContextMenu(boolean what);

	void handleAfterDocumentLoaded();

	void initializeSPopupContents(int actionId);

	SPopupManager getSPopupManager();

	int getSPopupDepthViewId(int actionId);

	IWriteContextMenuHandler getContextMenuHandler();

	void cancelToast();

	/**
	 * The meaning of what, max and cancelable is set by the implementation; this interface fixes
	 * only the parameter order.
	 */
	void handleProgressDlg(int what, int max, String message, boolean cancelable);

	FinderView getFinderView();
	
	boolean isFinderView();
	
	void initFontList();

	void showPageToastMessage(int index, int position);

	void showCustomToastMessage(String msg);

	void showToastMessage(String text);

	void showToastMessage(String message, int duration);

	/**
	 * Overload taking a code and a pixel offset from the gravity anchor in addition to the text
	 * and duration.
	 */
	void showToastMessage(String text, int code, int duration, int offsetX, int offsetY);
	
	void showToastMessage(String message, int duration, int gravity);

	boolean isShowSPopup();

	void showZoomToast(float scale);

	void initializeUI();
}
