package com.tf.drawing;

import java.util.HashSet;
import java.util.Set;

/**
 * The format for extra properties for the shapes.
 */
public class ExtraFormat extends Format {

	/* ********************************************************************************
	 * Boolean Properties
	 * ******************************************************************************** */

	public static final IShape.Key p_field1 = new IShape.Key(1L, 1, 0);
	public static final IShape.Key p_field2 = new IShape.Key(2L, 1, 1);
	public static final IShape.Key p_field4 = new IShape.Key(4L, 1, 2);
	public static final IShape.Key p_field8 = new IShape.Key(8L, 1, 3);

	public static final IShape.Key[] booleanPropertiesKeys = {p_field1, p_field2, p_field4, p_field8};

	/**  The state masks for the boolean properties */
	private byte extra_boolean_StateMask = 0;

	/* ********************************************************************************
	 * Int Properties
	 * ******************************************************************************** */

	public static final IShape.Key p_field6      = new IShape.Key(1L, 2, 0);
	public static final IShape.Key p_field7      = new IShape.Key(2L, 2, 1);
	public static final IShape.Key lineStyle     = new IShape.Key(4L, 2, 2);

	public static final IShape.Key[] intPropertiesKeys = {p_field6, p_field7, lineStyle};

	/**  The state masks for the int properties. */
	private byte extra_int_StateMask = 0;

	/* ********************************************************************************
	 * Object Properties
	 * ******************************************************************************** */

	public static final IShape.Key arrowStyle = new IShape.Key(4L, 0, 2);

	/**
	 * RESOLVE_PARENT and STYLE_REFERENCE take slots 0 and 1, so arrowStyle uses flag 4 and index
	 * 2; a new object key here needs the next free flag bit and index.
	 */
	public static final IShape.Key[] objectPropertiesKeys = {RESOLVE_PARENT, STYLE_REFERENCE, arrowStyle};

	/**  The state masks for the object properties. */
	private byte extra_object_StateMask = 0;

	/* ********************************************************************************
	 * Constructor
	 * ******************************************************************************** */

	/**
	 * Constructor.
	 */
    public ExtraFormat( boolean inGroup ){
        super( inGroup );
		// Each array length equals its key list's length, so the third argument of a key must stay
		// a valid index into these arrays.
		booleanProps = new boolean [booleanPropertiesKeys.length];
		intProps = new int [intPropertiesKeys.length];
		objectProps = new Object [objectPropertiesKeys.length];

	}

	public ExtraFormat(){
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
	public void setBooleanProperty( IShape.Key key, boolean value ) {
		super.setBooleanProperty( key, value );
		// The mask is a byte, so a key's flag must stay below 256; key.flag is cast back to byte
		// here and any higher bits are lost, making two keys share a bit.
		extra_boolean_StateMask |= key.flag;
	}

	/**
	 * Checks if the value of the boolean property is defined.
     * @param   key      the key is IShape.Key.
	 * @return  <code>true</code> if the keyed boolean property
	 *          value is defined.
	 */
	public boolean isDefined_BooleanProperty( IShape.Key key ) {
		// A property counts as defined only after a set call on this format; a value inherited
		// from a parent or default does not set the bit, so false here does not mean the value is
		// false.
		return (extra_boolean_StateMask & key.flag) != 0L;
	}

	/**
	 * Removes the boolean property.
     * @param   key      the key is IShape.Key.
	 */
	public void removeBooleanProperty( IShape.Key key ) {
		// Only the defined bit is cleared; the stored value stays in the array, so a later set
		// overwrites it and the copy and key set loops skip it meanwhile.
		extra_boolean_StateMask &= ~key.flag;
	}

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
		extra_int_StateMask |= key.flag;
	}

	/**
	 * Checks if the value of the int property is defined.
     * @param   key      the key is IShape.Key.
	 * @return  <code>true</code> if the keyed int property
	 *          value is defined.
	 */
	public boolean isDefined_IntProperty( IShape.Key key ) {
		return (extra_int_StateMask & key.flag) != 0L;
	}

	/**
	 * Removes the int property.
     * @param   key      the key is IShape.Key.
	 */
	public void removeIntProperty( IShape.Key key ) {
		extra_int_StateMask &= ~key.flag;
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
			extra_object_StateMask |= key.flag;
		} else {
			// Setting null clears the defined bit, so null never counts as an own value;
			// copyFormat and getKeySet skip this key afterwards.
			extra_object_StateMask &= ~key.flag;
		}
	}

	/**
	 * Checks if the value of the object property is defined.
     * @param   key      the key is IShape.Key.
	 * @return  <code>true</code> if the keyed object property
	 *          value is defined.
	 */
	public boolean isDefined_ObjectProperty( IShape.Key key ) {
		return (extra_object_StateMask & key.flag) != 0L;
	}

	/**
	 * Removes the object property.
     * @param   key      the key is IShape.Key.
	 */
	public void removeObjectProperty( IShape.Key key ) {
		extra_object_StateMask &= ~key.flag;
	}


	/* ********************************************************************************
	 * Methods for default properties
	 * ******************************************************************************** */

	/**
	 * get keyed boolean default value.
	 * @return boolean default value.
	 */
	public boolean getBooleanDefaultValue( IShape.Key k ){
		// Every listed key and any other key default to false, so these checks only spell out each
		// key's default.
		if(k.flag == p_field1.flag) { return false; }
		if(k.flag == p_field2.flag) { return false; }
		if(k.flag == p_field4.flag) { return false; }
		if(k.flag == p_field8.flag) { return false; }

		return false;
	}

	/**
	 * get keyed int default value.
	 * @return int default value.
	 */
	public int getIntDefaultValue( IShape.Key k ){
		// p_field6 is the only key here whose default is not zero; an undefined p_field6 reads as
		// 1.
		if(k.flag == p_field6.flag) { return 1; }
		if(k.flag == p_field7.flag) { return 0; }
		if(k.flag == lineStyle.flag) { return 0; }

		return 0;
	}


	/**
	 * copy the all property in this grid into newly created grid.
	 */
	protected Format copyFormat( Format newGrid ) {
		// The superclass makes or fills nGrid first; the cast holds only when newGrid is an
		// ExtraFormat or null leads the superclass to build one.
		ExtraFormat nGrid = (ExtraFormat)super.copyFormat( newGrid );

		// Copies boolean properties.
		for( int i = 0, size = booleanPropertiesKeys.length; i < size; i++) {
			// Only properties set on this format are copied, through the own-value getters, so the
			// copy keeps the same defined bits and inherits nothing else.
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

		// Copies object properties.
		for( int i = 0, size = objectPropertiesKeys.length; i < size; i++) {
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
		// A new set on each call; keys come from all three lists, and an empty set means no set
		// call is still in force.
		Set<IShape.Key> keySet = new HashSet<IShape.Key>();

		for( int i = 0, size = booleanPropertiesKeys.length; i < size; i++ ){
			if( isDefined_BooleanProperty( booleanPropertiesKeys[i]) == true ) {
				keySet.add( booleanPropertiesKeys[i] );
			}
		}

		for( int i = 0, size = intPropertiesKeys.length; i < size; i++ ){
			if( isDefined_IntProperty( intPropertiesKeys[i]) == true ) {
				keySet.add( intPropertiesKeys[i] );
			}
		}

		for( int i = 0, size = objectPropertiesKeys.length; i < size; i++ ){
			if( isDefined_ObjectProperty( objectPropertiesKeys[i]) == true ) {
				keySet.add( objectPropertiesKeys[i] );
			}
		}

		return keySet;
	}
}
