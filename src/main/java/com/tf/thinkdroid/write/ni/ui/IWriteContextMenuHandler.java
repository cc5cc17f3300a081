/*
 * Declares the calls that show, query and dismiss the write view's context menus. A menu is chosen
 * in one of two ways: by an int category with a parent view and an arrow, or from a MotionEvent on
 * the touched object (text, selection, shape, table, cell), with a
 * WriteEventHandler.SelectionState. It also hands out the menu container and the table edit popup.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.common.widget.contextmenu.ContextMenuContainer;
import com.tf.thinkdroid.common.widget.contextmenu.TFContextMenu;
import com.tf.thinkdroid.common.widget.contextmenu.TableEditPopup;
import com.tf.thinkdroid.write.ni.WriteEventHandler;

/**
 * Shows the write view's context menus (on text, selection, shapes, tables) where the user touched.
 */
public interface IWriteContextMenuHandler {

	void showContextMenu(int category, View parent, int arrow, int positionX, int positionY);

	void showAtScreenCenter(int category, View parent, int arrow);

	/**
	 * Takes no coordinates, so where the menu appears depends on the implementation's own state.
	 */
	void showContextMenuOldPosition(int category, View parent);

	TFContextMenu getCurrentContexMenu();

	boolean isShowingCurrentContextMenu();

	void dismissContextMenu();

	boolean isValidArrowPosition(int category, int arrow, int x, int y);

	int getContextMenuHeight();

	void showContextMenuOnShape(MotionEvent event);

	void showContextMenu(MotionEvent event, WriteEventHandler.SelectionState type);

	void showContextMenuOnTextSelection(MotionEvent event, WriteEventHandler.SelectionState type);

	/**
	 * This overload and the others without a MotionEvent serve callers that have no touch to place
	 * the menu by.
	 */
	void showContextMenuOnTextSelection(WriteEventHandler.SelectionState type);

	void showContextMenuOnTextSelection(int contextMenuId, WriteEventHandler.SelectionState type);

	void showContextMenuOnText(MotionEvent event, WriteEventHandler.SelectionState type);

	void showContextMenuOnText(WriteEventHandler.SelectionState type);

	void showContextMenuOnTable(MotionEvent event);

	void showContextMenuOnCell(MotionEvent event, int hitType);

	void setExceptHyperlinkMenuItem(boolean isExcepted);

	boolean isHyperlinkExcepted();

	ContextMenuContainer getContextMenu();

	TableEditPopup getTableEditPopup();
}
