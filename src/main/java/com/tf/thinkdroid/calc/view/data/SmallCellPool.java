/*
 * Makes the pool create RowEntry items, which GridViewState casts its column slots to.
 */
package com.tf.thinkdroid.calc.view.data;

/**
 * The pool of laid out columns (RowEntry).
 */
public class SmallCellPool extends CellPool {
    @Override
    protected Object newItem() {
        return new RowEntry();
    }
}
