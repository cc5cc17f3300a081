package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.OutlineRange;

import java.util.List;
import java.util.Stack;

/**
 * The OutlineBuilder is used for analyzing outline levels of rows / columns.
 * It walks the indices in ascending order.
 *
 * Since it reads values from the sheet and stores the result in its own internal
 * storage, it is advised not to keep this instance since the sheet structure may change.
 */
public final class OutlineBuilder {

    // We need to access the sheet
    final CVSheet sheet;

    // The result of the analysis
    protected OutlineResult result;

    /**
     * Constructs a new OutlineBuilder instance for the rows of a sheet.
     * @param sheet The CVSheet to analyze
     */
    protected OutlineBuilder(CVSheet sheet) {
        this.sheet = sheet;
        initResult();
        buildLevels(sheet, sheet.firstCellIndex(), sheet.getLastRowIndex());
    }

    /**
     * Constructs a new OutlineBuilder instance. This constructor is used for building the column levels.
     * @param sheet The CVSheet the columns belong to
     * @param columns The CVColumnSizes instance that keeps column sizes and outline levels
     */
    protected OutlineBuilder(CVSheet sheet, CVColumnSizes columns) {
        this.sheet = sheet;
        initResult();
        buildLevels(columns, columns.getFirstColumn(), columns.getLastColumn());
    }

    /**
     * Builds levels for a sub-collection of rows
     * @param sheet The sheet to inspect
     * @param start The index of the row where the analysis should start
     * @param end Last row of the analysis
     */
    private void buildLevels(CVSheet sheet, int start, int end) {
        // Open levels sit on the stack in strictly ascending order, each one above the one below
        // it, so the top is always the deepest open level.
        Stack<OpenLevel> levels = new Stack<OpenLevel>();
        byte currentLevel;
        RowInfo info;

        // Analyze rows in ascending order
        for(int i = start; i <= end; i++) {
            info = sheet.findRow(i);
            if(info == null) {
                // A row without info counts as level 0 and closes every open level at this index.
                flushLevels(levels, 0, i);
                continue;
            }

            // Get level information for the current row
            currentLevel = info.getOutlineLevel();

            // Determine what action to perform
            if(levels.size() > 0) {
                OpenLevel top = levels.peek();
                // Dropping to a lower level closes every deeper level, ending it at the current
                // row.
                if(currentLevel < top.level) { // New parent
                    flushLevels(levels, currentLevel, i);
                } else if(currentLevel > top.level) { // Add new child
                    if(currentLevel > result.maxLevel) result.maxLevel = currentLevel;
                    // Each skipped level gets its own entry, so a jump from 0 to 3 opens levels 1,
                    // 2 and 3, all starting at i + 1.
                    for(byte l = (byte)(top.level + 1); l <= currentLevel; l++) {
                        // The start is the row after the one that carries the level.
                        levels.push(new OpenLevel(this, l, i + 1));
                    }
                }
            } else {
                // No levels so far
                if(currentLevel > 0) { // If > 0 new child(ren) added
                    if(currentLevel > result.maxLevel) result.maxLevel = currentLevel;
                    for(byte l = 1; l <= currentLevel; l++) {
                        levels.push(new OpenLevel(this, l, i + 1));
                    }
                }
            }
        }

        // Flush remaining levels
        flushLevels(levels, 0, end + 1);
    }

    /**
     * Builds levels for a sub-collection of columns
     * @param columns The CVColumnSizes instance that keeps column sizes and outline levels
     * @param start The index of the column where the analysis should start
     * @param end Last column of the analysis
     */
    private void buildLevels(CVColumnSizes columns, int start, int end) {
        Stack<OpenLevel> levels = new Stack<OpenLevel>();
        byte currentLevel;
        OutlineRange range;

        // Analyze columns in ascending order
        for(int i = start; i <= end; i++) {
            range = columns.findRange(i);
            if(range == null) {
                // A column without an outline range counts as level 0 and closes every open level
                // here.
                flushLevels(levels, 0, i);
                continue;
            }

            currentLevel = range.getOutlineLevel();

            // Determine what action to perform
            if(levels.size() > 0) {
                OpenLevel top = levels.peek();
                if(currentLevel < top.level) {
                    flushLevels(levels, currentLevel, i);
                } else if(currentLevel > top.level) {
                    if(currentLevel > result.maxLevel) result.maxLevel = currentLevel;
                    for(byte l = (byte)(top.level + 1); l <= currentLevel; l++) {
                        // Gaps are filled one level at a time, in the same way as for rows.
                        levels.push(new OpenLevel(this, l, i + 1));
                    }
                }
            } else {
                // No levels exist
                if(currentLevel > 0) {
                    if(currentLevel > result.maxLevel) result.maxLevel = currentLevel;
                    for(byte l = 1; l <= currentLevel; l++) {
                        levels.push(new OpenLevel(this, l, i + 1));
                    }
                }
            }
        }

        // Flush remaining open levels
        flushLevels(levels, 0, end + 1);
    }

    /**
     * Closes all open levels above the level of the current row/column
     * @param levels Open levels
     * @param currentLevel The current row/column's outline level
     * @param end The index of the column/row where the outline level ends
     */
    private void flushLevels(Stack<OpenLevel> levels, int currentLevel, int end) {
        OpenLevel openLevel;
        // Pops only levels deeper than currentLevel, so the level the scan drops to stays open.
        while(levels.size() != 0 && levels.peek().level > currentLevel) {
            openLevel = levels.pop();
            // Every pushed level first raised maxLevel, so the null branch is never taken and
            // levelLists[level - 1] holds level 1 at slot 0.
            List<TypedPosition> list = (openLevel.level > result.maxLevel ? null :
                    result.levelLists[openLevel.level - 1]);
            // Records the closed level as the span from its start to end.
            list.add(new TypedPosition(openLevel.start, end, openLevel.level));
        }
    }

    /**
     * Helper method for initializing the OutlineResult instance
     */
    private void initResult() {
        result = new OutlineResult();
    }

}
