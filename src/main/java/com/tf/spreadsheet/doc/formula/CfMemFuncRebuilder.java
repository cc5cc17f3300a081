/*
 * Wraps each reference operator of a conditional format or data validation formula in a tMemFunc
 * token, so the operator's region is computed at evaluation time.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * The mem function rebuilder for conditional format and data validation formulas. Their
 * references move with the cell the rule is applied to, so the result of a reference operator
 * cannot be kept as a fixed region: each operator is put below a tMemFunc token and is worked out
 * when the formula is evaluated.
 */
public final class CfMemFuncRebuilder extends BaseMemPtgTreeRebuilder {

    @Override
    public final void rebuild(MemFuncNode memFunc) {
        FormulaNode parent = memFunc.parent;
        // The index is taken before removal so the wrapper goes back into the operator's old
        // place, and the operand order of the parent stays the same.
        int index = parent.indexOfChild(memFunc);
        FormulaNode mergeForm = new MemFuncErrorToken();
        parent.removeChild(memFunc);
        // The operator becomes the only child of the new tMemFunc token, whose size word then
        // covers the operator's whole sub-expression.
        mergeForm.addChild(memFunc);
        parent.insertChild(index, mergeForm);
        valid = true;
    }

    /**
     * Nodes other than reference operators are left as they are.
     */
    @Override
    protected final void rebuildOther(FormulaNode formula) {
    }
}
