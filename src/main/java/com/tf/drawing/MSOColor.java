package com.tf.drawing;

import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;

import com.tf.awt.Color;
import com.tf.awt.SystemColor;
import java.io.Serializable;

/**
 * A shape color, described by a type and a 24-bit value.
 * The type is 0 for a literal RGB value, 8 for an index into the shape
 * container's colors and 16 for a color derived from a system color or
 * from a property of the shape.
 *
 */
public class MSOColor implements Serializable, Cloneable {
    
    /**
     * Fixed so that serialized colours keep loading while the fields stay type and value.
     */
    private static final long serialVersionUID = -1412786750491543213L;

    /**
     * The default background color.
     */
    public static final MSOColor defaultBackColor = new MSOColor (Color.WHITE);

    /**
     * The default line color.
     */
    public static final MSOColor defaultLineColor = new MSOColor (Color.BLACK);

    /**
     * The default shadow color, gray.
     */
    public static final MSOColor defaultShadowColor = new MSOColor (Color.GRAY);
    
    /**
     * Only read for property colours whose low byte is below 20; the order of entries therefore
     * fixes the meaning of each index.
     */
    private static final Color[] systemColors;
    static {

        // Indexed by the low byte of a property color below 20.
        systemColors = new Color[]
        {
                SystemColor.control,
                SystemColor.windowText,
                SystemColor.menu,
                SystemColor.textHighlight,
                SystemColor.textHighlightText,
                SystemColor.activeCaptionText,
                SystemColor.activeCaption,
                SystemColor.controlHighlight,
                SystemColor.controlShadow,
                SystemColor.controlText,
                SystemColor.textInactiveText,
                SystemColor.inactiveCaption,
                SystemColor.inactiveCaptionText,
                SystemColor.info,
                SystemColor.infoText,
                SystemColor.menuText,
                SystemColor.scrollbar,
                SystemColor.window,
                SystemColor.windowBorder,
                SystemColor.controlHighlight,
        };
    }
    
    /**
     * The type: 0 (RGB), 8 (index) or 16 (property).
     */
    public int type;

    /**
     * The packed value of the color.  (24-bit)
     */
    public int value;

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Splits the low 24 bits of a packed value into its three bytes,
     * highest byte first.
     */
    public static final int[] splitRgb(int packedColor) {
        return new int[]
                { (0xff0000 & packedColor) >> 16, (0x00ff00 & packedColor) >> 8,
                        (0x0000ff & packedColor) >> 0 };
    }

    public MSOColor(int packedColor) {
        // The arithmetic shift sign-extends a high bit, but only bits 16 and 8 are tested, so that
        // does no harm; if both are set, 16 wins.
        int tempType = (0xff000000 & packedColor) >> 24;
        if ((tempType & 16) != 0) {
            tempType = 16;
        } else {
            tempType = (tempType & 8) != 0 ? 8
                    : 0;
        }
        this.type = tempType;
        // Example: 0x08000005 gives type 8 and value 5.
        value = (0x00ffffff & packedColor); // strip the type byte
    }

    /**
     * Constructs an instance with the specified <code>Color</code> object.
     * @param rgbColor
     */
    public MSOColor(Color rgbColor) {
        this.type = 0;
        // Packed as 0x00BBGGRR
        int r = rgbColor.getRed();
        int g = rgbColor.getGreen();
        int b = rgbColor.getBlue();
        // Red sits in the low byte, so a pure red 255,0,0 packs to 0x0000FF.
        this.value = (r | (g << 8) | (b << 16));
    }
    

    /**
     * Creates a copy of another color.
     * @param info
     */
    public MSOColor(MSOColor info) {
        this.type = info.type;
        this.value = info.value;
    }

    /**
     * Packs the type into the high byte and the value into the low 24 bits.
     */
    public final int toPackedInt() {
        // This reverses the int constructor for the types 0, 8 and 16; the value must fit in 24
        // bits or it would run into the type byte.
        return (this.type << 24) | this.value;
    }

    public MSOColor copy() {
        return new MSOColor(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Instances of DrawingMLMSOColor are never equal to this class, which keeps equals from
        // matching across the two kinds even when the packed ints match.
        if (obj instanceof MSOColor && !(obj instanceof DrawingMLMSOColor)) { 
        	MSOColor other = (MSOColor) obj;
            return this.toPackedInt() == other.toPackedInt();
        }
        return false;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + this.type;
        result = prime * result + this.value;
        return result;
    }

    @Override
    public String toString() {
        return "[Type: + " + this.type + "   Value: " + this.value + " ]";
    }

    /**
     * Computes a com.tf.awt.Color representing this color.
     *
     * @param shape
     *            the shape to use for propertied colors.
     * @return the color for this MSOColor
     */
    public Color toColor(IShape shape) {
    	Color retColor = null;
        switch (this.type) {
            case 8:
                retColor = shape.getContainer().getColorAt(this.value);
                break;

            case 16:
                retColor = resolveColor(shape);
                break;
            default:
                int[] rgb = MSOColor.splitRgb(this.value);
                // splitRgb returns the highest byte first, which is blue here, so the array is
                // read back to front; 0x0000FF gives red.
                retColor = new Color(rgb[2], rgb[1], rgb[0]);
                break;
        }
        return retColor;
    }

    /**
     * Computes a com.tf.awt.Color representing this color with the given alpha.
     * Property colors are not resolved and give <code>Color.j</code> as is.
     * @param container ShapeContainer that holds the indexed colors
     * @param alpha the alpha value
     * @return the color for this MSOColor
     */
    public Color toColorWithAlpha(final ShapeContainer container, final int alpha) {
    	Color retColor = null;
        switch (this.type) {
            case 8:
                retColor = container.getColorAt(this.value);
                break;
            case 16:
                // The alpha is dropped on this path.
                return Color.BLACK;
            default:
                final int[] rgb = MSOColor.splitRgb(this.value);
                retColor = new Color(rgb[2], rgb[1], rgb[0]);
                break;
        }
        return new Color(retColor.getRed(), retColor.getGreen(), retColor.getBlue(), alpha);
    }

    public Color toColorWithAlpha(final IShape shape, final int alpha) {
    	Color retColor = null;
        switch (this.type) {
            case 8:
                retColor = shape.getContainer().getColorAt(this.value);
                break;
            case 16:
                retColor = resolveColor(shape);
                break;
            default:
                final int[] rgb = MSOColor.splitRgb(this.value);
                retColor = new Color(rgb[2], rgb[1], rgb[0]);
                break;
        }
        return new Color(retColor.getRed(), retColor.getGreen(), retColor.getBlue(), alpha);
    }

    /**
     * Resolves the color with the given shape
     * @param shape
     *            the shape with which this method resolves the color
     * @return resolved color in the RGB value
     */
    private Color resolveColor(final IShape shape) {
        return resolveColor(shape, 0);
    }

    /**
     * Resolves the color with the given shape.
     * @param shape
     *            the shape with which this method resolves the color
     * @param visited
     *            bit mask of the shape properties (0xf0 to 0xf7) already
     *            followed while resolving this color
     * @return resolved color in the RGB value
     */
    private Color resolveColor(final IShape shape, final int visited) {
        int colType = this.value & 0x000000ff; // system color index or shape property
        int modifiers = this.value & 0x00000f00; // color modification
        int flags = this.value & 0x0000f000; // grey, high bit and invert flags
        int brightness = (this.value & 0x00ff0000) >> 16; // modification amount

        Color resColor = null;
        MSOColor baseColor = null;
        // Only the colour-property types 0xf0 to 0xf7 get a bit to record a visit; every other
        // value gives 0 and is never treated as seen.
        int propertyBit = (colType >= 0xf0 && colType <= 0xf7) ? (1 << (colType - 0xf0)) : 0;
        
        if (colType < 20) {
        	resColor = MSOColor.systemColors[colType];
        } else if ((visited & propertyBit) != 0) {
            resColor = MSOColor.defaultBackColor.toColor(shape);
        } else {
            //if this MSO color is actually describing a property of shape
            FillFormat shapeFillProps = shape.getFillFormat();
            LineFormat shapeLineProps = shape.getLineFormat();
            OuterShadowFormat shapeShadowProps = shape.getOuterShadowFormat();

            switch (colType) {
                case 0xf0:
                    baseColor = shapeFillProps.getColor();
                    break;

                case 0xf1:
                    // Falls back to the fill colour when the line is hidden.
                    if (shapeLineProps.getBooleanProperty(LineFormat.visible))
                        baseColor = shapeLineProps.getLineColor();
                    else
                        baseColor = shapeFillProps.getColor();
                    break;

                case 0xf2:
                    baseColor = shapeLineProps.getLineColor();
                    break;

                case 0xf3:
                    baseColor = shapeShadowProps.getColorPrimary();
                    break;

                case 0xf4:
                    baseColor = shapeFillProps.getColor();
                    break;

                case 0xf5:
                    baseColor = shapeFillProps.getBackColor();
                    break;

                case 0xf6:
                    baseColor = shapeLineProps.getBackColor();
                    break;

                case 0xf7:
                    if (shapeFillProps.getBooleanProperty(FillFormat.filled))
                        baseColor = shapeFillProps.getColor();
                    else
                        baseColor = shapeLineProps.getLineColor();
                    break;
                    
                default:
                    baseColor = MSOColor.defaultBackColor;
                    break;
            }
            
			// resolve the base color against the same shape
            if (baseColor.type == 16 && !(baseColor instanceof DrawingMLMSOColor)) {
                resColor = baseColor.resolveColor(shape, visited | propertyBit);
            } else {
                resColor = baseColor.toColor(shape);
            }
        }

        int redV = resColor.getRed();
        int greenV = resColor.getGreen();
        int blueV = resColor.getBlue();

        // The upper byte of the value is the amount for the modifier; unlisted modifiers leave the
        // colour as it is.
        switch (modifiers) {
            case 0x100:
                // scale each component by brightness/255
                redV = (int) Math.round(redV * (brightness / 255.0));
                greenV = (int) Math.round(greenV * (brightness / 255.0));
                blueV = (int) Math.round(blueV * (brightness / 255.0));
                break;

            case 0x200:
                // blend with white, keeping brightness/255 of the color
                double val = brightness / 255.0;
                // Example: with brightness 128, a component of 0 becomes round(255 * 0.498) = 127.
                redV = (int) Math.round(redV * val + 255.0 * (1 - val));
                greenV = (int) Math.round(greenV * val + 255.0 * (1 - val));
                blueV = (int) Math.round(blueV * val + 255.0 * (1 - val));
                break;

            case 0x300:
                // add brightness to each component
                redV += brightness;
                greenV += brightness;
                blueV += brightness;
                break;

            case 0x500:
                // subtract each component from brightness
                redV = brightness - redV;
                greenV = brightness - greenV;
                blueV = brightness - blueV;
                break;

            case 0x400:
                // subtract brightness from each component
                redV -= brightness;
                greenV -= brightness;
                blueV -= brightness;
                break;

            case 0x600:
                // threshold each component at brightness
                redV = redV < brightness ? 0 : 255;
                greenV = greenV < brightness ? 0 : 255;
                blueV = blueV < brightness ? 0 : 255;
                break;
        }

        // Adding and subtracting can leave 0 to 255, so values are clamped before the flags use
        // them.
        redV = Math.max(redV, 0);
        greenV = Math.max(greenV, 0);
        blueV = Math.max(blueV, 0);
        redV = Math.min(redV, 255);
        greenV = Math.min(greenV, 255);
        blueV = Math.min(blueV, 255);

        if ((flags & 0x00008000) != 0) {
            // grey scale by weighted luminance
            final int grey = (int) (redV * 0.3 + greenV * 0.59 + blueV * 0.11);
            redV = grey;
            greenV = grey;
            blueV = grey;
        }

        if ((flags & 0x00004000) != 0) {
            // invert bit 7 of each component
            redV ^= 0x00000080;
            greenV ^= 0x00000080;
            blueV ^= 0x00000080;
        }
        
        if ((flags & 0x00002000) != 0) {
            // invert each component
            redV = 255 - redV;
            greenV = 255 - greenV;
            blueV = 255 - blueV;
        }

        // Every step since the first clamp stays within 0 to 255; this second clamp just keeps the
        // Color constructor's range guaranteed.
        redV = Math.max(redV, 0);
        greenV = Math.max(greenV, 0);
        blueV = Math.max(blueV, 0);
        redV = Math.min(redV, 255);
        greenV = Math.min(greenV, 255);
        blueV = Math.min(blueV, 255);

        return new Color(redV, greenV, blueV);
    }
}
