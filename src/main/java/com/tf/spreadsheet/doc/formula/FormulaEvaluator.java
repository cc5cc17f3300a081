/*
 * Evaluates binary formula token streams against a workbook with a stack machine. The public entry
 * points load the tokens into an EvalState frame and call interpret, which reads one opcode at a
 * time and pushes operands and results on the shared operandStack. A defined name met in the
 * stream saves the current frame on stateStack, runs the name's own tokens on the same operand
 * stack, then restores the frame. Operands, operator results and references pass through
 * FormulaValues.evaluateValue for classing, and function tokens go through invokeFunctionCore,
 * which may call a function once per element of an array argument. All evaluation state lives in
 * instance fields, and evaluateCore is synchronized on the instance.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.ExternName;
import com.tf.spreadsheet.doc.ExternSheetEntry;
import com.tf.spreadsheet.doc.ExternalBook;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.ArrayCellRange;
import com.tf.spreadsheet.doc.TypedRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.extend.ExtendedFunctionHost;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.Evaluator;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.FunctionRegistry;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.spreadsheet.doc.util.TextUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Stack-based evaluator for parsed formula tokens.
 */
public final class FormulaEvaluator implements Evaluator {

	// -----------------------------------------------------------------
	// Evaluation state
	// -----------------------------------------------------------------

	protected Workbook workbook;

	/**
	 * Lookup of built-in and user functions by id and by name, taken from the workbook's function
	 * cache; it also gives the fixed argument count for ptgFunc tokens.
	 */
	protected FunctionRegistry functionTable;

	/** Reader over the current token stream. */
	protected ByteReadWriter tokenReader;

	/** Reader over the current constant data. */
	protected ByteReadWriter constantReader;

	/**
	 * Shared by every nesting level: a nested name leaves its result on top and evaluateCell pops
	 * it, so operands underneath still belong to the enclosing expression. Cleared at the start of
	 * each evaluateCore.
	 */
	protected Stack<Object> operandStack; // virtual-machine operand stack

	/** Nested-evaluation frames. */
	protected Stack<EvalState> stateStack;

	/** Defined names already evaluated during this evaluation. */
	protected Map<String, DefinedName> cellsInProgress;

	// Per-evaluation fields.
	protected EvalState currentState; 
	/**
	 * Text given to evaluateNamed; resolveCell gives error code 4 for a defined name whose text
	 * equals it, so a name is not evaluated inside itself by that path.
	 */
	protected String sheetName; 
	/**
	 * Passed to every function call as the volatilePolicy argument; while it is non-null
	 * isTopLevel returns false. evaluateWithSheet always passes null.
	 */
	protected CellRange baseRef; 

	/**
	 * Position the formula is evaluated for: ptgRefN and ptgAreaN add their relative offsets to
	 * it, and at kind 0x67 ptgRef and ptgArea are shifted by it.
	 */
	protected int rowIndex;   
	protected int columnIndex;   
	/**
	 * A value of -1 means no override; rowOverride and columnOverride then fall back to rowIndex
	 * and columnIndex. evaluateCore resets both to -1.
	 */
	protected int overrideRow;   
	protected int overrideColumn;   
	/**
	 * Sheet index the current frame is bound to: the index given to the entry point, or a defined
	 * name's sheet index while that name runs. It is the default sheet in sheetOf and picks the
	 * sheet whose width sizes new regions.
	 */
	protected int cellIndex;     
	/**
	 * Kind of the current frame, replaced by 0x69 while a defined name runs and restored by
	 * popState.
	 */
	protected int formulaKind; 
	/**
	 * Kind given to the outermost call; nesting does not change it, so operator operands and
	 * function results are classed by the top-level kind.
	 */
	protected int currentKind;    

	/**
	 * Saved into and restored from each frame together with the reader positions.
	 */
	protected boolean arrayFormula; 
	/**
	 * Passed to ValueConverter.toNumber by the arithmetic and unary operators.
	 */
	protected boolean arrayContext;      
	/**
	 * Once set, isTopLevel returns false, so attribute tokens that check it only skip their data.
	 */
	protected boolean branchTaken;        
	/**
	 * While set, the next CHOOSE function token (id 100) is not called: it clears the flag, sets
	 * branchTaken and pushes error code 2. Saved and restored per frame.
	 */
	protected boolean chooseBranchPending;        
	/**
	 * While set, the next IF function token (id 1) is not called: it clears the flag, sets
	 * branchTaken and pushes Boolean.FALSE. Saved and restored per frame.
	 */
	protected boolean ifBranchPending;        

	// -----------------------------------------------------------------
	// Construction
	// -----------------------------------------------------------------

	public FormulaEvaluator(Workbook workbook) {
		this.workbook = workbook;
		// The two readers are created once and reused; loadState points them at each frame's token
		// and constant arrays.
		this.functionTable = workbook.getFunctionCache();
		this.tokenReader = new ByteReadWriter(workbook, 0);
		this.constantReader = new ByteReadWriter(workbook, 0);
		this.operandStack = new Stack<Object>();
		this.stateStack = new Stack<EvalState>();
		this.cellsInProgress = new HashMap<String, DefinedName>();
	}

	/** Splits the token bytes into the token stream and the trailing constant data. */
	private static EvalState createEvalState(final int kind, final int cell, final byte[] tokens) {

		EvalState state = new EvalState();
		state.kind = kind;
		state.cellIndex = cell;

		// The first two bytes are a little-endian count of token bytes following them. Example:
		// bytes 0x05, 0x00 and a 7-byte array give size 5, which equals length - 2, so the array
		// is the token stream as is and constants stays null.
		int size = (((tokens[1] & 0xFF)) << 8) | (tokens[0] & 0xFF);
		if (size == tokens.length - 2) {
			state.tokens = tokens;
			state.tokenPosition = 0;
			return state;
		}

		// Any bytes past size + 2 are constant data such as array constants and memory-area
		// ranges. Example: size 5 in a 20-byte array gives 7 token bytes and 13 constant bytes.
		int length = size + 2;
		state.tokens = new byte[length];
		// The copy keeps the two length bytes, so the token reader starts at the prefix and the
		// caller reads it back to find where the tokens end.
		System.arraycopy(tokens, 0, state.tokens, 0, state.tokens.length);
		state.tokenPosition = 0;

		state.constants = new byte[tokens.length - length];
		System.arraycopy(tokens, length, state.constants, 0, state.constants.length);
		state.constantPosition = 0;

		return state;
	}

	
	/**
	 * Restores the frame that evaluateCell pushed; its positions were stored just before the push,
	 * so reading resumes right after the name token.
	 */
	private void popState() {
		currentState = stateStack.pop();
		loadState(currentState);
	}

	/**
	 * Only these fields are per frame; operandStack, rowIndex, columnIndex, currentKind,
	 * branchTaken and the overrides are shared by all frames.
	 */
	private void loadState(final EvalState frame) {
		this.formulaKind = frame.kind;
		this.cellIndex = frame.cellIndex;
		this.tokenReader.setData(frame.tokens);
		this.tokenReader.position = frame.tokenPosition;
		this.constantReader.setData(frame.constants);
		this.constantReader.position = frame.constantPosition;
		this.chooseBranchPending = frame.chooseBranchPending;
		this.ifBranchPending = frame.ifBranchPending;
		this.arrayFormula = frame.arrayFormula;
	}

	public final Object evaluate(byte[] tokens) {
		// The active sheet's index serves as the sheet the formula belongs to.
		return evaluateAt(tokens, this.workbook.getActiveSheetIndex());
	}

	public final Object evaluateAt(byte[] tokens, int cellIndex) {
		try {
			// Kind 0x6a with position 0, 0; a LabelFormulaException from the token stream ends in
			// the null below.
			Object rawResult = evaluateWithSheet(0x6a, null, tokens, cellIndex, 0, 0);

			Object result;
			// A bare range result is wrapped in a region sized by its sheet's width, so callers
			// receive a region for any reference result. The sheet is the range's own for a
			// SheetCellRange and cellIndex otherwise.
			if (rawResult instanceof CellRange) {
				int sheetIndex = sheetOf(rawResult, cellIndex);
				CVRegion region = new CVRegion(TextUtil.measureWidth(workbook.getSheet(sheetIndex)));
				region.addRange((CellRange)rawResult);

				this.resolveArrays(region);
				result = region;
			}
			else if (rawResult instanceof CVRegion) {
				// A region result keeps its identity; only its unresolved sheet references are
				// replaced.
				this.resolveArrays((CVRegion)rawResult);
				result = rawResult;
			}
			else {
				result = rawResult;
			}

			return result;

		}
		catch (LabelFormulaException e) {
			// Raised by opcode 0x18; other failures are turned into null or an ErrorValue inside
			// evaluateCore.
			return null;
		}
	}

	
	public final Object evaluateNamed(final String sheetName, final byte[] tokens, int cellIndex) {
		try {
			
			// Kind 0x69, and sheetName is recorded so resolveCell rejects a name with that text.
			Object rawResult = evaluateWithSheet(0x69, sheetName, tokens, cellIndex, 0, 0);

			if (rawResult instanceof CVRegion) {
				CVRegion region = (CVRegion) rawResult;
				// Both region results are marked computed before their unresolved sheet references
				// are replaced.
				region.setComputed(true);

				this.resolveArrays(region);
				return region;
			}

			if (rawResult instanceof CellRange) {
				// Unlike evaluateAt, the width here comes from the sheet at cellIndex, not from
				// the range's own sheet.
				CVRegion region  = new CVRegion(TextUtil.measureWidth(workbook.getSheet(cellIndex)), (CellRange)rawResult);
				region.setComputed(true);

				this.resolveArrays(region);
				return region;
			}
			else {
				return rawResult;
			}

		}
		catch (LabelFormulaException e) {
			return null;
		}
	}

	public final Object evaluateRange(final byte[] tokens, final int cellIndex, final int row, final int column) {
		try {
			// Kind 0x67 makes ptgRef and ptgArea tokens shift by row and column through
			// RangeUtil.offsetRange.
			return this.evaluateWithSheet(0x67, null, tokens, cellIndex, row, column);
		}
		catch (LabelFormulaException e) {
			return null;
		}
	}

	/**
	 * Walks the region's ranges: ReferenceToken entries and entries that are not SheetCellRange
	 * are left alone, a SheetCellRange whose extern sheet entry is unresolved is replaced by its
	 * plain CellRange, and the first SheetCellRange seen sets region.sheetIndex if that is still
	 * -1.
	 */
	private void resolveArrays(CVRegion region) {
		for (int i = 0; i < region.getRangeCount(); i++) {
			CellRange range = region.getRange(i);

			if (range instanceof ReferenceToken) {
				continue;
			}

			if (!(range instanceof SheetCellRange)) {
				continue;
			}

			SheetCellRange cellRange = (SheetCellRange) range;
			if (isUnresolvedRef(cellRange)) {
				region.setAt(i, cellRange.toCellRange());
			}

			if (region.sheetIndex == -1) {
				region.sheetIndex = cellRange.getSheetIndex();
			}
		}
	}

	
	private boolean isUnresolvedRef(SheetCellRange ref) {
		// An extern sheet entry whose first sheet is 0xFFFF marks the reference as not bound to a
		// sheet.
		return workbook.evaluator.getExternSheet(ref.getSheetIndex()).firstSheet == 0xFFFF;
	}

	/** Evaluates the tokens with the given evaluation kind. */
	public final Object evaluateKind(int ptgType, byte[] tokens, int cellIndex) {
		// Unlike the other public entry points, a LabelFormulaException is not caught here and
		// reaches the caller.
		return this.evaluateWithSheet(ptgType, null, tokens, cellIndex, 0, 0);
	}

	// -----------------------------------------------------------------
	// Void-token helpers
	// -----------------------------------------------------------------

	/** Unwraps a defined name to its cached value in the name's class. */
	private static Object dereference(Object operand) {
		// A DefinedName is replaced by its cachedValue; when that is a VolatileValue, a one-range
		// region is unwrapped to its range and the value takes the name's class: reference, value,
		// or array otherwise. Any other operand is returned unchanged.
		Object result = operand;
		if (result instanceof DefinedName) {
			DefinedName cell = (DefinedName) result;
			Object value = cell.cachedValue;
			result = value;

			if (result instanceof VolatileValue) {
				if (result instanceof CVRegion) {
					CVRegion region = (CVRegion) result;
					if (region.getRangeCount() == 1) {
						result = region.getRange(0);
					}
				}

				if (cell.isReferenceClass()) {

					((VolatileValue)result).setReferenceClass();
				}
				else if (cell.isValueClass()) {
					((VolatileValue)result).setValueClass();
				}
				else {
					((VolatileValue)result).setArrayClass();
				}
			}
		}

		return result;
	}

	// -----------------------------------------------------------------
	// Core entry points
	// -----------------------------------------------------------------

	private synchronized Object evaluateCore(final int kind,
			final String sheetName,
			final byte[] tokens,
			int cell,
			int row,
			int col,
			final int baseRow,
			final int baseCol,
			final CellRange volatilePolicy) {

		// The two-byte length prefix must be present.
		if (tokens.length < 2) {
			throw new IllegalArgumentException();
		}

		// Both kinds start equal; formulaKind follows nested frames while currentKind keeps the
		// top-level kind.
		formulaKind = kind;
		currentKind = kind;
		rowIndex = row;
		columnIndex = col;
		overrideRow = -1;
		overrideColumn = -1;
		baseRef = volatilePolicy;

		this.sheetName = sheetName;

		// Clearing drops anything an earlier evaluation on this instance left behind, including
		// one that failed part way.
		operandStack.clear();
		stateStack.clear();
		cellsInProgress.clear();

		// The base frame is not pushed on stateStack; it becomes the working state directly.
		currentState = createEvalState(kind, cell, tokens);
		loadState(currentState);

		// Reading the prefix moves the reader to 2, so size + 2 is the position just past the last
		// token. Example: size 5 gives stop 7.
		int stop = this.tokenReader.readUShort() + 2;

		try {
			this.interpret(operandStack, stop, false);
			// The result is the top of the stack; anything left beneath it is ignored.
			Object result = operandStack.pop();

			
			// Kind 0x66 keeps the raw result; every other kind converts it through
			// FormulaValues.evaluateValue at the overridden or plain position.
			if (kind != 0x66) {
				result = FormulaValues.evaluateValue(kind, workbook, cell, result, rowOverride(), columnOverride());
			}

			// A DefinedName result is replaced by its cached value here.
			return dereference(result);
		}
		catch (LabelFormulaException t) {
			// Passed up so the public entry points can map it to null.
			throw t;
		}
		catch (FunctionException e) {
			// A function error anywhere in the top-level stream becomes an ErrorValue carrying its
			// code.
			return new ErrorValue(e.m_error);
		}
		catch (Throwable t) {
			// Any other failure turns off recalculation on the workbook, is logged, and yields
			// null.
			workbook.recalcEnabled = false;
			TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
			return null;
		}
	}

	private Object invokeValue(Workbook workbook, int cell, Object body) {
		try {
			// Always converts as kind 0x64 whatever the formula's kind; the attribute tokens use
			// it to get their condition value.
			return FormulaValues.evaluateValue(0x64, workbook, cell, body, rowOverride(), columnOverride());
		}
		catch (FunctionException e) {
			return new ErrorValue(e.m_error);
		}
	}

	private Object invokeFunction(int kind, Workbook workbook, int cell, Object body) {
		try {
			// A FunctionException is turned into an ErrorValue, so an error becomes an operand
			// instead of stopping the stream.
			return FormulaValues.evaluateValue(kind, workbook, cell, body, rowOverride(), columnOverride());
		}
		catch (FunctionException e) {
			return new ErrorValue(e.m_error);
		}
	}

	private void push(final Object operand) {
		operandStack.push(operand);
	}

	private void callFunction(BaseFunction lf, byte type, boolean lazy, Object[] args) {
		// The function runs first, its result is normalized by the token's class byte, then
		// classed by the top-level kind and pushed, so each call leaves exactly one operand.
		Object function = invokeFunctionArgs(lf, type, args);
		function = FormulaValues.normalizeValue(function, type);
		operandStack.push(invokeFunction(currentKind, workbook, cellIndex, function));
	}

	/**
	 * Evaluates the tokens of a defined name, saving and restoring the
	 * current evaluation frame around the nested expression.
	 */
	private Object evaluateCell(byte type, DefinedName cell) {
		// The working fields are written back into the current frame object before it is pushed,
		// because loadState only reads frames.
		EvalState currentCell = this.currentState;
		currentCell.cellIndex = this.cellIndex;
		currentCell.kind = this.formulaKind;
		currentCell.tokenPosition = this.tokenReader.position;
		if (currentCell.constants != null) {
			// A frame without constant data has no constant position to keep.
			currentCell.constantPosition = this.constantReader.position;
		}
		currentCell.arrayFormula = arrayFormula;
		currentCell.ifBranchPending = ifBranchPending;
		currentCell.chooseBranchPending = chooseBranchPending;

		this.stateStack.push(this.currentState);

		byte[] tokens = cell.getBytes();
		// The name's tokens run as kind 0x69 on the name's own sheet, with their own split into
		// tokens and constants.
		this.currentState = createEvalState(0x69, cell.getSheetIndex(), tokens);
		this.loadState(this.currentState);

		Object result;
		try {
			// Same end computation as evaluateCore: length prefix plus two.
			int stop = this.tokenReader.readUShort() + 2;
			this.interpret(this.operandStack, stop, false);
			result = this.operandStack.pop();
		}
		catch (Exception e) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
			result = new ErrorValue((byte)2);
		}
		finally {
			// In finally so the enclosing frame is restored even when the nested run throws
			// something other than an Exception.
			this.popState();
		}

		// A one-range region is unwrapped, then the class comes from the token's class bits: 0x40
		// value, 0x60 array, anything else reference. Example: type 0x43 gives 0x43 & 0x60 = 0x40,
		// so value class.
		if (result instanceof VolatileValue) {
			if (result instanceof CVRegion) {
				CVRegion range = (CVRegion) result;
				if (range.getRangeCount() == 1) {
					result = range.getRange(0);
				}
			}

			VolatileValue volatileValue = (VolatileValue) result;
			int volatileType = type & 0x60;
			if (volatileType == 0x40) {
				volatileValue.setValueClass();
			}
			else if (volatileType == 0x60) {
				volatileValue.setArrayClass();
			}
			else {
				volatileValue.setReferenceClass();
			}
		}

		return result;
	}

	private Object resolveCell(byte type, DefinedName cell) {
		Object result = cell;

		// A missing name, a name without tokens, or the name being evaluated by evaluateNamed
		// gives error code 4.
		if (cell == null || cell.getBytes() == null || cell.getText().equals(this.sheetName)) { 
			result = new ErrorValue((byte)4);
		}
		else {
			// A name met again during this evaluation is evaluated on a copy.
			Object inProgress = this.cellsInProgress.get(cell.getText());
			if (inProgress != null) {
				cell = cell.copy();
				result = cell;
			}
			else {
				// The first visit records the name by its text; the map is cleared only by the
				// next evaluateCore.
				this.cellsInProgress.put(cell.getText(), cell);
			}

			// The token's class is applied to the name before deciding whether to evaluate it.
			cell.applyTokenId(type);

			// Evaluate when not yet checked, or when requested as a value.
			if (!cell.checked || (type & 0x60) == 0x40) {
				// A checked name asked for as a value keeps its cached result when it has no
				// region or its region has no relative edge (it does not move with the cell).
				if (cell.checked) {
					// The cached region of the checked name decides whether re-evaluation is
					// needed.
					CVRegion cachedRange = cell.asName();
					if (cachedRange == null || cachedRange.isAllBasic()) {
						return result;
					}
				}
				// Runs the name's tokens in a nested frame and returns its classed result.
				result = this.evaluateCell(type, cell);
			}
		}

		// A checked name not asked for as a value comes back as the DefinedName itself;
		// dereference can later replace it with its cachedValue.
		return result;
	}

	/**
	 * Opcode dispatch over the current token stream up to {@code end}.
	 * @param lazy whether embedded sub-expressions are evaluated instead of their cached values
	 */
	private void interpret(Stack<Object> stack, int end, boolean lazy) {
		// Holds the sub-byte read by several tokens: an attribute kind, an argument count or an
		// error code.
		byte type;
		// Stops when the reader reaches end; a jump that lands past end also ends the loop. Token
		// kinds that carry a class appear as three opcodes differing in bits 0x60.
		while (this.tokenReader.position < end) {
			// Read the body token.
			byte opcode = this.tokenReader.readByte();

			switch (opcode) {
			case 0x01:
			{
				// ptgExp
				this.tokenReader.readShort();
				// ptgExp consumes its four data bytes and pushes nothing.
				this.tokenReader.readShort();
				break;
			}
			case 0x02:
			{
				// ptgTbl
				this.tokenReader.readShort();
				this.tokenReader.readShort();
				// ptgTbl consumes its four data bytes and stands in as 0.0.
				stack.push(new Double(0.0));
				break;
			}
			// Binary operations
			case 0x03: // ptgAdd
			case 0x04: // ptgSub
			case 0x05: // ptgMul
			case 0x06: // ptgDiv
			case 0x07: // ptgPower
			case 0x08: // ptgConcat 
			case 0x09: // ptgLt
			case 0x0a: // ptgLe
			case 0x0b: // ptgEq
			case 0x0c: // ptgGe
			case 0x0d: // ptgGt
			case 0x0e:
			{ // ptgNe
				// The right operand was pushed last, so it is popped first.
				Object x2 = this.operandStack.pop();
				Object x1 = this.operandStack.pop();

				// An unclassified operand is evaluated as a value first.
				if (x1 instanceof VolatileValue) {
					VolatileValue sequence = (VolatileValue) x1;
					if (sequence.isUnclassified()) {
						sequence.applyTokenId((byte)0x40);
						// Classed as a value by the top-level kind, so a reference operand becomes
						// its cell value before the operator is applied.
						x1 = this.invokeFunction(this.currentKind, this.workbook, this.cellIndex, x1);
					}
				}

				if (x2 instanceof VolatileValue) {
					VolatileValue sequence = (VolatileValue) x2;
					if (sequence.isUnclassified()) {
						sequence.applyTokenId((byte)0x40);
						x2 = this.invokeFunction(this.currentKind, this.workbook, this.cellIndex, x2);
					}
				}

				// A 1x1 array becomes its single element here, so it takes the scalar path below.
				x1 = simplify(x1);
				x2 = simplify(x2);


				// If either side is an ArrayValue, both sides are converted with
				// FormulaValues.toResult and combined element by element by applyBinaryMatrix.
				if (x1 instanceof ArrayValue || x2 instanceof ArrayValue) {

					// it's array formula evaluation;
					x1 = FormulaValues.toResult(x1);
					x2 = FormulaValues.toResult(x2);

					this.push(this.applyBinaryMatrix(opcode, (ArrayValue)x1, (ArrayValue)x2));
				}
				else if (isArrayLike(x1) || isArrayLike(x2)) {
					// Other array-like operands (TypeTracker, Object[][]) are turned into plain
					// arrays and combined element by element.
					this.push(this.applyBinaryArrays(opcode, FormulaValues.toArray(x1), FormulaValues.toArray(x2)));
				}
				else {
					// A FunctionException from a comparison leaves interpret here and becomes an
					// ErrorValue in evaluateCore, or error code 2 inside a nested name.
					this.push(this.applyBinary(opcode, x1, x2));
				}

				break;
			}
			case 0x0f: // ptgIsect
			case 0x10: // ptgUnion
			case 0x11:
			{ // ptgRange


				// Both reference operands are classed by the top-level kind; the right one is
				// popped first.
				Object r2 = this.invokeFunction(this.currentKind, this.workbook, this.cellIndex, this.operandStack.pop());
				Object r1 = this.invokeFunction(this.currentKind, this.workbook, this.cellIndex, this.operandStack.pop());

				// A defined name stands for its region, a single-range region for its range.
				if (r1 instanceof DefinedName) {
					CVRegion region = ((DefinedName) r1).asName();
					r1 = region;
					if (r1 != null && region.getRangeCount() == 1) {
						r1 = region.getRange(0);
					}
				}
				if (r2 instanceof DefinedName) {
					CVRegion region = ((DefinedName) r2).asName();
					r2 = region;
					if (r2 != null && region.getRangeCount() == 1) {
						r2 = region.getRange(0);
					}
				}

				// An error in either operand is the result.
				boolean isr1RefError = (r1 instanceof ReferenceToken);
				if (isr1RefError) {
					if (!(r1 instanceof ErrorValue)) {
						r1 = new ErrorValue(((ReferenceToken)r1).getTypeCode());
					}
				}
				else {
					boolean isr2RefError = (r2 instanceof ReferenceToken);
					if (isr2RefError) {
						r1 = (r2 instanceof ErrorValue) ? r2 : new ErrorValue(((ReferenceToken)r2).getTypeCode());
					}
					else {
						// Plain ranges count as being on cellIndex's sheet; operands on different
						// sheets give error code 2.
						int r1sheet = sheetOf(r1, this.cellIndex);
						if (r1sheet != sheetOf(r2, this.cellIndex)) {
							r1 = new ErrorValue((byte)2);
						}
						else {
							if (opcode == 0xf) {
								r1 = this.combineRefs(r1, r2);
							}
							// Collect both operands into one region.
							else if (opcode == 0x10) { // ptgUnion
								Object r;

								if (isr1RefError) {
									r = r1;
								}
								else if (isr2RefError) {
									r = r2;
								}
								else {
									// The union region is sized by the width of the left operand's
									// sheet; an operand that is neither a region nor a range adds
									// nothing.
									CVRegion union = new CVRegion(TextUtil.measureWidth(this.workbook.getSheet(r1sheet)));
									r = union;

									if (r1 instanceof CVRegion) {
										union.addAll((CVRegion) r1);
									}
									else if (r1 instanceof CellRange) {
										union.add((CellRange) r1);
									}

									if (r2 instanceof CVRegion) {
										union.addAll((CVRegion) r2);
									}
									else if (r2 instanceof CellRange) {
										union.add((CellRange) r2);
									}
								}

								r1 = r;
							}
							// The range spanning the bounds of both operands.
							else if (!isr1RefError) { // ptgRange
								if (!isr2RefError) {
									r1sheet = sheetOf(r1, this.cellIndex);
									CellRange range1;
									if (r1 instanceof CVRegion) {
										// A region is collapsed to one range by mergeAll before
										// the bounds are taken.
										range1 = ((CVRegion)r1).mergeAll();
									}
									else if (r1 instanceof CellRange) {
										range1 = (CellRange)r1;
									}
									else {
										range1 = null;
									}

									int r2sheet = sheetOf(r2, r1sheet);
									CellRange range2 = null;
									if (r2 instanceof CVRegion) {
										range2 = ((CVRegion)r2).mergeAll();
									}
									else if (r2 instanceof CellRange) {
										range2 = (CellRange)r2;
									}

									// A non-reference operand on either side gives error code 3.
									if ((range1 == null) || (range2 == null)) {
										r1 = new ErrorValue((byte)3);
									}
									else {
										// The result is the smallest range covering both operands.
										CellRange unionRange = RangeUtil.unionRange(range1, range2);
										r1 = unionRange;

										// A result on another sheet is wrapped in a SheetCellRange
										// with the mapped sheet order and the sheet index.
										if (r2sheet != this.cellIndex ) {
											int sheetOrder = this.workbook.evaluator.mapIndex(r2sheet, r2sheet);
											SheetCellRange sr = new SheetCellRange((short)sheetOrder, unionRange);
											r2 = sr;
											sr.setSheetIndex(r2sheet);
											r1 = r2;
										}
									}
								}
								else {
									r1 = r2;
								}
							}

							// An error result is thrown as a FunctionException with its code,
							// ending this run of interpret.
							if (r1 instanceof ReferenceToken) {
								throw new FunctionException(((ReferenceToken)r1).getTypeCode());
							}
						}
					}
				}

				this.operandStack.push(r1);

				break;
			}
			// Unary operations
			case 0x12: // ptgUplus
			case 0x13: // ptgUminus
			case 0x14:
			{ // ptgPercent
				Object r1 = this.operandStack.pop();
				if (r1 instanceof VolatileValue) {

					// An unclassified operand is classed as a value before conversion, as for
					// binary operators.
					VolatileValue sequence = (VolatileValue) r1; 
					if (sequence.isUnclassified()) {
						sequence.applyTokenId((byte)0x40);
					}
				}

				r1 = this.invokeFunction(this.currentKind, this.workbook, this.cellIndex, r1);
				r1 = simplify(r1);

				// Array operands are negated or scaled element by element; ptgUplus returns each
				// operand unchanged.
				if (isArrayLike(r1)) {
					// it's array formula evaluation;
					this.push(this.mapMatrix(opcode, FormulaValues.toResult(r1)));
				}
				else {
					this.push(this.applyUnary(opcode, r1));
				}

				break;
			}
			case 0x15:
			{
				// ptgParen: Nothing to do...
				break;
			}
			case 0x16:
			{
				// ptgMissArg
				stack.push(new MissingArgument());
				// The placeholder keeps argument positions of a following function call in place.
				break;
			}
			case 0x17:
			{
				// ptgStr
				int length = this.tokenReader.readUShort();
				try {
					stack.push(this.tokenReader.readString(length, "UnicodeLittleUnmarked"));
				}
				catch (UnsupportedEncodingException e) {
					TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
					// Only reached when the platform lacks that encoding; the token then stands
					// for error code 2.
					stack.push(new ErrorValue((byte)2));
				}
				break;
			}
			case 0x18:
			{
				// Stops the whole evaluation; evaluateAt, evaluateNamed and evaluateRange return
				// null for it.
				throw new LabelFormulaException();
			}
			case 0x19:
			{
				// ptgAttr
				type = this.tokenReader.readByte();
				switch (type) {
				case 0x01:
				{
					// This attribute only carries two data bytes to pass over.
					this.tokenReader.skip(2);
					break;
				}
				case 0x02:
				{ // attrIf
					branchTaken = true;
					if (!this.isTopLevel()) {
						this.tokenReader.skip(2);
						break;
					}

					ifBranchPending = true;

					Object firstOperand = this.invokeValue(this.workbook, this.cellIndex, this.operandStack.pop());

					if (firstOperand instanceof Object[][]) {
						firstOperand  = ((Object[][])firstOperand)[0][0];
					}
					else if (firstOperand instanceof ArrayValue) {
						firstOperand  = ((ArrayValue)firstOperand).get(0, 0);
					}

					boolean useTrueBlock = ValueConverter.toBoolean(false, firstOperand);

					// Length of the true-expression tokens.
					int ifLen = this.tokenReader.readUShort();

					if (!useTrueBlock) {
						this.tokenReader.skip(ifLen);
					}

					break;
				}
				case 0x04:
				{ // attrChoose
					int numOfOffsets = this.tokenReader.readUShort();
					int offsetsLength = numOfOffsets * 2;
					int preSkipCount = offsetsLength + 2;

					branchTaken = true;
					if (!this.isTopLevel()) {
						this.tokenReader.skip(preSkipCount);
						break;
					}

					chooseBranchPending = true;

					Object firstOperand = this.invokeValue(this.workbook, this.cellIndex, this.operandStack.pop());

					if (firstOperand instanceof Object[][]) {
						firstOperand  = ((Object[][])firstOperand)[0][0];
					}
					else if (firstOperand instanceof ArrayValue) {
						firstOperand  = ((ArrayValue)firstOperand).get(0, 0);
					}

					int nTrue = BaseFunction.toInt(Double.valueOf(ValueConverter.toNumber(workbook, workbook.getSettings().isArrayContext(),
						false, firstOperand)));

					if (nTrue > 0 && nTrue <= numOfOffsets) {
						// Read the offset of the chosen expression, then jump to it.
						this.tokenReader.skip((nTrue - 1) * 2);
						int offset = this.tokenReader.readUShort();
						this.tokenReader.skip((numOfOffsets - nTrue + 1) * 2);
						this.tokenReader.skip(offset - preSkipCount);
						break;
					}

					// Out of range: jump by the last offset.
					this.tokenReader.skip(offsetsLength);
					int offset = this.tokenReader.readUShort();
					this.tokenReader.skip(offset - preSkipCount);
					break;
				}
				case 0x10:
				{ // attrSum
					// Two data bytes are passed over, then function id 4 is called with the top
					// operand as its only argument, normalized as a value and pushed without the
					// top-level classing used by callFunction.
					this.tokenReader.skip(2);

					Object sum = invokeFunctionArgs(this.functionTable.getFunctionById(4), (byte)0x40, popArgs(stack, 1));
					sum = FormulaValues.normalizeValue(sum, (byte)0x40);
					this.push(sum);
					break;
				}
				case 0x20:
				case 0x40:
				case 0x41:
				{
					// These attribute kinds only carry two data bytes.
					this.tokenReader.skip(2);
					break;
				}
				default:
				{
					if (!this.isTopLevel()) {
						this.tokenReader.skip(2);
						break;
					}

					// A length field plus one further byte is skipped when at top level.
					int skipLength = this.tokenReader.readUShort() + 1;
					this.tokenReader.skip(skipLength);

					break;
				}
				}
				break;
			}
			case 0x1c:
			{
				// ptgErr
				type = this.tokenReader.readByte();
				// The raw error byte is mapped to an ErrorValue code by ErrorValue.toCode.
				ErrorValue e = new ErrorValue(ErrorValue.toCode(type));
				stack.push(e);

				break;
			}
			case 0x1d:
			{
				// ptgBool
				Boolean b = this.tokenReader.readBoolean();

				stack.push(b);

				break;
			}
			case 0x1e:
			{
				// ptgInt
				double i = this.tokenReader.readUShort();
				stack.push(new Double(i));

				break;
			}
			case 0x1f:
			{
				// ptgNum
				double x = this.tokenReader.readDouble();
				stack.push(new Double(x));

				break;
			}
			case 0x20:
			case 0x40:
			case 0x60:
			{
				// ptgArray
				this.tokenReader.skip(7);
				Object array = this.readArrayConstant(opcode);
				stack.push(this.invokeFunction(this.currentKind, this.workbook, this.cellIndex, array));

				break;
			}
			case 0x21:
			case 0x41:
			case 0x61:
			{
				// ptgFunc
				int function = this.tokenReader.readUShort();

				callFunction(this.functionTable.getFunctionById(function), opcode, true,
					popArgs(stack, this.functionTable.getParamCount(function, null)));

				break;
			}
			case 0x22:
			case 0x42:
			case 0x62:
			{
				// ptgFuncVar
				type = this.tokenReader.readByte();
				int function = this.tokenReader.readUShort();

				// Function 0xff is a user-defined call whose first argument names the function.
				// That argument is dropped before the call in every branch.
				if (function == 0xff) {
					// The first argument names the function to call.
					Object[] args = popArgs(stack, type);

					Object funcObj;
					if (args[0] instanceof Object[][]) {
						funcObj  = ((Object[][])args[0])[0][0];
					}
					else if (args[0] instanceof ArrayValue) {
						funcObj  = ((ArrayValue)args[0]).get(0, 0);
					}
					else {
						funcObj = args[0];
					}

					// When the first argument is neither an ExternName nor a DefinedName marked as
					// a VBA function, lf stays null and the call yields error code 4 with the
					// arguments as popped.
					BaseFunction lf = null;
					if (funcObj instanceof ExternName) {

						ExternName  vb = (ExternName )funcObj;
						final String udfName = vb.name;
						lf = this.functionTable.getFunctionByName(udfName);

						Object args2[] = new Object[args.length - 1];
						System.arraycopy(args, 1, args2, 0, args2.length);
						args = args2;
					}
					else if (funcObj instanceof DefinedName) {

						DefinedName cell = (DefinedName) funcObj; 

						if (cell.isActiveXFunction()) {

							// User Define Function name for ActiveX
							ExtendedFunctionHost extHost = this.workbook.extendedFunctions;
							// An ActiveX name is evaluated by the workbook's extended function
							// host with the remaining arguments; any exception becomes error code
							// 2. Without a host, the call falls through with lf still null.
							if (extHost != null) {

								Object[] args2 = new Object[args.length - 1];
								System.arraycopy(args, 1, args2, 0, args2.length);

								Object value;
								try {
									value = FormulaValues.normalizeValue(extHost.evaluate(cell.getText(), args2), opcode);
								}
								catch (Exception e) {
									e.printStackTrace();
									value = new ErrorValue((byte)2);
								}

								stack.push(this.invokeFunction(this.currentKind, this.workbook, this.cellIndex, value));

								break;
							}
						}
						else if (cell.isVbaFunction()) {

							// User Define Vba Function name.
							final String udfName = cell.getText();
							lf = this.functionTable.getFunctionByName(udfName);


							Object args2[] = new Object[args.length - 1];
							System.arraycopy(args, 1, args2, 0, args2.length);
							args = args2;

						}
					}
					this.callFunction(lf, opcode, true, args);
					break;
				}

				// A built-in function looked up by its id.
				BaseFunction lf = this.functionTable.getFunctionById(function);

				if (function == 1 && this.ifBranchPending) {
					// IF whose branch was already taken by ptgAttrIf.
					ifBranchPending = false;
					branchTaken = true;
					this.push(Boolean.FALSE);
					break;
				}
				if (function == 100 && this.chooseBranchPending) {
					// CHOOSE whose branch was already taken by ptgAttrChoose.
					chooseBranchPending = false;
					branchTaken = true;
					this.push(new ErrorValue((byte)2));
					break;
				}
				callFunction(lf, opcode, true, popArgs(stack, type));
				break;
			}
			case 0x23:
			case 0x43:
			case 0x63:
			{
				// ptgName
				int externIndex = this.tokenReader.readUShort();
				DefinedName  cell = null;

				try {
					// An exception here leaves cell null, which resolveCell turns into error code
					// 4.
					cell = this.workbook.getHelper().getDefinedName(externIndex - 1);
				}
				catch (Exception e) {
					// an unknown index leaves the name unresolved
				}

				if (cell != null && cell.isActiveXFunction()) {
					// it is DefinedName for ActiveX function.
					this.operandStack.push(cell);
					break;
				}

				Object result = this.resolveCell(opcode, cell);
				this.operandStack.push(this.invokeFunction(this.currentKind, this.workbook, this.cellIndex, result));
				break;
			}
			case 0x24:
			case 0x44:
			case 0x64:
			{
				// ptgRef
				CellRange dateValue = new CellRange();
				this.tokenReader.readRef(dateValue);
				dateValue.applyTokenId(opcode);
				// Only evaluateRange's kind 0x67 shifts these references; the check uses the
				// frame's kind, so tokens of a nested name (kind 0x69) are not shifted here.
				if (this.formulaKind == 0x67) {
					RangeUtil.offsetRange(this.workbook, dateValue, this.rowIndex, this.columnIndex);
				}
				stack.push(this.invokeFunction(this.formulaKind, this.workbook, this.cellIndex, dateValue));

				break;
			}
			case 0x25:
			case 0x45:
			case 0x65:
			{
				// ptgArea
				CellRange dateValue = new CellRange();
				this.tokenReader.readArea(dateValue);
				dateValue.applyTokenId(opcode);
				if (this.formulaKind == 0x67) {
					RangeUtil.offsetRange(this.workbook, dateValue, this.rowIndex, this.columnIndex);
				}

				stack.push(this.invokeFunction(this.formulaKind, this.workbook, this.cellIndex, dateValue));
				break;
			}
			case 0x26:
			case 0x46:
			case 0x66:
			{
				// ptgMemArea
				this.tokenReader.skip(4);
				int skip = this.tokenReader.readUShort();

				// In lazy mode the sub-expression tokens run and their result is used; otherwise
				// they are skipped and the cached ranges are read from the constant data.
				if (lazy) {
					Object deferredResult = this.evaluateNext(this.tokenReader.position + skip, lazy);
					deferredResult = FormulaValues.normalizeValue(deferredResult, opcode);
					stack.push(this.invokeFunction(this.formulaKind, this.workbook, this.cellIndex, deferredResult));
				}
				else {
					this.tokenReader.skip(skip);
					Object body = this.readConstantValue(opcode);
					stack.push(this.invokeFunction(this.formulaKind, this.workbook, this.cellIndex, body));
				}
				break;
			}
			case 0x27:
			case 0x47:
			case 0x67:
			{
				// ptgMemErr
				type = this.tokenReader.readByte();
				this.tokenReader.skip(3);

				int skip = this.tokenReader.readUShort();

				if (lazy) {
					Object deferredResult = this.evaluateNext(this.tokenReader.position + skip, lazy);
					deferredResult = FormulaValues.normalizeValue(deferredResult, opcode);
					stack.push(this.invokeFunction(this.formulaKind, this.workbook, this.cellIndex, deferredResult));
				}
				else {
					this.tokenReader.skip(skip);
					ErrorValue errRange = ErrorValue.fromCode(type);
					stack.push(this.invokeFunction(this.formulaKind, this.workbook, this.cellIndex, errRange));
				}
				break;
			}
			case 0x28:
			case 0x48:
			case 0x68:
			{
				// ptgMemNoMem
				this.tokenReader.skip(4);
				// A positive count reads the cached ranges from the constant data; zero gives an
				// empty TypedRange.
				Object body = this.tokenReader.readUShort() > 0 ? this.readConstantValue(opcode) : new TypedRange();
				body = FormulaValues.normalizeValue(body, opcode);
				stack.push(this.invokeFunction(this.formulaKind, this.workbook, this.cellIndex, body));
				break;
			}
			case 0x29:
			case 0x49:
			case 0x69:
			{
				// ptgMemFunc
				int skip = this.tokenReader.readUShort();
				// There is no cached value for this token, so its sub-expression is always run.
				Object deferredResult = this.evaluateNext(this.tokenReader.position + skip, lazy);
				deferredResult = FormulaValues.normalizeValue(deferredResult, opcode);
				stack.push(this.invokeFunction(this.formulaKind, this.workbook, this.cellIndex, deferredResult));
				break;
			}
			case 0x2a:
			case 0x4a:
			case 0x6a:
			{
				// ptgRefErr
				TypedRange errRef = new TypedRange();
				// Read with the plain reference layout and pushed as a TypedRange without
				// shifting.
				this.tokenReader.readRef(errRef);
				errRef.applyTokenId(opcode);
				stack.push(this.invokeFunction(this.formulaKind, this.workbook, this.cellIndex, errRef));
				break;
			}
			case 0x2b:
			case 0x4b:
			case 0x6b:
			{
				// ptgAreaErr
				TypedRange errRef = new TypedRange();
				this.tokenReader.readArea(errRef);
				errRef.applyTokenId(opcode);
				stack.push(this.invokeFunction(this.formulaKind, this.workbook, this.cellIndex, errRef));
				break;
			}
			case 0x2c: // ptgRefN
			case 0x4c:
			case 0x6c:
			{
				CellRange ref = new CellRange();
				ByteReadWriter rw = this.tokenReader;
				int row = this.rowIndex;
				int column = this.columnIndex;
				boolean extendedLimits = this.workbook.extendedLimits;
				final boolean rowRel;
				final boolean colRel;
				// Each 16-bit field carries a relative flag and a value; normalizeRefBits extracts
				// the value and isFlagSet the flag.
				int rowBits = rw.readShort();
				int colBits = rw.readShort();
				int rowVal = (ByteReadWriter.normalizeRefBits(rowBits));
				int colVal = (ByteReadWriter.normalizeRefBits(colBits));
				rowRel = (ByteReadWriter.isFlagSet(rowBits));
				colRel = (ByteReadWriter.isFlagSet(colBits));
				// A relative part is added to the evaluation position and clamped to the sheet
				// limits chosen by extendedLimits. Example: relative row value 3 at rowIndex 10
				// gives row 13.
				if (rowRel) {
					rowVal = ByteReadWriter.clampRow(extendedLimits, row + rowVal);
				}
				if (colRel) {
					colVal = (short) ByteReadWriter.clampCol(extendedLimits, column + colVal);
				}


				// A part is absolute exactly when it was not relative.
				ref.setRowBounds(!rowRel, rowVal, !colRel, colVal);
				ref.applyTokenId(opcode);
				stack.push(this.invokeFunction(this.formulaKind, this.workbook, this.cellIndex, ref));
				break;
			}
			case 0x2d: // ptgAreaN
			case 0x4d:
			case 0x6d:
			{
				CellRange ref = new CellRange();
				ByteReadWriter rw = this.tokenReader;
				int row = this.rowIndex;
				int column = this.columnIndex;
				boolean extendedLimits = this.workbook.extendedLimits;
				// The four fields come in the order first row, last row, first column, last
				// column.
				int firstRowBits = rw.readShort();
				int lastRowBits = rw.readShort();
				int firstColBits = rw.readShort();
				int lastColBits = rw.readShort();

				boolean firstRowRel = ByteReadWriter.isFlagSet(firstRowBits);
				int firstRow = ByteReadWriter.normalizeRefBits(firstRowBits);

				boolean firstColRel = ByteReadWriter.isFlagSet(firstColBits);
				int firstCol = ByteReadWriter.normalizeRefBits(firstColBits);

				boolean lastRowRel = ByteReadWriter.isFlagSet(lastRowBits);
				int lastRow = ByteReadWriter.normalizeRefBits(lastRowBits);

				boolean lastColRel = ByteReadWriter.isFlagSet(lastColBits);
				int lastCol = ByteReadWriter.normalizeRefBits(lastColBits);

				if (firstRowRel) {
					firstRow = ByteReadWriter.clampRow(extendedLimits, firstRow + row);
				}
				if (firstColRel) {
					firstCol = (short) ByteReadWriter.clampCol(extendedLimits, firstCol + column);
				}
				// Each of the four corners is made absolute independently, so a range can mix
				// relative and absolute edges.
				int lastRowVal = lastRowRel ? ByteReadWriter.clampRow(extendedLimits, lastRow + row) : lastRow;
				if (lastColRel) {
					lastCol = (short) ByteReadWriter.clampCol(extendedLimits, lastCol + column);
				}

				ref.setRange(!firstRowRel,
					firstRow,
					!firstColRel,
					firstCol,
					!lastRowRel,
					lastRowVal,
					!lastColRel,
					lastCol);
				ref.applyTokenId(opcode);
				stack.push(this.invokeFunction(this.formulaKind, this.workbook, this.cellIndex, ref));
				break;
			}
			case 0x2e: // ptgMemAreaN
			case 0x4e:
			case 0x6e:
			{
				int skip = this.tokenReader.readUShort();
				if (lazy) {
					Object deferredResult = this.evaluateNext(this.tokenReader.position + skip, lazy);
					deferredResult = FormulaValues.normalizeValue(deferredResult, opcode);
					stack.push(this.invokeFunction(this.formulaKind, this.workbook, this.cellIndex, deferredResult));
				}
				else {
					this.tokenReader.skip(skip);
					Object body = this.readConstantValue(opcode);
					stack.push(this.invokeFunction(this.formulaKind, this.workbook, this.cellIndex, body));
				}
				break;
			}
			case 0x2f: // ptgMemNoMemN
			case 0x4f:
			case 0x6f:
			{
				Object body = this.tokenReader.readUShort() > 0 ? this.readConstantValue(opcode) : new TypedRange();
				body = FormulaValues.normalizeValue(body, opcode);
				stack.push(this.invokeFunction(this.formulaKind, this.workbook, this.cellIndex, body));
				break;
			}
			case 0x39:
			case 0x59:
			case 0x79:
			{
				// ptgNameX
				// A defined name of a linked book or an external name.
				int bookIndex = this.tokenReader.readUShort();
				int nameIndex = this.tokenReader.readUShort();
				ExternSheetEntry  xti = this.workbook.evaluator.getExternSheet(bookIndex);
				Object name;
				// For a linked book whose name index is below the local defined-name count, that
				// local name is resolved; here the index is zero-based, unlike ptgName.
				if (((ExternalBook)this.workbook.refSystem.get(xti.supBookIndex)).linked
						&& (nameIndex < this.workbook.getHelper().getDefinedNameCount())) {
					name = this.resolveCell(opcode, this.workbook.getHelper().getDefinedName(nameIndex));
				}
				else {
					ExternName  exn = this.workbook.lookupValue(bookIndex, nameIndex);
					name = exn;
					if (name != null) { // External defined name
						String fname = exn.name;
						// An external name that is not a known function stands for its stored
						// value, which becomes error code 4 when none was stored; a function name
						// is pushed as the ExternName so a user-defined call can use its text.
						if (this.functionTable.getFunctionByName(fname) == null) {

							if (exn.value == null) {
								exn.value = new ErrorValue((byte)4);
							}
							name = exn.value; 
						}
					}
					else {
						// An unknown external name gives error code 4.
						name = new ErrorValue((byte)4);
					}
				}
				stack.push(this.invokeFunction(this.formulaKind, this.workbook, this.cellIndex, name));

				break;
			}
			case 0x3a:
			case 0x5a:
			case 0x7a:
			{
				// ptgRef3d
				SheetCellRange ref = new SheetCellRange();
				this.tokenReader.readRef3d(ref);
				CellRange range = ref;
				// A reference whose extern sheet entry has a first or last sheet of -1 is turned
				// into a plain range on the current sheet.
				if ((ref.cellIndex == -1) || (ref.baseIndex == -1)) {
					range = ref.toCellRange();
				}
				range.applyTokenId(opcode);
				// These 3D tokens shift only at kind 0x69, used by evaluateNamed and nested names,
				// unlike ptgRef and ptgArea which shift at 0x67.
				if (this.formulaKind == 0x69) {
					RangeUtil.offsetRange(this.workbook, range, this.rowIndex, this.columnIndex);
				}
				// pushRef classes with the top-level kind, whereas ptgRef and ptgArea use the
				// frame's kind.
				this.pushRef(range);
				break;
			}
			case 0x3b:
			case 0x5b:
			case 0x7b:
			{
				// ptgArea3d
				SheetCellRange ref = new SheetCellRange();
				this.tokenReader.readArea3d(ref);
				CellRange range = ref;
				// Same conversion as for ptgRef3d when the entry has no bound sheet.
				if ((ref.cellIndex == -1) || (ref.baseIndex == -1)) {
					range = ref.toCellRange();
				}
				range.applyTokenId(opcode);
				if (this.formulaKind == 0x69) {
					RangeUtil.offsetRange(this.workbook, range, this.rowIndex, this.columnIndex);
				}
				this.pushRef(range);
				break;
			}
			case 0x3c:
			case 0x5c:
			case 0x7c:
			{
				// ptgRefErr3d
				ArrayCellRange ref = new ArrayCellRange();
				this.tokenReader.readRef3d(ref);
				ref.applyTokenId(opcode);
				if (this.formulaKind == 0x69) {
					RangeUtil.offsetRange(this.workbook, ref, this.rowIndex, this.columnIndex);
				}
				this.pushRef(ref);
				break;
			}
			case 0x3d:
			case 0x5d:
			case 0x7d:
			{
				// ptgAreaErr3d
				ArrayCellRange ref = new ArrayCellRange();
				this.tokenReader.readArea3d(ref);
				ref.applyTokenId(opcode);
				if (this.formulaKind == 0x69) {
					RangeUtil.offsetRange(this.workbook, ref, this.rowIndex, this.columnIndex);
				}
				this.pushRef(ref);
				break;
			}
			default:
				// An unknown opcode consumes only its own byte.
				break;
			}
		}
	}

	/**
	 * The cell parameter is the end position of the sub-expression. Its tokens run on the shared
	 * stack, the result is popped, and unresolved sheet references in it become plain ranges.
	 */
	private Object evaluateNext(int cell, boolean lazy) {

		this.interpret(this.operandStack, cell, lazy);
		Object arg = this.operandStack.pop();
		if (arg instanceof CVRegion) {
			this.resolveArrays((CVRegion)arg);
		}
		else if (arg instanceof SheetCellRange) {
			SheetCellRange ref = (SheetCellRange) arg;

			if (isUnresolvedRef(ref)) {
				arg = ref.toCellRange();
			}
		}

		return arg;
	}

	private static Object[] popArgs(Stack<Object> stack, int argsCount) throws FunctionException {
		// Inserting at index 0 restores push order. Example: stack a, b, c with c on top and a
		// count of 2 gives {b, c}.
		ArrayList<Object> args = new ArrayList<Object>(argsCount);
		for (int i = 0; i < argsCount; i++) {
			try {
				args.add(0, stack.pop());
			}
			catch (EmptyStackException  e) {
				// Too few operands becomes a function error with code 2.
				throw new FunctionException((byte)2);
			}
		}
		
		return args.toArray();
	}

	private Object invokeFunctionArgs(BaseFunction lf, final byte r2type, Object[] args) {
		if (lf == null) {
			// An unknown function, such as an unresolved user-defined name, gives error code 4.
			return new ErrorValue((byte)4);
		}
		// Passes the evaluator's current position, overrides and base range on to the core call.
		return invokeFunctionCore(this.workbook, lf, args, this.cellIndex, this.rowIndex, this.columnIndex,
			this.overrideRow, this.overrideColumn, r2type, this.baseRef);
	}


	private TypeTracker mapMatrix(byte type, ArrayValue value) {
		// The result has the shape of the operand; each element is transformed by applyUnary and a
		// failing element becomes its own ErrorValue.
		Object[][] result = FormulaValues.createArrayOfSize(value);
		for (int y = 0; y < result.length; y++) {
			for (int x = 0; x < result[y].length; x++) {
				try {
					result[y][x] = applyUnary(type, FormulaValues.getResultElement(value, y , x));

				}
				catch (FunctionException e) {
					result[y][x] = new ErrorValue(e.m_error);
				}
			}
		}

		return new TypeTracker((byte)0x60, result);
	}

	private Object applyUnary(byte opcode, Object result) {

		// An error operand is the result; another ReferenceToken is turned into an ErrorValue with
		// its code.
		if (result instanceof ReferenceToken) {
			if (result instanceof ErrorValue) {
				return result;
			}

			return new ErrorValue(((ReferenceToken)result).getTypeCode());
		}

		if (opcode == 0x13) { // ptgUminus
			double r1Val = ValueConverter.toNumber(this.workbook, this.arrayContext, false, result);
			result = new Double(-r1Val);
		}
		else if (opcode == 0x14) { // ptgPercent
			double r1Val = ValueConverter.toNumber(this.workbook, this.arrayContext, false, result);
			final double hundred = 100.0;
			// Percent scales by one hundredth. Example: 50 gives 0.5.
			result = new Double(r1Val * (1.0 / hundred));
		}

		return result;
	}

	private TypeTracker applyBinaryArrays(byte opcode, Object[][] r1, Object[][] r2) {
		// The result takes the larger extent of both operands in each direction.
		Object [][] result = FormulaValues.createArrayOfMaxSize(r1, r2);
		for (int row = 0; row < result.length; row++) {
			for (int col = 0; col < result[row].length; col++) {

				try {
					result[row][col] = this.applyBinary(opcode, FormulaValues.getArrayElement(r1, row, col), FormulaValues.getArrayElement(r2, row, col));

				}
				catch (ArrayIndexOutOfBoundsException  e) {
					// An element index the operand cannot serve becomes error code 6 for that
					// element only.
					result[row][col] = new ErrorValue((byte)6);
				}
				catch (FunctionException e) {
					result[row][col] = new ErrorValue(e.m_error);
				}

			}
		}

		return new TypeTracker((byte)0x60, result);
	}

	private TypeTracker applyBinaryMatrix(byte opcode, ArrayValue r1, ArrayValue r2) {
		Object[][] result = FormulaValues.createArrayOfMaxSize(r1, r2);
		for (int row = 0; row < result.length; row++) {
			for (int col = 0; col < result[row].length; col++) {

				try {
					// Same element-wise scheme as applyBinaryArrays, reading elements through
					// getResultElement.
					result[row][col] = this.applyBinary(opcode, FormulaValues.getResultElement(r1, row, col), FormulaValues.getResultElement(r2, row, col));
				}
				catch (ArrayIndexOutOfBoundsException  e) {
					result[row][col] = new ErrorValue((byte)6);
				}
				catch (FunctionException e) {
					result[row][col] = new ErrorValue(e.m_error);
				}
			}

		}

		return new TypeTracker((byte)0x60, result);
	}

	private Object applyBinary(byte opcode, Object r1, Object r2) throws FunctionException {
		// An error operand is the result of the whole operation.
		if (r1 instanceof ReferenceToken) {
			if (r1 instanceof ErrorValue) {
				return r1;
			}
			return new ErrorValue(((ReferenceToken)r1).getTypeCode());
		}

		if (r2 instanceof ReferenceToken) {
			if (r2 instanceof ErrorValue) {
				return r2;
			}
			return new ErrorValue(((ReferenceToken)r2).getTypeCode());
		}

		// Opcodes 0x03 to 0x07 are arithmetic, 0x08 is concatenation, 0x09 to 0x0e are
		// comparisons.
		boolean isArith = ((opcode >= 0x3) && (opcode <= 0x7)); // Arithmetic if these
		boolean isCat = (opcode == 0x8); // Concatenation if this
		boolean isCompare = ((opcode >= 0x9) && (opcode <= 0xe)); // Comparison if these

		// Now parse operator and apply.
		Object result = null;
		if (isArith) { // Arithmetic if these

			// Need args to be numeric before operating on them.

			double r1Val = 0.0;
			// A null (blank) operand counts as 0.0; an operand that cannot be converted gives
			// error code 2.
			if (r1 != null) {
				try {
					r1Val = ValueConverter.toNumber(this.workbook, this.arrayContext, false, r1);
				}
				catch (Exception e) {
					return new ErrorValue((byte)2);
				}
			}

			double r2Val = 0.0;
			if (r2 != null) {
				try {
					r2Val = ValueConverter.toNumber(this.workbook, this.arrayContext, false, r2);
				}
				catch (Exception e) {
					return new ErrorValue((byte)2);
				}
			}

			double resultval = 0.0;
			if (opcode == 0x3) {
				resultval = r1Val + r2Val;
			}
			else if (opcode == 0x4) {
				resultval = r1Val - r2Val;
			}
			else if (opcode == 0x5) {
				resultval = r1Val * r2Val;
			}
			else if (opcode == 0x6) { // check for divide by 0
				// A zero divisor gives error code 1. Example: 5 / 0.
				if (r2Val == 0) {
					return new ErrorValue((byte)1);
				}
				resultval = r1Val / r2Val;
			}
			else if (opcode == 0x7) {
				resultval = Math.pow(r1Val, r2Val);
			}
			else {
				return null;
			}

			// Overflow to infinity, or NaN such as a negative base with a fractional power, gives
			// error code 5.
			if (Double.isInfinite(resultval) || Double.isNaN(resultval)) {
				return new ErrorValue((byte)5);
			}

			result = new Double(resultval);

		}
		// Concatenation of the text of both operands; a blank operand is empty text.
		else if (isCat) {
			// A blank operand contributes empty text. Example: blank & "x" gives "x".
			String r1Str = (r1 == null) ? "" : ValueConverter.toText(r1);
			String r2Str = (r2 == null) ? "" : ValueConverter.toText(r2);
			result = r1Str + r2Str;
		}
		// Comparison operators: operands of the same type are compared directly;
		// a blank operand compares as the zero value of the other operand's type.
		else if (isCompare) {
			if (r1 instanceof String) {
				// String operands are first run through ValueConverter.parseValue, so their type
				// below is that of the parsed result.
				r1 = ValueConverter.parseValue(this.workbook, (String)r1);
			}
			if (r2 instanceof String) {
				r2 = ValueConverter.parseValue(this.workbook, (String)r2);
			}
			// Type codes are 0 blank, 1 number, 2 string, 3 boolean; any other operand throws a
			// FunctionException.
			int result1type = typeOf(r1);
			int result2type = typeOf(r2);
			result = Boolean.TRUE;
			if (result1type == result2type) {
				if (result1type == 1) { // number
					Number r1Num = (Number)r1;
					Number r2Num = (Number)r2;
					result = compareNumbers(opcode, r1Num.doubleValue(), r2Num.doubleValue());
				}
				else if (result1type == 2) { // string
					String r1Str = (String) r1;
					String r2Str = (String) r2;

					// Ordering uses case-sensitive compareTo while equality ignores case. Example:
					// "a" < "B" is FALSE because 'a' sorts after 'B', while "a" = "A" is TRUE.
					switch (opcode) {
					case 0x9: // ptgLt
						result = !(r1Str.compareTo(r2Str) >= 0);
						break;

					case 0xa: // ptgLe
						result = !(r1Str.compareTo(r2Str) > 0);
						break;

					case 0xb: // ptgEq
						result = r1Str.equalsIgnoreCase(r2Str);
						break;

					case 0xc: // ptgGe
						result = !(r1Str.compareTo(r2Str) < 0);
						break;

					case 0xd: // ptgGt
						result = !(r1Str.compareTo(r2Str) <= 0);
						break;

					case 0xe: // ptgNe
						result = !r1Str.equalsIgnoreCase(r2Str);
						break;
					}
				}
				else if (result1type == 3) { // boolean
					boolean r1Bool = ((Boolean)r1).booleanValue();
					boolean r2Bool = ((Boolean)r2).booleanValue();
					// Booleans are compared as the numbers given by ValueConverter.boolToDouble.
					result = compareNumbers(opcode, ValueConverter.boolToDouble(r1Bool), ValueConverter.boolToDouble(r2Bool));
				}
			}
			// Mixed types: compare the type codes after treating zero values as blank.
			else {
				// Against a blank operand, the other side's zero value counts as blank. Example:
				// blank = 0 turns the number's type 1 into 0, so both codes are 0 and the result
				// is TRUE.
				if (result1type == 0) {
					result2type = coerceType(result2type, r2);
				}
				else if (result2type == 0) {
					result1type = coerceType(result1type, r1);
				}
				// Otherwise the type codes themselves are compared, so any number is less than any
				// string and any string is less than any boolean.
				result = compareNumbers(opcode, result1type, result2type);
			}
		}

		return result;
	}

	/**
	 * Treats the zero value of a type as blank.
	 */
	private static int coerceType(int type, Object r) {
		// Zero, empty text and FALSE become type 0; any other value keeps its type.
		return ((type == 1) && (((Number)r).doubleValue() == (0.0))) || ((type == 2) && r.equals(""))
		|| ((type == 3) && !(Boolean)r)? 0 : type;
	}

	private static int typeOf(Object r) throws FunctionException {
		int result;

		final int othertype = 2, numbertype = 1, booltype = 3, blanktype = 0;
		if (r == null) {
			result = blanktype;
		}
		else if (r instanceof Number) {
			result = numbertype;
		}
		else if (r instanceof String) {
			result = othertype;
		}
		else if (r instanceof Boolean) {
			result = booltype;
		}
		else if (r instanceof ReferenceToken) {
			// An error operand aborts the comparison with its own code.
			throw new FunctionException(((ReferenceToken)r).getTypeCode());
		}
		else {
			throw new FunctionException((byte)2);
		}
		return result;
	}

	/**
	 * Intersects two references. Two plain ranges give their overlap or error code 0; otherwise
	 * both sides become regions and every overlapping pair of areas adds its intersection to the
	 * result.
	 */
	private Object combineRefs(Object r1, Object r2) {
		Object result = null;
		if (r1 instanceof ReferenceToken) {
			result = r1;
			return result;
		}
		if (r2 instanceof ReferenceToken) {
			result = r2;
			return result;
		}

		// The result sheet is the right operand's, defaulting to the left operand's, which
		// defaults to cellIndex.
		int r2sheet = sheetOf(r2, sheetOf(r1, this.cellIndex));

		if ((r1 instanceof CellRange) && (r2 instanceof CellRange)) {
			CellRange cr1 = (CellRange)r1;
			CellRange cr2 = (CellRange)r2;

			if (cr1.overlaps(cr2)) {
				CellRange finalRange = new CellRange();
				finalRange.intersect(cr1, cr2);

				// An intersection on another sheet is wrapped with the mapped sheet order and its
				// sheet index.
				if (r2sheet != this.cellIndex) {
					int sheetOrder = this.workbook.evaluator.mapIndex(r2sheet, r2sheet);
					result =  new SheetCellRange((short)sheetOrder, finalRange);
					((SheetCellRange)result).setSheetIndex(r2sheet);
					((SheetCellRange)result).setComputed(true);
				}
				else {
					finalRange.setComputed(true);
					result = finalRange;
				}

			}
			else { // no intersection.
				result = new ErrorValue((byte)0);
			}

		}
		else {

			CVRegion rg1;
			CVRegion rg2;
			// All regions built here share the width of the result sheet.
			int width = TextUtil.measureWidth(this.workbook.getSheet(r2sheet));
			if (r1 instanceof CellRange) {
				rg1 = new CVRegion(width);
				rg1.add((CellRange) r1);
			}
			else {
				rg1 = (CVRegion) r1;
			}

			if (r2 instanceof CellRange) {
				rg2 = new CVRegion(width);
				rg2.add((CellRange) r2);
			}
			else {
				rg2 = (CVRegion) r2;
			}

			// Prepare the result region in advance.
			CVRegion regN = new CVRegion(width);

			// Add intersected ranges individually.
			for (int i = 0; i < rg1.getAreaCount(); i++) {
				CellRange r = rg1.getArea(i);
				for (int j = 0; j < rg2.getAreaCount(); j++) {
					CellRange r2_ = rg2.getArea(j);

					if (r.overlaps(r2_)) { // intersected

						CellRange intersectedRange = new CellRange();

						intersectedRange.intersect(r, r2_);


						r2sheet = sheetOf(r2, sheetOf(r1, this.cellIndex));
						if (r2sheet != this.cellIndex) {
							int sheetOrder = this.workbook.evaluator.mapIndex(r2sheet, r2sheet);
							intersectedRange =  new SheetCellRange((short)sheetOrder, intersectedRange);
							((SheetCellRange)intersectedRange).setSheetIndex(r2sheet);
						}

						regN.add(intersectedRange);
					}
				}
			}

			// A region without any overlapping piece gives error code 0.
			if (regN.getAreaCount() > 0) {
				regN.setComputed(true);
				result = regN;
			}
			else { // no intersection.
				result = new ErrorValue((byte)0);
			}

		}
		return result;
	}

	private int sheetOf(Object r, int currentSheet) {
		if (r instanceof SheetCellRange) {
			int res1sheet = ((SheetCellRange)r).getSheetIndex();
			// The sheet index 65535 is reported as -1.
			if (res1sheet == 65535) {

				res1sheet = -1;
			}
			return res1sheet;
		}

		if (r instanceof CVRegion) {
			// A region resolves its sheet through the workbook; any other operand falls back to
			// the given sheet.
			return ((CVRegion)r).resolveIndex(this.workbook);
		}

		return currentSheet;
	}

	private Object readArrayConstant(final byte type) {

		try {
			ByteReadWriter ara = this.constantReader;

			// Number of columns, less one.
			int cols2 = ara.readUByte();
			int cols = cols2 + 1;

			// Number of rows, less one.
			int rows2 = ara.readUShort();
			int rows = (rows2) + 1;

			Object[][] result = new Object[rows][cols];

			cells:
			for (int row = 0; row < rows; row++) {

				for (int col = 0; col < cols; col++) {
					// Each entry is a type byte and its payload: 1 an 8-byte number, 2 a length
					// and a string, 4 a boolean and 16 an error code, each of the latter two
					// padded by 7 bytes.
					final int valType = ara.readByte();
					if (valType == 1) { // number
						result[row][col] = new Double(ara.readDouble());
					}
					else if (valType == 2) { // string

						int len = ara.readUShort();
						result[row][col] = ara.readString(len, "UnicodeLittleUnmarked");
					}
					else if (valType == 4) { // boolean

						result[row][col] = ara.readBoolean();
						ara.skip(7);
					}
					else if (valType == 16) { // error

						result[row][col] = ErrorValue.fromCode(ara.readByte());
						ara.skip(7);
					}
					else {
						// An unknown entry type stops filling; the remaining cells stay null.
						break cells;
					}
				}
			}
			return new TypeTracker(type, result);

		}
		catch (Exception e) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
			// Any failure while reading gives error code 6 for the whole array.
			return new ErrorValue((byte)6);
		}
	}


	private Object readConstantValue(final byte type) {
		Workbook workbook = this.workbook;
		int cell = this.cellIndex;

		ByteReadWriter tokenParser = this.constantReader; 

		// The count of cached ranges: exactly one gives a single CellRange, any other count a
		// region of that many ranges.
		int size = tokenParser.readUShort();
		if (size == 1) {
			CellRange ref = new CellRange();
			tokenParser.readArea(ref);
			ref.applyTokenId(type);

			return ref;
		}

		// The region is sized by the width of the sheet at cellIndex; a count of zero gives an
		// empty region.
		CVRegion range = new CVRegion(TextUtil.measureWidth(workbook.getSheet(cell)));
		for (int i = 0; i < size; i++) {
			CellRange ref = new CellRange();

			tokenParser.readArea(ref);
			range.addRange(ref);
		}

		range.applyTokenId(type);

		return range;
	}

	private int rowOverride() {
		// A negative override means none, so the evaluation position is used.
		if (this.overrideRow >= 0) {
			return this.overrideRow;
		}
		return this.rowIndex;
	}

	private int columnOverride() {
		if (this.overrideColumn >= 0) {
			return this.overrideColumn;
		}
		return this.columnIndex;
	}

	private static Object simplify(Object result) {
		if (result instanceof ArrayValue) {
			ArrayValue r = (ArrayValue) result;
			// An ArrayValue reporting zero height and width is read at (0, 0).
			if (r.getHeight() == 0 && r.getWidth() == 0) {
				return r.get(0, 0);
			}
		}

		if (result instanceof TypeTracker) {
			// A TypeTracker is unwrapped to its values, so a larger array comes back as a plain
			// Object[][].
			result = ((TypeTracker)result).values;
		}
		if (result instanceof Object[][]) {

			// reduce to scalar value if 1x1
			Object[][] p = (Object[][])result;
			// A 1x1 array is reduced to its single element.
			if (p.length == 1 && p[0].length == 1) {
				return p[0][0];
			}
		}
		else if (result instanceof ArrayValue) {
			ArrayValue p = (ArrayValue) result;
			if (p.getHeight() == 1 && p.getWidth() == 1) {
				return p.get(0, 0);
			}
		}
		return result;
	}

	
	private static boolean isArrayLike(final Object obj) {
		// Only these three forms are combined element by element by the operators.
		return obj instanceof TypeTracker || obj instanceof Object[][] || obj instanceof ArrayValue;
	}

	
	private Object invokeFunctionCore(Workbook workbook, BaseFunction lf, Object[] args, int cellIndex,
			final int row,
			final int column,
			final int rowOverride,
			final int columnOverride,
			final byte RType,
			final CellRange volatilePolicy) {

		boolean toLazyExec;
		int numOfArgs = args.length;

		// An argument count outside the function's minimum and maximum gives error code 6 without
		// calling it.
		if (numOfArgs < BaseFunction.argCounts[lf.argIndex][1] ||
			numOfArgs > lf.getMaxArgCount()) {
			return new ErrorValue((byte)6);
		}

		// When an array is passed where a value is expected, the function is
		// called once per element and the results are collected into an array.

		zeroScalarCase:
			if (FormulaValues.isArrayMode(RType) || ((lf.isVolatile()) && takesArrayArg(lf, args))) {
				toLazyExec = true;
			}
			else {
				toLazyExec = false;
				for (int i = 0; i < args.length; i++) {
					if ((lf.getTypeAt(i) == 1) 
							&& ((args[i] instanceof VolatileValue && ((VolatileValue) args[i]).isArrayClass()) 
									|| args[i] instanceof Object[][] 
											|| args[i] instanceof ArrayValue)) {
		        		toLazyExec = true;
		        		break;
		        	}
				}
				// At kind 0x66, a scalar one-argument function whose type-3 parameter receives a
				// multi-cell range is also called per cell; the labelled break leaves the whole
				// decision block.
				if (!toLazyExec && currentKind == 0x66 && lf.isScalar() 
						&& lf.getArgCount() == 1) {
					for (int i = 0; i < args.length; i++) {
						if (lf.getTypeAt(i) == 3 
								&& (args[i] instanceof CellRange && !((CellRange)args[i]).isSingleCell())) {
							toLazyExec = true;
							break zeroScalarCase; 
						}
					}
				}
			}

	        if (toLazyExec) {

	        	try {
	        		int r = overrideRowOr(row, rowOverride);
	        		int c = overrideRowOr(column, columnOverride);

	        		// A volatile non-scalar function is still called once with all its arguments;
	        		// an array result is tagged with the token's class and a volatile result is
	        		// classed by it.
	        		if (lf.isVolatile() && !lf.isScalar() && !takesArrayArg(lf, args)) {
	        			Object result = invokeFunctionWrapped(workbook, lf, args, cellIndex, r, c, row, column, RType, volatilePolicy);

	        			if (result instanceof Object[][]) {
	        				result = new TypeTracker(RType, (Object[][])result);
	        			}
	        			else if (result instanceof VolatileValue) {
	        				((VolatileValue)result).applyTokenId(RType);
	        			}

	        			return result;
	        		}

	        		// The function gives the result shape from its arguments; each cell (y, x) is
	        		// then filled by one call.
	        		Object[][] results = lf.toArrayParams(args);

	        		Object convertedArgs[] = evaluateArgs((volatilePolicy != null), workbook, lf, args, cellIndex);
	        		boolean rangePolicy = volatilePolicy != null;

	        		for (int y = 0; y < results.length; y++) {
	        			for (int x = 0; x < results[y].length; x++) {
	        				Object[] vals = new Object[convertedArgs.length];

	        				// Create values array.
	        				for (int i = 0; i < vals.length; i++) {
	        					int type = lf.getTypeAt(i);
	        					boolean isArrayArg;
	        					if ((convertedArgs[i] instanceof Object[][])) {
	        						// A value-typed parameter always takes element (y, x); other
	        						// parameters take an element only if the array holds ranges,
	        						// or the function is volatile, scalar and needs a range, and
	        						// otherwise receive the whole argument.
	        						if (type == 1) {
	        							isArrayArg = true;
	        						}
	        						else {
	        							Object[][] firstArgValues = (Object[][])convertedArgs[i];
	        							isArrayArg = (((firstArgValues.length > 0) && (firstArgValues[0].length > 0) &&
	        								(firstArgValues[0][0] instanceof CellRange))
	        							|| (lf.isVolatile() && lf.isScalar() && lf.needsRange()) );
	        						}
	        					}
	        					else if ((convertedArgs[i] instanceof ArrayValue)) {

	        						if (type == 1) {
	        							isArrayArg = true;
	        						}
	        						else {
	        							ArrayValue firstArgValues = (ArrayValue)convertedArgs[i];

	        							isArrayArg = (((firstArgValues.getHeight() > 0) && (firstArgValues.getWidth() > 0) &&
	        								(firstArgValues.get(0, 0) instanceof CellRange))
	        							|| (lf.isVolatile() && lf.isScalar() && lf.needsRange()) );
	        						}
	        					}
	        					else {
	        						isArrayArg = false;
	        					}            	        				

	        					if (isArrayArg) {
	        						if ((convertedArgs[i] instanceof Object[][])) {
	        							vals[i] = FormulaValues.getArrayElement((Object[][])convertedArgs[i], y, x); 
	        						}
	        						else {
	        							vals[i] = FormulaValues.getResultElement((ArrayValue)convertedArgs[i], y, x);
	        						}
	        					}
	        					else {
	        						vals[i] = convertedArgs[i];
	        					}
	        				}

	        				// The position passed is the element's (y, x), with the evaluation
	        				// position as the base.
	        				Object res = runLibraryFunction(workbook, lf, vals, cellIndex, y, x, row, column, RType, rangePolicy);

	        				// A range returned by an element call is replaced by its value at (y,
	        				// x), unless the function takes three arguments or the token asks for
	        				// reference class 0x20.
	        				if (res instanceof CellRange && 
	        					lf.getArgCount() != 3 && 
	        					(RType & 0x60) != 0x20) {
	        					res = FormulaValues.dereferenceValue(workbook, cellIndex, res, y , x);
	        				}

	        				results[y][x] = res;
	        			}
	        		}

	        		// Element results are returned as an array of class 0x60.
	        		return new TypeTracker((byte)0x60, results);
	        	}
	        	catch (FunctionException e) {
	        		return new ErrorValue(e.m_error);
	        	}
	        }
	        else {
	        	return invokeFunctionWrapped(workbook, lf, args, cellIndex, overrideRowOr(row, rowOverride), overrideRowOr(column, columnOverride), row, column, RType, volatilePolicy);
	        }
	}

	/**
	 * Used for columns as well as rows: a negative override falls back to the plain value.
	 */
	private static int overrideRowOr(final int row, final int rowOverride) {
		if (rowOverride >= 0) {
			return rowOverride;
		}
		return row;
	}



	private static boolean takesArrayArg(final BaseFunction lf, Object[] args) {
		// True only when the function declares exactly one parameter, of type 6, and the first
		// argument is a non-empty array whose first element is a range.
		int[] argumentTypes = lf.getArgumentTypes();
		boolean isSingleAoA = (argumentTypes.length == 1 && argumentTypes[0] == 6);
		if (!isSingleAoA) {
			return false;
		}


		if (args.length > 0) {
			if (args[0] instanceof Object[][]) {
				Object[][] values = (Object[][])args[0];
				return (values.length > 0) && (values[0].length > 0) && values[0][0] instanceof CellRange;
			}
			else if (args[0] instanceof ArrayValue) {
				ArrayValue values = (ArrayValue)args[0];
				return (values.getHeight() > 0) && (values.getWidth() > 0) && values.get(0, 0) instanceof CellRange;
			}
		} 

		return false;
	}


	private Object invokeFunctionWrapped(Workbook workbook, BaseFunction lf, Object[] args, final int cellIndex, final int row, final int column, final int baseRow, final int baseCol, final byte type, final CellRange volatilePolicy) {
		Object result;
		// Arguments are converted once, the function runs at the given position, and the result is
		// normalized by the token's class.
		Object[] values = evaluateArgs((volatilePolicy != null), workbook, lf, args, cellIndex);

		result = runLibraryFunction(workbook, lf, values, cellIndex, row, column, baseRow, baseCol, type, false);

		result = FormulaValues.normalizeValue(result, type);	
		return result;
	}


	private Object[] evaluateArgs(final boolean rangePolicy, Workbook workbook, BaseFunction lf, Object[] args, final int cellIndex) {
		Object[] result = new Object[args.length];
		// With a base range, arguments are converted as kind 0x66, otherwise as kind 0x64.
		int expectedCVType = ((rangePolicy) ? 0x66 : 0x64);

		for (int i = 0; i < args.length; i++) {
			if (args[i] instanceof VolatileValue) {
				try {
					VolatileValue sequence = (VolatileValue) args[i]; 
					// An unclassified argument takes its class from the parameter: type 1 value
					// class, type 3 left as is, any other type array class. Non-volatile arguments
					// pass through unchanged.
					if (sequence.isUnclassified()) {
						int type = lf.getTypeAtOrDefault(i);
						if (type != 3) {
							if (type == 1) {
								sequence.setValueClass();
							}
							else {
								sequence.setArrayClass();
							}
						}
					}
					Object val = FormulaValues.evaluateValue(expectedCVType, workbook, cellIndex, args[i], rowOverride(), columnOverride());
					result[i] = dereference(val);
				}
				catch (FunctionException e) {
					// A failing argument becomes an ErrorValue in its place, so the function still
					// runs.
					result[i] = new ErrorValue(e.m_error);
				}
			}
			else {
				result[i] = args[i];
			}
		}
		return result;
	}

	/** Runs the built-in function body and boxes numeric results. */
	private static Object runLibraryFunction(Workbook workbook, BaseFunction lf, Object[] args, final int cellIndex, final int row, final int column, final int baseRow, final int baseCol, final byte type, final boolean rangePolicy) {
		Object dateValue = lf.evaluateImpl(workbook, args, cellIndex, row, column, baseRow, baseCol, type, rangePolicy); 

		// A primitive double matrix is boxed into Double objects, which the Object[][] check below
		// then wraps.
		if (dateValue instanceof double[][]) {
			double[][] org = (double[][])dateValue;
			Double[][] org2 = new Double[org.length][org[0].length];
			dateValue = org2;
			for (int row2 = 0; row2 < org2.length; row2++) {
				for (int col = 0; col < org2[row2].length; col++) {
					org2[row2][col] = new Double(org[row2][col]);
				}
			}
		}

		if (dateValue instanceof Double) {
			final double doubleVal = ((Double)dateValue);
			dateValue = new Double(doubleVal);

		}
		else if (dateValue instanceof Object[][]) {
			// Array results are wrapped in a TypeTracker with its default class.
			dateValue = new TypeTracker((Object [][]) dateValue);
		}

		return dateValue;
	}

	private boolean isTopLevel() {
		// After any branch has been taken, attribute tokens only skip their data.
		if (this.branchTaken) {
			return false;
		}

		// Not at top level when evaluating against a base range.
		return (this.baseRef == null);
	}

	public final Object evaluateWithSheet(int kind, String sheetName, byte[] tokens, int cell, int row, int col) {
		// No base position (-1, -1) and no base range.
		return this.evaluateCore(kind, sheetName, tokens, cell, row, col, -1, -1, null);
	}

	private void pushRef(CellRange ref) {
		// Classed by the top-level kind before being pushed.
		operandStack.push(this.invokeFunction(this.currentKind, this.workbook, this.cellIndex, ref));
	}
	
	private static boolean compareNumbers(final byte scenario, double value1, double value2) {
		switch (scenario) {
		case 0x9: // ptgLt
			return value1 < value2;
		case 0xA : // ptgLe
			return value1 <= value2;
		case 0xB: // ptgEq
			return value1 == value2;
		case 0xC: // ptgGe
			return value1 >= value2;
		case 0xD: // ptgGt
			return value1 > value2;
		case 0xE: // ptgNe
			return value1 != value2;		
		}
		// An opcode that is not a comparison yields true.
		return true;
	}
}
