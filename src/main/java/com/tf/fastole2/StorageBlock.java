/*
 * One piece of written output that can print itself and write its bytes.
 */
package com.tf.fastole2;

import java.io.IOException;
import java.io.OutputStream;

public interface StorageBlock {
    void print();

    void write(OutputStream out) throws IOException;
}
