package com.tf.thinkdroid.calc.view.data;

/**
 * One laid out column of a row band: its index in the sheet and its width in pixels; end is the
 * column after the last one drawn.
 */
public class RowEntry extends CellPoolItem {
}
