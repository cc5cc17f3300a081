/*
 * Walks a formula token tree and rewrites variable-argument function tokens only after their
 * arguments, so inner calls are handled first. IF and CHOOSE get a marker token after their first
 * argument and an ExpressionSizeToken after each later argument; a SUM created with one argument
 * is swapped in its parent for a SumAttributeToken holding the same children. Other visits
 * recurse, except the space and passive ones.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.func.FunctionRegistry;

/**
 * IF, CHOOSE 함수 토큰의 인자 사이에 점프/크기 토큰을 넣고,
 * 인자가 하나인 SUM 함수 토큰은 SumAttributeToken 으로 바꾼다.
 */
public final class FuncArgumentRewriter implements TokenVisitor {

    /** function registry */
    private FunctionRegistry functions;
    
    FuncArgumentRewriter(FunctionRegistry functions) {
        super();
        this.functions = functions;
    }

    @Override
    public final void visit(FormulaNode3 node) {
        // the function tokens are rewritten after their operands
        if (node instanceof VarArgFunctionPtg) {
            // VarArgFunctionPtg children are visited inside rewriteFunction, so no acceptChildren
            // call is made here.
            rewriteFunction((VarArgFunctionPtg) node);
        } else {
            node.acceptChildren(this);
        }
    }

    public final void visit(MemFuncNode node) {
        node.acceptChildren(this);
    }

    @Override
    public final void rewriteFunction(VarArgFunctionPtg token) {
        // Children go first, so tokens inserted below are never visited themselves, and nested IF,
        // CHOOSE and SUM calls are already rewritten.
        token.acceptChildren(this);
        
        // Calls without a resolved function, or with an index of 255 or more, keep their children
        // unchanged.
        if(token.function != null && token.getIndex() < 255) {
            String name = FunctionRegistry.getFunctionName(token.getIndex());
            int i;
            if(name.equals("IF")) {
                // 첫 인자 앞에는 IfJumpPtg, 그 밖의 인자 앞에는 ExpressionSizeToken 을 넣는다.
                i = 1;
                // Trace for [cond, a, b]: IfJumpPtg goes in at 1, giving [cond, Jump, a, b], and i
                // becomes 3; b gets a size token before it, giving [cond, Jump, a, Size, b];
                // addChild then appends a final Size. An argument that is already an
                // AttributeToken gets no size token and moves i by one.
                while(i < token.getChildCount()) {
                    FormulaNode arg = token.getChild(i);
                    
                    if(i == 1) {
                        token.insertChild(i, new IfJumpPtg());
                        i++;
                    } else if(!(arg instanceof AttributeToken)) {
                        token.insertChild(i, new ExpressionSizeToken());
                        i++;
                    }
                    i++;
                }
                token.addChild(new ExpressionSizeToken());
            }
            /*
             * CHOOSE 도 IF 와 같은 방식으로 변환한다.
             */
            else if(name.equals("CHOOSE")) {
                i = 1;
                while(i < token.getChildCount()) {
                    FormulaNode arg = token.getChild(i);

                    if(i == 1) {
                    	// CHOOSE places an ArrayTokenRecord where IF places IfJumpPtg; the size
                    	// tokens follow the same pattern.
                    	token.insertChild(i, new ArrayTokenRecord());
                    	i++;
                    } else if(!(arg instanceof AttributeToken)) {
                        token.insertChild(i, new ExpressionSizeToken());
                        i++;
                    }
                    i++;
                }
                token.addChild(new ExpressionSizeToken());
            } 
            
            else if(name.equals("SUM")) {
                int argCount = 0;
                if(token instanceof VarArgFunctionPtg) {
                    VarArgFunctionPtg varargToken = token;
                    argCount = varargToken.argCount;
                } else {
                    for(i = 0; i < token.getChildCount(); i++) {
                        FormulaNode opr = token.getChild(i);
                        if(!(opr instanceof AttributeToken) || opr instanceof SumAttributeToken) {
                            argCount++;
                        }
                    }
                }
                
                // argCount is the count the token was built with, not the current child count; the
                // replacement goes in at the same index, so sibling order is kept.
                if(argCount == 1) {
                    SumAttributeToken array = new SumAttributeToken();
                    FormulaNode parent = token.parent;
                    int idx = parent.indexOfChild(token);
                    parent.removeChild(token);
                    parent.insertChild(idx, array);
                    for (int j = 0; j < token.getChildCount(); j++) {
                        FormulaNode a = token.getChild(j);
                        array.addChild(a);
                    }
                }
            }
        }
    }

    @Override
    public final void visitFunction(FunctionPtg token) {
        token.acceptChildren(this);
    }
    /**
     * Space and passive array tokens end descent; none of their children are visited.
     */
    @Override
    public final void visitSpace(SpaceAttributeToken token) {
    }
    public final void visitOperand(AreaTokenBase token) {
        token.acceptChildren(this);
    }
    @Override
    public final void visitName(NameNode token) {
        token.acceptChildren(this);
    }
    public final void visitArea(AreaNode token) {
        token.acceptChildren(this);
    }
    public final void visitPassive(ArrayNode token) {
    }
    public final void visitRegion(RegionToken token) {
        token.acceptChildren(this);
    }
    public final void visitCellList(MemAreaToken token) {
        token.acceptChildren(this);
    }
}
