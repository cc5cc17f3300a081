/*
 * Builds the URI keys for themes: resolvePartName makes a path absolute, and createThemeUri
 * derives a name from the slide's kind and id and passes it through resolvePartName.
 */
package com.tf.show.util;

import com.tf.show.doc.Slide;

import java.net.URI;

/**
 * The keys under which a document's themes are kept (ShowDoc.putTheme/getTheme). A pptx files
 * each theme under the absolute name of its part ("/ppt/theme/theme1.xml"); a theme that has no
 * part of its own (a binary master's, a new document's) gets a part name made the same way.
 */
public final class ThemePartLoader {

    private ThemePartLoader() {
    }

    /** The absolute part name of a package path: "ppt/theme/theme1.xml" gives "/ppt/theme/theme1.xml". */
    public static URI resolvePartName(String path) {
        // A path that already starts with a slash is kept, so applying this twice gives the same
        // URI; URI.create throws IllegalArgumentException for characters a URI cannot hold, such
        // as a space.
        return URI.create(path.startsWith("/") ? path : "/" + path);
    }

    /**
     * The key of the theme that belongs to one master, layout or slide (of a binary document):
     * one part name a slide, made from the kind of slide and its id.
     */
    public static URI createThemeUri(Slide slide) {
        String kind = slide.isMaster() ? "master" : slide.isLayout() ? "layout" : "slide";
        // A master is tested before a layout; the id is written in hex, so a master with slideId
        // 256 gives "/ppt/theme/masterTheme100.xml".
        return resolvePartName("ppt/theme/" + kind + "Theme" + Integer.toHexString(slide.slideId) + ".xml");
    }
}
