/*
 * Media shape handler for a:audioFile. It supplies MediaShapeHandler with the audio media type and
 * the audio relationship type; the reading itself is inherited.
 */
package com.tf.show.filter.xml.importer;

import com.tf.show.doc.media.MediaType;

import java.net.URI;

/**
 * a:audioFile: the audio of a media shape, embedded in the package or linked (r:link).
 */
final class AudioFileHandler extends MediaShapeHandler {

    AudioFileHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler);
    }

    @Override
    MediaType getMediaType() {
        return MediaType.Audio;
    }

    @Override
    URI getMediaUri() {
        // The relationship type constant for audio parts, as opposed to another media kind.
        return ShowConstants.audioRelType;
    }
}
