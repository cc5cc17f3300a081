/*
 * Draws every shape in an AbstractGeometryController's shapes list, all with one line format.
 */
package com.tf.cvchart.view;

import com.tf.cvchart.doc.rec.LineFormatRec;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.AbstractGeometryController;
import com.tf.cvchart.view.ctrl.ViewNode;
import com.tf.cvchart.view.ctrl.data.PaintOptions;
import com.tf.cvchart.view.ctrl.data.PointData;

import java.util.ArrayList;

/**
 * An object that is responsible for painting the shapes of a geometry controller
 */
public class GridPainter extends ChartPainter
   {
   public GridPainter( ViewNode controller )
      {
      super( controller );
      }

   @Override
   public final void paintContent( ChartRenderer<?> renderer )
      {
      AbstractGeometryController shapeNode = (AbstractGeometryController)controller;
      // Here getDepth yields a line format, not a number. It is read once before the loop, so
      // every shape shares it.
      LineFormatRec bounds = shapeNode.getDepth();

      ArrayList<PointData> dotCount = shapeNode.shapes;
      // An empty list draws nothing.
      int dropCount = dotCount.size();
            
      for( int i = 0; i < dropCount; i++ )
         {
         PointData pd = dotCount.get( i );
         
         // A new PaintOptions is created for each shape rather than shared across calls.
         renderer.drawFilledShape( pd.shape, bounds, new PaintOptions() );
         }
      }
   }
