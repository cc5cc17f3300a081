package com.tf.drawing;

/**
 * <p> A preset auto shape. Its adjust handles, if any, change the shape's geometry.</p>
 */
public class AutoShape extends DefaultShape {
	
	public AutoShape() {
	    super();
	}

	public AutoShape(int shapeType) {
		super();
		setShapeType(shapeType);
	}
	
	@Override
	public void setShapeType(int shapeType) {
		
		// Setting the same defined type again does nothing and fires no event.
		if (isDefined_IntProperty(SHAPE_TYPE) && getShapeType() == shapeType) {
			return;
		}
		int oldType = getShapeType();
		// Old preset values are removed before the new type's are copied, so no path, formulas or
		// handles of the old type survive.
		removeAutoValues();
		setOwnIntProperty(SHAPE_TYPE, shapeType);
		initAutoValues(shapeType);
	
		// The event carries the previous type so listeners can compare.
		fireModelChange(new DrawingModelEvent(this, 
				IShape.SHAPE_TYPE, oldType));
	}

	/**
	 * Removes the auto values
	 */
	protected void removeAutoValues() {
		
		this.remove(TEXTBOX_RECT);
		this.remove(PATH);
		this.remove(FORMULAS);
		this.remove(ADJUST_HANDLES);
	}
	
	/**
	 * Copies the preset properties of the given shape type into this shape,
	 * adjusts a few shape types and applies the default properties.
	 * @param shapeType
	 */
	protected void initAutoValues(int shapeType) {
		
		AutoShape defaultShape = PresetShapeGeometry.getShape(shapeType);
		if (defaultShape != null) {
			// An unknown type leaves the geometry empty but still gets the defaults below.
			putAllFrom(defaultShape);
		}
	    // Type 3 takes its connection points and text box from preset type 96.
	    if (shapeType == 3) {
			AutoShape textShape = PresetShapeGeometry.getShape(96);
			this.setConnectLocation(textShape.getConnectLocation());
			this.put(TEXTBOX_RECT, textShape.getTextboxRect());
	    }
	    if (shapeType == 19)	{
	    	// Type 19 keeps its preset geometry but drops its adjust handles, so it is not
	    	// adjustable.
	    	this.remove(ADJUST_HANDLES);
	    }
	    // Defaults are applied last, after the preset values are copied.
	    ShapeTypeDefaults.applyDefaults(this);
	}
	
	
	@Override
	public String toString() {
		return "<AutoShape id=" + getShapeID() + " type=" + getShapeType() + " container: " + getContainer() + ">";
	}

	/**
	 * Returns whether this shape has adjust handles.
	 */
	@Override
	public boolean isAdjustable() {
		
		return getAdjustHandles() != null;
	}

	/** 
	 * Returns ShapePath of this shape.
	 */
	public ShapePath getPath() {
		return (ShapePath) getObjectProperty(PATH);
	}
	
	public void setPath(ShapePath path) {
		setObjectProperty(PATH, path);
	}
	
	/**
	 * Returns the formulas of this shape.
	 */ 
	public Formula[] getFormulas() {
		
		return (Formula[]) getObjectProperty(FORMULAS);
	}
	
	public void setFormulas(Formula[] value) {
		
		setObjectProperty(FORMULAS, value);
	}
	
	/**
	 * Returns an array of adjust handles of this shape. 
	 */
	public AdjustHandle[] getAdjustHandles() {
		return (AdjustHandle[]) getObjectProperty(ADJUST_HANDLES);
	}

	public void setAdjustHandles(AdjustHandle[] handles) {
		setObjectProperty(ADJUST_HANDLES, handles);
	}
	
}
