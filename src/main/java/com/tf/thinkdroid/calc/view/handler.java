/*
 * A package-private value holder with no methods; its fields are plain and mutable, so readers see
 * whatever the sender last set.
 */
package com.tf.thinkdroid.calc.view;

/**
 * Where a pinch zoom is anchored: the focus point of the gesture on the view, the pane it falls in,
 * and the cell under it with the point's offset inside that cell (1/1024 of the column width, 1/256
 * of the row height, as cell anchors keep offsets). It arrives with the "pivotZoomStarted" event;
 * SheetScrollController scrolls so that this cell point stays under the focus while the zoom changes.
 */
final class handler {
    float focusX;
    float focusY;
    int pane;
    int row;
    int col;
    int rowOffset;
    int colOffset;
}
