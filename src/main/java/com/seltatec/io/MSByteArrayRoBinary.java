/*
 * In-memory binary that also stores one integer flag, which stays zero until setFlag is called;
 * reads behave as in its byte-array parent.
 */
package com.seltatec.io;

/**
 * In-memory binary of a picture taken out of a Microsoft Office drawing record.
 */
public class MSByteArrayRoBinary extends ByteArrayRoBinary implements Flaggable {
    private int flag;

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    public MSByteArrayRoBinary(byte[] data) {
        super(data);
    }
}
