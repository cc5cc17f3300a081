package com.tf.spreadsheet.doc.format.parser;

/** The characters ParserTokenManager reads a number-format string from (CircularCharBuffer). */
public interface CharStream {

    /** Steps back k characters; next gives them again. */
    void skip(int k);

    /** The text of the current token, from its start to the last character read. */
    String getText();

    /** The count characters that end at the last one read. */
    char[] peekChars(int count);

    /** Reads one character and starts the current token at it. */
    char peek();

    /** Reads one character. */
    char next();

    /** Index of the last character read. */
    int getPosition();
}
