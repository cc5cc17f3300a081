package com.tf.cvchart.view.abs;

public abstract class PatternBuffer<G, I> {

  /**
   * Package-private so that StrokeRenderer can hand the buffer to setPattern. The column and row
   * counts are read from this buffer, not from the sizes passed to createBuffer.
   */
  I buffer;
  protected G nativeBuffer;

  protected PatternBuffer() {
    buffer = createBuffer(8, 8);
    nativeBuffer = wrapBuffer(buffer);
  }

  protected abstract I createBuffer(int width, int height);
  protected abstract G wrapBuffer(I buffer);

  public abstract void setFill(int color);
  public abstract void setColor(int color);
  public abstract void setPixel(int x, int y);

  protected abstract int getBufferWidth(I buffer);
  protected abstract int getBufferHeight(I buffer);

  public final int getColumnCount() {
    return getBufferWidth(buffer);
  }
  public final int getRowCount() {
    return getBufferHeight(buffer);
  }
  

}
