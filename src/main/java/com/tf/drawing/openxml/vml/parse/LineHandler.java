/*
 * Builds a VML line shape. It opens the shape through ShapeElementHandler, then turns the from and
 * to points into twips and stores their enclosing rectangle as the shape's bounds, relative to the
 * enclosing group when the parent tag is group.
 */
package com.tf.drawing.openxml.vml.parse;

import com.tf.common.openxml.types.ComplexType;
import com.tf.drawing.GroupShape;

import com.tf.awt.Point;
import com.tf.awt.Rectangle;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class LineHandler extends ShapeElementHandler {
  final VmlShapeHandler context;

  LineHandler(VmlShapeHandler context) {
    super(context);
    this.context = context;
  }

  @Override
  public final void startElement(String uri, Attributes attrs) throws SAXException {
    // The new shape must be set before super.startElement, which pushes it, applies the common
    // attributes and attaches it to a group.
    context.curShape = context.newShape(20);
    super.startElement(uri, attrs);

    // 현재 그룹
    GroupShape parent = null;
    // attributes
    if (ComplexType.hasAttribute(null, "from", attrs) || ComplexType.hasAttribute(null, "to", attrs)) {
      // from, to 중 없는 값은 0,0으로 처리한다.
      Point p0 = parsePoint(attrs.getValue("from"));
      // A missing point is read as "0,0", so a line with only a to point starts at the origin.
      Point p1 = parsePoint(attrs.getValue("to"));

      // The bounds are normalized whatever the line's direction. For example, from (10,20) and to
      // (5,40) give x 5, y 20, width 5 and height 20.
      int x = Math.min(p1.x, p0.x);
      int y = Math.min(p1.y, p0.y);
      int w = Math.max(p1.x, p0.x) - x;
      int h = Math.max(p1.y, p0.y) - y;
      Rectangle bounds = new Rectangle(x, y, w, h);
      context.curShape.setBounds(context.callback.createBounds(bounds, "group".equals(getParentTag(context.tagContext)) ? context.groups.peek() : parent));
    }
  }

  // 그룹 안에서는 단위 없는 값을 twip으로, 그 밖에서는 px로 간주한다.
  private Point parsePoint(String sptPoint) {
    // A coordinate that fails to parse stays 0, and values are rounded to whole twips.
    String sff[] = com.tf.common.openxml.StringUtil.split(sptPoint == null ? "0,0" : sptPoint, ",");
    Point result = new Point(0, 0);
    CSS2UnitValue.Unit unit = CSS2UnitValue.Unit.px;
    // The unit is chosen from the group stack, not from the parent tag. For example, at 96 DPI an
    // unsuffixed 10 outside a group becomes 150 twips.
    if (!context.groups.isEmpty()) {
      unit = CSS2UnitValue.Unit.twip;
    }
    if (sff != null && sff.length > 0) {
      try {
        result.x = Math.round(CSS2UnitValue.toTwips(sff[0], unit));
      } catch (NumberFormatException e) {
      }
    }
    if (sff != null && sff.length > 1) {
      try {
        result.y = Math.round(CSS2UnitValue.toTwips(sff[1], unit));
      } catch (NumberFormatException e) {
      }
    }
    return result;
  }
}
