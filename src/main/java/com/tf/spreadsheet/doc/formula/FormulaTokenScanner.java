/*
 * Inspects raw formula token bytes through ByteReadWriter without building a node tree; each
 * method starts from a two-byte length that counts the token bytes after it. isDefinedNameFormula
 * and isTableFormula test one fixed spot, getFormulaType walks the tokens to classify them, and
 * containsNameRef walks them looking for a 3-D reference that points into an external book, which
 * getFormulaType uses to filter defined names. The walkers must skip each token's exact payload
 * size, since a wrong size misreads every later token.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.AuxHelper;
import com.tf.spreadsheet.doc.ExternNameTable;
import com.tf.spreadsheet.doc.ExternSheetEntry;
import com.tf.spreadsheet.doc.ExternalBook;
import com.tf.spreadsheet.doc.Workbook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A utility class that helps to do a quick scan on the formula tokens.
 */
public final class FormulaTokenScanner {

	/**
     * Checks out whether the last token of this formula refers to function 344.
     * 
     * @param nameFormula
     */
    public static final boolean isDefinedNameFormula(final Workbook book, final byte[] nameFormula) {
        final ByteReadWriter brw = new ByteReadWriter(book, nameFormula);
        final int formulaLen = brw.readShort();

        // The tokens end at formulaLen + 2, so stepping back 4 reaches the last 4-byte token, read
        // as a ptg byte, one skipped byte and a two-byte function number; e.g. formulaLen 10 puts
        // position at 8, covering bytes 8 to 11.
        brw.position = formulaLen + 2 - 4;
        if (PtgTypes.isFuncVar(brw.readByte())) {
            brw.skip(1);
            if (brw.readShort() == 344) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Checks out whether this formula tokens is a formula of a table or not.
     */
    public static final boolean isTableFormula(final Workbook book, final byte[] formulaTokens) {
    	// Requires the two length bytes plus a token byte; null or shorter input is reported as
    	// not a table formula.
    	if (formulaTokens != null && formulaTokens.length >= 3) {
    		ByteReadWriter brw = new ByteReadWriter(book, formulaTokens);
    		brw.readShort(); // formula length
    		if (brw.readByte() == 25) {
    			byte flag = brw.readByte();
    			// Only a first token of 25 followed by flag 1 or 65 counts.
    			if (flag == 1 || flag == 65) {
    				return true;
    			}
    		}
    	}
    	return false;
    }

    /**
     * Determines the formula type.
     */
    public static final int getFormulaType(final Workbook book, final byte[] formulaTokens) {
        // The result is -1 when the tokens mix kinds or include a function, data table or operator
        // ptg of 8 or lower, 0 when only cell and area references set a kind, 1 for a lone
        // unmatched string, an operator after strings or an unrecognised first token, and 3 for
        // array constants only.
        final ByteReadWriter brw = new ByteReadWriter(book, formulaTokens);
        final int formulaLen = brw.readShort() + 2;

        boolean firstToken = true;
        // kind of the tokens seen so far, -1 while none is known
        int candidate = -1;
        // formulaLen is the end offset including the prefix, so the loop stops after the last
        // token byte.
        while (brw.position < formulaLen) {
            final byte ptg = brw.readByte();

            if (PtgTypes.isConstant(ptg)) {
                if (ptg == 23) {
                    final String text = brw.readString(brw.readShort());
                    List<String> names;
                    // Collects, afresh for each string token, the distinct sorted texts of names
                    // with formula bytes, bit 0 of options clear, not built in, no external 3-D
                    // reference, a valid resolved region, and global or on the active sheet.
                    if (book != null) {
                        final AuxHelper definedNames = book.getHelper();
                        names = new ArrayList<>(definedNames.getDefinedNameCount());
                        for (int i = 0; i < definedNames.getDefinedNameCount(); i++) {
                            final DefinedName definedName = definedNames.getDefinedName(i);
                            final byte[] nameFormula = definedName.getBytes();
                            if (nameFormula != null && (definedName.options & 1) != 1 && !definedName.isBuiltin()) {
                                final boolean external = containsNameRef(book, nameFormula);
                                final CVRegion region = definedName.asName();
                                // The resolved index is rejected when bits 8 to 15 are all set:
                                // 0xFF03 fails, 0x0103 and 0x0003 pass.
                                final boolean validSheet = region != null && (region.resolveIndex(book) & 0xff00) != 0xff00;
                                if (!external && region != null && validSheet && names.indexOf(definedName.getText()) == -1
                                        && (definedName.global || definedName.getSheetIndex() == book.getActiveSheetIndex())) {
                                    names.add(definedName.getText());
                                }
                            }
                        }
                        Collections.sort(names);
                    } else {
                        names = null;
                    }
                    if (names != null) {
                        for (int i = 0; i < names.size(); i++) {
                            if (names.get(i).equals(text)) {
                                // A string equal to a collected name ends with -1, here or at the
                                // check below, as does any string after a kind has been set; only
                                // an unmatched string arriving while candidate is -1 sets it to 1.
                                if (candidate != -1) {
                                    return -1;
                                }
                                candidate = 2;
                            }
                        }
                    }
                    if (candidate != -1) {
                        return -1;
                    }
                    candidate = 1;
                } else if (ptg == 28 || ptg == 29) { // error or boolean
                    brw.skip(1);
                } else if (ptg == 30) { // integer
                    brw.skip(2);
                } else if (ptg == 31) { // number
                    brw.skip(8);
                }
            } else {
                // A data table always ends the scan with -1; with flag 4 the next short n gives (n
                // + 1) * 2 bytes to skip, e.g. n = 3 skips 8.
                if (ptg == 25) { // Data table
                    final byte flag = brw.readByte();
                    if (flag == 4) {
                        brw.skip((brw.readShort() + 1) * 2);
                    } else {
                        brw.skip(2);
                    }
                    return -1;
                } else if (PtgTypes.isRef(ptg)) { // Cell
                    // Row and column take 4 bytes each, matching the 8-byte skip for the same
                    // tokens in containsNameRef.
                    brw.readInt(); // row
                    brw.readInt(); // col
                    if (candidate == -1
                            || (candidate == 0)) {
                        candidate = 0;
                    } else {
                        return -1;
                    }
                } else if (PtgTypes.isArea(ptg)) {
                    brw.readInt(); // row
                    brw.readInt(); // col
                    brw.readInt(); // row
                    brw.readInt(); // col
                    if ((candidate == -1)
                            || (candidate == 0)) {
                        candidate = 0;
                    } else {
                        return -1;
                    }

                } else if (PtgTypes.isRef3d(ptg) || PtgTypes.isArea3d(ptg)) {
                    brw.readShort();
                    brw.readInt(); // row
                    brw.readInt(); // col
                    if (PtgTypes.isArea3d(ptg)) {
                        brw.readInt(); // row
                        brw.readInt(); // col
                    }
                    if ((candidate == -1)
                            || candidate == 0) {
                        candidate = 0;
                    } else {
                        return -1;
                    }
                } else if (PtgTypes.isFunc(ptg) || PtgTypes.isFuncVar(ptg)) {
                    return -1;
                } else if (PtgTypes.isBinaryOperator(ptg)) {
                    // An operator ptg of 8 or lower returns -1; a higher one returns 1 when
                    // candidate is still -1 or is 1, and -1 otherwise.
                    if (ptg <= 8) {
                        return -1;
                    }
                    if ((candidate == -1)
                            || (candidate == 1)) {
                        return 1;
                    } else {
                        return -1;
                    }

                } else if (PtgTypes.isArray(ptg)) {
                    // A one-byte column, a two-byte row and 4 further bytes are passed over.
                    brw.readUnsignedByte();
                    brw.readShort();
                    brw.skip(4);

                    if ((candidate == -1)
                            || (candidate == 3)) {
                        candidate = 3;
                    } else {
                        return -1;
                    }
                }else if (firstToken) {
                	return 1;
                }
            }
            firstToken = false;
        }

        // Reached at the end of the tokens; -1 remains when none set a kind, e.g. a formula of
        // numbers only.
        return candidate;
    }

    /**
     * Returns true if a 3-D reference of the tokens points into an external book.
     */
    public static boolean containsNameRef(final Workbook wb, final byte[] tokens) {
        final ByteReadWriter brw = new ByteReadWriter(wb, tokens);
        final int formulaLen = brw.readShort() + 2;

        while (brw.position < formulaLen) {
            // get a ptg
            final byte ptg = brw.readByte();

            // check out sheet indices and ranges for each type
            ExternNameTable externNameTable = wb.evaluator;
            // Constants are passed over by payload size: a string by its short length, error and
            // boolean by 1, integer by 2, number by 8.
            if (PtgTypes.isConstant(ptg)) {
                if (ptg == 23) {
                    brw.skip(brw.readShort());
                } else {
                	if (ptg != 28 && ptg != 29) {
                		if (ptg == 30) {
                			brw.skip(2);
                		} else if (ptg == 31) {
                			brw.skip(8);
                		}
                	} else {
            			brw.skip(1);
                	}
                }
            } else {
	            // Same payload skip as in getFormulaType, but here the scan continues after a data
	            // table.
	            if (ptg == 25) {
	                final byte flag = brw.readByte();
	                if (flag == 4) {
	                	brw.skip((brw.readShort() + 1) * 2);
	                } else {
	                	brw.skip(2);
	                }
	            } else if (PtgTypes.isRef(ptg) || PtgTypes.isRefN(ptg)) {
	            	// ref
	            	brw.skip(8);
	            } else if (PtgTypes.isArea(ptg) || PtgTypes.isAreaN(ptg)) {
	            	// area
	                brw.skip(16);
	            } else if (PtgTypes.isRef3d(ptg)) {
	            	// ref 3d
            		if (!isExternal(brw.readShort(), externNameTable, wb)) {
                        // A 3-D reference into a local book consumes its row and column and the
                        // scan goes on; an external one ends it with true.
                        brw.readInt(); // row
						brw.readInt(); // column
					} else {
						// external
						return true;
					}
	            } else if (PtgTypes.isArea3d(ptg)) {
	            	// area 3d
	            	if (!isExternal(brw.readShort(), externNameTable, wb)) {
	                    brw.readInt(); // row
	                    brw.readInt(); // row
                    	brw.readInt(); // col
                    	brw.readInt(); // col
	            	} else {
	            		// external
						return true;
					}
	            } else if (PtgTypes.isFunc(ptg)) {
	            	brw.readShort();
	            } else if (PtgTypes.isFuncVar(ptg)) {
	            	brw.skip(1);
	            	brw.readShort();
	            } else if (PtgTypes.isArray(ptg)) {
	            	// array constants.
	                brw.readUnsignedByte(); // column
					brw.readShort(); // row
					brw.skip(4);
	            } else if (PtgTypes.isName(ptg)) {
                    brw.readShort();
	            } else if (PtgTypes.isNameX(ptg)) {
	                brw.readShort();
                    brw.readShort();
	            } else if (PtgTypes.isMemFunc(ptg)) {
	            	brw.skip(2);
	            } else if (PtgTypes.isExternRef(ptg)) {
	            	brw.skip(10);
	            } else if (PtgTypes.isExternArea(ptg)) {
	            	brw.skip(18);
	            } else if (PtgTypes.isMemArea(ptg)) {
	            	brw.skip(2);
	            } else if (0 < ptg && ptg <= 27) {
	            	// nothing for binary(add, sub, mul, div ...)
	            } else {
	                // Other ptg values are only logged at debug level and no payload bytes are
	                // skipped for them.
	                TFLog.debug(Category.CALC, "not implemented =>" + Integer.toHexString(ptg));
	            }
            }
        }
        // True comes only from a 3-D reference; reaching the end means none pointed into an
        // external book.
        return false;
    }
    
    /**
     * Maps the sheet entry at idx to the book at its supBookIndex in book.refSystem and returns
     * that book's isExternal result.
     */
    private static boolean isExternal(int idx, ExternNameTable externNames, Workbook book) {
		// Looks up the entry only when idx is below the count; any other index is taken
		// as not external.
		if (externNames.getCount() > idx) {
			final ExternSheetEntry entry = (ExternSheetEntry)externNames.get(idx);
			final ExternalBook externalBook = (ExternalBook)book.refSystem.get(entry.supBookIndex);
			if (externalBook.isExternal()) {
				return true;
			}
		} 
		return false;
    }
}
