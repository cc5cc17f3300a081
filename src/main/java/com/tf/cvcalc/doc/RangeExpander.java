/*
 * Grows a seed cell of a sheet into a surrounding block, or falls back to the whole sheet. The
 * returned range keeps the caller's first row and column span but takes its last row from that
 * block. expandRange first picks a start block from the seed's right, lower and diagonal
 * neighbours, or scans outward in four directions when these are blocked. It then widens the block
 * side by side until a pass changes nothing. Every candidate range passes through resolveMerged.
 * setSheet must be called first; with no sheet the result is null.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.MergedCells;
import com.tf.spreadsheet.doc.format.CellFormat;

/**
 * Expands a cell range over the neighbouring cells of a sheet.
 */
public final class RangeExpander {

    protected CVSheet sheet;
    /**
     * Read once from sheet format 0 on the first isFormatDifferent call and reused after that.
     */
    private CellFormat defaultFormat;
    
    /**
     * sets a sheet
     * @param sheet - the sheet to work
     */
    public final void setSheet(CVSheet sheet) {

        this.sheet = sheet;
    

    }//set sheet

    
    /**
     * Returns true for any position outside 0..max row and 0..max column, so scans and growth stop
     * at the sheet edges. Inside the sheet, a cell in a merged region is judged by the region's
     * top-left cell, and the result is whatever sheet.isRowVisible reports with its flag set to
     * true.
     */
    private boolean isCellCovered( int row, int column )
    {
        if ( row > sheet.getLimits().getMaxRow() || row < 0 || column > sheet.getLimits().getMaxColumn() || column < 0 )
        {
            return true;
        }
        MergedCells mc = sheet.mergedRegions;
        int index = mc.indexOf( row, column );
        if ( index >= 0 )
        {
            CellRange cr = mc.cells[ index ];
            if ( sheet.isRowVisible( cr.firstRow, cr.firstCol, true /* visible */ ) )
            {
                return true;
            }
        }
        else
        {
            if ( sheet.isRowVisible( row, column, true /* visible */ ) )
            {
                return true;
            }
        }
        return false;
    }
    
    
    /**
     * When findCovering finds a merged region for the range, the result of mergeInto is returned;
     * otherwise the same range object comes back.
     */
    private CellRange resolveMerged( CellRange range )
    {
        MergedCells mc = sheet.mergedRegions;
        if ( mc.findCovering( range ) != null )
        {
            return mc.mergeInto( range );
        }
        return range;
    }
    
    
    /**
     * Returns true when sheet.isRowVisible reports false for the cell, or when its format differs
     * from the default format in pattern or in any of the five border fields; all other format
     * attributes are ignored.
     */
    private boolean isFormatDifferent(int row,int column) 
    {
        if (!sheet.isRowVisible(row,column,true)) {
            return true;
        }
        CellFormat format = sheet.getCellFormat(row,column);
        
        if (defaultFormat == null) {
            defaultFormat = sheet.getFormat(0);
        }
        if (
                format.pattern != defaultFormat.pattern ||
                format.borderLeft != defaultFormat.borderLeft ||
                format.borderRight != defaultFormat.borderRight ||
                format.borderTop != defaultFormat.borderTop ||
                format.borderBottom != defaultFormat.borderBottom ||
                format.borderDiagonal != defaultFormat.borderDiagonal ) {
            return true;
        }
        return false;
    }
    
    
    /**
     * Expands given cell range depending on content of the cell range
     * and formating of the sheet.
     *
     * @param cr  given cell range
     *
     * @return Expanded cell range
     */
    public final CellRange expandRange( CellRange cr )
    {
        CellRange result = null;

        // Without a sheet nothing can be measured, so null is returned and cr is not read.
        if (sheet == null) {
            return null;
        }
        
        // Only the top-left corner of cr seeds the search; its other bounds matter only at the
        // end, when the first row and column span are copied back.
        int row = cr.firstRow;
        short column = cr.firstCol;

        if ( sheet != null )
        {
            CellRange crr = new CellRange( row, column, row, column );
            // When isRowVisible reports false for the seed, crr stays the single seed cell and
            // goes straight to the growth loop.
            if ( crr.isSingleCell() && sheet.isRowVisible( crr.firstRow, crr.firstCol, true ) ){
                int crrow = crr.firstRow;
                short crcolumn = crr.firstCol;
                
                // Each flag is true when that neighbour is outside the sheet or isCellCovered
                // reports it: condition3 for the right cell, condition2 for the cell below,
                // condition4 for the diagonal cell.
                boolean condition3 = isCellCovered( crrow, crcolumn + 1 );
                boolean condition2 = isCellCovered( crrow + 1, crcolumn );    
                boolean condition4 = isCellCovered( crrow + 1, crcolumn + 1 );

                
                // The seed cannot take its 2x2 block when it sits at the bottom-right corner, on
                // the last row with the right cell blocked, or on the last column with the cell
                // below blocked. The same holds when all three neighbours are blocked. In these
                // cases four directional scans are tried in turn until one yields a range.
                if ( ( crrow == sheet.getLimits().getMaxRow() && crcolumn == sheet.getLimits().getMaxColumn() ) ||
                     ( crrow == sheet.getLimits().getMaxRow() && condition3 ) ||
                     ( crcolumn == sheet.getLimits().getMaxColumn() && condition2 ) ||
                     ( ( condition3 && condition2 && condition4 ) ) )
                {
                    crr = null;

                    // First scan, rightward: it runs only when the cell above and to the right is
                    // free, and it starts two columns right of the seed; each column is checked
                    // from the row above the seed to the row below it.
                    if ( !isCellCovered( row - 1, column + 1 ) )
                    {
                        int scanColumn = column + 2;
                        do
                        {
                            int scanRow = row - 1;
                            byte scanState = 0;
                            while ( scanRow <= row + 1 )
                            {
                                // Blocked cells are skipped; if all three rows of a column are
                                // blocked, scanState stays 0 and the scan stops with no range.
                                // Past the last column every cell counts as blocked, so the scan
                                // ends there at the latest.
                                if ( isCellCovered( scanRow, scanColumn ) )
                                {
                                    scanRow++;
                                    continue;
                                }
                                // A free cell in the row above is not taken at once. The cell in
                                // the seed row of the same column is checked with
                                // isFormatDifferent instead. If it matches the default format,
                                // scanState 2 marks it and the row below decides; otherwise the
                                // range ends in the seed row.
                                if ( scanRow == row - 1 )
                                {
                                    scanRow++;
                                    if ( !isFormatDifferent( scanRow, scanColumn ) )
                                    {
                                        scanState = 2;
                                        scanRow++;
                                        continue;
                                    }
                                    crr = resolveMerged( new CellRange( row - 1, column, scanRow, scanColumn ) );
                                    scanState = 1;
                                    break;
                                }
                                else
                                {
                                    // A free cell in the seed row or the row below ends the range
                                    // at that row; for example, seed (5,3) with (4,5) blocked and
                                    // (5,5) free gives (4,3) to (5,5).
                                    crr = resolveMerged( new CellRange( row - 1, column, scanRow, scanColumn ) );
                                    scanState = 1;
                                    break;
                                }
                            }

                            // scanState == 2 means only a plain cell was found, so scanning goes on. 0 or
                            // 1 stops the loop.
                            if ( scanState != 1 && scanState != 0 )
                            {
                                // State 2 survives only when the row-below cell was blocked after
                                // a default-format match; the scan then moves one column further
                                // right.
                                scanColumn++;
                            }
                            else
                            {
                                break;
                            }
                        }
                        while ( true );
                    }

                    if ( crr == null )
                    {

                        // Second scan, downward: it runs only when the cell below and to the left
                        // is free. Starting two rows below the seed, each row is checked from the
                        // column left of the seed to the column right of it, with the first scan's
                        // rules turned sideways.
                        if ( !isCellCovered( row + 1, column - 1 ) )
                        {
                            int startColumn = column - 1;
                            int scanRow = (row + 1) + 1;
                            do
                            {
                                int scanColumn = startColumn;
                                byte scanState = 0;
                                while ( scanColumn <= column + 1 )
                                {
                                    if ( isCellCovered( scanRow, scanColumn ) )
                                    {
                                        scanColumn++;
                                        continue;
                                    }
                                    if ( scanColumn == startColumn )
                                    {
                                        scanColumn++;
                                        if ( !isFormatDifferent( scanRow, scanColumn ) )
                                        {
                                            scanState = 2;
                                            scanColumn++;
                                            continue;
                                        }
                                        // Ranges here start at the seed row and the column left of
                                        // the seed, and end at the scanned row.
                                        crr = resolveMerged( new CellRange( row, startColumn, scanRow, scanColumn ) );
                                        scanState = 1;
                                        break;
                                    }
                                    else
                                    {
                                        crr = resolveMerged( new CellRange( row, startColumn, scanRow, scanColumn ) );
                                        scanState = 1;
                                        break;
                                    }
                                }

                                if ( scanState != 1 && scanState != 0 )
                                {
                                    // Rows past the last row count as blocked, so this downward
                                    // scan also ends at the sheet edge.
                                    scanRow++;
                                }
                                else
                                {
                                    break;
                                }
                            }
                            while ( true );
                        }
                        else
                        {
                            crr = null;
                        }

                        if ( crr == null )
                        {
                            
                            // Third scan, leftward: it runs only when the cell above the seed is
                            // free. It starts in the seed's own column and moves one column left
                            // per step; the range spans from the scanned column to the seed
                            // column.
                            if ( !isCellCovered( row - 1, column ) )
                            {
                                int scanColumn = column;
                                do
                                {
                                    int scanRow = row - 1;
                                    byte scanState = 0;
                                    while ( scanRow <= row + 1 )
                                    {
                                        if ( isCellCovered( scanRow, scanColumn ) )
                                        {
                                            scanRow++;
                                            continue;
                                        }
                                        if ( scanRow == row - 1 )
                                        {
                                            scanRow++;
                                            if ( !isFormatDifferent( scanRow, scanColumn ) )
                                            {
                                                scanState = 2;
                                                scanRow++;
                                                continue;
                                            }
                                            crr = resolveMerged( new CellRange( row - 1, scanColumn, scanRow, column ) );
                                            scanState = 1;
                                            break;
                                        }
                                        else
                                        {
                                            crr = resolveMerged( new CellRange( row - 1, scanColumn, scanRow, column ) );
                                            scanState = 1;
                                            break;
                                        }
                                    }

                                    if ( scanState != 1 && scanState != 0 )
                                    {
                                        // Columns below 0 count as blocked, which ends this scan
                                        // at the left edge.
                                        scanColumn--;
                                    }
                                    else
                                    {
                                        break;
                                    }
                                }
                                while ( true );
                            }
                            else
                            {
                                crr = null;
                            }

                            if ( crr == null )
                            {

                                // Fourth scan, upward: it runs only when the cell left of the seed
                                // is free. It starts on the row above and moves up one row per
                                // step; the range spans from the scanned row down to the seed row,
                                // beginning at the column left of the seed.
                                if ( !isCellCovered( row, column - 1 ) )
                                {
                                    int scanRow = row - 1;
                                    do
                                    {
                                        int scanColumn = column - 1;
                                        byte scanState = 0;
                                        while ( scanColumn <= column + 1 )
                                        {
                                            if ( isCellCovered( scanRow, scanColumn ) )
                                            {
                                                scanColumn++;
                                                continue;
                                            }
                                            if ( scanColumn == column - 1 )
                                            {
                                                scanColumn++;
                                                if ( !isFormatDifferent( scanRow, scanColumn ) )
                                                {
                                                    scanState = 2;
                                                    scanColumn++;
                                                    continue;
                                                }
                                                crr = resolveMerged( new CellRange( scanRow, column - 1, row, scanColumn ) );
                                                scanState = 1;
                                                break;
                                            }
                                            else
                                            {
                                                crr = resolveMerged( new CellRange( scanRow, column - 1, row, scanColumn ) );
                                                scanState = 1;
                                                break;
                                            }
                                        }

                                        if ( scanState != 1 && scanState != 0 )
                                        {
                                            scanRow--;
                                        }
                                        else
                                        {
                                            break;
                                        }
                                    }
                                    while ( true );
                                }
                                else
                                {
                                    crr = null;
                                }
                            }
                        }
                    }
                }
                else
                if ( condition4 && ( condition3 || condition2 ) )
                {
                    // Here the diagonal is blocked and exactly one of the right and lower cells is
                    // blocked, so the block becomes a pair with whichever neighbour is free.
                    if ( !condition3 )
                    {
                        crr = resolveMerged( new CellRange( row, column, row, column + 1 ) );
                    }
                    else
                    {
                        crr = resolveMerged( new CellRange( row, column, row + 1, column ) );
                    }
                }
                else
                {
                    // Otherwise the seed takes the 2x2 block down and to the right; for example,
                    // seed (5,3) gives (5,3) to (6,4) before merged regions are applied.
                    crr = resolveMerged( new CellRange( row, column, row + 1, column + 1 ) );
                }
            }

            if ( crr != null )
            {
                // newRange collects this pass's growth while crr keeps the block from the previous
                // pass; all four flags start true, so the first pass checks every side in full.
                CellRange newRange = new CellRange( crr.firstRow, crr.firstCol, crr.lastRow, crr.lastCol );
                // which sides of the range moved in the previous pass
                boolean topChanged = true;
                boolean leftChanged = true;
                boolean rightChanged = true;
                boolean bottomChanged = true;
                while ( true )
                {
                    int rowAbove = crr.firstRow - 1;
                    int rowBelow = crr.lastRow + 1;
                    int colLeft = crr.firstCol - 1;
                    int colRight = crr.lastCol + 1;
                    // A side grows by one row or column per pass. After the first pass, a side
                    // that did not move rechecks only the end cells of its row or column that lie
                    // beside a side that did move.
                    if ( rowAbove >= 0 )
                    {
                        RowInfo rowData = sheet.getRow( rowAbove );
                        // The rows above and below grow only when the sheet has row data there and
                        // that row is not blank across colLeft..colRight; the left and right sides
                        // have no such blank test.
                        if ( rowData != null && !rowData.isRangeBlank( colLeft, colRight ) )
                        {
                            if ( topChanged )
                            {
                                for ( int c = colLeft; c <= colRight; c++ )
                                {
                                    if ( !isCellCovered( rowAbove, c ) )
                                    {
                                        newRange.setFirstRow( rowAbove );
                                        break;
                                    }
                                }
                            }
                            else
                            {
                                if ( leftChanged && !isCellCovered( rowAbove, colLeft ) )
                                    newRange.setFirstRow( rowAbove );
                                if ( rightChanged && !isCellCovered( rowAbove, colRight ) )
                                    newRange.setFirstRow( rowAbove );
                            }
                        }
                    }
                    if ( rowBelow <= sheet.getLimits().getMaxRow() )
                    {
                        RowInfo rowData = sheet.getRow( rowBelow );
                        if ( rowData != null && !rowData.isRangeBlank( colLeft, colRight ) )
                        {
                            if ( bottomChanged )
                            {
                                for ( int c = colLeft; c <= colRight; c++ )
                                {
                                    if ( !isCellCovered( rowBelow, c ) )
                                    {
                                        newRange.setLastRow( rowBelow );
                                        break;
                                    }
                                }
                            }
                            else
                            {
                                if ( leftChanged && !isCellCovered( rowBelow, colLeft ) )
                                    newRange.setLastRow( rowBelow );
                                if ( rightChanged && !isCellCovered( rowBelow, colRight ) )
                                    newRange.setLastRow( rowBelow );
                            }
                        }
                    }
                    if ( colLeft >= 0 )
                    {
                        if ( leftChanged )
                        {
                            for ( int r = rowAbove; r <= rowBelow; r++ )
                            {
                                if ( !isCellCovered( r, colLeft ) )
                                {
                                    newRange.setFirstCol( colLeft );
                                    break;
                                }
                            }
                        }
                        else
                        {
                            if ( topChanged && !isCellCovered( rowAbove, colLeft ) )
                                newRange.setFirstCol( colLeft );
                            if ( bottomChanged && !isCellCovered( rowBelow, colLeft ) )
                                newRange.setFirstCol( colLeft );
                        }
                    }
                    if ( colRight <= sheet.getLimits().getMaxColumn() )
                    {
                        if ( rightChanged )
                        {
                            // This loop advances rowAbove itself; nothing later in the pass reads
                            // it.
                            for ( ; rowAbove <= rowBelow; rowAbove++ )
                            {
                                if ( !isCellCovered( rowAbove, colRight ) )
                                {
                                    newRange.setLastCol( colRight );
                                    break;
                                }
                            }
                        }
                        else
                        {
                            if ( topChanged && !isCellCovered( rowAbove, colRight ) )
                                newRange.setLastCol( colRight );
                            if ( bottomChanged && !isCellCovered( rowBelow, colRight ) )
                                newRange.setLastCol( colRight );
                        }
                    }
                    // Merged regions may widen the grown range further before it is compared.
                    newRange = resolveMerged( newRange );
                    // A pass that changes nothing ends the loop. A block larger than one cell is
                    // returned with the caller's first row and columns, so only its last row comes
                    // from the expansion.
                    if ( crr.equals( newRange ) )
                    {
                        // If a single cell remains, the whole sheet is used instead.
                        if ( crr.isSingleCell() )
                            break;
                        result = crr;
                        result.setFirstRow( cr.firstRow );
                        result.setColsTo( cr.firstCol, cr.lastCol );
                        return result;
                    }
                    // Record which sides moved so the next pass can limit its checks.
                    topChanged = crr.firstRow != newRange.firstRow;
                    bottomChanged = crr.lastRow != newRange.lastRow;
                    leftChanged = crr.firstCol != newRange.firstCol;
                    rightChanged = crr.lastCol != newRange.lastCol;
                    crr.setBounds(newRange.firstRow, newRange.firstCol, newRange.lastRow, newRange.lastCol);
                }
            }
            // When there is no start block, or the block stayed a single cell, the whole sheet is
            // the fallback; it too gets the caller's first row and columns below.
            result = new CellRange( 0, 0, sheet.getLimits().getMaxRow(), sheet.getLimits().getMaxColumn() );
        }
        
        result.setFirstRow( cr.firstRow );
        result.setColsTo( cr.firstCol, cr.lastCol );
        
        return result;

    }

}
