/*
 * Data node of the tree, readable as a stream or as a binary, with a size and a close call.
 */
package com.seltatec.ole;

import com.seltatec.io.RoBinary;

import java.io.InputStream;

/**
 * A stream of an OLE2 compound file.
 */
public interface StreamEntry extends Entry {

    int getSize();

    InputStream createInputStream();

    RoBinary getBinary();

    void close();
}
