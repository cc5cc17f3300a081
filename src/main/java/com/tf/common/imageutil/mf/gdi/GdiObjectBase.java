/*
 * Base for GdiObjects that carry either a bitmap or a bounds color. The type field records which
 * constructor made the object: 3 for bitmap, 1 for default white, 0 for bounds, 2 for handle and
 * bounds.
 */
package com.tf.common.imageutil.mf.gdi;

import com.tf.common.imageutil.mf.data.Color2;

public abstract class GdiObjectBase<BITMAP>
  implements GdiObject
{
  protected BITMAP bitmap;
  /**
   * Only the bitmap constructor leaves this BLACK default in place.
   */
  protected Color2 bounds = Color2.BLACK;
  protected int type;
  protected int handle;
  
  @Override
  public abstract Object clone();
  
  private GdiObjectBase(Color2 bounds, int type)
  {
    this.bounds = bounds;
    this.type = type;
  }
  
  public GdiObjectBase(BITMAP bitmap)
  {
    this.type = 3;
    this.bitmap = bitmap;
  }
  
  public GdiObjectBase()
  {
    this(Color2.WHITE, 1);
  }
  
  public GdiObjectBase(Color2 bounds)
  {
    this(bounds, 0);
  }
  
  public GdiObjectBase(int handle, Color2 bounds)
  {
    this(bounds, 2);
    this.handle = handle;
  }
  
  @Override
  public final Color2 getBounds()
  {
    return this.bounds;
  }
  
  @Override
  public final double getScale()
  {
    return 1.0D;
  }
}
