/*
 * Carries one lexer token to the parser. The kind and image come from the lexer, the positions
 * record where in the input it stands, and next and specialToken chain tokens together; every
 * field is public and set directly.
 */
package com.tf.spreadsheet.doc.parser;

/**
 * A token read by the formula and number-format lexers: its kind, its text and where it stands.
 * next links the tokens the parser has looked ahead at; specialToken holds what the lexer passed
 * over before it (spaces, line breaks). spaceCount and returnCount count the spaces and line
 * breaks before the token, which a formula keeps when it is written back.
 */
public class Token {

    /** The kind of token, one of the lexer's constants (0 is the end of input). */
    public int kind;

    public int beginLine;
    public int beginColumn;
    public int endLine;
    public int endColumn;

    /** The text of the token. */
    public String image;

    public Token next;

    public Token specialToken;

    public int spaceCount;

    public int returnCount;

    public Token() {
    }

    public Token(int kind) {
        // Tokens built without text keep a null image, so toString returns null for them.
        this(kind, null);
    }

    public Token(int kind, String image) {
        this.kind = kind;
        this.image = image;
    }

    public static Token newToken(int kind, String image) {
        return new Token(kind, image);
    }

    public static Token newToken(int kind) {
        return new Token(kind, null);
    }

    @Override
    public String toString() {
        return this.image;
    }
}
