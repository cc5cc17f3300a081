/*
 * Works on VML shape paths: it detects a close segment, picks the two end-point arguments of a
 * segment, and derives connection sites with facing angles from a shape's flattened subpaths. It
 * also splits an outline into two polygons on either side of a line. Coordinate scratch arrays are
 * held per thread and created on first use, so concurrent callers do not share them.
 * CONNECTION_POINTS is built once in the static initializer from a comma-separated list of
 * coordinate pairs.
 */
package com.tf.drawing.util;

import com.tf.common.util.GeometryUtils;
import com.tf.drawing.Argument;
import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.ShapePath;
import com.tf.drawing.vml.ArgumentPoint;
import com.tf.drawing.vml.PathSegment;
import com.tf.drawing.vml.VmlParser;
import com.tf.drawing.vml.VmlPath;
import com.tf.drawing.vml.VmlPathDecoder;

import com.tf.awt.Point;
import com.tf.awt.Polygon;
import com.tf.awt.Rectangle;
import com.tf.awt.Shape;
import com.tf.awt.geom.PathIterator;
import com.tf.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class VmlPathUtil {
   public static final Point[] CONNECTION_POINTS;
   private static ThreadLocal<float[]> pointBuffer;
   /**
    * Six-float scratch array reused by flattenToPoints on each thread.
    */
   private static ThreadLocal<float[]> segmentBuffer;
   private static ThreadLocal<float[]> coordBuffer;
   /**
    * Six-float scratch array reused by clipPolygon on each thread.
    */
   private static ThreadLocal<float[]> flatBuffer;
   private static ThreadLocal<float[]> arcBuffer;
   private static ThreadLocal<float[]> lineBuffer;

   /**
    * Returns false when the path, its parser or the parsed segment array is null. Otherwise it
    * returns true at the first non-null segment of type 3, skipping null entries.
    */
   public static final boolean hasCloseSegment(VmlPath path) {
      if(path == null) {
         return false;
      } else {
         VmlPathDecoder parser;
         if((parser = path.parser) == null) {
            return false;
         } else {
            PathSegment[] segments;
            if((segments = parser.parse()) == null) {
               return false;
            } else {
               for(int i = 0; i < segments.length; ++i) {
                  PathSegment segment;
                  if((segment = segments[i]) != null && segment.getType() == 3) {
                     return true;
                  }
               }

               return false;
            }
         }
      }
   }

   // Collects the end point of every segment of the path.
   private static Vector flattenToPoints(PathIterator iterator) {
      Vector points = new Vector();
      float[] coords;
      // Created on the thread's first call and reused afterwards; each returned point is a new
      // object, so reusing the array does not affect earlier results.
      if((coords = segmentBuffer.get()) == null) {
         segmentBuffer.set(new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F});
         coords = segmentBuffer.get();
      }

      while(!iterator.isDone()) {
         // Segment types 0 and 1 supply their point in the first pair, type 2 in the second and
         // type 3 in the third; any other type adds no point.
         switch(iterator.currentSegment(coords)) {
         case 0:
         case 1:
            points.add(new Point2D.Float(coords[0], coords[1]));
            break;
         case 2:
            points.add(new Point2D.Float(coords[2], coords[3]));
            break;
         case 3:
            points.add(new Point2D.Float(coords[4], coords[5]));
         }

         iterator.next();
      }

      return points;
   }

   /**
    * Always returns two non-null arguments. Types 0, 1, 5, 6 and 16–18 copy the first two
    * parameters, and types 2, 7 and 12–15 copy parameters 4 and 5. A type-2 segment with
    * parameters p0–p5 yields p4 and p5. With only four parameters, or for any other type, both
    * slots become Argument(0).
    */
   public static final Argument[] getSegmentArguments(PathSegment segment) {
      Argument[] result = new Argument[2];
      Argument[] arguments = segment.getParams();
      switch(segment.getType()) {
      default:
         break;
      case 0:
      case 1:
      case 5:
      case 6:
      case 16:
      case 17:
      case 18:
         if(arguments.length >= 2) {
            System.arraycopy(arguments, 0, result, 0, 2);
         }
         break;
      case 2:
      case 7:
      case 12:
      case 13:
      case 14:
      case 15:
         if(arguments.length >= 6) {
            System.arraycopy(arguments, 4, result, 0, 2);
         }
      }

      for(int i = 0; i < 2; ++i) {
         if(result[i] == null) {
            result[i] = new Argument(0);
         }
      }

      return result;
   }

   public static final void updateConnectionSites(AutoShape shape) {
      ArrayList locations = new ArrayList();
      ArrayList angleList = new ArrayList();
      CoordinateSpace coordinateSpace = shape.getCoordinateSpace();
      // The bounds span the coordinate space from its origin to its right and bottom edges,
      // truncated to integers.
      Rectangle bounds = new Rectangle((int)coordinateSpace.space.x, (int)coordinateSpace.space.y, (int)(coordinateSpace.getRight() - coordinateSpace.space.x), (int)(coordinateSpace.getBottom() - coordinateSpace.space.y));
      ShapePath path;
      if((path = shape.getPath()) instanceof VmlPath) {
         // Integer midpoint of the space: with x 0 and right 21600, the centre x is 10800.
         int centerX = (int)(coordinateSpace.getRight() + coordinateSpace.space.x) / 2;
         int centerY = (int)(coordinateSpace.getBottom() + coordinateSpace.space.y) / 2;
         com.tf.awt.geom.GeneralPath[] subpaths = ((VmlPath)path).buildSubpaths(shape, bounds);

         for(int i = 0; i < subpaths.length; ++i) {
            List points = flattenToPoints(subpaths[i].getPathIterator(null));

            for(int j = 0; j < points.size(); ++j) {
               Point2D point = (Point2D)points.get(j);
               int x = (int)Math.round(point.getX());
               int y = (int)Math.round(point.getY());
               locations.add(new ArgumentPoint(x, y));
               // each site faces the side of the shape it lies nearest to
               if(Math.abs(x - centerX) > Math.abs(y - centerY)) {
                  if(x < centerX) {
                     angleList.add(Integer.valueOf(180));
                  } else {
                     angleList.add(Integer.valueOf(0));
                  }
               } else if(y < centerY) {
                  angleList.add(Integer.valueOf(270));
               } else {
                  angleList.add(Integer.valueOf(90));
               }
            }

            // Each subpath is released once its points are read, so it must not be used after this
            // call.
            GeometryUtils.release(subpaths[i]);
         }

         int[] angles = new int[angleList.size()];

         for(int i = 0; i < angleList.size(); ++i) {
            angles[i] = ((Integer)angleList.get(i)).intValue();
         }

         // Locations and angles are appended together, so index i of one matches index i of the
         // other. A path that is not a VmlPath leaves both untouched.
         shape.setConnectLocation((ArgumentPoint[])locations.toArray(new ArgumentPoint[locations.size()]));
         shape.setConnectAngles(angles);
      }
   }

   // Splits the flattened outline into the parts on either side of the line; points on the line go to both.
   public static final com.tf.awt.Shape[] clipPolygon(Shape shape, LinearFunction line) {
      Polygon positiveSide = new Polygon();
      Polygon negativeSide = new Polygon();
      // Curves are flattened with flatness 1.0, and only the first coordinate pair of each segment
      // is read.
      PathIterator iterator = shape.getPathIterator(null, 1.0D);
      float[] coords;
      if((coords = flatBuffer.get()) == null) {
         flatBuffer.set(new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F});
         coords = flatBuffer.get();
      }

      float previousX = 0.0F;
      float previousY = 0.0F;

      int previousSide;
      // previousSide starts at 0, so the first point can never be treated as a crossing.
      for(previousSide = 0; !iterator.isDone(); iterator.next()) {
         iterator.currentSegment(coords);
         float x = coords[0];
         float y = coords[1];
         double pointX = x;
         double pointY = y;
         int side = line.getDeviation(pointX, pointY);
         // The product is negative only when the two sides have strictly opposite signs, so a
         // point lying on the line never starts a crossing.
         if(previousSide * side < 0) {
            // the segment crosses the line, so both parts get the crossing point
            Point2D crossing;
            // A segment with equal x values has no finite slope, so the crossing is taken at that
            // x on the line itself.
            if(x == previousX) {
               crossing = new Point2D.Double(pointX, line.evaluate(pointX));
            } else {
               LinearFunction segment = new LinearFunction(pointX, pointY, previousX, previousY);
               // Intersection of the two lines: a segment with slope 1 and intercept -2 against a
               // line with slope 0 and intercept 0 gives crossX = (-2 - 0) / (0 - 1) = 2.
               double crossX = (segment.intercept - line.intercept) / (line.slope - segment.slope);
               double crossY = line.evaluate(crossX);
               crossing = new Point2D.Double(crossX, crossY);
            }

            // The crossing goes to both polygons before the current point is added to its own
            // side, which keeps each outline in path order.
            if(side > 0) {
               negativeSide.addPoint((int)Math.round(crossing.getX()), (int)Math.round(crossing.getY()));
               positiveSide.addPoint((int)Math.round(crossing.getX()), (int)Math.round(crossing.getY()));
               positiveSide.addPoint(Math.round(x), Math.round(y));
            } else {
               positiveSide.addPoint((int)Math.round(crossing.getX()), (int)Math.round(crossing.getY()));
               negativeSide.addPoint((int)Math.round(crossing.getX()), (int)Math.round(crossing.getY()));
               negativeSide.addPoint(Math.round(x), Math.round(y));
            }
         } else if(side > 0) {
            positiveSide.addPoint(Math.round(x), Math.round(y));
         } else if(side < 0) {
            negativeSide.addPoint(Math.round(x), Math.round(y));
         } else {
            positiveSide.addPoint(Math.round(x), Math.round(y));
            negativeSide.addPoint(Math.round(x), Math.round(y));
         }

         previousX = x;
         previousY = y;
         previousSide = side;
      }

      return new com.tf.awt.Shape[]{positiveSide, negativeSide};
   }

   static {
      // Values are read in pairs, so twelve values give six points and an odd trailing value would
      // be dropped.
      String[] parts = VmlParser.splitString("-120,0,21120,21494,21240,21494,21720,21494,240,0,-120,0", ",");
      Point[] points;
      if(parts != null && parts.length >= 2) {
         points = new Point[parts.length / 2];

         for(int i = 0; i < points.length; ++i) {
            int index = i * 2;
            points[i] = new Point(VmlParser.parseInt(parts[index]), VmlParser.parseInt(parts[index + 1]));
         }
      } else {
         // If the list cannot be split into at least two values, two null entries are kept
         // instead.
         points = new Point[2];
      }

      CONNECTION_POINTS = points;
      pointBuffer = new ThreadLocal<>();
      segmentBuffer = new ThreadLocal<>();
      coordBuffer = new ThreadLocal<>();
      flatBuffer = new ThreadLocal<>();
      arcBuffer = new ThreadLocal<>();
      lineBuffer = new ThreadLocal<>();
   }
}
