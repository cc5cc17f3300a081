/*
 * Builds a FormulaNode tree from a parsed token tree by visiting each token. currentNode is the
 * shared insertion point: each visit saves it, creates a node, attaches that node, visits the
 * token's children into it, appends space parts with addRangeParts, and then restores it.
 * setContext must run before visiting, because it sets the kind, the target rows, whether
 * references are relative, and the parser's default-range flag. Array constants are encoded
 * through the shared buffer. visitAssign and visitNumber replace nodes they have already attached:
 * the first turns external references into 3D nodes, and the second folds a sign into a number.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ReferenceParser;
import com.tf.spreadsheet.doc.ExternSheetEntry;
import com.tf.spreadsheet.doc.ExternalBook;
import com.tf.spreadsheet.doc.Messages;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionInfo;
import com.tf.spreadsheet.doc.func.FunctionRegistry;

import java.util.Locale;

/**
 * Constructs a Formula with visitor pattern
 */
public abstract class FormulaBuilder implements FormulaVisitor {
	/**
	 * workbook of this formula
	 */
	protected Workbook workbook;

	/**
	 * true if referecnces will be compiled as relative
	 */
	protected boolean relativeRefs;

	/**
	 * parser to parse external refernces
	 */
	protected ExternalRefParser parser;

	/**
	 * root node of tree structure
	 */
	protected RootNode rootNode;

	/**
	 * top of the nodes currently being built
	 */
	protected FormulaNode currentNode;

	/**
	 * output buffer of this formula
	 */
	protected ByteReadWriter buffer;

	/**
	 * set after an external reference has been compiled
	 */
	protected boolean complete;

	/**
	 * first row of target range
	 */
	protected int startRow;

	/**
	 * last row of target range
	 */
	protected int endRow;

	/**
	 * row of target cell
	 */
	protected int cellRow;

	/**
	 * kind of formula to compile into
	 */
	protected byte kind;

	/**
	 * allows one argument more than the function's maximum
	 */
	public boolean allowExtraArg;

	/**
	 * constructor
	 * 
	 * @param workbook
	 */
	FormulaBuilder(Workbook workbook, ExternalRefParser parser) {
		this.workbook = workbook;
		this.parser = parser;
		// The buffer uses the writing constructor and is reused by every array constant.
		buffer = new ByteReadWriter(workbook);
	}

	/**
	 * setup basic properties
	 */
	void setContext(byte kind, int cellRow, int startRow, int endRow, boolean nameRel, boolean colRel) {
		this.kind = kind;
		relativeRefs = nameRel;
		// The colRel flag is stored on the parser as needsDefaultRange, and visitAssign later
		// reads it back as workbookScope.
		parser.needsDefaultRange = colRel;
		// complete is reset on each call, so it only reports external references compiled since
		// this context was set.
		complete = false;
		this.startRow = startRow;
		this.endRow = endRow;
		this.cellRow = cellRow;
	}

	/**
	 * starts a new tree and visits the formula's children
	 */
	@Override
	public Object visitFormula(ArrayToken formula, Object arg) {
		// Each formula starts a new root, and that root becomes the first insertion point for
		// child visits.
		rootNode = new RootNode();
		currentNode = rootNode;
		return formula.acceptChildren(this, arg);
	}

	/**
	 * @param node
	 * @return <code>true</code> if this node is an error constant other than
	 *         #REF!
	 */
	protected final boolean isNonBlankOperand(FormulaNode node) {
		return (node instanceof ErrorNode && ((ErrorNode) node).errorCode != 23);
	}

	/**
	 * @return <code>true</code> if this node is a function node whose
	 *         function's argument count is not 3
	 */
	protected static boolean isFunctionWithArgs(FormulaNode node) {
		if (node instanceof FunctionPtg) {
			BaseFunction func = ((FunctionPtg) node).function;
			// A FunctionPtg with a null function, as built for disabled functions, yields false.
			if (func != null && func.getArgCount() != 3) {
				return true;
			}
		}
		return false;
	}

	/**
	 * creates correct 3D reference SheetCellRange
	 * 
	 * @param sheetCach
	 *            sheet index
	 * @param ref
	 *            reference string
	 * @return a SheetCellRange
	 */
	protected final SheetCellRange buildRef3d(int sheetCach, String ref) {
		// The text is parsed relative to row 0 and column 0. The sheet bounds come from the
		// ExternSheetEntry, using the same argument layout that visitAssign uses.
		CellRange range = parseReference(ref);
		ExternSheetEntry cach = (ExternSheetEntry) workbook.evaluator.get(sheetCach);
		return new SheetCellRange(cach.firstSheet, !range.isFirstRowRel(), range.firstRow,
				!range.isLastRowRel(), range.firstCol, cach.lastSheet,
				!range.isFirstColRel(), range.lastRow, !range.isLastColRel(), range.lastCol);
	}

	/**
	 * parses a reference string to a cell range
	 * 
	 * @param ref
	 *            reference string (not an external reference)
	 * @return a CellRange
	 */
	protected CellRange parseReference(String ref) {
		CellRange range = new CellRange();
		ReferenceParser.parseReferenceText(workbook, range, 0, 0, ref, relativeRefs);
		return range;
	}

	/**
	 * visits prefix operator
	 */
	@Override
	public final Object visitPrefix(RangeOperatorToken node, Object arg) {
		FormulaNode oldSition = currentNode;
		// The node is attached before its children are visited, so the operands nest under it.
		// Space parts are added afterwards so they follow the operands.
		currentNode = new OperationNode(node.opCode);
		oldSition.addChild(currentNode);
		node.acceptChildren(this, arg);
		currentNode.addRangeParts(node);
		currentNode = oldSition;
		return arg;
	}

	/**
	 * visits infix
	 */
	@Override
	public final Object visitInfix(OperatorToken node, Object arg) {
		FormulaNode oldSition = currentNode;
		currentNode = new InfixNode(node.opCode);
		oldSition.addChild(currentNode);
		node.acceptChildren(this, arg);
		currentNode.addRangeParts(node);
		currentNode = oldSition;
		return arg;
	}

	/**
	 * visits function
	 */
	@Override
	public final Object visitFunction(IdentifierToken node, Object arg) {
		FormulaNode oldSition = currentNode;
		String name = node.image;
		// Locale.US keeps the upper-casing the same under every default locale, for example one
		// where "i" does not map to "I".
		String funcName = name.toUpperCase(Locale.US); // always case
																	// sensitive
		int argCount = node.getChildCount();
		int funcNumber;
		BaseFunction func;
		/* function */
		FunctionRegistry registry = workbook.getFunctionCache();
		funcNumber = registry.getFunctionId(funcName);
		// An id of -1 means no built-in id exists, so the function is looked up by name.
		if (funcNumber == -1) {
			// not a built-in function: look it up by name
			func = registry.getFunctionByName(funcName);
			// Id 255 takes argCount + 1 because a name or area child is added ahead of the real
			// arguments.
			currentNode = new VarArgFunctionPtg(255, func, argCount + 1);
			if (func == null) {
				// An unknown function keeps the name as typed, in its original case.
				NameNode nPtg = new NameNode(name);
				currentNode.addChild(nPtg);
			} else {
				// These four names are registered as defined names through the helper, and the
				// call points to that name.
				boolean is12Func = funcName.equals("COUNTIFS") || funcName.equals("SUMIFS")
						|| funcName.equals("AVERAGEIF") || funcName.equals("AVERAGEIFS");
				if (is12Func) {
					checkArgCount(funcNumber, funcName, argCount);
					// The token bytes and numeric arguments passed here are fixed for all four
					// functions.
					int name2NameId = workbook.getHelper().addName(
							funcName,
							new byte[] { 2, 0, 28, 29 }, 65534, (short) 11, true);
					// Name tokens count names from 1 (FormulaEvaluator reads index - 1); the helper counts from 0.
					NameNode nPtg = new NameNode(name2NameId + 1, funcName);
					currentNode.addChild(nPtg);
				} else {
					checkArgCount(funcNumber, funcName, argCount);
					// Other named functions are referenced through a hidden ExternalBook and an
					// ExternSheetEntry whose first and last sheet are both 65534. The evaluator
					// index of that entry goes into an AreaNode together with the name.
					ExternalBook refs = new ExternalBook(workbook);
					refs.hidden = true;
					int supRef = workbook.refSystem.indexOrAdd(refs);
					ExternSheetEntry ref = new ExternSheetEntry(supRef, 65534, 65534);
					int sheetCach = workbook.evaluator.indexOrAdd(ref);
					AreaNode area = new AreaNode(sheetCach, funcName);
					currentNode.addChild(area);
				}
			}

		} else {
			checkArgCount(funcNumber, funcName, argCount);
			FunctionInfo info = FunctionRegistry.findInfo(funcNumber, funcName);
			// For an enabled function, func.isRef() selects the fixed-argument FunctionPtg;
			// otherwise the node records argCount.
			if (info.enabled) {
				func = registry.getFunctionById(funcNumber);
				if (func.isRef()) {
					currentNode = new FunctionPtg(funcNumber, func);
				} else {
					currentNode = new VarArgFunctionPtg(funcNumber, func, argCount);
				}
			} else {
				// For a disabled function, no function object is attached, and the node type is
				// chosen by comparing returnType with minArgs.
				if (info.returnType == info.minArgs) {
					currentNode = new FunctionPtg(funcNumber, null);
				} else {
					currentNode = new VarArgFunctionPtg(funcNumber, null, argCount);
				}
			}
		}
		// Unlike the operator visits, the function node is attached to its parent only after its
		// arguments have been built into it.
		node.acceptChildren(this, arg);
		currentNode.addRangeParts(node);
		oldSition.addChild(currentNode);
		currentNode = oldSition;

		return arg;
	}

	/**
	 * check the argument count for the function
	 */
	private void checkArgCount(int funcNumber, String funcName, int argCount) {
		int index = funcNumber;
		FunctionRegistry registry = workbook.getFunctionCache();

		FunctionInfo info = FunctionRegistry.findInfo(index, funcName);
		// minArgs serves as the upper bound here, and a negative value means up to 30 arguments.
		int argCountMax = info.minArgs;
		if (argCountMax < 0) {
			argCountMax = 30;
		}
		// With allowExtraArg, the bound rises by one and the lower bound is not checked. Example:
		// with minArgs 2, three arguments pass and four throw.
		if (allowExtraArg) {
			argCountMax = argCountMax + 1;
			if (argCount > argCountMax) {
				throw new IllegalArgumentException(Messages.getString("ID_MSG_MANY_ARGUMENTS_FOR_FUNCTION"));
			}
		} else {
			if (argCount > argCountMax) {
				throw new IllegalArgumentException(Messages.getString("ID_MSG_MANY_ARGUMENTS_FOR_FUNCTION"));
			} else {
				// Without allowExtraArg, the lower bound comes from getParamCount, so too few
				// arguments also throw.
				int minArgCount = registry.getParamCount(funcNumber, funcName);
				if (argCount < minArgCount) {
					throw new IllegalArgumentException(Messages.getString("ID_MSG_FEW_ARGUMENTS_FOR_FUNCTION"));
				}
			}
		}
	}

	/**
	 * visits argument separator
	 */
	@Override
	public final Object visitSeparator(ArgumentToken node, Object arg) {
		FormulaNode oldSition = currentNode;
		// A separator gets no children except its own space parts.
		currentNode = new SeparatorNode();
		currentNode.addRangeParts(node);
		oldSition.addChild(currentNode);
		currentNode = oldSition;
		return arg;
	}

	/**
	 * visits string literal
	 */
	@Override
	public final Object visitStringLiteral(NameToken node, Object arg) {
		FormulaNode oldSition = currentNode;
		currentNode = new StringNode(node.image);
		currentNode.addRangeParts(node);
		oldSition.addChild(currentNode);
		currentNode = oldSition;
		return arg;
	}

	/**
	 * visits named cell reference
	 */
	@Override
	public Object visitNameRef(TextToken node, Object arg) {
		FormulaNode oldSition = currentNode;
		CellRange range = new CellRange();
		try {
			// The text is first tried as a cell reference within startRow to endRow.
			ReferenceParser.parseReference(workbook, range, this.startRow, this.endRow, node.image,
					relativeRefs);
			currentNode = new RefNode(range);
		} catch (Exception e) {
			e.printStackTrace();
			// When parsing fails, the text becomes a name, and the target cell's row is recorded
			// on it.
			currentNode = new NameNode(node.image);
			int numberIndex = cellRow;
			((NameNode) currentNode).cellRow = numberIndex;
		}
		currentNode.addRangeParts(node);
		oldSition.addChild(currentNode);
		currentNode = oldSition;
		return arg;
	}

	/**
	 * visits number literal
	 */
	@Override
	public final Object visitNumber(NumberToken node, Object arg) {
		FormulaNode oldSition = currentNode;
		// The code 26 is the one visitAssign passes to its OperationNode. Under that parent, the
		// number text is parsed like a reference, for example the row part after a sheet prefix.
		if (oldSition.getValueClass() == 26) {
			// this may be a named range
			CellRange range = new CellRange();
			try {
				ReferenceParser.parseReference(workbook, range, this.startRow, this.endRow, node.image,
						relativeRefs);
				currentNode = new RefNode(range);
			} catch (Exception e) {
				e.printStackTrace();
				currentNode = new NameNode(node.image);
				int numberIndex = cellRow;
				((NameNode) currentNode).cellRow = numberIndex;
			}
		} else {
			double value = node.getValue();
			// Only integers from 0 to 65535 become NumberNode; 3 becomes NumberNode while 3.5, -1
			// and 70000 become DoubleNode.
			if (value % 1d == 0 /* integer */&& value >= 0 && value <= 65535) {
				currentNode = new NumberNode((int) value);
			} else {
				currentNode = new DoubleNode(value);
			}
		}
		oldSition.addChild(currentNode);
		currentNode.addRangeParts(node);

		// Folds a unary sign into the number. Example: for "-5", NumberNode 5 becomes a DoubleNode
		// of -5.0, and that node takes the operation node's place under the grandparent.
		FormulaNode2 parent = (FormulaNode2) node.getParent();
		if (parent instanceof RangeOperatorToken) {
			byte op = ((RangeOperatorToken) parent).opCode;
			// unary plus / minus directly on a number folds into the number
			if (op == 18 || op == 19) {
				// The number is folded only when it has no space parts of its own.
				if (currentNode.getChildCount() == 0) {
					if (op == 19) {
						DoubleNode num = new DoubleNode(-((NumericNode) currentNode).value);
						for (int i = 0; i < currentNode.getChildCount(); i++) {
							num.addChild(currentNode.getChild(i));
						}
						currentNode = num;
					}

					FormulaNode grandParent = oldSition.getParent();
					if (grandParent != null) {
						// The operation node is taken out of the tree, and the number moves up to
						// replace it.
						grandParent.removeChild(oldSition);
					}
					currentNode.addRangeParts(parent);
					// The token's counts are zeroed after being copied onto the number, so the
					// later addRangeParts call in visitPrefix adds nothing to the removed node.
					parent.spaceCount = parent.returnCount = 0;

					grandParent.addChild(currentNode);
					oldSition = grandParent;
				}
			}
		}
		currentNode = oldSition;
		return arg;
	}

	/**
	 * vistis error literal
	 */
	@Override
	public Object visitErrorLiteral(FunctionNameToken node, Object arg) {
		FormulaNode oldSition = currentNode;
		// #REF!, code 23, gets its own node type, which visitAssign and isNonBlankOperand tell
		// apart from other errors.
		if (node.getOpCode() == 23) {
			currentNode = new RefErrorNode();
		} else {
			currentNode = new ErrorNode(node.getOpCode());
		}
		currentNode.addRangeParts(node);
		oldSition.addChild(currentNode);
		currentNode = oldSition;
		return arg;
	}

	/**
	 * visits BOOL
	 */
	@Override
	public final Object visitBoolean(BooleanLiteralToken node, Object arg) {
		FormulaNode oldSition = currentNode;
		currentNode = new BooleanToken(node.getValue());
		currentNode.addRangeParts(node);
		oldSition.addChild(currentNode);
		currentNode = oldSition;
		return arg;
	}

	/**
	 * visits array constant
	 */
	@Override
	public Object visitArray(FunctionCallToken node, Object arg) {
		FormulaNode oldSition = currentNode;

		// The buffer is rewound for each array, and every array is encoded from offset 0.
		buffer.position = 0;

		int row = node.getChildCount();
		// The column count comes from the first row, so every row is expected to have the same
		// width. Example: a 2 by 3 array writes the byte 2 and the short 1.
		int column = node.getChild(0).getChildCount();
		buffer.writeByte((byte) (column - 1));
		buffer.writeShort((short) (row - 1));
		for (int r = 0; r < row; ++r) {
			TreeNode row_ = node.getChild(r);
			for (int c = 0; c < column; ++c) {
				TreeNode item = row_.getChild(c);
				if (item instanceof NumberToken) {
					// A number is written as type 1 followed by an 8-byte double.
					buffer.writeByte((byte) 1);
					buffer.writeDouble(((NumberToken) item).getValue());
				} else if (item instanceof NameToken) {
					buffer.writeByte((byte) 2);
					// A string is written as type 2 followed by a byte-length prefix and UTF-16LE
					// text.
					buffer.writeString(((NameToken) item).image, "UTF-16LE");
				} else if (item instanceof BooleanLiteralToken) {
					buffer.writeByte((byte) 4);
					buffer.writeByte((byte) (((BooleanLiteralToken) item).getValue() ? 1 : 0));
					// A boolean and an error are each padded with 7 bytes after their one-byte
					// value, so they fill 8 bytes as a double does.
					buffer.skip(7);
				} else {
					buffer.writeByte((byte) 16);
					buffer.writeByte(((FunctionNameToken) item).getOpCode());
					buffer.skip(7);
				}
			}
		}
		// Rows and columns are stored minus one, matching the header written above.
		currentNode = new ArrayNode(FormulaUtil.getTokenBytes(buffer), row - 1,
				column - 1);
		currentNode.addRangeParts(node);
		oldSition.addChild(currentNode);
		currentNode = oldSition;
		return arg;
	}

	/**
	 * @return root of this node
	 */
	final RootNode getRoot() {
		return rootNode;
	}

	/**
	 * visit assign
	 */
	@Override
	public Object visitAssign(CompoundReferenceToken node, Object arg) {
		FormulaNode oldSition = currentNode;
		// Both sides of the reference are first built under a temporary OperationNode, and that
		// node is then inspected and possibly replaced.
		currentNode = new OperationNode((byte) 26);
		oldSition.addChild(currentNode);
		node.acceptChildren(this, arg);
		currentNode.addRangeParts(node);

		FormulaNode first;
		// first child must be an external reference
		first = currentNode.getChild(0);
		// A string first child is treated as the sheet or book prefix. The parser turns it into an
		// evaluator index, cachId.
		if (first instanceof StringNode) {
			String ref = ((StringNode) first).value;
			FormulaNode second;
			second = currentNode.getChild(1);

			FormulaNode result = null;
			int cachId = parser.parseExternalRef(ref);
			// The scope flag is read after parseExternalRef has run.
			boolean workbookScope = parser.needsDefaultRange;
			// A cell reference becomes an AreaRefToken whose range takes the sheet bounds of the
			// entry and whose sheet index is cachId.
			if (second instanceof RefNode) {
				CellRange range = ((RefNode) second).getRange();
				ExternSheetEntry cach1 = (ExternSheetEntry) workbook.evaluator.get(cachId);
				SheetCellRange range2 = new SheetCellRange(cach1.firstSheet, !range
						.isFirstRowRel(), range.firstRow, !range.isLastRowRel(), range.firstCol,
						cach1.lastSheet, !range.isFirstColRel(), range.lastRow, !range
								.isLastColRel(), range.lastCol);
				range2.setSheetIndex(cachId);
				AreaRefToken areaPtg = new AreaRefToken(range2);
				result = areaPtg;
			} else if (second instanceof NameNode) {
				ExternSheetEntry cach = (ExternSheetEntry) workbook.evaluator.get(cachId);
				// A name is scoped to the entry's first sheet unless workbookScope is set, in
				// which case no sheet is given.
				if (!workbookScope) {
					AreaNode areaPtg = new AreaNode(cachId, cach.firstSheet, ((NameNode) second).name);
					result = areaPtg;
					areaPtg.workbookScope = workbookScope;
				} else {
					AreaNode areaPtg = new AreaNode(cachId, ((NameNode) second).name);
					result = areaPtg;
					areaPtg.workbookScope = workbookScope;
				}
			} else if (second instanceof RefErrorNode) {
				result = new IntegerToken(cachId);
			} else if (second instanceof ErrorNode) {
				// must be #REF!
				if (((ErrorNode) second).errorCode != 23) {
					throw new RuntimeException();
				}
				result = new IntegerToken(cachId);
			} else if (second instanceof NumberNode) {
				ExternSheetEntry cach = (ExternSheetEntry) workbook.evaluator.get(cachId);
				if (!workbookScope) {
					AreaNode areaPtg = new AreaNode(cachId, cach.firstSheet, "" + (int) ((NumberNode) second).value);
					result = areaPtg;
					areaPtg.workbookScope = workbookScope;
				} else {
					AreaNode areaPtg = new AreaNode(cachId, "" + (int) ((NumberNode) second).value);
					result = areaPtg;
					areaPtg.workbookScope = workbookScope;
				}
			}
			if (result != null) {
				// Children from index 2 onward are space parts and move to the replacement node.
				for (int i = 2; i < currentNode.getChildCount(); i++) {
					result.addChild(currentNode.getChild(i));
				}
				oldSition.removeChild(currentNode);
				currentNode = result;
				oldSition.addChild(currentNode);
			}
			// complete is set whenever a prefix was present, even if no replacement was made.
			complete = true;
		}

		currentNode = oldSition;
		return arg;
	}

	/**
	 * merges second into first for union
	 */
	protected final void mergeInto(FormulaNode first, FormulaNode second) {
		// When the left side is a name and the right side is an operator, a name that matches a
		// built-in function id or a registered function throws.
		if (first instanceof NameNode && second instanceof InfixNode) {
			String funcName = ((NameNode) first).name.toUpperCase(Locale.US); // always
																														// case
																														// sensitive
			// check if this is a valid function name
			FunctionRegistry registry = workbook.getFunctionCache();
			int funcNumber = registry.getFunctionId(funcName);
			if (funcNumber != -1) {
				throw new RuntimeException();
			}
			// now try function by name
			BaseFunction func = registry.getFunctionByName(funcName);

			if (func != null) {
				throw new RuntimeException();
			}
		}
		// After the memory tokens of the second node are moved, a trailing space node is adjusted.
		// Type 1 gets a type-0 node with count 256 appended. A type 0 count drops by one, so 3
		// becomes 2, and the node is removed when its count is 1.
		FormulaUtil.transferMemTokens(second, currentNode);
		FormulaNode lastChild = currentNode.getChild(currentNode.getChildCount() - 1);
		if (lastChild instanceof SpaceAttributeToken) {
			SpaceAttributeToken area = (SpaceAttributeToken) lastChild;
			if (area.type == 1) {
				currentNode.addChild(new SpaceAttributeToken((byte) 0, 256));
			} else if (area.type == 0) {
				if (area.count > 1) {
					area.count--;
				} else {
					currentNode.removeChild(lastChild);
				}
			}
		}
	}

	/**
	 * visits any Tokens
	 */
	@Override
	public final Object visitToken(FormulaNode2 token) {
		// Tokens with no dedicated visit produce no node.
		return null;
	}
}
