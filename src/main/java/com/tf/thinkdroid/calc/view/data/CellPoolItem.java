/*
 * A mutable record reused by CellPool; its values persist across layouts until they are
 * overwritten.
 */
package com.tf.thinkdroid.calc.view.data;

/**
 * One laid out row: its index in the sheet and its height in pixels; end is the row after the
 * last one drawn (set on the first item for export and print).
 */
public class CellPoolItem {
    public int index;
    public int size;
    public int end;
}
