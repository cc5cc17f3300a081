/*
 * One interface for everything a write-view handler reacts to. This covers raw touch, mouse and
 * key input, gestures and double taps from its parent interfaces, action-mode changes, lifecycle
 * calls, and the engine's filter, layout, page, find, shape, chart, undo and paste events. Every
 * method except updateShapeSelection must be implemented. The boolean input methods return whether
 * the handler used the event.
 */
package com.tf.thinkdroid.write.ni;

import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tf.thinkdroid.common.view.GestureListener;

/**
 * Takes the input events of the write view (touch, gestures, keys, mouse) and the document's
 * events from the engine (filtering, layout, pages, find, shapes ...), as WriteEventController hands
 * them on to the active handler.
 */
public interface WriteEventHandler extends GestureListener, GestureDetector.OnDoubleTapListener, ActionModeChangeListener {

	/** The find states shown in the find bar (IWriteUIManager.updateUIStatus). */
	int FIND_TOOLBAR_STATE = 1;
	int FIND_LAYOUT_STATE = 2;

	/** Where a touch fell with respect to the selection. */
	enum SelectionState {
		NONE, ON_CARET, ON_LEFT, ON_RIGHT, ON_CENTER, ON_SHAPE, ON_TABLE, ON_CROP, ON_MOUSE_NONE
	}

	boolean onTouchEvent(MotionEvent ev);

	boolean onGenericMotionEvent(MotionEvent ev);

	boolean onMouseEvent(MotionEvent ev);

	boolean onKeyDown(int keyCode, KeyEvent ev);

	boolean onKeyUp(int keyCode, KeyEvent ev);

	boolean onKeyPreIme(int keyCode, KeyEvent ev);

	boolean isIdle();

	void stopScroll();

	void onPaused();

	void onResumed();

	void onDestroy();

	void onFilterStarted(int filterType, int filterState);

	void onFiltering(int filterType, int filterState);

	void onFilterEnded(int filterType);

	void onLayoutStarted(int layoutType);

	void onLayouting(int page, boolean isContinuous);

	void onLayoutEnded(int documentPageCount, int layoutType);

	void onPageChanged(int page);

	void onPositionSelected();

	void onDocumentModified();

	void onDrawingCached();

	void onFindStarted(int count);

	void onFindFinished(int count, int current);

	void onReplaceStarted();

	void onReplaceFinished(int count, int type);

	void onShapeInserted(int shapeType, int eventType);

	void onShapeChanged(int shapeType, int eventType);

	void onShapeGrouped(int groupedCount, int eventType);

	void onShapeUngrouped(int ungroupedCount, int eventType);

	void onShapeSelected(int selectedShapeType, int touchMode);

	void onChartInserted(int chartType, int eventType);

	void onChartCloned(int chartType, int eventType);

	void onUndoRedo(boolean isUndo, int count);

	void onPasted();

	void onHyperlinkRemoved();

	/** Shows the selected shape's handles where the shape now stands. */
	default void updateShapeSelection() {
	}
}
