/*
 * A GdiObject that does nothing: apply is a no-op, the scale is 0 and there are no bounds.
 */
package com.tf.common.imageutil.mf.gdi;

import com.tf.common.imageutil.mf.data.Color2;

public final class EmptyGdiObject
  implements GdiObject
{
  @Override
  public final Object clone()
  {
    try
    {
      // Returns null if Object.clone throws CloneNotSupportedException.
      return super.clone();
    }
    catch (CloneNotSupportedException e) {}
    return null;
  }
  
  @Override
  public final double getScale()
  {
    return 0.0D;
  }
  
  @Override
  public final Color2 getBounds()
  {
    return null;
  }
  
  @Override
  public final void apply(Pair2 pair, DeviceContext context) {}
}
