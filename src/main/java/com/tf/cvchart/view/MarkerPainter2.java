/*
 * Draws one line per index of an ErrorBarCoordinates node, from endPoints to startPoints, in the
 * chart group's line format. When getDepth().plus is set, it also adds a short cap at each start
 * point. The two arrays are paired by index, and startPoints sets the count.
 */
package com.tf.cvchart.view;

import com.tf.cvchart.doc.DataRef;
import com.tf.cvchart.doc.rec.LineFormatRec;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.ErrorBarCoordinates;
import com.tf.cvchart.view.ctrl.ViewNode;
import com.tf.cvchart.view.ctrl.data.PaintOptions;

import com.tf.awt.geom.Point2D;

/**
 * An object that is responsible for painting bar lines with optional end caps
 */
public final class MarkerPainter2 extends ChartPainter
   {
   public MarkerPainter2( ViewNode controller )
      {
      super( controller );
      }

   @Override
   public final void paintContent( ChartRenderer<?> renderer )
      {
      ErrorBarCoordinates svc = (ErrorBarCoordinates)controller;
      
      Point2D.Float[] startPoints = svc.startPoints;
      Point2D.Float[] endPoints = svc.endPoints;
      LineFormatRec line = ((DataRef)svc.data).series.chartGroup.lineFormat; 
      
      for( int i = 0; i < startPoints.length; i++ )
         {
         // paint the line from the end point to the start point
         renderer.drawLine( endPoints[i].x, endPoints[i].y, startPoints[i].x, startPoints[i].y, line, new PaintOptions() );
         
         // paint the cap at the start point
         if( svc.getDepth().plus )
            {
            if( !svc.computeAbsoluteOrigin() )
               {
               byte type = (byte) svc.getDepth().type;
               // Types 1 and 2 take the vertical cap, and other types take the horizontal one.
               // This test applies only when computeAbsoluteOrigin is false; when it is true,
               // every cap is vertical.
               boolean overInnerLimit = type == 2 || svc.getDepth().type == 1;

               if( !overInnerLimit )
                  {
                  // horizontal cap
                  renderer.drawLine( startPoints[i].x-3, startPoints[i].y, startPoints[i].x+4, startPoints[i].y, line, new PaintOptions() );
                  // The horizontal cap spans x-3 to x+4, so a start at x 10 yields a line from 7
                  // to 14. The continue skips the vertical cap for this index.
                  continue;
                  }
               }
            // vertical cap
            renderer.drawLine( startPoints[i].x, startPoints[i].y-3, startPoints[i].x, startPoints[i].y+4, line, new PaintOptions() );
            }
         }
      }
   }
