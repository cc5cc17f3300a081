package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.Workbook;

/**
 * State shared by the argument converters: the workbook and sheet, the conversion flags (one
 * nibble a kind of value: text, number, logical, error, range, array, blank, missing) for
 * arguments (flags) and for cell values (altFlags), the error raised per kind, and whether
 * multi-area ranges are allowed and single cells required. apply sets the sheet and overrides
 * nibbles of the default flags for one call.
 */
public class StyleState {

    protected boolean wrapText;
    protected byte stringError, numberError;
    protected byte boolError, refError, rangeError, arrayError;
    protected byte blankError;
    protected byte missingError;
    
    protected boolean rangesAllowed; 
    protected boolean singleCellOnly;
    
    protected Workbook wb;
    protected int altFlags;
    protected int defaultAltFlags;
    protected int flags;
    protected int defaultFlags;
    protected boolean topFlag;
    protected boolean leftFlag;
    protected boolean bottomFlag;
    protected int sheetIndex;
    
    private boolean firstPass = true;
    
    protected boolean dirty = true;
    

    public StyleState(Workbook wb, int column, int row, boolean top, boolean left, boolean buttom){
        
        this.wb = wb;
        this.defaultFlags = column;
        this.defaultAltFlags = row;
        this.topFlag = top;
        this.leftFlag = left;
        this.bottomFlag = buttom;
    }

    /**
     * Nibbles that are set in flagsOverride or altFlagsOverride replace the same nibbles of the base position,
     * and all other nibbles are kept. For example, base 0x1234 with flags 0x0050 gives 0x1254.
     * Zero flags leave the base value unchanged.
     */
    public void apply(int sheetIndex, int flagsOverride, int altFlagsOverride){
        this.sheetIndex = sheetIndex;
        this.flags = defaultFlags;
        if(flagsOverride != 0){
            this.flags &= maskFromFlags(flagsOverride);
            this.flags |= flagsOverride;
        }
        this.altFlags = defaultAltFlags;
        if(altFlagsOverride != 0){
            this.altFlags &= maskFromFlags(altFlagsOverride);
            this.altFlags |= altFlagsOverride;
        }
        applyDefaults();
    }

    protected void applyDefaults(){

        // Defaults are set only on the first apply, so later values are kept across calls.
        if(firstPass){
            firstPass = false;

            stringError = numberError = 2;
            boolError = refError = rangeError = arrayError = 2;
            blankError = 2;
            missingError = 2;
        }

        // Left, right and wrap are reloaded from the constructor flags only while dirty. The mark
        // methods set dirty, so the next apply overwrites the value they just set.
        if (dirty) {
            dirty = false;
            singleCellOnly = leftFlag;
            rangesAllowed = topFlag;
            wrapText = bottomFlag;
        }
    }

    public final void markLeftDirty(boolean v) {
        dirty = true;
        singleCellOnly = true;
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





    /** Sets the error raised for a kind of value: 1 text, 2 number, 3 logical, 4 error, 5 range, 6 array, 7 blank, 8 missing. */
    public final void setErrorValue(int kind, byte code) {
        switch (kind) {
            case 1: stringError = code; break;
            case 2: numberError = code; break;
            case 3: boolError = code; break;
            case 4: refError = code; break;
            case 5: rangeError = code; break;
            case 6: arrayError = code; break;
            case 7: blankError = code; break;
            case 8: missingError = code; break;
            default: throw new IllegalArgumentException();
        }
    }
}
