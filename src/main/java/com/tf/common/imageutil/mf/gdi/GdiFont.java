/*
 * Holds logical font settings for concrete fonts and normalizes them in the constructor.
 * Subclasses supply clone and getTextWidth, and getLineSpacing builds on getTextWidth.
 */
package com.tf.common.imageutil.mf.gdi;

import com.tf.common.font.FontInfoUtils;
import com.tf.common.font.FontManager;
import com.tf.common.imageutil.mf.data.Color2;

public abstract class GdiFont
  implements GdiObject
{
  protected static final float[] SCALE_FACTORS = { 0.5F, 0.75F, 1.0F, 1.5F, 1.75F, 2.0F, 2.25F, 2.75F };
  protected int size;
  protected int height;
  protected int angleTenths;
  protected double angle;
  protected float weight;
  protected String faceName;
  public boolean strikeout;
  public boolean underline;
  protected int weightIndex;
  protected int charset;
  protected byte pitchAndFamily;
  protected boolean italic;
  protected int width;
  
  @Override
  public abstract Object clone();
  
  protected abstract int getTextWidth();
  
  public GdiFont(int height, int width, int escapement, int weight, boolean italic, boolean underline, boolean strikeout, int charset, byte pitchAndFamily, String faceName)
  {
    // The escapement's sign is flipped and kept in tenths; angle divides it by 10, so escapement
    // 900 gives -90.0.
    this.angleTenths = (-escapement);
    this.faceName = faceName;
    this.pitchAndFamily = pitchAndFamily;
    // Height 0 becomes 1 and negative heights use their magnitude, so -12 and 12 both give 12;
    // getScale returns this value.
    if (height == 0) {
      height = 1;
    } else if (height < 0) {
      height = -1 * height;
    }
    this.height = height;
    this.angle = (this.angleTenths / 10.0D);
    if (weight == 0) {
      weight = 400;
    }
    this.weight = weight;
    // Weight 0 becomes 400; the index is round(weight / 100) - 1, clamped to 0..7 to index
    // SCALE_FACTORS, so 700 gives 6 and 1000 gives 7.
    this.weightIndex = ((int)Math.round(weight / 100.0D) - 1);
    if (this.weightIndex >= SCALE_FACTORS.length) {
      this.weightIndex = (SCALE_FACTORS.length - 1);
    } else if (this.weightIndex < 0) {
      this.weightIndex = 0;
    }
    this.underline = underline;
    this.strikeout = strikeout;
    this.italic = italic;
    this.width = width;
    this.charset = charset;
  }
  
  public final double getAngle()
  {
    return this.angle;
  }
  
  public int getLineSpacing()
  {
    // Integer division: text width 28 gives 28 / 14 + 1 = 3, and any width below 14 gives 1.
    int i = 1;
    return getTextWidth() / 14 + i;
  }
  
  public final int getCharset()
  {
    // symbol fonts always report the symbol charset
    if (FontInfoUtils.isSymbol(FontManager.getFontInfo(this.faceName))) {
      return 2;
    }
    return this.charset;
  }
  
  @Override
  public final String toString()
  {
    // Shows both the stored charset and getCharset, which reports 2 instead for symbol fonts.
    return this.faceName + "\r\n" + "angle: " + this.angle + "\r\n" + "strikeout: " + this.strikeout + "\r\n" + "underline: " + this.underline + "\r\n" + "charset: " + this.charset + "\r\n" + "getCharset : " + getCharset() + "\r\n";
  }
  
  @Override
  public final double getScale()
  {
    return this.height;
  }
  
  @Override
  public final Color2 getBounds()
  {
    return null;
  }
}
