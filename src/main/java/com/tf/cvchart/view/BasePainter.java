package com.tf.cvchart.view;

import com.tf.cvchart.doc.ChartRecords;
import com.tf.cvchart.doc.rec.AreaFormatRec;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.LineChartView;
import com.tf.cvchart.view.ctrl.PlotController;
import com.tf.cvchart.view.ctrl.ShapeView;
import com.tf.cvchart.view.ctrl.ViewNode;

import com.tf.awt.Shape;

/**
 * An object that is responsible for painting a chart shape on demand with a chart renderer
 */
public class BasePainter extends ChartPainter
   {
   public BasePainter( ViewNode controller )
      {
      super( controller );
      }

   @Override
   public void paint( ChartRenderer<?> renderer )
      {
      // get the shape being rendered
      ShapeView shapeController = (ShapeView)controller;
      // The controller must be a ShapeView whose data is ChartRecords; the fill, line and title
      // records all come from that data.
      ChartRecords textModel = (ChartRecords)shapeController.data;
      Shape shape = shapeController.getShape();
      
      if( shape != null )
         {
         int depth = shapeController.getDepth();
         AreaFormatRec area = textModel.fillFormat;
         // The title record is passed where the other painters pass a fill effect.
         renderer.drawCellBox( shape, textModel.lineFormat, area, textModel.titleRec, shapeController.createPaintOptions(), depth );
      
         // paint the data labels on top of the shape
         LineChartView lcr = ((PlotController)shapeController.parent.parent).getDataLabelController();
         // Data labels go after the cell box so they paint on top; they are skipped when there is
         // no shape.
         if( lcr != null ) lcr.setRenderer( renderer );
         }
      }
   }
