package com.tf.thinkdroid.pdf.pdf;

/**
 * Each entry stores its string as a prefix code plus a last byte, with 4097 slots for 12-bit
 * codes.
 */
final class LzwTable {
   int length[];   // length of each entry's byte string
   int head[];     // code of the prefix entry
   byte tail[];    // last byte of the entry

   private LzwTable() {
      length = new int[4097];
      head = new int[4097];
      tail = new byte[4097];
   }

   LzwTable(byte ignored) {
      this();
   }
}
