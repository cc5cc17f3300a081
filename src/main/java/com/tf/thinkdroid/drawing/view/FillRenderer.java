package com.tf.thinkdroid.drawing.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.tf.common.util.GeometryUtils;
import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.vml.VmlPath;
import com.tf.thinkdroid.drawing.util.PathConverter;

import com.tf.awt.Color;
import com.tf.awt.Rectangle;
import com.tf.awt.geom.GeneralPath;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Stateless implementations of this class need to draw a shape's filling, whatever
 * that filling may be.
 *
 * <p>A filling is defined as the FillFormat settings held by each shape, specifically
 * in each FillFormat's fill colour.  The appearance of the shape can be further 
 * customised by settings held in its FillFormat and GradientProperty objects.</p>
 * 
 */
public abstract class FillRenderer {
	
	/**
	 * A cache of common reusable FillRenderer instances
	 */
	private static Map<Integer, FillRenderer> instanceCache =
		new Hashtable<Integer, FillRenderer>();
	
	/**
	 * Draws the given shape's filling to the indicated {@link Canvas} instance.
	 * 
	 * @param canvas
	 * 			The canvas to draw on
	 * @param parentShape
	 * 			The IShape to be painted
	 */
	public final void draw(final Canvas canvas, final IShape parentShape, final float scale, final float opacity) {

		final FillFormat format = parentShape.getFillFormat();
		
		// A shape whose filled property is false draws nothing, and no paths are built for it.
		if (!format.getBooleanProperty(FillFormat.filled)) {
			return;
		}
		
		final GeneralPath[] paths = this.getPaths(parentShape, scale, opacity);
		final GradientProperty gradient = format.getGradient();
		
		final Color[] renderColors;
		// Gradient fills use only the first colour of each path's colour group. A gradient with no
		// colour list falls back to flat colours.
		final boolean isGradient = gradient != null && gradient.colorList != null;
		
		if (isGradient) {
			final Color[][] renderColorGroups = this.getColorGroups((AutoShape)parentShape);
			renderColors = new Color[renderColorGroups.length];
			
			for (int i = 0; i < renderColorGroups.length; ++i) {
				renderColors[i] = renderColorGroups[i][0];
			}
			
		}
		else {
			renderColors = this.getColors((AutoShape)parentShape);
		}
		
		// Fill type 9 drops the colour's alpha by rebuilding each colour from its RGB value alone.
		final boolean opaque = format.getIntProperty(FillFormat.intKey1) == 9;
		
		//Fill the shape
		final Paint paint = new Paint();
		
		for (int i = 0; i < paths.length; ++i) {
			final GeneralPath awtPath = paths[i];
			// renderColors is expected to have at least as many entries as paths. Otherwise this
			// line throws ArrayIndexOutOfBoundsException.
			Color pathColor = renderColors[i];
			if (opaque) {
				pathColor = new Color(pathColor.getRGB());
			}
			
			final Path androidPath = PathConverter.toAndroidPath(awtPath);
			
			// The geometry path is released right after conversion and must not be used past this
			// point.
			GeometryUtils.release(awtPath);
			
			paint.reset();
			// The ARGB int is built from the colour's 24 RGB bits and its alpha, shifted to the
			// top byte.
			paint.setColor(pathColor.getRGB() & 0xffffff | pathColor.getAlpha() << 24);
			canvas.drawPath(androidPath, paint);
		}
		
		
	}
	
	/**
	 * Darkens each channel by multiplying it by fraction, so 200 at 0.6 gives 120. Returns null
	 * when the shape has no fill colour.
	 */
	protected final Color getShadedColor(final IShape shape, final float fraction) {
		// Get the colour specified by the shape
		final MSOColor msoColor = shape.getFillFormat().getColor();
		
		// If there is no colour element return
		if (msoColor == null) {
			return null;
		}
		
		final int noFill = shape.getFillFormat().getIntProperty(FillFormat.intKey1);
		
		final Color colorBase;
		final Color col;
		
		// For fill type 9, use the colour of the containing shape.
		if (noFill == 9) {
			colorBase = Color.lightGray;
			final IShape parString = shape.getContainer().getOutermostShape();
			
			if (parString != null) {
				return this.getShadedColor(parString, fraction);
			}
			else {
				return colorBase;
			}
		}
		else {
			// Convert the MSOColor to com.tf.awt.Color
			final Color fxColor = msoColor.toColor(shape);
			
			// Use the nominated colour element as a basis for the new colour
			col = fxColor;
		}
		
		int r = Math.round((float) col.getRed() * fraction);
		int g = Math.round((float) col.getGreen() * fraction);
		int b = Math.round((float) col.getBlue() * fraction);
		
		// Opacity comes from the fill's 0..1 double property scaled to 0..255. It is not clamped
		// like the colour channels are.
		final int opacity =
			(int)Math.round(shape.getFillFormat().getDoubleProperty(FillFormat.doubleKey1) * 255);
		
		r = clampChannel(r);
		g = clampChannel(g);
		b = clampChannel(b);
		
		final Color javaColor = new Color(r, g, b, opacity);
		return javaColor;
	}
	
	/**
	 * Lightens each channel toward white by fraction of the distance left, so 100 at 0.4 gives
	 * 162. Null and fill type 9 are handled as in getShadedColor.
	 */
	protected final Color getTintedColor(
			final IShape shape, final float fraction) {
		// Get the colour specified by the shape
		
		final MSOColor msoColor = shape.getFillFormat().getColor();
		
		// If there is no colour element return
		if (msoColor == null) {
			return null;
		}
		
		final int noFill = shape.getFillFormat().getIntProperty(FillFormat.intKey1);
		
		final Color colorBase;
		
		final Color col;
		
		// For fill type 9, use the colour of the containing shape.
		if (noFill == 9) {
			colorBase = Color.white;
			final IShape parString = shape.getContainer().getOutermostShape();
			if (parString != null) {
				return this.getTintedColor(parString, fraction);
			}
			else {
				return colorBase;
			}
		}
		else {
			// Convert the MSOColor to com.tf.awt.Color
			col = msoColor.toColor(shape);
		}
		
		final int r = col.getRed();
		final int g = col.getGreen();
		final int b = col.getBlue();
		
		final int newRed = Math.round((float) r + fraction * (255 - r));
		final int newGreen = Math.round((float) g + fraction * (255 - g));
		final int newBlue = Math.round((float) b + fraction * (255 - b));
		
		final int opacity =
			(int)Math.round(shape.getFillFormat().getDoubleProperty(FillFormat.doubleKey1) * 255);
		
		// Use the nominated colour element as a basis for the new colour		
		final Color javaColor = new Color(clampChannel(newRed),
				clampChannel(newGreen), clampChannel(newBlue), opacity);
		return javaColor;
	}
	
	/** Returns a co-ordinated path from the specified path and shape.
	 * 
	 * <p>The shape's {@link CoordinateSpace} transform is applied to the path.</p>
	 * 
	 * @param templatePath The path provided by a {@link VmlPath}
	 * @param shape The shape whose co-ordinate system is being used.  The {@link CoordinateSpace}
	 * 			for the rendered view must be accessible to this object via the 
	 * 			{@link IShape#getCoordinateSpace()} method.
	 */
	protected static GeneralPath getVmlPath(final VmlPath templatePath, final IShape shape, final float scale, final float angle) {
		// The scale and angle arguments are used as the width and height of the template
		// rectangle.
		final CoordinateSpace coords = shape.getCoordinateSpace();
		
		final Rectangle oldBounds = new Rectangle(0, 0, (int)scale, (int)angle);
		final GeneralPath vmlPath = templatePath.buildPathMasked((AutoShape)shape, 3, oldBounds);
		final GeneralPath path = coords.toPath(vmlPath, oldBounds);
		
		// Only the untransformed path is released. The caller owns the transformed path that is
		// returned.
		GeometryUtils.release(vmlPath);
					
		return path;
	}
	
	/**
	 * Gradient form of getTintedColor. Each colour keeps its own alpha rather than the fill
	 * opacity. Assumes the fill has a gradient with a non-null colour list.
	 */
	protected final Color[] getTintedColors(
			final IShape shape, final float fraction) {
		// Get the colour specified by the shape
		GradientProperty gradient = shape.getFillFormat().getGradient();
		List<GradientColorElement> list = gradient.colorList;
		final Color[] vmlFilling = new Color[list.size()];
		
		for (int i = 0; i < list.size(); i++) {
			// Get the colour specified by the shape
			final MSOColor msoColor = list.get(i).color;
			
			// Convert the MSOColor to com.tf.awt.Color
			vmlFilling[i] = msoColor.toColor(shape);
			
			final int r = vmlFilling[i].getRed();
			final int g = vmlFilling[i].getGreen();
			final int b = vmlFilling[i].getBlue();
			
			final int opacity = vmlFilling[i].getAlpha();
			
			final int newRed = Math.round((float) r + fraction * (255 - r));
			final int newGreen = Math.round((float) g + fraction * (255 - g));
			final int newBlue = Math.round((float) b + fraction * (255 - b));
			
			// Use the nominated colour element as a basis for the new colour		
			vmlFilling[i] = new Color(clampChannel(newRed),
					clampChannel(newGreen), clampChannel(newBlue), opacity);
		}
		
		return vmlFilling;
	}
	
	/**
	 * Gradient form of getShadedColor, one darkened colour per gradient stop, each keeping its own
	 * alpha.
	 */
	protected final Color[] getShadedColors(
			final IShape shape, final float fraction) {
		// Get the colour specified by the shape
		GradientProperty gradient = shape.getFillFormat().getGradient();
		List<GradientColorElement> list = gradient.colorList;
		final Color[] vmlFilling = new Color[list.size()];
		
		for (int i = 0; i < list.size(); i++) {
			
			final MSOColor msoColor = list.get(i).color;
			
			// Convert the MSOColor to com.tf.awt.Color
			vmlFilling[i] = msoColor.toColor(shape);
			
			int r = Math.round((float) vmlFilling[i].getRed() * fraction);
			int g = Math.round((float) vmlFilling[i].getGreen() * fraction);
			int b = Math.round((float) vmlFilling[i].getBlue() * fraction);
			
			final int opacity = vmlFilling[i].getAlpha();
			
			r = clampChannel(r);
			g = clampChannel(g);
			b = clampChannel(b);
			
			vmlFilling[i] = new Color(r, g, b, opacity);
		}
		
		return vmlFilling;
	}
	
	/**
	 * Returns a cached {@code FillRenderer} instance that is appropriate for the given
	 * shape type.
	 * 
	 * @param shapeType A shape type token.
	 * 
	 * @return A concrete reusable instance of {@code FillRenderer}, or
	 * 			{@code null} if no renderer is available for the type.
	 */
	public static final FillRenderer forShapeType(final int shapeType) {
		// Instances are shared across shapes and threads through a synchronized Hashtable. A race
		// may create two instances, and the last put wins, which is acceptable only because
		// renderers keep no per-shape state.
		FillRenderer result = FillRenderer.instanceCache.get(shapeType);
		
		if (result == null) {
			switch (shapeType) {
				case 16: {
					result = new CubeFillRenderer();
					break;
				}
				case 22: {
					result = new CanFillRenderer();
					break;
				}
				case 65: {
					result = new FoldedCornerFillRenderer();
					break;
				}
				case 84: {
					result = new BevelFillRenderer();
					break;
				}
				case 53: {
					result = new RibbonFillRenderer();
					break;
				}
				case 54: {
					result = new Ribbon2FillRenderer();
					break;
				}
				case 96: {
					result = new SmileyFaceFillRenderer();
					break;
				}
				case 97: {
					result = new VerticalScrollFillRenderer();
					break;
				}
				case 98: {
					result = new HorizontalScrollFillRenderer();
					break;
				}
				case 102: {
					result = new CurvedRightArrowFillRenderer();
					break;
				}
				case 103: {
					result = new CurvedLeftArrowFillRenderer();
					break;
				}
				case 104: {
					result = new CurvedUpArrowFillRenderer();
					break;
				}
				case 105: {
					result = new CurvedDownArrowFillRenderer();
					break;
				}
				case 107: {
					result = new EllipseRibbonFillRenderer();
					break;
				}
				case 108: {
					result = new EllipseRibbon2FillRenderer();
					break;
				}
				case 189: {
					result = new VmlFillRenderer(new String[0]);
					break;
				}
				case 190: {
					String[] path = new String[] { "m@3@9l@11@4@12@4e",
							"m@28@4l@28@10@33@10@33@4e",
							"m@29@10l@29@27@30@27@30@10e",
							"m@31@24l@31@25@32@26@32@24e"
						};
					result = new VmlFillRenderer(path);
					break;
				}
				case 191: {
					String[] path = new String[] { 
							"m@33@27qy@3@9@40@27@39@4@37@29l@37@30@36@30@36@29qy@37@28@39@27@3@26@34@27xem@3@31qx@35@32@3@10@38@32@3@31xe"
						};
					result = new VmlFillRenderer(path);
					break;
				}
				case 192: {
					String[] path = new String[] { 
							"m@3@9qx@11@4@3@10@12@4@3@9xe",
							"m@3@25qx@33@26@3@27@36@26@3@25xe",
							"m@32@28l@32@29@34@29@34@30@32@30@32@31@37@31@37@30@35@30@35@28xe"
						};
					result = new VmlFillRenderer(new int[] { 3, 0, 0 }, path);
					break;
				}
				case 193: {
					String[] path = new String[]{ 
						"m@11@9l@12@4@11@10xe"
					};
					result = new VmlFillRenderer(path);
					break;
				}
				case 194: {
					String[] path = new String[]{
						"m@12@9l@11@4@12@10xe"
					};
					result = new VmlFillRenderer(path);
					break;
				}
				case 195: {
					String[] path = new String[] { 
							"m@11@9l@16@4@11@10xem@17@9l@12@9@12@10@17@10xe"
					};
					result = new VmlFillRenderer(path);
					break;
				}
				case 196: {
					String[] path = new String[] { 
							"m@12@9l@17@4@12@10xem@11@9l@16@9@16@10@11@10xe"
					};
					result = new VmlFillRenderer(path);
					break;
				}
				case 197: {
					String[] path = new String[] { 
							"m@12@21l@23@9@3@21@24@21@24@20qy@3@19l@25@19qx@26@20l@26@21@11@21@11@20qy@25@10l@3@10qx@22@20l@22@21xe"
						};
					result = new VmlFillRenderer(path);
					break;
				}
				case 198: {
					String[] path = new String[] { 
							"m@15@9l@15@14@13@14e",
							"m@12@9l@12@10@13@10@13@14@15@14@15@9xe"
					};
					result = new VmlFillRenderer(path);
					break;
				}
				case 199: {
					String[] path = new String[] { 
							"m@11@21l@11@22@24@22@25@10@25@9@24@21xem@26@21l@12@20em@26@4l@12@4em@26@22l@12@23e" 
					};
					result = new VmlFillRenderer(path);
					break;
				}
				case 200: {
					String[] path = new String[] { 
							"m@11@39l@11@44@31@44@32@43@33@43@33@47@35@47@35@45@36@45@38@46@12@46@12@41@38@41@37@42@35@42@35@41@34@40@32@40@31@39xe"
					};
					result = new VmlFillRenderer(path);
					break;
				}
				default: {
					break;
				}
			}
			
			// Unsupported types are not cached, so every lookup for such a type runs the switch
			// again and returns null.
			if (result != null) {
				FillRenderer.instanceCache.put(shapeType, result);
			}
		}
		
		return result;
	}
	

	/**
	 * Limits a channel to 0..255 so that new Color never throws for values pushed out of range by
	 * rounding or scaling.
	 */
	private static int clampChannel(int value) {
		if (value < 0) {
			value = 0;
		}
		if (value > 0xff) {
			value = 0xff;
		}
		return value;
	}
	/**
	 * Returns, for each path returned by
	 * {@link FillRenderer#getPaths(IShape, float, float)}, the array of
	 * gradient colours to be used for it.
	 * 
	 * @param shape
	 * 			The IShape to be represented by the paths
	 *
	 * @return	An array of colour arrays, one per path.
	 */
	protected abstract Color[][] getColorGroups(AutoShape shape);
	
	/**
	 * Returns an array of paths that describe the shape's filling, in the
	 * following coordinate space:
	 * 
	 * <ul>
	 * <li>+x axis: rightwards along shape's horizontal axis from left side</li>
	 * <li>+y axis: downwards along shape's vertical axis from top edge</li>
	 * <li>derived from shape's filling, regardless of other coordinate transformations</li>
	 * <li>an x or y ordinate of 0 refers to the left or top outermost edge of the shape's bounds
	 * 			respectively</li>
	 * </ul>
	 * 
	 * <p>Each sub-path is represented in the array by a {@link GeneralPath} instance
	 * describing the sub-path to be filled in that colour.</p>
	 * 
	 * @param shape
	 * 			The IShape to be represented by the paths
	 *
	 * @return	An array of paths defined by the {@link GeneralPath} class.
	 */
	protected abstract GeneralPath[] getPaths(IShape shape, float scaleX, float scaleY);
		
	/**
	 * Returns, for each path returned by
	 * {@link FillRenderer#getPaths(IShape, float, float)}, the colour
	 * to fill it with.
	 * 
	 * @param shape
	 * 			The IShape to be represented by the paths
	 *
	 * @return	An array of colours, one per path.
	 */
	protected abstract Color[] getColors(AutoShape shape);
}
