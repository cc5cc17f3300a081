package com.tf.cvchart.view;

import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.HitTestNode;
import com.tf.cvchart.view.ctrl.SeriesView;
import com.tf.cvchart.view.ctrl.ViewNode;

/**
 * An object that is responsible for painting a series in a chart
 */
public final class ContainerPainter2 extends ContainerPainter
   {
   public ContainerPainter2( ViewNode controller )
      {
      super( controller );
      }

   @Override
   public final void paint( ChartRenderer<?> renderer )
      {
      // get the view we are painting
      HitTestNode series = (HitTestNode)controller;
      
      int childCount = series.childCount();
      
      // Children are drawn inside one begin/end session; super.paint runs after endPaint.
      renderer.beginPaint();
      
      // solid donuts and custom hole sizes are filled with an offset of 3
      ChartGroup2 group = (ChartGroup2)series.parent.data;
      // Solid donuts and groups with a hole size shift the background fill by 3 in both
      // directions, keeping its width and height.
      boolean isDonut = group.isSolidDonut();
      if( isDonut || group.hasHoleSize() )
         renderer.fillRectangle( 3, 3, series.bounds.width+3, series.bounds.height+3 );
      else
         renderer.fillRectangle( 0, 0, series.bounds.width, series.bounds.height );
      
      // paint the visible children
      for( int i = 0; i < childCount; i++ )
         {
         SeriesView point = (SeriesView)series.getChild( i );
         // Hidden children are skipped but keep their index.
         if( point.isVisible() )
            point.draw( renderer );
         }
   
      // end the paint session with the render
      renderer.endPaint();
         
      super.paint( renderer );
      }
   }
