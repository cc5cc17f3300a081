package com.tf.thinkdroid.drawing.view;

import com.tf.common.util.GeometryUtils;
import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.IShape;
import com.tf.drawing.util.ShapeUtil;
import com.tf.drawing.vml.VmlPath;

import com.tf.awt.Color;
import com.tf.awt.Rectangle;
import com.tf.awt.geom.GeneralPath;

/**
 * Draws four bevel faces and then any extra VML paths. Each path is coloured by an index into four
 * shadings: two tints and two shades.
 */
final class VmlFillRenderer extends FillRenderer {
	/**
	 * The four bevel edge paths, in the 21600 x 21600 VML coordinate space,
	 * that are always drawn before the additional paths.
	 */
	protected static final VmlPath TOP_PATH = new VmlPath("m,0l@0@0@0@2,0,21600xe");

	protected static final VmlPath RIGHT_PATH = new VmlPath("m,0l21600,0l@1@0l@0@0xe");

	protected static final VmlPath BOTTOM_PATH = new VmlPath("m,21600l21600,21600@1@2@0@2xe");

	protected static final VmlPath LEFT_PATH = new VmlPath("m21600,l@1@0@1@2,21600,21600xe");

	private static final int[] BASE_ORDER = {0, 1, 2, 3};
	/**
	 * The default order alternates the two darker shadings. Only as many entries are used as there
	 * are paths, so an empty path list uses none of them.
	 */
	private static final int[] DEFAULT_ORDER = {3, 2, 3, 2};
	
	private final String[] pathSpecs;
	private final int[] order;
	
	/**
	 * Constructs a new instance that draws the four bevel paths and then
	 * additional paths according to {@code paths}, coloured in the default order.
	 * 
	 * @param paths The VML expressions of the additional paths.  An empty
	 * 			array results in the bevel paths only.
	 */
	VmlFillRenderer(final String... paths) {
		this(DEFAULT_ORDER, paths);
	}
	
	/**
	 * Constructs a new instance that draws the four bevel paths and then
	 * additional paths according to {@code paths}.
	 * 
	 * @param order The shading index used for each additional path.
	 * @param paths The VML expressions of the additional paths.  An empty
	 * 			array results in the bevel paths only.
	 */
	VmlFillRenderer(final int[] order, final String... paths) {
		this.pathSpecs = paths;
		// order holds the four fixed bevel indices followed by the caller's indices, one per extra
		// path. The caller's array must be at least as long as the paths array.
		this.order = new int[VmlFillRenderer.BASE_ORDER.length + order.length];
		System.arraycopy(VmlFillRenderer.BASE_ORDER, 0, this.order, 0, VmlFillRenderer.BASE_ORDER.length);
		System.arraycopy(order, 0, this.order, VmlFillRenderer.BASE_ORDER.length, order.length);
	}
	
	@Override
	protected final Color[] getColors(final AutoShape shape) {
		final Color[] shadings= new Color[4];
		
		shadings[0] = this.getTintedColor(shape, 0.4f);
		shadings[1] = this.getTintedColor(shape, 0.2f);
		shadings[2] = this.getShadedColor(shape, 0.8f);
		shadings[3] = this.getShadedColor(shape, 0.6f);
		
		// This gives one colour per path entry, in path order. draw indexes this array by path
		// position.
		final Color[] result = new Color[this.order.length];
		
		for (int i = 0; i < result.length; ++i) {
			result[i] = shadings[this.order[i]];
		}
		
		return result;
	}
	
	@Override
	protected final Color[][] getColorGroups(final AutoShape shape) {
		final Color[][] shadingGroups= new Color[4][];
		
		shadingGroups[0] = this.getTintedColors(shape, 0.4f);
		shadingGroups[1] = this.getTintedColors(shape, 0.2f);
		shadingGroups[2] = this.getShadedColors(shape, 0.8f);
		shadingGroups[3] = this.getShadedColors(shape, 0.6f);
		
		final Color[][] result = new Color[this.order.length][];
		
		for (int i = 0; i < result.length; ++i) {
			result[i] = shadingGroups[this.order[i]];
		}
		
		return result;
	}
	
	@Override
	protected final GeneralPath[] getPaths(
			final IShape shape, float scaleX, float scaleY) {
		final GeneralPath[] basePaths = new GeneralPath[] {
			this.getVmlPath(VmlFillRenderer.TOP_PATH, shape, scaleX, scaleY),
			this.getVmlPath(VmlFillRenderer.RIGHT_PATH, shape, scaleX, scaleY),
			this.getVmlPath(VmlFillRenderer.BOTTOM_PATH, shape, scaleX, scaleY),
			this.getVmlPath(VmlFillRenderer.LEFT_PATH, shape, scaleX, scaleY)
		};
		final VmlPath[] localPaths = new VmlPath[this.pathSpecs.length];

		for (int i = 0; i < localPaths.length; ++i) {
			// The VML path is parsed again on every call rather than cached.
			localPaths[i] = new VmlPath(this.pathSpecs[i]);
		} 
		
		GeneralPath[] originalPaths = new GeneralPath[basePaths.length + localPaths.length];
		System.arraycopy(basePaths, 0, originalPaths, 0, 4);
		
		// This check always passes, because the array always holds the four bevel paths.
		if (originalPaths.length > 0) {
			final int additionalPaths = originalPaths.length - 4;
			
			for (int i = 0; i < additionalPaths; ++i) {
				VmlPath path = localPaths[i];

				final CoordinateSpace coords = shape.getCoordinateSpace();
				// Extra paths are laid out in a square made from the scale rectangle, unlike the
				// bevel paths, which use the rectangle unchanged.
				final Rectangle oldBounds = ShapeUtil.makeSquare(new Rectangle(0, 0, (int)scaleX, (int)scaleY)).getBounds();
				
				final GeneralPath vmlPath = path.buildPathMasked((AutoShape)shape, 3, oldBounds);
				final GeneralPath scaledPath = coords.toPath(vmlPath, oldBounds);
						
				GeometryUtils.release(vmlPath);
							
				originalPaths[4 + i] = scaledPath;
			}
		}
		
		return originalPaths;
	}
}
