/*
 * Plain holder that pairs an integer index with a name string.
 */
package com.tf.thinkdroid.pdf.pdf;

final class IntStringPair {
    int index;
    String name;

    IntStringPair(int index, String s) {
        this.index = index;
        name = s;
    }
}
