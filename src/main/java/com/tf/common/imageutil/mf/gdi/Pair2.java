/*
 * Mutable pair with two public fields; the no-argument constructor leaves both null.
 */
package com.tf.common.imageutil.mf.gdi;

public final class Pair2<T, P>
{
  public T first;
  public P second;
  
  private Pair2(T first)
  {
    this.first = first;
  }
  
  public Pair2(T first, P second)
  {
    this(first);
    this.second = second;
  }
  
  public Pair2() {}
}
