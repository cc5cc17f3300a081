/*
 * Configures the inherited MediaHandler for linked media by returning the media relationship URI
 * from getUri and MediaType.LINKED from getMediaType.
 */
package com.tf.show.filter.xml.handler;

import com.tf.show.doc.media.MediaType;

import java.net.URI;

final class MediaRelationHandler extends MediaHandler {
	
	/**
	 * c'tor
	 *
	 * @param _context the parse context
	 */
	/* package */MediaRelationHandler(ParseContext _context) {
		super(_context);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final URI getUri() {
		return PptxConstants.MEDIA_RELATIONSHIP;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final MediaType getMediaType() {
		return MediaType.LINKED;
	}
}
