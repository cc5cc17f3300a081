/*
 * Four compile-time int constants naming raw resources, valued 2131492884 to 2131492894.
 */
package com.tf.thinkdroid.recognize;

public final class R$raw
{
  public static final int eula_en = 2131492884;
  public static final int eula_ko = 2131492885;
  public static final int gestures = 2131492886;
  public static final int penwise_gesture = 2131492894;
}
