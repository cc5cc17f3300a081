/*
 * Immutable record of one XFA packet. Only indirect is public, so code outside the package can
 * reach the stored object while name and stream stay package-private.
 */
package com.tf.thinkdroid.pdf.annotation;

/**
 * One named packet of a form's XFA (XfaParser): its name, its stream, and the indirect object the
 * stream is stored under (null for packets split out of a bare XFA stream).
 */
public final class XfaEntry {
    final StringObject name;
    final StreamObject stream;
    public final IndirectObject indirect;

    XfaEntry(StringObject name, StreamObject stream, IndirectObject indirect) {
        this.name = name;
        this.stream = stream;
        this.indirect = indirect;
    }
}
