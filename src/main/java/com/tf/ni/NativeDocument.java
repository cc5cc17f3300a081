/*
 * The implementation keeps the document's id, load state, position and page count, and callers set
 * them through the setters; none of them is computed here. The callbacks fall into two groups.
 * Filter progress, movement, zoom, selection, modification and rendering must be implemented.
 * Search, charts, undo, paste, errors, hyperlink removal and low memory have empty defaults.
 */
package com.tf.ni;

/**
 * A document held open by the native engine, as NativeInterface sees it: its type and the id the
 * engine gave it, its load state, and the engine's events for it (see NativeInterface.onNativeEvent).
 * Events a document does not care about may be left to the defaults, which do nothing.
 */
public interface NativeDocument {

	int getDocType();

	int getDocId();

	void setDocId(int docId);

	int getLoadState();

	void setLoadState(int loadState);

	Position getPosition();

	void setPosition(Position position);

	int getTotalPageCount();

	void setTotalPageCount(int totalPageCount);

	/** The engine gave the document the id documentId (event 44). */
	void onDocumentCreated(int documentId);

	/** Filtering (loading or saving) started, went on, ended: events 0-2 (operation 0) and 23-25 (operation 1). */
	void onFilterStarted(int operation, int a1, int documentId, int a2);

	void onFiltering(int operation, int a1, int documentId, int a2);

	/**
	 * Takes the same arguments as onFilterStarted and ends the phase that call began.
	 */
	void onFilterEnded(int operation, int a1, int documentId, int a2);

	/**
	 * Carries the distance moved as floats, while onMoved reports a move with no amount.
	 */
	void onMovedBy(float x, float y);

	void onMoved();

	void onZoomChanged();

	void onPositionSelected();

	void onDocumentModified();

	void onRendered();

	default void onDrawingCached() {
	}

	default void onTextSearchSucessed() {
	}

	default void onTextSearchFailed() {
	}

	default void onNextTextSearchItem(boolean passToLast) {
	}

	default void onPreviousTextSearchItem(boolean passToFirst) {
	}

	default void onChartLoading() {
	}

	default void onChartLoaded() {
	}

	default void onUndoRedo(boolean isUndo, int count) {
	}

	default void onPasted() {
	}

	default void onActionErrorHappened(int actionId, int errorCode) {
	}

	default void onHyperlinkRemoved() {
	}

	default void onLowNativeMemory() {
	}
}
