/*
 * Format carrying a text string. Copies share the string, and equality needs the same type and
 * equal text.
 */
package com.tf.spreadsheet.doc.format;

public final class StringFormat extends AbstractFormat {
   private String text;

   @Override
   public final AbstractFormat duplicate() {
      return this.copy();
   }

   @Override
   public final Object clone() {
      return this.copy();
   }

   public StringFormat(byte type, String text) {
      super(type);
      this.text = text;
   }

   @Override
   public final boolean equals(Object other) {
      if (super.equals(other)) {
         StringFormat that = (StringFormat)other;
         // A null text on the other side gives false, even when both texts are null. The cast
         // throws if another AbstractFormat subclass has the same type.
         return that.text != null && that.text.equals(this.text) ? true : false;
      } else {
         return false;
      }
   }

   private StringFormat copy() {
      return new StringFormat(this.type, this.text);
   }
}
