package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.func.BaseFunction;

/**
 * A class belonging to the group of classes called ptgs, which comprise the
 * alphabet used in a formula token array.
 * 
 * 함수 번호와 함께 인자 개수를 기록하는 가변 인자 함수 토큰.
 */
public final class VarArgFunctionPtg extends FunctionPtg implements ReferenceArgChecker {

	int argCount;

	public VarArgFunctionPtg(int index, BaseFunction func, int argCount) {
		// The opt argument is ignored by the private constructor, which always passes 0x22.
		this((byte) 0x22, index, func, argCount);
	}
	private VarArgFunctionPtg(byte opt, int index, BaseFunction func, int argCount) {
		super((byte)0x22, index, func);
        this.argCount = argCount;
	}

	@Override
	public final boolean isReferenceArg(int idx) {
		if (function == null) {
			return true;
		}
		// Index 0xFF takes an extra leading operand. The argument position is moved back by one so
		// it lines up with the function's type list.
		if (index == 0xFF) {
			idx--;
		}
		int[] inputTypes = function.getArgumentTypes();
		int type;
		// Arguments past the end of the type list use the last listed type, unless the function
		// reports isRef. For example, with 3 listed types, argument 5 uses type inputTypes[2].
		if (idx >= inputTypes.length){
			if (function.isRef()) {
				return true;
			}
			type = inputTypes[inputTypes.length - 1];
		}
		else {
			type = inputTypes[idx];
		}
		
		if (type == 6) {
			return true;
		}
		return false;
	}
	
	@Override
	public final void accept(TokenVisitor v) {
		v.rewriteFunction(this);
	}
	
	 /**
     * 토큰을 기록한다.
     * 
     * @param writer 바이트로 읽고/쓰기 위한 ByteReadWriter
     */
    @Override
    public final void writeTo(ByteReadWriter writer) {
        writer.writeByte(valueClass);	
        // argCount is written as one unsigned byte, so counts above 255 wrap. The 4-byte layout is
        // opcode, count, then a 16-bit index, matching getEncodedSize.
        writer.writeByte((byte)argCount);
        writer.writeShort((short)index);

    }	
    
    /**
     * 토큰의 크기를 리턴한다.
     * 
     * @return the token size.
     */
    @Override
    public final short getEncodedSize() {
        return 4;
    }    
}
