/*
 * Holds a path's color, function, render elements, bounds, flags and parent, plus an array of
 * Android Path subpaths that addSubPath grows by one entry per call.
 */
package com.tf.thinkdroid.pdf.pdf;

import android.graphics.Path;

import java.util.Vector;

final class PdfPath {
  /**
   * Stored information about the graphics state
   */
  public FixedColor colorSpace;
  public PDFFunction function;

  public Vector<com.tf.thinkdroid.pdf.render.RenderNode> elements;
  public boolean closed = false;
  com.tf.thinkdroid.pdf.render.XYRect pathBounds;
  boolean visible = false;
  int depth = 0;

  PdfPath parent;
  Path[] subPaths;

  final void addSubPath(Path path, short fillmode) {
    int i;
    Path newSubPaths[];
    // bit 0: fill type is given, bit 2: even-odd rule
    if ((fillmode & 1) != 0) {
      // So fillmode 5 gives EVEN_ODD and 1 gives WINDING, while a value with bit 0 clear, such as
      // 4, leaves the path's fill type as it was.
      path.setFillType(((fillmode & 4) != 0) ? Path.FillType.EVEN_ODD : Path.FillType.WINDING);
    }
    if (subPaths == null) {
      subPaths = new Path[1];
      subPaths[0] = path;
    } else {
      newSubPaths = subPaths;
      subPaths = new Path[subPaths.length + 1];
      for (i = 0; i < subPaths.length - 1; i++) {
        subPaths[i] = newSubPaths[i];
      }
      subPaths[subPaths.length - 1] = path;
    }
  }
}
