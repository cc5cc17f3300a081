package com.tf.cvchart.view;

import com.tf.cvchart.doc.rec.AreaFormatRec;
import com.tf.cvchart.doc.rec.FillEffectRec;
import com.tf.cvchart.doc.rec.LineFormatRec;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.PieSliceView;
import com.tf.cvchart.view.ctrl.ViewNode;

import com.tf.awt.Shape;

/**
 * A painter that draws the border, shading and outline of a slice shape.
 */
public final class CursorPainter extends BasePainter
   {

   public CursorPainter( ViewNode controller )
      {
      super( controller );
      }

   @Override
   public final void paint( ChartRenderer<?> renderer )
      {
      // the controller node for the renderer
      PieSliceView psc = (PieSliceView)controller;
      
      // paint the shape according to the requirements of the shape
      Shape sl = psc.getShape();
      // The outline at the end is drawn for every kind, even when the border and shading are
      // skipped.
      AreaFormatRec area = psc.getFillFormat();
      LineFormatRec lineFormat = psc.getLineFormat();
      FillEffectRec fillEffect = psc.getTitleRec();
      int depth = psc.getDepth();
      
      // Kinds 4 and 5 always get a border regardless of area style.
      boolean isPie = psc.sliceKind == 4 || psc.sliceKind == 5;
      // A null area format counts as visible; only an explicit style of 0 hides the border and
      // shading.
      boolean invisible = area != null && area.pattern == 0;
      
      // kinds 4 and 5 get only the border; others also get shading unless their area style is 0
      if( isPie )
         renderer.drawBorder( sl, area, fillEffect, depth );
      else if( !invisible )
         {
         renderer.drawBorder( sl, area, fillEffect, depth );
         // Shading with pattern 127 is applied after the border so it lies over the fill.
         renderer.fillPattern( psc.getShape(), 127 );
         }
      
      // draw the outline
      renderer.drawFilledShape( sl, lineFormat, psc.createPaintOptions() );
      }
   }
