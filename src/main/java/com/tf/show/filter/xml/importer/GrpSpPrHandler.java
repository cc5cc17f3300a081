/*
 * Registers "grpSpPr" with BaseElementHandler and overrides no callback; the group's transform and
 * fill come from other handlers while the group is on the stack.
 */
package com.tf.show.filter.xml.importer;

/**
 * p:grpSpPr: the properties of a group shape. Its transform and fill are read by the DrawingML
 * handler (ShapeTransformHandler's grpSpPr branch, FillHandler), which has the group on the shape
 * stack. The reader keeps nothing of it: the handler only registers the element, so its content is
 * not reported as unmapped.
 */
final class GrpSpPrHandler extends BaseElementHandler {

    GrpSpPrHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"grpSpPr"});
    }
}
