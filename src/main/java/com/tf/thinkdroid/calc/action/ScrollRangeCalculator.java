/*
 * Works out how many rows and columns of a sheet fit on one printed page, starting at the row in
 * startIndex and the column in endIndex. layoutRange adds up row heights, then column widths, each
 * scaled by the owner's scale for this sheet times the layout's scale factor. It leaves curIndex
 * and scanIndex one past the last row and column that fit. The setters must run before layoutRange
 * and also record the starting row and column in the sheet's printHelper.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.cvcalc.doc.CellEntries;
import com.tf.cvcalc.doc.CVSheet;

public final class ScrollRangeCalculator {
   final SheetPrintAction owner;
   int scanIndex;
   int endIndex;
   int startIndex;
   int curIndex;
   private int sheetIndex;
   /**
    * Scaled width of the columns before the last column examined; lastOffset holds the same for
    * rows.
    */
   private float offset;
   private float lastOffset;

   public ScrollRangeCalculator(SheetPrintAction owner, int sheetIndex) {
      this.owner = owner;
      this.sheetIndex = sheetIndex;
   }

   public final void setStartIndex(int index, CVSheet sheet) {
      this.startIndex = index;
      sheet.printHelper.startRow = index;
   }

   public final void setEndIndex(int index, CVSheet sheet) {
      this.endIndex = index;
      sheet.printHelper.startCol = index;
   }

   public final void layoutRange(CVSheet sheet) {
      this.curIndex = this.startIndex;
      float dim = 0.0F;
      this.lastOffset = 0.0F;
      float maxHeight = (float) sheet.layoutInfo.getPageHeight();
      int maxRow = sheet.getLimits().getMaxRow();
      float rowDim = 0.0F;

      // Each pass records the height so far, then adds one row, stopping once the total passes the
      // page height or the index passes maxRow + 1. Example: page height 100, scale 1, rows 30
      // high from row s: totals 30, 60, 90, 120 leave curIndex at s + 4, and the step back gives s
      // + 3, so rows s to s + 2 fit.
      while (true) {
         if (!(rowDim <= maxHeight) || this.curIndex > maxRow + 1) {
            this.curIndex--;
            // A first row taller than the page still counts, so curIndex never ends at startIndex
            // here.
            if (this.startIndex == this.curIndex) {
               this.curIndex++;
            }
            break;
         }

         this.lastOffset = rowDim;
         int rowHeight = sheet.ensureRow(this.curIndex);
         ++this.curIndex;
         if (!CellEntries.containsEntry(sheet, this.curIndex, true)) {
            rowDim += rowHeight * ((float) this.owner.scales[this.sheetIndex] * sheet.layoutInfo.scaleFactors[1]);
            continue;
         }

         // the row that starts the next range is kept only if it still fits
         if ((int) (rowDim + (float) (rowHeight * (this.owner.scales[this.sheetIndex] * sheet.layoutInfo.scaleFactors[1]) + 0.5))
               > (int) (maxHeight + 0.5)) {
            // Taken only when the rounded total would exceed the rounded page height, so an
            // overflow of less than half a unit keeps the row.
            --this.curIndex;
         }
         break;
      }

      this.scanIndex = this.endIndex;
      this.offset = 0.0F;
      float maxWidth = (float) sheet.layoutInfo.getPageWidth();
      short maxColumn = sheet.getLimits().getMaxColumn();

      short width;
      // Columns follow the same scheme as rows, using scaleFactors[0] and the page width.
      while (dim <= maxWidth && this.scanIndex <= maxColumn + 1) {
         this.offset = dim;
         width = sheet.getFormatSet().getColumnWidth(this.scanIndex++);
         if (!CellEntries.containsEntry(sheet, this.scanIndex, false)) {
            dim = (float) (dim + width * (this.owner.scales[this.sheetIndex] * sheet.layoutInfo.scaleFactors[0]));
         } else {
            if ((int) (dim + (float) (width * (this.owner.scales[this.sheetIndex] * sheet.layoutInfo.scaleFactors[0])) + 0.5)
                  > (int) (maxWidth + 0.5)) {
               --this.scanIndex;
            }
            return;
         }
      }

      // When the loop consumed only the starting column, no step back is made, so that column
      // stays in the range.
      if (this.scanIndex != this.endIndex + 1) {
         --this.scanIndex;
      }

   }
}
