package com.tf.drawing;

import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTStretchInfoProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTileInfoProperties;

import java.util.HashSet;
import java.util.Set;

/**
 * The fill format for the shapes.
 */
public class FillFormat extends Format implements FillInfo{

	/* ********************************************************************************
	 * Boolean Properties
	 * ******************************************************************************** */

	/**
	 * Whether the shape is filled.
	 */
	public static final IShape.Key filled               = new IShape.Key(1L, 1, 0);

	public static final IShape.Key[] booleanPropertiesKeys = {filled};
	/**  The state masks for the boolean properties */
	private byte fill_boolean_StateMask = 0;

	/* ********************************************************************************
	 * Int Properties
	 * ******************************************************************************** */

	public static final IShape.Key intKey2          = new IShape.Key(1L, 2, 0);
	public static final IShape.Key intKey1          = new IShape.Key(2L, 2, 1);

	public static final IShape.Key[] intPropertiesKeys = {intKey2, intKey1};
	/** the index of the fill picture in the document's picture store (escher fillBlip, 0x186): intKey2 */
	public static final IShape.Key blipIndex = intKey2;
	/** the same key as blipIndex */
	public static final IShape.Key BLIP = intKey2;
	/** the fill type (escher fillType, 0x180: 0 solid, 1 pattern, 2 texture, 3 picture, 9 background; the
	 *  binary reader stores the gradients 4-7 as 10; 12 is the group fill): intKey1 */
	public static final IShape.Key FILL_TYPE = intKey1;
	/**  The state masks for int properties */
	private byte fill_int_StateMask = 0;

	/* ********************************************************************************
	 * Double Properties
	 * ******************************************************************************** */

    public static final IShape.Key doubleKey1   = new IShape.Key(1L, 4, 0);
    public static final IShape.Key doubleKey2   = new IShape.Key(2L, 4, 1);
	public static final IShape.Key[] doubleKeys = {doubleKey1, doubleKey2};
	/** the opacity of the fill color, 0 to 1 (escher fillOpacity, 0x182): doubleKey1 */
	public static final IShape.Key OPACITY = doubleKey1;
	/** the opacity of the back color (escher fillBackOpacity, 0x184): doubleKey2 */
	public static final IShape.Key BACK_OPACITY = doubleKey2;
	/** the same key as OPACITY */
	public static final IShape.Key foreOpacity = doubleKey1;
	/** the same key as BACK_OPACITY */
	public static final IShape.Key backOpacity = doubleKey2;
	/**  The state masks for double properties */
	private byte fill_double_StateMask = 0;

	/* ********************************************************************************
	 * Object Properties
	 * ******************************************************************************** */

	/** for color object, fill color  */
	public static final IShape.Key colorKey1 = new IShape.Key(4L, 0, 2);
	/** for color object, back color */
	public static final IShape.Key colorKey2 = new IShape.Key(8L, 0, 3);
	/** for Picture */
	public static final IShape.Key stretchKey           = new IShape.Key(16L, 0, 4);
	/**
	 * The byte mask holds flags up to 128; one more object key fits, and any key with a flag of
	 * 256 or more loses its bit when the flag is cast to byte.
	 */
	public static final IShape.Key tileKey              = new IShape.Key(32L, 0, 5);
	/** for gradient */
	public static final IShape.Key gradientKey = new IShape.Key(64L, 0, 6);

	/**
	 * RESOLVE_PARENT and STYLE_REFERENCE take slots 0 and 1, so the fill keys start at index 2
	 * with flag 4; each flag is 1 shifted left by its index, up to 64 for gradientKey at index 6.
	 */
	public static final IShape.Key[] objectPropertiesKeys = {RESOLVE_PARENT, STYLE_REFERENCE,
		colorKey1, colorKey2, stretchKey, tileKey, gradientKey};

	/**  The state masks for the object properties. */
	private byte fill_object_StateMask = 0;

	/* ********************************************************************************
	 * Constructor
	 * ******************************************************************************** */

	/**
	 * Constructor.
	 */
    public FillFormat( boolean isInGroup ){
        super(isInGroup );
		booleanProps = new boolean [booleanPropertiesKeys.length];
		intProps = new int [intPropertiesKeys.length];
		// doubleProps is set only by this class here, so double keys work only while the arrays
		// hold one slot per doubleKeys entry.
		doubleProps = new double[ doubleKeys.length ];
		objectProps = new Object [objectPropertiesKeys.length];
	}

	public FillFormat() {
		this( false );
	}

	/* ********************************************************************************
	 * Methods for boolean properties
	 * ******************************************************************************** */

	/**
	 * Sets a new boolean keyed property.
     * @param   key    the key is IShape.Key.
	 *          value  property value
	 */
	public void setBooleanProperty( IShape.Key key, boolean value ){
		super.setBooleanProperty( key, value );
		fill_boolean_StateMask |= key.flag;
	}

	/**
	 * Checks if the value of the boolean property is defined.
     * @param   key      the key is IShape.Key.
	 * @return  <code>true</code> if the keyed boolean property
	 *          value is defined.
	 */
	public boolean isDefined_BooleanProperty( IShape.Key key ) {
		// True only after setBooleanProperty on this format; a value resolved through the parent
		// or the default does not set the bit.
		return (fill_boolean_StateMask & key.flag) != 0L;
	}

	/**
	 * Removes the boolean property.
	 */
	public void removeBooleanProperty( IShape.Key key) { fill_boolean_StateMask &= ~key.flag; }

	/* ********************************************************************************
	 * Methods for int properties
	 * ******************************************************************************** */

	/**
	 * Sets a new int keyed property.
     * @param   key    the key is IShape.Key.
	 *          value  property value
	 */
	public void setIntProperty( IShape.Key key, int value ) {
		super.setIntProperty( key, value );
		fill_int_StateMask |= key.flag;
	}

	/**
	 * Checks if the value of the int property is defined.
     * @param   key      the key is IShape.Key.
	 * @return  <code>true</code> if the keyed int property
	 *          value is defined.
	 */
	public boolean isDefined_IntProperty( IShape.Key key ) {
		return (fill_int_StateMask & key.flag) != 0L;
	}

	/**
	 * Removes the int property.
     * @param   key      the key is IShape.Key.
	 */
	public void removeIntProperty( IShape.Key key ) {
		fill_int_StateMask &= ~key.flag;
	}

	/* ********************************************************************************
	 * Methods for double properties
	 * ******************************************************************************** */

	/**
	 * Sets a new double keyed property.
	 *          value  property value
	 */
	public void setDoubleProperty( IShape.Key key, double value ) {
		super.setDoubleProperty( key, value );
		fill_double_StateMask |= key.flag;
	}

	/**
	 * Checks if the value of the double property is defined.
	 * @return <code>true</code> if the keyed double property
	 *         value is defined.
	 */
	public boolean isDefined_DoubleProperty( IShape.Key key ) {
		return (fill_double_StateMask & key.flag) != 0L;
	}

	/**
	 * Removes the double property.
	 */
	public void removeDoubleProperty( IShape.Key key ) {
		// Only the mask bit is cleared; the old value stays in doubleProps until the next set.
		fill_double_StateMask &= ~key.flag;
	}

	/* ********************************************************************************
	 * Methods for object properties
	 * ******************************************************************************** */

	/**
	 * Sets a new object keyed property.
	 * A null value clears the defined state of the property.
     * @param   key    the key is IShape.Key.
	 *          value  property value
	 */
	public void setObjectProperty( IShape.Key key, Object value ) {
		super.setObjectProperty( key, value );
		if(value != null ) {
			fill_object_StateMask |= key.flag;
		} else {
			// A null value clears the defined bit, so setColor(null) or setGradient(null) brings
			// back the default and the key leaves the key set.
			fill_object_StateMask &= ~key.flag;
		}
	}

	/**
	 * Checks if the value of the object property is defined.
     * @param   key      the key is IShape.Key.
	 * @return  <code>true</code> if the keyed object property
	 *          value is defined.
	 */
	public boolean isDefined_ObjectProperty( IShape.Key key ) {
		return (fill_object_StateMask & key.flag) != 0L;

	}

	/**
	 * Removes the object property.
     * @param   key      the key is IShape.Key.
	 */
	public void removeObjectProperty( IShape.Key key ) {
		fill_object_StateMask &= ~key.flag;
	}


	/* ********************************************************************************
	 * Methods for default properties
	 * ******************************************************************************** */

	/**
	 * get keyed boolean default value.
	 * @return boolean default value.
	 */
	public boolean getBooleanDefaultValue( IShape.Key k ){
		// filled defaults to true and every other key to false, so an undefined filled still reads
		// as filled.
		return k.flag == filled.flag;
	}

	/**
	 * get keyed int default value.
	 * @return int default value.
	 */
	public int getIntDefaultValue( IShape.Key k ){
		// Both int keys and unknown keys default to 0; the intKey1 check only spells out its
		// default.
		if(k.flag == intKey1.flag) { return 0;   }

		return 0;
	}

	/**
	 * get keyed double default value.
	 * @return double default value.
	 */
	public double getDoubleDefaultValue( IShape.Key k ){
		// Both double keys default to 1, and any other key to 0.
		if( (k.flag == doubleKey1.flag) || (k.flag == doubleKey2.flag) ) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * get keyed default defined object property.
	 * @return Object default value.
	 */
	public Object getObjectDefaultValue( IShape.Key k ){
		// Both color keys, fill and back, fall back to MSOColor.defaultBackColor; stretch, tile
		// and gradient default to null.
		if( (k.flag == colorKey1.flag) || (k.flag == colorKey2.flag) ) {
			return MSOColor.defaultBackColor;
		}
		return null;
	}

	/* ********************************************************************************
	 * Attribute name convenience methods
	 * ******************************************************************************** */

	public final void setFilled(boolean v)										{ setBooleanProperty( filled, v); }
	public final void setIntKey1(int style)													{ setIntProperty(intKey1, style); }

	/**
	 * The cast holds only while colorKey1 holds an MSOColor; it also applies to the default,
	 * MSOColor.defaultBackColor.
	 */
	public final MSOColor getColor()        				    { return (MSOColor)getObjectProperty(colorKey1); }
	public final void setColor(MSOColor color)               { setObjectProperty(colorKey1, color); }

	public final void setDoubleKey1(double afl1)													{ setDoubleProperty( doubleKey1, afl1); }

	public final MSOColor getBackColor()									{ return (MSOColor)getObjectProperty(colorKey2); }
	public final void setBackColor(MSOColor color)							{ setObjectProperty(colorKey2, color); }

	public final void setDoubleKey2(double afl2)													{ setDoubleProperty( doubleKey2, afl2); }
	public final void setIntKey2(int alpha)													 { setIntProperty(intKey2, alpha); }

	public final void setStretchInfo(DrawingMLCTStretchInfoProperties val) { setObjectProperty(stretchKey, val); }

	public final void setTileInfo(DrawingMLCTTileInfoProperties val)       { setObjectProperty(tileKey, val); }

	/**
	 * Null when no gradient is set, since getObjectDefaultValue gives null for gradientKey.
	 */
	public final GradientProperty getGradient()                           { return (GradientProperty)getObjectProperty(gradientKey); }
	public final void setGradient(GradientProperty val)                   { setObjectProperty(gradientKey, val); }


	/**
	 * copy the all property in this grid into newly created grid.
	 */
	protected Format copyFormat( Format newGrid ) {
		// The superclass makes or fills nGrid first; the cast holds only when newGrid is a
		// FillFormat or null leads the superclass to build one.
		FillFormat nGrid = (FillFormat)super.copyFormat( newGrid );

		// Copies boolean properties.
		for( int i = 0, size = booleanPropertiesKeys.length; i < size; i++) {
			if( isDefined_BooleanProperty( booleanPropertiesKeys[i]) == true ) {
				nGrid.setBooleanProperty( booleanPropertiesKeys[i], getOwnBooleanProperty( booleanPropertiesKeys[i]) );
			}
		}

		// Copies int properties.
		for( int i = 0, size = intPropertiesKeys.length; i < size; i++) {
			if( isDefined_IntProperty( intPropertiesKeys[i]) == true ) {
				nGrid.setIntProperty( intPropertiesKeys[i], getOwnIntProperty( intPropertiesKeys[i]) );
			}
		}

		// Copies double properties.
		for( int i = 0; i < doubleKeys.length; i++) {
			// The doubles are copied like the other kinds, from the own value and only when
			// defined, so the copy inherits nothing it did not have set.
			if( isDefined_DoubleProperty( doubleKeys[i]) == true ) {
				nGrid.setDoubleProperty( doubleKeys[i], getOwnDoubleProperty( doubleKeys[i]) );
			}
		}

		// Copies object properties.
		for( int i = 0, size = objectPropertiesKeys.length; i < size; i++) {
			// Object values are passed by reference, so the copy shares the same color, gradient
			// and picture objects with this format.
			if( isDefined_ObjectProperty( objectPropertiesKeys[i]) == true ) {
				nGrid.setObjectProperty( objectPropertiesKeys[i], getOwnObjectProperty( objectPropertiesKeys[i]) );
			}
		}

		return nGrid;
	}

	/**
	 * Returns the set of keys whose properties are defined in this format.
	 * @return Key set, empty if no property is defined.
	 */
	public Set<IShape.Key> getKeySet() {
		// A new set on each call, holding keys from all four lists; empty when no property is
		// defined here.
		Set<IShape.Key> keySet = new HashSet<IShape.Key>();

		for(int i=0, len = booleanPropertiesKeys.length; i < len; i++) {
			if( isDefined_BooleanProperty(booleanPropertiesKeys[i] )  ) {
				keySet.add( booleanPropertiesKeys[i] );
			}
		}


		for(int i =0, len= intPropertiesKeys.length; i < len; i++) {
			if(isDefined_IntProperty(intPropertiesKeys[i])    ) {
			 keySet.add(intPropertiesKeys[i]);
			}
		}

		for( int i = 0, size = doubleKeys.length; i < size; i++) {
			if( isDefined_DoubleProperty( doubleKeys[i]) == true ) {
				keySet.add( doubleKeys[i] );
			}
		}

		for(int i =0, len= objectPropertiesKeys.length; i < len; i++) {
			if(isDefined_ObjectProperty(objectPropertiesKeys[i])    )
			{
				keySet.add( objectPropertiesKeys[  i ] );
			}
		}
		return keySet;

	}
}
