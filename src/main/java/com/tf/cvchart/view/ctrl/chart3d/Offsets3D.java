/*
 * A mutable holder of eight pixel margins, all zero until the layout writes them; nothing here
 * checks or combines them.
 */
package com.tf.cvchart.view.ctrl.chart3d;

/**
 * The room a 3D chart's layout keeps around the cube, in pixels: for the elements at each side
 * (left, top, right, bottom) and for the axis labels at each side.
 */
public final class Offsets3D {

    public int left;
    public int top;
    public int right;
    public int bottom;

    public int leftLabel;
    public int topLabel;
    public int rightLabel;
    public int bottomLabel;
}
