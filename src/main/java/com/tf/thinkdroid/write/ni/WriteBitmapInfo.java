/*
 * Holds two same-sized ARGB_8888 bitmaps used as a double buffer: one is active and one buffered,
 * and switchActiveBitmap swaps their indices. Bitmaps exist only after confirmBitmap runs with a
 * positive size. It allocates on first use or on a size change, resets the active index to 0, and
 * returns true only when it allocated. clear recycles both bitmaps and drops the array. The class
 * also carries the active position, a draw-full flag and the two renderers.
 */
package com.tf.thinkdroid.write.ni;

import android.graphics.Bitmap;

import com.tf.ni.Position;
import com.tf.thinkdroid.write.ni.view.WriteDefaultRenderer;
import com.tf.thinkdroid.write.ni.view.WriteFlingRenderer;

/**
 * The information of Write layout's canvases.<br />
 * Includes page bitmaps, the active bitmap position and
 * set or get methods about renderer's bitmap informations.
 */
public class WriteBitmapInfo {

  /**
   * Null until confirmBitmap succeeds and after clear; otherwise it has two entries indexed by
   * activeBitmapIndex and bufferedBitmapIndex.
   */
  private Bitmap[] bitmaps;
  private Position activePos;
  private int activeBitmapIndex;
  private int bufferedBitmapIndex;
  
  private boolean isDrawFullBitmap;
  
  private WriteDefaultRenderer defaultRenderer;
  private WriteFlingRenderer flingRenderer;
  
  public WriteBitmapInfo() {
    activePos = new Position();
    // An x of -1 marks the position as not set yet.
    activePos.x = -1f;
  }
  
  /** Get bitmaps */
  public Bitmap[] getBitmaps() {
    return bitmaps;
  }
  
  /** Get active bitmap position. */
  public Position getActivePos() {
    return activePos;
  }
  
  /** Get active bitmap index. */
  public int getActiveBitmapIndex() {
    return activeBitmapIndex;
  }
  
  /** Get buffered bitmap index. */
  public int getBufferedBitmapIndex() {
    return bufferedBitmapIndex;
  }
  
  /** 
   * Confirms bitmaps.<br />
   * If there are no bitmaps, generates two bitmaps.<br />
   * If the size changed, removes old bitmaps and generates new bitmaps.
   */
  public boolean confirmBitmap(int width, int height) {
    // A zero or negative size allocates nothing and reports false.
    if (width <= 0 || height <= 0) {
      return false;
    }

    if (bitmaps != null) {
      // Only the first bitmap is checked, since both are always created at the same size.
      if (width != bitmaps[0].getWidth() || height != bitmaps[0].getHeight()) {
        bitmaps[0].recycle();
        bitmaps[1].recycle();
        bitmaps = null;
      }
    }
    
    if (bitmaps == null) {
      bitmaps = new Bitmap[2];
      try {
        bitmaps[0] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmaps[1] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      }
      catch (IllegalArgumentException e) {
        // Integer math shrinks the size to three quarters, e.g. 1080x1920 becomes 810x1440, and 5
        // becomes 3.
        width = width / 4 * 3;
        height = height / 4 * 3;
        bitmaps[0] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmaps[1] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      
      // Fresh bitmaps always restart with index 0 active and 1 buffered.
      activeBitmapIndex = 0;
      bufferedBitmapIndex = 1;
      return true;
    }
    
    return false;
  }
  
  public void clear() {
    if(bitmaps != null) {
      // The field is nulled before recycling, so the getters see no array rather than recycled
      // bitmaps.
      Bitmap[] unusedBitmaps = bitmaps;
      bitmaps = null;
      for(int i=0; i<unusedBitmaps.length; ++i) {
        unusedBitmaps[i].recycle();
      }
    }
  }
  
  /** 
   * Returns currently active bitmap.
   */
  public Bitmap getActiveBitmap() {
    if (bitmaps == null) {
      // With size 0 the call returns at once without allocating, so a missing array still yields
      // null below.
      confirmBitmap(0, 0);
    }
    // A slot can be null if bitmap creation threw an exception other than
    // IllegalArgumentException, which was only printed.
    if (bitmaps == null || bitmaps[activeBitmapIndex] == null) {
      return null;
    }
    return bitmaps[activeBitmapIndex];
  }
  
  public Bitmap getBufferedBitmap() {
    if (bitmaps == null) {
      confirmBitmap(0, 0);
    }
    if (bitmaps == null || bitmaps[bufferedBitmapIndex] == null) {
      return null;
    }
    return bitmaps[bufferedBitmapIndex];
  }
  
  public void switchActiveBitmap() {
    int temp = activeBitmapIndex;
    activeBitmapIndex = bufferedBitmapIndex;
    // Swaps only the indices, so the bitmap drawn into as buffered becomes the one returned as
    // active.
    bufferedBitmapIndex = temp;
  }
  
  public int getActiveBitmapWidth() {
    // Returns 0 when no bitmap exists, so callers can size layouts without a null check.
    return (bitmaps != null && bitmaps[activeBitmapIndex] != null) ? bitmaps[activeBitmapIndex].getWidth() : 0;
  }
  
  public int getActiveBitmapHeight() {
    return (bitmaps != null && bitmaps[activeBitmapIndex] != null) ? bitmaps[activeBitmapIndex].getHeight() : 0;
  }
  
  public void setDrawFullBitmap(boolean isDrawFullBitmap) {
    this.isDrawFullBitmap = isDrawFullBitmap;
  }
  
  public boolean isDrawFullBitmap() {
    return isDrawFullBitmap;
  }
  
  public void setDefaultRenderer(WriteDefaultRenderer _defaultRenderer) {
    this.defaultRenderer = _defaultRenderer;
  }
  
  public WriteDefaultRenderer getDefaultRenderer() {
    return this.defaultRenderer;
  }
  
  public void setFlingRenderer(WriteFlingRenderer _flingRenderer) {
    this.flingRenderer = _flingRenderer;
  }
  
  public WriteFlingRenderer getFlingRenderer() {
    return flingRenderer;
  }
}
