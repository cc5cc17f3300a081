/*
 * Builds a VML polyline shape. The points attribute is parsed, or two default points are used when
 * it is missing or bad. The points' enclosing rectangle becomes the shape's bounds, relative to
 * the enclosing group when the parent tag is group. The points are then moved to that rectangle's
 * origin and written as a VML path.
 */
package com.tf.drawing.openxml.vml.parse;

import com.tf.common.openxml.types.ComplexType;
import com.tf.drawing.AutoShape;
import com.tf.drawing.GroupShape;
import com.tf.drawing.openxml.vml.im.types.CT_Shape;
import com.tf.drawing.vml.VmlPath;

import com.tf.awt.Point;
import com.tf.awt.Rectangle;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class PolylineHandler extends ShapeElementHandler {
  final VmlShapeHandler context;

  PolylineHandler(VmlShapeHandler context) {
    super(context);
    this.context = context;
  }

  @Override
  public final void startElement(String uri, Attributes attrs) throws SAXException {
    // The shape is created before super.startElement, which pushes it onto the shape stack and
    // applies the common style attributes.
    context.curShape = context.newShape(0);
    super.startElement(uri, attrs);

    // 현재 그룹을 계산해야 shape의 bounds를 구할 수 있다.
    GroupShape parent = null;

    // points가 없으면 기본 좌표를 사용한다.
    Point points[] = { new Point(0, 0), new Point(150, 150) };
    if (ComplexType.hasAttribute(null, "points", attrs)) {
      try {
        // If parsing fails, the two default points from (0,0) to (150,150) are kept.
        points = CT_Shape.parsePoints(attrs);
      } catch (SAXException e) {
      }
    }

    //
    // 현재의 좌표값에서 bounds를 구한다.
    //
    Rectangle unTransformedBounds = new Rectangle();

    // The four passes find the minimum and maximum x and y. Width and height are the maximum minus
    // the minimum, so points (10,10), (30,10) and (10,40) give x 10, y 10, width 20 and height 30.
    int mx = points[0].x;
    for (int pi = 1; pi < points.length; pi++) {
      if (points[pi].x < mx) {
        mx = points[pi].x;
      }
    }
    unTransformedBounds.x = mx;

    mx = points[0].y;
    for (int pi = 1; pi < points.length; pi++) {
      if (points[pi].y < mx) {
        mx = points[pi].y;
      }
    }
    unTransformedBounds.y = mx;

    mx = points[0].x;
    for (int pi = 1; pi < points.length; pi++) {
      if (points[pi].x > mx) {
        mx = points[pi].x;
      }
    }
    unTransformedBounds.width = mx - unTransformedBounds.x;

    mx = points[0].y;
    for (int pi = 1; pi < points.length; pi++) {
      if (points[pi].y > mx) {
        mx = points[pi].y;
      }
    }
    unTransformedBounds.height = mx - unTransformedBounds.y;

    context.curShape.setBounds(context.callback.createBounds(unTransformedBounds, "group".equals(getParentTag(context.tagContext)) ? context.groups.peek() : parent));

    // bounds가 구해졌다. point를 bounds의 원점 기준으로 조정한다.
    for (int pi = 0; pi < points.length; pi++) {
      // The points are shifted after the bounds are set, so the path is relative to the shape's
      // own origin; the example above becomes (0,0), (20,0) and (0,30).
      points[pi].x -= unTransformedBounds.x;
      points[pi].y -= unTransformedBounds.y;
    }

    // VML path 문자열을 만들어서 지정한다.
    StringBuffer sbPath = new StringBuffer();
    sbPath.append("m");
    // The path starts with a move to the first point, then one line command whose coordinates are
    // all comma-joined, giving "m0,0l20,0,0,30e" for the example.
    sbPath.append(points[0].x + "," + points[0].y);
    sbPath.append("l");
    for (int pi = 1; pi < points.length; pi++) {
      if (pi != 1) {
        sbPath.append(',');
      }
      sbPath.append(points[pi].x + "," + points[pi].y);
    }
    // When the last point repeats the first, "x" closes the path before "e" ends it.
    if (points[0].equals(points[points.length - 1])) {
      sbPath.append("xe");
    } else {
      sbPath.append("e");
    }
    VmlPath vmlPath = new VmlPath(sbPath.toString());
    ((AutoShape)context.curShape).setPath(vmlPath);
  }
}
