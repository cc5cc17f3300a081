/*
 * An immutable record visible only inside its package. offset and length are longs, so positions
 * beyond the int range can be stored.
 */
package com.tf.show.common.image;

/**
 * Where one picture's bytes sit in the BlipFileStore: which numbered file, at what offset, how
 * many bytes, and the picture type.
 */
final class BlipEntry {

    final int fileIndex;
    final int type;
    final long offset;
    final long length;

    BlipEntry(int fileIndex, int type, long offset, long length) {
        this.fileIndex = fileIndex;
        this.type = type;
        this.offset = offset;
        this.length = length;
    }
}
