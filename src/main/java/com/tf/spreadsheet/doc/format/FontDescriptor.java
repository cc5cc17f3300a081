/*
 * Describes one font: a name, a point size clamped to 0-409, colour and family bytes, and two bit
 * sets. attributes holds outline 1, shadow 2, bold 4, italic 8 and strikeout 16, while styleFlags
 * holds the underline and superscript/subscript bits. The public constructors set each property
 * through its setter, and clone goes through a private constructor that copies the raw bytes.
 * getPixelSize turns the point size into pixels using a screen dpi read once when the class loads.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.common.awt.AbstractToolkit;
import com.tf.spreadsheet.doc.util.Element2;

public final class FontDescriptor extends Element2 {
   public String fontName;
   public float size;
   public byte family = 2;
   public byte color;
   private byte styleFlags;
   public byte attributes;
   /**
    * Stays at 96 when the toolkit lookup throws; the exception is only printed.
    */
   private static int dpi = 96;

   static {
      try {
         dpi = AbstractToolkit.getDpi();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Copies both bit sets as they are, so clone reproduces every bit without passing through the
    * setters.
    */
   private FontDescriptor(String name, float size, byte color, byte styleFlags, byte attributes, byte family) {
      this.setName(name);
      this.setSize(size);
      this.color = color;
      this.styleFlags = styleFlags;
      this.attributes = attributes;
      this.family = family;
   }

   public FontDescriptor(String name, float size, byte color, boolean bold, boolean italic, byte underline, boolean strikeout, byte attributeBits) {
      this.setName(name);
      this.setSize(size);
      this.color = color;
      this.setBold(bold);
      this.setItalic(italic);
      this.setUnderline(underline);
      this.setStrikeout(strikeout);
      // Runs after the bold, italic and strikeout setters and clears only bits 1 and 2, so those
      // flags survive. Any higher bit in attributeBits is ORed on top.
      this.setAttributeBits(attributeBits);
   }

   public FontDescriptor(String name, float size, byte color, boolean bold, boolean italic, byte underline, boolean strikeout, byte attributeBits, byte family) {
      this.setName(name);
      this.setSize(size);
      this.color = color;
      this.setBold(bold);
      this.setItalic(italic);
      this.setUnderline(underline);
      this.setStrikeout(strikeout);
      // Outline and shadow are cleared whatever the caller passed, and family replaces the default
      // 2.
      this.setAttributeBits((byte)0);
      this.family = family;
   }

   public FontDescriptor(String name, float size, byte color, boolean bold, boolean italic, byte underline, boolean strikeout, boolean outline, boolean shadow) {
      this.setName(name);
      this.setSize(size);
      this.color = color;
      this.setBold(bold);
      this.setItalic(italic);
      this.setStrikeout(strikeout);
      this.setOutline(outline);
      this.setShadow(shadow);
      this.setUnderline(underline);
   }

   @Override
   public final Object clone() {
      return new FontDescriptor(this.fontName, this.size, this.color, this.styleFlags, this.attributes, this.family);
   }

   public final int getRoundedSize() {
      // Rounds half up for the non-negative sizes setSize allows: 10.5 becomes 11 and 10.4 becomes
      // 10.
      return (int)(this.size + 0.5D);
   }

   public final boolean isBold() {
      return (this.attributes & 4) == 4;
   }

   public final boolean isItalic() {
      return (this.attributes & 8) == 8;
   }

   public final byte getUnderline() {
      return (byte)(this.styleFlags & 35);
   }

   public final boolean isStrikeout() {
      return (this.attributes & 16) == 16;
   }

   public final boolean isOutline() {
      return (this.attributes & 1) == 1;
   }

   public final boolean isShadow() {
      return (this.attributes & 2) == 2;
   }

   public final void setName(String name) {
      // A null name throws NullPointerException here.
      if (!name.equals(this.fontName)) {
         this.fontName = name;
      }

   }

   public final void setSize(float size) {
      if (size < 0.0F) {
         size = 0.0F;
      } else if (size > 409.0F) {
         size = 409.0F;
      }

      this.size = size;
   }

   public final void setBold(boolean bold) {
      this.attributes = (byte)(bold ? this.attributes | 4 : this.attributes & -5);
   }

   public final void setItalic(boolean italic) {
      this.attributes = (byte)(italic ? this.attributes | 8 : this.attributes & -9);
   }

   public final void setUnderline(byte underline) {
      // -36 is ~35, so the underline bits 1, 2 and 32 are cleared before the new value is ORed in;
      // bits 4 and 8 are kept.
      this.styleFlags = (byte)(underline | this.styleFlags & -36);
   }

   public final void setStrikeout(boolean strikeout) {
      this.attributes = (byte)(strikeout ? this.attributes | 16 : this.attributes & -17);
   }

   private void setAttributeBits(byte bits) {
      this.attributes = (byte)(bits | this.attributes & -4);
   }

   /** Superscript and subscript are style bits 4 and 8 (the underline uses bits 1, 2 and 32). */
   public final boolean isSuperscript() {
      return (this.styleFlags & 4) == 4;
   }

   public final boolean isSubscript() {
      return (this.styleFlags & 8) == 8;
   }

   public final void setSuperscript(boolean superscript) {
      // Setting superscript clears the subscript bit and the reverse, so these setters leave at
      // most one of the two on.
      this.styleFlags = (byte)(superscript ? (this.styleFlags | 4) & -9 : this.styleFlags & -5);
   }

   public final void setSubscript(boolean subscript) {
      this.styleFlags = (byte)(subscript ? (this.styleFlags | 8) & -5 : this.styleFlags & -9);
   }

   public final void setOutline(boolean outline) {
      this.attributes = (byte)(outline ? this.attributes | 1 : this.attributes & -2);
   }

   public final void setShadow(boolean shadow) {
      this.attributes = (byte)(shadow ? this.attributes | 2 : this.attributes & -3);
   }

   public final float getPixelSize(float zoom) {
      // Plain fonts get the full pixel size. With outline or shadow, the size is scaled by 0.74
      // when the underline value is 33 or more (bit 32 set) and by 0.67 otherwise. At 96 dpi and
      // zoom 1, 12 points give 16 pixels, or 10.72 with shadow and no underline.
      return !this.isOutline() && !this.isShadow() ? toPixels(this.size, zoom) : (float)(this.getUnderline() >= 33 ? (double)toPixels(this.size, zoom) * 0.74D : (double)toPixels(this.size, zoom) * 0.67D);
   }

   public static float toPixels(float points, float zoom) {
      // A point is 1/72 inch, so dpi * points / 72 gives pixels before zoom: 9 points at 96 dpi
      // and zoom 2 give 24.
      return (float)dpi * points * zoom / 72.0F;
   }

   @Override
   public final boolean equals(Object other) {
      // Casts without a check and calls fontName.equals, so a non-FontDescriptor argument or a
      // null name on this side throws. Sizes must match as exact floats.
      FontDescriptor that = (FontDescriptor)other;
      return this.fontName.equals(that.fontName) && this.size == that.size && this.color == that.color && this.styleFlags == that.styleFlags && this.attributes == that.attributes && this.family == that.family;
   }

   @Override
   public final String toString() {
      return "name=" + this.fontName + ", size=" + this.size + ", color=" + this.color + ", underline=" + this.getUnderline() + ", bold=" + this.isBold() + ", italic=" + this.isItalic() + ", family=" + this.family;
   }
}
