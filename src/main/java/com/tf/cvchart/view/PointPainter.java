package com.tf.cvchart.view;

import com.tf.cvchart.doc.ChartRecords;
import com.tf.cvchart.doc.rec.AreaFormatRec;
import com.tf.cvchart.doc.rec.FillEffectRec;
import com.tf.cvchart.doc.rec.LineFormatRec;
import com.tf.cvchart.doc.rec.LineRecord;
import com.tf.cvchart.doc.util.CodeTable;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.AxisGroupView;
import com.tf.cvchart.view.ctrl.AxisLabelController;
import com.tf.cvchart.view.ctrl.GridControl;
import com.tf.cvchart.view.ctrl.ViewNode;
import com.tf.cvchart.view.ctrl.data.MarkerData;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.Ellipse2D;
import com.tf.awt.geom.Point2D;

/**
 * A painter to paint a point in a chart
 */
public final class PointPainter extends ChartPainter
   {
   /**
    * The ellipse is shared and reshaped on every kind 2 paint, so painting is not safe from
    * multiple threads.
    */
   static private final Ellipse2D.Float circle = new Ellipse2D.Float( 1f, 1f, 1f, 1f );
   
   public PointPainter( ViewNode controller )
      {
      super( controller );
      }

   @Override
   public final void paintContent( ChartRenderer<?> renderer )
      {
      // the controller node for the renderer
      AxisLabelController svc = (AxisLabelController)controller;
      AreaFormatRec area = svc.getDepth().fillFormat;
      LineFormatRec line = svc.getDepth().lineFormat;
      
      // fall back to the inherited formats where the point has none of its own
      if( line == null ) 
         {
         ChartRecords model = svc.computeAbsoluteOrigin();
         if( model == null ) line = null;
         else line = model.lineFormat;
         }
      LineRecord markerRec = svc.getDepth().markerRec;
      if( markerRec == null )
         {
         ChartRecords model = svc.computeAbsoluteOrigin();
         if( model == null ) markerRec = null;
         else markerRec = model.markerRec;
         }
      FillEffectRec realShape = svc.getDepth().titleRec;
      byte kind = svc.kind;
      
      switch( kind )
         {
         case 0:
         case 2:
            {
            // Kind 2 draws a circle and breaks; kind 0 falls through to the rectangle bounds.
            if( kind == 2 )
               {
               // paint the point as a circle over the bounds
               circle.setFrame( svc.getBounds() );
               
               if( isBorderVisible( area ) )
                  renderer.drawBorder( circle, area, realShape, svc.getStart() );
               
               if( isFillVisible( line ) )
                  renderer.drawFilledShape( circle, line, svc.getInterval() );
               break;
               }
            
            // in display mode 2 the first point of the first series decides whether the area is drawn
            if( isBorderVisible( area ) && ( svc.displayMode == 2 ? ((AxisGroupView) svc.getView().getController().getPlot().getGroupList().getChild( 0 )).getSeriesAt( 0 ).getAxisController().findItem( 0, 0 ).isVisible() : true ) )
               renderer.drawBorder( svc.getBounds(), area, realShape, svc.getStart() );
               
            if( isFillVisible( line ) )
               renderer.drawFilledShape( svc.getBounds(), line, svc.getInterval() );
   
            break;
            }
         case 1:
            // draw a horizontal line through the center
            if( isFillVisible( line ) )
               renderer.drawLine( svc.x, svc.getCenterY(), svc.x+svc.width, svc.getCenterY(), line, svc.getInterval() );
               
            // draw the marker at the center unless the marker record hides it
            if( markerRec == null || !markerRec.hidden || markerRec.style != 0 )
               {
               short index;
               renderer.drawStyledLine( new Point2D.Double( svc.getCenterX(), svc.getCenterY() ), false, markerRec,
                     new MarkerData( GridControl.lookupIndex( svc.getCount() ), svc.computeValue( (byte)1 ),
                     (index = GridControl.lookupIndex( svc.getCount() )) != 4 && index != 5 && index != 9
                     ? (short)CodeTable.lookupCode( (byte) 0, svc.getCount(), -1, false ) : (short)57 ) );
               }
            
            break;
         case 3:
            {    
            // draw a horizontal line through the center
            if( isFillVisible( line ) )
               renderer.drawLine( svc.x, svc.getCenterY(), svc.x+svc.width, svc.getCenterY(), line, svc.getInterval() );
               
            break;
            }
         case 4:
            {
            Rectangle bounds = svc.getBounds();
            // Kind 4 releases the renderer before drawing the outline, as ClearPainter does.
            renderer.release();
            renderer.drawFilledShape( bounds, line, svc.getInterval() );
            break;
            }
         default:
            break;
         }
      }

   // determine if a line format is visible
   private static boolean isFillVisible( LineFormatRec line )
      {
      // A missing line format counts as visible.
      return line == null || line.isCustomized();
      }

   // determine if an area format is visible
   private static boolean isBorderVisible( AreaFormatRec area )
      {
      // A null area, a no-fill area, or a nonzero style each count as visible; only a filled area
      // with style 0 is hidden.
      return area == null || 
             area.noFill || 
             !area.noFill && area.pattern != 0;
      }
   }
