package com.tf.drawing.openxml.vml.parse;

import com.tf.awt.Rectangle;
import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.vml.VmlPath;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * v:curve: a cubic curve from "from" through "control1" and "control2" to "to", drawn as a
 * shape of its own path in a coordinate space spanning the four points.
 */
final class CurveAction extends ShapeElementHandler {

    final VmlShapeHandler context;

    CurveAction(VmlShapeHandler context) {
        super(context);
        this.context = context;
    }

    private static int[] point(String value) {
        int[] p = {0, 0};
        if (value == null) {
            return p;
        }
        String[] parts = com.tf.common.openxml.StringUtil.split(value, ",");
        for (int i = 0; i < 2 && i < parts.length; i++) {
            try {
                p[i] = Math.round(CSS2UnitValue.toTwips(parts[i].trim(), CSS2UnitValue.Unit.px));
            } catch (NumberFormatException e) {
            }
        }
        return p;
    }

    @Override
    public void startElement(String uri, Attributes attrs) throws SAXException {
        context.curShape = context.newShape(0);
        super.startElement(uri, attrs);
        int[] from = point(attrs.getValue("from"));
        int[] c1 = point(attrs.getValue("control1"));
        int[] c2 = point(attrs.getValue("control2"));
        int[] to = point(attrs.getValue("to"));
        int left = Math.min(Math.min(from[0], c1[0]), Math.min(c2[0], to[0]));
        int top = Math.min(Math.min(from[1], c1[1]), Math.min(c2[1], to[1]));
        int right = Math.max(Math.max(from[0], c1[0]), Math.max(c2[0], to[0]));
        int bottom = Math.max(Math.max(from[1], c1[1]), Math.max(c2[1], to[1]));
        context.curShape.setCoordinateSpace(new CoordinateSpace(left, top, Math.max(right, left + 1), Math.max(bottom, top + 1)));
        if (context.curShape instanceof AutoShape) {
            ((AutoShape) context.curShape).setPath(new VmlPath("m" + from[0] + "," + from[1] + "c" + c1[0] + ","
                    + c1[1] + "," + c2[0] + "," + c2[1] + "," + to[0] + "," + to[1] + "e"));
        }
        context.curShape.setBounds(context.callback.createBounds(new Rectangle(left, top, right - left, bottom - top),
                "group".equals(getParentTag(context.tagContext)) ? context.groups.peek() : null));
    }
}
