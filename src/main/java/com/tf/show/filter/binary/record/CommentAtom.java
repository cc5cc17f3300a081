/*
 * Holds a comment record's values as public ints: an index, a timestamp split into parts and an
 * x/y position, all 0 until something assigns them.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * When and where a comment was made. (record type 12001)
 */
public class CommentAtom extends MAtom {

    public int commentIndex;
    public int year;
    public int month;
    public int date;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int milliseconds;
    public int x;
    public int y;

    /**
     * Builds a new header with 12001 in the third slot and zeros elsewhere, for a record made from
     * scratch.
     */
    public CommentAtom() {
        super(new MHeader(0, 0, 12001, 0));
    }

    public CommentAtom(MHeader header) {
        super(header);
    }
}
