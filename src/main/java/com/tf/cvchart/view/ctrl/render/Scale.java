/*
 * A plain holder whose two fields the renderer writes. They hold fractions or drawing units,
 * depending on how far its layout has got.
 */
package com.tf.cvchart.view.ctrl.render;

/**
 * The size of one cell of a chart renderer: its width along the category axis and its depth
 * along the series axis, first as fractions of the axis and then, once multiplied by the cube,
 * in drawing units.
 */
final class Scale {

    double scaleX;

    double scaleY;
}
