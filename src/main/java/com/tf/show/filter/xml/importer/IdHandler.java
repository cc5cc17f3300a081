/*
 * Registers the tag name "id" with BaseElementHandler and overrides no callback; an element of
 * that name has no effect here.
 */
package com.tf.show.filter.xml.importer;

/**
 * An element named id (the id of a p:custShow or a slide list entry is an attribute, read by
 * SlideShowHandler and SlideIdListHandler). The reader keeps nothing of it: the handler only
 * registers the element, so its content is not reported as unmapped.
 */
final class IdHandler extends BaseElementHandler {

    IdHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"id"});
    }
}
