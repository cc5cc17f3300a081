/*
 * Holds text-box formatting as typed property slots. Boolean, int, double and object values are
 * stored through the Format superclass, while this class keeps one bit mask per type recording
 * which keys were set on it. The masks drive isDefined_*, getKeySet and copyFormat, so only
 * explicitly set values are reported or copied. The get*DefaultValue methods supply per-key
 * default values. Named setters wrap the generic ones, and isWrapEnabled and isVertical interpret
 * the wrapMode and orientation values.
 */
package com.tf.drawing;

import java.util.HashSet;
import java.util.Set;

public class TextFormat extends Format implements PropertyHolder
{
    /**
     * Keys of one type are told apart by key.flag in the masks and in the default lookups below,
     * so no two keys in the same group may share a flag bit.
     */
    public static final IShape.Key leftToRight = new IShape.Key(
     1, 1, 0);
    public static final IShape.Key wrapText = new IShape.Key(
     2, 1, 1);
    /** the text margins are the default ones, whatever the insets say */
    public static final IShape.Key autoMargin = new IShape.Key(
     4, 1, 2);
    
    /**
     * The constructor sizes the boolean slot array from this array's length, and copyFormat and
     * getKeySet walk it, so a key missing from it is never copied or reported.
     */
    public static final IShape.Key[] booleanKeys = 
     {
        leftToRight,
        wrapText,
        autoMargin
     };
    
    public static final IShape.Key verticalAlign = new IShape.Key(
     1, 2, 0);
    public static final IShape.Key leftInset = new IShape.Key(
     2, 2, 1);
    public static final IShape.Key topInset = new IShape.Key(
     4, 2, 2);
    public static final IShape.Key rightInset = new IShape.Key(
     8, 2, 3);
    public static final IShape.Key bottomInset = new IShape.Key(
     16, 2, 4);
    public static final IShape.Key textDirection = new IShape.Key(
     32, 2, 5);
    public static final IShape.Key wrapMode = new IShape.Key(
     64, 2, 6);
    public static final IShape.Key autoFit = new IShape.Key(
     128, 2, 7);
    public static final IShape.Key columnCount = new IShape.Key(
     256, 2, 8);
    public static final IShape.Key anchorMode = new IShape.Key(
     512, 2, 9);
    public static final IShape.Key spacing = new IShape.Key(
     1024, 2, 10);    
    public static final IShape.Key orientation = new IShape.Key(
     2048, 2, 11);
	public static final IShape.Key lineSpacing = new IShape.Key(
     4096, 2, 12);

    public static final IShape.Key kerning = new IShape.Key(
	8192, 2, 13);

    
    /**
     * Each int key's flag must fit in the short text_int_StateMask.
     */
    public static final IShape.Key[] intKeys = 
     {
        verticalAlign, leftInset, topInset, rightInset, bottomInset,
        textDirection, wrapMode, autoFit, columnCount, anchorMode, spacing, 
        orientation, lineSpacing, kerning
     };
    
    public static final IShape.Key rotation = new IShape.Key(
     1, 4, 0);
     
    public static final IShape.Key[] doubleKeys =
     {
        rotation
     };

    public static final IShape.Key bodyProperties = new IShape.Key(
     2, 0, 1);
    
    /**
     * RESOLVE_PARENT comes from Format; listing it here makes copyFormat and getKeySet treat it
     * like bodyProperties.
     */
    public static final IShape.Key[] objectKeys =
     {
         RESOLVE_PARENT, bodyProperties
     };
     
    /**
     * Slot arrays are sized from the key arrays, so every key's index must be below its group's
     * length.
     */
    public TextFormat(boolean isOwner)
    {
        super(isOwner);
        booleanProps = new boolean[booleanKeys.length];
        intProps = new int[intKeys.length];
        doubleProps = new double[doubleKeys.length];
        objectProps = new Object[objectKeys.length];
    }     
    
    public TextFormat()
    {    
        this(false);
    }    
    
/*******************************************************************************
 *                             primitive_PropertyHolder
 ******************************************************************************/

    private byte text_boolean_StateMask = 0;
    
    /**
     * Stores the value through Format, then marks the key's bit so that isDefined_BooleanProperty,
     * getKeySet and copyFormat see it.
     */
    public void setBooleanProperty(IShape.Key key, boolean value)
    {
        super.setBooleanProperty(key, value);
        text_boolean_StateMask |= key.flag;
    }
    
    public boolean isDefined_BooleanProperty(IShape.Key key)
    {
        return ((text_boolean_StateMask & key.flag) != 0);
    }
    
    /**
     * Clears only the bit. The stored value stays in its slot but is no longer reported as defined
     * or copied.
     */
    public void removeBooleanProperty(IShape.Key key)
    {
        text_boolean_StateMask &= ~(key.flag);
    }

    
    /**
     * One bit per int key; intKeys has 14 entries, more than the eight bits of a byte.
     */
    private short text_int_StateMask = 0;
    
    public void setIntProperty(IShape.Key key, int value)
    {
        super.setIntProperty(key, value);
        // The compound assignment narrows to short, so any flag bit above bit 15 would be lost.
        text_int_StateMask |= key.flag;
    }
    
    public boolean isDefined_IntProperty(IShape.Key key)
    {
        return ((text_int_StateMask & key.flag) != 0);
    }
    
    public void removeIntProperty(IShape.Key key)
    {
        text_int_StateMask &= ~(key.flag);
    }

    
    /**
     * Works like the boolean mask: setDoubleProperty sets the bit and removeDoubleProperty clears
     * it.
     */
    private byte text_double_StateMask = 0;
    
    public void setDoubleProperty(IShape.Key key, double value)
    {
        super.setDoubleProperty(key, value);
        text_double_StateMask |= key.flag;
    }
    
    public boolean isDefined_DoubleProperty(IShape.Key key)
    {
        return ((text_double_StateMask & key.flag) != 0);
    }
    
    public void removeDoubleProperty(IShape.Key key)
    {
        text_double_StateMask &= ~(key.flag);
    }

    
    private byte text_object_StateMask = 0;
    
    public void setObjectProperty(IShape.Key key, Object value)
    {
        super.setObjectProperty(key, value);
        // A null value counts as removal: the bit is cleared, so the key is neither reported nor
        // copied.
        if (value != null)
        {
        	text_object_StateMask |= key.flag;
        }
        else
        {
        	text_object_StateMask &= ~(key.flag);
        }
    }
    
    public boolean isDefined_ObjectProperty(IShape.Key key)
    {
        return ((text_object_StateMask & key.flag) != 0);
    }
    
    public void removeObjectProperty(IShape.Key key)
    {
        text_object_StateMask &= ~(key.flag);
    }

/*******************************************************************************
 *                             Default values
 ******************************************************************************/

    public boolean getBooleanDefaultValue(IShape.Key key)
    {
        // Every boolean key defaults to false; the first two branches give the same result as the
        // fallback.
        if (key.flag == leftToRight.flag) return false;
        else if (key.flag == wrapText.flag) return false;
        else return false;
    }


    public int getIntDefaultValue(IShape.Key key)
    {
        // Insets default to 72 on the left and right and 144 on the top and bottom, anchorMode to
        // 2, and every other int key to 0, including keys with no branch.
        if (key.flag == leftInset.flag)  return 72;
        else if (key.flag == topInset.flag) return 144;
        else if (key.flag == bottomInset.flag) return 144;
        else if (key.flag == rightInset.flag) return 72;
        else if (key.flag == textDirection.flag) return 0;
        else if (key.flag == wrapMode.flag) return 0;
        else if (key.flag == columnCount.flag) return 0;
        else if (key.flag == anchorMode.flag) return 2;
        else if (key.flag == spacing.flag) return 0;
        else return 0;
    }
    
    public double getDoubleDefaultValue(IShape.Key key)
    {
        // Every double key defaults to 0, rotation included.
        if (key.flag == rotation.flag) return 0;
        else return 0;
    }

/*******************************************************************************
 *                             accessors
 ******************************************************************************/

    public final void setWrapText(boolean value)
    {
        setBooleanProperty(wrapText, value);
    }
    
    public final void setAutoMargin(boolean value)
    {
        setBooleanProperty(autoMargin, value);
    }
    
    public final void setTextDirection(int value)
    {
        setIntProperty(textDirection, value);
    }
    
    public final void setLeftInset(int value)
    {
        setIntProperty(leftInset, value);
    }
    
    public final void setTopInset(int value)
    {
        setIntProperty(topInset, value);
    }
    
    public final void setRightInset(int value)
    {
        setIntProperty(rightInset, value);
    }
    
    public final void setBottomInset(int value)
    {
        setIntProperty(bottomInset, value);
    }

    public final void setColumnCount(int value)
    {
        setIntProperty(columnCount, value);
    }
    
    public final void setAnchorMode(int value)
    {
        setIntProperty(anchorMode, value);
    }
    
    public final void setWrapMode(int value)
    {
        setIntProperty(wrapMode, value);
    }
    
    public final void setOrientation(int value)
    {
        setIntProperty(orientation, value);
    }
    
    public final void setSpacing(int value)
    {
        setIntProperty(spacing, value);
    }
    
    public final void setRotation(double value)
    {
        setDoubleProperty(rotation, value);
    }

    public final void setBodyProperties(TextBodyProperties props)
    {
        setObjectProperty(bodyProperties, props);
    }
    
    public final TextBodyProperties getBodyProperties()
    {
        // The cast throws ClassCastException if the slot holds anything other than a
        // TextBodyProperties.
        return (TextBodyProperties)getObjectProperty(bodyProperties);
    }    
    
/*******************************************************************************
 *                             Format interface
 ******************************************************************************/

    protected Format copyFormat(Format dest)
    {
        // Format's copy must be a TextFormat or this cast fails. It then receives only the values
        // whose bits are set here, read with getOwn* from this object's own slots.
        TextFormat inheritFormat = (TextFormat)super.copyFormat(dest);
        
        for (int i = 0, len = booleanKeys.length; i < len; i++)
        {
            if (isDefined_BooleanProperty(booleanKeys[i]))
            {
                inheritFormat.setBooleanProperty(booleanKeys[i], getOwnBooleanProperty(booleanKeys[i]));
            }
        }
        
        for (int i = 0, len = intKeys.length; i < len; i++)
        {
            if (isDefined_IntProperty(intKeys[i]))
            {
                inheritFormat.setIntProperty(intKeys[i], getOwnIntProperty(intKeys[i]));
            }
        }
        
        for (int i = 0, len = doubleKeys.length; i < len; i++)
        {
            if (isDefined_DoubleProperty(doubleKeys[i]))
            {
                inheritFormat.setDoubleProperty(doubleKeys[i], getOwnDoubleProperty(doubleKeys[i]));
            }
        }
        
        for (int i = 0, len = objectKeys.length; i < len; i++)
        {
            if (isDefined_ObjectProperty(objectKeys[i]))
            {
                inheritFormat.setObjectProperty(objectKeys[i], getOwnObjectProperty(objectKeys[i]));
            }
        }
        
        // The object loop above copied the bodyProperties reference. This step replaces it with
        // the object returned by props.copyFormat(), so the copy does not keep the source's own
        // reference.
        if (isDefined_ObjectProperty(bodyProperties))
        {
            TextBodyProperties props =
             (TextBodyProperties)objectProps[bodyProperties.index];
            
            props = (TextBodyProperties) props.copyFormat();
            inheritFormat.setObjectProperty(bodyProperties, props);
        }
        
        return inheritFormat;
    }
    
    public java.util.Set<IShape.Key> getKeySet()
    {
        // Collects only keys whose bits are set, so a newly constructed format returns an empty
        // set.
        Set<IShape.Key> keySet = new HashSet<IShape.Key>();
        
        for (int i = 0, len = booleanKeys.length; i < len; i++)
        {
            if (isDefined_BooleanProperty(booleanKeys[i]))
            {
                keySet.add(booleanKeys[i]);
            }
        }
        
        for (int i = 0, len = intKeys.length; i < len; i++)
        {
            if (isDefined_IntProperty(intKeys[i]))
            {
                keySet.add(intKeys[i]);
            }
        }
        
        for (int i = 0, len = doubleKeys.length; i < len; i++)
        {
            if (isDefined_DoubleProperty(doubleKeys[i]))
            {
                keySet.add(doubleKeys[i]);
            }
        }
        
        for (int i = 0, len = objectKeys.length; i < len; i++)
        {
            if (isDefined_ObjectProperty(objectKeys[i]))
            {
                keySet.add(objectKeys[i]);
            }
        }    
        
        return keySet;
    }
    
/*******************************************************************************
 *                             public methods
 ******************************************************************************/
    
    public final boolean isWrapEnabled()
    {
        // Wrapping is on only for modes 1 and 6 through 10. Mode 0, which getIntDefaultValue
        // returns for wrapMode, gives false.
        int mode = getIntProperty(wrapMode);
         
        return mode == 1 ||
         mode == 6 ||
         mode == 7 ||
         mode == 8 ||
         mode == 9 ||
         mode == 10;
    }
    
    public final boolean isVertical()
    {
        // Only orientation value 2 counts as vertical. Orientation has no branch in
        // getIntDefaultValue, so its default there is 0.
        return getIntProperty(orientation) == 2;
    }
}
