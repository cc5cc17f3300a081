package com.tf.thinkdroid.calc.action;

import com.tf.cvcalc.doc.CVSheet;

import java.util.ArrayList;

/**
 * Tracks the row and column page breaks of a sheet export and collects
 * the accumulated height and width of each page.
 */
public final class PageBreakTracker
{
  ///////////////////////////////////////////////////////////////////////////
  //  DATA-MEMBERS
  ///////////////////////////////////////////////////////////////////////////
  int startRow;
  int startColumn;
  public int currentRow;
  public int currentColumn;
  private int accumulatedWidth;
  private int accumulatedHeight;
  final PageExportTask owner;
  
  // accumulated width and height of each page.
  final ArrayList<Integer> columnEnds;
  final ArrayList<Integer> rowEnds;
        
  ///////////////////////////////////////////////////////////////////////////
  //  CONSTRUCTORS
  ///////////////////////////////////////////////////////////////////////////

  public PageBreakTracker(PageExportTask owner){
    this.owner = owner;
    columnEnds  = new ArrayList<Integer>();
    rowEnds = new ArrayList<Integer>();
  }
  /////////////////////////////////////////////////////////////////////////
  //  METHODS
  ///////////////////////////////////////////////////////////////////////////
    
  
  public final void setStartRow(int row, CVSheet sheet){
    // The start row and column are also written into the sheet's printHelper.
    startRow = row;
    sheet.printHelper.startRow = row;
  }
  
  public final void setStartColumn(int col, CVSheet sheet){
    startColumn = col;
    sheet.printHelper.startCol = col;
  }
  
  /**
   * Get the next row page break.
   *
   * @return the accumulated height of the rows on the page.
   */
  public final int nextRowBreak(CVSheet sheet)
  {
    // This returns the height of the page starting at startRow. currentRow is left on the first
    // row of the next page, and the height is appended to rowEnds.
    currentRow = startRow;
    accumulatedHeight = 0;
    int maxRow = sheet.getLimits().getMaxRow();
    for (int usedHeight = 0;
            usedHeight <= owner.pageHeight
            && currentRow <= maxRow + 1;
            currentRow++)
    {
      // Selection and fit-to-page modes end the page at the last row of the selection or of the
      // print area. In these modes a row that overflows the page is counted only when it starts the page.
      if((owner.selectionOnly != null && owner.selectionOnly) || owner.exportType == 3){
        usedHeight += sheet.ensureRow(currentRow);      
        boolean fits = usedHeight <= owner.pageHeight || currentRow == startRow;
        if (fits)
          accumulatedHeight = usedHeight;        
        int nlastRow = owner.exportType == 3?sheet.getPrintLastRow():sheet.getSelection().get(0).lastRow;
        
        if (fits && nlastRow == currentRow)
        {
          rowEnds.add(new Integer(accumulatedHeight));
          currentRow++;
          return accumulatedHeight;
        }
        continue;
      }else{
        // In page-wise mode the height is recorded before the row is added, so a row that
        // overflows the page is not counted.
        accumulatedHeight = usedHeight;
        int rowHeight = sheet.ensureRow(currentRow);
        usedHeight += rowHeight;

      }
    }
    // The loop stops one row past the overflowing row, so stepping back one makes that row the
    // start of the next page.
    currentRow--;
    // A single row taller than the page still takes a page by itself, so the loop always moves
    // forward.
    if (startRow == currentRow)      // Get what fits, no matter what.
    {
      currentRow++;
    }
    rowEnds.add(new Integer(accumulatedHeight));
    return accumulatedHeight;
  }



  /**
   * Get the next column page break.
   *
   * @return the accumulated width of the columns on the page.
   */
  public final int nextColumnBreak(CVSheet sheet)
  {
    currentColumn = startColumn;
    accumulatedWidth= 0;
    int maxCol = sheet.getLimits().getMaxColumn();
    for (int usedWidth = 0;
            usedWidth <= owner.pageWidth
            && currentColumn <= maxCol + 1; )
    {
      // Column breaks differ from row breaks: an overflowing column is counted in the width and
      // stays on the current page.
      if((owner.selectionOnly != null && owner.selectionOnly) || owner.exportType == 3){
        usedWidth += sheet.getFormatSet().getColumnPixelWidth(currentColumn, 1.0f);      
        accumulatedWidth = usedWidth;
        int nlastCol = owner.exportType == 3?sheet.getPrintLastCol():sheet.getSelection().get(0).lastCol;
        if (nlastCol == currentColumn)
        {
          currentColumn++;          
          break;
        }       
      }else{
        usedWidth += sheet.getFormatSet().getColumnPixelWidth(currentColumn, 1.0f);
        accumulatedWidth = usedWidth;
      }
      currentColumn++;
    }
    
    // This appends one width for each call, matching the entry added to rowEnds by nextRowBreak.
    columnEnds.add(new Integer(accumulatedWidth));
    return accumulatedWidth;
  }

}
