/*
 * Models a PDF line annotation whose two endpoints come from an /L entry or from a caller's
 * rectangle, optionally with arrow heads at either end. The endpoints are cached in startPoint and
 * endPoint by setPoint, lazily filled from lineRect by getPoint once the page is loaded, and
 * turned into display coordinates by getDisplayPoint. Bounds, hit testing, the render outline, the
 * appearance content stream and the serialized dictionary all start from those two points. Arrow
 * geometry is shared through computeArrowHead and getBoundsOfPoints, and every arrow path assumes
 * lineEndings is non-null whenever intentType is 5 or typeCode is 11.
 */
package com.tf.thinkdroid.pdf.annotation;

import android.graphics.Path;
import android.graphics.RectF;

import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PdfArray;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.pdf.PdfRef;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A line annotation keeps two bounds: getBounds here is the raw start-to-end box, while
 * super.getBounds holds the normalized box grown by arrow heads and padding that setBounds and
 * resizeBounds store.
 */
final class LineAnnotation extends ShapeAnnotation {
   /**
    * Two entries, start then end; 0 means no marker, 1 an open arrow, 2 a closed arrow, the same
    * codes read from and written to /LE.
    */
   protected int[] lineEndings;
   /**
    * Endpoints as read from /L: (x, y) is the start and (x + width, y + height) the end, so width
    * and height can be negative.
    */
   private com.tf.thinkdroid.pdf.render.XYRect lineRect;
   /**
    * Cached endpoints; setPoint mutates these objects in place, so any reference a caller keeps
    * sees later moves.
    */
   private com.tf.thinkdroid.pdf.render.PagePoint startPoint;
   private com.tf.thinkdroid.pdf.render.PagePoint endPoint;

   /**
    * For an arrow-type line (typeCode 11) the defaults are no marker at the start and an open
    * arrow at the end, with the arrow intent.
    */
   protected LineAnnotation(int typeCode, String title, Vector<com.tf.thinkdroid.pdf.render.XYRect> rects, int color, int flags, String contents, int alpha, float lineWidth, AnnotationManager manager) {
      super(typeCode, title, rects, color, flags, contents, alpha, lineWidth, manager);
      if(this.typeCode == 11) {
         // The null check keeps an array that is already in place when the super constructor
         // returns and allocates one only when none exists.
         if(this.lineEndings == null) {
            this.lineEndings = new int[2];
         }

         this.lineEndings[0] = 0;
         this.lineEndings[1] = 1;
         this.intentType = 5;
      }

   }

   /**
    * Loads a line from its PDF dictionary; a malformed /LE array (wrong length or non-name
    * entries) aborts loading with an exception.
    */
   protected LineAnnotation(int typeCode, PDFDict dict, PdfRef ref, int pageIndex, int flags, AnnotationManager manager) throws Exception {
      super(typeCode, dict, ref, pageIndex, flags, manager);
      this.lineRect = readRectangle(dict, "/L");
      // When the page is not loaded yet the endpoints stay null here and getPoint converts
      // lineRect later, on first use.
      if(this.manager.document.isPageLoaded(this.pageIndex)) {
         PdfDocument3 document = this.manager.document;
         com.tf.thinkdroid.pdf.render.PagePoint start = document.toPdfPoint(this.lineRect.x, this.lineRect.y, this.pageIndex);
         com.tf.thinkdroid.pdf.render.PagePoint end = document.toPdfPoint(this.lineRect.x + this.lineRect.width, this.lineRect.y + this.lineRect.height, this.pageIndex);
         this.setPoint(1, start.x, start.y);
         this.setPoint(2, end.x, end.y);
      }

      int[] endings = null;
      Object entry = dict.resolve("/LE");
      // A missing or non-array /LE keeps the inherited intent and leaves lineEndings null, unless
      // that intent is an arrow, which then gets no markers; a present array must hold exactly two
      // names.
      if(entry instanceof PdfArray) {
         PdfArray array = (PdfArray)entry;
         if(array.items.size() != 2) {
            throw new Exception("Bad line ending array for annotation");
         }

         endings = new int[2];
         entry = array.get(0);
         if(!(entry instanceof String)) {
            throw new Exception("Bad line ending for annotation");
         }

         String first = (String)entry;
         // Any name other than /OpenArrow or /ClosedArrow, such as /None, maps to 0 and draws no
         // marker.
         if(first.equals("/OpenArrow")) {
            endings[0] = 1;
         } else if(first.equals("/ClosedArrow")) {
            endings[0] = 2;
         } else {
            endings[0] = 0;
         }

         entry = array.get(1);
         if(!(entry instanceof String)) {
            throw new Exception("Bad line ending for annotation");
         }

         String second = (String)entry;
         if(second.equals("/OpenArrow")) {
            endings[1] = 1;
         } else if(second.equals("/ClosedArrow")) {
            endings[1] = 2;
         } else {
            endings[1] = 0;
         }

         // A valid /LE array forces the arrow intent even if the dictionary's intent parsed to
         // something else.
         this.intentType = 5;
      }

      // An arrow intent with no usable /LE still gets a two-slot array of zeros, so code that
      // indexes lineEndings for intent 5 never meets null.
      if(endings == null && this.intentType == 5) {
         endings = new int[2];
      }

      this.lineEndings = endings;
   }

   /**
    * Returns the cached start (which == 1) or end (any other value); only startPoint is checked,
    * since setPoint always fills both together here.
    */
   private com.tf.thinkdroid.pdf.render.PagePoint getPoint(int which) {
      if(this.startPoint == null) {
         // On an unloaded page it returns a throwaway (0, 0) without caching, so a later call
         // after loading still converts lineRect.
         if(!this.manager.document.isPageLoaded(this.pageIndex)) {
            return new com.tf.thinkdroid.pdf.render.PagePoint(0, 0);
         }

         PdfDocument3 document = this.manager.document;
         com.tf.thinkdroid.pdf.render.PagePoint start = document.toPdfPoint(this.lineRect.x, this.lineRect.y, this.pageIndex);
         com.tf.thinkdroid.pdf.render.PagePoint end = document.toPdfPoint(this.lineRect.x + this.lineRect.width, this.lineRect.y + this.lineRect.height, this.pageIndex);
         this.setPoint(1, start.x, start.y);
         this.setPoint(2, end.x, end.y);
      }

      return which == 1?this.startPoint:this.endPoint;
   }

   /**
    * Converts a stored endpoint with toPageCoords for output; on an unloaded page it falls back to
    * the raw lineRect corners, which getContentString and writeAnnotation then write unchanged.
    */
   private com.tf.thinkdroid.pdf.render.PagePoint getDisplayPoint(int which) {
      com.tf.thinkdroid.pdf.render.PagePoint result;
      if(this.manager.document.isPageLoaded(this.pageIndex)) {
         com.tf.thinkdroid.pdf.render.PagePoint point = this.getPoint(which);
         result = this.manager.document.toPageCoords(point.x, point.y, this.pageIndex);
      } else {
         result = which == 1?new com.tf.thinkdroid.pdf.render.PagePoint(this.lineRect.x, this.lineRect.y):new com.tf.thinkdroid.pdf.render.PagePoint(this.lineRect.x + this.lineRect.width, this.lineRect.y + this.lineRect.height);
      }

      return result;
   }

   // Bounding rectangle of the three points stored as x/y pairs.
   private static com.tf.thinkdroid.pdf.render.XYRect getBoundsOfPoints(float[] points) {
      // Coordinates are truncated to int before comparing; the +1 makes the extent inclusive, so
      // points at x 2, 5 and 9 give x 2 and width 8.
      int minX = Integer.MAX_VALUE;
      int maxX = Integer.MIN_VALUE;
      int maxY = Integer.MIN_VALUE;
      int minY = Integer.MAX_VALUE;

      for(int index = 0; index < 6; index += 2) {
         int pointX = (int)points[index];
         int pointY = (int)points[index + 1];
         minX = Math.min(minX, pointX);
         minY = Math.min(minY, pointY);
         maxX = Math.max(maxX, pointX);
         maxY = Math.max(maxY, pointY);
      }

      return new com.tf.thinkdroid.pdf.render.XYRect(minX, minY, maxX - minX + 1, maxY - minY + 1);
   }

   // Three vertices of an arrow head at (x, y) oriented along (dx, dy); reversed flips it for the line's end.
   private static float[] computeArrowHead(float x, float y, float dx, float dy, float scale, boolean reversed) {
      // Returns three points: a base vertex, a tip one unit from (x, y) along the direction, and a
      // second base vertex; e.g. x = y = 0, dx = 1, dy = 0, scale 1 gives (7.7942, 4.5), (1, 0),
      // (7.7942, -4.5).
      float length = 7.7942F * scale;
      float halfWidth = 4.5F * scale;
      if(reversed) {
         length = -length;
      }

      // Only the direction matters, so dx and dy may be scaled by any positive factor; reversed
      // negates just the base offset, giving (-7.7942, 4.5), (1, 0), (-7.7942, -4.5) for the
      // example.
      double angle = (float)Math.atan2(dy, dx);
      float sin = (float)Math.sin(angle);
      float cos = (float)Math.cos(angle);
      float alongX = cos * length;
      float negSin = -sin;
      float alongY = length * sin;
      float negHalfWidth = -halfWidth;
      return new float[]{negSin * halfWidth + alongX + x, cos * halfWidth + alongY + y, cos + x, sin + y, alongX + negSin * negHalfWidth + x, alongY + negHalfWidth * cos + y};
   }

   /**
    * which == 1 sets the start and any other value the end; the returned object is the shared
    * cached point.
    */
   private com.tf.thinkdroid.pdf.render.PagePoint setPoint(int which, int x, int y) {
      if(which == 1) {
         if(this.startPoint == null) {
            this.startPoint = new com.tf.thinkdroid.pdf.render.PagePoint(x, y);
         } else {
            this.startPoint.x = x;
            this.startPoint.y = y;
         }

         return this.startPoint;
      } else {
         if(this.endPoint == null) {
            this.endPoint = new com.tf.thinkdroid.pdf.render.PagePoint(x, y);
         } else {
            this.endPoint.x = x;
            this.endPoint.y = y;
         }

         return this.endPoint;
      }
   }

   /**
    * Builds the appearance stream: color and width operators, one stroked segment, then one
    * stroked three-point polyline per arrow end when intentType is 5.
    */
   @Override
   protected final String getContentString() {
      StringBuffer buffer = new StringBuffer();
      if(this.color.isSet()) {
         buffer.append(this.color.toString());
         buffer.append(" RG\n");
      }

      // Width is written as is; color is emitted only when set, so an unset color leaves the
      // stream's default stroke color.
      buffer.append(this.borderWidth);
      buffer.append(" w\n");
      // Any opacity other than 100 refers to a graphics state named /R0, which must exist in the
      // appearance resources for the stream to render as intended.
      if(this.opacity != 100) {
         buffer.append("/R0 gs\n");
      }

      com.tf.thinkdroid.pdf.render.PagePoint start = this.getDisplayPoint(1);
      com.tf.thinkdroid.pdf.render.PagePoint end = this.getDisplayPoint(2);
      // Display coordinates are hundredths, so each is scaled down by 100: a stored 12345 becomes
      // 123.45 in the stream.
      buffer.append(formatRatio(start.x, 4, 100));
      buffer.append(' ');
      buffer.append(formatRatio(start.y, 4, 100));
      buffer.append(" m\n");
      buffer.append(formatRatio(end.x, 4, 100));
      buffer.append(' ');
      buffer.append(formatRatio(end.y, 4, 100));
      buffer.append(" l\n");
      buffer.append("S\n");
      if(this.intentType == 5) {
         // Arrow size never falls below a 1-unit width, so hairlines still get visible heads.
         float arrowScale = Math.max(this.borderWidth, 1.0F);
         int deltaX = end.x - start.x;
         int deltaY = end.y - start.y;
         // The division by 100 does not change the direction computeArrowHead derives, only keeps
         // the values in the same units as the points.
         float dx = deltaX / 100.0F;
         float dy = deltaY / 100.0F;
         float pointX;
         float pointY;
         int index;
         float[] arrow;
         // Indexing here relies on lineEndings being non-null whenever intentType is 5, which both
         // constructors guarantee.
         if(this.lineEndings[0] != 0) {
            pointX = start.x / 100.0F;
            pointY = start.y / 100.0F;
            arrow = computeArrowHead(pointX, pointY, dx, dy, arrowScale, false);
            buffer.append(formatFloat(arrow[0], 4));
            buffer.append(' ');
            buffer.append(formatFloat(arrow[1], 4));
            buffer.append(" m\n");

            for(index = 2; index < 6; index += 2) {
               buffer.append(formatFloat(arrow[index], 4));
               buffer.append(' ');
               buffer.append(formatFloat(arrow[index + 1], 4));
               buffer.append(" l\n");
            }

            buffer.append("S\n");
         }

         if(this.lineEndings[1] != 0) {
            pointX = end.x / 100.0F;
            pointY = end.y / 100.0F;
            arrow = computeArrowHead(pointX, pointY, dx, dy, arrowScale, true);
            buffer.append(formatFloat(arrow[0], 4));
            buffer.append(' ');
            buffer.append(formatFloat(arrow[1], 4));
            buffer.append(" m\n");

            for(index = 2; index < 6; index += 2) {
               buffer.append(formatFloat(arrow[index], 4));
               buffer.append(' ');
               buffer.append(formatFloat(arrow[index + 1], 4));
               buffer.append(" l\n");
            }

            buffer.append("S\n");
         }
      }

      return buffer.toString();
   }

   /**
    * Every subtype maps to code 4.
    */
   @Override
   protected final int fromPdfSubtype(int subtype) {
      return 4;
   }

   /**
    * Seeds the endpoints from the first rectangle's corners, keeping its direction, and returns a
    * normalized box padded for the stroke.
    */
   @Override
   protected final com.tf.thinkdroid.pdf.render.XYRect computeDefaultBounds(Vector<com.tf.thinkdroid.pdf.render.XYRect> rects, float width) {
      com.tf.thinkdroid.pdf.render.XYRect rect = rects.elementAt(0);
      com.tf.thinkdroid.pdf.render.PagePoint start = this.setPoint(1, rect.x, rect.y);
      com.tf.thinkdroid.pdf.render.PagePoint end = this.setPoint(2, rect.x + rect.width, rect.y + rect.height);
      rect = normalizeRect(rect);
      // Only the start arrow head is added to the default box for an arrow-type line; direction
      // uses the inclusive span (deltaX + 1, deltaY + 1).
      if(this.typeCode == 11) {
         float arrowScale = Math.max(this.borderWidth, 1.0F);
         arrowScale = arrowScale * 4.1666665F;
         int deltaX = end.x - start.x;
         int deltaY = end.y - start.y;
         rect.union(getBoundsOfPoints(computeArrowHead(start.x, start.y, deltaX + 1, deltaY + 1, arrowScale, false)));
      }

      // Padding is 5 plus half the scaled width, truncated: width 3 gives (int)12.5 = 12, half 6,
      // padding 11, so the box grows 22 in each dimension.
      int padding = 5 + (int)(width * 4.1666665F) / 2;
      rect.x -= padding;
      rect.y -= padding;
      rect.width += padding * 2;
      rect.height += padding * 2;
      return rect;
   }

   /**
    * Builds render nodes for the line drawn across the given area from its top-left to its
    * inclusive bottom-right corner, plus a bounds rectangle node after each shape.
    */
   @Override
   public final Vector<com.tf.thinkdroid.pdf.render.RenderNode> getOutline(com.tf.thinkdroid.pdf.render.XYRect area, int mode, boolean preview) {
      Vector<com.tf.thinkdroid.pdf.render.RenderNode> items = new Vector<>();
      // Arrow heads here are scaled by this stroke width directly, with no minimum of 1 as in
      // getContentString.
      float strokeWidth = this.borderWidth * 4.1666665F;
      area = new com.tf.thinkdroid.pdf.render.XYRect(area);
      float startX = area.x;
      float startY = area.y;
      float endX = area.x + area.width - 1;
      float endY = area.y + area.height - 1;
      Path linePath = new Path();
      linePath.moveTo(startX, startY);
      linePath.lineTo(endX, endY);
      linePath.close();
      // Each shape's bounds are grown by half the stroke so the full stroked width lies inside
      // them.
      float halfWidth = strokeWidth / 2.0F;
      com.tf.thinkdroid.pdf.render.XYRect lineBounds = makeBounds(startX, startY, endX, endY, halfWidth);
      com.tf.thinkdroid.pdf.render.PathShape lineShape = new com.tf.thinkdroid.pdf.render.PathShape(lineBounds, this.color.toArgb(), strokeWidth, linePath, 10, 1, null, null, null);
      if(this.opacity != 100) {
         // Opacity is stored as a percentage and passed on as a fraction, e.g. 40 becomes 0.4.
         lineShape.setOpacity(this.opacity / 100.0D);
         lineShape.setBlendMode(0);
      }

      items.addElement(lineShape);
      RectangleShape.addRectangle(items, lineBounds);
      if(this.lineEndings != null) {
         if(this.lineEndings[0] != 0) {
            // The direction comes from the area's width and height, so a line drawn across the
            // area gets heads aligned with it.
            float[] arrow = computeArrowHead(startX, startY, area.width, area.height, strokeWidth, false);
            Path arrowPath = new Path();
            arrowPath.moveTo(arrow[0], arrow[1]);
            arrowPath.lineTo(arrow[2], arrow[3]);
            arrowPath.lineTo(arrow[4], arrow[5]);
            int shapeKind;
            // A closed arrow closes its path and uses shape kind 3; an open arrow leaves the path
            // open with kind 2.
            if(this.lineEndings[0] == 2) {
               shapeKind = 3;
               arrowPath.close();
            } else {
               shapeKind = 2;
            }

            RectF pathBounds = new RectF();
            // The exact path bounds, padded by half the stroke, become the head's own bounds.
            arrowPath.computeBounds(pathBounds, true);
            com.tf.thinkdroid.pdf.render.XYRect arrowBounds = makeBounds(pathBounds.left, pathBounds.top, pathBounds.right, pathBounds.bottom, halfWidth);
            com.tf.thinkdroid.pdf.render.PathShape arrowShape = new com.tf.thinkdroid.pdf.render.PathShape(arrowBounds, this.color.toArgb(), strokeWidth, arrowPath, 10, shapeKind, null, null, null);
            if(this.opacity != 100) {
               arrowShape.setOpacity(this.opacity / 100.0D);
               arrowShape.setBlendMode(0);
            }

            items.addElement(arrowShape);
            RectangleShape.addRectangle(items, arrowBounds);
         }

         if(this.lineEndings[1] != 0) {
            float[] arrow = computeArrowHead(endX, endY, area.width, area.height, strokeWidth, true);
            Path arrowPath = new Path();
            arrowPath.moveTo(arrow[0], arrow[1]);
            arrowPath.lineTo(arrow[2], arrow[3]);
            arrowPath.lineTo(arrow[4], arrow[5]);
            int shapeKind;
            if(this.lineEndings[1] == 2) {
               shapeKind = 3;
               arrowPath.close();
            } else {
               shapeKind = 2;
            }

            RectF pathBounds = new RectF();
            arrowPath.computeBounds(pathBounds, true);
            com.tf.thinkdroid.pdf.render.XYRect arrowBounds = makeBounds(pathBounds.left, pathBounds.top, pathBounds.right, pathBounds.bottom, halfWidth);
            com.tf.thinkdroid.pdf.render.PathShape arrowShape = new com.tf.thinkdroid.pdf.render.PathShape(arrowBounds, this.color.toArgb(), strokeWidth, arrowPath, 10, shapeKind, null, null, null);
            if(this.opacity != 100) {
               arrowShape.setOpacity(this.opacity / 100.0D);
               arrowShape.setBlendMode(0);
            }

            items.addElement(arrowShape);
            RectangleShape.addRectangle(items, arrowBounds);
         }
      }

      return items;
   }

   @Override
   public final boolean isCircleOrSquare() {
      return true;
   }

   /**
    * A point hits the line when it lies inside the stored padded bounds and within a tolerance of
    * the segment between the cached endpoints.
    */
   @Override
   public final boolean containsPoint(int px, int py, boolean disabled) {
      if(disabled) {
         return false;
      } else if(super.getBounds().containsPoint(px, py)) {
         // Tolerance grows with the border: width 2 gives (1 + 9) * 4.1666665 = 41.67, truncated
         // to 41.
         int tolerance = (int)((this.borderWidth / 2.0F + 9.0F) * 4.1666665F);
         com.tf.thinkdroid.pdf.render.PagePoint start = this.getPoint(1);
         com.tf.thinkdroid.pdf.render.PagePoint end = this.getPoint(2);
         float nearestX = start.x;
         float nearestY = start.y;
         float endX = end.x;
         float endY = end.y;
         float pointX = px;
         float pointY = py;
         float radius = tolerance;
         float dx = endX - nearestX;
         float dy = endY - nearestY;
         // Project the point onto the segment and clamp to its ends.
         if(dx != 0.0F || dy != 0.0F) {
            float t = ((pointX - nearestX) * dx + (pointY - nearestY) * dy) / (dx * dx + dy * dy);
            // A projection before the start (t < 0) keeps the start as nearest; past the end (t >
            // 1) it uses the end, so distance is measured to the closer endpoint.
            if(!(t < 0.0F)) {
               if(t > 1.0F) {
                  nearestY = endY;
                  nearestX = endX;
               } else {
                  nearestX += dx * t;
                  nearestY += t * dy;
               }
            }
         }

         float offsetX = nearestX - pointX;
         float offsetY = nearestY - pointY;
         // The comparison is strict, so a point exactly at the tolerance distance does not hit.
         return offsetX * offsetX + offsetY * offsetY < radius * radius;
      } else {
         return false;
      }
   }

   /**
    * Only /LineArrow gives the arrow intent 5; every other intent name, including /LineDimension,
    * gives 6.
    */
   @Override
   protected final int parseIntent(String intent) {
      return intent.equals("/LineArrow")?5:(intent.equals("/LineDimension")?6:6);
   }

   /**
    * The arrow intent reports type code 11 and every other intent 10.
    */
   @Override
   protected final int getTypeCode(int subtype) {
      return this.intentType == 5?11:10;
   }

   @Override
   protected final String getSubtypeName() {
      return "Line";
   }

   /**
    * Inclusive box from start to end, not normalized: start (10, 20) and end (5, 40) give width -4
    * and height 21.
    */
   @Override
   public final com.tf.thinkdroid.pdf.render.XYRect getBounds() {
      com.tf.thinkdroid.pdf.render.PagePoint start = this.getPoint(1);
      com.tf.thinkdroid.pdf.render.PagePoint end = this.getPoint(2);
      return new com.tf.thinkdroid.pdf.render.XYRect(start.x, start.y, end.x - start.x + 1, end.y - start.y + 1);
   }

   @Override
   public final Vector<com.tf.thinkdroid.pdf.render.XYRect> getRects() {
      Vector<com.tf.thinkdroid.pdf.render.XYRect> list = new Vector<>(1);
      list.addElement(this.getBounds());
      return list;
   }

   /**
    * Recomputes the stored bounds for a new stroke width from the current endpoints, including
    * both arrow heads for an arrow-type line.
    */
   @Override
   protected final void resizeBounds(float scale, float width) {
      com.tf.thinkdroid.pdf.render.XYRect rect = normalizeRect(this.getBounds());
      if(this.typeCode == 11) {
         float arrowScale = Math.max(width, 1.0F);
         arrowScale = arrowScale * 4.1666665F;
         com.tf.thinkdroid.pdf.render.PagePoint start = this.getPoint(1);
         com.tf.thinkdroid.pdf.render.PagePoint end = this.getPoint(2);
         int spanX = end.x - start.x + 1;
         int spanY = end.y - start.y + 1;
         // Indexing assumes lineEndings is non-null for typeCode 11.
         if(this.lineEndings[0] != 0) {
            rect.union(getBoundsOfPoints(computeArrowHead(start.x, start.y, spanX, spanY, arrowScale, false)));
         }

         if(this.lineEndings[1] != 0) {
            rect.union(getBoundsOfPoints(computeArrowHead(end.x, end.y, spanX, spanY, arrowScale, true)));
         }
      }

      int padding = 5 + (int)(width * 4.1666665F) / 2;
      rect.x -= padding;
      rect.y -= padding;
      rect.width += padding * 2;
      rect.height += padding * 2;
      // Calls the parent setter directly because this class's setBounds would reset the endpoints
      // from the padded rectangle.
      super.setBounds(rect);
   }

   /**
    * The incoming rectangle's corners become the endpoints, signed extents keeping the direction;
    * the normalized, arrow-grown and padded box is what the parent stores.
    */
   @Override
   public final void setBounds(com.tf.thinkdroid.pdf.render.XYRect bounds) {
      com.tf.thinkdroid.pdf.render.PagePoint start = this.setPoint(1, bounds.x, bounds.y);
      com.tf.thinkdroid.pdf.render.PagePoint end = this.setPoint(2, bounds.x + bounds.width, bounds.y + bounds.height);
      // Normalization runs only after the endpoints are taken, since it would lose which corner is
      // the start.
      bounds = new com.tf.thinkdroid.pdf.render.XYRect(normalizeRect(bounds));
      if(this.intentType == 5) {
         float arrowScale = Math.max(this.borderWidth, 1.0F);
         arrowScale = arrowScale * 4.1666665F;
         int spanX = end.x - start.x + 1;
         int spanY = end.y - start.y + 1;
         if(this.lineEndings[0] != 0) {
            bounds.union(getBoundsOfPoints(computeArrowHead(start.x, start.y, spanX, spanY, arrowScale, false)));
         }

         if(this.lineEndings[1] != 0) {
            bounds.union(getBoundsOfPoints(computeArrowHead(end.x, end.y, spanX, spanY, arrowScale, true)));
         }
      }

      int padding = 5 + (int)(this.borderWidth * 4.1666665F) / 2;
      bounds.x -= padding;
      bounds.y -= padding;
      bounds.width += padding * 2;
      bounds.height += padding * 2;
      // The parent now holds the padded box, while getBounds keeps returning the unpadded endpoint
      // box.
      super.setBounds(bounds);
   }

   /**
    * Appends the line-specific dictionary entries after the parent's: border style, /L endpoints
    * and, for the arrow intent, /IT and /LE.
    */
   @Override
   protected final void writeAnnotation(DataOutputStream stream) throws IOException {
      super.writeAnnotation(stream);
      // A width of 1 is the PDF default for /BS /W, so it is omitted.
      if(this.borderWidth != 1.0F) {
         stream.writeBytes("/BS<<");
         stream.writeBytes("/W ");
         stream.writeBytes(formatFloat(this.borderWidth, 3));
         stream.writeBytes(">>");
      }

      com.tf.thinkdroid.pdf.render.PagePoint start = this.getDisplayPoint(1);
      com.tf.thinkdroid.pdf.render.PagePoint end = this.getDisplayPoint(2);
      // Endpoints use the same hundredths scaling as the appearance stream, separated by spaces
      // (byte 32) and closed with ']' (byte 93).
      stream.writeBytes("/L[");
      stream.writeBytes(formatRatio(start.x, 4, 100));
      stream.writeByte(32);
      stream.writeBytes(formatRatio(start.y, 4, 100));
      stream.writeByte(32);
      stream.writeBytes(formatRatio(end.x, 4, 100));
      stream.writeByte(32);
      stream.writeBytes(formatRatio(end.y, 4, 100));
      stream.writeByte(93);
      if(this.intentType == 5) {
         stream.writeBytes("/IT/LineArrow");
         stream.writeBytes("/LE[");

         // Names are written back to back; each begins with '/', which delimits it in PDF syntax.
         for(int index = 0; index < 2; ++index) {
            String ending;
            if(this.lineEndings[index] == 1) {
               ending = "/OpenArrow";
            } else if(this.lineEndings[index] == 2) {
               ending = "/ClosedArrow";
            } else {
               // Any code other than 1 or 2 is written as /None.
               ending = "/None";
            }

            stream.writeBytes(ending);
         }

         stream.writeByte(93);
      }

   }
}
