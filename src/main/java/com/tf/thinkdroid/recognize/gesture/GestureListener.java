/*
 * Callback that receives a recognized gesture: the chosen text with its candidate list, the
 * gesture type, start and end points, an integer code and the input points.
 */
package com.tf.thinkdroid.recognize.gesture;

import android.graphics.PointF;

import com.tf.thinkdroid.recognize.Constants.GestureType;

import java.util.ArrayList;
import java.util.List;

public abstract interface GestureListener
{
    public abstract void onGestureRecognized(String recognizedText, List<String> candidates, GestureType gestureType, PointF startPoint, PointF endPoint, int code, ArrayList<PointF> points);
}
