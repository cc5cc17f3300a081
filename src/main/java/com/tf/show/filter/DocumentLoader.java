package com.tf.show.filter;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImpl;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;

/**
 * Reads parts of a pptx package into an existing document: the binary ppt importer uses it for
 * the OOXML theme, layout and master parts a ppt file can carry (ShowHandlerFactory.createPptxHandler
 * makes one over the package).
 */
public interface DocumentLoader {

    /** Reads the package's theme (and its pictures, numbered from startCode) for the document. */
    DrawingMLImpl loadThemeImages(ShowDoc document, int startCode, boolean isPartial);

    /** Reads the package's slide layout for the master. */
    Layout loadLayout(Master master);

    /** Reads the package's master properties (text styles, colour map...) into the master. */
    void loadMaster(Master master);

    /** Drops the package and everything read from it. */
    void release();
}
