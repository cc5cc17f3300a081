package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.FormulaValues;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.util.NumberParser;

/**
 * Converts one formula argument to a double; which of accept, error or fixed default applies to
 * each value kind is chosen by bit groups in flags, and a nested value read from an array or
 * range uses altFlags.
 */
public class NumericArgument extends NumericArgFunction {

	private int rowOffset;

	private int colOffset;

	public NumericArgument(Workbook sheet, int argc, int max, boolean singlecell, boolean isArray, boolean allowR) {
		super(sheet, argc, max, singlecell, isArray, allowR);
	}

	/**
	 * Unlike apply, forwards refRow and refCol to the superclass instead of zeros.
	 */
	public final void setOffsets(int flags, int rowOffset, int colOffset, int refRow, int refCol) {
		super.apply(flags, refRow, refCol);
		this.rowOffset = rowOffset;
		this.colOffset = colOffset;
	}

	@Override
	public final void apply(int flags, int rowOffset, int colOffset) {
		super.apply(flags, 0, 0);
		this.rowOffset = rowOffset;
		this.colOffset = colOffset;
	}
	
	@Override
	protected void applyDefaults() {
		super.applyDefaults();
	}
	
	public final double toDouble(Object argument) throws FunctionException {
		// An ArrayValue is unwrapped first, so the value it holds takes the type branches below.
		if (argument instanceof ArrayValue) {
			argument = ((ArrayValue) argument).getValue();
		}

		if (argument instanceof Boolean) {
			return fromBoolean(flags, (Boolean) argument);
		} else if (argument instanceof String) {
			return fromText(flags, (String) argument, false);
		} else if (argument instanceof Number) {
			return fromNumber(flags, (Number) argument);
		} else if (argument instanceof ReferenceToken) {
			return fromTextValue(flags, (ReferenceToken) argument);
		} else if (argument instanceof MissingArgument) {
			// Missing argument: bit 0x20000000 accepts it as 1 or 0, 0x40000000 raises the name
			// error, 0x80000000 uses missingDefault; with none set the flags are unusable and an
			// IllegalArgumentException is thrown.
			if ((flags & 0x20000000) != 0) {
				return resultFlagH ? 1 : 0;
			} else if ((flags & 0x40000000) != 0) {
				throw new FunctionException(missingError);
			} else if ((flags & 0x80000000) != 0) {
				return missingDefault;
			} else {
				throw new IllegalArgumentException();
			}
		} else if (argument == FunctionConstants.nullValue) {
			return maskFromFlags(flags).doubleValue();
		} else if (argument instanceof Object[][]) {
			Object[][] arrayArg = ((Object[][]) argument);

			// Inline array: only element [0][0] is used, converted under altFlags.
			if ((flags & 0x200000) != 0) {
				Object arrArg = FormulaValues.getValueAt(wb, sheetIndex, arrayArg, 0, 0);

				return convertToDouble(arrArg);
			} else if ((flags & 0x400000) != 0) {
				throw new FunctionException(arrayError);
			} else if ((flags & 0x800000) != 0) {
				return arrayDefault;
			} else {
				throw new IllegalArgumentException();
			}
		} else if (argument instanceof CVRegion) {
			
			// A multi-area region is refused unless ranges are allowed; otherwise only its first
			// range is read.
			if (rangesAllowed == false) {
				throw new FunctionException(arrayError);
			}
			CellRange range = ((CVRegion) argument).getRange(0);
			return toDoubleFromRange(range);
		
		} else if (argument instanceof CellRange) {
			CellRange range = (CellRange) argument;

			return toDoubleFromRange(range);
		} else {
			// Any other type counts as zero, without reporting an error.
			return 0;
		}
	}

	/**
	 * Range bits 0x20000 read the top-left cell, 0x40000 raise the array error, 0x80000 return
	 * rangeDefault; with singleCellOnly set, a range of more than one cell is rejected.
	 */
	private double toDoubleFromRange(CellRange range) throws FunctionException {
		if ((flags & 0x20000) != 0) {
			if ((singleCellOnly == true) && (range.isSingleCell() == false)) {
				throw new FunctionException(arrayError);
			}
			Object arrArg = FormulaValues.getValueAt(wb, sheetIndex, range, 0, 0);

			return convertToDouble(arrArg);
		} else if ((flags & 0x40000) != 0) {
			throw new FunctionException(arrayError);
		} else if ((flags & 0x80000) != 0) {
			return rangeDefault;
		} else {
			throw new IllegalArgumentException();
		}
	}

	private double convertToDouble(Object arg) throws FunctionException {
		if (arg instanceof Boolean) {
			return fromBoolean(altFlags, (Boolean) arg);
		} else if (arg instanceof String) {
			return fromText(altFlags, (String) arg, true);
		} else if (arg instanceof Number) {
			return fromNumber(altFlags, (Number) arg);
		} else if (arg instanceof ReferenceToken) {
			return fromTextValue(altFlags, (ReferenceToken) arg);
		} else if (arg == FunctionConstants.nullValue) {
			return maskFromFlags(altFlags).doubleValue();
		} else {
			return 0;
		}
	}
	
	/**
	 * Empty-value policy: 0x2000000 gives one or zero, 0x4000000 the value error, 0x8000000 emptyDefault.
	 */
	private Double maskFromFlags(int flags) throws FunctionException {
		if ((flags & 0x2000000) != 0) {
			return resultFlagI ? FunctionConstants.oneValue : FunctionConstants.zeroValue;
		} else if ((flags & 0x4000000) != 0) {
			throw new FunctionException(blankError);
		} else if ((flags & 0x8000000) != 0) {
			return emptyDefault;
		} else {
			throw new IllegalArgumentException();
		}
	}
	
	/**
	 * A ReferenceToken is dispatched under bits 0x2000, 0x4000 and 0x8000; the error branch
	 * rethrows the token's own error code.
	 */
	private double fromTextValue(int flags, ReferenceToken argument) throws FunctionException {
		if ((flags & 0x2000) != 0) {
			return resultFlagG ? 1 : 0;
		} else if ((flags & 0x4000) != 0) {
			throw new FunctionException(argument.getTypeCode());
		} else if ((flags & 0x8000) != 0) {
			return errorDefault;
		} else {
			throw new IllegalArgumentException();
		}
	}

	private double fromNumber(int flags, Number number) throws FunctionException {
		// If doubleValue throws, the result is NaN rather than an exception.
		if ((flags & 0x20) != 0) {
			double rawValue = Double.NaN;
			
			try {
				rawValue = number.doubleValue();
			} catch (Exception e) {
			}
			
			return rawValue;
		} else if ((flags & 0x40) != 0) {
			throw new FunctionException(numberError);
		} else if ((flags & 0x80) != 0) {
			return numberDefault;
		} else {
			throw new IllegalArgumentException();
		}
	}

	private double fromText(int flags, String argument, boolean isCellReference) throws FunctionException {
		if ((flags & 2) != 0) {
			try {
				// The wb's shared scratch parser is reused, so this conversion does not nest
				// or run concurrently with another use of it.
				NumberParser np = wb.scratchBuffer;

				np.parseWithFormats(wb.styleSheet, argument.toCharArray());
				
				double rawValue = np.value;
				
				// formats 9 and 10 are percentages
				boolean isPercentage = 
						(np.formatId == 9) ||
						(np.formatId == 10);
				
				// A percentage text is scaled to a fraction, e.g. a parsed 15 becomes 0.15.
				if (isPercentage) {
					rawValue = rawValue * 0.01;
				}
				
				return rawValue;
			} catch (Exception e) {
				// Try default cell parsing ...
			}

			// Fallback when format-aware parsing throws.
			try {
				return wb.defaultCell.parseDate(argument, wb.getSettings().getParseFlag());
			} catch (NumberFormatException nfex) {
				// Unparseable text raises stringError when recalcD is set for direct text or recalcE
				// for text from a cell; otherwise it counts as 1 or 0 from resultFlagF.
				if (isCellReference == false && recalcD) {
					throw new FunctionException(stringError);
				} else if (isCellReference && recalcE) {
					throw new FunctionException(stringError);
				} else {
					return resultFlagF ? 1 : 0;
				}
			}
		} else if ((flags & 4) != 0) {
			throw new FunctionException(stringError);
		} else if ((flags & 8) != 0) {
			return textDefault;
		} else {
			throw new IllegalArgumentException();
		}
	}

	private double fromBoolean(int flags, Boolean b) throws FunctionException {
		if ((flags & 0x200) != 0) {
			return b ? 1 : 0;
		} else if ((flags & 0x400) != 0) {
			throw new FunctionException(boolError);
		} else if (flags * 2048 == 0) {
			throw new IllegalArgumentException();
		} else {
			return booleanDefault;
		}
	}

	/** A blank or missing value counts as 0 (true) rather than being an error. */
	public final void setAllowEmpty(boolean allow) {
		int blank = allow ? 0x2000000 : 0x4000000;
		flags = (flags & ~0xF000000) | blank;
		altFlags = (altFlags & ~0xF000000) | blank;
	}
}
