/*
 * Serves characters from a ring-shaped char array that can be stepped back and replayed: position
 * indexes the last char returned, pushback counts chars that next will return again, and start
 * marks where the current token's text begins.
 */
package com.tf.spreadsheet.doc.format.parser;

public final class CircularCharBuffer implements CharStream {

    public int position = -1;
    public int start;
    public int pushback = 0;
    public char[] buffer = new char[0];
    public int capacity = 0;

    @Override
    public final void skip(final int k) {
        // Example: capacity 8, position 1, skip(3) gives -2, wrapped to 6, and pushback grows by
        // 3.
        pushback += k;
        position -= k;
        if (position < 0)
            position += capacity;
    }

    @Override
    public final String getText() {
        if (position >= start)
            return new String(buffer, start, position - start + 1);
        else {
            // Position is below start, so the text wraps past the array end and is joined from two
            // pieces.
            return new String(buffer, start, capacity - start) + new String(buffer, 0, position + 1);
        }
    }

    @Override
    public final char[] peekChars(final int count) {
        final char[] buf = new char[count];

        if (position + 1 >= count)
            System.arraycopy(buffer, position - count + 1, buf, 0, count);
        else {
            System.arraycopy(buffer, capacity - (count - position - 1), buf, 0, count - position - 1);
            System.arraycopy(buffer, 0, buf, count - position - 1, position + 1);
        }

        return buf;
    }

    @Override
    public final char peek() {
        // After peek, start equals the position of the char just read.
        start = -1;
        final char c = next();
        start = position;
        return c;
    }

    @Override
    public final char next() {
        if (pushback > 0) {
            pushback--;
            position++;
            if (position == capacity)
                position = 0;
            return buffer[position];
        } else
            return buffer[++position];
    }

    @Override
    public final int getPosition() {
        return position;
    }
}
