/*
 * Steps through the elements of a range one at a time, keeping a current position that the getters
 * read. The two primitives are moveNext and getDouble/getBoolean. Every default method only
 * renames or combines them, so a caller may use whichever name suits its loop. A SkipException
 * from a getter leaves the cursor where it is, so the loop simply continues with the next element.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * Cursor over the elements of a RangeArg. moveNext steps to the next element; the getters read
 * the current one and throw SkipException for an element that takes no part (text, blank).
 * Two styles are in use: {@code while (it.next()) { it.doubleValue(); }} and
 * {@code while (it.hasNext()) { it.nextDouble(); }}.
 */
public interface ValueIterator {

    boolean moveNext();

    boolean hasNext();

    Object getValue();

    double getDouble() throws SkipException, FunctionException;

    boolean getBoolean() throws SkipException, FunctionException;

    /**
     * next, advance, doubleValue, value and current are pure aliases: overriding moveNext or
     * getDouble changes all of them.
     */
    default boolean next() {
        return moveNext();
    }

    default boolean advance() {
        return moveNext();
    }

    default double doubleValue() throws SkipException, FunctionException {
        return getDouble();
    }

    default double value() throws SkipException, FunctionException {
        return getDouble();
    }

    default double current() throws SkipException, FunctionException {
        return getDouble();
    }

    /**
     * The result of moveNext is not checked here, so a caller using this form must first ask
     * hasNext.
     */
    default double nextValue() throws SkipException, FunctionException {
        moveNext();
        return getDouble();
    }

    default double nextDouble() throws SkipException, FunctionException {
        moveNext();
        return getDouble();
    }

    default boolean nextBoolean() throws SkipException, FunctionException {
        moveNext();
        return getBoolean();
    }
}
