/*
 * Turns parsed DrawingML fill and geometry nodes into the values the drawing layer uses, with
 * static methods only and no shared state. applyFillProperties checks which fill choice the node
 * holds and writes the matching settings into the FillFormatContext it is given, then returns that
 * same object. Along the way it calls toBounds for tile and fill-to rectangles and toColorValue
 * for gradient stop and duotone colors. Relative rectangle edges are stored in units of 1/100000,
 * so each method divides by 100000.0 to get a ratio.
 */
package com.tf.drawing.openxml.drawingml.util;

import com.tf.drawing.GradientColorElement;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.color.operations.RgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.ColorChoiceConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipSequenceChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDuotoneEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLinearShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNoFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPathShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSolidColorFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTileInfoProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGShadeProperties;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * FillPropertyUtils
 * 
 * This class contains utilities for fill properties.
 *
 */
public final class FillPropertyUtils {

  /**
   * Converts DrawingMLCTRelativeRect to RatioBounds.
   * Right and bottom are taken as insets from the far edges.
   * @param treeNode - a DrawingMLCTRelativeRect Node.
   * @return - a RatioBounds Object.
   */
  public static RatioBounds toInsetBounds(DrawingMLCTRelativeRect treeNode) {
    // Right and bottom start at 1 so that a missing inset means the far edge is not pulled in at
    // all; left and top keep the RatioBounds defaults.
    final RatioBounds bounds = new RatioBounds();
    bounds.right = 1;
    bounds.bottom = 1;
    if (treeNode.l != null) {
      // Example: l = 25000 gives left = 25000 / 100000.0 = 0.25.
      bounds.left = treeNode.l.value.intValue() / 100000.0;
    }
    
    if (treeNode.t != null) {
      bounds.top = treeNode.t.value.intValue() / 100000.0;
    }
    
    if (treeNode.r != null) {
      // The inset is measured from the right edge, so it is subtracted from the full width.
      // Example: r = 10000 gives right = (100000 - 10000) / 100000.0 = 0.9.
      bounds.right = (100000.0 - treeNode.r.value.intValue()) / 100000.0;
    }
    
    if (treeNode.b != null) {
      bounds.bottom = (100000.0 - treeNode.b.value.intValue()) / 100000.0;
    } 
    return bounds;
  }

  /**
   * Converts DrawingMLCTRelativeRect to RatioBounds.
   * @param treeNode - a DrawingMLCTRelativeRect Node.
   * @return - a RatioBounds Object.
   */
  public static RatioBounds toBounds(DrawingMLCTRelativeRect treeNode) {
    // Unlike toInsetBounds, all four edges are plain ratios; r = 10000 gives right = 0.1. Any edge
    // that is absent keeps whatever RatioBounds sets by default.
    final RatioBounds bounds = new RatioBounds();
    if (treeNode.l != null) {
      bounds.left = treeNode.l.value.intValue() / 100000.0;
    }
    
    if (treeNode.t != null) {
      bounds.top = treeNode.t.value.intValue() / 100000.0;
    }
    
    if (treeNode.r != null) {
      bounds.right = treeNode.r.value.intValue() / 100000.0;
    }
    
    if (treeNode.b != null) {
      bounds.bottom = treeNode.b.value.intValue() / 100000.0;
    } 
    return bounds;
  }
  
  /**
   * Converts DrawingMLCTScRgbColor to RgbColor.
   * @param treeNode - a DrawingMLCTScRgbColor node.
   * @return - a RgbColor object.
   */
  public static RgbColor toRgbColor(DrawingMLCTScRgbColor treeNode) {
    // A channel is copied only when the node holds it, so an absent channel keeps the RgbColor
    // default.
    final RgbColor color = new RgbColor();
    if (treeNode.r != null) {
      color.first = treeNode.r.getValue();
    }
    if (treeNode.g != null) {
      color.second = treeNode.g.getValue();
    }
    if (treeNode.b != null) {
      color.third = treeNode.b.getValue();
    }
    return color;
  }
  
  /**
   * Sets fill properties for fill format.
   *   
   * @param treeNode - a DrawingMLEGFillProperties node.
   * @param format - a FillFormatContext object.
   * @return - the given FillFormatContext object.
   */
  public static FillFormatContext applyFillProperties(
      DrawingMLEGFillProperties treeNode, FillFormatContext format) {
    // The fill choice is held as a plain Object and checked against each known type in turn. Only
    // one branch can run. An unknown type or null leaves format unchanged, and it is still
    // returned.
    final Object fillProperties = treeNode.object;
    // no fill.
    if (fillProperties instanceof DrawingMLCTNoFillProperties) {
      format.noFill = true;
    } else if (fillProperties instanceof DrawingMLCTSolidColorFillProperties) {
      DrawingMLCTSolidColorFillProperties solidNode = (DrawingMLCTSolidColorFillProperties) fillProperties;
      
      // solid fill.
      format.fillType = 0;
      final ColorContext colorContext = ColorChoiceConverter.toColorContext(solidNode._EG_ColorChoice);
      // color and opacity.
      format.fillColor = colorContext.toDrawingColor();
      // The alpha value is scaled against 255, so 255 gives 1.0 and 51 gives 0.2.
      format.alpha = colorContext.alphaValue() / 255.0;
    } else if (fillProperties instanceof DrawingMLCTGradientFillProperties) {
      // gradient fill
      format.fillType = 10;
      final DrawingMLCTGradientFillProperties gradNode = (DrawingMLCTGradientFillProperties) fillProperties;
      // Rotation and flip are copied as they are, without any check, whenever the fill is a
      // gradient.
      format.rotWithShape = gradNode.rotWithShape;
      format.flipMode = gradNode.flip;
      if (gradNode.tileRect != null) {
        format.tileRect = toBounds(gradNode.tileRect);
      }
      
      // gradient color/position list.
      if (gradNode.gsLst != null) {
        // Each stop becomes one GradientColorElement that pairs its color, with alpha, and its
        // position, kept in list order. The old gradClrs is replaced only when a stop list is
        // present.
        final Iterator<DrawingMLCTGradientStop> iter = gradNode.gsLst.gss.iterator();
        final ArrayList<GradientColorElement> gradClrs = new ArrayList<GradientColorElement>();
        while (iter.hasNext()) {
          final DrawingMLCTGradientStop next = iter.next();
          gradClrs.add(new GradientColorElement(
              toColorValue(next._EG_ColorChoice).toAlphaColor(), next.pos.value.getValue()));
        }
        format.gradClrs = gradClrs;
      }
      // Only the shade settings that are present are written, so values already in format survive
      // when an attribute is missing.
      if (gradNode._EG_ShadeProperties != null) {
        final DrawingMLEGShadeProperties lin = gradNode._EG_ShadeProperties;
        // linear shadow
        if (lin.object instanceof DrawingMLCTLinearShadeProperties) {
          final DrawingMLCTLinearShadeProperties linearShadeProperties = 
              (DrawingMLCTLinearShadeProperties) lin.object;
          if (linearShadeProperties.ang != null) {
            format.gradientAngle = linearShadeProperties.ang.value.getValue();
          }
          if (linearShadeProperties.scaled != null) {
            format.gradientScaled = linearShadeProperties.scaled;
          }
        } 
        // path shadow
        else if (lin.object instanceof DrawingMLCTPathShadeProperties) {
          final DrawingMLCTPathShadeProperties pathShadeProperties = 
              (DrawingMLCTPathShadeProperties) lin.object;
          // A path value of -1 means none was given, and gradientPath keeps its earlier value.
          if (pathShadeProperties.path != -1) {
            format.gradientPath = pathShadeProperties.path;
          }
          if (pathShadeProperties.fillToRect != null) {
            format.gradientFillToRect = toBounds(pathShadeProperties.fillToRect);
          }
        }
      }
    } else if (fillProperties instanceof DrawingMLCTBlipFillProperties) {
      final DrawingMLCTBlipFillProperties blipFill = (DrawingMLCTBlipFillProperties) fillProperties;
      
      // image fill.
      if (blipFill.blip != null) {
        // The image fill type is set only when a blip exists. The tile check further down may
        // override it.
        format.fillType = 3;
        final DrawingMLCTBlip blip = blipFill.blip;
        
        // effect/color choices
        final Iterator<DrawingMLCTBlipSequenceChoice> blipIter = 
            blip._CT_BlipSequenceChoices.iterator();

        while (blipIter.hasNext()) {
          final Object next = blipIter.next().object;
          if (next instanceof DrawingMLCTDuotoneEffect) {
            // duotone color effect
            format.isDuotoneEffect = true;
            // index tells the first duotone color apart from the later ones. The first goes to
            // secondColor and each later one to fillColor, so with three colors the third one
            // wins.
            int index = 0;
            
            final Iterator<DrawingMLEGColorChoice> colorChoiceIter =
                ((DrawingMLCTDuotoneEffect) next)._EG_ColorChoices.iterator();
            while (colorChoiceIter.hasNext()) {
              final DrawingMLEGColorChoice next2 = colorChoiceIter.next();
              final ColorContext colorValue = toColorValue(next2);
              if (index == 0) {
                format.secondColor = colorValue.toDrawingColor();
              } else {
                format.fillColor = colorValue.toDrawingColor();
              }
              ++index;
            }
          }
        }
        
        // image index.
        if (blip.getBlipIndex() != -1) {
          // An index of -1 means the blip has no image, and imageIndex is left as it was.
          format.imageIndex = blip.getBlipIndex();
        }
      }
      // This runs after the blip block, so tile mode overrides type 3. It also applies when there
      // is no blip at all. Any other fill mode leaves the type as the blip block set it.
      if (blipFill._EG_FillModeProperties != null && 
          blipFill._EG_FillModeProperties.object instanceof DrawingMLCTTileInfoProperties) {
        // tile fill
        format.fillType = 2;
      }
    }
    return format;
  }

  /**
   * Converts DrawingMLEGColorChoice to ColorContext.
   * @param treeNode - DrawingMLEGColorChoice.
   * @return - a color context.
   */
  public static ColorContext toColorValue(DrawingMLEGColorChoice treeNode) {
    // Passes the node straight to ColorChoiceConverter, the same converter the solid fill branch
    // uses.
    return ColorChoiceConverter.toColorContext(treeNode);
  }

}
