/*
 * Callback that receives a recognized shape's type, its region as a RectF, an angle, a Path and
 * the list of input points.
 */
package com.tf.thinkdroid.recognize;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public abstract interface ShapeListener {
	   public abstract void onShapeRecognized(Constants._ShapeType shapeType, RectF shapeRegion, float angle, Path insertedShape, ArrayList<PointF> points);
	}
