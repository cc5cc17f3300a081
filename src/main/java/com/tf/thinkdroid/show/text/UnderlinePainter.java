/*
 * Draws an underline for a text span through a TextRenderer, picking the shape from the underline
 * type: filled bars for solid and double lines, dashed strokes, or zigzag segments. Each helper
 * takes a temporary style from TextStylePool, sets its color and stroke, applies it, draws, and
 * recycles it. drawUnderline keeps the renderer's style from before the call and reapplies it at
 * the end, so text drawn afterwards keeps its own style. Unknown types draw nothing.
 */
package com.tf.thinkdroid.show.text;

import com.tf.awt.Rectangle;

/**
 * A utility class for painting the underline of a text span
 * 
 */
public final class UnderlinePainter {

	/**
	 * Draws a underline of the given type
	 */
	static void drawUnderline(TextRenderer renderer, Rectangle rect,
			int underlineType, int color, float wid) {
		TextAttributes originalSettings = renderer.currentStyle;

    switch (underlineType) {
      case 1:
      case 2:
      case 4:
        drawSolidLine(renderer, rect, color);
        break;
      // Type 3 fills two bands, each a third of the height, at the top and bottom with a gap
      // between. For height 9 the bands start at y and y+6, each 3 high.
      case 3:
        drawSolidLine(renderer, new Rectangle(rect.x, rect.y, rect.width, rect.height/3), color);
        drawSolidLine(renderer, new Rectangle(rect.x, rect.y + ((rect.height * 2) / 3), rect.width, rect.height/3), color);
        break;
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14: {
        TextAttributes tStyle = TextStylePool.obtain();

        // The stroke width equals the rectangle height, and every dash length below is a multiple
        // of it. For height 2, type 7 gives 10 on and 6 off.
        float w = rect.height;

        tStyle.stroke = new StrokeStyle();
        tStyle.stroke.width = w;
        tStyle.stroke.miterLimit = 0f;
        tStyle.stroke.dashOffset = 0f;
        tStyle.stroke.cap = StrokeCap.BUTT;
        tStyle.stroke.join = StrokeJoin.BEVEL;

        float[] dashPattern;
        switch (underlineType) {
          case 5:
            dashPattern = new float[] { 1.5f * w, 1.5f * w };
            break;
            
          case 6:
            dashPattern = new float[] { 0.75f * w, 0.75f * w };
            break;
            
          case 7:
            dashPattern = new float[] { 5f * w, 3f * w };
            break;
            
          case 8:
            dashPattern = new float[] { 2.5f * w, 1.5f * w };
            break;
            
          case 9:
            dashPattern = new float[] { 11f * w, 6f * w };
            break;
            
          case 10:
            dashPattern = new float[] { 5.5f * w, 3 * w };
            break;
            
          case 11:
            dashPattern = new float[] { 6f * w, 2f * w, 2f * w, 2f * w };
            break;
            
          case 12:
            dashPattern = new float[] { 3f * w, w, w, w };
            break;
            
          case 13:
            dashPattern = new float[] { 4f * w, 1.5f * w, 1.5f * w, 1.5f * w, 1.5f * w, 1.5f * w };
            break;

          case 14:
            dashPattern = new float[] { 2f * w, 0.75f * w, 0.75f * w, 0.75f * w, 0.75f * w, 0.75f * w };
            break;
          
          default:
            dashPattern = new float[] { w, w };
        }

        tStyle.stroke.dashPattern = dashPattern;
        tStyle.setColor(color);
        renderer.applyStyle(tStyle);
        // The dashed line runs along the top edge of the rectangle, and the stroke width gives its
        // thickness.
        renderer.drawLine(rect.x, rect.y, rect.x + rect.width, rect.y);

        TextStylePool.recycle(tStyle);
      }
        break;

      case 15:
        drawZigzagLine(renderer, rect, color, false, wid);
        break;
      case 16:
        drawZigzagLine(renderer, rect, color, true, wid);
        break;
      // Type 17 stacks two light zigzags, each half the rectangle height.
      case 17:
        drawZigzagLine(renderer, new Rectangle(rect.x, rect.y, rect.width, rect.height/2), color, false, wid);
        drawZigzagLine(renderer, new Rectangle(rect.x, rect.y +(rect.height/2), rect.width, rect.height/2), color, false, wid);
        break;
      default:
        break;
    }

    // Reapplies the style saved on entry, replacing the temporary styles the helpers applied.
    renderer.applyStyle(originalSettings);
	}

	/**
	 * Draws a simple solid underline.
	 */
	private static void drawSolidLine(TextRenderer renderer, Rectangle rect, int color) {
		// The obtained style is new or freshly reset, so only its color differs from the defaults.
		TextAttributes originalSettings = TextStylePool.obtain();
		originalSettings.setColor(color);
		renderer.applyStyle(originalSettings);
		renderer.fillRect(rect.x, rect.y, rect.width, rect.height);
		TextStylePool.recycle(originalSettings);
	}

	/**
	 * Draws a zigzag shaped line across the given rectangle.
	 */
	private static void drawZigzagLine(TextRenderer renderer, Rectangle rect, int color,
			boolean heavier, float wid) {
		TextAttributes originalSettings = TextStylePool.obtain();
		originalSettings.stroke = new StrokeStyle();
		// The heavier zigzag uses 1 plus the caller's wid as its stroke width; the light one uses
		// 0.5.
		originalSettings.stroke.width = heavier ? 1.0f + wid : 0.5f;
		originalSettings.setColor(color);
		renderer.applyStyle(originalSettings);

		int lineHeight = rect.height;
		int i = rect.x;
		boolean toggle = false;
		// Each pass draws one diagonal of run rect.height, alternating direction; a zero height
		// draws nothing.
		while (lineHeight > 0 && i < (rect.width + rect.x)) {
			int y1, y2, x2;
			// Example with x 0, y 10, width 10, height 4: this draws (0,10)-(4,14), then
			// (4,14)-(8,10), then (8,10)-(12,14) trimmed to (10,12), which keeps the 45 degree
			// slope.
			if (toggle) {
				y1 = rect.y + lineHeight;
				x2 = i + lineHeight;
				y2 = rect.y;
			} else {
				y1 = rect.y;
				x2 = i + lineHeight;
				y2 = rect.y + lineHeight;
			}

			// If the jump exceeds the total width, trim it
			if ((rect.x + rect.width) < (i + lineHeight)) {
				int dif = ((i + lineHeight) - (rect.x + rect.width));
				x2 -= dif;
				if (toggle) {
					y2 += dif;
				} else {
					y2 -= dif;
				}
			}

			renderer.drawLine(i, y1, x2, y2);

			i += lineHeight;
			toggle = !toggle;
		}

		TextStylePool.recycle(originalSettings);
	}

    /** The font effect an underline follows: shadow, emboss or engrave. */
    public enum ShadowType {
        shadow, emboss, engrave
    }
}
