/*
 * Visits a formula node tree, passing each MemFuncNode to the subclass's rebuild(MemFuncNode) and
 * descending into every other node's children. rebuildPtg is the shared evaluator subclasses use:
 * it walks a token subtree in postfix order on operandStack, pushing one value per leaf and
 * combining the top two values for the intersect, union and bounding-rectangle operators. The
 * stack is an instance field, so reset must run between uses to drop entries left by an earlier or
 * failed evaluation.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.util.RangeUtil;

import java.util.Stack;

public abstract class BaseMemPtgTreeRebuilder implements FormulaNodeVisitor {
	protected boolean valid;
	/**
	 * Holds a mix of ranges, regions, reference tokens, error values, constants and nulls, hence
	 * Object.
	 */
	protected Stack<Object> operandStack = new Stack<Object>();
	
	BaseMemPtgTreeRebuilder() {
	}
	
	final void reset() {
		valid = false;
		operandStack.clear();
	}

	/**
	 * Rebuilds each reference operator of the tree under root; a null root (an empty region) does nothing.
	 */
	public final void rebuild(RootNode root) {
		if (root != null) {
			root.accept(this);
		}
	}

	@Override
	public final void visit(FormulaNode3 node) {
		if (node instanceof MemFuncNode) {
			// the operator is replaced in its parent by the mem token that holds it
			rebuild((MemFuncNode) node);
		} else {
			node.acceptChildren(this);
		}
	}

	/**
	 * Puts the mem token that gives the result of the reference operator above it.
	 */
	public abstract void rebuild(MemFuncNode memFunc);

	/**
	 * Children are evaluated first, so a binary operator's two operands are on top of the stack;
	 * the right one is popped first into ref2, the left into ref1.
	 */
	protected final void rebuildPtg(FormulaNode mTokenNode) throws MemFuncException {
        for (int i = 0; i < mTokenNode.getChildCount(); i++) {
        	FormulaNode childNode = mTokenNode.getChild(i);
    		rebuildPtg(childNode);
		}
		
		byte opcode = mTokenNode.getValueClass();
        if (PtgTypes.isBinaryOperator(opcode)) {
        	Object ref2 = operandStack.pop();
        	Object ref1 = operandStack.pop();
	        // In all three operators a ReferenceToken operand is passed through unchanged, ref1
	        // before ref2; only when neither is one are ranges combined.
	        if (opcode == 15) {
	        	// intersect two reference tokens.
	        	if (ref1 instanceof ReferenceToken) {
					operandStack.push(ref1);
				} else if (ref2 instanceof ReferenceToken) {
					operandStack.push(ref2);
				} else {
					CVRegion areas1 = null;
					CVRegion areas2 = null;
					if (ref1 instanceof CellRange && ref2 instanceof CellRange) {
						CellRange cellRange1 = (CellRange)ref1;
						CellRange cellRange2 = (CellRange)ref2;
						// Two single ranges with no common cell give an ErrorValue with code 0
						// rather than an empty range.
						if (!cellRange1.overlaps(cellRange2)) {
							operandStack.push(new ErrorValue((byte) 0));
						} else {
							CellRange intersectedRange = new CellRange();
							intersectedRange.intersect(cellRange1, cellRange2);
							operandStack.push(intersectedRange);
						}
					} else {
						// A range mixed with a region is wrapped into a one-range CVRegion so the
						// pairwise loop treats both sides alike.
						if (ref1 instanceof CellRange) {
							areas1 = new CVRegion();
							areas1.addRange((CellRange)ref1);
						} else {
							areas1 = (CVRegion)ref1;
						}
						if (ref2 instanceof CellRange) {
							areas2 = new CVRegion();
							areas2.addRange((CellRange)ref2);
						} else {
							areas2 = (CVRegion)ref2;
						}
						
			            // Intersects every range of one side with every range of the other,
			            // keeping overlaps only; e.g. {A1:B2} against {B2:C3, D1:D1} leaves just
			            // B2:B2.
			            CVRegion intersected = new CVRegion();
			            for (int i = 0; i < areas1.getRangeCount(); i++) {
			            	CellRange r1 = areas1.getRange(i);
			                for (int j = 0; j < areas2.getRangeCount(); j++) {
			                	CellRange r2 = areas2.getRange(j);
			                    if (r1.overlaps(r2)) {
			                        CellRange result = new CellRange();
			                        result.intersect(r1, r2);
			                        intersected.addRange(result);
			                    }
			                }
			            }
						if (intersected.getRangeCount() <= 0) {
			                operandStack.push(new ErrorValue((byte) 0));
			            } else {
			            	operandStack.push(intersected);
			            }
					}
				}
	        } else if (opcode == 16) {
	        	// union two reference tokens of all types(ranges, areas or ref...).
	        	if (ref1 instanceof ReferenceToken) {
					operandStack.push(ref1);
				} else if (ref2 instanceof ReferenceToken) {
					operandStack.push(ref2);
				} else {
					// Collects both operands' ranges into one new region; an operand that is
					// neither region nor range adds nothing.
					CVRegion union = new CVRegion();
					if (ref1 instanceof CVRegion) {
						union.addAll((CVRegion)ref1);
					} else if (ref1 instanceof CellRange) {
						union.addRange((CellRange)ref1);
					}
					
					if (ref2 instanceof CVRegion) {
						union.addAll((CVRegion)ref2);
					} else if (ref2 instanceof CellRange) {
						union.addRange((CellRange)ref2);
					}
					operandStack.push(union);
				}
	        } else if (opcode == 17) {
	        	// smallest bound rectangle of two ranges(ranges, areas or ref...).
	        	if (ref1 instanceof ReferenceToken) {
					operandStack.push(ref1);
				} else if (ref2 instanceof ReferenceToken) {
					operandStack.push(ref2);
				} else {
					CellRange union1 = null;
					CellRange union2 = null;
					// Each side is reduced to one CellRange, a region via mergeAll, so
					// RangeUtil.unionRange gets two ranges; an operand of another type leaves its
					// side null.
					if (ref1 instanceof CVRegion) {
						union1 = ((CVRegion)ref1).mergeAll();
					} else if (ref1 instanceof CellRange) {
						union1 = ((CellRange)ref1);
					}
					if (ref2 instanceof CVRegion) {
						union2 = ((CVRegion)ref2).mergeAll();
					} else if (ref2 instanceof CellRange) {
						union2 = ((CellRange)ref2);
					}
					ref2 = RangeUtil.unionRange(union1, union2);
					operandStack.push(ref2);
				}
	        } else {
	        	// Binary operators other than the three reference operators abort with an
	        	// unchecked exception.
	        	throw new RuntimeException();
	        }
		} else {
	        // A unary operator replaces its operand with null and returns before rebuildOther is
	        // called for it.
	        if (PtgTypes.isUnaryOperator(opcode)) {
	            // the operand of this ptg is replaced by an empty value.
	        	operandStack.pop();
	        	operandStack.push(null);
	        	return;
			}
			
			rebuildOther(mTokenNode);
			
			// Every branch pushes exactly one entry except name and attribute tokens, which push
			// none, so the operator above finds its operands on top.
			if (mTokenNode instanceof AreaTokenBase) {
				operandStack.push(((AreaTokenBase)mTokenNode).getRange());
			} else if (PtgTypes.isRefErr3d(opcode) || PtgTypes.isAreaErr3d(opcode)) {
				operandStack.push(new ErrorValue((byte) 3));
			} else if (opcode == 22) {
				operandStack.push(null);
			} else if (opcode == 23) {
				operandStack.push(((StringNode)mTokenNode).value);
			} else if (opcode == 28) {
				operandStack.push(new ErrorValue(((ErrorNode)mTokenNode).errorCode));
			} else if (opcode == 29) {
				operandStack.push(((BooleanToken)mTokenNode).value);
			} else if (mTokenNode instanceof NumericNode) {
				operandStack.push(new Double(((NumericNode)mTokenNode).value));
			} else if (mTokenNode instanceof SeparatorNode) {
				operandStack.push(null);
			} else if (mTokenNode instanceof NameNode || mTokenNode instanceof AttributeToken) {
				// NamePtg, AttrPtg
			} else {
				throw new RuntimeException();
			}
		}
	}
	
	protected abstract void rebuildOther(FormulaNode node) throws MemFuncException;

	public static class MemFuncException extends Exception {
		public MemFuncException() {
		}

		/**
		 * The rebuilder's simple class name becomes the message, identifying which subclass
		 * failed.
		 */
		public MemFuncException(BaseMemPtgTreeRebuilder source) {
			super(source.getClass().getSimpleName());
		}
	}
}
