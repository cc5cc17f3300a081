/*
 * Draws segments between the precomputed point rows of a TickLabelLayout, but only when it needs
 * layout. The parent AxisView and the AxisGroupView two levels above it pick the pattern.
 * Read-only views get chained spokes around each first-row point. Reversed, bounded groups connect
 * rows 0, 1 and 2. All others connect rows 0 and 1.
 */
package com.tf.cvchart.view;

import com.tf.cvchart.doc.rec.LineFormatRec;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.AxisGroupView;
import com.tf.cvchart.view.ctrl.AxisView;
import com.tf.cvchart.view.ctrl.TickLabelLayout;
import com.tf.cvchart.view.ctrl.ViewNode;
import com.tf.cvchart.view.ctrl.data.PaintOptions;
import com.tf.cvchart.view.ctrl.util.ChartGeometryUtil;

import com.tf.awt.geom.Point2D;

/**
 * An object that is responsible for painting the lines between the points of a tick layout.
 */
public final class LinePainter extends ChartPainter
   {

   public LinePainter( ViewNode controller )
      {
      super( controller );
      }

   @Override
   public final void paintContent( ChartRenderer<?> renderer )
      {
      TickLabelLayout controller = (TickLabelLayout)this.controller;
      
      if( controller.isLayoutNeeded() )
         {
         Point2D[][] points = controller.points;
         AxisView view = (AxisView)controller.parent;
         
         if( view.isReadOnly() )
            {
            // The view height is passed to rotatePoint as the spoke length.
            int size = view.height;
            
            // draw spokes around the center, one per stacked class
            AxisGroupView gv = (AxisGroupView)view.parent.parent;
            // The stack count sets how many spokes each point gets.
            int classCount = gv.measureStack( false );
            LineFormatRec line = controller.getActiveDataRange();
            
            // A null points array draws nothing. The first row's length sets how many points are
            // used, so the other rows must be at least that long.
            for( int i = 0; points != null && i < points[0].length; i++ )
               {
               Point2D from = points[0][i],to;
               
               // Each segment starts where the previous one ended, chaining the spokes. For
               // example, with classCount 4 the angles are 90, 180, 270 and 360, while a count of
               // 0 draws nothing.
               for( int j = 1; j <= classCount; j++ )
                  {
                  // compute the angle of a spoke
                  double degrees = 360.0/classCount*j;
                  to = ChartGeometryUtil.rotatePoint( degrees, points[0][i], size );
                  
                  drawSegment( renderer, line, from, to );
                  from = to;
                  }
               }
            }
         else
            {
         
            AxisGroupView group = (AxisGroupView)view.parent.parent; 
            if( group.isReversedAndBounded() )
               {
               // connect three rows of points
               LineFormatRec line = controller.getActiveDataRange();
               // Each column i gets two segments, row 0 to row 1 and row 1 to row 2, so three rows
               // are required here.
               for( int i = 0; points != null && i < points[0].length; i++ )
                  {
                  drawSegment( renderer, line, points[0][i], points[1][i] );
                  drawSegment( renderer, line, points[1][i], points[2][i] );
                  }
               }
            else
               {
               LineFormatRec line = controller.getActiveDataRange();
               for( int i = 0; points != null && i < points[0].length; i++ )
                  drawSegment( renderer, line, points[0][i], points[1][i] );
               }
            }
         }
      }

   /**
    * Wraps drawLine with a new PaintOptions for every segment.
    */
   private static void drawSegment( ChartRenderer<?> renderer, LineFormatRec line, Point2D from, Point2D to )
      {
      renderer.drawLine( from, to, line, new PaintOptions() );
      }
   }
