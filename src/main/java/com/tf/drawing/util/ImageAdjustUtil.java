/*
 * Converts between integer percentages clamped to 0–100 and the double contrast and brightness
 * factors of a picture, and gathers a shape's blip settings into an ImageEffectStyle.
 * buildImageAdjust reads each blip property and copies it only when it is defined or differs from
 * its default. It turns stored factors back into percentages with the inverse of the two ratio
 * helpers.
 */
package com.tf.drawing.util;

import com.tf.common.imageutil.ImageEffectStyle;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RatioBounds;

import com.tf.awt.Color;
import java.text.DecimalFormat;

public final class ImageAdjustUtil {
   /**
    * Piecewise curve that is continuous at 50: 25 gives 0.5, 50 gives 1.0, 75 gives 50/25 = 2.0,
    * 99 gives 50.0, and 100 is pinned to 100.0.
    */
   public static double contrastRatio(int percent) {
      percent = clampPercent(percent);
      if(percent == 100) {
         return 100.0D;
      } else if(percent <= 50) {
         return (double)percent * 0.02D;
      } else {
         return percent > 50?50.0D / (double)(100 - percent):0.0D;
      }
   }

   /**
    * Maps 0–100 linearly onto -0.5 to 0.5, so 50 means no change.
    */
   public static double brightnessOffset(int percent) {
      int clamped = clampPercent(percent);
      return (double)(clamped - 50) * 0.01D;
   }

   public static ImageEffectStyle buildImageAdjust(IShape shape) {
      ImageEffectStyle style = new ImageEffectStyle();
      BlipFormat blipFormat = shape.getBlipFormat();
      RatioBounds bounds = blipFormat.getRatioBounds();
      if(!bounds.equals(blipFormat.getDefaultValue(BlipFormat.ratioBounds))) {
         style.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
      }

      if(!blipFormat.getObjectProperty(BlipFormat.transparentColor).equals(blipFormat.getObjectDefaultValue(BlipFormat.transparentColor))) {
         style.fillColor = (Color)blipFormat.getObjectProperty(BlipFormat.transparentColor);
      }

      if(blipFormat.isDefined_DoubleProperty(BlipFormat.scaleY)) {
         double value = blipFormat.getDoubleProperty(BlipFormat.scaleY);
         // Inverse of brightnessOffset: 0.2 becomes 70. The "#" pattern rounds to a whole number
         // before the result is parsed and clamped.
         value = value * 100.0D + 50.0D;
         style.brightness = clampPercent(Integer.parseInt((new DecimalFormat("#")).format(value)));
      }

      if(blipFormat.isDefined_DoubleProperty(BlipFormat.scaleX)) {
         double value = blipFormat.getDoubleProperty(BlipFormat.scaleX);
         // Inverse of contrastRatio: 0.5 gives 25, and 2.0 gives 100 - 25 = 75.
         if(value <= 1.0D) {
            value *= 50.0D;
         } else {
            value = 100.0D - 50.0D / value;
         }

         style.contrast = clampPercent(Integer.parseInt((new DecimalFormat("#")).format(value)));
      }

      // With the hidden flag set, a defined offsetX turns on invert and is used as the opacity;
      // otherwise only fillEnabled is set.
      if(blipFormat.getBooleanProperty(BlipFormat.hidden)) {
         if(blipFormat.isDefined_DoubleProperty(BlipFormat.offsetX)) {
            double value = blipFormat.getDoubleProperty(BlipFormat.offsetX);
            style.invert = true;
            style.opacity = value;
         } else {
            style.fillEnabled = true;
         }
      }

      if(!blipFormat.getObjectProperty(BlipFormat.duotoneColors).equals(blipFormat.getObjectDefaultValue(BlipFormat.duotoneColors))) {
         MSOColor[] colors;
         // Needs at least two duotone entries, and each one is resolved to a concrete colour
         // against the shape.
         Color firstColor = (colors = blipFormat.getDuotoneColors())[0].toColor(shape);
         Color secondColor = colors[1].toColor(shape);
         style.transparent = true;
         style.lineColor = firstColor;
         style.highlightColor = secondColor;
      }

      return style;
   }

   public static int alignmentIndex(String alignment) {
      if("tl".equals(alignment)) {
         return 0;
      } else if("t".equals(alignment)) {
         return 1;
      } else if("tr".equals(alignment)) {
         return 2;
      } else if("l".equals(alignment)) {
         return 3;
      } else if("ctr".equals(alignment)) {
         return 4;
      } else if("r".equals(alignment)) {
         return 5;
      } else if("bl".equals(alignment)) {
         return 6;
      } else {
         // Comparing against the literal lets null through without an exception; null and any
         // unlisted string return 8.
         return "b".equals(alignment)?7:8;
      }
   }

   private static int clampPercent(int percent) {
      if(percent < 0) {
         return 0;
      } else {
         return percent > 100?100:percent;
      }
   }
}
