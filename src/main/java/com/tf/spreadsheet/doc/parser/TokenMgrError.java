/*
 * Reports an unreadable character or an input that ends inside a token. The short constructor
 * takes a ready message; the long one builds the message from the lexer's position and state.
 */
package com.tf.spreadsheet.doc.parser;

/**
 * Raised by the formula and number-format lexers when the input holds a character that no token
 * can start with, or ends inside a token.
 */
public class TokenMgrError extends Error {

    /** A character no token matches. */
    public static final int LEXICAL_ERROR = 0;

    /** The reason, LEXICAL_ERROR or another code of the lexer. */
    public final int errorCode;

    public TokenMgrError(String message, int reason) {
        super(message);
        this.errorCode = reason;
    }

    public TokenMgrError(boolean eofSeen, int lexState, int errorLine, int errorColumn, String errorAfter, char curChar, int reason) {
        this(lexicalError(eofSeen, lexState, errorLine, errorColumn, errorAfter, curChar), reason);
    }

    private static String lexicalError(boolean eofSeen, int lexState, int errorLine, int errorColumn, String errorAfter, char curChar) {
        return "Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: "
            + (eofSeen ? "<EOF> " : ("\"" + curChar + "\"") + " (" + (int) curChar + "), ")
            + "after : \"" + errorAfter + "\" (lexical state " + lexState + ")";
    }
}
