/*
 * Builds a FormulaNode tree from parsed tokens and binds plain cell references to one extern-sheet
 * entry for the sheet given at construction. setContext registers that entry with the evaluator
 * and keeps its index in rangeIndex. The visit methods for names, operators and error literals
 * each save currentNode, build a new node, attach it as a child of the saved node and then restore
 * it. For the range operator (opcode 17), visitOperator tries to fold its two operands into a
 * single reference node. After the tree is complete, visitFormula walks it once more and swaps any
 * remaining unbound references and some function nodes for tokens that carry rangeIndex.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ExternSheetEntry;
import com.tf.spreadsheet.doc.ExternalBook;
import com.tf.spreadsheet.doc.ReferenceParser;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.util.RangeUtil;

/**
 * Formula builder that binds the parsed references to the sheet given at construction.
 */
public final class RefRewriter extends FormulaBuilder {

	/**
	 * Index that evaluator.indexOrAdd returned for cellRange. buildRef, wrapArrayRefs and
	 * visitErrorLiteral use it to tie new nodes to the construction sheet.
	 */
	private int rangeIndex;
	/**
	 * Entry covering sheetIndex to sheetIndex in the book at refSystem's current index.
	 */
	private ExternSheetEntry cellRange;
	
	/**
	 * The constructor runs setContext, so rangeIndex is set before any visit method runs. The row
	 * shift starts at 0 and 0.
	 */
	RefRewriter(byte refType, Workbook workbook, ExternalRefParser parser, int sheetIndex, boolean relativeRefs, boolean react) {
		super(workbook, parser);
		setContext(refType, sheetIndex, 0, 0, relativeRefs, react);
	}
	
	RefRewriter(byte refType, Workbook workbook, ExternalRefParser parser, int sheetIndex, boolean relativeRefs, boolean react, byte funcCode) {
		super(workbook, parser);
		setContext(refType, sheetIndex, 0, 0, relativeRefs, react);
	}
	
	@Override
	final void setContext(byte refType, int sheetIndex, int startRow, int endRow, boolean relativeRefs, boolean react) {
		super.setContext(refType, sheetIndex, startRow, endRow, relativeRefs, react);
		
		int supBookIndex = workbook.refSystem.getIndex();
		cellRange = new ExternSheetEntry(supBookIndex, sheetIndex, sheetIndex);
		rangeIndex = workbook.evaluator.indexOrAdd(cellRange);
	}
	
	@Override
	public final Object visitNameRef(TextToken context, Object error) {
		FormulaNode old = currentNode;
		CellRange cellRange = new CellRange();
		try {
			ReferenceParser.parseReferenceText(workbook, cellRange, 0, 0, context.image, relativeRefs);
			// Shifts the parsed range back by startRow and endRow, the same way parseReference
			// does.
			RangeUtil.shiftRangeReverse(workbook, cellRange, startRow, endRow);
			FormulaNode2 parentNode = (FormulaNode2) context.getParent();
			if (parentNode instanceof OperatorToken &&
					((OperatorToken)parentNode).opCode != 17 &&
					((OperatorToken)parentNode).opCode != 26)
			{
				ExternSheetEntry ses = workbook.evaluator.getExternSheet(rangeIndex);
				SheetCellRange sheetCellRange = new SheetCellRange(ses.firstSheet,
						!cellRange.isFirstRowRel(), cellRange.firstRow, !cellRange.isLastRowRel(), cellRange.firstCol);
				sheetCellRange.setSheetIndex(rangeIndex);
				currentNode = new AreaToken(sheetCellRange);
			} else {
				currentNode = new RefNode(cellRange);
			}
		} catch (Exception e) {
			currentNode = new NameNode(context.image);
		}
		currentNode.addRangeParts(context);
		old.addChild(currentNode);
		currentNode = old;
		
		return error;
	}
	
	private FormulaNode buildRef(CellRange cellRange) {
		return buildRefAt(cellRange, rangeIndex);
	}

	/**
	 * Looks up the entry at the given index to get its sheet span. A single cell uses the
	 * firstSheet-only constructor. Any other range spans firstSheet to lastSheet with both
	 * corners. Either way the result is an AreaRefToken stamped with that index.
	 */
	private FormulaNode buildRefAt(CellRange cellRange, int rangeIndex) {
		ExternSheetEntry ses = workbook.evaluator.getExternSheet(rangeIndex);
		SheetCellRange sheetCellRange;
		if (cellRange.isSingleCell()) {
			sheetCellRange = new SheetCellRange(ses.firstSheet,
					!cellRange.isFirstRowRel(), cellRange.firstRow, !cellRange.isLastRowRel(), cellRange.firstCol);
		} else {
			sheetCellRange = new SheetCellRange(ses.firstSheet,
					!cellRange.isFirstRowRel(), cellRange.firstRow, !cellRange.isLastRowRel(), cellRange.firstCol,
					ses.lastSheet,
					!cellRange.isFirstColRel(), cellRange.lastRow, !cellRange.isLastColRel(), cellRange.lastCol);
		}
		sheetCellRange.setSheetIndex(rangeIndex);
		return new AreaRefToken(sheetCellRange);
	}

	@Override
	public final Object visitOperator(OperatorToken operatorToken, Object error) {
		FormulaNode old = currentNode;
		if (PtgTypes.isBinaryOperator(operatorToken.opCode)) {
			currentNode = new InfixNode(operatorToken.opCode);
		} else {
			currentNode = new OperationNode(operatorToken.opCode);
		}
		operatorToken.acceptChildren(this, error);
		currentNode.addRangeParts(operatorToken);
		
		FormulaNode lnode = currentNode.getChild(0);
		FormulaNode rnode = currentNode.getChild(1);
		if (PtgTypes.isBinaryOperator(operatorToken.opCode)) {
	        // For a binary operator, an operand that is a non-blank operand or an ArrayNode aborts
	        // the whole build with an unchecked RuntimeException that has no message.
	        if (isNonBlankOperand(lnode)) {
	        	throw new RuntimeException();
	        }
	        if (isNonBlankOperand(rnode)) {
	        	throw new RuntimeException();
	        }
	        if (lnode instanceof ArrayNode) {
	        	throw new RuntimeException();
	        }
	        if (rnode instanceof ArrayNode) {
	        	throw new RuntimeException();
	        }
	        byte lopCode = lnode.getValueClass();
	        byte ropCode = rnode.getValueClass();
			// Range operator: each branch tries to replace the InfixNode in currentNode with one
			// reference node built from the two operands. When a branch does not replace it, the
			// operator node is kept.
			if (operatorToken.opCode == 17) {
				// The left node is split into its reference child and its sheet-name child. The
				// rewrite happens only if the right extern entry names one sheet in a linked book,
				// that sheet is not "#REF", and the left name is a sheet of this workbook. It then
				// parses "left:externSheet" as an external reference and re-points the right token
				// once the new book contains externSheet.
				if (lnode.getValueClass() == 17 &&
						rnode instanceof ExternSheetRef) {
					FormulaNode refNode = lnode.getChild(0);
					FormulaNode sheetNode = lnode.getChild(1);
					if (sheetNode instanceof NameNode) {
						NameNode sheetNameNode = (NameNode)sheetNode;
						ExternSheetRef externRefToken = (ExternSheetRef)rnode;
						ExternSheetEntry es = workbook.evaluator.getExternSheet(externRefToken.getExternIndex());
						if (es.firstSheet >= 0 &&
								es.firstSheet == es.lastSheet &&
								((ExternalBook)workbook.refSystem.get(es.supBookIndex)).linked) {
							String externSheet = workbook.getSheet(es.firstSheet).sheetName;
							if (!externSheet.equalsIgnoreCase("#REF") &&
									workbook.getSheetIndex(sheetNameNode.name) >= 0) {
								int index = parser.parseExternalRef(sheetNameNode.name + ":" + externSheet);
								if (index >= 0) {
									ExternSheetEntry es2 = workbook.evaluator.getExternSheet(index);
									if (((ExternalBook)workbook.refSystem.get(es2.supBookIndex)).indexOfString(externSheet) >= 0) {
										// The reference child takes the left node's place at the
										// same position, so operand order is kept.
										int pos = currentNode.indexOfChild(lnode);
										currentNode.removeChild(lnode);
										currentNode.insertChild(pos, refNode);
										externRefToken.setExternIndex(index);
									}
								}
							}
						}
					}
				} else if ((lnode instanceof AreaToken || lnode instanceof AreaRefToken) && ropCode == 36) {
					SheetCellRange range = (SheetCellRange)((AreaTokenBase)lnode).getRange();
					CellRange cellRange = ((RefNode)rnode).getRange();
					range.extendTo(cellRange);
					range.firstColAbs = !cellRange.isFirstColRel();
					range.lastColAbs = !cellRange.isLastColRel();
					currentNode = new AreaRefToken(range);
					FormulaUtil.transferMemTokens(lnode, currentNode);
				} else if (lopCode == 36 &&
							ropCode == 36) {
					CellRange range = ((RefNode)lnode).getRange();
					CellRange cellRange = ((RefNode)rnode).getRange();
					range.extendTo(cellRange);
					range.firstColAbs = !cellRange.isFirstColRel();
					range.lastColAbs = !cellRange.isLastColRel();
					currentNode = buildRef(range);
				} else if (lnode instanceof NameNode) {
					NameNode lnameNode = (NameNode)lnode;
					if (rnode instanceof NameNode) {
						NameNode rnameNode = (NameNode)rnode;
						String ref = lnameNode.name + ":" + rnameNode.name;
						try {
							CellRange cellRange = parseReference(ref);
							if (lnameNode.sheetIndex >= 0) {
								currentNode = buildRefAt(cellRange, workbook.evaluator.mapIndex(lnameNode.sheetIndex, lnameNode.sheetIndex));
							} else {
								currentNode = buildRef(cellRange);
							}
						} catch (Exception e) {
							// not a reference; keep the current node
						}
					} else if (rnode instanceof ExternSheetRef) {
						ExternSheetRef externRefToken = (ExternSheetRef)rnode;
						ExternSheetEntry es = workbook.evaluator.getExternSheet(externRefToken.getExternIndex());
						if (es.firstSheet >= 0 &&
								es.firstSheet == es.lastSheet &&
								((ExternalBook)workbook.refSystem.get(es.supBookIndex)).linked) {
							String externSheet = workbook.getSheet(es.firstSheet).sheetName;
							if (!externSheet.equalsIgnoreCase("#REF") &&
									workbook.getSheetIndex(lnameNode.name) >= 0) {
								int index = parser.parseExternalRef(lnameNode.name + ":" + externSheet);
								if (index >= 0) {
									ExternSheetEntry es2 = workbook.evaluator.getExternSheet(index);
									if (((ExternalBook)workbook.refSystem.get(es2.supBookIndex)).indexOfString(externSheet) >= 0) {
										externRefToken.setExternIndex(index);
										currentNode = rnode;
									}
								}
							}
						}
					} else if (rnode instanceof NumberNode) {
						NumberNode rnumberNode = (NumberNode)rnode;
						String ref = lnameNode.name + ":" + (int)rnumberNode.value;
						try {
							CellRange cellRange = parseReference(ref);
							currentNode = new PlainAreaRefToken(cellRange);
						} catch (Exception e) {
							throw new RuntimeException();
						}
					} else {
						throw new RuntimeException();
					}
				} else if (lnode instanceof NumberNode) {
					NumberNode lnumberNode = (NumberNode)lnode;
					if (rnode instanceof NumberNode) {
						NumberNode rnumberNode = (NumberNode)rnode;
						int start = (int)lnumberNode.value;
						int end = (int)rnumberNode.value;
						// Both numbers must lie in 0 to getRowLimit(). Otherwise the operator node
						// is kept. For example, 2 and 5 give "2:5", which is parsed, shifted and
						// built on rangeIndex.
						if ((start < 0 || start > workbook.getRowLimit()) ||
								(end < 0 || end > workbook.getRowLimit())) {
							// do nothing
						} else {
							String ref2 = start + ":" + end;
							try {
								CellRange cellRange = parseReference(ref2);
								currentNode = buildRef(cellRange);
							} catch (Exception e) {
								throw new RuntimeException();
							}
						}
					} else if (rnode instanceof NameNode) {
						NameNode rnameNode = (NameNode)rnode;
						String ref = (int)lnumberNode.value + ":" + rnameNode.name;
						try {
							CellRange cellRange = parseReference(ref);
							currentNode = new PlainAreaRefToken(cellRange);
						} catch (Exception e) {
							throw new RuntimeException();
						}
					} else {
						throw new RuntimeException();
					}
				} else if (lnode instanceof AreaNode) {
					AreaNode lareaNode = (AreaNode)lnode;
					if (rnode instanceof NameNode) {
						NameNode rnameNode = (NameNode)rnode;
						String ref2 = lareaNode.text + ":" + rnameNode.name;
						try {
							SheetCellRange cellRange = buildRef3d(lareaNode.externIndex, ref2);
							currentNode = new AreaRefToken(cellRange);
						} catch (Exception e) {
							// not a reference; keep the current node
						}
					} else if (rnode instanceof NumberNode) {
						NumberNode rnumberNode = (NumberNode)rnode;
						String ref2 = lareaNode.text + ":" + (int)rnumberNode.value;
						try {
							SheetCellRange cellRange = buildRef3d(lareaNode.externIndex, ref2);
							currentNode = new AreaRefToken(cellRange);
						} catch (Exception e) {
							throw new RuntimeException();
						}
					} else {
						throw new RuntimeException();
					}
				} else if (lnode.getValueClass() == 26) {
					FormulaNode lsnode = lnode.getChild(1);
					if (lsnode instanceof NumberNode) {
						if (rnode instanceof NumberNode) {
							FormulaNode rnnode = lnode.getChild(0);
							if (rnnode instanceof StringNode) {
								StringNode sheetNode = (StringNode)rnnode;
								int index = parser.parseExternalRef(sheetNode.value);
								if (index >= 0) {
									NumberNode lnumberNode = (NumberNode)lsnode;
									NumberNode rnumberNode = (NumberNode)rnode;
									String ref = (int)lnumberNode.value + ":" + (int)rnumberNode.value;
									try {
										SheetCellRange cellRange = buildRef3d(index, ref);
										currentNode = new AreaRefToken(cellRange);
									} catch (Exception e) {
										// not a reference; keep the current node
									}
								}
							}
						} else {
							throw new RuntimeException();
						}
					}
				}
			} else {
				// For any other binary operator, only opcode 15 calls mergeInto on the two
				// operands.
				if (operatorToken.opCode == 15) {
					mergeInto(lnode, rnode);
				}
				if (lnode instanceof ArrayNode) {
					throw new RuntimeException();
				} else if (rnode instanceof ArrayNode) {
					throw new RuntimeException();
				}
			}
		}
		// Whatever currentNode holds now, either the operator node or a folded reference, is added
		// to the saved parent.
		old.addChild(currentNode);
		currentNode = old;
		
		return error;
	}

	@Override
	public final Object visitFormula(ArrayToken formula, Object error) {
		Object o = super.visitFormula(formula, error);
		wrapArrayRefs(rootNode);
		return o;
	}

	/**
	 * Children are processed before the node itself. Each replacement removes the node and inserts
	 * the new one at the same position, so the parent's child count and order are unchanged and
	 * the caller's index loop continues correctly.
	 */
	private void wrapArrayRefs(FormulaNode node) {
		for (int i = 0; i < node.getChildCount(); ++i) {
			wrapArrayRefs(node.getChild(i));
		}
		if (node instanceof RefNode) {
			CellRange cellRange = ((RefNode)node).getRange();
			if (!(cellRange instanceof SheetCellRange)) {
				// A RefNode whose range is not yet a SheetCellRange is bound to rangeIndex. A
				// single cell becomes an AreaToken and a larger range becomes an AreaRefToken.
				SheetCellRange sheetCellRange = new SheetCellRange((short)rangeIndex, cellRange);
				FormulaNode parent = node.getParent();
				int pos = parent.indexOfChild(node);
				
				FormulaNode newNode;
				
				if (sheetCellRange.isSingleCell()) {
					newNode = new AreaToken(sheetCellRange);
				} else {
					newNode = new AreaRefToken(sheetCellRange);
				}
				
				for (int i = 0; i < node.getChildCount(); ++i) {
					newNode.addChild(node.getChild(i));
				}
				parent.removeChild(node);
				parent.insertChild(pos, newNode);
			}
		} else if (node instanceof FunctionNode && 
				   node.getValueClass() == 42) {
			FormulaNode parent = node.getParent();
			int pos = parent.indexOfChild(node);
			IntegerToken integerToken = new IntegerToken(rangeIndex);
			FormulaNode newNode = integerToken;
			
			for (int i = 0; i < node.getChildCount(); ++i) {
				newNode.addChild(node.getChild(i));
			}
			parent.removeChild(node);
			parent.insertChild(pos, newNode);
		} else if (node instanceof ExternFunctionNode && 
				   node.getValueClass() == 43) {
			FormulaNode externFunctionNode = node;
			FormulaNode parent = externFunctionNode.getParent();
			int pos = parent.indexOfChild(externFunctionNode);
			ExternFunctionToken newExternFunctionToken = new ExternFunctionToken(rangeIndex);
			FormulaNode newNode = newExternFunctionToken;
			
			for (int i = 0; i < externFunctionNode.getChildCount(); ++i) {
				newNode.addChild(externFunctionNode.getChild(i));
			}
			parent.removeChild(externFunctionNode);
			parent.insertChild(pos, newNode);
		}
	}

	@Override
	public final Object visitErrorLiteral(FunctionNameToken functionToken, Object error) {
		FormulaNode old = currentNode;
		if (functionToken.getOpCode() == 23) {
			FormulaNode2 node = (FormulaNode2) functionToken.getParent();
			if (node instanceof OperatorToken &&
					((OperatorToken)node).opCode != 17 &&
					((OperatorToken)node).opCode != 26) {
				currentNode = new IntegerToken(rangeIndex);
			} else {
				currentNode = new FunctionNode();
			}
		} else {
			currentNode = new ErrorNode(functionToken.getOpCode());
		}
		currentNode.addRangeParts(functionToken);
		old.addChild(currentNode);
		currentNode = old;
		
		return error;
	}

	@Override
	protected final CellRange parseReference(String ref) {
		CellRange cellRange = super.parseReference(ref);
		RangeUtil.shiftRangeReverse(workbook, cellRange, startRow, endRow);
		return cellRange;
	}

}
