/*
 * Paints a chart text label whose controller holds a SeriesFormat as its data, in three passes
 * that the ChartPainter hooks drive: background, content and overlay. The background and overlay
 * passes read the format's trendInfo and draw nothing when it is null. The content pass fills the
 * controller's TextModel, lays out its LayoutBox into getBounds3() and draws that box.
 */
package com.tf.cvchart.view;

import com.tf.cvchart.doc.AxisDocument;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.LineFormatRec;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.abs.LayoutBox;
import com.tf.cvchart.view.ctrl.TextLabelController;
import com.tf.cvchart.view.ctrl.ViewNode;
import com.tf.cvchart.view.ctrl.data.PaintOptions;
import com.tf.cvchart.view.ctrl.text.TextModel;

import com.tf.awt.Rectangle;

public class ChartElementView extends ChartPainter {

  public ChartElementView(ViewNode controller) {
    super(controller);
  }


  @Override
  public final void paintBackground(ChartRenderer<?> renderer) {
    TextLabelController ctrl = (TextLabelController) controller;
    AxisDocument source = ((SeriesFormat) ctrl.data).trendInfo;
    if (source != null) {
      Rectangle bounds = ctrl.getBounds();
      // The shadow depends on trendInfo reporting visible, but drawBorder runs whenever trendInfo
      // exists, with colour index 39 as its automatic colour.
      if (((SeriesFormat) ctrl.data).trendInfo.isVisible())
        renderer.drawBackground(bounds, source.areaFormat, source.lineFormat, source.fillEffect);
      renderer.drawBorder(bounds, source.areaFormat, source.fillEffect, 39);
    }
  }


  @Override
  public void paintContent(ChartRenderer<?> renderer) {
    TextLabelController ctrl = (TextLabelController) controller;
    TextModel text = ctrl.text;
    // Order, index and the renderer scale are written to the TextModel before layout, so the
    // layout pass sees the current series and scale.
    text.order = SeriesFormat.resolveOrder((SeriesFormat) ctrl.data);
    text.index = SeriesFormat.resolveIndex((SeriesFormat) ctrl.data);
    text.scale = renderer.scale;

    LayoutBox image = ctrl.anchor;
    image.layout(text, ctrl.getBounds3(), ctrl.autoSize);

    renderer.drawImage(image, ctrl.getBounds3());
  }


  @Override
  public final void paintOverlay(ChartRenderer<?> renderer) {
    TextLabelController ctrl = (TextLabelController) controller;
    AxisDocument source = ((SeriesFormat) ctrl.data).trendInfo;
    if (source != null) {
      LineFormatRec lineFormat = source.lineFormat;
      // A fresh PaintOptions supplies the stroke only when the line format is null or automatic.
      // In every other case drawFilledShape takes weight, pattern and colour from the line format
      // itself.
      PaintOptions paintOptions = new PaintOptions();
      renderer.drawFilledShape(ctrl.getBounds(), lineFormat, paintOptions);
    }
  }
}
