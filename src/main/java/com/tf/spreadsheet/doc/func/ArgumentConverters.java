/*
 * Holds one workbook's shared converter instances, each built with its pair of packed flag words.
 * Because every instance keeps the setup of its last apply, a function uses the "second" numeric
 * argument or collector when it needs two of the same kind at once. The packed words decode by
 * nibble: 0x22224222 gives text 2, number 2, logical 2, error 4, range 2, array 2, blank 2,
 * missing 2.
 */
package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.Workbook;

/**
 * The argument converters of one workbook, which the functions share (BaseFunction reaches
 * them through Workbook.getFormulaParser()). Each converter is set up for a call with apply.
 * The flags hold a nibble for each kind of value, from the lowest: text, number, logical,
 * error, range, array, blank, missing; in a nibble 1 skips the value, 2 converts it, 4 raises
 * the kind's error and 8 puts a fixed value in its place.
 */
public final class ArgumentConverters {

    /**
     * Arguments: every kind is converted but errors, which are raised; a range gives its first
     * cell. Values read from cells: text, numbers and logical values are converted, a blank
     * counts as zero (or empty text), an error is raised.
     */
    static final int ARGUMENT_FLAGS = 0x22224222;
    /**
     * By nibble: text 2, number 2, logical 2, error 4, range 2, array 0, blank 2, missing 0; array
     * and missing have no flag set.
     */
    static final int CELL_FLAGS = 0x02024222;

    public final NumericArgument numericArgument;
    public final NumericArgument secondNumericArgument;
    public final ArgumentCollector firstCollector;
    public final ArgumentCollector secondCollector;
    public final TextArgFunction textArgument;
    public final TextValueConverter textConverter;
    public final BoolArgFunction boolArgument;

    public ArgumentConverters(Workbook workbook) {
        this.numericArgument = new NumericArgument(workbook, ARGUMENT_FLAGS, CELL_FLAGS, false, false, false);
        this.secondNumericArgument = new NumericArgument(workbook, ARGUMENT_FLAGS, CELL_FLAGS, false, false, false);
        // the collectors choose their own flags: cells give only their numbers and errors
        this.firstCollector = new ArgumentCollector(workbook, 0, 0);
        this.secondCollector = new ArgumentCollector(workbook, 0, 0);
        this.textArgument = new TextArgFunction(workbook, ARGUMENT_FLAGS, CELL_FLAGS, true, false, false);
        this.textConverter = new TextValueConverter(workbook, ARGUMENT_FLAGS, CELL_FLAGS, false, false, false);
        // BoolArgFunction puts its own fixed flags (0x12114222) in place of the cell flags; the
        // argument flags are the same: text, numbers and logical values convert, errors are raised
        this.boolArgument = new BoolArgFunction(workbook, 0x12114222, 0, false, false, false);
    }
}
