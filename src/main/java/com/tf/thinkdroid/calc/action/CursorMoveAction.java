/*
 * Moves the active cell of the current sheet one step for a direction-pad key, stepping over
 * hidden rows and columns and treating a merged region as one cell. doIt reads the key code and
 * uses resolveCell to find the edge of the active cell's merged region on the side it leaves. It
 * then finds the next visible row or column beyond that edge. For up, left and right it asks
 * isBlockedMove whether the step stays inside a merged region, while down only checks that the row
 * changed. selectRange then makes the target active and scrolls to it, and a "selction" property
 * change is sent only when the selection moved.
 */
package com.tf.thinkdroid.calc.action;

import android.view.KeyEvent;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellSelection;
import com.tf.thinkdroid.calc.CalcAction;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.app.TFActivity;

public final class CursorMoveAction extends CalcAction {
   /**
    * Reused for every merged-region lookup so a key press allocates no query range; its bounds are
    * overwritten before each use, so it carries nothing between calls.
    */
   private CellRange scratchRange = new CellRange();

   public CursorMoveAction(TFActivity activity, int actionId) {
      super(activity, actionId);
   }

   @Override
   protected final void doIt(ActionData actionData) {
      if(actionData != null) {
         // The key code must be stored as an Integer under "moveKeyCode"; a null actionData, or
         // any key other than the four direction keys, changes nothing.
         int keyCode = ((Integer)actionData.get("moveKeyCode")).intValue();
         BookView view = this.getCalcActivity().getBookView();
         boolean selectionChange = false;
         int rowIndex;
         CellSelection selection;
         int blockedRow;
         int colIndex;
         switch(keyCode) {
         case KeyEvent.KEYCODE_DPAD_UP:
            CVSheet up = view.sheet;
            selection = up.getSelection();
            rowIndex = selection.getActiveRow();
            int upLeft = selection.getActiveCol();
            // Starts from the top row of the active cell's merged region, or from the active row
            // when the cell is not merged.
            int fromRow = resolveCell(up, rowIndex, upLeft, true, false);
            int rightCol2 = selection.getCurrentRange().firstCol;
            int i = selection.getCurrentRange().lastCol;
            this.scratchRange.setBounds(fromRow, rightCol2, fromRow, i);
            // A merged region covering the starting row across the current range's columns moves
            // the start to that region's first row, so the step leaves the whole region.
            CellRange scan = up.mergedRegions.findCovering(this.scratchRange);
            blockedRow = fromRow;
            if(scan != null && scan.firstRow >= 0) {
               blockedRow = scan.firstRow;
            }

            // Steps up at least once, then keeps going while the row is hidden; row 0 itself is
            // never tested. Example: from row 5 with row 4 hidden, row 4 is skipped and row 3 is
            // chosen.
            do {
               --blockedRow;
            } while(blockedRow > 0 && up.isRowHidden(blockedRow));

            // Pressing up on row 0 gives -1, which is clamped back to 0.
            if(blockedRow <= 0) {
               blockedRow = 0;
            }

            if(!isBlockedMove(up, fromRow, upLeft, blockedRow, upLeft)) {
               selectRange(up, selection, new CellRange(blockedRow, upLeft, blockedRow, upLeft));
               selectionChange = true;
            }
            break;
         case KeyEvent.KEYCODE_DPAD_DOWN:
            CVSheet colIndex1 = view.sheet;
            selection = colIndex1.getSelection();
            rowIndex = selection.getActiveRow();
            blockedRow = selection.getActiveCol();
            fromRow = resolveCell(colIndex1, rowIndex, blockedRow, true, true);
            int leftCol = selection.getCurrentRange().firstCol;
            colIndex = selection.getCurrentRange().lastCol;
            this.scratchRange.setBounds(fromRow, leftCol, fromRow, colIndex);
            scan = colIndex1.mergedRegions.findCovering(this.scratchRange);
            // When a merged region covers the row, the step starts from that region's last row, so
            // the move lands below the region.
            int rightCol = fromRow;
            if(scan != null && scan.firstRow >= 0) {
               rightCol = scan.lastRow;
            }

            int maxRow = colIndex1.getLimits().getMaxRow();

            do {
               ++rightCol;
            } while(rightCol < maxRow && colIndex1.isRowHidden(rightCol));

            // Pressing down on the last row gives maxRow + 1, clamped to maxRow; the target then
            // equals fromRow and no selection change happens.
            if(rightCol >= maxRow) {
               rightCol = maxRow;
            }

            if(rightCol != fromRow) {
               selectRange(colIndex1, selection, new CellRange(rightCol, blockedRow, rightCol, blockedRow));
               selectionChange = true;
            }
            break;
         case KeyEvent.KEYCODE_DPAD_LEFT:
            CVSheet rowIndex2 = view.sheet;
            selection = rowIndex2.getSelection();
            rowIndex = selection.getActiveRow();
            blockedRow = selection.getActiveCol();
            int fromCol = resolveCell(rowIndex2, rowIndex, blockedRow, false, false);
            // Unlike the vertical cases, the covering lookup uses only the starting cell, not the
            // columns of the current range.
            this.scratchRange.setBounds(rowIndex, fromCol, rowIndex, fromCol);
            scan = rowIndex2.mergedRegions.findCovering(this.scratchRange);
            colIndex = fromCol;
            if(scan != null && scan.firstCol >= 0) {
               colIndex = scan.firstCol;
            }

            do {
               --colIndex;
            } while(colIndex > 0 && rowIndex2.isColumnHidden(colIndex));

            if(colIndex <= 0) {
               colIndex = 0;
            }

            if(!isBlockedMove(rowIndex2, rowIndex, fromCol, rowIndex, colIndex)) {
               selectRange(rowIndex2, selection, new CellRange(rowIndex, colIndex, rowIndex, colIndex));
               selectionChange = true;
            }
            break;
         case KeyEvent.KEYCODE_DPAD_RIGHT:
            CVSheet maxCol = view.sheet;
            selection = maxCol.getSelection();
            rowIndex = selection.getActiveRow();
            blockedRow = selection.getActiveCol();
            fromCol = resolveCell(maxCol, rowIndex, blockedRow, false, true);
            int maxColumn = maxCol.getLimits().getMaxColumn();
            boolean done = false;

            int rightCol1;
            // Advances until the next column is visible or maxColumn is reached. Example: from
            // column 2 with column 3 hidden and 4 visible, the first pass finds 3 hidden and moves
            // to 3, the second finds 4 visible and ends at 4. From maxColumn the loop does not run
            // and the target stays the same column.
            for(rightCol1 = fromCol; rightCol1 < maxColumn && !done; ++rightCol1) {
               done = !maxCol.isColumnHidden(rightCol1 + 1);
            }

            if(!isBlockedMove(maxCol, rowIndex, fromCol, rowIndex, rightCol1)) {
               selectRange(maxCol, selection, new CellRange(rowIndex, rightCol1, rowIndex, rightCol1));
               selectionChange = true;
            }
         }

         // Listeners are told only when a move happened, with null old and new values.
         if(selectionChange) {
            CalcViewerActivity activity = this.getCalcActivity();
            activity.propertyChange(CVMutableEvent.create(activity, "selction", (Object)null, (Object)null));
         }
      }
   }

   /**
    * Selects the whole merged region when the target cell lies in one, otherwise just that cell,
    * and scrolls to the target cell rather than the region's corner.
    */
   private void selectRange(CVSheet sheet, CellSelection selection, CellRange range) {
      int firstRow = range.firstRow;
      short firstCol = range.firstCol;
      if(sheet.getCellFormat(firstRow, firstCol).isMerged()) {
         selection.setActiveFrom(sheet.getMergedRange(firstRow, firstCol));
      } else {
         selection.setActiveFrom(range);
      }

      this.getCalcActivity().getBookView().scrollToCell(range.firstRow, range.firstCol, true);
   }

   /**
    * Returns true, blocking the move, only when the origin's merged region also contains the
    * destination. Even then, a step in the same column that stays on row 0 or on the last row is
    * allowed. A step on the same row where both columns are 0, or both are the last column, is
    * also allowed. Example: up in a merged cell on row 0 clamps the destination to row 0, which is
    * allowed, so the region is selected again.
    */
   private static boolean isBlockedMove(CVSheet sheet, int fromRow, int fromCol, int destRow, int destCol) {
      CellRange range = sheet.mergedRegions.getCell(fromRow, fromCol);
      if(range != null && range.contains(destRow, destCol)) {
         int lastRow = sheet.getLimits().getMaxRow();
         if(fromCol == destCol && (fromRow == lastRow && destRow == lastRow || fromRow == 0 && destRow == 0)) {
            return false;
         } else {
            short lastCol = sheet.getLimits().getMaxColumn();
            return fromRow != destRow || (fromCol != lastCol || destCol != lastCol) && (fromCol != 0 || destCol != 0);
         }
      } else {
         return false;
      }
   }

   /**
    * Returns the boundary of the cell's merged region facing the direction of travel: the last row
    * or column going forward, the first going back. For an unmerged cell it returns the row or
    * column unchanged.
    */
   private static int resolveCell(CVSheet sheet, int row, int col, boolean vertical, boolean forward) {
      if(sheet.getCellFormat(row, col).isMerged()) {
         CellRange range = sheet.getMergedRange(row, col);
         return vertical?(forward?range.lastRow:range.firstRow):(forward?range.lastCol:range.firstCol);
      } else {
         return vertical?row:col;
      }
   }
}
