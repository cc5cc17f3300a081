/*
 * Stores an integer x and y position together with the ShowActivity it belongs to.
 */
package com.tf.thinkdroid.show;

public final class ShowPosition {

  final ShowActivity activity;

  int positionX;
  int positionY;

  public ShowPosition(ShowActivity activity, int x, int y) {
    this.activity = activity;
    this.positionX = x;
    this.positionY = y;
  }
}
