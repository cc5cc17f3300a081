package com.tf.thinkdroid.common.widget.track;

import android.graphics.RectF;

public interface TrackModel<T> {
    /**
     * Find the shape which exists on location(x, y).
     */
    public T findAt(float x, float y);

    /**
     * Get bound rectangular of the shape.
     *
     * @param t object
     */
    public RectF getBounds(T t);

    /**
     * Returns whether object is rotatable.
     */
    public boolean isRotatable(T t);

    /**
     * Returns angle of the object.
     */
    public float getAngle(T t);

    /**
     * Apply transform of the object.
     *
     * @param t object
     */
    public void applyTransform(T t, float prevAngle, float newAngle);
}
