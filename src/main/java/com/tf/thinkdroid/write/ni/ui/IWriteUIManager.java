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

	/** The id of the find toast's "selected" message (getToastMessage). */
	int FIND_SELECT_MESSAGE = 1;

	/** The toast text of the given id. */
	String getToastMessage(int id);

	/** True when the view stands in the shown UI. */
	boolean isAddedToUI(android.view.View view);

	/** True when the view of that id stands in the shown UI. */
	boolean isAddedToUI(int viewId);

	/** Shows a find state (current match and count) in the find bar. */
	void updateUIStatus(int state, String current, String total);

	/** Runs an action of the viewer's simple action handler (e.g. going to a hyperlink). */
	void executeAction(int actionId, Object extra);

	/** After a save: the viewer shows nothing more than its save toast, so this does nothing by default. */
	default void handleAfterSave(boolean isVisibleIcon, String targetName, String targetPath, String oldPath) {
	}

	/** Replace (editor's find and replace bar) with the found word selected: the viewer replaces nothing. */
	default void replaceSelection(boolean select) {
	}
}
