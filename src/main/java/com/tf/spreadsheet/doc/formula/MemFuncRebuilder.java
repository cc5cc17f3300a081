/*
 * Replaces a MemFuncNode with a result token after rebuilding it through the inherited rebuildPtg
 * and popping the operand it leaves. That operand picks the result: an error token, a single-range
 * region token, or, for a region, a region token only when the enclosing function accepts a
 * reference in that argument slot. The original node becomes a child of the result. rebuildOther
 * aborts rebuilding, yielding a MemFuncErrorToken, for operands matched by the listed PtgTypes
 * checks or an attribute of type 0x10.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CVRegion;

/**
 * MemFunc를 PtgMemAreaFunc, PtgMemAreaErrFunc, PtgMemNoMemAreaErrFunc, PtgMemNoMemNoErrFunc로
 * 재생성시켜주는 Visitor 클래스이다.
 */
public final class MemFuncRebuilder extends BaseMemPtgTreeRebuilder {
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final void rebuild(MemFuncNode memFunc) {

        FormulaNode mergeForm = null;
        try {
            rebuildPtg(memFunc);
            Object obj = operandStack.pop();
            // Null, a ReferenceToken and a CellRange are each handled before the last branch,
            // which casts any other operand to CVRegion.
            if (obj == null) {
                mergeForm = new ErrorToken(ErrorValue.defaultName(2));
            } else if (obj instanceof ReferenceToken) {
                mergeForm = new ErrorToken(((ReferenceToken) obj).getSubType());
            } else if (obj instanceof CellRange) {
                CVRegion stack = new CVRegion();
                CellRange ar = (CellRange) obj;
                stack.add(ar.copy());
                mergeForm = new RegionToken(stack);
            } else {
                CVRegion stack = (CVRegion) obj;
                
                FormulaNode p = memFunc.parent;
                int pIdx = resolveParentIndex(p, memFunc);
                // pIdx is the node's position under the first ancestor whose value class is not
                // 21, and that position is the argument slot checked.
                if (isReferenceValid(pIdx, stack, p)) {
                    mergeForm = new RegionToken(stack.copy());
                } else {
                    mergeForm = new ErrorToken(ErrorValue.defaultName(2));
                }
            }
        } catch (MemFuncException e) {
            mergeForm = new MemFuncErrorToken();
        } catch (OutOfMemoryError e) {
            mergeForm = new MemoryErrorToken();
        }
        
        // The splice uses the direct parent and position rather than the ancestor searched above,
        // so the replacement lands exactly where the node was.
        FormulaNode tIdxFunc = memFunc.parent;
        int tIdx = tIdxFunc.indexOfChild(memFunc);
        
        tIdxFunc.removeChild(memFunc);
        mergeForm.addChild(memFunc);
        tIdxFunc.insertChild(tIdx, mergeForm);
        
        // valid is set whether the result is a region or an error token.
        valid = true;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected final void rebuildOther(FormulaNode formula) throws MemFuncException {
        byte opt = formula.getValueClass();
        boolean isArg = PtgTypes.isFunc(opt) || PtgTypes.isFuncVar(opt) || PtgTypes.isName(opt)
                || PtgTypes.isNameX(opt) || PtgTypes.isMemArea(opt) || PtgTypes.isMemErr(opt)
                || PtgTypes.isRefErr(opt) || PtgTypes.isAreaErr(opt);
        
        if (isArg) {
            throw new MemFuncException(this);
        } else if (formula instanceof AttributeToken && ((AttributeToken) formula).attrType == 0x10) {
            throw new MemFuncException(this);
        }
    }
    
    /**
     * 괄호 노드를 건너뛰고 부모 노드에서의 위치를 구한다.
     */
    private int resolveParentIndex(FormulaNode p, FormulaNode c) {
        // Climbs while the parent has value class 21, keeping c as the child on the path, so the
        // index returned is under the first other ancestor.
        while (p.getValueClass() == 21) {
            c = p;
            p = p.getParent();
        }
        return p.indexOfChild(c);
    }
    
    private boolean isReferenceValid(int index, CVRegion region, FormulaNode parent) {
        while (!(parent instanceof ReferenceArgChecker)) {
            parent = parent.getParent();
        }
        return ((ReferenceArgChecker) parent).isReferenceArg(index);
    }
    
}
