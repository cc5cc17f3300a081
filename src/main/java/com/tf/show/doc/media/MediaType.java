/*
 * Four kinds in one enum: the first two by content, the last two by how the media is stored.
 */
package com.tf.show.doc.media;

/**
 * The kind of media a media shape plays: audio or video, or, where the reader only knows how the
 * media is held, linked (an external file) or embedded (in the package).
 */
public enum MediaType {
    Audio,
    Video,
    LINKED,
    EMBEDDED
}
