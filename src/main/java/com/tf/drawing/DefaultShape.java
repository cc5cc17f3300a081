package com.tf.drawing;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.util.algo.SparseArray;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScene3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShape3D;
import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.drawing.vml.ArgumentPoint;
import com.tf.drawing.vml.TextBoxRect;

import com.tf.awt.Insets;
import com.tf.awt.Point;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Default implementation of the {@link IShape} interface.
 */
public class DefaultShape extends Format implements IShape {
	
	/** name of the shape property */
	public static final String SHAPE_PROPERTY = "ShapeProperty";
	
    /** serialVersionUID */
    private static final long serialVersionUID = -1737361345138270340L;

	// Default values
	// Default wrap distance.
    private static final Insets DEFAULT_INSET = new Insets(0, 180, 0, 180);
    
    private static final FillFormat DEFAULT_FILL_FORMAT = new FillFormat(true);
    private static final LineFormat DEFAULT_LINE_FORMAT = new LineFormat(true);
    private static final OuterShadowFormat DEFAULT_OUTER_SHADOW_FORMAT = new OuterShadowFormat(true);
    private static final InnerShadowFormat DEFAULT_INNER_SHADOW_FORMAT = new InnerShadowFormat(true);
    private static final GlowFormat DEFAULT_GLOW_FORMAT = new GlowFormat(true);
    private static final SoftEdgesFormat DEFAULT_SOFT_EDGES_FORMAT = new SoftEdgesFormat(true);
    private static final ReflectionFormat DEFAULT_REFLECTION_FORMAT = new ReflectionFormat(true);
    private static final Shape3DFormat DEFAULT_SHAPE_3D_FORMAT = new Shape3DFormat(true);
    private static final Scene3DFormat DEFAULT_SCENE_3D_FORMAT = new Scene3DFormat(true);
    private static final BlipFormat DEFAULT_BLIP_FORMAT = new BlipFormat(true);
	private static final TextFormat DEFAULT_TEXT_FORMAT = new TextFormat(true);
	private static final GeoTextFormat DEFAULT_GEO_TEXT_FORMAT = new GeoTextFormat(true);
	private static final ExtraFormat DEFAULT_EXTRA_FORMAT = new ExtraFormat(true);
	private static final PositionFormat DEFAULT_POSITION_FORMAT = new PositionFormat(true);
    
	/** Parent container. If the shape isn't in a container, it is null. */
    protected transient ShapeContainer parent;

    /** State of the boolean properties. */
    protected int shape_boolean_StateMask = 0;

    /** State of the ints properties. */
    protected int shape_int_StateMask = 0;
    
    /** State of the long properties. */
    protected byte shape_long_StateMask = 0;
    
    /** State of the double properties. */
    protected byte shape_double_StateMask = 0;
        
    /** State of the object properties. */
    protected long shape_object_StateMask = 0;

    /** object used to fire property change events */
    protected transient ListenerNode changeSupport = new ListenerNode();
    
    /**
     * Create an instance.
     */
    public DefaultShape() {
        // Each value array is sized to its own key table, so a key's index must be valid for the
        // array of its own type.
        booleanProps = new boolean[BOOLEAN_KEYS.length];
        intProps = new int[INT_KEYS.length];
        longProps = new long[LONG_KEYS.length];
        doubleProps = new double[DOUBLE_KEYS.length];
        objectProps = new Object[OBJECT_KEYS.length];
    }

    /**
     * Returns the parent container.
     * @return container (or null).
     */
    @Override
    public ShapeContainer getContainer() {
        return this.parent;
    }

    /**
     * Sets the parent container.
     */
    @Override
    public void setContainer(ShapeContainer parent) {
        this.parent = parent;
    }

    @Override
    public IShape copy() {
        // The container reference is shared, not copied, so the copy reports the same parent even
        // though that container is not told about it.
        IShape copy = (IShape) super.copyFormat();
        copy.setContainer(getContainer());
        return copy;
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean isChild() {
        // Only a GroupShape parent counts; a shape with no container or another container type is
        // not a child.
        return getContainer() instanceof GroupShape;
    }
    
    // ///////////////////////
    // Model and Listener
    // ///////////////////////
    
    @Override
    public void removeAllModelListener() {
    	changeSupport.clearListeners();
    }

    /**
     * Add a property change listener for all properties.  
     * @param l the property change listener to be added.
     */
    @Override
    public void addModelListener(DrawingModelListener l) {
        changeSupport.addListener(l);
    }

    /**
     * Add a property change listener for a specific property.
     * @param key the key of the property.
     * @param l property change listener to be added
     */
    @Override
    public void addModelListener(IShape.Key key, DrawingModelListener l) {
        changeSupport.addKeyedListener(key, l);
    }
    
    /**
     * Remove the property change listener.
     * @param l the property change listener to be removed
     */
    @Override
    public void removeModelListener(DrawingModelListener l) {
        changeSupport.removeListener(l);
    }

    /**
     * Remove the property change listener for a property which a specific key object.
     * @param key the key of the property
     * @param l the property change listener to be removed
     */
    @Override
    public void removeModelListener(IShape.Key key, DrawingModelListener l) {
        changeSupport.removeKeyedListener(key, l);
    }

    /**
     * Fire a model change.
     * @param evt modelChangeEvent corresponding to the changed property
     */
    public void fireModelChange(DrawingModelEvent evt) {
        changeSupport.dispatchEvent(evt);
    }

    ///////////////////////////////////
    // BooleanProperties.
    ///////////////////////////////////

	/**
	 * Return true if the shape is hidden.
	 * 
	 * @return
	 */
    @Override
    public boolean isHidden() {
        return getBooleanProperty(HIDDEN);
    }

    /**
     * Return true if the shape is user drawn.
     */
    @Override
    public boolean isUserDrawn() {
        return getBooleanProperty(USER_DRAWN);
    }

    /**
     * Return true if the shape can rotate.
     * 
     * @return rotation status
     */
    @Override
    public boolean isRotateOK() {
        return getBooleanProperty(ROTATE_OK);
    }

    /**
     * Return true if the shape can have an arrow head. The default value is
     * false.
     */
    @Override
    public boolean isArrowOK() {
        return getBooleanProperty(ARROW_OK);
    }

    /**
     * Return true if the shape can be filled.
     */
    @Override
    public boolean isFillOK() {
        return getBooleanProperty(FILL_OK);
    }

    /**
     * Return true if the shape can be stroked.
     */
    @Override
    public boolean isStrokeOK() {
        return getBooleanProperty(STROKE_OK);
    }

    /**
     * Return true if the shape can have shadow. The default value is true.
     */
    @Override
    public boolean isShadowOK() {
        return getBooleanProperty(SHADOW_OK);
    }

    /**
     * Returns true if the shape is selected.
     */
    @Override
    public boolean isSelected() {
        return getBooleanProperty(SELECTED);
    }

    /**
     * Returns true if the shape is flipped vertically.
     */
    @Override
    public boolean isFlipV() {
        return getBooleanProperty(FLIP_V);
    }

    /**
     * Returns true if the shape is flipped horizontally.
     */
    @Override
    public boolean isFlipH() {
        return getBooleanProperty(FLIP_H);
    }

    /**
     * Returns true if the aspect ratio of the shape should be maintained.
     * Otherwise, returns false. The default value is false.
     */
    public boolean isLockAspectRatio() {
        return getBooleanProperty(LOCK_ASPECT_RATIO);
    }

    public boolean isLockAgainstGrouping() {
        return getBooleanProperty(LOCK_AGAINST_GROUPING);
    }
    
    public boolean isBehindDocument() {
        return getBooleanProperty(BEHIND_DOCUMENT);
    }

    /**
     * Set the hidden status.
     * 
     * @param newHidden
     *            new hidden status
     */
    @Override
    public void setHidden(boolean newHidden) {
        setBooleanProperty(HIDDEN, newHidden);
    }

    /**
     * Sets whether the shape is user drawn.
     * 
     * @param newUserDrawn
     */
    public void setUserDrawn(boolean newUserDrawn) {
        setBooleanProperty(USER_DRAWN, newUserDrawn);
    }

    /**
     * Set the rotation status.
     * 
     * @param newRotateOK
     *            new rotatable status
     */
    @Override
    public void setRotateOK(boolean newRotateOK) {
        setBooleanProperty(ROTATE_OK, newRotateOK);
    }

    /**
     * Sets whether the shape can have arrows.
     * 
     * @param newArrowOK
     *            new arrow status
     */
    public void setArrowOK(boolean newArrowOK) {
        setBooleanProperty(ARROW_OK, newArrowOK);
    }

    /**
     * Sets whether the shape can be filled.
     * 
     * @param newFillOK
     *            new fill ok status
     */
    public void setFillOK(boolean newFillOK) {
        setBooleanProperty(FILL_OK, newFillOK);
    }

    /**
     * Sets whether the shape can be stroked.
     * 
     * @param newStrokeOK
     *            new stroke ok status
     */
    public void setStrokeOK(boolean newStrokeOK) {
        setBooleanProperty(STROKE_OK, newStrokeOK);
    }

    /**
     * Sets whether the shape can have shadow.
     * 
     * @param newShadowOK
     *            new shadow ok status
     */
    public void setShadowOK(boolean newShadowOK) {
        setBooleanProperty(SHADOW_OK, newShadowOK);
    }

    /**
     * Sets whether the shape is flipped horizontally.
     * 
     * @param newFlipH
     *            new flip horizontally status
     */
    @Override
    public void setFlipH(boolean newFlipH) {
        setBooleanProperty(FLIP_H, newFlipH);
    }

    /**
     * Sets whether the shape is flipped vertically.
     * 
     * @param newFlipV
     *            new flip vertically status
     */
    @Override
    public void setFlipV(boolean newFlipV) {
        setBooleanProperty(FLIP_V, newFlipV);
    }

    /**
     * Sets whether the shape is selected.
     * 
     * @param newSelected
     *            new selected status
     */
    @Override
    public void setSelected(boolean newSelected) {
        setBooleanProperty(SELECTED, newSelected);
    }

    public void setBehindDocument(boolean newBehindDocument) {
        setBooleanProperty(BEHIND_DOCUMENT, newBehindDocument);
    }
    
    /**
     * If the aspect ratio should be maintained. If it is true, the aspect ratio
     * of the shape should be maintained when the shape is resized.
     * 
     * @param newLockAspectRatio
     *            new lock aspect ratio status
     */
    @Override
    public void setLockAspectRatio(boolean newLockAspectRatio) {
        setBooleanProperty(LOCK_ASPECT_RATIO, newLockAspectRatio);
    }

    public void setLockAgainstGrouping(boolean newLockAgainstGrouping) {
        setBooleanProperty(LOCK_AGAINST_GROUPING, newLockAgainstGrouping);
    }
    
    public boolean isDiagram() {
        return getBooleanProperty(DIAGRAM);
    }

    public void setDiagram(boolean newDiagram) {
        setBooleanProperty(DIAGRAM, newDiagram);
    }
    
    /**
     * Sets given object as value of given key. The previous value set to old key 
     * will be overwritten. This method is not for public use.
     * @param key 
     * @param value
     */
    public void setOwnBooleanProperty(IShape.Key key, boolean value) {
        // Bit flag marks the key as defined; the value lives at key.index. Both flag and index
        // must belong to the boolean key space.
        shape_boolean_StateMask |= key.flag;
        booleanProps[key.index] = value;
    }

    /**
     * Checks that given boolean key is defined or not.
     * @param key the boolean key specifying what value to be get
     * @return true if defined else false
     */
    @Override
    public boolean isDefined_BooleanProperty(IShape.Key key) {
        return (shape_boolean_StateMask & key.flag) != 0;
    }

    /**
     * Sets given boolean value as value of given key. The previous value set to old
     * key will be overwritten.
     * @param key key of boolean value
     * @param value boolean value
     */
    @Override
    public void setBooleanProperty(IShape.Key key, boolean value) {
        Object oldValue = null;
        
        // If there wasn't any value for the key, the old value stays null.
        if(isDefined_BooleanProperty(key)) {
        	// An equal value is a no-op and fires no event; the first definition always fires,
        	// with a null old value.
        	if(getOwnBooleanProperty(key) == value) {
        		return;
        	}
            oldValue = getOwnBooleanProperty(key);
        }

        setOwnBooleanProperty(key, value);
        changeSupport.dispatchEvent(new DrawingModelEvent(this, key, oldValue));
    }

    /**
     * Removes given key and its boolean value.
     * @param key key of boolean value to be removed
     */
    @Override
    public void removeBooleanProperty(IShape.Key key) {
    	// If there wasn't any value that defined, don't remove and fire event.
        if (!isDefined_BooleanProperty(key)) {
            return;
        } else {
        	Object oldValue = getOwnBooleanProperty(key);
        	// Only the flag is cleared; the array slot keeps the stale value, which is harmless
        	// because reads check the flag first.
        	shape_boolean_StateMask &= ~key.flag;
        	changeSupport.dispatchEvent(new DrawingModelEvent(this, key, oldValue));
        }
    }

    /**
     * Removes given key and its boolean value silently, without fire change event.
     * @param key key of boolean value to be removed
     */
    public void removeOwnBooleanProperty(IShape.Key key) {
        shape_boolean_StateMask &= ~key.flag;
    }
    
    /////////////////////////
    // Int properties.
    /////////////////////////
    
    /**
     * Sets given object as value of given key. The previous value set to old key 
     * will be overwritten. This method is not for public use.
     * @param key 
     * @param value
     */
    public void setOwnIntProperty(IShape.Key key, int value) {
    	shape_int_StateMask |= key.flag;
        if (key.index >= intProps.length) {
            intProps = java.util.Arrays.copyOf(intProps, key.index + 1);
        }
        intProps[key.index] = value;
    }
    
    /**
     * Checks that given int key is defined or not.
     * @param key the int key specifying what value to be get
     * @return true if defined else false
     */
    @Override
    public boolean isDefined_IntProperty(IShape.Key key) {
    	 return (shape_int_StateMask & key.flag) != 0;
    }
    
    /**
     * Sets given int value as value of given key. The previous value set to old
     * key will be overwritten.
     * @param key key of int value
     * @param value int value
     */
    @Override
    public void setIntProperty(IShape.Key key, int value) {
        Object oldValue = null;
        
        if(isDefined_IntProperty(key)) {
        	if(getOwnIntProperty(key) == value) {
        		return;
        	}
        	oldValue = getOwnIntProperty(key);
        }
        
        setOwnIntProperty(key, value);
        changeSupport.dispatchEvent(new DrawingModelEvent(this, key, oldValue));
    }

    /**
     * Removes given key and its int value.
     * @param key key of int value to be removed
     */
    @Override
    public void removeIntProperty(IShape.Key key) {
        if (!isDefined_IntProperty(key)) {
            return;
        } else {
	    	Object oldValue = getOwnIntProperty(key);
	    	shape_int_StateMask &= ~key.flag;
	    	changeSupport.dispatchEvent(new DrawingModelEvent(this, key, oldValue));
        }
    }
    
    /**
     * Removes given key and its int value silently, without fire change event.
     * @param key key of int value to be removed
     */
    public void removeOwnIntProperty(IShape.Key key) {
    	shape_int_StateMask &= ~key.flag;
    }
        
    //////////////////////////
    // Long properties
    //////////////////////////
    
    /**
     * Sets given object as value of given key. The previous value set to old key 
     * will be overwritten. This method is not for public use.
     * @param key 
     * @param value
     */
    public void setOwnLongProperty(IShape.Key key, long value) {
    	shape_long_StateMask |= key.flag;
        longProps[key.index] = value;
    }
    
    /**
     * Checks that given long key is defined or not.
     * @param key the long key specifying what value to be get
     * @return true if defined else false
     */
    @Override
    public boolean isDefined_LongProperty(IShape.Key key) {
    	 return (shape_long_StateMask & key.flag) != 0;
    }
    
    /**
     * Sets given long value as value of given key. The previous value set to old
     * key will be overwritten.
     * @param key key of long value
     * @param value long value
     */
    @Override
    public void setLongProperty(IShape.Key key, long value) {
        Object oldValue = null;
        
        // If there wasn't any value that defined, do nothing and then fire event.
        if(isDefined_LongProperty(key)) {
        	if(getOwnLongProperty(key) == value) {
        		return;
        	}
        	oldValue = getOwnLongProperty(key);
        }
        setOwnLongProperty(key, value);
        changeSupport.dispatchEvent(new DrawingModelEvent(this, key, oldValue));
    }

    /**
     * Removes given key and its long value.
     * @param key key of long value to be removed
     */
    @Override
    public void removeLongProperty(IShape.Key key) {
    	// If there wasn't any value that defined, don't remove and fire event.
    	if (!isDefined_LongProperty(key)) {
            return;
        } else {
	    	Object oldValue = getOwnLongProperty(key);
	    	shape_long_StateMask &= ~key.flag;
	    	changeSupport.dispatchEvent(new DrawingModelEvent(this, key, oldValue));
        }
    }
    
    /**
     * Removes given key and its long value silently, without fire change event.
     * @param key key of long value to be removed
     */
    public void removeOwnLongProperty(IShape.Key key) {
    	shape_long_StateMask &= ~key.flag;
    }
    
    ////////////////////////////
    // double properties
    ////////////////////////////
    
    /**
     * Sets given object as value of given key. The previous value set to old key 
     * will be overwritten. This method is not for public use.
     * @param key 
     * @param value
     */
    public void setOwnDoubleProperty(IShape.Key key, double value) {
    	shape_double_StateMask |= key.flag;
        doubleProps[key.index] = value;
    }
    
    /**
     * Checks that given double key is defined or not.
     * @param key the double key specifying what value to be get
     * @return true if defined else false
     */
    @Override
    public boolean isDefined_DoubleProperty(IShape.Key key) {
    	 return (shape_double_StateMask & key.flag) != 0;
    }
       
    /**
     * Sets given double value as value of given key. The previous value set to old
     * key will be overwritten.
     * @param key key of double value
     * @param value double value
     */
    @Override
    public void setDoubleProperty(IShape.Key key, double value) {
        Object oldValue = null;
        
        // If there wasn't any value that defined, do nothing and then fire event.
        if(isDefined_DoubleProperty(key)) {
        	if(getOwnDoubleProperty(key) == value) {
        		return;
        	}
        	oldValue = getOwnDoubleProperty(key);
        }
        setOwnDoubleProperty(key, value);
        changeSupport.dispatchEvent(new DrawingModelEvent(this, key, oldValue));
    }

    /**
     * Removes given key and its double value.
     * @param key key of double value to be removed
     */
    @Override
    public void removeDoubleProperty(IShape.Key key) {
    	// If there wasn't any value defined, don't remove and fire event.
    	if (!isDefined_DoubleProperty(key)) {
            return;
        } else {
	    	Object oldValue = getOwnDoubleProperty(key);
	    	shape_double_StateMask &= ~key.flag;
	    	changeSupport.dispatchEvent(new DrawingModelEvent(this, key, oldValue));
        }
    }

    /**
     * Removes given key and its double value silently, without fire change event.
     * @param key key of double value to be removed
     */
    public void removeOwnDoubleProperty(IShape.Key key) {
    	shape_double_StateMask &= ~key.flag;
    }
    
    /////////////////////////
    // Object properties
    /////////////////////////
    
    /**
     * Sets given object as value of given key. The previous value set to old key 
     * will be overwritten. This method is not for public use.
     * @param key 
     * @param value
     */
    public void setOwnObjectProperty(IShape.Key key, Object value) {
        // Object properties keep the invariant that the defined flag is set exactly when the
        // stored value is non-null.
        if (value != null) {
            shape_object_StateMask |= key.flag;
        } else {
            shape_object_StateMask &= ~key.flag;
        }
        if (key.index >= objectProps.length) {
            // keys added after the IShape table (sheet keys, subclass keys) get room on first use
            objectProps = java.util.Arrays.copyOf(objectProps, key.index + 1);
        }
        objectProps[key.index] = value;
    }
    
    /**
     * Checks that given object key is defined or not.
     * @param key the object key specifying what value to be get
     * @return true if defined else false
     */
    @Override
    public boolean isDefined_ObjectProperty(IShape.Key key) {
    	 return (shape_object_StateMask & key.flag) != 0;
    }
    
    /**
     * Sets given object value as value of given key. The previous value set to old
     * key will be overwritten.
     * For format keys, a non-null value is merged into the defined format.
     * @param key key of object value
     * @param value object value
     */
    @Override
    public void setObjectProperty(IShape.Key key, Object value) {
        Object oldValue = null;
        
        // If there wasn't any value that defined, do nothing and then fire event.
        if(isDefined_ObjectProperty(key)) {
        	// A non-null format for an effect key merges into the defined format instead of
        	// replacing it; the event may be null when the format does not apply, and then nothing
        	// is fired.
        	boolean isEffectKey = ShapeTypeUtil.isEffectKey(key);
        	if(isEffectKey && value != null){
        		DrawingModelEvent modelEvent = updateFormatProperty(key, (Format)value);
        		if(modelEvent != null){
        			changeSupport.dispatchEvent(modelEvent);
        		}
        		return;
        	}
        	// The defined flag guarantees a non-null own value here, because setOwnObjectProperty
        	// clears the flag whenever it stores null.
        	if(getOwnObjectProperty(key).equals(value)) {
        		return;
        	}
        	oldValue = getOwnObjectProperty(key);
        }
        // A null value clears the defined flag, so setting null behaves like removal but still
        // fires an event with the old value.
        setOwnObjectProperty(key, value);
        changeSupport.dispatchEvent(new DrawingModelEvent(this, key, oldValue));
    }

    /**
     * Removes given key and its object value.
     * @param key key of object value to be removed
     */
    @Override
    public void removeObjectProperty(IShape.Key key) {
        // If there wasn't any value that defined, don't remove and fire event.
        if (!isDefined_ObjectProperty(key)) {
            return;
        } else {
	        Object oldValue = getOwnObjectProperty(key);
	        // Goes through setOwnObjectProperty so the stored reference is released as well as the
	        // flag cleared.
	        setOwnObjectProperty(key, null);
	        changeSupport.dispatchEvent(new DrawingModelEvent(this, key, oldValue));
        }
    }
    
    /**
     * Removes given key and its object value silently, without fire change event.
     * @param key key of object value to be removed
     */
    public void removeOwnObjectProperty(IShape.Key key) {
    	setOwnObjectProperty(key, null);
    }
    
    /**
     * Get the default value for the given key.
     * @param key  key to get the default value
     */
    @Override
    public int getIntDefaultValue(IShape.Key key) {        
        // Keys are compared by flag alone; the shape type and connect type default to 1 and every
        // other int key defaults to 0.
        if (key.flag == SHAPE_TYPE.flag) {
            return 1;
        }
        
        if (key.flag == CONNECT_TYPE.flag) {
            return 1;
        }
        
        return 0;
    }
    
    /**
     * Get the default value for the given key.
     * 
     * @param key  key to get the default value
     */
    @Override
    public boolean getBooleanDefaultValue(IShape.Key key) {        
        if (key.flag == LOCK_ASPECT_RATIO.flag) {
            return false;
        }
        
        if (key.flag == ROTATE_OK.flag) {
            return true;
        }
        
        if (key.flag == ARROW_OK.flag) {
            return false;
        }
        
        if (key.flag == FILL_OK.flag) {
            return true;
        }
        
        if (key.flag == STROKE_OK.flag) {
            return true;
        }
        
        if (key.flag == SHADOW_OK.flag) {
            return true;
        }
        
        if (key.flag == USER_DRAWN.flag) {
            return true;
        }
        	
        if (key.flag == ENABLED_BY_DEFAULT.flag) {
            return true;
        }
        
        if (key.flag == ON_BY_DEFAULT.flag) {
            return true;
        }
        
        if (key.flag == TRUE_BY_DEFAULT.flag) {
            return true;
        }
        	
        // Boolean keys not listed here default to false.
        return false;
    }
    
    /**
     * Get the default value for the given key.
     * 
     * @param key  key to get the default value
     */
    @Override
    public Object getObjectDefaultValue(IShape.Key key) {
        if (key.flag == CONNECT_ANGLES.flag) {
            return FillInfo.DEFAULT_CONNECT_ANGLES;
        }
        
        // Default wrap distance is 180 on the left and right and 0 on top and bottom.
        if (key.flag == WRAP_DISTANCE.flag) {
            return DEFAULT_INSET;
        }
        
        if (key.flag == CONNECT_LOCATION.flag) {
            return FillInfo.DEFAULT_CONNECT_LOCATION;
        }
        
        if (key.flag == COORDINATE_SPACE.flag) {
            return CoordinateSpace.defaultSpace;
        }
        
        if (key.flag == TEXTBOX_RECT.flag) {
        	return TextBoxRect.DEFAULT;
        }
        
        // Format defaults are shared static instances; updateFormatProperty treats constant
        // formats as replace-only so these are never edited.
        if (key.flag == FILL_FORMAT.flag) {
        	return DEFAULT_FILL_FORMAT;
        }
        
        if (key.flag == LINE_FORMAT.flag) {
        	return DEFAULT_LINE_FORMAT;
        }
        
        if (key.flag == OUTER_SHADOW_FORMAT.flag) {
        	return DEFAULT_OUTER_SHADOW_FORMAT;
        }
        
        if (key.flag == INNER_SHADOW_FORMAT.flag) {
        	return DEFAULT_INNER_SHADOW_FORMAT;
        }
        
        if (key.flag == GLOW_FORMAT.flag) {
        	return DEFAULT_GLOW_FORMAT;
        }
        
        if (key.flag == SOFT_EDGES_FORMAT.flag) {
        	return DEFAULT_SOFT_EDGES_FORMAT;
        }
        
        if (key.flag == REFLECTION_FORMAT.flag) {
        	return DEFAULT_REFLECTION_FORMAT;
        }
        
        if (key.flag == SHAPE_3D_FORMAT.flag) {
        	return DEFAULT_SHAPE_3D_FORMAT;
        }
        
        if (key.flag == SCENE_3D_FORMAT.flag) {
        	return DEFAULT_SCENE_3D_FORMAT;
        }
        
        if (key.flag == BLIP_FORMAT.flag) {
        	return DEFAULT_BLIP_FORMAT;
        }
        
        if (key.flag == TEXT_FORMAT.flag) {
        	return DEFAULT_TEXT_FORMAT;
        }
        
        if (key.flag == GEO_TEXT_FORMAT.flag) {
        	return DEFAULT_GEO_TEXT_FORMAT;
        }
        
        if (key.flag == EXTRA_FORMAT.flag) {
        	return DEFAULT_EXTRA_FORMAT;
        }
        if (key.flag == POSITION_FORMAT.flag) {
        	return DEFAULT_POSITION_FORMAT;
        }
        // Keys without a listed default resolve to null.
        return null;
    }
    
    ////////////////////////////////
    /// Performs specific operations
    ////////////////////////////////////
    
    /**
     * Tells the caller if an adjust value with the given index is defined
     * by this Shape.
     * 
     * @param i  The index of an adjust value
     * @return   true if the value of the given index is defined by this object
     */
    public  boolean isDefined_AdjustValue(int i) {
    	// Adjust values use the int mask and intProps with i as the index directly, so adjust keys
    	// are expected to sit at int indices 0 to n-1 matching ADJUST_KEYS.
    	return (shape_int_StateMask & ADJUST_KEYS[i].flag) != 0;
    }

    /**
     * Sets the adjust value of the given index in this Shape.
     * 
     * @param i      The index of an adjust value
     * @param value  The value to set
     */
    public  void setOwnAdjustValue(int i, int value) {
        shape_int_StateMask |= ADJUST_KEYS[i].flag;
        // Writes the raw value without firing an event; use setAdjustValue for a change that
        // listeners should see.
        intProps[i] = value;
    }

    /**
     * Gets the adjust value of the given index in this Shape.
     * 
     * @param i  The index of an adjust value
     * @return the value
     */
    public  int getOwnAdjustValue(int i) {
        return intProps[i];
    }

    /**
     * Tells the caller adjust value with the given index.
     * 
     * @param i  The index of an adjust value
     * @return the value of the adjust
     */
    @Override
    public int getAdjustValue(int i) {
        // Goes through the generic getter, so an undefined adjust value resolves to the int
        // default, 0.
        return getIntProperty(ADJUST_KEYS[i]);
    }
    
    /**
     * Sets the adjust value of the given index.
     * 
     * @param i      The index of an adjust value
     * @param value  The value to set
     */
    @Override
    public void setAdjustValue(int i, int value) {
        setIntProperty(ADJUST_KEYS[i], value);
    }
    
    /**
     * Removes the adjust value of the given index.
     * 
     * @param i  The index of an adjust value
     */
    public void removeAdjustValue(int i) {
        removeIntProperty(ADJUST_KEYS[i]);
    }
    
    /**
     * Removes the adjust value of the given index silently.
     * 
     * @param i  The index of an adjust value
     */
    public void removeOwnAdjustValue(int i) {
        shape_int_StateMask &= ~ADJUST_KEYS[i].flag;
    }

    /**
     * Returns the type of links created when this connector is involved or 
     * automatically connected. 
     * @return the connect type
     */    
	public int getConnectType() {
		return getIntProperty(CONNECT_TYPE);
	}

	/**
	 * Sets the link type.
	 * @param connectType
	 */
	public void setConnectType(int connectType) {
        setIntProperty(CONNECT_TYPE, connectType);
	}

	
	/**
	 * Sets the shape type of the shape.
	 * 
	 * @param shapeType  The shape type to set
	 * @see DefaultShapeType
	 */
	@Override
	public void setShapeType(int shapeType) {
    	setIntProperty(SHAPE_TYPE, shapeType);
	}

    /**
     * Tells you the shape type of the shape.
     * 
     * @return  shapeType  The shape type of the shape.
     * @see DefaultShapeType
     */
    @Override
    public int getShapeType() {
        return getIntProperty(SHAPE_TYPE);
    }

	/**
	 * Sets the preserved properties of the shape.
	 * 
	 * @param preserved
	 */
	public void setPreservedProperties(SparseArray<Object> preserved) {
		setObjectProperty(PRESERVED_PROPERTIES, preserved);
	}
	
	/**
	 * Returns the preserved properties of the shape.
	 * 
	 * @return the preserved properties
	 */
	public SparseArray<Object> getPreservedProperties() {
		return (SparseArray<Object>)getObjectProperty(PRESERVED_PROPERTIES);
	}
	
    /**
     * Gets the unique ID to identify the shape in the drawing.
     * 
     * @return  The ID of the shape.
     */
    @Override
    public long getShapeID() {
    	return getLongProperty(SHAPE_ID);
    }
    
    /**
     * Sets the unique ID to identify the shape in the drawing.
     * 
     * @param shapeID  The ID to set to the shape.
     */
    @Override
    public void setShapeID(long shapeID) {
        setLongProperty(SHAPE_ID, shapeID);
    }

    /**
     * Returns the angle of rotation of the shape.
     * @return An angle of rotation
     */
    @Override
    public double getRotation() {
        return getDoubleProperty(ROTATION);
    }
    
    /**
     * Sets the angle of rotation to the shape.
     * 
     * @param angle The angle.
     */
    @Override
    public void setRotation(double angle) {
    	setDoubleProperty(ROTATION, angle);
    }
    
	/** {@inheritDoc} */
    @Override
    public CoordinateSpace getCoordinateSpace() {
        return (CoordinateSpace)getObjectProperty(COORDINATE_SPACE);
    }

    /** {@inheritDoc} */
    @Override
    public void setCoordinateSpace(CoordinateSpace coordinateSpace) {
    	setObjectProperty(COORDINATE_SPACE, coordinateSpace);
    }

    ///////////////////////////////////
    /// Complex Properties.
    ///////////////////////////////////
    
    /**
     * Gets {@link ShapeBounds} that represent the location and the size of the shape.
     * @return ShapeBounds.
     */
    @Override
    public ShapeBounds getBounds() {
        return (ShapeBounds) getObjectProperty(BOUNDS);
    }
    
    /**
     * Sets {@link ShapeBounds} that represent the location and the size of the shape.
     * 
     * @param shapeBounds
     */
    @Override
    public void setBounds(ShapeBounds shapeBounds) {
    	setObjectProperty(BOUNDS, shapeBounds);
    }

	/** {@inheritDoc} */
	@Override
	public ShapeClientData getClientData() {
		return (ShapeClientData)getObjectProperty(CLIENT_DATA);
	}

	/** {@inheritDoc} */
	@Override
	public void setClientData(ShapeClientData clientData) {
		setObjectProperty(CLIENT_DATA, clientData);
	}
    
	/** {@inheritDoc} */
    @Override
    public ShapeClientTextbox getClientTextbox() {
        return (ShapeClientTextbox)getObjectProperty(CLIENT_TEXTBOX);
    }
    
	/** {@inheritDoc} */
    @Override
    public void setClientTextbox(ShapeClientTextbox clientTextbox) {
        setObjectProperty(CLIENT_TEXTBOX, clientTextbox);
    }
    
    /**
     * Returns the {@link ArgumentPoint}s for the connection sites.
     * @return the connection sites.
     */
    public ArgumentPoint[] getConnectLocation() {
    	return (ArgumentPoint[])getObjectProperty(CONNECT_LOCATION);
    }
    
    /**
     * Sets the connection sites to the shape.
     * @param connectionPoints  The connection sites.
     */
    public void setConnectLocation(ArgumentPoint[] connectionPoints) {
        setObjectProperty(CONNECT_LOCATION, connectionPoints);
    }

    /**
     * Returns the inclination angle of a connection line.
     * @return
     */
    public int[] getConnectAngles() {
    	return (int[])getObjectProperty(CONNECT_ANGLES);
    }
    
    /**
     * Sets the inclination angle of a connection line.
     * @param connectAngles  The inclination angle.
     */
    public void setConnectAngles(int[] connectAngles) {
    	setObjectProperty(CONNECT_ANGLES, connectAngles);
    }

	/**
	 * Returns the rectangles in which the texts flow.
	 * @return
	 */
    @Override
    public TextBoxRect getTextboxRect() {
    	return (TextBoxRect)getObjectProperty(TEXTBOX_RECT);
    }

	public void setTextBoxRect(TextBoxRect textboxRect) {
		setObjectProperty(TEXTBOX_RECT, textboxRect);
	}

    /**
     * Returns the coordinates of a wrap polygon.
     * @return
     */
    public Point[] getWrapPolygonVertices() {
    	return (Point[])getObjectProperty(WRAP_POLYGON_VERTICES);
    }
    
    /**
     * Sets the coordinates of a wrap polygon.
     * @param wrapPolygonVertices  The coordinates of a wrap polygon.
     */
    @Override
    public void setWrapPolygonVertices(Point[] wrapPolygonVertices) {
    	setObjectProperty(WRAP_POLYGON_VERTICES, wrapPolygonVertices);
    }

    /**
     * Returns marginal left, right, top, and bottom values of wrapped
     * text in this shape.
     */
    @Override
    public Insets getWrapDistance() {
	    return (Insets) getObjectProperty(WRAP_DISTANCE);
	}
    
    /**
     * Sets marginal left, right, top, and bottom values of wrapped
     * text in this shape.
     * @param wrapDistance the marginal values.
     */
    public void setWrapDistance(Insets wrapDistance) {
	    setObjectProperty(WRAP_DISTANCE, wrapDistance);
    }
    
    public DrawingMLCTScene3D getScene3d() {
		return (DrawingMLCTScene3D) getObjectProperty(SCENE3D);
	}

	public void setScene3d(DrawingMLCTScene3D scene3d) {
		setObjectProperty(SCENE3D, scene3d);
	}

    public DrawingMLCTShape3D getSp3d() {
		return (DrawingMLCTShape3D) getObjectProperty(SP3D);
	}

	public void setSp3d(DrawingMLCTShape3D sp3d) {
		setObjectProperty(SP3D, sp3d);
	}
	
	/**
	 * Gets {@link FillFormat} that represent the filling format of the shape.
	 * @return FillFormat
	 */
	@Override
	public FillFormat getFillFormat() {
		return (FillFormat)getObjectProperty(FILL_FORMAT);
	}
	
	/**
	 * Sets {@link FillFormat} that represent the filling format of the shape.
	 * @param fillFormat
	 */
	@Override
	public void setFillFormat(FillFormat fillFormat) {
        setObjectProperty(FILL_FORMAT, fillFormat);
	}	
	
	/**
	 * Gets {@link LineFormat} that represent the line format of the shape.
	 * @return LineFormat
	 */
	@Override
	public LineFormat getLineFormat() {
		return (LineFormat)getObjectProperty(LINE_FORMAT);
	}
	
	/**
	 * Sets {@link LineFormat} that represent the line format of the shape.
	 * @param lineFormat
	 */
	@Override
	public void setLineFormat(LineFormat lineFormat) {
	    setObjectProperty(LINE_FORMAT, lineFormat);
	}	
	
	/**
	 * Gets {@link BlipFormat} that represent the blip format of the shape.
	 * @return BlipFormat
	 */
	@Override
	public BlipFormat getBlipFormat() {
		return (BlipFormat)getObjectProperty(BLIP_FORMAT);
	}
	
	/**
	 * Sets {@link BlipFormat} that represent the blip format of the shape.
	 * @param blipFormat
	 */
	@Override
	public void setBlipFormat(BlipFormat blipFormat) {
	    setObjectProperty(BLIP_FORMAT, blipFormat);
	}	
	
	/**
	 * Gets {@link TextFormat} that represent the text format of the shape.
	 * @return TextFormat
	 */
	@Override
	public TextFormat getTextFormat() {
	    return (TextFormat)getObjectProperty(TEXT_FORMAT);
	}
    
	/**
	 * Sets {@link TextFormat} that represent the text format of the shape.
	 * @param textFormat
	 */
	@Override
	public void setTextFormat(TextFormat textFormat) {
	    setObjectProperty(TEXT_FORMAT, textFormat);
	}	
	
	/**
	 * Gets {@link GeoTextFormat} that represent the geotext format of the shape.
	 * @return GeoTextFormat
	 */
	@Override
	public GeoTextFormat getGeoTextFormat() {
	    return (GeoTextFormat)getObjectProperty(GEO_TEXT_FORMAT);
	}
    
	/**
	 * Sets {@link GeoTextFormat} that represent the geotext format of the shape.
	 * @param geoTextFormat
	 */
	@Override
	public void setGeoTextFormat(GeoTextFormat geoTextFormat) {
	    setObjectProperty(GEO_TEXT_FORMAT, geoTextFormat);
	}
	
	/**
	 * Return true if this shape is ink
	 */
	@Override
	public boolean isInkType() {
		return getBooleanProperty(INK_TYPE);
	}

	/**
	 * If set to true, the shape is ink. otherwise it is not ink.
	 */
	@Override
	public void setInkType(boolean isInk) {
		setBooleanProperty(INK_TYPE, isInk);
	}

    /**
     * Sets {@link OuterShadowFormat} for the shape.
     * 
     * @param outerShadowFormat  The {@link OuterShadowFormat} to set
     */
    @Override
    public void setOuterShadowFormat(OuterShadowFormat outerShadowFormat) {
        setObjectProperty(OUTER_SHADOW_FORMAT, outerShadowFormat);
    }
    
    /**
     * Returns {@link OuterShadowFormat} for the shape.
     * 
     * @return {@link OuterShadowFormat} applied to the shape.
     */
    @Override
    public OuterShadowFormat getOuterShadowFormat() {
        return (OuterShadowFormat)getObjectProperty(OUTER_SHADOW_FORMAT);
    }
    
    /**
     * Sets {@link InnerShadowFormat} for the shape.
     * 
     * @param innerShadowFormat  The {@link InnerShadowFormat} to set
     */
    @Override
    public void setInnerShadowFormat(InnerShadowFormat innerShadowFormat) {
        setObjectProperty(INNER_SHADOW_FORMAT, innerShadowFormat);
    }
    
    /**
     * Returns {@link InnerShadowFormat} for the shape.
     * 
     * @return {@link InnerShadowFormat} applied to the shape.
     */
	@Override
	public InnerShadowFormat getInnerShadowFormat() {
        return (InnerShadowFormat)getObjectProperty(INNER_SHADOW_FORMAT);
	}    
    
    /**
     * Sets {@link GlowFormat} for the shape.
     * 
     * @param glowFormat  The {@link GlowFormat} to set
     */
	@Override
	public void setGlowFormat(GlowFormat glowFormat) {
        setObjectProperty(GLOW_FORMAT, glowFormat);		
	}
	
    /**
     * Returns {@link GlowFormat} for the shape.
     * 
     * @return {@link GlowFormat} applied to the shape.
     */	
	@Override
	public GlowFormat getGlowFormat() {
        return (GlowFormat)getObjectProperty(GLOW_FORMAT);
	}

    /**
     * Sets {@link SoftEdgesFormat} for the shape.
     * 
     * @param softEdgesFormat  The {@link SoftEdgesFormat} to set
     */
	@Override
	public void setSoftEdgesFormat(SoftEdgesFormat softEdgesFormat) {
        setObjectProperty(SOFT_EDGES_FORMAT, softEdgesFormat);
	}
	
    /**
     * Returns {@link SoftEdgesFormat} for the shape.
     * 
     * @return {@link SoftEdgesFormat} applied to the shape.
     */
	@Override
	public SoftEdgesFormat getSoftEdgesFormat() {
        return (SoftEdgesFormat)getObjectProperty(SOFT_EDGES_FORMAT);
	}

    /**
     * Sets {@link ReflectionFormat} for the shape.
     * 
     * @param reflectionFormat  The {@link ReflectionFormat} to set
     */
	@Override
	public void setReflectionFormat(ReflectionFormat reflectionFormat) {
        setObjectProperty(REFLECTION_FORMAT, reflectionFormat);
	}

    /**
     * Returns {@link ReflectionFormat} for the shape.
     * 
     * @return {@link ReflectionFormat} applied to the shape.
     */
	@Override
	public ReflectionFormat getReflectionFormat() {
        return (ReflectionFormat)getObjectProperty(REFLECTION_FORMAT);
	}
	
    /**
     * Returns {@link ExtraFormat} for the shape.
     * 
     * @return {@link ExtraFormat} applied to the shape.
     */
	public ExtraFormat getExtraFormat() {
        return (ExtraFormat)getObjectProperty(EXTRA_FORMAT);
	}
	
    /**
     * Sets {@link ExtraFormat} for the shape.
     * 
     * @param extraFormat  The {@link ExtraFormat} to set
     */
	public void setExtraFormat(ExtraFormat extraFormat){
		setObjectProperty(EXTRA_FORMAT, extraFormat);
	}
	
	/**
     * Returns {@link PositionFormat} for the shape.
     * 
     * @return {@link PositionFormat} applied to the Shape.
     */
	public PositionFormat getPositionFormat() {
        return (PositionFormat)getObjectProperty(POSITION_FORMAT);
	}
	
    /**
     * Sets {@link PositionFormat} for the shape.
     * 
     * @param extraShapeInfo  The {@link PositionFormat} to set
     */
	public void setPositionFormat(PositionFormat extraShapeInfo){
		setObjectProperty(POSITION_FORMAT, extraShapeInfo);
	}

	public void setFHdr(boolean isFHdr) {
		setBooleanProperty(F_HDR, isFHdr);
	}

	public boolean getFHdr() {
		return getBooleanProperty(F_HDR);
	}

	public void setZKey(int zKey) {
		setIntProperty(Z_KEY, zKey);
	}

	public int getZKey() {
		return getIntProperty(Z_KEY);
	}
	
	public long getIdKey() {
		return getLongProperty(ID_KEY);
	}

	@Override
	public void setIdKey(long idKey) {
		setLongProperty(ID_KEY, idKey);
	}

	public long getSpIdKey() {
		return getLongProperty(SP_ID_KEY);
	}

	@Override
	public void setSpIdKey(long spIdKey) {
		setLongProperty(SP_ID_KEY, spIdKey);
	}

	public Rule.ConnectorRule getAttachedRule() {
		return (Rule.ConnectorRule)getObjectProperty(ATTACHED_RULE);
	}
	
	public void setAttachedRule(Rule.ConnectorRule rule) {
		setObjectProperty(ATTACHED_RULE, rule);
	}
	/**
     * Puts a shape property to this format without dispatching an event.
     * 
     * @param key
     * @param value
     * @return the change event, or null if nothing changed
     */
    protected DrawingModelEvent putProperty(IShape.Key key, Object value) {

    	// For effect keys a non-empty format merges into the existing one; null or an empty format
    	// falls through to plain replacement or removal.
    	if(ShapeTypeUtil.isEffectKey(key)){
    		Format format = (Format)value;
    		if(format != null && !format.isEmpty()){
    			return updateFormatProperty(key, format);
    		}
    	}
    	
    	// Property changing check.
    	Object oldProperty = getOwnValue(key);

	    // A null value removes the key and always yields an event, even if the key was not defined
	    // before.
	    if (value == null) {
	        // If there is something to remove
	    	remove(key);
	    } else {	    
	    	// If the value is actually changed.
	    	if(value.equals(oldProperty)) {
	    		return null;
	    	}	        
	    	put(key, value);
	    }

	    return new DrawingModelEvent(this, key, oldProperty);
    }
    
    /** {@inheritDoc} */
    public void putAll(Map<Key, Object> formatMap) {
    	// Collects key to old value for every changed key so a single combined event is fired
    	// instead of one per key.
    	Map<Object, Object> hints = new HashMap<Object, Object>();
    	
    	// Put all values.
    	for (Key key : formatMap.keySet()) {
    		DrawingModelEvent event = putProperty(key, formatMap.get(key));
    		if (event != null) {
    			hints.put(key, event.oldValue);
    		}
    	}
    	
    	// Check if there is no change.
    	if (hints.isEmpty()) {
    		return;
    	}
    	
    	// Event firing here.
    	DrawingModelEvent event = new DrawingModelEvent(this, hints);
    	changeSupport.dispatchEvent(event);
    }
    
    /**
     * Merges the given format into the format defined for the key.
     * 
     * @return the change event, or null if the format doesn't apply to this shape
     */
    protected DrawingModelEvent updateFormatProperty(IShape.Key key, Format ownerFormat) {
    	
    	// A fill format is ignored entirely when the shape cannot be filled; null tells callers no
    	// event should be fired.
    	if(key.flag == FILL_FORMAT.flag && !isFillOK()){
    		return null;
    	}
    	// The text format is rejected only when a shape type is explicitly defined and that type
    	// is not fillable; an undefined type lets it through.
    	if(key.flag == TEXT_FORMAT.flag && isDefined_IntProperty(SHAPE_TYPE) && !ShapeTypeUtil.isFillableType(getShapeType())){
    		return null;
    	}

		// Work on a copy so the argument passed by the caller is never altered by the arrow and
		// compound filtering below.
		Format filteredOwnerFormat = ownerFormat.copyFormat();
		if(key.equals(LINE_FORMAT)){
			if(!isStrokeOK()){
				return null;
			}
        	// Arrow, cap and segment settings are stripped for shapes that cannot carry arrows, so
        	// they are never stored on such shapes.
        	if(!ShapeTypeUtil.isArrowCapable(this)){
        		((LineFormat)filteredOwnerFormat).removeIntProperty(LineFormat.startArrowType);
        		((LineFormat)filteredOwnerFormat).removeIntProperty(LineFormat.endArrowWidth);
        		((LineFormat)filteredOwnerFormat).removeIntProperty(LineFormat.endArrowLength);
        		((LineFormat)filteredOwnerFormat).removeIntProperty(LineFormat.endArrowType);
        		((LineFormat)filteredOwnerFormat).removeIntProperty(LineFormat.capType);
            	((LineFormat)filteredOwnerFormat).removeIntProperty(LineFormat.maxSegments);
        	}
        	if(!ShapeTypeUtil.isSupportedGeometry(getShapeType())){
            	((LineFormat)filteredOwnerFormat).removeIntProperty(LineFormat.compoundType);    		
        	}   		
    	}
    	
    	// Reads only this shape's own value, not the default, so merging never writes into a value
    	// obtained from getObjectDefaultValue.
    	Format originFormat = (Format) getOwnObjectProperty(key);
    	Format oldProperty = null;
    	
    	// A missing format or one of the shared constant defaults is replaced by the filtered copy
    	// rather than merged into, so the static DEFAULT_* formats are never mutated; oldProperty
    	// stays null in that case.
    	if(originFormat == null  || originFormat.isConstant) {
    		setOwnObjectProperty(key, filteredOwnerFormat);
    	}else {
    		// Snapshot the existing format before merging so the event carries the pre-merge
    		// state; the merge below mutates originFormat in place.
    		oldProperty = originFormat.copyFormat();
	    	Set<Key> formatKeySet = filteredOwnerFormat.getKeySet();
	    	// Merge is key-by-key: keys defined in the incoming format overwrite, keys it leaves
	    	// undefined keep their current values in the existing format.
	    	for(Key formatKey : formatKeySet){
	    		originFormat.put(formatKey, filteredOwnerFormat.get(formatKey));
	    		if(filteredOwnerFormat.isAdditionalPropertyDefined(formatKey)){
		    		originFormat.putAdditionalProperty(formatKey, filteredOwnerFormat.getAdditionalProperty(formatKey));
	    		}
	    	}		    	
    	}
    	// The event is returned, not dispatched; callers decide whether to fire it.
    	return new DrawingModelEvent(this, key, oldProperty);
    }
    
    
	@Override
	public void putAllFrom(Format source) {
    	Format format;
		try {
			// A fresh instance of the runtime class collects the old values of the properties that
			// change; it needs a no-argument constructor, and on failure the copy is abandoned
			// with only a warning.
			format = (Format)this.getClass().newInstance();
		} catch (Exception e) {
			TFLog.warnWithThrowable(Category.DRAWING, e.getMessage(), e);
			return;
		}
    	
		Format changedHints = putAllProperty(format, source);
    	// check if there is no change.
    	if (changedHints.isEmpty()) {
    		return; 
    	}
    	DrawingModelEvent modelEvent = new DrawingModelEvent(this, changedHints);
    	changeSupport.dispatchEvent(modelEvent);
	}

	/**
     * Puts all shape properties to this shape from other shape.
     * 
     * @param format a shape that receives the previous values of the changed properties
     * @param source a shape to take the properties from
     * @return the given format holding the previous values of the changed properties.
     */
    protected Format putAllProperty(Format format, Format source) {
    	
    	// Both arguments must be DefaultShape instances, otherwise the casts throw
    	// ClassCastException.
    	DefaultShape newShape = (DefaultShape) format;
    	DefaultShape linkedShape = (DefaultShape) source;
    	
    	// Property changing check.
    	
    	// Boolean properties. 
    	for(int i = 0;i< BOOLEAN_KEYS.length;i++){
    		// Only keys defined on the source are copied; keys the source leaves undefined keep
    		// this shape's current values.
    		if(!linkedShape.isDefined_BooleanProperty(BOOLEAN_KEYS[i])){
    			continue;
    		}
    		if(isDefined_BooleanProperty(BOOLEAN_KEYS[i])){
	    		if(getOwnBooleanProperty(BOOLEAN_KEYS[i]) != linkedShape.getOwnBooleanProperty(BOOLEAN_KEYS[i])){
	    			// The previous value goes into the collector before overwrite, so the
	    			// collector ends up holding the prior state of every changed key.
	    			newShape.setOwnBooleanProperty(BOOLEAN_KEYS[i], getOwnBooleanProperty(BOOLEAN_KEYS[i]));
	    			setOwnBooleanProperty(BOOLEAN_KEYS[i], linkedShape.getOwnBooleanProperty(BOOLEAN_KEYS[i]));
	    		}    			
    		}else{
    			// A key newly defined by the copy is recorded in the collector as undefined,
    			// marking that it had no prior value.
    			newShape.removeOwnBooleanProperty(BOOLEAN_KEYS[i]);
    			setOwnBooleanProperty(BOOLEAN_KEYS[i], linkedShape.getOwnBooleanProperty(BOOLEAN_KEYS[i]));
    		}
    	}
    	
    	// Int properties.
    	for(int i = 0;i< INT_KEYS.length;i++){
    		if(!linkedShape.isDefined_IntProperty(INT_KEYS[i])){
    			continue;
    		}
    		if(isDefined_IntProperty(INT_KEYS[i])){
	    		if(getOwnIntProperty(INT_KEYS[i]) != linkedShape.getOwnIntProperty(INT_KEYS[i])){
	    			newShape.setOwnIntProperty(INT_KEYS[i], getOwnIntProperty(INT_KEYS[i]));
	    			setOwnIntProperty(INT_KEYS[i], linkedShape.getOwnIntProperty(INT_KEYS[i]));
	    		}    			
    		}else{
    			newShape.removeOwnIntProperty(INT_KEYS[i]);
    			setOwnIntProperty(INT_KEYS[i], linkedShape.getOwnIntProperty(INT_KEYS[i]));
    		}
    	}
    	
    	// Long properties
    	for(int i = 0;i< LONG_KEYS.length;i++){
    		if(!linkedShape.isDefined_LongProperty(LONG_KEYS[i])){
    			continue;
    		}
    		if(isDefined_LongProperty(LONG_KEYS[i])){
	    		if(getOwnLongProperty(LONG_KEYS[i]) != linkedShape.getOwnLongProperty(LONG_KEYS[i])){
	    			newShape.setOwnLongProperty(LONG_KEYS[i], getOwnLongProperty(LONG_KEYS[i]));
	    			setOwnLongProperty(LONG_KEYS[i], linkedShape.getOwnLongProperty(LONG_KEYS[i]));
	    		}    			
    		}else{
    			newShape.removeOwnLongProperty(LONG_KEYS[i]);
    			setOwnLongProperty(LONG_KEYS[i], linkedShape.getOwnLongProperty(LONG_KEYS[i]));
    		}
    	}
    	
    	// double properties
    	for(int i = 0;i< DOUBLE_KEYS.length;i++){
    		if(!linkedShape.isDefined_DoubleProperty(DOUBLE_KEYS[i])){
    			continue;
    		}
    		if(isDefined_DoubleProperty(DOUBLE_KEYS[i])){
	    		if(getOwnDoubleProperty(DOUBLE_KEYS[i]) != linkedShape.getOwnDoubleProperty(DOUBLE_KEYS[i])){
	    			newShape.setOwnDoubleProperty(DOUBLE_KEYS[i], getOwnDoubleProperty(DOUBLE_KEYS[i]));
	    			setOwnDoubleProperty(DOUBLE_KEYS[i], linkedShape.getOwnDoubleProperty(DOUBLE_KEYS[i]));
	    		}    			
    		}else{
    			newShape.removeOwnDoubleProperty(DOUBLE_KEYS[i]);
    			setOwnDoubleProperty(DOUBLE_KEYS[i], linkedShape.getOwnDoubleProperty(DOUBLE_KEYS[i]));
    		}
    	}
    	
    	// Object properties
    	for(int i = 0;i< OBJECT_KEYS.length;i++){
    		if(!linkedShape.isDefined_ObjectProperty(OBJECT_KEYS[i])){
    			continue;
    		}

			if(isDefined_ObjectProperty(OBJECT_KEYS[i])) {
				// Only replaced when the values differ.
				if(!getOwnObjectProperty(OBJECT_KEYS[i]).equals(linkedShape.getOwnObjectProperty(OBJECT_KEYS[i]))) {
					newShape.setOwnObjectProperty(OBJECT_KEYS[i], getOwnObjectProperty(OBJECT_KEYS[i]));
					Object theClone = linkedShape.getOwnObjectProperty(OBJECT_KEYS[i]);
					// Formats and copyable values are duplicated so the two shapes never share
					// mutable state; other objects are shared by reference.
					if (theClone instanceof Format) {
						// Unlike the primitive loops this goes through setObjectProperty, so
						// effect-key formats are merged and per-key events are also dispatched.
						this.setObjectProperty(OBJECT_KEYS[i], ((Format)theClone).copyFormat());
					} else if (theClone instanceof CopyableValue) {
						this.setObjectProperty(OBJECT_KEYS[i], ((CopyableValue)theClone).clone());
					} else {
						this.setObjectProperty(OBJECT_KEYS[i], theClone);
					}
				}	
			} else {
				newShape.removeOwnObjectProperty(OBJECT_KEYS[i]);
    			Object ownObject = linkedShape.getOwnObjectProperty(OBJECT_KEYS[i]);
    			if (ownObject instanceof Format) {
    				this.setObjectProperty(OBJECT_KEYS[i], ((Format)ownObject).copyFormat());
    			} else if (ownObject instanceof CopyableValue) {
    				this.setObjectProperty(OBJECT_KEYS[i], ((CopyableValue)ownObject).clone());
    			} else {
    				this.setObjectProperty(OBJECT_KEYS[i], ownObject);
    			}
			}
    	}
    	return newShape;
    }
    
    /**
     * Copies the defined properties of this shape into a copy of the format.
     * Formats and copyable values are copied, other objects are shared.
     *
     * @return    a copy of this object.
     */    
    @Override
    protected Format copyFormat(Format format) {

    	// The superclass creates the target instance; only keys defined here are copied, so
    	// defaults are not materialized in the copy.
    	DefaultShape shape = (DefaultShape) super.copyFormat(format);
    	
    	// Boolean properties. 
    	for(int i = 0;i< BOOLEAN_KEYS.length;i++){
    		if(!isDefined_BooleanProperty(BOOLEAN_KEYS[i])){
    			continue;
    		}
    		shape.setOwnBooleanProperty(BOOLEAN_KEYS[i], getOwnBooleanProperty(BOOLEAN_KEYS[i]));
    	}
    	
    	// Int properties.
    	for(int i = 0;i< INT_KEYS.length;i++){
    		if(!isDefined_IntProperty(INT_KEYS[i])){
    			continue;
    		}
    		shape.setOwnIntProperty(INT_KEYS[i], getOwnIntProperty(INT_KEYS[i]));
    	}
    	
    	// double properties
    	for(int i = 0;i< DOUBLE_KEYS.length;i++){
    		if(!isDefined_DoubleProperty(DOUBLE_KEYS[i])){
    			continue;
    		}
    		shape.setOwnDoubleProperty(DOUBLE_KEYS[i], getOwnDoubleProperty(DOUBLE_KEYS[i]));
    	}

    	// Long properties
    	for(int i = 0;i< LONG_KEYS.length;i++){
    		if(!isDefined_LongProperty(LONG_KEYS[i])){
    			continue;
    		}
    		shape.setOwnLongProperty(LONG_KEYS[i], getOwnLongProperty(LONG_KEYS[i]));
    	}
    	
    	// Object properties
    	for(int i = 0;i< OBJECT_KEYS.length;i++){
    		if(!isDefined_ObjectProperty(OBJECT_KEYS[i])){
    			continue;
    		}
    		Object clonedObject = getOwnObjectProperty(OBJECT_KEYS[i]);
    		// Effect-key values are assumed to be Formats; a non-Format value stored under such a
    		// key would throw ClassCastException here.
    		if(ShapeTypeUtil.isEffectKey(OBJECT_KEYS[i])){
    			shape.setOwnObjectProperty(OBJECT_KEYS[i], ((Format)clonedObject).copyFormat());
    		}else if (clonedObject instanceof CopyableValue) {
				shape.setOwnObjectProperty(OBJECT_KEYS[i], ((CopyableValue)clonedObject).clone());
			} else {
				shape.setOwnObjectProperty(OBJECT_KEYS[i], clonedObject);
			}
    	}
    	// The sheet keys lie beyond OBJECT_KEYS; their values are shared (records, ids).
    	for (int i = 0; i < SHEET_KEYS.length; i++) {
    		if (isDefined_ObjectProperty(SHEET_KEYS[i])) {
    			shape.setOwnObjectProperty(SHEET_KEYS[i], getOwnObjectProperty(SHEET_KEYS[i]));
    		}
    	}
    	
    	return shape;
    }
    
    /**
     * Gets a set of {@link IShape.Key}s.
     * @return Returns a set of {@link IShape.Key}s.
     */
    @Override
    public Set<IShape.Key> getKeySet(){
    	Set<IShape.Key> keySet = new HashSet<IShape.Key>();
    	
    	// Boolean properties. 
    	for(int i = 0;i< BOOLEAN_KEYS.length;i++){
    		if(!isDefined_BooleanProperty(BOOLEAN_KEYS[i])){
    			continue;
    		}
    		keySet.add(BOOLEAN_KEYS[i]);
    	}
    	
    	// Int properties.
    	for(int i = 0;i< INT_KEYS.length;i++){
    		if(!isDefined_IntProperty(INT_KEYS[i])){
    			continue;
    		}
    		keySet.add(INT_KEYS[i]);
    	}
    	
    	// double properties
    	for(int i = 0;i< DOUBLE_KEYS.length;i++){
    		if(!isDefined_DoubleProperty(DOUBLE_KEYS[i])){
    			continue;
    		}
    		keySet.add(DOUBLE_KEYS[i]);
    	}
    	
    	// Long properties
    	for(int i = 0;i< LONG_KEYS.length;i++){
    		if(!isDefined_LongProperty(LONG_KEYS[i])){
    			continue;
    		}
    		keySet.add(LONG_KEYS[i]);
    	}
    	
    	// Object properties
    	for(int i = 0;i< OBJECT_KEYS.length;i++){
    		if(!isDefined_ObjectProperty(OBJECT_KEYS[i])){
    			continue;
    		}
    		keySet.add(OBJECT_KEYS[i]);
    	}
    	
    	return keySet;
    }
    
    public void putOwnValue(Key key, Object value) {
    	// Key types: 0 object, 1 boolean, 2 int, 3 long, 4 double.
    	switch (key.type) {
			case 0:
				setOwnObjectProperty(key, value);
				return;
			case 1:
				setOwnBooleanProperty(key, ((Boolean) value).booleanValue());
				return;
			case 2:
				setOwnIntProperty(key, ((Integer) value).intValue());
				return;
			case 3:
				setOwnLongProperty(key, ((Long) value).longValue());
				return;
			case 4:
				setOwnDoubleProperty(key, ((Double) value).doubleValue());
				return;
    	}
		// Any other key type is a programming error and throws.
		throw new IllegalStateException("Wrong Key. Please check again.");
    }
	

    public void removeOwnValue(Key key) {
    	// Removal clears the flag without firing an event; the value slot is only cleared for
    	// object keys.
    	switch (key.type) {
			case 0:
				removeOwnObjectProperty(key);
				return;
			case 1:
				removeOwnBooleanProperty(key);
				return;
			case 2:
				removeOwnIntProperty(key);
				return;
			case 3:
				removeOwnLongProperty(key);
				return;
			case 4:
				removeOwnDoubleProperty(key);
				return;
    	}
		throw new IllegalStateException("Wrong Key. Please check again.");
    }
    
    @Override
    public Scene3DFormat getScene3DFormat(){
    	return (Scene3DFormat) this.getObjectProperty(SCENE_3D_FORMAT);
    }
    
    @Override
    public void setScene3DFormat(Scene3DFormat scene3dFormat){
		this.setObjectProperty(SCENE_3D_FORMAT, scene3dFormat);
    }
    
    @Override
    public Shape3DFormat getShape3DFormat(){
    	return (Shape3DFormat) this.getObjectProperty(SHAPE_3D_FORMAT);
    }
    
    @Override
    public void setShape3DFormat(Shape3DFormat shape3dFormat){
		this.setObjectProperty(SHAPE_3D_FORMAT, shape3dFormat);
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		// Compares the same instance.
		return this == obj;
	}
	
	/** {@inheritDoc} */
	public String getName() {
		return SHAPE_PROPERTY;
	}
	
	/**
	 * Tells the shape to be adjustable.
	 * 
	 * @return true if this shape can adjust.
	 */
	public boolean isAdjustable() {
	    // Every DefaultShape reports itself adjustable regardless of its shape type.
	    return true;
	}
}
