/*
 * Format whose value is a list of ShapeChild items. duplicate and clone both build a new list of
 * each item's own copy and keep a null list null. equals is inherited, so two list formats of the
 * same type are equal whatever their items.
 */
package com.tf.spreadsheet.doc.format;

import java.util.ArrayList;
import java.util.List;

public final class ListFormat extends AbstractFormat {
   private List<ShapeChild> items;

   @Override
   public final AbstractFormat duplicate() {
      return this.copy();
   }

   @Override
   public final Object clone() {
      return this.copy();
   }

   public ListFormat(byte type, List<ShapeChild> items) {
      super(type);
      this.items = items;
   }

   private ListFormat copy() {
      List<ShapeChild> copies;
      if (this.items != null) {
         copies = new ArrayList<>(this.items.size());

         for(int index = 0; index < this.items.size(); ++index) {
            copies.add(this.items.get(index).copy());
         }
      } else {
         copies = null;
      }

      return new ListFormat(this.type, copies);
   }
}
