/*
 * Computes the used rectangle of a CVSheet, as first and last rows and columns, from the sheet's
 * used-row range, the columns whose style differs from the default, and each row's range of cell
 * indices. The result goes into the row and column fields, and reachesEnd records whether the used
 * rows run to the sheet's last row. Both public queries call recalculate first, so each call
 * rescans the sheet. isColumnUsed relies on the computed row span, while isRowUsed checks only the
 * given row's own info.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.util.IntRange;

public final class SpanCalculator
{
    private CVSheet sheet;
    /**
     * Set by recalculate: true when the last used row is the sheet's maximum row, so lastRow was
     * not extended past it.
     */
    protected boolean reachesEnd = false;

    private boolean computed = false;
    
    private CellRange cache = null;
    
    private int firstRow, lastRow;
    private int firstCol, lastCol;

    public SpanCalculator(CVSheet sheet)
    {
        this.sheet = sheet;
    }

    private void recalculate()
    {
        int usedrow1 = sheet.getFirstUsedRow();
        int usedrow2 = sheet.getLastUsedRow();
        // 0 and -1 stand for "no column with a non-default style".
        int usedcol1 = 0;
        int usedcol2 = -1;
        short startFormat = sheet.getDefaultFormatIndex();
                
        // find the columns whose style differs from the default one
        if (sheet.getFormatSet().size() != 0)
        {
            int max = sheet.getLimits().getMaxColumn();
            int i = usedcol1;
            boolean bool = false;
            
            // The first column, up to the maximum, whose style differs from the sheet default
            // becomes usedcol1.
            while (i <= max)
            {
                short style = sheet.getColumnStyle(i);
                if (style != startFormat)
                {
                    usedcol1 = i;
                    bool = true;
                    break;
                }
                i++;
            }
            
            if (bool == false)
            {
                usedcol1 = 0;
                usedcol2 = -1;
            }
            else
            {
                usedcol2 = usedcol1;
                // The last differing column is found by scanning from usedcol1 + 1 up to, but not
                // including, the maximum column.
                for (i = usedcol1 + 1; i < max; i++)
                {
                    short style = sheet.getColumnStyle(i);
                    if (style != startFormat)
                    {
                        usedcol2 = i;
                    }
                }
            }
        }

        IntRange usedCols = new IntRange(usedcol1, usedcol2);

        // A sheet with no used rows and no styled columns gets an all-zero span.
        if ((usedrow1 == 0) && (usedrow2 == -1) && (usedcol2 == -1 || usedCols.length() == 0))
        {
            firstRow = 0;
            lastRow  = 0;
            firstCol = 0;
            lastCol  = 0;
            
            return;
        }
        
        int firstc = -1;
        int lastc = 0;
        RowInfo info;
        
        // After the loop, firstc holds the greatest last cell index among the used rows, and lastc
        // holds the smallest first index, starting at 0 when the first used row has no info.
        for (int r = usedrow1; r <= usedrow2; r++)
        {
            if ((info = sheet.findRow(r)) != null)
            {
                if (r == usedrow1)
                {
                    firstc = info.getFirstIndex();
                    lastc = firstc;
                }
                else
                {
                    lastc = Math.min(lastc, info.getFirstIndex());
                }
                
                if (info.getLastIndex() > firstc)
                {
                    firstc = info.getLastIndex();
                }
            }
        }
        
        int lastcol = sheet.getLimits().getMaxColumn();
        
        if (usedCols.length() > 0)
        {
            // The column span is widened to cover both the row contents and the styled columns.
            firstCol = Math.min(lastc, usedcol1);
            
            firstc = Math.max(firstc, usedcol2);
            
            // Reaching the last column with a formatted default format pins lastCol to the
            // maximum; otherwise lastCol is one past, so a greatest index of 5 gives 6.
            if (firstc == lastcol && sheet.getFormat(sheet.getDefaultFormatIndex()).isFormatted())
            {
                lastCol = sheet.getLimits().getMaxColumn();
            }
            else
            {
                lastCol = firstc + 1;
            }
        }
        else
        {
            firstCol = lastc;
            
            if ( firstc == lastcol && sheet.getFormat(sheet.getDefaultFormatIndex()).isFormatted())
            {
                lastCol = sheet.getLimits().getMaxColumn();
            }
            else
            {
                lastCol = firstc + 1;
            }
        }
        
        firstRow = usedrow1;
        
        int lastrow = sheet.getLimits().getMaxRow();

        // The row span likewise ends one past the last used row, so rows 3 to 7 give lastRow 8,
        // unless row 7 is already the sheet's last row.
        if (usedrow2 == lastrow)
        {
            lastRow = usedrow2;
            reachesEnd = true;
        }
        else
        {
            lastRow = usedrow2 + 1;
            reachesEnd = false;
        }
    }

    public final boolean isColumnUsed(int col)
    {
        recalculate();
        
        short format = sheet.getColumnStyle(col);

        // Under an unformatted column style, only rows in the computed span whose run covers this
        // column and whose cell there is formatted count.
        if (!(sheet.getFormat(format).isFormatted()))
        {
            for (int i = firstRow; i <= lastRow; i++)
            {
                RowInfo row = sheet.findRow(i);
                
                if (row == null)
                {
                    continue;
                }
                
                if (row.overlaps(col, col) && sheet.getCellFormat(i, col).isFormatted())
                {
                    return true;
                }
            }
        }
        else
        {
            int lastrow = sheet.getLimits().getMaxRow();

            // Under a formatted column style, any span that does not run from row 0 to the maximum
            // row counts as used without further checks.
            if (firstRow != 0 || lastRow != lastrow)
            {
                return true;
            }
            
            // When the span covers every row, each row's cell in this column is checked.
            for (int i = 0; i <= lastrow; i++)
            {
                if (sheet.getCellFormat(i, col).isFormatted())
                {
                    return true;
                }
            }
        }
        
        return false;
    }

    public final boolean isRowUsed(int row)
    {
        recalculate();
        
        RowInfo obj = sheet.findRow(row);
        
        short format;
        
        // The row takes its own format index when it has info, otherwise the sheet default.
        if ((obj = sheet.findRow(row)) == null)
        {
            format = sheet.getDefaultFormatIndex();
        }
        else
        {
            format = obj.getFormatIndex();
        }

        if (!(sheet.getFormat(format)).isFormatted())
        {
            if (obj != null)
            {
                // Under an unformatted row format, only cells inside the row's own index range are
                // checked; a row without info is unused.
                for (int i = obj.getFirstIndex(); i <= obj.getLastIndex(); i++)
                {
                    if (sheet.getCellFormat(row, i).isFormatted())
                    {
                        return true;
                    }
                }
            }
        }
        else
        {
            int lastcol = sheet.getLimits().getMaxColumn();
            
            // Under a formatted row format, every column up to the maximum is checked.
            for (int i = 0; i <= lastcol; i++)
            {
                if (sheet.getCellFormat(row, i).isFormatted())
                {
                    return true;
                }
            }
        }
        
        return false;
    }
}
