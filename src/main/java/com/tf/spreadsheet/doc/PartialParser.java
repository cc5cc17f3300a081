package com.tf.spreadsheet.doc;

/**
 * Parses the strings of a shared string table on demand (LazyStringTable.parser): a string is
 * read from the file only when it is first asked for.
 */
public interface PartialParser {

    /** More strings remain to be parsed. */
    boolean hasData();

    /** Parses at least up to the string index. */
    void parsePartly(int index);
}
