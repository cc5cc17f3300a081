/*
 * Wraps an ArrayList of GesturePoint, filled element by element from the list given to the
 * constructor, and returns points by index.
 */
package com.tf.thinkdroid.recognize.gesture;

import android.gesture.GesturePoint;

import java.util.ArrayList;

public final class GesturePointList {
   ArrayList<GesturePoint> points = new ArrayList<GesturePoint>();

   public GesturePointList() {
   }

   public GesturePointList(ArrayList<GesturePoint> list) {
      addPoints(list);
   }

   private void addPoints(ArrayList<GesturePoint> list) {
      for(int i = 0; i < list.size(); ++i) {
         this.points.add(list.get(i));
      }

   }

   /**
    * Yields null for an index at or past the end, such as 3 in a three-point list; a negative
    * index still reaches ArrayList.get, which throws.
    */
   public final GesturePoint getPoint(int index) {
      GesturePoint point;
      if(index < this.points.size()) {
         point = this.points.get(index);
      } else {
         point = null;
      }

      return point;
   }
}
