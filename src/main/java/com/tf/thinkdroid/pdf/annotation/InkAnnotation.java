/*
 * Represents a freehand ink annotation whose strokes are kept in two coordinate spaces: inkList
 * holds flat x,y arrays in PDF user space, and points holds the same strokes in page coordinates
 * used for rendering. Whichever side is missing is derived lazily from the other by getInkList or
 * getPoints, and code that changes one side nulls the other so it is rebuilt. Both drawing and the
 * appearance stream pass strokes through toBezierPoints, which turns each polyline into cubic
 * segments through the midpoints of its points. resize scales and shifts a snapshot taken on the
 * first resize.
 */
package com.tf.thinkdroid.pdf.annotation;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PdfArray;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.pdf.PdfRef;
import com.tf.thinkdroid.pdf.render.PagePoint;
import com.tf.thinkdroid.pdf.render.PathShape;
import com.tf.thinkdroid.pdf.render.RenderNode;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * Each stroke is a float array of alternating x and y values, so length 2n holds n points; user
 * input fills points, while a parsed dictionary fills inkList.
 */
public final class InkAnnotation extends ShapeAnnotation {

   /**
    * The array of point array
    * For example :
    * [[0,0, 10,0, 10,20]] - one array which has 3 points
    * [[0,0, 10,0, 10,20], [10,0, 30,30]] - two arrays, the first one has 3 points and the second one has 2 points
    */
   protected Vector<float[]> inkList;
   
   /**
    * Vector of points in page coordinates which is used for rendering.
    */
   protected Vector<float[]> points;
   /**
    * Retain for Resizing - the copy of points before resizing
    */
   protected Vector<float[]> originalPoints;
   /**
    * Retain for rendering size
    */
   protected XYRect lastBounds;
   /**
    * Border width recorded together with lastBounds on the first resize; both stay fixed
    * afterwards, so every later resize measures from the same reference frame.
    */
   protected float lastLineWidth;
   
   
   /**
    * Create Ink Annotation with arrays
    * points - vector of point vectors
    */
   protected InkAnnotation(int id, String name, Vector points, int pageNo,
         int objectNo, String title, int opacity, float lineWidth,
         AnnotationManager ma) {
      super(id, name, points, pageNo, objectNo, title, opacity, lineWidth, ma);
      
      /*
       * We need to simplify the ink arrays(input).
       * Points closer than three pixels to the last kept point are dropped.
       */
      int veclen = points.size();
      // Holds one simplified array per input stroke; it becomes points, and inkList stays null
      // until getInkList derives it.
      Vector<float[]> ink = new Vector<float[]>(); //inner vector for two-dimension array

      for (int idx = 0; idx < veclen; idx++) {
         Vector pointArray = (Vector)points.elementAt(idx); //inner array in 2-D array
         
         int arraylen = pointArray.size(); 
         //make twice as long as original one as a safe space and truncate tail.
         float[] arr = new float[Math.max(arraylen, 2) * 2];
         int arrayIndex = 0;

         // The first point is always kept and becomes the reference for the distance test.
         PagePoint p1 = (PagePoint) pointArray.elementAt(0);   

         arr[arrayIndex++] = p1.x;
         arr[arrayIndex++] = p1.y;
         for (int i = 1; i < arraylen; i++) {
            PagePoint p2 =  (PagePoint) pointArray.elementAt(i);
            int distX = Math.abs(p2.x - p1.x);
            int distY = Math.abs(p2.y - p1.y);
            
            // A point is kept only when its x or y differs from the last kept point by more than
            // 3; from (0,0), (2,2) is dropped and (5,1) is kept and becomes the new reference, so
            // slow drift accumulates until it passes the threshold.
            if ((distX > 3) || (distY > 3)) { //we need three pixels
               arr[arrayIndex++] = p2.x;
               arr[arrayIndex++] = p2.y;
               p1 = p2; 
            }
         }
         //copy two items when array has only one
         if (arrayIndex == 2) {
            // Duplicating the lone point turns a single tap into a two-point stroke that
            // toBezierPoints and getOutline can draw.
            arr[arrayIndex++] = p1.x;
            arr[arrayIndex++] = p1.y;
         }
                  
         float[] finalScalledArray = null;
         // arr is fully used only when every input point was kept, or in the one-point case, where
         // it has length 4.
         if (arrayIndex < arr.length) {
            //truncate tail
            finalScalledArray = new float[arrayIndex];
            System.arraycopy(arr, 0, finalScalledArray, 0, arrayIndex);
         } else {
            finalScalledArray = arr;
         }
         ink.addElement(finalScalledArray);
      }
      this.points = ink;
   }

   /**
    * Create Ink Annotation from the /InkList entry of an annotation dictionary
    */
   protected InkAnnotation(int id, PDFDict dict, PdfRef ref, int pageNo,
         int objectNo, AnnotationManager ma) throws Exception {
      super(id, dict, ref, pageNo, objectNo, ma);
      // /InkList must resolve to an array of arrays of numbers; anything else aborts construction
      // with an exception.
      Object value = dict.resolve("/InkList");
      if (!(value instanceof PdfArray)) {
         throw new Exception("Malformed ink list array");
      }
      Vector<float[]> list = new Vector<float[]>();
      PdfArray array = (PdfArray) value;
      int size = array.items.size();
      for (int idx = 0; idx < size; idx++) {
         Object item = array.get(idx);
         if (!(item instanceof PdfArray)) {
            throw new Exception("Malformed ink list array");
         }
         PdfArray inner = (PdfArray) item;
         // Clearing the low bit drops a trailing unpaired number, so 5 numbers become 4 (two
         // points); a stroke with fewer than two numbers is skipped.
         int innerSize = inner.items.size() & ~1;
         if (innerSize == 0) {
            continue;
         }
         float[] coords = new float[innerSize];
         for (int i = 0; i < innerSize; i++) {
            Object number = inner.get(i);
            if (!(number instanceof Number)) {
               throw new Exception("Malformed ink list array");
            }
            coords[i] = ((Number) number).floatValue();
         }
         list.addElement(coords);
      }
      // Only the PDF-space side is set; points stays null until getPoints converts it with the
      // page transform.
      inkList = list;
   }

   @Override
   public final void resize(XYRect rect) {
      rect = normalizeRect(rect);
      Vector<float[]> origin = originalPoints;
      // The first resize snapshots the current page-space strokes, and every later resize starts
      // from this copy, so repeated resizes do not compound.
      if (origin == null) {
         Vector<float[]> old = getPoints();
         origin = new Vector<float[]>(old.size());
         for (float[] coords : old) {
            int len = coords.length;
            float[] coords2 = new float[len];
            for (int i=0;i<len;i+=2) {
               coords2[i] = coords[i];
               coords2[i+1] = coords[i+1];
            }
            origin.addElement(coords2);
         }
         originalPoints = origin;
      }
      if (!origin.isEmpty()) {
         Vector<float[]> pencilPoints = points;
         // origin is a separate copy, so clearing points here does not lose the source
         // coordinates.
         pencilPoints.removeAllElements();
         
         if (lastBounds == null) {
            lastBounds = new XYRect(getBounds());
            lastLineWidth = this.borderWidth;
         }
         XYRect b = lastBounds;
         float stretchRate = 4.1666665f; // 300 / 72
         // padding is the line width times 300/72 on each side, summed over both sides; only the
         // inner area inside it is scaled.
         float padding = borderWidth * stretchRate * 2;
         float paddingOld = lastLineWidth * stretchRate * 2;
         // The offset moves the old inner top-left corner onto the new one; with an unchanged
         // border width it reduces to rect.x - b.x.
         float offsetX = rect.x + padding/2 - (b.x + paddingOld/2);
         float offsetY = rect.y + padding/2 - (b.y + paddingOld/2);
         
         if (rect.width == b.width && rect.height == b.height) {
            for (float[] coords : origin) {
               int len = coords.length;
               float[] coords2 = new float[len];
               for (int i=0;i<len;i+=2) {
                  coords2[i] = coords[i] + offsetX;
                  coords2[i+1] = coords[i+1] + offsetY;
               }
               pencilPoints.addElement(coords2);
            }
         } else {
            // A zero inner size, as for a perfectly horizontal or vertical stroke, is replaced by
            // 1 so the division stays finite.
            float sx = (b.width - paddingOld)==0? 1.0f : (b.width - paddingOld);
            float sy = (b.height - paddingOld)==0? 1.0f : (b.height - paddingOld);
            float scaleX = (rect.width - padding)/sx;
            float scaleY = (rect.height - padding)/sy;
            // Scaling is anchored at the old inner top-left corner and then shifted by the offset.
            // With b.x=100, b.width=110 and paddingOld=padding=10, midX=105 and sx=100; a new
            // width of 210 gives scaleX=2, so x=155 maps to (155-105)*2+105+0 = 205.
            float midX = b.x + paddingOld/2;
            float midY = b.y + paddingOld/2;
            for (float[] coords : origin) {
               int len = coords.length;
               float[] coords2 = new float[len];
               for (int i=0;i<len;) {
                  coords2[i] = (coords[i] - midX) * scaleX + midX + offsetX;
                  i++;
                  coords2[i] = (coords[i] - midY) * scaleY + midY + offsetY;
                  i++;
               }
               pencilPoints.addElement(coords2);
            }
         }
      }
      // The PDF-space list is now stale; getInkList rebuilds it from the new points the next time
      // it is written or drawn.
      inkList = null;
      super.resize(rect);
   }
   
   @Override
   protected final void writeAnnotation(DataOutputStream s) throws IOException {
      super.writeAnnotation(s);
      // A width of 1 is left out; any other width is written as a /BS border style dictionary.
      if (borderWidth != 1) { //write border width
         s.writeBytes("/BS<<");
         s.writeBytes("/W ");
         s.writeBytes(formatFloat(borderWidth, 3));
         s.writeBytes(">>");
      }
      //write ink list
      Vector<float[]> ink = getInkList();
      if (!ink.isEmpty()) {
         s.writeBytes("/InkList[");
         for (float[] coords : ink) {
            s.writeBytes("[");
            // Each pass consumes one x,y pair with three decimals, so each stroke must have an
            // even length.
            for (int len=0, len2=coords.length;len < len2;) {
               if (len != 0) {
                  s.write(' ');
               }
               s.writeBytes(formatFloat(coords[len], 3));
               s.write(' ');
               len++;
               s.writeBytes(formatFloat(coords[len], 3));
               len++;
            }
            s.writeBytes("]");
         }
         s.writeBytes("]");         
      }
   }

   /**
    * Converts points to PDF user space with the page's inverse matrix as an affine map, x' = m0*x
    * + m2*y + m4 and y' = m1*x + m3*y + m5, then caches the result until resize clears it.
    */
   private Vector<float[]> getInkList() {
      if (this.inkList == null) {
         Vector<float[]> list = new Vector<float[]>(points.size());
         if (!points.isEmpty()) {
            for (float[] coords : points) {
               int len = coords.length;
               float[] coords2 = new float[len];
               for (int i=0; i<len; i+=2) {
                  PdfDocument3 document = manager.document;
                  float x = coords[i];
                  float y = coords[i+1];
                  float[] matrix = document.getInverseMatrix(pageIndex);
                  PointF pair = new PointF(matrix[0] * x + matrix[2] * y + matrix[4], matrix[1] * x + matrix[3] * y + matrix[5]);
                  coords2[i] = pair.x;
                  coords2[i+1] = pair.y;
               }
               list.addElement(coords2);
            }
         }
         this.inkList = list;
      }
      return this.inkList;
   }
   
   /**
    * Mirror of getInkList: maps inkList into page coordinates with the page transform, but only
    * when the page is loaded. On success inkList is dropped, so points becomes the single source;
    * otherwise an empty vector is stored in points and inkList is kept.
    */
   private Vector<float[]> getPoints() {
      if (this.points == null) {
         Vector<float[]> newPoints = new Vector<float[]>(inkList.size());
         if (manager.document.isPageLoaded(pageIndex)) {
            if (!inkList.isEmpty()) {
               for (float[] coords : inkList) {
                  int len = coords.length;
                  float[] coords2 = new float[len];
                  for (int i=0; i<len; i+=2) {
                     PdfDocument3 document = manager.document;
                     float x = coords[i];
                     float y = coords[i+1];
                     float[] matrix = document.pageStore.getTransform(pageIndex);
                     PointF pair = new PointF(matrix[0] * x + matrix[2] * y + matrix[4], matrix[1] * x + matrix[3] * y + matrix[5]);
                     coords2[i] = pair.x;
                     coords2[i+1] = pair.y;
                  }
                  newPoints.addElement(coords2);
               }
            }
            inkList = null;
         }
         points = newPoints;
      }
      return points;
   }   
   
   /**
    * Pairs consecutive floats into PointF objects; integer division ignores a trailing odd value.
    */
   private static PointF[] toPointArray(float[] coords) {
        PointF[] array = new PointF[coords.length / 2];
        int ind = 0;
        for (int counter = 0; counter < array.length; counter++) {
           array[counter] = new PointF(coords[ind++], coords[ind++]);
        }       
        return array;
   }
   
   /**
    * Calculate the cubic bezier control points from ink arrays
    * @param ia The input of ink arrays
    */
   private static Vector<float[]> toBezierPoints(Vector<float[]> ia) {
      Vector<float[]> arrayVec = new Vector<float[]>();
      for (float[] coords : ia) {
         int len = coords.length;
         // A stroke of n points yields 3n+1 output points: the start, three per following point
         // and three for the closing segment, which exactly fills the array. For (0,0),(10,0) it
         // gives start (0,0), a segment with controls (0,0),(2.5,0) ending at (5,0), and a closing
         // segment with both controls at (7.5,0) ending at (10,0).
         int len2 = len / 2 * 3 + 1;
         float[] certain = new float[len2 * 2];
         float lastX = coords[0];
         float lastY = coords[1];
         certain[0] = lastX;
         certain[1] = lastY;
         float lastLastX = lastX;
         float lastLastY = lastY;
         float centerX = lastX;
         float centerY = lastY;
         int outIndex = 2;
         int inIndex = 2;
         while (inIndex<len) {
            float x = coords[inIndex++];
            float y = coords[inIndex++];
            // Each segment ends at the midpoint between the previous and current input points, so
            // the curve passes through those midpoints, and among the input points only the first
            // and last lie on it.
            float midX = (x + lastX) / 2;
            float midY = (y + lastY) / 2;
            certain[outIndex++] = (centerX + lastX) / 2;
            certain[outIndex++] = (centerY + lastY) / 2;
            certain[outIndex++] = (lastX + midX) / 2;
            certain[outIndex++] = (lastY + midY) / 2;
            certain[outIndex++] = midX;
            certain[outIndex++] = midY;
            lastX = x;
            lastY = y;
            centerX = midX;
            // lastLastX/Y are assigned after centerX/Y, so they always equal the current center,
            // and both closing control points coincide.
            lastLastX = centerX;
            centerY = midY;
            lastLastY = centerY;
         }
         // This closes the curve with one more segment ending exactly on the last input point.
         // After the loop, outIndex is left pointing at that end point's x.
         certain[outIndex++] = (centerX + lastX) / 2;
         certain[outIndex++] = (centerY + lastY) / 2;
         certain[outIndex++] = (lastLastX + lastX) / 2;
         certain[outIndex++] = (lastLastY + lastY) / 2;
         certain[outIndex] = lastX;
         certain[outIndex + 1] = lastY;
         arrayVec.addElement(certain);
      }
      return arrayVec;
   }

   /**
    * Build the appearance stream content: stroke color, line width and one curved path per ink array.
    */
   @Override
   protected final String getContentString() {
      StringBuffer buffer = new StringBuffer();
      // A stroke color operator is emitted only when a color is set.
      if (color.isSet()) {
         buffer.append(color.toString());
         buffer.append(" RG\n");
      }
      buffer.append(borderWidth);
      buffer.append(" w\n");
      // A partly transparent annotation refers to a graphics state resource named /R0.
      if (opacity != 100) {
         buffer.append("/R0 gs\n");
      }
      // Each stroke becomes a moveto, one curveto per six floats and a stroke operator, all in PDF
      // user space with four decimals.
      for (float[] coords : toBezierPoints(getInkList())) {
         int len = coords.length;
         buffer.append(formatFloat(coords[0], 4));
         buffer.append(' ');
         buffer.append(formatFloat(coords[1], 4));
         buffer.append(" m\n");
         for (int i = 2; i < len;) {
            buffer.append(formatFloat(coords[i++], 4));
            buffer.append(' ');
            buffer.append(formatFloat(coords[i++], 4));
            buffer.append(' ');
            buffer.append(formatFloat(coords[i++], 4));
            buffer.append(' ');
            buffer.append(formatFloat(coords[i++], 4));
            buffer.append(' ');
            buffer.append(formatFloat(coords[i++], 4));
            buffer.append(' ');
            buffer.append(formatFloat(coords[i++], 4));
            buffer.append(" c\n");
         }
         buffer.append("S\n");
      }
      return buffer.toString();
   }
   
   @Override
   protected final int fromPdfSubtype(int subject) {
      return 15;
   }

   
   @Override
   protected final int getTypeCode(int type) {
      return 18;
   }

   
   @Override
   protected final String getSubtypeName() {
      return "Ink";
   }
   
   @Override
   public final boolean isCircleOrSquare() {
      return true;
   }
   
   /*
    * Bounds of all points, grown on every side by the line width scaled by 300 / 72.
    */
   @Override
   protected final XYRect computeDefaultBounds(Vector path, float factor) {

      // Extreme starting values let the first point set all four edges.
      int x1 = Integer.MAX_VALUE;
      int y1 = Integer.MAX_VALUE;
      int x2 = Integer.MIN_VALUE;
      int y2 = Integer.MIN_VALUE;

      for (Iterator i = path.iterator(); i.hasNext();) {
         Vector v = (Vector) i.next();
         for (Iterator j = v.iterator(); j.hasNext();) {
            PagePoint pt = (PagePoint) j.next();
            x1 = Math.min(x1, pt.x);
            y1 = Math.min(y1, pt.y);
            x2 = Math.max(x2, pt.x);
            y2 = Math.max(y2, pt.y);
         }
      }
      float stretchRate = 4.1666665f; // 300 / 72
      // Padding is truncated to an int per side; factor 2 gives 8.33, so 8 units on each side and
      // 16 added to the width and height.
      int padding = (int) (factor * stretchRate);
      x1 -= padding;
      y1 -= padding;
      x2 += padding;
      y2 += padding;

      return new XYRect(x1, y1, x2 - x1, y2 - y1);
  }


   @Override
   public final Vector<RenderNode> getOutline(XYRect rect, int pageno, boolean doLayout) {
      Vector<RenderNode> renderList = new Vector<RenderNode>();
      // Line width is scaled by 300/72, the same factor used for bounds padding.
      float lineWidth = borderWidth * 4.1666665f;
      
      // Drawn from page coordinates, unlike getContentString, which uses PDF user space.
      Vector<float[]> points2 = toBezierPoints(getPoints());
      int veclen = points2.size();
      for (int i = 0; i < veclen; i++) {
         float[] coords = points2.elementAt(i);
         int coordslen = coords.length;
         // toBezierPoints produces 6n+2 floats for n input points, which always passes; the test
         // guards the cubicTo loop, which reads three points per step after the start.
         if ((coordslen < 4 + 4) || (coordslen % 6 != 2)) { // At least one cubic bezier segment after the start point
            continue;
         }
         PointF[] arr = toPointArray(coords);
         
         int s = arr.length;
         
         Path path = new Path();
         path.moveTo(arr[0].x, arr[0].y);
         // j runs over 1, 4, 7 and so on, which lines up because the point count is 3n+1.
         for (int j = 1; j < s; j += 3) {                     
            path.cubicTo(arr[j].x, arr[j].y, arr[j + 1].x, arr[j + 1].y, arr[j + 2].x, arr[j + 2].y);
         }
                  
         //calculate bounds properly
         RectF bound = new RectF();      
         path.computeBounds(bound, true);
         XYRect rrr = makeBounds(bound.left, bound.top, bound.right, bound.bottom, 0);
         
         PathShape pathShape = new PathShape(rrr, color.toArgb(), lineWidth, path, 10, s, null, null, null);
         if (opacity != 100) {
             // Opacity is stored as a percentage and passed as a fraction, so 40 becomes 0.4.
             pathShape.setOpacity(opacity / 100.0);
             pathShape.setBlendMode(0);
         }
         
         renderList.addElement(pathShape);
         RectangleShape.addRectangle(renderList, rrr);
      }
      return renderList;
   }
}
