/*
 * Window of length bytes starting at offset inside another binary, carrying one integer flag that
 * starts at zero and changes only through setFlag.
 */
package com.seltatec.io;

/**
 * Window over a Microsoft Office stream (a picture or record inside a document stream).
 */
public class MSPartialRoBinary extends PartialRoBinary implements Flaggable {
    private int flag;

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    public MSPartialRoBinary(RoBinary source, int offset, int length) {
        super(source, offset, length);
    }
}
