package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionConstants;

/**
 *	<p>
 * 		A FunctionPtg is a formula token that represents worksheet functions.
 * </p>
 */
public class FunctionPtg extends OperationNode implements ReferenceArgChecker, FunctionCall, FunctionConstants {
    
    /**
     *	function index
     */
    protected int index;
    
    /**
     * actually function
     */
    public BaseFunction function;
    
    public FunctionPtg(int index, BaseFunction function) {
        // A value of 0x21 is passed as the default operation code when none is given.
        this((byte) 0x21, index, function);
    }
    
    public FunctionPtg(byte optVal, int index, BaseFunction function) {
        super(optVal);
        this.index = index;
        this.function = function;
        
        // getArgCount() is treated here as a class code: 2 means value class and 1 means array
        // class. The early return stops a value-class function from also being marked as array
        // class.
        if (function != null) {
            if (function.getArgCount() == 2) {
                setValueClass();
                return;
            }
            if (function.getArgCount() == 1) {
                setArrayClass();
            }
        }
    }
    
    @Override
    public boolean isReferenceArg(int index) {
        if (function == null) {
            return true;
        }
        
        // The argument index is checked against getMaxArgCount(). Only indexes below that bound can
        // be reference arguments, and only types 3 or 6 qualify.
        if (index < function.getMaxArgCount()) {
            int t = function.getTypeAtOrDefault(index);
            return (t == 3 || t == 6);
        }
        return false;
    }
    
    @Override
    public final void addSpanAttributes(FormulaNode2 addedNode) {
        // Line breaks and spaces before the closing bracket are recorded first, as attribute types
        // 5 and 4. Type 5 is emitted before type 4.
        if (addedNode instanceof EnclosedNode) {
            EnclosedNode aref = (EnclosedNode) addedNode;
            
            if (aref.closeReturnCount > 0) {
                addSpanAttribute(new SpaceAttributeToken((byte) 5, aref.closeReturnCount));
            }
            if (aref.closeSpaceCount > 0) {
                addSpanAttribute(new SpaceAttributeToken((byte) 4, aref.closeSpaceCount));
            }
        }
        
        // returnCount and spaceCount become span attributes of types 1 and 0. A count of zero or less adds
        // nothing.
        if (addedNode.returnCount > 0) {
            addSpanAttribute(new SpaceAttributeToken((byte) 1, addedNode.returnCount));
        }
        if (addedNode.spaceCount > 0) {
            addSpanAttribute(new SpaceAttributeToken((byte) 0, addedNode.spaceCount));
        }
    }
    
    public final int getIndex() {
        return index;
    }
    
    @Override
    public void accept(TokenVisitor v) {
        v.visitFunction(this);
    }
    
    @Override
    public void writeTo(ByteReadWriter w) {
        super.writeTo(w);
        // The function index is written as a 16-bit value, which is why getEncodedSize adds 2.
        w.writeShort((short) index);
    }
    
    @Override
    public short getEncodedSize() {
        return (short) (super.getEncodedSize() + 2);
    }
    
    @Override
    public final boolean isValueClass() {
        // When a function object exists, its code decides the class. The flags stored on the node
        // are used only when there is none.
        if (function != null) {
            return function.getArgCount() == 2;
        }
        return super.isValueClass();
    }
    
    @Override
    public final boolean isRefClass() {
        if (function != null) {
            return function.getArgCount() == 3;
        }
        return super.isRefClass();
    }
    
    @Override
    public final boolean isArrayClass() {
        if (function != null) {
            return function.getArgCount() == 1;
        }
        return super.isArrayClass();
    }
    
}
