package com.tf.cvchart.view;

import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.abs.LayoutBox;
import com.tf.cvchart.view.ctrl.LabelNode;
import com.tf.cvchart.view.ctrl.ViewNode;
import com.tf.cvchart.view.ctrl.text.TextModel;

/**
 * A painter that lays out and draws the text of a label node
 */
public final class TextPainter extends ContainerPainter
   {

   public TextPainter( ViewNode controller )
      {
      super( controller );
      }

   @Override
   public final void paintContent( ChartRenderer<?> renderer )
      {
      LabelNode labelNode = (LabelNode)this.controller;
      TextModel labelText = labelNode.textModel;
      LayoutBox labelFrame = labelNode.layoutBox;
      
      // The alignment, font size and scale are copied onto the model before layout so that the
      // reflow uses the current values.
      labelText.alignment = labelNode.getAlignment();
      labelText.fontSize = labelNode.getFontSize();
      
      // reflow the text to match the current bounds and renderer scale
      labelText.scale = renderer.scale;
      // Layout must precede drawImage, which draws the laid-out frame.
      labelFrame.layout( labelText, labelNode.labelBounds, labelNode.visible );
      
      renderer.drawImage( labelFrame, labelNode.labelBounds );
      }
   }
