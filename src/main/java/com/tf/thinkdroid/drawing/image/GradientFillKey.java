package com.tf.thinkdroid.drawing.image;

import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.gradientmodel.GradientProperty;

import java.util.Arrays;

/**
 * This class is composed of gradient style information.
 */
public final class GradientFillKey extends CachedHashBase {
	/**
	 * Key for a cached gradient fill. It records the shape, the draw offset and every gradient
	 * parameter that changes the output.
	 */
	private long shapeId;
	private float offsetX;
	private float offsetY;
	private int fillFlags;
	private int flipMode;
	private RatioBounds tileRect;
    private RatioBounds fillToRect;
    private boolean rotateWithShape;
    private double angle;
    private boolean scaled;
    private int gradientPath;
	private com.tf.awt.Color[] gradientColors;
	private float[] gradientPositions;
	
	/**
	 * This constructor is constructor for gradient object which is
	 * assigned to offset point.
	 *
	 * @param model shape model.
	 * @param x x coordinate.
	 * @param y y coordinate.
	 */
	public GradientFillKey(IShape model, float x, float y) {
		shapeId = model.getShapeID();
		offsetX = x;
		offsetY = y;
		fillFlags = model.getFillFormat().getIntProperty(FillFormat.FILL_TYPE);
		GradientProperty gradient = model.getFillFormat().getGradient();

		if (gradient != null) {
			GradientColorElement[] gradientColorElements = gradient.getColors();

			flipMode = gradient.flipMode;
			tileRect = gradient.tileRect;
			fillToRect = gradient.fillToRect;
			rotateWithShape = gradient.rotWithShape;
			angle = gradient.angle;
			scaled = gradient.scaled;
			gradientPath = gradient.path;

			if (gradientColorElements != null) {
				gradientColors = new com.tf.awt.Color[gradientColorElements.length];
				gradientPositions = new float[gradientColorElements.length];
				// Gradient colour positions are narrowed from double to float, so positions that
				// differ only beyond float precision give equal keys.
				for (int i=0; i<gradientColorElements.length; ++i) {
					gradientColors[i] = gradientColorElements[i].color.toColor(model);
					gradientPositions[i] = (float)gradientColorElements[i].pos;
				}
			}
		}
	}
			
	@Override
	public final int hashCode() {
		// Zero means "not computed yet"; if the real hash is 0 it is recomputed on every call.
		if (hashCache == 0) {
			hashCache = 23;
			hashCache = hashLong(hashCache, shapeId);
			hashCache = hashInt(hashCache, fillFlags);
			hashCache = hashFloat(hashCache, offsetX);
			hashCache = hashFloat(hashCache, offsetY);
			if (gradientColors != null) {
				for (int i=0; i<gradientColors.length; ++i) {
					hashCache = hashColor(hashCache, gradientColors[i]);
					hashCache = hashFloat(hashCache, gradientPositions[i]);
				}
			}
			hashCache = hashInt(hashCache, flipMode);			
			hashCache = hashBoolean(hashCache, rotateWithShape);
			hashCache = hashDouble(hashCache, angle);
			hashCache = hashBoolean(hashCache, scaled);
			hashCache = hashInt(hashCache, gradientPath);			
			// A null rect adds nothing to the hash, while equals still tells null and non-null
			// apart, which stays consistent with equals.
			if(fillToRect != null) {
				hashCache = hashInt(hashCache, fillToRect.hashCode());
			}
			if(tileRect != null) {
				hashCache = hashInt(hashCache, tileRect.hashCode());
			}
        }
        return hashCache;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public final boolean equals(Object obj) {
		if (!(obj instanceof GradientFillKey)) {
			return false;
		}
		GradientFillKey gradient = (GradientFillKey) obj;
		// Id and flags are compared first, so mismatches are rejected before the arrays are
		// walked.
		if (shapeId != gradient.shapeId) {
			return false;
		}

		if (fillFlags != gradient.fillFlags) {
			return false;
		}
		if (!Arrays.equals(gradientColors, gradient.gradientColors)) {     // to handle the null struct properly 
			return false;
		}
		if (!Arrays.equals(gradientPositions, gradient.gradientPositions)) {    // to handle the null struct properly
			return false;
		}
		if(!ratioBoundsEqual(tileRect, gradient.tileRect) || 
			!ratioBoundsEqual(fillToRect, gradient.fillToRect )) {
			return false;
		}
		// The angle and the offsets are compared by bit pattern, matching the hash: 0.0 and -0.0
		// give different keys.
		return ((Double.doubleToLongBits(angle) == Double.doubleToLongBits(gradient.angle))
	            && (flipMode == gradient.flipMode)
	            && (rotateWithShape == gradient.rotateWithShape)
	            && (scaled == gradient.scaled)
	            && (gradientPath == gradient.gradientPath)
	            && (Float.floatToIntBits(offsetX) == Float.floatToIntBits(gradient.offsetX)) 
	            && (Float.floatToIntBits(offsetY) == Float.floatToIntBits(gradient.offsetY)));

	}

	/**
	 * Check the given two objects both are valid and equals or both are null.
	 * @param b1  The RatioBounds to check.
	 * @param b2  The RatioBounds to check.
	 * @return  <code>true</code> if the given RatioBounds are valid and equals
	 *                 or both are null;  <code>false</code> if otherwise.
	 */
	private static boolean ratioBoundsEqual(RatioBounds b1, RatioBounds b2) {
		if(b1 == null && b2 == null) {
			return true;
		}

		if(b1 == null || b2 == null) {
			return false;
		}
		return b1.equals(b2);
	}


}
