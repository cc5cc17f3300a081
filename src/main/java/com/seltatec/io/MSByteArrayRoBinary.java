package com.seltatec.io;

/**
 * In-memory binary of a picture taken out of a Microsoft Office drawing record.
 */
public class MSByteArrayRoBinary extends ByteArrayRoBinary {
    public MSByteArrayRoBinary(byte[] data) {
        super(data);
    }
}
