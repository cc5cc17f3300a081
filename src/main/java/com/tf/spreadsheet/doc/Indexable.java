/*
 * Gives the first and last index of an inclusive row or column span.
 */
package com.tf.spreadsheet.doc;

/**
 * Something that covers the indexes first..last (rows or columns).
 */
public interface Indexable {

    int getFirst();

    int getLast();
}
