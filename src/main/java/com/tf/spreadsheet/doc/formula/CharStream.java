/*
 * Feeds FormulaTokenManager one character at a time, with backup so the lexer can read ahead and
 * hand characters back, and tells the text and line and column bounds of the token being formed.
 */
package com.tf.spreadsheet.doc.formula;

import java.io.IOException;

/** The characters FormulaTokenManager reads a formula from (ASCII_CharStream). */
public interface CharStream {

    /** The next character. */
    char readChar() throws IOException;

    /** Steps back amount characters; readChar gives them again. */
    void backup(int amount);

    /** Reads the first character of a new token. */
    char beginToken() throws IOException;

    int getBeginLine();

    int getBeginColumn();

    int getEndLine();

    int getEndColumn();

    /** The text of the current token. */
    String getImage();

    /** The last len characters read. */
    char[] getSuffix(int len);
}
