package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.util.TypedIndex;

public final class TypedStyleFormat extends StyledFormat {
   public byte subtype;

   @Override
   public final StyledFormat copy() {
      // copy, duplicate and clone all return a new instance with its own copy of styleInfo.
      return this.makeCopy();
   }

   @Override
   public final AbstractFormat duplicate() {
      return this.makeCopy();
   }

   @Override
   public final Object clone() {
      return this.makeCopy();
   }

   public TypedStyleFormat(byte type, TypedIndex styleInfo, byte subtype) {
      super(type, styleInfo);
      this.subtype = subtype;
   }

   private TypedStyleFormat makeCopy() {
      return new TypedStyleFormat(this.type, this.styleInfo.copy(), this.subtype);
   }

   @Override
   public final boolean equals(Object other) {
      return super.equals(other) ? ((TypedStyleFormat)other).subtype == this.subtype : false;
   }
}
