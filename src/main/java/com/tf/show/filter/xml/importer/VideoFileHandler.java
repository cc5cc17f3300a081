/*
 * Supplies the two values the MediaShapeHandler base asks for: the media type Video and the video
 * relationship type from ShowConstants.
 */
package com.tf.show.filter.xml.importer;

import com.tf.show.doc.media.MediaType;

import java.net.URI;

/**
 * a:videoFile: the video of a media shape, embedded in the package or linked (r:link).
 */
final class VideoFileHandler extends MediaShapeHandler {

    VideoFileHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler);
    }

    @Override
    MediaType getMediaType() {
        return MediaType.Video;
    }

    @Override
    URI getMediaUri() {
        return ShowConstants.videoRelType;
    }
}
