/*
 * Holds a rectangle built from integer x, y, width and height together with the character spacing,
 * word spacing and mode given to its constructor.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * Bounds of a piece of text together with its spacing and mode.
 */
final class RectInfo {

  public com.tf.thinkdroid.pdf.render.XYRect bounds;
  public int mode;
  public float charSpacing;
  public float wordSpacing;
  
  RectInfo(int x, int y, int w, int h, float charSpacing, float wordSpacing, int mode) {
    this.bounds = new com.tf.thinkdroid.pdf.render.XYRect(x,y,w,h);
    this.charSpacing = charSpacing;
    this.wordSpacing = wordSpacing;
    this.mode = mode;
  }
}
