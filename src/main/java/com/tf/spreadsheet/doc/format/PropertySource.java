package com.tf.spreadsheet.doc.format;

/**
 * A table of formatting properties (cell formats, fonts).
 */
public interface PropertySource {

    /**
     * Theme colour index of a style (lt1, dk1, lt2, dk2, accent1..6, hlink, folHlink) to the index
     * of the colour in the theme's colour scheme (dk1, lt1, dk2, lt2, accent1..6, hlink, folHlink).
     */
    int[] THEME_INDEX_MAP = { 1, 0, 3, 2, 4, 5, 6, 7, 8, 9, 10, 11 };
}
