package com.tf.cvchart.view;

import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.ChartRecords;
import com.tf.cvchart.doc.rec.AreaFormatRec;
import com.tf.cvchart.doc.rec.FillEffectRec;
import com.tf.cvchart.doc.rec.LineFormatRec;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.ShapeView;
import com.tf.cvchart.view.ctrl.ViewNode;

import com.tf.awt.Shape;

/**
 * A painter that draws the cell box of a data point.
 */
public final class ValuePainter extends BasePainter
   {

   public ValuePainter( ViewNode look )
      {
      super( look );
      }

   @Override
   public final void paint( ChartRenderer<?> renderer )
      {
      // the controller node for the value painter
      ShapeView look = (ShapeView)controller;
      // A null shape paints nothing.
      Shape rect = look.getShape();
      if( rect != null )
         {
         // paint the shape according to the requirements of the shape
         int depth = look.getDepth();
         AreaFormatRec areaFormat = look.getFillFormat();
         LineFormatRec lineFormat = look.getLineFormat();
         FillEffectRec fillEffect = look.getTitleRec();
         ChartRecords data = (ChartRecords)look.data;
         
         // determine if the series should be shown
         boolean visible = false;
         // The series record on the point wins; the group's series record is used only when the
         // point has none.
         if( data.seriesRec != null )
            {
            // determine visibility from the series rec
            visible = data.seriesRec.isShown();
            }
         else
            {
            // here we must move up to the group
            ChartGroup2 seriesGroup = (ChartGroup2)look.parent.data;
            // If neither level has a series record, visible stays false and the plain cell box is
            // drawn.
            ChartRecords groupData = seriesGroup.records;
            if( groupData != null && groupData.seriesRec != null )
               visible = groupData.seriesRec.isShown();
            }

         // Shown series get styled cell box style 1; hidden or undetermined ones get the unstyled
         // cell box.
         if( visible )
            renderer.drawStyledCellBox( rect, lineFormat, areaFormat, fillEffect, look.createPaintOptions(), depth, (byte)1 );
         else
            renderer.drawCellBox( rect, lineFormat, areaFormat, fillEffect, look.createPaintOptions(), depth );
         }
      }
   }
