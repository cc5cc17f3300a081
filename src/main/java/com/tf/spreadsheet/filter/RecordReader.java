/*
 * Declares a single call that reads the next record from a stream.
 */
package com.tf.spreadsheet.filter;

import java.io.IOException;

/**
 * Reads the records of a stream one at a time.
 */
public interface RecordReader {

    void readRecord() throws IOException;
}
