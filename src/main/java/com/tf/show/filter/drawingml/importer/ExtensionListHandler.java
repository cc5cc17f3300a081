/*
 * Has only a constructor that passes an empty String array to the base. Every start and end
 * callback is the inherited one.
 */
package com.tf.show.filter.drawingml.importer;

/**
 * a:extLst: ShapeSaxHandler registers it so that its start and end switch the extension skip on
 * and off (everything inside an extension list is left alone); the handler itself has nothing to
 * read.
 */
final class ExtensionListHandler extends BaseDrawingHandler {
    public ExtensionListHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }
}
