package com.tf.cvchart.view;

import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.ChartRecords;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.LineChartView;
import com.tf.cvchart.view.ctrl.PlotController;
import com.tf.cvchart.view.ctrl.StrokeShapeView;
import com.tf.cvchart.view.ctrl.ViewNode;

import com.tf.awt.Shape;

/**
 * A painter that draws the outline stroke of a shape
 */
public final class TitlePainter extends ChartPainter
   {

   public TitlePainter( ViewNode controller )
      {
      super( controller );
      }

   @Override
   public final void paint( ChartRenderer<?> renderer )
      {
      // get the controller and its outline
      StrokeShapeView frameContainer = (StrokeShapeView)controller;
      Shape outline = frameContainer.outline;
      
      ChartRecords frameData = (ChartRecords)frameContainer.data;
      
      // determine whether the stroke is drawn
      boolean drawStroke = false;
      
      // The node's own line format decides; the group's is used only when the node has none.
      if( frameData.lineFormat != null )
         drawStroke = frameData.lineFormat.isCustomized();
      else
         {
         // here we must move up to the group
         ChartGroup2 seriesGroup = (ChartGroup2)frameContainer.parent.parent.data;
         ChartRecords groupData = seriesGroup.records;
         if( groupData != null && groupData.lineFormat != null )
            drawStroke = groupData.lineFormat.isCustomized();
         else
            // no line format anywhere, so the stroke is drawn
            drawStroke = true;
         }
         
      // if the stroke will display, paint it
      if( drawStroke && outline != null )
         renderer.drawFilledShape( outline, ((ChartRecords)frameContainer.data).lineFormat, frameContainer.createPaintOptions() );
      // Data labels are painted even when the stroke or outline is absent.
      LineChartView dlController = ((PlotController)frameContainer.parent.parent).getDataLabelController();
      if( dlController != null ) dlController.setRenderer( renderer );
      }
   }
