/*
 * Interface through which functions read an argument's values by index, as objects or as numbers,
 * or through a ValueIterator; setConverter and setFlag configure how the elements are read.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Flat, indexed list of the values of a function argument (a range, an array or several of
 * them). count() is the number of values that took part, once set through setCachedCount;
 * until then it is size().
 */
public interface RangeArg {

    int size();

    int count();

    /**
     * Changes what count() returns; size() is unaffected, so valid indices stay 0 to size()-1.
     */
    void setCachedCount(int count);

    Object getValue(int i);

    double getNumber(int i);

    void setConverter(ValueEvaluator converter);

    void setFlag(boolean flag);

    ValueIterator iterator();

    /**
     * The default methods below are aliases that forward to size, count, setCachedCount, getValue,
     * setConverter or iterator, so an implementation supplies only the abstract ones; setSize and
     * setValidCount set the cached count, not the size.
     */
    default int getSize() {
        return size();
    }

    default int getCount() {
        return count();
    }

    default void setCount(int count) {
        setCachedCount(count);
    }

    default void setSize(int count) {
        setCachedCount(count);
    }

    default void setValidCount(int count) {
        setCachedCount(count);
    }

    default Object getValueAt(int i) {
        return getValue(i);
    }

    default void setCollector(ValueEvaluator converter) {
        setConverter(converter);
    }

    default ValueIterator valueIterator() {
        return iterator();
    }

    default ValueIterator getIterator() {
        return iterator();
    }

    default ValueIterator getValueIterator() {
        return iterator();
    }

    default ValueIterator getValues() {
        return iterator();
    }

    default ValueIterator values() {
        return iterator();
    }
}
