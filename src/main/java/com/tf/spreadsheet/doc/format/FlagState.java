/*
 * Tracks which property types were already applied while merging differential formats, plus the
 * fill pattern that was applied; reset prepares it for the next merge.
 */
package com.tf.spreadsheet.doc.format;

/**
 * Which kinds of cell and font property have already been applied while composing one format from
 * several differential formats (PropertyList.applyProperties, ItemCollection.applyFormats): flagN is
 * set once an entry of type N (or of its group) has been applied, so the first one wins; value0 keeps
 * the fill pattern that was applied.
 */
public final class FlagState {
    /**
     * One field per marked type; a type without a field here is not tracked.
     */
    public boolean flag0, flag1, flag2, flag3, flag5, flag6, flag7, flag8, flag9, flag10, flag11, flag12, flag15, flag16, flag17, flag18, flag19, flag20, flag21, flag22, flag23, flag24, flag25, flag26, flag27, flag29, flag34, flag35, flag36, flag37, flag38, flag43, flag44;
    public int value0;

    /** Clears every flag, before a new format is composed. */
    public void reset() {
        flag0 = flag1 = flag2 = flag3 = flag5 = flag6 = flag7 = flag8 = flag9 = flag10 = flag11 = flag12 = flag15 = flag16 = flag17 = flag18 = flag19 = flag20 = flag21 = flag22 = flag23 = flag24 = flag25 = flag26 = flag27 = flag29 = flag34 = flag35 = flag36 = flag37 = flag38 = flag43 = flag44 = false;
        // The applied fill pattern is cleared too, so it never carries into the next format.
        value0 = 0;
    }
}
