/*
 * Paints a Chart3DView's shape and then its data labels. Flags 53 draws a styled cell box whose
 * style follows whether the plot's group is stacked. Other flags draw a border or a depth-shaded
 * shape, then an optional fill pattern chosen by flags, then an outline on the highlight shape if
 * one exists, otherwise on the shape. Line series supply their own line, marker, offset and
 * highlight settings. The plot is reached two parents up.
 */
package com.tf.cvchart.view;

import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.ChartRecords;
import com.tf.cvchart.doc.rec.AreaFormatRec;
import com.tf.cvchart.doc.rec.FillEffectRec;
import com.tf.cvchart.doc.rec.LineFormatRec;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.AxisGroupView;
import com.tf.cvchart.view.ctrl.Chart3DView;
import com.tf.cvchart.view.ctrl.LineChartView;
import com.tf.cvchart.view.ctrl.LineSeriesController;
import com.tf.cvchart.view.ctrl.PlotController;
import com.tf.cvchart.view.ctrl.ViewNode;

import com.tf.awt.Shape;

/**
 * An object that is responsible for painting a chart series shape
 */
public final class SelectionPainter extends BasePainter
   {

   public SelectionPainter( ViewNode controller )
      {
      super( controller );
      }

   @Override
   public final void paint( ChartRenderer<?> renderer )
      {
      // get the controller we are painting for
      Chart3DView sc = (Chart3DView)controller;
      
      // get the shape that we will be painting
      Shape shape = sc.getShape();
      // A null shape skips everything, including the data labels.
      if( shape == null )
         return;

      // paint the shape according to the requirements of the shape
      final int depth = sc.getDepth(); 
      final AreaFormatRec bkgAf = sc.getFillFormat();
      final LineFormatRec bkgLf = sc.getLineFormat();
      final FillEffectRec bkgFe = sc.getTitleRec();
      
      // obtain line series properties
      boolean showLine = true;
      // These defaults apply to views that are not line series: line shown, no marker, zero offset
      // and no highlight.
      boolean showMarker = false;
      double offset = 0;
      Shape highlight = null;
      
      // line series carry their own line, marker and highlight settings
      boolean isLineChart = sc instanceof LineSeriesController; 
      if( isLineChart )
         {
         LineSeriesController lc = (LineSeriesController)sc;
         showLine = lc.showLine;
         showMarker = lc.showMarker;
         offset = lc.offset;
         highlight = lc.highlight;
         }
         
      // Flags 53 bypasses the line, marker, pattern and highlight handling below.
      if( sc.flags == 53 )
         {
         // the style depends on whether the group is stacked
         byte style;
         PlotController plotController = (PlotController)sc.parent.parent;
         boolean stacked = ((ChartGroup2)plotController.data).isStacked();
         // A stacked group gets style 3, an unstacked one style 2.
         if( stacked ) style = 3;
         else style = 2;
         
         renderer.drawStyledCellBox( shape, bkgLf, bkgAf, bkgFe, sc.createPaintOptions(), depth, style );
         }
      else
         {
         if( showLine )
            {
            // With markers, the shape goes through drawShape with a color shaded from depth and
            // offset; without them, only a plain border is drawn.
            if( showMarker )
               renderer.drawShape( shape, false, bkgAf, bkgFe, renderer.shadeColor( depth, offset ), (byte)0, true, offset );
            else
               renderer.drawBorder( shape, bkgAf, bkgFe, depth );
            
            // The pattern is judged from the data's own fill format, not bkgAf, and only when the
            // line is shown. The outline below is drawn whether or not the line is shown.
            AreaFormatRec fillFormat = ((ChartRecords)sc.data).fillFormat;
            byte type = sc.flags;
            PlotController plotController = (PlotController)sc.parent.parent;
            boolean isPie = ((ChartGroup2)plotController.data).isPieGroup();
            boolean hasSecondary = sc.hasUpperFace();
            
            // shade the shape with a fill pattern chosen by the series kind
            if( ChartRenderer.isShown( fillFormat ) )
               switch( type )
                  {
                  // Types 0 and 1 always get pattern 102. Types 2 and 3 depend on hasUpperFace in
                  // opposite ways. Type 4 gets 102 in a pie group and 255 otherwise. Type 5 gets
                  // 63 only outside a pie group. For example, type 3 with no upper face gets 102.
                  case 0:
                  case 1:
                     renderer.fillPattern( shape, 102 );
                     break;
                  case 2:
                     if( hasSecondary )
                        renderer.fillPattern( shape, 102 );
                     break;
                  case 3:
                     if( !hasSecondary )
                        renderer.fillPattern( shape, 102 );
                     break;
                  case 4:
                     if( isPie )
                        renderer.fillPattern( shape, 102 );
                     else
                        renderer.fillPattern( shape, 255 );
                     break;
                  case 5:
                     if( !isPie )
                        renderer.fillPattern( shape, 63 );
                     break;
                  default:
                     break;
                  }
            }

         // paint the highlight shape for this selection (if it exists)
         if( highlight == null ) 
            renderer.drawFilledShape( shape, bkgLf, sc.createPaintOptions() );
         else 
            renderer.drawFilledShape( highlight, bkgLf, sc.createPaintOptions() );
         }
 
      // paint the data labels that belong to this shape
      PlotController plotController = (PlotController)sc.parent.parent;
      // Labels are handled after the shape is painted.
      LineChartView dlController = plotController.getDataLabelController();
      
      if( dlController != null )
         {
         boolean isPie = ((ChartGroup2)plotController.data).isPieGroup();
         // drawRange checks for a tick view of kind 2 on the group two levels above the plot.
         boolean drawRange = ((AxisGroupView)plotController.parent.parent).getTickView( (byte)2 ) != null;
         
         // Pie groups draw the labels for this series and point. Flags 2 draws the whole series,
         // passing -1 as the point, when the range view exists; otherwise it only hands over the
         // renderer. Other flags draw no labels here.
         if( isPie )
            dlController.drawSeries( sc.index, sc.pointIndex, renderer );
         else if( sc.flags == 2 ) 
            {
            if( drawRange )
               dlController.drawSeries( sc.index, -1, renderer );
            else
               dlController.setRenderer( renderer );
            }
         }
      }
   }
