/*
 * Reads the attributes of a VML fill element into the fill format of the shape that
 * VmlShapeHandler has open, and does nothing when no shape is open. The shape's own format is
 * reused unless it is null or constant, in which case a new one is used. Colors, opacities, the on
 * flag and the fill type are copied in, and recolor or a tile, pattern or frame type registers a
 * blip through the shared context. Gradient types are then turned into a GradientProperty and the
 * type key is set to 10. Finally the format is stored on the shape, and the shape's blip format is
 * replaced by an empty one.
 */
package com.tf.drawing.openxml.vml.parse;

import com.tf.common.openxml.types.ComplexType;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.gradientmodel.GradientUtils;
import com.tf.drawing.openxml.vml.im.types.ST_ColorType;
import com.tf.drawing.openxml.vml.im.types.ST_Double;
import com.tf.drawing.openxml.vml.im.types.ST_TrueFalse;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handles the fill child of a shape, working on the shape and focus bounds kept in the shared
 * VmlShapeHandler.
 */
final class FillHandler extends VmlElementHandler {
  final VmlShapeHandler context;

  FillHandler(VmlShapeHandler context) {
    super(context);
    this.context = context;
  }

  @Override
  public final void startElement(String uri, Attributes attrs) throws SAXException {
    // shape 없는 형식이 있을까?
    if (context.curShape == null)
      return;

    // The focus bounds are reset on every fill, so focusposition and focussize from an earlier
    // fill cannot leak into this shape's radial gradient.
    context.focusBounds = new RatioBounds(0, 0, 0, 0);
    FillFormat format = context.curShape.getFillFormat();
    // A constant format is replaced instead of changed, so the edits below never touch a format
    // that must stay fixed.
    if (format == null || format.isConstant()) {
      format = new FillFormat(false);
    }

    ComplexType.hasAttribute(null, "alignshape", attrs);
    ComplexType.hasAttribute("urn:schemas-microsoft-com:office:office", "althref", attrs);

    // angle, 기본값 0
    int angle = 0;
    if (ComplexType.hasAttribute(null, "angle", attrs)) {
      try {
        // An unparsable angle is ignored and stays 0, which later selects the angle == 0 branches
        // of the gradient code.
        angle = Integer.parseInt(attrs.getValue("angle"));
      } catch (NumberFormatException e) {
      }
    }

    ComplexType.hasAttribute(null, "aspect", attrs);

    if (ComplexType.hasAttribute(null, "color", attrs)) {
      MSOColor color = ST_ColorType.parseColor(attrs.getValue("color"));
      // A color that parses to null falls back to the default back color instead of leaving the
      // old color in place.
      format.setColor(color != null ? color : MSOColor.defaultBackColor);
    }

    if (ComplexType.hasAttribute(null, "color2", attrs)) {
      MSOColor color = ST_ColorType.parseColor(attrs.getValue("color2"));
      format.setBackColor(color != null ? color : MSOColor.defaultBackColor);
    }

    // colors
    // offset color; offset color...
    List<GradientColorElement> stops = null;
    if (ComplexType.hasAttribute(null, "colors", attrs)) {
      String temp = attrs.getValue("colors");
      // Commas are turned into semicolons first, so that comma-separated and semicolon-separated
      // lists split the same way.
      if (temp.indexOf(",") >= 0) {
        temp = temp.replaceAll(",", ";");
      }
      String[][] colors = com.tf.common.openxml.StringUtil.splitTable(temp, " ", ";");

      if (colors.length > 0) {
        stops = new ArrayList<GradientColorElement>(colors.length);
        // Each row gives one stop: the first cell is its position and the second is its color. A
        // missing or bad cell keeps position 0 or the default back color, so one bad entry never
        // drops a stop.
        for (int i = 0; i < colors.length; i++) {
          double position = 0;
          MSOColor color = MSOColor.defaultBackColor;
          if (colors[i].length > 0) {
            try {
              position = ST_Double.parseNumber(colors[i][0]);
            } catch (SAXException e) {
            }
          }
          if (colors[i].length > 1) {
            try {
              color = ST_ColorType.parseColor(colors[i][1]);
              if (color == null) {
                color = MSOColor.defaultBackColor;
              }
            } catch (SAXException e) {
              color = MSOColor.defaultBackColor;
            }
          }
          // i always equals the current size here, so this appends and keeps the stops in
          // attribute order.
          stops.add(i, new GradientColorElement(color, position));
        }
      }
    }

    ComplexType.hasAttribute("urn:schemas-microsoft-com:office:office", "detectmouseclick", attrs);

    // focus
    double focus = 0;
    if (ComplexType.hasAttribute(null, "focus", attrs)) {
      try {
        // Scaled by 100, so a parsed 0.5 becomes 50, which is the value the focus == 50 and focus
        // == -50 checks below compare against.
        focus = ST_Double.parseNumber(attrs.getValue("focus")) * 100;
      } catch (SAXException e) {
      }
    }

    // A single position value sets both edges of an axis, giving an empty focus rectangle.
    // focussize below widens it, which is why it must be read after this.
    if (ComplexType.hasAttribute(null, "focusposition", attrs)) {
      String focuspos = attrs.getValue("focusposition").replace(' ', ',');
      String[] sff = com.tf.common.openxml.StringUtil.split(focuspos, ",");
      if (sff != null) {
        if (sff.length > 0) {
          try {
            context.focusBounds.left = ST_Double.parseNumber(sff[0]);
            context.focusBounds.right = ST_Double.parseNumber(sff[0]);
          } catch (SAXException e) {
            context.focusBounds.left = 0;
          }
        }
        if (sff.length > 1) {
          try {
            context.focusBounds.top = ST_Double.parseNumber(sff[1]);
            context.focusBounds.bottom = ST_Double.parseNumber(sff[1]);
          } catch (SAXException e) {
            context.focusBounds.top = 0;
          }
        }
      }
    }
    // Size is added to the position set above. For example, position ".2,.3" with size ".5,.4"
    // gives left .2, right .7, top .3 and bottom .7.
    if (ComplexType.hasAttribute(null, "focussize", attrs)) {
      String focussize = attrs.getValue("focussize").replace(' ', ',');
      String[] sff = com.tf.common.openxml.StringUtil.split(focussize, ",");
      if (sff != null) {
        if (sff.length > 0) {
          try {
            context.focusBounds.right = context.focusBounds.left + ST_Double.parseNumber(sff[0]);
          } catch (SAXException e) {
          }
        }
        if (sff.length > 1) {
          try {
            context.focusBounds.bottom = context.focusBounds.top + ST_Double.parseNumber(sff[1]);
          } catch (SAXException e) {
          }
        }
      }
    }
    ComplexType.hasAttribute("urn:schemas-microsoft-com:office:office", "href", attrs);
    ComplexType.hasAttribute(null, "id", attrs);

    // method 'none' 'linear' 'any' 'linear sigma'
    if (ComplexType.hasAttribute(null, "method", attrs)) {
      String method = attrs.getValue("method");
      if (method.equals("none")) {
      } else if (method.equals("linear")) {
      } else if (method.equals("any")) {
      } else if (method.equals("linear sigma")) {
      }
    }

    // 't' 'f'
    if (ComplexType.hasAttribute(null, "on", attrs)) {
      format.setFilled(ST_TrueFalse.parseTrueFalse(attrs.getValue("on")).toBoolean());
    }

    // 0-1.0, 잘못된 값이면 1.0
    if (ComplexType.hasAttribute(null, "opacity", attrs)) {
      try {
        // Opacity goes to double key 1. A value that fails to parse becomes fully opaque, 1.
        format.setDoubleKey1(ST_Double.parseNumber(attrs.getValue("opacity")));
      } catch (SAXException e) {
        format.setDoubleKey1(1);
      }
    }
    // 0-1.0, 잘못된 값이면 1.0
    if (ComplexType.hasAttribute("urn:schemas-microsoft-com:office:office", "opacity2", attrs)) {
      try {
        // The second opacity is read from the office namespace and stored in double key 2, also
        // falling back to 1.
        format.setDoubleKey2(ST_Double.parseNumber(attrs.getValue("urn:schemas-microsoft-com:office:office", "opacity2")));
      } catch (SAXException e) {
        format.setDoubleKey2(1);
      }
    }

    ComplexType.hasAttribute(null, "origin", attrs);
    ComplexType.hasAttribute(null, "position", attrs);

    // 't' 'f' --> default 'f'
    boolean rorateWithShape = false;
    if (ComplexType.hasAttribute(null, "recolor", attrs)) {
      String recolor = attrs.getValue("recolor");
      // Despite its name, this flag decides whether the fill's image reference is registered as a
      // blip below.
      rorateWithShape = ST_TrueFalse.parseTrueFalse(recolor).toBoolean();
    }

    // 't' 'f' --> default 'f'
    boolean rotate = false;
    if (ComplexType.hasAttribute(null, "rotate", attrs)) {
      String rotateS = attrs.getValue("rotate");
      // Only "t" in any case turns rotation on; every other value, including "true", leaves it
      // off.
      rotate = rotateS.toLowerCase().equals("t");
    }

    ComplexType.hasAttribute(null, "size", attrs);
    ComplexType.hasAttribute("urn:schemas-microsoft-com:office:office", "title", attrs);

    // 'solid' 'gradient' 'gradientradial' 'tile' 'pattern' 'frame'
    if (ComplexType.hasAttribute(null, "type", attrs)) {
      // The type is matched in lower case. Any value not listed sets key 0, and picture-based
      // types also force a blip to be registered.
      String type = attrs.getValue("type").toLowerCase();
      if (type.equals("gradient")) {
        format.setIntKey1(7);
      } else if (type.equals("gradientradial")) {
        format.setIntKey1(6);
      } else if (type.equals("tile")) {
        format.setIntKey1(2);
        rorateWithShape = true;
      } else if (type.equals("pattern")) {
        format.setIntKey1(1);
        rorateWithShape = true;
      } else if (type.equals("frame")) {
        format.setIntKey1(3);
        rorateWithShape = true;
      } else {
        format.setIntKey1(0);
      }
    }

    // add blip
    if (rorateWithShape) {
      // A negative index means no blip was added, and the format's current blip key is then left
      // unchanged.
      int blipIndex = context.addBlip(attrs);
      if (blipIndex >= 0) {
        format.setIntKey2(blipIndex);
      }
    }
    
    // adjust the gradient properies 
    if (format.getIntProperty(FillFormat.intKey1) == 7) {

      GradientProperty property = new GradientProperty();
      property.setRotWithShape(rotate);

      // The angle is passed together with the truncated focus; mapAngle combines the two into the
      // gradient's angle.
      Integer angleI = (Integer) angle;
      Integer focusI = (int) focus;

      property.angle = GradientUtils.mapAngle(angleI, focusI);
      
      if (stops != null) {

        // A focus of 50 or -50 describes a gradient that runs out from the middle. The stops are
        // mirrored, and reversed first depending on whether the angle is 0, so the colors end up
        // on the correct side.
        if (focus == 50) {

          if (angle != 0) {
            GradientUtils.reverseStops(stops);
          }

          property.setColorList(GradientUtils.mirrorStops(stops));

        } else if (focus == -50) {

          if (angle == 0) {
            GradientUtils.reverseStops(stops);
          }

          property.setColorList(GradientUtils.mirrorStops(stops));

        } else {

          property.setColorList(stops);
        }
      } else {

        // Without a colors list, the stops are built from the format's own colors, focus and
        // angle.
        List<GradientColorElement> stopList = GradientUtils.createStops(format, (int) focus, angle);

        property.setColorList(stopList);
      }

      format.setGradient(property);

      // Key 10 marks that the fill is now described by the GradientProperty instead of the plain
      // gradient type.
      format.setIntKey1(10);

    } else if (format.getIntProperty(FillFormat.intKey1) == 6) {

      GradientProperty property = new GradientProperty();
      property.setRotWithShape(rotate);
      property.path = 0;

      // The radial gradient's fill-to rectangle is derived from the focus rectangle built from
      // focusposition and focussize.
      property.fillToRect = GradientUtils.invertBounds(context.focusBounds);
      
      if (stops != null) {

        if (focus == 0) {

          // A focus of 0 reverses the given stops, matching the color order used in the branch
          // without a colors list below.
          GradientUtils.reverseStops(stops); 
        }
        
        property.setColorList(stops);

      } else {

        List<GradientColorElement> stopList = new ArrayList<GradientColorElement>();
        // Focus 0 puts color2 at the start and color at the end; any other focus uses the opposite
        // order.
        if (focus == 0) {

          stopList.add(new GradientColorElement(format.getBackColor(), 0));
          stopList.add(new GradientColorElement(format.getColor(), 1));
        } else {

          stopList.add(new GradientColorElement(format.getColor(), 0));
          stopList.add(new GradientColorElement(format.getBackColor(), 1));
        }

        property.setColorList(stopList);
      }

      format.setGradient(property);
      format.setIntKey1(10);
    }

    context.curShape.setFillFormat(format);

    // clear the blip format
    context.curShape.setBlipFormat(new BlipFormat(false));
  }
}
