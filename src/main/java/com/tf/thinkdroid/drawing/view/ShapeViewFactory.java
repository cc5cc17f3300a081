package com.tf.thinkdroid.drawing.view;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;

/**
 * The static factory class for creating ShapeView
 * 
 */
public class ShapeViewFactory {
	/**
	 * The lazy singleton is not synchronized, so concurrent first calls may each build an
	 * instance. This is harmless because the factory has no state.
	 */
	private static ShapeViewFactory instance = null;
	
	/**
	 * Create ShapeView with the specified base shape.
	 * 
	 * @param shape the base shape for the ShapeView
	 * @return a ShapeView with the shape
	 */
	public ShapeRenderer2<?> createView(IShape shape) {
		
		ShapeRenderer2<?> shapeView = null;
		
		// A null shape gives a null view. Group shapes get a renderer that receives this factory
		// so it can create views for its children.
		if (shape != null) {
			if (shape instanceof GroupShape) {
				GroupShape groupshape = (GroupShape)shape;
				shapeView = new GroupShapeRenderer<GroupShape>(groupshape, this);
			} else {
				shapeView = new ShapeRenderer(shape);
			}
		}
		
		return shapeView;
	}
	
	/**
	 * Create ShapeView with the specified base shape.
	 * 
	 * @param shape the base shape for the ShapeView
	 * @return a ShapeView with the shape
	 */
	public static ShapeRenderer2<?> create(IShape shape) {
		if (instance == null) {
			instance = new ShapeViewFactory();
		}
		
		return instance.createView(shape);
	}
}
