package com.tf.drawing;

import com.tf.drawing.vml.ArgumentPoint;

/**
 * Defaults shared by the shape formats: the connection sites of a shape that defines none, at the
 * middle of each edge of the 21600 x 21600 geometry (top, left, bottom, right), and the angles at
 * which connectors leave them.
 */
public interface FillInfo {

    /** the default connection sites: top, left, bottom and right edge midpoints */
    ArgumentPoint[] DEFAULT_CONNECT_LOCATION = {new ArgumentPoint(10800, 0),
            new ArgumentPoint(0, 10800), new ArgumentPoint(10800, 21600),
            new ArgumentPoint(21600, 10800)};

    /** the default connection angles, in degrees, of the default connection sites */
    int[] DEFAULT_CONNECT_ANGLES = {270, 180, 90, 0};
}
