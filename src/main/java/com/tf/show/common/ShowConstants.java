package com.tf.show.common;

/**
 * Constants shared by the presentation model.
 */
public interface ShowConstants {

    /**
     * The slide size of each paper type, {width, height} in twips (1440 a inch), landscape:
     * 0 on-screen show 10 x 7.5 in, 1 letter 10 x 7.5, 2 A4 10.83 x 7.5, 3 35mm slides 11.25 x 7.5,
     * 4 overhead 10 x 7.5, 5 banner 8 x 1, 6 custom (starts as on-screen), 7 ledger 13.32 x 9.99.
     */
    int[][] DEFAULT_SLIDE_SIZES = {
        { 14400, 10800 },
        { 14400, 10800 },
        { 15600, 10800 },
        { 16200, 10800 },
        { 14400, 10800 },
        { 11520, 1440 },
        { 14400, 10800 },
        { 19179, 14380 },
    };
}
