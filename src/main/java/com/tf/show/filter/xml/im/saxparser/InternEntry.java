/*
 * Mutable record for one bucket entry of CharArrayInterner.
 */
package com.tf.show.filter.xml.im.saxparser;

/**
 * One interned string in a CharArrayInterner bucket: the copied characters and the shared String.
 */
final class InternEntry {
    final CharArrayInterner owner;
    /**
     * Not final: the characters and text are assigned after construction.
     */
    char[] chars;
    String text;

    InternEntry(CharArrayInterner owner, byte marker) {
        this.owner = owner;
    }
}
