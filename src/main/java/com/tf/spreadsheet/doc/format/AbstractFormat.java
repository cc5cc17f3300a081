/*
 * Base for format values keyed by a byte type. Equality and ordering look only at type, and clone
 * hands off to each subclass's duplicate.
 */
package com.tf.spreadsheet.doc.format;

public abstract class AbstractFormat implements Cloneable, Comparable {
   public byte type;

   @Override
   public Object clone() {
      return this.duplicate();
   }

   @Override
   public int compareTo(Object other) {
      // Casts without a check, so a non-AbstractFormat argument throws ClassCastException; this
      // type 3 against that type 5 gives -1.
      AbstractFormat that = (AbstractFormat)other;
      if (that.type < this.type) {
         return 1;
      } else {
         return that.type > this.type ? -1 : 0;
      }
   }

   public AbstractFormat(byte type) {
      this.type = type;
   }

   @Override
   public boolean equals(Object other) {
      return other instanceof AbstractFormat ? ((AbstractFormat)other).type == this.type : false;
   }

   public abstract AbstractFormat duplicate();
}
