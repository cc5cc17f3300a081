/*
 * Format that points to a TypedIndex. Copies get their own TypedIndex through its copy, and
 * subclasses extend equals and copy.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.util.TypedIndex;

public class StyledFormat extends AbstractFormat {
   public TypedIndex styleInfo;

   @Override
   public AbstractFormat duplicate() {
      return this.copy();
   }

   @Override
   public Object clone() {
      return this.copy();
   }

   public StyledFormat(byte type, TypedIndex styleInfo) {
      super(type);
      this.styleInfo = styleInfo;
   }

   @Override
   public boolean equals(Object other) {
      if (super.equals(other)) {
         StyledFormat that = (StyledFormat)other;
         if (that.styleInfo.type != this.styleInfo.type) {
            return false;
         } else {
            // The index counts only when the index type is 1 or 3. For any other type, matching
            // types are enough, so two type-2 indices with different index values are equal.
            return this.styleInfo.type != 1 && this.styleInfo.type != 3 ? true : that.styleInfo.index == this.styleInfo.index;
         }
      } else {
         return false;
      }
   }

   public StyledFormat copy() {
      return new StyledFormat(this.type, this.styleInfo.copy());
   }
}
