/*
 * Paints an AxisNode from the frame of its ChartModel2 data. Inside a DataTableView, the item is
 * drawn with the frame's line format temporarily swapped for a freshly reset one. Elsewhere, the
 * frame's background is drawn first when the frame is visible, and then the item is drawn.
 */
package com.tf.cvchart.view;

import com.tf.cvchart.doc.AxisDocument;
import com.tf.cvchart.doc.ChartModel2;
import com.tf.cvchart.doc.rec.LineFormatRec;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.AxisNode;
import com.tf.cvchart.view.ctrl.DataTableView;
import com.tf.cvchart.view.ctrl.ViewNode;
import com.tf.cvchart.view.ctrl.data.TextData;

/**
 * A painter that draws the background and item of an axis node
 */
public final class LabelPainter extends ContainerPainter
   {

   public LabelPainter( ViewNode controller )
      {
      super( controller );
      }

   @Override
   public final void paintBackground( ChartRenderer<?> renderer )
      {
      AxisNode controller = (AxisNode)this.controller;
      AxisDocument doc = ((ChartModel2)controller.data).frame;
      
      // Only the parent's type chooses the branch. shouldDraw stays false in the data table
      // branch.
      boolean shouldShade = controller.parent instanceof DataTableView;
      boolean shouldDraw = false;
      
      if( shouldShade )
         {
         TextData textData = new TextData( 0, 57 );
         // In a data table with no frame, nothing is drawn at all.
         if( doc != null )
            {
            // draw with a temporary reset line format
            LineFormatRec oldLine = doc.lineFormat;
            // The replacement is set on the frame itself, so the original is held in oldLine and
            // put back right after drawItem.
            doc.lineFormat = new LineFormatRec();
            doc.lineFormat.reset();
            
            renderer.drawItem( controller.getBounds(), doc, false, false, textData );
            
            // restore the original line format
            doc.lineFormat = oldLine;
            }
         }
      else
         {
         TextData textData = new TextData( 0, 39 );
            
         ChartModel2 model = (ChartModel2)controller.data;
         // A missing frame counts as not visible, so the background is skipped.
         shouldDraw = model.frame != null ? model.frame.isVisible() : false;
      
         if( shouldDraw )
            renderer.drawBackground( controller.getBounds(), doc.areaFormat, doc.lineFormat, doc.fillEffect );
         
         // drawItem runs whether or not the background was drawn.
         renderer.drawItem( controller.getBounds(), doc, false, false, textData );
         }
      
      }
   }
