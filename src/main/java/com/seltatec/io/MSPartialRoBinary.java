package com.seltatec.io;

/**
 * Window over a Microsoft Office stream (a picture or record inside a document stream).
 */
public class MSPartialRoBinary extends PartialRoBinary {
    public MSPartialRoBinary(RoBinary source, int offset, int length) {
        super(source, offset, length);
    }
}
