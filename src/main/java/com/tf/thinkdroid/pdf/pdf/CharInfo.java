/*
 * Carries one character's result from a font's showText back to its caller; unicodeChars has room
 * for 8 values, of which unicodeCount are filled.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * What a font's showText reports for the next character code of a string: how many bytes the
 * code took, the code, its Unicode values, and its advance and origin displacement (in
 * thousandths of text space, as the widths are stored).
 */
final class CharInfo {
    int byteLength;
    int charCode;
    int[] unicodeChars = new int[8];
    int unicodeCount;
    float advanceWidth;
    float advanceHeight;
    float displaceX;
    float displaceY;
}
