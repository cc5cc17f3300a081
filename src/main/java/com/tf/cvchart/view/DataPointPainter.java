/*
 * Draws one marker at the center of each child of the plot's axis controller node. The plot is
 * reached through the grid controller's parent, so the controller must be a GridControl whose
 * parent is a PlotController. Each child must be a StrokeShapeView whose data is ChartRecords.
 */
package com.tf.cvchart.view;

import com.tf.cvchart.doc.ChartGroup2;
import com.tf.awt.geom.Point2D;
import com.tf.cvchart.doc.ChartRecords;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.GridControl;
import com.tf.cvchart.view.ctrl.HitTestNode;
import com.tf.cvchart.view.ctrl.PlotController;
import com.tf.cvchart.view.ctrl.StrokeShapeView;
import com.tf.cvchart.view.ctrl.ViewNode;
import com.tf.cvchart.view.ctrl.data.MarkerData;

/**
 * An object that is responsible for painting a point for each axis controller child
 */
public final class DataPointPainter extends ChartPainter
   {
   public DataPointPainter( ViewNode controller )
      {
      super( controller );
      }

   @Override
   public final void paintContent( ChartRenderer<?> renderer )
      {
      PlotController plot = (PlotController)((GridControl)controller).parent;
      HitTestNode axisControllers = plot.getAxisController();
      int dropCount = axisControllers.childCount();
      
      for( int i = 0; i < dropCount; i++ )
         {
         // The marker record is the point's own when it is set. Otherwise it comes from the
         // group's records, found two parents up, or is null when the group has no records or no
         // marker. MarkerData carries the grid type, sub index and depth, with the last two
         // narrowed to short.
         StrokeShapeView node = (StrokeShapeView)axisControllers.getChild( i );
         
         // the marker record falls back to the group's records
         renderer.drawStyledLine( new Point2D.Double( node.getCenterX(), node.getCenterY() ), false, ((ChartRecords)node.data).markerRec != null?((ChartRecords)node.data).markerRec:((ChartGroup2)node.parent.parent.data).records!=null&&((ChartGroup2)node.parent.parent.data).records.markerRec!=null?((ChartGroup2)node.parent.parent.data).records.markerRec:null, new MarkerData( node.getGridType(), (short)node.getSubIndex(), (short)node.getDepth() ) );
         }
      }
   }
