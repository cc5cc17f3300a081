package com.tf.show.doc.text;

import java.text.CharacterIterator;

public final class CharArrayIterator implements Cloneable, CharacterIterator {

    public char[] chars;
    public int begin;
    public int length;
    private int index;

    public CharArrayIterator() {
        this(null, 0, 0);
    }

    public boolean flagged;
    
    private CharArrayIterator(char[] c, int b, int l) {
        chars = null;
        begin = 0;
        length = 0;
        index = 0;
        flagged = false;
    }

    /**
     * The class implements Cloneable, so super.clone does not throw here. The copy is shallow and
     * shares the chars array with this iterator.
     */
    public final Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException cloneNotSupportedException) {
        }

        return o;
    }

    public final char current() {
        return index < 0 || index >= begin + length ? '\uFFFF' : chars[index];
    }

    public final char first() {
        index = begin;
        return isEmpty() ? '\uFFFF' : chars[index];
    }

    public final int getBeginIndex() {
        return begin;
    }

    public final int getEndIndex() {
        return begin + length;
    }

    public final int getIndex() {
        return index;
    }

    /**
     * On an empty window the index is parked at the end, to match the DONE result. For example,
     * begin 2 and length 3 puts it on 4.
     */
    public final char last() {
        if (isEmpty()) {
            index = begin + length;
            return '\uFFFF';
        } else {
            index = begin + length - 1;
            return chars[index];
        }
    }

    /**
     * Clamps to the end so repeated calls keep returning DONE. With begin 2 and length 3, next
     * from index 4 moves to 5 and returns DONE.
     */
    public final char next() {
        index++;
        if (index >= begin + length) {
            index = begin + length;
            return '\uFFFF';
        } else {
            return chars[index];
        }
    }

    /**
     * At begin the index does not move and DONE is returned.
     */
    public final char previous() {
        if (index == begin) {
            return '\uFFFF';
        } else {
            index--;
            return chars[index];
        }
    }

    public final char setIndex(int p) {
        if (p < 0 || p > begin + length) {
            throw new IllegalArgumentException("bad position: " + p);
        }
        index = p;
        if (index == begin + length) {
            return '\uFFFF';
        } else {
            return chars[index];
        }
    }

    public final String toString() {
        return chars != null ? new String(chars, begin, length) : "";
    }

    private boolean isEmpty() {
        return length == 0 || chars == null || chars.length == 0;
    }

}
