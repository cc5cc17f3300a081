/*
 * Two-method contract for storing one integer flag and reading it back.
 */
package com.seltatec.io;

/**
 * A binary that carries a flag byte of the record it came from (e.g. a picture's save flag).
 */
public interface Flaggable {
    void setFlag(int flag);

    int getFlag();
}
