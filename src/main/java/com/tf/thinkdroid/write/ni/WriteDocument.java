/*
 * Extends NativeDocument with callbacks for the engine's events. The layout and page methods must
 * be implemented. The shape, find, replace, clip, chart and encoding methods default to doing
 * nothing, so an implementation overrides only what it uses. isLayouting and setLayouting read and
 * write a flag that the implementation keeps.
 */
package com.tf.thinkdroid.write.ni;

import com.tf.ni.NativeDocument;

/**
 * A word document held open by the engine: the layout, page, find, shape and chart events that
 * WriteInterface.onNativeEvent hands on, besides NativeDocument's.
 */
public interface WriteDocument extends NativeDocument {

	boolean isLayouting();

	void setLayouting(boolean isLayouting);

	/** Layout started (event 17). */
	void onLayoutStarted(int operation);

	/** Layout goes on (event 18); forced is true when the page count is final. */
	void onLayouting(int operation, boolean forced);

	/** Layout ended (event 19). */
	void onLayoutEnded(int operation, int docType);

	/** The current page changed (event 20). */
	void onPageChanged(int pageIndex);

	/**
	 * This default, like those below it, is empty, so an implementation that does not override it
	 * ignores the event.
	 */
	default void onShapeInserted(int shapeId, int shapeType) {
	}

	default void onShapeChanged(int shapeId, int shapeType) {
	}

	default void onShapeSelected(int shapeId, int shapeType) {
	}

	default void onShapeGrouped(int shapeId, int shapeType) {
	}

	default void onShapeUngrouped(int shapeId, int shapeType) {
	}

	default void onFindStarted(int scanCount) {
	}

	default void onFindFinished(int wordCount, int startPageIndex) {
	}

	default void onReplaceStarted() {
	}

	default void onReplaceFinished(int replacedCount, int startPageIndex) {
	}

	default void onReadyInternalClip(int curPage, int totalPage) {
	}

	default void onChartInserted(int chartId, int dataSource) {
	}

	default void onChartCloned(int chartId, int dataSource) {
	}

	/** The encoding a text document is read in. */
	default void setEncoding(String encoding) {
	}
}
