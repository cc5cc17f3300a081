/*
 * Rebuilds an operator token and its operands into the tree being built, folding range-style
 * operator pairs into single reference tokens where the operands allow. visitOperator swaps
 * currentNode for a new operator node, lets the operands attach themselves to it, then inspects
 * the two children by class and value class. Depending on the pair, it replaces currentNode with
 * an area token, rewires the children in place, or throws. The result is attached to the saved
 * parent and currentNode is restored, so nested operators nest correctly.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ExternalBook;
import com.tf.spreadsheet.doc.ExternSheetEntry;
import com.tf.spreadsheet.doc.ReferenceParser;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.Workbook;

/**
 * 토큰간 연산을 하나의 토큰으로 토큰 트리를 재생성한다.
 */
public final class OperatorTreeRebuilder extends FormulaBuilder {
    
    /**
     * The parse position and both flags go to the inherited setContext before any visit.
     */
    OperatorTreeRebuilder(byte refType, Workbook book, ExternalRefParser eRefParser, boolean parseExtraArg, boolean isIncback,
            int parseSheetIndex, int parseRowIndex, int parseColIndex) {
        super(book, eRefParser);
        setContext(refType, parseSheetIndex, parseRowIndex, parseColIndex, parseExtraArg, isIncback);
    }
    
    /**
     * 토큰간 연산을 수행하는 메소드
     * 
     * @param op - operator token
     * @param data - token data
     * @return return the token data.
     */
    @Override
    public final Object visitOperator(OperatorToken op, final Object data) {
        
        // Saving currentNode lets the operand visits below add themselves to the new operator node
        // instead of the outer parent.
        FormulaNode temp = currentNode;
        if (PtgTypes.isMemOperator(op.opCode)) {
            currentNode = new MemFuncNode(op.opCode);
        } else {
            currentNode = new OperationNode(op.opCode);
        }
        op.acceptChildren(this, data);
        // opCode 17 is the only operator whose range parts are not copied onto the new node.
        if (op.opCode != 17) {
            currentNode.addRangeParts(op);
        }
        // The operand visits must have added two children; they are read here as left and right.
        FormulaNode leftNode = currentNode.getChild(0);
        FormulaNode rightNode = currentNode.getChild(1);
        if (PtgTypes.isMemOperator(op.opCode)) {
            
            // For operators accepted by isMemOperator, an operand for which either inherited check
            // returns true aborts the visit with a RuntimeException before any folding.
            if (isNonBlankOperand(leftNode)) {
                throw new RuntimeException();
            }
            if (isNonBlankOperand(rightNode)) {
                throw new RuntimeException();
            }
            if (isFunctionWithArgs(leftNode)) {
                throw new RuntimeException();
            }
            if (isFunctionWithArgs(rightNode)) {
                throw new RuntimeException();
            }
            byte leftType = leftNode.getValueClass();
            byte rightType = rightNode.getValueClass();
            if (op.opCode == 17) {
                // Trace: if the left node's second child names sheet First and the right node
                // refers to the single sheet Last of a linked book, the text "First:Last" is
                // parsed as an external reference. If that resolves and the book lists Last, the
                // left node is replaced by its first child and the right reference is pointed at
                // the new extern index.
                if (leftNode.getValueClass() == 17
                        && rightNode instanceof ExternSheetRef) {
                    FormulaNode lcref = leftNode.getChild(0);
                    FormulaNode lnref = leftNode.getChild(1);
                    if (lnref instanceof NameNode) {
                        NameNode lname = (NameNode) lnref;
                        ExternSheetRef rref = (ExternSheetRef) rightNode;
                        ExternSheetEntry exR = workbook.evaluator.getExternSheet(rref.getExternIndex());
                        if (exR.firstSheet >= 0 && exR.firstSheet == exR.lastSheet
                        		&& ((ExternalBook)workbook.refSystem.get(exR.supBookIndex)).linked) {
                        	String rsName = workbook.getSheet(exR.firstSheet).sheetName;
                        
                        	// A sheet named #REF in any letter case is skipped, and the left name
                        	// must be an existing sheet of this workbook.
                        	if (!rsName.equalsIgnoreCase("#REF") 
                        			&& workbook.getSheetIndex(lname.name) >= 0) {
                        		int idx = parser.parseExternalRef(lname.name + ":"
                        				+ rsName);
                        		if (idx >= 0) {
                        			exR = workbook.evaluator.getExternSheet(idx);
                        			ExternalBook lBK = (ExternalBook)workbook.refSystem.get(exR.supBookIndex);
                        			int rsIdx = lBK.indexOfString(rsName);
                        			if (rsIdx >= 0) {
                        				int j = currentNode.indexOfChild(leftNode);
                        				currentNode.removeChild(leftNode);
                        				currentNode.insertChild(j, lcref);
                        				rref.setExternIndex(idx);
                        			}
                        		}
                        	}
                        }
                    }
                } else if (leftNode instanceof AreaToken || leftNode instanceof AreaRefToken) {
                    CellRange r = null;
                    // The right end comes from a value class 36 node's range, or from a value
                    // class 30 number written as text, so 7.0 becomes "7"; any other right operand
                    // throws.
                    if (rightType == 36) {
                        RefNode temp1 = (RefNode) rightNode;
                        r = temp1.getRange();
                    } else if (rightType == 30) {
                        r = new CellRange();
                        NumberNode temp1 = (NumberNode) rightNode;
                        ReferenceParser.parseReference(workbook, r, startRow, endRow, "" + (int) temp1.value, relativeRefs);
                    }
                    if (r == null) {
                        throw new RuntimeException();
                    }
                    AreaTokenBase cs = (AreaTokenBase)leftNode;
                    SheetCellRange lar = (SheetCellRange)cs.getRange();
                    // The left range is widened to cover r, and its column flags become absolute
                    // where r's are not relative; it is then wrapped as an AreaRefToken that
                    // receives the left node's mem tokens.
                    lar.extendTo(r);
                    lar.firstColAbs = !r.isFirstColRel();
                    lar.lastColAbs = !r.isLastColRel();
                    currentNode = new AreaRefToken(lar);
                    FormulaUtil.transferMemTokens(leftNode, currentNode);
                } else if (leftType == 36 && rightType == 36) {
                    // Both ends are single references of value class 36; the left range is widened
                    // over the right one, given token id 37 and emitted as a PlainAreaRefToken.
                    CellRange lar = ((RefNode)leftNode).getRange();
                    CellRange rar = ((RefNode)rightNode).getRange();
                    lar.extendTo(rar);
                    lar.firstColAbs = !rar.isFirstColRel();
                    lar.lastColAbs = !rar.isLastColRel();
                    lar.applyTokenId((byte) 37);
                    currentNode = new PlainAreaRefToken(lar);
                    FormulaUtil.transferMemTokens(leftNode, currentNode);
                } else if (leftNode instanceof NameNode) {
                    NameNode left = (NameNode)leftNode;
                    int leftf = left.sheetIndex;
                    
                    // Two names, such as A and C, give "A:C". A left name with a sheet index of 0
                    // or more yields a sheet-bound AreaRefToken through mapIndex, otherwise a
                    // plain one. A parse failure is ignored and leaves the operator node in place.
                    if (rightNode instanceof NameNode) {
                        NameNode right = (NameNode) rightNode;
                        try {
                            String sr = left.name + ":" + right.name;
                            CellRange r = parseReference(sr);
                            if (leftf >= 0) {
                                int sn = workbook.evaluator.mapIndex(leftf, leftf);
                                currentNode = new AreaRefToken(new SheetCellRange((short)sn, r));
                            } else {
                                currentNode = new PlainAreaRefToken(r);
                            }
                        } catch (Exception e) {
                        }
                    } else if (rightType == 36) {
                        // 변환하지 않는다.
                    } else if (rightNode instanceof ExternSheetRef) {
                        // Only a name without a sheet (index -1) is joined with the right sheet
                        // reference, by the same steps as the value class 17 case above; on
                        // success the redirected right reference alone becomes the result.
                        if(leftf == -1) {
                            ExternSheetRef rnref = (ExternSheetRef) rightNode;
                            ExternSheetEntry exR = workbook.evaluator.getExternSheet(rnref.getExternIndex());
                            if (exR.firstSheet >= 0 && exR.firstSheet == exR.lastSheet
                            		&& ((ExternalBook)workbook.refSystem.get(exR.supBookIndex)).linked) {
                            	String rsName = workbook.getSheet(exR.firstSheet).sheetName;
                                if (!rsName.equalsIgnoreCase("#REF")
                                		&& workbook.getSheetIndex(left.name) >= 0) {
                                	int idx = parser.parseExternalRef(left.name + ":" + rsName);
                                	if(idx >= 0) {
                                		exR = workbook.evaluator.getExternSheet(idx);
                                		ExternalBook lBK = (ExternalBook)workbook.refSystem.get(exR.supBookIndex);
                                		int rsIdx = lBK.indexOfString(rsName);
                                		if(rsIdx >= 0){
                                			rnref.setExternIndex(idx);
                                			currentNode = rightNode;
                                		}
                                	}
                                }
                            }
                        }
                    } else if (rightNode instanceof NumberNode) {
                        NumberNode right = (NumberNode) rightNode;
                        // Name A and number 3 give "A:3"; unlike the two-name case, a parse
                        // failure here throws.
                        String sr = left.name + ":" + (int)right.value;
                        
                        try {
                            CellRange r = parseReference(sr);
                            currentNode = new PlainAreaRefToken(r);
                        } catch (Exception e) {
                            throw new RuntimeException();
                        }
                    } else {
                        throw new RuntimeException();
                    }
                    
                } else if (leftNode instanceof NumberNode) {
                    NumberNode left = (NumberNode) leftNode;
                    
                    if (rightNode instanceof NumberNode) {
                        NumberNode right = (NumberNode) rightNode;
                        // The casts truncate, so 2.9 becomes 2; both values must lie between 0 and
                        // getMaxRow() or the visit throws, and then text such as "2:5" is parsed.
                        int lrow = (int) left.value;
                        int rrow = (int) right.value;
                        if (lrow < 0 || lrow > workbook.getMaxRow()
                                || rrow < 0 || rrow > workbook.getMaxRow()) {
                            throw new RuntimeException();
                        }
                        String sr = lrow + ":" + rrow;
                        try {
                            CellRange r = parseReference(sr);
                            currentNode = new PlainAreaRefToken(r);
                        } catch (Exception e) {
                            throw new RuntimeException();
                        }
                        
                    } else if (rightNode instanceof NameNode) {
                        NameNode right = (NameNode) rightNode;
                        String sr = ((int) left.value) + ":" + right.name;
                        try {
                            CellRange r = parseReference(sr);
                            currentNode = new PlainAreaRefToken(r);
                        } catch (Exception e) {
                            throw new RuntimeException();
                        }
                    } else if (rightNode instanceof AreaToken) {
                        AreaToken cs = (AreaToken)rightNode;
                        SheetCellRange lar = (SheetCellRange)cs.getRange();
                        
                        // The area's sheet index is turned back into reference text and joined
                        // after the number; if that resolves as an external reference, the area is
                        // moved to the new index and returned instead of the operator node.
                        short si = lar.getSheetIndex();
                        String sn = workbook.getFormulaOperators().getReferenceText(si);
                        String sr = ((int) left.value) + ":" + sn;
                        int idx = parser.parseExternalRef(sr);
                        if (idx >= 0) {
                            lar.setSheetIndex(idx);
                            currentNode = rightNode;
                        }
                    } else {
                            throw new RuntimeException();
                    }
                } else if (leftNode instanceof AreaNode) {
                    AreaNode left = (AreaNode) leftNode;
                    // An AreaNode is joined by its text with the right name or number and built
                    // through buildRef3d on its extern index; only the number case throws on
                    // failure.
                    short leftf = left.externIndex;
                    
                    if (rightNode instanceof NameNode) {
                        NameNode right = (NameNode) rightNode;
                        String sr = left.text + ":" + right.name;
                        try {
                            SheetCellRange r = buildRef3d(leftf, sr);
                            currentNode = new AreaRefToken(r);
                        } catch (Exception e) {
                        }
                    } else if (rightNode instanceof NumberNode) {
                        NumberNode right = (NumberNode) rightNode;
                        String sr = left.text + ":" + (int)right.value;
                        try {
                            SheetCellRange r = buildRef3d(leftf, sr);
                            currentNode = new AreaRefToken(r);
                        } catch (Exception e) {
                            throw new RuntimeException();
                        }
                    } else {
                        throw new RuntimeException();
                    }
                } else if (leftNode.getValueClass() == 26) {
                    // A value class 26 left node needs a number as its second child and a
                    // StringNode as its first. The string is resolved as an external reference,
                    // and the two numbers, such as 3 and 8, form "3:8" on it. A right operand that
                    // is not a number throws; a second child that is not a number changes nothing.
                    FormulaNode tempRight = leftNode.getChild(1);
                    if (tempRight instanceof NumberNode) {
                        if (rightNode instanceof NumberNode) {
                            FormulaNode tempLeft = leftNode.getChild(0);
                            if (tempLeft instanceof StringNode) {
                                StringNode nameNode = (StringNode)tempLeft;
                                int index = parser.parseExternalRef(nameNode.value);
                                if (index >= 0) {
                                    try {
                                        String sr = ((int) ((NumberNode) tempRight).value) + ":"
                                                  + ((int) ((NumberNode) rightNode).value);
                                        SheetCellRange r = buildRef3d(index, sr);
                                        currentNode = new AreaRefToken(r);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        } else {
                            throw new RuntimeException();
                        }
                    }
                } else if (leftType == 17 && rightType == 36) {
                    // The merge happens only when the left node's second child is a single
                    // reference. A copy of its range is widened over the right reference, and the
                    // two operands are replaced by the left node's first child and the new area.
                    FormulaNode lcref = leftNode.getChild(1);
                    if (lcref.getValueClass() == 36) {
                        
                        CellRange lar = ((RefNode)lcref).getRange().copy();
                        CellRange rar = ((RefNode)rightNode).getRange();
                        lar.extendTo(rar);
                        lar.applyTokenId((byte) 37);
                        PlainAreaRefToken aref = new PlainAreaRefToken(lar);
                        FormulaNode temp1 = leftNode.getChild(0);
                        currentNode.removeChild(leftNode);
                        currentNode.removeChild(rightNode);
                        currentNode.addChild(temp1);
                        currentNode.addChild(aref);
                    }
                }
            } else {
                // Other operators of this kind do no folding: opCode 15 calls the inherited
                // mergeInto on the pair, and array operands are rejected.
                if (op.opCode == 15) {
                    mergeInto(leftNode, rightNode);
                }
                if (leftNode instanceof ArrayNode) {
                    throw new RuntimeException();
                }
                if (rightNode instanceof ArrayNode) {
                    throw new RuntimeException();
                }
            }
        }
        
        // currentNode is now either the operator node or the token chosen above in its place, and
        // only that one is attached to the saved parent.
        temp.addChild(currentNode);
        currentNode = temp;
        return data;
    }
}
