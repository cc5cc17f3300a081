package com.tf.show.filter.xml.handler;

import com.tf.show.doc.media.MediaType;

import java.net.URI;

/**
 * Provides the functionality of Handler which can handle Audio part.
 */
final class AudioPartHandler extends MediaHandler {

    /**
     * Initializes a newly created <b>AudioPartHandler</b> so it has based on
     * <tt>parentHandler</tt>
     * 
     * @param parseContext a ParseContext
     */
    AudioPartHandler(ParseContext parseContext) {
        super(parseContext);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    final URI getUri() {
        // Audio parts are found by this relationship type, which is null if PptxConstants failed
        // to initialize.
        return PptxConstants.audioRel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    final MediaType getMediaType() {
        return MediaType.Audio;
    }
}
