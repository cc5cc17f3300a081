/*
 * Holds drawing format properties in typed slot arrays (boolean, int, long, double, object),
 * indexed by a Key's index. A value not defined locally is looked up first in the style
 * reference's own slot, then along the resolve-parent chain, and finally in a default. Which slots
 * count as defined, the array sizes and the key set are left to subclasses. Here each isDefined_*
 * method returns false, the remove methods do nothing and getKeySet returns null, so a subclass
 * must override them. The generic get, put, remove, isDefined and getDefaultValue dispatch on
 * Key.type to the typed methods. A constant format rejects the typed setters, and additionalMap
 * holds extra entries that copying and equals also carry.
 */
package com.tf.drawing;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.drawing.IShape.Key;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The class for the general format
 * 
 */
public class Format implements Serializable
{
    /** Serialization ID */
    private static final long serialVersionUID = 6279910466433565198L;
    
    /**
     * Both are object keys read and written through the object slots. A subclass must reserve
     * their slots and flag bits, as GeoTextFormat does by listing them first in objectKeys.
     */
    public static final Key RESOLVE_PARENT = new Key(1, 0, 0);
    public static final Key STYLE_REFERENCE = new Key(2, 0, 1);
    
    /**
     * Set only by the String constructors.
     */
    protected String name;
    
    /**
     * Checked by each typed setter at write time, so setConstant can switch it at any point; the
     * remove methods do not check it.
     */
    protected boolean isConstant = false;
    
    /**
     * Value tables, one slot per key index. Subclasses allocate them; the constructors here leave
     * them null.
     */
    protected boolean[] booleanProps;
    protected int[] intProps;
    protected long[] longProps;
    protected double[] doubleProps;
    protected Object[] objectProps;
    /**
     * Only the String constructors create these maps. With the other constructors additionalMap
     * stays null until putAdditionalProperty creates it, which is why every additionalMap reader
     * checks for null first.
     */
    protected HashMap<Key, Object> map, additionalMap;

    /**
     * The constructor for the Format
     */
    protected Format()
    {
    }
    
    /**
     * The constructor for the Format
     */
    protected Format(String name)
    {
    	map = new HashMap<Key, Object>();
    	additionalMap = new HashMap<Key, Object>();
        this.name = name;
    }
    
    /**
     * The constructor for the Format
     */
    protected Format(boolean isConstant)
    {
        this.isConstant = isConstant;
    }
    
    /**
     * Chains to the String constructor so both maps exist, then records the constant flag.
     */
    protected Format(String name, boolean isConstant)
    {
        this(name);
        this.isConstant = isConstant;
    }
    
    /**
     * Returns whether or not the resolve parent is defined.
     */
    public boolean isDefined_ResolveParent()
    {
    	// Asks only this format's own definedness, not the style or parent chain.
    	return isDefined_ObjectProperty(RESOLVE_PARENT);
    }
    
    /**
     * Sets the resolve parent.
     */
    public void setResolveParent(Object value)
    {     
        // Goes through setObjectProperty, so it throws on a constant format. The typed getters
        // later cast this value to Format.
        setObjectProperty(RESOLVE_PARENT, value);
    }

    /**
     * Returns the resolve parent.
     */
    public Object getResolveParent() {
        // Resolved like any object key: when unset here it may come from the style's own slot or
        // from further up the parent chain.
        return getObjectProperty(RESOLVE_PARENT);
    }
    
    /**
     * Returns whether or not the style reference is defined.
     */
    public boolean isDefined_StyleReference()
    {
    	return isDefined_ObjectProperty(STYLE_REFERENCE);
    }
    
    /**
     * Sets the style reference.
     */
    public void setStyleReference(Object value)
    {     
        setObjectProperty(STYLE_REFERENCE, value);
    }

    /**
     * Returns the style reference.
     */
    public Object getStyleReference()
    {
        // When unset here, the style reference is inherited from the resolve-parent chain; the
        // style step is skipped for this key in getObjectProperty.
        return getObjectProperty(STYLE_REFERENCE);
    }
    
    /**
     * dump the property map
     * 
     * @param props the shape property
     */
    public final static void dump(Map<Long, Object> props)
    {
        dump(props, 0);
    }
    /**
     * dump the property map
     * 
     * @param props the shape property
     */
    public final static void dump(Map<Long, Object> props, int depth)
    {
        // The map overloads print each entry, while the Format overloads print only the format's
        // toString.
        dumpProps(props, depth);
    }
    /**
     * dump the property format
     * 
     * @param format the shape Format
     */
    public final static void dump(Format format)
    {
        dump(format, 0);
    }
    /**
     * dump the property format
     * 
     * @param format the shape Format
     */
    public final static void dump(Format format, int depth)
    {
        // print debug string
        StringBuffer sb = new StringBuffer();
        
        // One tab per depth level, so depth 2 prefixes two tabs.
        for (int i = 0; i < depth; i++)
            sb.append("\t");
        sb.append(format.toString());
        TFLog.verbose(Category.DRAWING, sb.toString());
    }
    /**
     * dump the property map
     * 
     * @param props the shape property
     */
    private static final void dumpProps(Map<Long, Object> props, int depth)
    {
        // iterate map
        for (Object key : props.keySet())
        {
            // Nested formats other than ShapeContainer are printed through their own dump at the
            // same depth; any other value becomes one key/value line.
            Object value = props.get(key);
            if (value instanceof Format && !(value instanceof ShapeContainer))
            {
                ((Format)value).dump(depth);
            }
            else
            {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < depth; i++)
                    sb.append("\t");
                
                // print debug string
                if (value.getClass().isArray())
                {
                    // Arrays are expanded through reflection, so an int[] holding 3 and 4 prints
                    // as "  [0] : 3  [1] : 4".
                    StringBuffer temp = new StringBuffer();
                    for (int i = 0; i < java.lang.reflect.Array.getLength(value); i++)
                    {
                        temp.append("  [" + i + "] : " + Array.get(value, i));                        
                    }
                    value = temp.toString();
                }
                sb.append("< key = \"" + key + "\"  value = \"" + value + "\" />");
                TFLog.verbose(Category.DRAWING, sb.toString());
            }
        }
    }
    
    /**
     * dump the format
     */
    public void dump()
    {
    	dump(0);
    }
    /**
     * dump the format
     */
    public void dump(int depth)
    {
    	// The instance form routes through the static dump(Format, int), so it prints toString
    	// only, not the slot values.
    	dump(this, depth);
    }
    
    @Override
    public String toString()
    {
    	// Uses the resolved parent, which may come from the style or the chain. A parent that is
    	// itself a Format prints its own parent in turn, so a chain prints nested.
    	return "<master= " + getResolveParent() + " objectID = " + super.toString() + ">";
    }
    
    /**
     * tells whether this format is constant.
     */
    public boolean isConstant()
    {
        return isConstant;
    }
    
    /**
     * sets whether this format is constant.
     */
    public void setConstant(boolean isConstant)
    {
        this.isConstant = isConstant;
    }
    
    public final Format copyFormat()
    {
    	// The target comes from the runtime class's no-arg constructor. For GeoTextFormat that
    	// makes the copy non-constant even when this format is constant.
    	Format newFormat = newInstance();
		copyFormat(newFormat);
        return newFormat;
    }
    
    public final Format newInstance()
    {
    	try {
            // Needs a no-arg constructor that reflection can call. Any failure is logged and null
            // is returned, so callers of newInstance must handle null.
            return this.getClass().newInstance();
		} catch (Exception e) {
			TFLog.warnWithThrowable(Category.DRAWING, e.getMessage(), e);
		}
		return null;
    }
    
    public final Format copyFormatTo(Format newFormat)
    {
    	// Public entry for copying into a caller-supplied format, which is returned.
    	return copyFormat(newFormat);
    }
    
    protected Format copyFormat(Format newFormat)
    {
    	// The base copy handles only additionalMap. Entries go into a new HashMap, so later puts
    	// on one format do not reach the other, though the values are shared. When this map is
    	// null or empty, the target's additionalMap is left as it was.
    	if(additionalMap != null && !additionalMap.isEmpty())
    	{
    		HashMap<Key, Object> map = new HashMap<Key, Object>();
    		for(Key key : additionalMap.keySet())
    		{
    			map.put(key, additionalMap.get(key));
    		}
    		newFormat.additionalMap = map;
    	}
	    return newFormat;
    }
    
    public boolean isEmpty()
    {
        // Depends on a subclass getKeySet, since the base version returns null.
        return getKeySet().isEmpty();
    }
    
    // int values manipulation
    public int getIntProperty(Key key) {
        // If the key is undefined here, lookup first takes the style reference's own value, one
        // level only. Next it takes the resolve parent's own value, then the parent's full lookup,
        // which repeats these steps further up. The default therefore comes from the last format
        // reached. Example: a GeoTextFormat child and its parent both lack columnCount; the child
        // asks the parent, which has neither style nor parent and returns its default of 1.
        if (!isDefined_IntProperty(key)) {
            if (isDefined_ObjectProperty(STYLE_REFERENCE)) {
                // The style reference must be a Format or this cast throws ClassCastException; the
                // same holds for the resolve parent below.
                Format sFormat = (Format)getStyleReference();
                if (sFormat.isDefined_IntProperty(key))
                    return sFormat.getOwnIntProperty(key);
            }
            
            if (isDefined_ObjectProperty(RESOLVE_PARENT)) {
                Format pFormat = (Format)getResolveParent();
                if (pFormat.isDefined_IntProperty(key))
                    return pFormat.getOwnIntProperty(key);
                else
                    return pFormat.getIntProperty(key);
            }
            
            // Reached only when there is neither a style hit nor a resolve parent.
            return getIntDefaultValue(key);
        } else
            return getOwnIntProperty(key);
    }
    
    public int getOwnIntProperty(Key key) {
        // Reads the raw slot without checking definedness, so an unset or removed key gives
        // whatever the slot holds. An index beyond the table reads as 0.
        if (key.index >= intProps.length)
            return 0;
        return intProps[key.index];
    }
    
    public void setIntProperty(Key key, int value) {
        // The constant check runs before the write, and an index beyond intProps throws
        // ArrayIndexOutOfBoundsException. Definedness is not recorded here; subclasses record it
        // after calling this.
        if (isConstant)
            throw new IllegalStateException("This Format is constant data.");
        
        intProps[key.index] = value;
    }
    
    protected int getIntValue(Key key) {
        // Resolves through get, so style, parent and defaults apply. A null result, possible only
        // when get resolves an object-type key, reads as 0.
        Integer tempInt = (Integer)get(key);
        return tempInt == null ? 0 : tempInt.intValue();
    }
    
    public int getIntDefaultValue(Key key) {
        return 0;
    }
    
    // boolean values manipulation
    public boolean getBooleanProperty(Key key) {
        // Same resolution order as getIntProperty, with false as the base default.
        if (!isDefined_BooleanProperty(key)) {
            if (isDefined_ObjectProperty(STYLE_REFERENCE)) {
                Format sFormat = (Format)getStyleReference();
                if (sFormat.isDefined_BooleanProperty(key))
                    return sFormat.getOwnBooleanProperty(key);
            }
            
            if (isDefined_ObjectProperty(RESOLVE_PARENT)) {
                Format pFormat = (Format)getResolveParent();
                if (pFormat.isDefined_BooleanProperty(key))
                    return pFormat.getOwnBooleanProperty(key);
                else
                    return pFormat.getBooleanProperty(key);
            }
            
            return getBooleanDefaultValue(key);
        } else
            return getOwnBooleanProperty(key);
    }
    
    public boolean getOwnBooleanProperty(Key key) {
        // Direct slot read, with no bounds or definedness check.
        return booleanProps[key.index];
    }
    
    public void setBooleanProperty(Key key, boolean value) {
        if (isConstant)
            throw new IllegalStateException("This Format is constant data.");
        
        booleanProps[key.index] = value;
    }
    
    protected boolean getBooleanValue(Key key) {
        // Like getIntValue, with null reading as false.
        Boolean tempBoolean = (Boolean)get(key);
        return tempBoolean == null ? false : tempBoolean.booleanValue();
    }
    
    public boolean getBooleanDefaultValue(Key key) {
        return false;
    }
    
    // long values manipulation
    public long getLongProperty(Key key) {
        // Same resolution order as getIntProperty.
        if (!isDefined_LongProperty(key)) {
            if (isDefined_ObjectProperty(STYLE_REFERENCE)) {
                Format sFormat = (Format)getStyleReference();
                if (sFormat.isDefined_LongProperty(key))
                    return sFormat.getOwnLongProperty(key);
            }
            
            if (isDefined_ObjectProperty(RESOLVE_PARENT)) {
                Format pFormat = (Format)getResolveParent();
                if (pFormat.isDefined_LongProperty(key))
                    return pFormat.getOwnLongProperty(key);
                else
                    return pFormat.getLongProperty(key);
            }
            
            return getLongDefaultValue(key);
        } else
            return getOwnLongProperty(key);
    }
    
    public long getOwnLongProperty(Key key) {
        return longProps[key.index];
    }
    
    public void setLongProperty(Key key, long value) {
        if (isConstant)
            throw new IllegalStateException("This Format is constant data.");
        
        longProps[key.index] = value;
    }
    
    public long getLongDefaultValue(Key key) {
        return 0;
    }
    
    // double values manipulation
    public double getDoubleProperty(Key key) {
        // Same resolution order as getIntProperty.
        if (!isDefined_DoubleProperty(key)) {
            if (isDefined_ObjectProperty(STYLE_REFERENCE)) {
                Format sFormat = (Format)getStyleReference();
                if (sFormat.isDefined_DoubleProperty(key))
                    return sFormat.getOwnDoubleProperty(key);
            }
            
            if (isDefined_ObjectProperty(RESOLVE_PARENT)) {
                Format pFormat = (Format)getResolveParent();
                if (pFormat.isDefined_DoubleProperty(key))
                    return pFormat.getOwnDoubleProperty(key);
                else
                    return pFormat.getDoubleProperty(key);
            }
            
            return getDoubleDefaultValue(key);
        } else
            return getOwnDoubleProperty(key);
    }
    
    public double getOwnDoubleProperty(Key key) {
        return doubleProps[key.index];
    }
    
    public void setDoubleProperty(Key key, double value) {
        if (isConstant)
            throw new IllegalStateException("This Format is constant data.");
        
        doubleProps[key.index] = value;
    }
    
    public double getDoubleDefaultValue(Key key) {
        return 0;
    }
    
    // object values manipulation
    public Object getObjectProperty(Key key) {
        if (!isDefined_ObjectProperty(key)) {
            // The flag test skips the style step when STYLE_REFERENCE itself is being resolved. An
            // unset resolve parent can still be taken from the style's own slot.
            if (key.flag != STYLE_REFERENCE.flag && isDefined_ObjectProperty(STYLE_REFERENCE)) {
                Format sFormat = (Format)getStyleReference();
                if (sFormat.isDefined_ObjectProperty(key))
                    return sFormat.getOwnObjectProperty(key);
            }
            
            // Skipped when resolving RESOLVE_PARENT itself, while an unset style reference is
            // inherited from the parent chain.
            if (key.flag != RESOLVE_PARENT.flag && isDefined_ObjectProperty(RESOLVE_PARENT)) {
                Format pFormat = (Format)getResolveParent();
                if (pFormat.isDefined_ObjectProperty(key))
                    return pFormat.getOwnObjectProperty(key);
                else
                    return pFormat.getObjectProperty(key);
            }
            
            return getObjectDefaultValue(key);
        } else
            return getOwnObjectProperty(key);
    }
    
    public Object getOwnObjectProperty(Key key) {
        // a key beyond the table was never set on this format
        if (key.index >= objectProps.length)
            return null;
        return objectProps[key.index];
    }
    
    public void setObjectProperty(Key key, Object value) {
        if (isConstant)
            throw new IllegalStateException("This Format is constant data.");
        
        // The base write only. GeoTextFormat's override then sets the key's defined flag, or
        // clears it when the value is null.
        objectProps[key.index] = value;
    }
    
    public Object getObjectDefaultValue(Key key) {
        return null;
    }

    // key types: 0 object, 1 boolean, 2 int, 3 long, 4 double
    public Object get(Key key) {
        // Primitive results are boxed, so callers receive Boolean, Integer, Long or Double. A type
        // code outside 0 to 4 throws IllegalStateException.
        switch (key.type) {
        case 0:
            return getObjectProperty(key);
        case 1:
            return getBooleanProperty(key);
        case 2:
            return getIntProperty(key);
        case 3:
            return getLongProperty(key);
        case 4:
            return getDoubleProperty(key);
        default:
            throw new IllegalStateException("Wrong Key. Please check again.");
        }
    }
    
    /**
     * Raw slot read for the key's type, bypassing style, parent and defaults.
     */
    public Object getOwnValue(Key key) {
        switch (key.type) {
        case 0:
            return getOwnObjectProperty(key);
        case 1:
            return getOwnBooleanProperty(key);
        case 2:
            return getOwnIntProperty(key);
        case 3:
            return getOwnLongProperty(key);
        case 4:
            return getOwnDoubleProperty(key);
        default:
            throw new IllegalStateException("Wrong Key. Please check again.");
        }
    }
    
    public void put(Key key, Object value) {
        // Unboxes by the key's type. A wrong wrapper type throws ClassCastException, and null for
        // a primitive key throws NullPointerException; type 0 accepts any object, including null.
        switch (key.type) {
        case 0:
            setObjectProperty(key, value);
            break;
        case 1:
            setBooleanProperty(key, ((Boolean)value).booleanValue());
            break;
        case 2:
            setIntProperty(key, ((Integer)value).intValue());
            break;
        case 3:
            setLongProperty(key, ((Long)value).longValue());
            break;
        case 4:
            setDoubleProperty(key, ((Double)value).doubleValue());
            break;
        default:
            throw new IllegalStateException("Wrong Key. Please check again.");
        }
    }
    
    public void remove(Key key) {
        // Dispatches by type; the remove methods here do nothing, so only subclass overrides have
        // an effect.
        switch (key.type) {
        case 0:
            removeObjectProperty(key);
            break;
        case 1:
            removeBooleanProperty(key);
            break;
        case 2:
            removeIntProperty(key);
            break;
        case 3:
            removeLongProperty(key);
            break;
        case 4:
            removeDoubleProperty(key);
            break;
        default:
            throw new IllegalStateException("Wrong Key. Please check again.");
        }
    }
    
    public boolean isDefined(Key key) {
        switch (key.type) {
        case 0:
            return isDefined_ObjectProperty(key);
        case 1:
            return isDefined_BooleanProperty(key);
        case 2:
            return isDefined_IntProperty(key);
        case 3:
            return isDefined_LongProperty(key);
        case 4:
            return isDefined_DoubleProperty(key);
        default:
            throw new IllegalStateException("Wrong Key. Please check again.");
        }
    }
    
    public Object getDefaultValue(Key key) {
        switch (key.type) {
        case 0:
            return getObjectDefaultValue(key);
        case 1:
            return getBooleanDefaultValue(key);
        case 2:
            return getIntDefaultValue(key);
        case 3:
            return getLongDefaultValue(key);
        case 4:
            return getDoubleDefaultValue(key);
        default:
            throw new IllegalStateException("Wrong Key. Please check again.");
        }
    }
    
    /**
     * Base definedness is always false, so on a plain Format every typed lookup skips style and
     * parent and returns the default.
     */
    public boolean isDefined_ObjectProperty(Key key) {
        return false;
    }
    
    public boolean isDefined_BooleanProperty(Key key) {
        return false;
    }
    
    public boolean isDefined_IntProperty(Key key) {
        return false;
    }
    
    public boolean isDefined_LongProperty(Key key) {
        return false;
    }
    
    public boolean isDefined_DoubleProperty(Key key) {
        return false;
    }
    
    public void removeObjectProperty(Key key) {
    }
    
    public void removeBooleanProperty(Key key) {
    }
    
    public void removeIntProperty(Key key) {
    }
    
    public void removeLongProperty(Key key) {
    }
    
    public void removeDoubleProperty(Key key) {
    }
    
    public Set<Key> getKeySet() {
        // Subclasses return the keys defined locally, and isEmpty calls isEmpty on this result.
        return null;
    }
    
    public void putAllFrom(Format master) {
    }
    
 // additionalMap manipulation
    
    public void putAdditionalProperty(Key key, Object value)
    {
    	// Created on first use when the constructor did not make it.
    	if(additionalMap == null)
    		additionalMap = new HashMap<Key, Object>();
        additionalMap.put(key, value);
    }
    
    public void removeAdditionalProperty(Key key)
    {
    	if(additionalMap == null)
    		return;
        additionalMap.remove(key);
    }
    
    public boolean isAdditionalPropertyDefined(Key key)
    {
    	if(additionalMap == null)
    		return false;
    	
        // A key mapped to null counts as undefined, the same as an absent key.
        return additionalMap.get(key) != null;
    }
    
    public Object getAdditionalProperty(Key key)
    {
    	if(additionalMap == null)
    		return null;
        return additionalMap.get(key);
    }
    
    /** see {@link Object#equals(Object)} */
    @Override
    public boolean equals(Object obj) {
        // Compares the constant flag, additionalMap and each slot array element by element. The
        // name, map and subclass fields such as defined masks take no part, and each loop runs
        // over this format's array length.
        if (!(obj instanceof Format))
            return false;

        Format format = (Format)obj;

        if (isConstant != format.isConstant)
            return false;

        if (additionalMap == null && format.additionalMap != null)
            return false;
        else if (additionalMap != null && format.additionalMap == null)
            return false;
        else if (additionalMap != null && format.additionalMap != null) {
            if (!additionalMap.equals(format.additionalMap))
                return false;
        }

        if (booleanProps == null && format.booleanProps != null)
            return false;
        else if (booleanProps != null && format.booleanProps == null)
            return false;
        else if (booleanProps != null && format.booleanProps != null) {
            for (int i = 0; i < booleanProps.length; ++i) {
                if (booleanProps[i] != format.booleanProps[i])
                    return false;
            }
        }

        if (intProps == null && format.intProps != null)
            return false;
        else if (intProps != null && format.intProps == null)
            return false;
        else if (intProps != null && format.intProps != null) {
            for (int i = 0; i < intProps.length; ++i) {
                if (intProps[i] != format.intProps[i])
                    return false;
            }
        }

        if (longProps == null && format.longProps != null)
            return false;
        else if (longProps != null && format.longProps == null)
            return false;
        else if (longProps != null && format.longProps != null) {
            for (int i = 0; i < longProps.length; ++i) {
                if (longProps[i] != format.longProps[i])
                    return false;
            }
        }

        if (doubleProps == null && format.doubleProps != null)
            return false;
        else if (doubleProps != null && format.doubleProps == null)
            return false;
        else if (doubleProps != null && format.doubleProps != null) {
            for (int i = 0; i < doubleProps.length; ++i) {
                if (doubleProps[i] != format.doubleProps[i])
                    return false;
            }
        }

        if (objectProps == null && format.objectProps != null)
            return false;
        else if (objectProps != null && format.objectProps == null)
            return false;
        else if (objectProps != null && format.objectProps != null) {
            for (int i = 0; i < objectProps.length; ++i) {
                // Null-safe element comparison: two nulls match, one null does not, otherwise the
                // objects' equals decides.
                if (objectProps[i] == null && format.objectProps[i] != null)
                    return false;
                else if (objectProps[i] != null && format.objectProps[i] == null)
                    return false;
                else if (objectProps[i] != null && format.objectProps[i] != null) {
                    if (!objectProps[i].equals(format.objectProps[i]))
                        return false;
                }
            }
        }

        return true;
    }
}
