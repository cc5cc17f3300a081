package com.tf.cvchart.view;

import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.ShapeView;
import com.tf.cvchart.view.ctrl.ViewNode;

import com.tf.awt.Shape;

/**
 * A painter that releases the renderer and draws the controller's shape without a line format.
 */
public final class ClearPainter extends BasePainter
   {

   public ClearPainter( ViewNode controller )
      {
      super( controller );
      }

   @Override
   public final void paint( ChartRenderer<?> renderer )
      {
      // the controller node for the renderer
      ShapeView svc = (ShapeView)controller;
      Shape clear = svc.getShape();
      // With no shape, release is not called either.
      if( clear != null )
         {
         // The renderer is released before drawing, and the shape is drawn with a null line
         // format.
         renderer.release();
         renderer.drawFilledShape( clear, null, svc.createPaintOptions() );
         }
      }
   }
