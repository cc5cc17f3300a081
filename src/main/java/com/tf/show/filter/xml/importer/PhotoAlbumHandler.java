/*
 * Registers "photoAlbum" with BaseElementHandler and overrides no callback, so the album settings
 * are accepted and ignored.
 */
package com.tf.show.filter.xml.importer;

/**
 * p:photoAlbum: the settings of a presentation made as a photo album (edit-time only). The reader
 * keeps nothing of it: the handler only registers the element, so its content is not reported as
 * unmapped.
 */
final class PhotoAlbumHandler extends BaseElementHandler {

    PhotoAlbumHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"photoAlbum"});
    }
}
