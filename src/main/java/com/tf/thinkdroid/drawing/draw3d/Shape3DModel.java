/*
 * Immutable holder: the field is final, so every reader sees the shape that was given to the
 * constructor.
 */
package com.tf.thinkdroid.drawing.draw3d;

import com.tf.drawing.IShape;

/**
 * The shape a 3D rendering is made of: the extrusion geometry and the GL renderer both read it
 * from here.
 */
public final class Shape3DModel
{
	public final IShape shape;

	public Shape3DModel(IShape shape)
	{
		this.shape = shape;
	}
}
