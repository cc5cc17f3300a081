/*
 * Holds raw resource ids, as opened by Resources.openRawResource; blank_docx is assigned in the
 * static block.
 */
package com.tf.thinkdroid.write.ni;

public final class R$raw
{
  public static final int blank_docx;
  public static final int eula_en = 2131492884;
  public static final int eula_ko = 2131492885;

  static
  {
    blank_docx = 2131492870;
  }
}
