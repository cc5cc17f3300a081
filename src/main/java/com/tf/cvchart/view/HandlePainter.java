package com.tf.cvchart.view;

import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.ChartLineFormat;
import com.tf.cvchart.doc.rec.LineFormatRec;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.DataSourceNode;
import com.tf.cvchart.view.ctrl.ViewNode;
import com.tf.cvchart.view.ctrl.data.PaintOptions;
import com.tf.cvchart.view.ctrl.data.SegmentData;

import com.tf.awt.geom.Line2D;
import java.util.ArrayList;

/**
 * An object that is responsible for painting the two paths of each segment
 * of a data source node with the group's line format.
 */
public final class HandlePainter extends ChartPainter
   {
   public HandlePainter( ViewNode controller )
      {
      super( controller );
      }

   @Override
   public final void paintContent( ChartRenderer<?> renderer )
      {
      LineFormatRec lineFormat = null;
      
      DataSourceNode svc = (DataSourceNode)controller;
      
      // read the line format of the group
      ChartGroup2 data = (ChartGroup2)svc.data;
      // With no group line style, a null line format is passed to the renderer.
      ChartLineFormat format = data.markerFormat;
      if( format != null )
         lineFormat = format.lineFormat;
      
      ArrayList<SegmentData> segments = svc.dataSeries;
      
      int segmentCount = segments.size();
      for( int i = 0; i < segmentCount; i++ )
         {
         // Each segment must carry at least two endpoint paths, and both are drawn with the same
         // format.
         Line2D[] endPoints = segments.get( i ).endpoints;
         renderer.drawFilledShape( endPoints[0], lineFormat, new PaintOptions() );
         renderer.drawFilledShape( endPoints[1], lineFormat, new PaintOptions() );
         }
      }
   }
