package com.tf.spreadsheet.doc.format.parser;

/** Token data shared by RawFormatParser and ParserTokenManager. */
public interface ParserConstants {

    /** Token kinds by their literal text (null for kinds without a fixed one), for parse error messages. */
    String[] tokenImage = ParserTokenManager.tokenImages;
}
