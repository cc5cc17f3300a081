/*
 * Captures a shape's fill, gradient, line, soft edges, inner and outer shadow, glow, bitmap index,
 * rotation, offset, flips and 3D bevel into flat fields so the result can serve as a hash key. The
 * public constructor delegates to a private one that reads the IShape, then stores the offset and
 * flip values. hashCode folds the fields into the inherited cache once, and equals compares them
 * group by group, skipping the detail fields of any disabled effect.
 */
package com.tf.thinkdroid.drawing.image;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.Shape3DFormat;
import com.tf.drawing.SoftEdgesFormat;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.openxml.drawingml.defaultImpl.ShadowAlignType;

import java.util.Arrays;

/**
 * This class is composed of shape style information.
 */
public final class ShapeStyle extends CachedHashBase {
	private boolean fillEnabled;
	private com.tf.awt.Color foreColor;
	private com.tf.awt.Color backColor;
	private int flipMode;
	private RatioBounds tileRect;
    private RatioBounds fillToRect;
    private int gradientPath;
	private com.tf.awt.Color[] gradientColors;
	private float[] gradientPositions;
	private boolean strokeVisible;
	private com.tf.awt.Color lineColor;
	private int lineCompound;
	private int lineDashType;
	private double lineMiterLimit;
	private int lineHeadType;
	private int lineHeadWidth;
	private int lineTailType;
	private int lineTailWidth;
	private int lineJoinType;
	private int lineJoinWidth;
	private int lineDash;
	private com.tf.awt.Color lineAltColor;
	boolean softEdgesEnabled;
	public long softEdgesRadius;
	boolean innerShadowEnabled;
	float innerShadowBlur;
	long innerShadowDistance;
	long innerShadowDirection;
	com.tf.awt.Color innerShadowColor;
	boolean glowEnabled;
	public com.tf.awt.Color glowColor;
	public long glowRadius;
	public int glowAlpha;
	private int blipFlags;
	boolean outerShadowEnabled;
	public com.tf.awt.Color outerShadowColor;
	public int shadowAlignment;
	public long shadowDistance;
	public float shadowScaleX;
	public float shadowScaleY;
	public float shadowSkewX;
	public float shadowSkewY;
	public float shadowSkewXAngle;
	public float shadowSkewYAngle;
	public int shadowSizeX;
	public int shadowSizeY;
	private long shapeId;
	private double rotation;
	/**
	 * x and y are public and hashed; changing them after the first hashCode call leaves the cached
	 * hash stale.
	 */
	public float x;
	public float y;
	public boolean threeDEnabled;
	int threeDBevelType;
	private boolean flipHorizontal;
	private boolean flipVertical;
	public boolean isLine;

	/**
	 * pendingFlags, zOrder and baseZoom are public working fields that take no part in hashCode or
	 * equals; isLine is left out of both too.
	 */
	public int pendingFlags;
	public int zOrder;
	/**
	 * The width, in drawing units at zoom 1, that the effect sizes are measured against: the
	 * effects scale by zOrder (the bitmap width) / baseZoom.
	 */
	public float baseZoom = 1f;
	
	/**
	 * This constructor is constructor for style object which is
	 * assigned to offset point.
	 *
	 * @param shape shape model.
	 * @param offsetX offset x.
	 * @param offsetY offset y.
	 */
	public ShapeStyle(IShape shape, float offsetX, float offsetY,
			boolean flipHorizontal, boolean flipVertical) {
		// The private constructor runs first and leaves x, y and the flips at their defaults,
		// which are overwritten here.
		this(shape);
		x = offsetX;
		y = offsetY;
		this.flipHorizontal = flipHorizontal;
		this.flipVertical = flipVertical;
	}
	
	/**
	 * Reads the style properties of the given shape.
	 *
	 * @param shape shape model.
	 */
	private ShapeStyle(IShape shape) {
		// FILL
		{
			// The shape must have a fill format, since it is used without a null check.
			FillFormat fillFormat = shape.getFillFormat();
		    fillEnabled = fillFormat.getBooleanProperty(FillFormat.filled);
			// An opacity of 0.5 gives (int)(255.0*0.5) = 127, the alpha passed along with the
			// color.
			foreColor = fillFormat.getColor().toColorWithAlpha(shape, (int)
		        (255.0*fillFormat.getDoubleProperty(FillFormat.foreOpacity)));
			backColor = fillFormat.getBackColor().toColorWithAlpha(shape, (int)
		        (255.0*fillFormat.getDoubleProperty(FillFormat.backOpacity)));

			// Without a gradient the gradient fields stay null or 0, which hashCode and equals
			// treat as the no-gradient case.
			if (fillFormat.getGradient() != null) {
				GradientProperty gradient = fillFormat.getGradient();
				GradientColorElement[] gradientColorElements = gradient.getColors();

				flipMode = gradient.flipMode;
				tileRect = gradient.tileRect;
				fillToRect = gradient.fillToRect;
				gradientPath = gradient.path;

				// Colors and positions are filled in parallel so index i of each describes the
				// same stop; hashCode relies on the arrays having equal length.
				if (gradientColorElements != null) {
					gradientColors = new com.tf.awt.Color[gradientColorElements.length];
					gradientPositions = new float[gradientColorElements.length];
					for (int i=0; i<gradientColorElements.length; ++i) {
						// Each stop color is resolved against the shape, without an explicit
						// alpha.
						gradientColors[i] = gradientColorElements[i].color.toColor(shape);
					    gradientPositions[i] = (float)gradientColorElements[i].pos;
					}
				}
			}
		}

		// LINE
		{
			// Starts from the shape's own stroke check; when a line format exists it also needs
			// the format defined on the shape and its visible property.
			strokeVisible = shape.isStrokeOK();

			LineFormat lineFormat = shape.getLineFormat();
			// With no line format all line fields keep their defaults, so two such shapes compare
			// equal on line properties.
			if (lineFormat != null) {
				strokeVisible &= shape.isDefined(IShape.LINE_FORMAT) && lineFormat.getBooleanProperty(LineFormat.visible);
				lineColor = lineFormat.getLineColor().toColorWithAlpha(shape, (int)
				        (255.0*lineFormat.getDoubleProperty(LineFormat.opacity)));

				lineCompound = lineFormat.getIntProperty(LineFormat.compoundType);
				lineDashType = lineFormat.getIntProperty(LineFormat.dashType);
				lineMiterLimit = lineFormat.getDoubleProperty(LineFormat.lineWidth);
				lineHeadType = lineFormat.getIntProperty(LineFormat.startArrowType);
				lineHeadWidth = lineFormat.getIntProperty(LineFormat.endArrowWidth);
				lineTailType = lineFormat.getIntProperty(LineFormat.endArrowLength);
				lineTailWidth = lineFormat.getIntProperty(LineFormat.endArrowType);
				lineJoinType = lineFormat.getIntProperty(LineFormat.capType);
				lineJoinWidth = lineFormat.getIntProperty(LineFormat.maxSegments);
				lineDash = lineFormat.getIntProperty(LineFormat.startArrowWidth);
				// The alternate color reuses the line opacity for its alpha.
				lineAltColor= lineFormat.getBackColor().toColorWithAlpha(shape, (int)
				        (255.0*lineFormat.getDoubleProperty(LineFormat.opacity)));
			}
		}

		// EFFECTS : Soft Edges
		SoftEdgesFormat softEdges = shape.getSoftEdgesFormat();
		// Effect fields are set only when the effect exists and is enabled; otherwise they stay at
		// false, 0 or null, which is what lets equals skip them.
		if (softEdges != null && softEdges.getBooleanProperty(SoftEdgesFormat.ENABLED_KEY)) {
			softEdgesEnabled = true;
			softEdgesRadius = softEdges.getLongProperty(SoftEdgesFormat.RADIUS_KEY);
		}

		// EFFECTS : Inner Shadow
		InnerShadowFormat innerShadow = shape.getInnerShadowFormat();
		if (innerShadow != null && innerShadow.getBooleanProperty(InnerShadowFormat.ENABLED_KEY)) {
			innerShadowEnabled = true;
			// Blur is divided by 60000 into a float: 120000 gives 2.0.
			innerShadowBlur =  innerShadow.getLongProperty(InnerShadowFormat.BLUR_KEY) / 60000f;
			innerShadowDistance = innerShadow.getLongProperty(InnerShadowFormat.DISTANCE_KEY);
			innerShadowDirection = innerShadow.getIntProperty(InnerShadowFormat.ANGLE_KEY);
			innerShadowColor = innerShadow.getColor().toColorWithAlpha(shape, (int)(255.0*innerShadow.getDoubleProperty(InnerShadowFormat.OPACITY_KEY)));
		}

		// EFFECTS : Glow
		GlowFormat glow = shape.getGlowFormat();
		if (glow != null && glow.getBooleanProperty(GlowFormat.enabled)) {
			glowEnabled = true;
			glowColor = glow.getColor().toColorWithAlpha(shape, (int)(255.0*glow.getDoubleProperty(GlowFormat.opacity)));
			glowRadius = glow.getLongProperty(GlowFormat.radius);
			glowAlpha = glow.getIntProperty(GlowFormat.alpha);
		}

		// BITMAP
		if (shape.getBlipFormat() != null) {
			// blipFlags is compared right after shapeId in equals, so a different bitmap index
			// ends the comparison early.
			blipFlags = shape.getBlipFormat().getIntProperty(BlipFormat.blipIndex);
		}

		// EFFECTS : Outer Shadow
		OuterShadowFormat shadow = shape.getOuterShadowFormat();
		// The outer shadow is recorded only when this boolean property is set on the format.
		if (shadow != null && shadow.getBooleanProperty(OuterShadowFormat.ROTATE_WITH_SHAPE)) {
			this.outerShadowEnabled = true;
			this.outerShadowColor = shadow.getColorPrimary().toColorWithAlpha(shape, (int)
			        (255.0*shadow.getDoubleProperty(OuterShadowFormat.SCALE_X)));

			// The two double properties select an alignment type, which may be null.
			ShadowAlignType type = ShadowAlignType.fromOffsets(
					shadow.getDoubleProperty(OuterShadowFormat.SKEW_X_TANGENT),
					shadow.getDoubleProperty(OuterShadowFormat.SKEW_Y_TANGENT));

			if (type != null) {
				// Alignments map to a 3x3 grid index, row times 3 plus column: TopLeft is 0,
				// Center 4, and Bottom sits at row 2, column 1, so 7. Any other enum value gets 2;
				// a null type leaves the field at 0.
				switch (type) {
				case Center: this.shadowAlignment = 4; break;
				case Top: this.shadowAlignment = 1; break;
				case Bottom: this.shadowAlignment = 7; break;
				case Left: this.shadowAlignment = 3; break;
				case Right: this.shadowAlignment = 5; break;
				case TopLeft: this.shadowAlignment = 0; break;
				case TopRight: this.shadowAlignment = 2; break;
				case BottomLeft: this.shadowAlignment = 6; break;
				case BottomRight: this.shadowAlignment = 8; break;
				default: this.shadowAlignment = 2;
				}
			}

			// The distance, scale, skew and size fields copy format values without scaling, apart
			// from the two skew angles below.
			this.shadowDistance = shadow.getLongProperty(OuterShadowFormat.TIME_OFFSET);
			this.shadowScaleX = (float)shadow.getDirection();
			this.shadowScaleY = (float)shadow.getDistance();
			this.shadowSkewX = (float)shadow.getDoubleProperty(OuterShadowFormat.MATRIX_A);
			this.shadowSkewY = (float)shadow.getDoubleProperty(OuterShadowFormat.MATRIX_D);
			// atan turns the stored tangent into radians and 180/PI turns that into degrees: a
			// tangent of 1 gives 45.
			this.shadowSkewXAngle = (float)(180*Math.atan(shadow.getDoubleProperty(OuterShadowFormat.MATRIX_C))/Math.PI);
			this.shadowSkewYAngle = (float)(180*Math.atan(shadow.getDoubleProperty(OuterShadowFormat.MATRIX_B))/Math.PI);
			this.shadowSizeX = shadow.getIntProperty(OuterShadowFormat.SIZE);
			this.shadowSizeY = shadow.getIntProperty(OuterShadowFormat.OPACITY);
		}

		// Etc
		shapeId = shape.getShapeID();
		rotation = shape.getRotation();
		// 3D
		if(shape.isDefined(IShape.SHAPE_3D_FORMAT)) {
			// 3D counts as enabled only when the 3D format is defined and its bevel name is one of
			// five known strings; a null or unknown name leaves it disabled with bevel type 0.
			Shape3DFormat threeDFormat = shape.getShape3DFormat();
			this.threeDEnabled = true;
			if(threeDFormat.getShape3dObjectKeyTwo() != null) {
				String bevelType = threeDFormat.getShape3dObjectKeyTwo();
				if(bevelType.equals("circle")) {
					this.threeDBevelType =1;
				} else if(bevelType.equals("relaxedInset")) {
					this.threeDBevelType =2;
				} else if(bevelType.equals("coolSlant")) {
					this.threeDBevelType =4;
				} else if(bevelType.equals("angle")) {
					this.threeDBevelType =5;
				} else if(bevelType.equals("softRound")) {
					this.threeDBevelType =6;
				} else {
					this.threeDBevelType =0;
				}
				// Type 0 means no recognized bevel, so 3D is switched off; this keeps every
				// disabled style at bevel type 0.
				if(this.threeDBevelType == 0) {
					this.threeDEnabled = false;
				}
			} else {
				this.threeDEnabled = false;
			}
		}
		isLine = (shape.getShapeType() == 20);
	}

	@Override
	public final int hashCode() {
		// Computed once and cached; all fields read here must stay unchanged after the first call.
		if (hashCache == 0) {
			hashCache = 23;

			hashCache = hashBoolean(hashCache, fillEnabled);
			hashCache = hashColor(hashCache, foreColor);
			hashCache = hashColor(hashCache, backColor);
			// Stops are hashed pairwise by index, so gradientPositions must be at least as long as
			// gradientColors.
			if (gradientColors != null) {
				for (int i=0; i<gradientColors.length; ++i) {
					hashCache = hashColor(hashCache, gradientColors[i]);
					hashCache = hashFloat(hashCache, gradientPositions[i]);
				}
			}
			hashCache = hashInt(hashCache, flipMode);
			hashCache = hashInt(hashCache, gradientPath);
			// Null rectangles add nothing to the hash, while non-null ones add their own hashCode.
			if(fillToRect != null) {
				hashCache = hashInt(hashCache, fillToRect.hashCode());
			}
			if(tileRect != null) {
				hashCache = hashInt(hashCache, tileRect.hashCode());
			}
			hashCache = hashColor(hashCache, lineColor);
			hashCache = hashColor(hashCache, lineAltColor);
			hashCache = hashInt(hashCache, lineHeadType);
			hashCache = hashInt(hashCache, lineHeadWidth);
			hashCache = hashInt(hashCache, lineTailType);
			hashCache = hashInt(hashCache, lineDash);
			hashCache = hashInt(hashCache, lineDashType);
			hashCache = hashInt(hashCache, lineTailWidth);
			hashCache = hashInt(hashCache, lineJoinType);
			hashCache = hashInt(hashCache, lineJoinWidth);
			hashCache = hashDouble(hashCache, lineMiterLimit);
			hashCache = hashInt(hashCache, lineCompound);
			hashCache = hashBoolean(hashCache, softEdgesEnabled);
			// Effect detail fields are hashed even when their effect is off; this stays consistent
			// with equals because the constructor leaves them at defaults for disabled effects.
			hashCache = hashLong(hashCache, softEdgesRadius);
			hashCache = hashBoolean(hashCache, glowEnabled);
			hashCache = hashColor(hashCache, glowColor);
			hashCache = hashLong(hashCache, glowRadius);
			hashCache = hashInt(hashCache, glowAlpha);
			hashCache = hashBoolean(hashCache, innerShadowEnabled);
			hashCache = hashColor(hashCache, innerShadowColor);
			hashCache = hashFloat(hashCache, innerShadowBlur);
			hashCache = hashLong(hashCache, innerShadowDirection);
			hashCache = hashLong(hashCache, innerShadowDistance);
			hashCache = hashInt(hashCache, blipFlags);
			hashCache = hashBoolean(hashCache, outerShadowEnabled);
			hashCache = hashColor(hashCache, outerShadowColor);
			hashCache = hashInt(hashCache, shadowAlignment);
			hashCache = hashLong(hashCache, shadowDistance);
			hashCache = hashFloat(hashCache, shadowScaleX);
			hashCache = hashFloat(hashCache, shadowScaleY);
			hashCache = hashFloat(hashCache, shadowSkewX);
			hashCache = hashFloat(hashCache, shadowSkewY);
			hashCache = hashFloat(hashCache, shadowSkewXAngle);
			hashCache = hashFloat(hashCache, shadowSkewYAngle);
			hashCache = hashInt(hashCache, shadowSizeX);
			hashCache = hashInt(hashCache, shadowSizeY);

			hashCache = hashLong(hashCache, shapeId);
			hashCache = hashDouble(hashCache, rotation);
			hashCache = hashFloat(hashCache, x);
			hashCache = hashFloat(hashCache, y);

			hashCache = hashBoolean(hashCache, threeDEnabled);
			// The bevel type is added directly rather than through hashInt, so it only shifts the
			// value: 3D on with bevel 2 gives 37*seed+1, then adds 2.
			hashCache += threeDBevelType;
			hashCache = hashBoolean(hashCache, flipHorizontal);
			hashCache = hashBoolean(hashCache, flipVertical);

			hashCache = hashBoolean(hashCache, strokeVisible);
		}

		return hashCache;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public final boolean equals(Object obj) {
		// check about type
		if (!(obj instanceof ShapeStyle)) {
			// The type check comes first, so the cast below cannot fail; a null argument also
			// returns false here.
			return false;
		}

		ShapeStyle style = (ShapeStyle) obj;

		// check about shape id
		if (shapeId != style.shapeId || (blipFlags != style.blipFlags)) {
			// A differing shape id or bitmap index rejects at once, before any color or array
			// work.
			return false;
		}

		// fill
		if (fillEnabled != style.fillEnabled || !colorEquals(foreColor, style.foreColor) || !colorEquals(backColor, style.backColor)) {
			return false;
		}
		// Arrays.equals returns true for two null arrays and false when only one is null, so
		// shapes without gradients match each other.
		if (!Arrays.equals(gradientColors, style.gradientColors)) {    // to handle the null struct properly
			return false;
		}
		if (!Arrays.equals(gradientPositions, style.gradientPositions)) {    // to handle the null struct properly
			return false;
		}
		if (flipMode != style.flipMode || gradientPath != style.gradientPath) {
			return false;
		}
		// Rectangles are equal when both are null or when equals says so.
		if(!(fillToRect != null ? fillToRect.equals(style.fillToRect) : style.fillToRect == null)) {
			return false;
		}
		if(!(tileRect != null ? tileRect.equals(style.tileRect) : style.tileRect == null)) {
			return false;
		}

		// line
		if (!colorEquals(lineColor, style.lineColor) || !colorEquals(lineAltColor, style.lineAltColor) || lineHeadType != style.lineHeadType ||
			lineCompound != style.lineCompound || lineHeadWidth != style.lineHeadWidth || lineTailType != style.lineTailType ||
			lineDash != style.lineDash || lineDashType != style.lineDashType || lineTailWidth != style.lineTailWidth ||
			lineJoinType != style.lineJoinType || lineJoinWidth != style.lineJoinWidth || lineMiterLimit != style.lineMiterLimit) {
			// Every line field must match, including the two colors, which colorEquals compares
			// with nulls allowed.
			return false;
		}

		// etc
		if (Double.doubleToLongBits(rotation) != Double.doubleToLongBits(style.rotation) || Float.floatToIntBits(x) != Float.floatToIntBits(style.x) || 
				Float.floatToIntBits(y) != Float.floatToIntBits(style.y)) {
			// Rotation and offset are compared by bit pattern, as hashCode hashes them, so 0.0 and
			// -0.0 differ.
			return false;
		}
		if(this.flipHorizontal != style.flipHorizontal ||
				this.flipVertical != style.flipVertical) {
			return false;
		}
		// strokeVisible is checked separately from the line fields, so a hidden stroke still needs
		// the line values to match.
		if(this.strokeVisible != style.strokeVisible) {
			return false;
		}
        
        // Each effect group requires the same enabled flag and compares its details only when that
        // flag is on, so two styles with glow off match whatever glow values they hold.
        boolean isEqual =
	        glowEnabled == style.glowEnabled &&
	        (!glowEnabled || (colorEquals(glowColor, style.glowColor) && glowRadius == style.glowRadius && glowAlpha == style.glowAlpha));

        isEqual = isEqual &&
			softEdgesEnabled == style.softEdgesEnabled &&
	        (!softEdgesEnabled || softEdgesRadius == style.softEdgesRadius);

        isEqual = isEqual &&
			innerShadowEnabled == style.innerShadowEnabled &&
			(!innerShadowEnabled || (colorEquals(innerShadowColor, style.innerShadowColor) &&
			                Float.floatToIntBits(innerShadowBlur) == Float.floatToIntBits(style.innerShadowBlur) &&
                            innerShadowDirection == style.innerShadowDirection &&
                            innerShadowDistance == style.innerShadowDistance));

        // The bevel type matters only when 3D is on; with 3D off, both sides already have bevel 0
        // from the constructor.
        isEqual = isEqual &&
        		this.threeDEnabled == style.threeDEnabled &&
			(this.threeDBevelType == style.threeDBevelType || !this.threeDEnabled);
        
        // The outer shadow compares color, alignment, distance, scales, skews, skew angles and
        // sizes, each float by its bits.
        isEqual = isEqual &&
			outerShadowEnabled == style.outerShadowEnabled &&
			(!outerShadowEnabled || (colorEquals(outerShadowColor, style.outerShadowColor) &&
							shadowAlignment == style.shadowAlignment &&
							shadowDistance == style.shadowDistance &&
			                Float.floatToIntBits(shadowScaleX) == Float.floatToIntBits(style.shadowScaleX) &&
                            Float.floatToIntBits(shadowScaleY) == Float.floatToIntBits(style.shadowScaleY) &&
                            Float.floatToIntBits(shadowSkewX) == Float.floatToIntBits(style.shadowSkewX) &&
			                Float.floatToIntBits(shadowSkewY) == Float.floatToIntBits(style.shadowSkewY) &&
                            Float.floatToIntBits(shadowSkewXAngle) == Float.floatToIntBits(style.shadowSkewXAngle) &&
                            Float.floatToIntBits(shadowSkewYAngle) == Float.floatToIntBits(style.shadowSkewYAngle) &&
                            shadowSizeX == style.shadowSizeX &&
                            shadowSizeY == style.shadowSizeY));
    
		// False as soon as any group differs; true only when every checked field matches.
		return isEqual;
    }

}
