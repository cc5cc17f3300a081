/*
 * A plain mutable record with public fields and no logic; next links instances into a singly
 * linked chain.
 */
package com.tf.spreadsheet.doc.format.parser;

import com.tf.spreadsheet.doc.parser.Token;

/**
 * One remembered syntactic lookahead of RawFormatParser (a chain per lookahead point): the token it
 * started at, how far it may scan, and the generation until which it stays valid.
 */
public final class LookaheadState {
    public int gen;
    public Token first;
    public int arg;
    public LookaheadState next;
}
