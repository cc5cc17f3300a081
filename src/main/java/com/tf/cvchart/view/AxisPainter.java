/*
 * Paints a ChartSeriesController's bounds in two passes. The background pass draws a border using
 * the AxisDocument returned by computeAbsoluteOrigin. The overlay pass outlines the same bounds
 * with that document's line format.
 */
package com.tf.cvchart.view;

import com.tf.cvchart.doc.AxisDocument;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.ChartSeriesController;
import com.tf.cvchart.view.ctrl.ViewNode;
import com.tf.cvchart.view.ctrl.data.PaintOptions;

/**
 * An object that is responsible for painting the edges of a chart element
 */
public final class AxisPainter extends ChartPainter
   {
   public AxisPainter( ViewNode controller )
      {
      super( controller );
      }

   @Override
   public final void paintBackground( ChartRenderer<?> renderer )
      {
      ChartSeriesController controller = (ChartSeriesController)this.controller;
      // computeAbsoluteOrigin is called again in each pass rather than cached, so each pass uses
      // whatever document it finds at that moment.
      AxisDocument axisDocument = controller.computeAbsoluteOrigin();
      // When there is no document the border is still drawn, with null area and fill formats and a
      // different last argument.
      if( axisDocument != null )
         renderer.drawBorder( controller.getBounds(), axisDocument.areaFormat, axisDocument.fillEffect, 39 );
      else
         renderer.drawBorder( controller.getBounds(), null, null, 57 );
      }
   
   @Override
   public final void paintOverlay( ChartRenderer<?> renderer )
      {
      ChartSeriesController controller = (ChartSeriesController)this.controller;
      AxisDocument axisDocument = controller.computeAbsoluteOrigin();
      // Unlike the background pass, the overlay draws nothing when no document is found.
      if( axisDocument != null )
         renderer.drawFilledShape( controller.getBounds(), axisDocument.lineFormat, new PaintOptions() );
      }
   }
