package com.tf.drawing.openxml.vml.parse;

import com.tf.drawing.GroupShape;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * v:group: a group shape; the shapes read until it ends become its children.
 */
final class GroupAction extends ShapeElementHandler {

    final VmlShapeHandler context;

    GroupAction(VmlShapeHandler context) {
        super(context);
        this.context = context;
    }

    @Override
    public void startElement(String uri, Attributes attrs) throws SAXException {
        GroupShape group = new GroupShape();
        context.curShape = group;
        super.startElement(uri, attrs);
        context.groups.push(group);
    }

    @Override
    public void endElement(String uri) {
        if (!context.groups.isEmpty()) {
            context.groups.pop();
        }
        super.endElement(uri);
    }
}
