package com.tf.thinkdroid.show.text;

import android.graphics.Paint;

import com.tf.show.util.ListNumbering;
import com.tf.thinkdroid.common.text.TypefaceRegistry;
import com.tf.thinkdroid.drawing.view.ShapePaints;
import com.tf.thinkdroid.show.ShowUtils;

import java.util.Locale;

/**
 * Holds the character style of a text run and the paint used to measure
 * and draw it.
 */
public final class TextAttributes implements Cloneable {

  /**
   * The cached approximate font ascent.
   */
  private float ascent = 0.0f;

  public float spacing = 0.0f;

  /**
   * The amount to scale objects displayed with a style.
   */
  float scale;

  protected float fontSize;
  protected int flags;
  protected int color;
  protected FillInfo decoration;
  public StrokeStyle stroke;
  protected String fontName;
  int tabIndex;
  boolean haan;
  Paint paint;
  boolean indic;
  Locale locale;
  public int textFormat;
  public boolean isSpecial;

  public float scriptOffset;
  public float[] dashPattern;
  

  /**
   * Creates a default blank style.
   */
  public TextAttributes() {
    scale = 1.0f;
    fontSize = 10;
    flags = 0x0;
    color = 0xFF000000;
    dashPattern = null;
    decoration = null;
    stroke = null;
    fontName = "";
    tabIndex = 0;
    textFormat = 0;
    isSpecial = false;
    scriptOffset = 0f;
  }

  /**
   * Creates a new style that is an identical (field for field) copy of this style.
   */
  @Override
  public final Object clone() {
    return copyStyle();
  }

  public final void setScale(float s) {
    this.scale = s;
    // Forces requerying
    flags |= 0x80000000;
  }

  /**
   * Sets the font size.
   */
  public final void setFontSize(float fontSize) {
    this.fontSize = fontSize;
    // the ascent is approximated from the font size
    this.ascent =
        ShowUtils.twipsToPixels(((this.fontSize / TextStyler.pointsScale) * 20.0f * 1.2f));
    // Forces requering
    flags |= 0x80000000;
  }

  /**
   * Fetches the ascent of the current font type and size.
   */
  public final float getAscent() {
    return ascent * scale;
  }

  /**
   * Fetches the current font size.
   */
  public final float getFontSize() {
    return fontSize;
  }

  /**
   * Sets the font name.
   */
  public final void setFontName(String fontName) {
    if (this.fontName == null || !this.fontName.equals(fontName)) {
      this.fontName = fontName;
      // Forces requering
      flags |= 0x80000000;
    }
  }

  /**
   * Fetches the font name.
   */
  public final String getFontName() {
    return fontName;
  }

  /**
   * Sets the bold attribute.
   */
  public final void setBold(boolean bold) {
    setFlagBits(bold ? 0x1 : 0, 1);
  }

  /**
   * Sets the italic attribute.
   */
  public final void setItalic(boolean em) {
    setFlagBits(em ? 0x2 : 0, 2);
  }

  /**
   * Sets the text color.
   */
  public final void setColor(int color) {
    if (this.color != color) {
      this.color = color;
      // Force requering
      flags |= 0x80000000;
    }
  }

  /**
   * Fetches the text color.
   */
  public final int getColor() {
    return this.color;
  }

  public final void setDecoration(FillInfo fillInfo) {
    if (decoration == null || !decoration.equals(fillInfo)) {
      decoration = fillInfo;
      // Force requering
      flags |= 0x80000000;
    }
  }

  public final FillInfo getDecoration() {
    return decoration;
  }

  /**
   * Sets the underline attribute.
   */
  public final void setUnderline(boolean underline) {
    setFlagBits(underline ? 0x4 : 0, 0x4);
    if (underline) {
      setStrikethrough(false);
    }
  }

  public final boolean isUnderline() {
    return testFlags(0x4, 0x4);
  }

  /**
   * Sets the strikethrough attribute.
   */
  public final void setStrikethrough(boolean through) {
    setFlagBits(through ? 0x8 : 0, 0x8);
    if (through) {
      setUnderline(false);
    }
  }

  public final boolean isStrikethrough() {
    return testFlags(0x8, 0x8);
  }

  /**
   * Sets the double underline attribute.
   */
  public final void setDoubleUnderline(boolean through) {
    setFlagBits(through ? 0x10 : 0, 0x10);
    if (through) {
      setSuperscript(false);
      clearSubscriptFlag(false);
    }
  }

  public final boolean isDoubleUnderline() {
    return testFlags(0x10, 0x10);
  }

  public final boolean isHighlight() {
    return testFlags(0x20, 0x20);
  }

  /**
   * Sets the superscript attribute.
   */
  public final void setSuperscript(boolean through) {
    setFlagBits(through ? 0x200 : 0, 0x200);
    if (through) {
      clearSubscriptFlag(false);
      setDoubleUnderline(false);
      setFlagBits(0, 0x20);
    }
  }

  public final boolean isSuperscript() {
    return testFlags(0x200, 0x200);
  }

  // clears the flag whatever the argument is
  private void clearSubscriptFlag(boolean through) {
    setFlagBits(0, 0x100);
  }


  public final boolean isSubscriptFlag() {
    return testFlags(0x100, 0x100);
  }

  /**
   * Sets the small caps attribute.
   */
  public final void setSmallCaps(boolean through) {
    setFlagBits(through ? 0x400 : 0, 0x400);
    if (through) {
      setAllCaps(false);
    }
  }

  /**
   * Sets the all caps attribute.
   */
  public final void setAllCaps(boolean through) {
    setFlagBits(through ? 0x800 : 0, 0x800);
    if (through) {
      setSmallCaps(false);
    }
  }

  public final boolean isAllCaps() {
    return testFlags(0x800, 0x800);
  }

  private void setFlagBits(int value, int mask) {
    int old = flags;
    flags = (flags & ~mask) | (value & mask);
    if ((flags ^ old) != 0) {
      // one of the flags was changed
      flags |= 0x80000000;
    }
  }

  private boolean testFlags(int value, int mask) {
    return (flags & mask) == value;
  }

  public final Paint getPaint() {
    ensurePaint();
    return paint;
  }

  /**
   * gets the specified char width
   */
  private float measureText(String str, int startIndex, int endIndex, float[] width) {
    paint.getTextWidths(str, startIndex, endIndex, width);
    return width[0];
  }

  /**
   * gets the specified char width
   */
  public final float measureChar(char s) {
    ensurePaint();
    float[] width = new float[1];
    String ss = String.valueOf(s);
    measureText(ss, 0, ss.length(), width);
    return width[0];
  }

  /**
   * gets the specified string width
   */
  public final float measureString(String s) {
    float[] width = new float[s.length()];
    measureChars(s, width);
    float w = 0.0f;
    for (int i = 0; i < width.length; i++) {
      w += width[i];
    }

    return w;
  }

  /**
   * measure the char array into the array of specified width
   */
  public final void measureChars(String s, float[] width) {
    ensurePaint();

    float[] width2 = new float[1];
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\n' || c == '\u000B' || ListNumbering.isByteOrderMark(c)) {
        width[i] = 0.0f;
        continue;
      }

      if (ListNumbering.isSurrogate(c)) { // Handle HighSurrogate and LowSurrogate characters
        if (Character.isHighSurrogate(c)) {
          int end = Math.min(i + 2, s.length());
          float[] pairWidth = new float[end - i];
          measureText(s, i, end, pairWidth);
          width[i] = pairWidth[0];
        } else {
          width[i] = 0.0f;
        }
      } else {
        int cs = ListNumbering.getLineBreakClass(s, i, this.textFormat, this.isSpecial);
        switch (cs) {
          case 0:
          case 5:
            measureText(s, i, (i + 1), width2);
            width[i] = width2[0];
            break;

          case 6:
          case 7:
            width[i] = 1.2f * getSpaceWidth() * scale;
            break;

          case 1:
            width[i] = getSpaceWidth() * scale;
            break;

          case 4:
            width[i] = getSpaceWidth() * scale;
            break;
        }
      }
    }
  }

  /**
   * gets the width used for space-like characters.
   */
  private float getSpaceWidth() {
    ensurePaint();
    return ascent;
  }

  /**
   * Rebuilds the paint when it is missing or the style has changed.
   */
  void ensurePaint() {
    if (paint == null || (flags & 0x80000000) != 0) {
      paint = ShapePaints.createDefaultPaint();
      Paint paint = this.paint;

      paint.setLinearText(true);
      paint.setSubpixelText(true);

      float s = fontSize * scale;
      paint.setTextSize(s);
      String fontName = this.fontName;

      // the haan flag selects the wingdings substitute font
      if (haan) {
        fontName = "Haan wingdings";
      }
      paint.setTypeface(TypefaceRegistry.getTypeface(fontName));

      if (testFlags(0x1, 0x1)) {
        paint.setFakeBoldText(true);
      }
      if (testFlags(0x2, 0x2)) {
        paint.setTextSkewX(-0.25f);
      }

      if (scriptOffset != 0) {
        s *= 0.7f;
      }

      paint.setTextSize(s);
      flags &= 0x7FFFFFFF;
    }
  }

  /**
   * Clones the style, giving the copy its own paint.
   */
  public final TextAttributes copyStyle() {
    try {
      TextAttributes dup = (TextAttributes) super.clone();
      dup.paint = ShapePaints.createDefaultPaint();
      // Forces requerying
      dup.flags |= 0x80000000;
      return dup;
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
      throw new AssertionError();
    }
  }

  public final void reset() {
    if (paint != null) {
      paint.reset();
    }
    scale = 1.0f;
    fontSize = 10;
    flags = 0x0;
    color = 0xFF000000;
    decoration = null;
    stroke = null;
    fontName = "";
    tabIndex = 0;
    textFormat = 0;
    isSpecial = false;
    ascent = 0.0f;

    spacing = 0.0f;
    locale = null;
    indic = false;
    haan = false;
    dashPattern = null;
  }
}
