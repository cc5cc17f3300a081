package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.Workbook;

/**
 * Holds per-cell style state for a base cell and rebuilds the start row and column from it on each
 * apply call.
 */
public class StyleState {

    protected boolean wrapText;
    protected byte alignH, alignV;
    protected byte borderLeft, borderRight, borderTop, borderBottom;
    protected byte fillStyle;
    protected byte fontStyle;
    
    protected boolean rightChanged; 
    protected boolean leftChanged;
    
    protected Workbook sheet;
    protected int rowStart;
    protected int baseRow;
    protected int columnStart;
    protected int baseColumn;
    protected boolean topFlag;
    protected boolean leftFlag;
    protected boolean bottomFlag;
    protected int spanCount;
    
    private boolean firstPass = true;
    
    protected boolean dirty = true;
    

    public StyleState(Workbook sheet, int column, int row, boolean top, boolean left, boolean buttom){
        
        this.sheet = sheet;
        this.baseColumn = column;
        this.baseRow = row;
        this.topFlag = top;
        this.leftFlag = left;
        this.bottomFlag = buttom;
    }

    /**
     * Nibbles that are set in colFlags or rowFlags replace the same nibbles of the base position,
     * and all other nibbles are kept. For example, base 0x1234 with flags 0x0050 gives 0x1254.
     * Zero flags leave the base value unchanged.
     */
    public void apply(int spanCount, int colFlags, int rowFlags){
        this.spanCount = spanCount;
        this.columnStart = baseColumn;
        if(colFlags != 0){
            this.columnStart &= maskFromFlags(colFlags);
            this.columnStart |= colFlags;
        }
        this.rowStart = baseRow;
        if(rowFlags != 0){
            this.rowStart &= maskFromFlags(rowFlags);
            this.rowStart |= rowFlags;
        }
        applyDefaults();
    }

    protected void applyDefaults(){

        // Defaults are set only on the first apply, so later values are kept across calls.
        if(firstPass){
            firstPass = false;

            alignH = alignV = 2;
            borderLeft = borderRight = borderTop = borderBottom = 2;
            fillStyle = 2;
            fontStyle = 2;
        }

        // Left, right and wrap are reloaded from the constructor flags only while dirty. The mark
        // methods set dirty, so the next apply overwrites the value they just set.
        if (dirty) {
            dirty = false;
            leftChanged = leftFlag;
            rightChanged = topFlag;
            wrapText = bottomFlag;
        }
    }

    public final void markLeftDirty(boolean v) {
        dirty = true;
        leftChanged = true;
    }

    public final void markWrapDirty(boolean v) {
        dirty = true;
        wrapText = true;
    }
    public final boolean isWrapText() {
        return wrapText;
    }

    // Builds a mask that clears every nibble which is non-zero in flags.
    private int maskFromFlags(int flags) {
        // Each of the eight nibbles is walked from most to least significant. A set nibble becomes
        // 0 and a clear one becomes F. Example: flags 0x0050 gives mask 0xFFFFFF0F.
        int result = 0xFFFFFFFF;
        for ( int i = 0; i < 8; i++ ) {
            boolean fullFlags = ( (flags  >>> ( 4 * ( 7 - i )) & 0xF) == 0 ? false : true );
            if ( fullFlags ) {
                result &= 0xFFFFFFF0;
            }
            else {
                result |= 0x0000000F;
            }
			// Stops before the last shift so the final nibble is not pushed out of the int.
			if(i == 7) {
				break;
			}
            result = (result << 4) | 0x0000000F;
        }
        return result;
    }




}
