/*
 * Decodes run-length data from the source one run at a time into a 256-byte buffer, which readChar
 * and peekChar serve from until refill reads the next run.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * run length stream
 */
final class RunLengthStream
    extends FilterStream {

  private byte[] buffer;
  private int length;
  private int position;
  private boolean endOfData;

  RunLengthStream(PdfStream s) {
    super(s);
    buffer = new byte[256];
    length = 0;
    position = 0;
    endOfData = false;
  }

  private boolean refill() {
    if (endOfData) {
      return false;
    }
    int i, j;

    // Length byte 0 to 127 copies the next c + 1 bytes, so 2 gives three; 129 to 255 repeats one
    // byte 257 - c times, so 0xFE gives three; 128 or end of source ends the data.
    int c = source.readChar();
    if (c == 0x80 || c == -1) {
      endOfData = true;
      return false;
    }
    if (c < 0x80) {
      i = c + 1;
      for (j = 0; j < i; j++) {
        buffer[j] = (byte) source.readChar();
      }
    } else {
      i = 0x101 - c;
      c = source.readChar();
      for (j = 0; j < i; j++) {
        buffer[j] = (byte) c;
      }
    }
    position = 0;
    length = i;
    return true;
  }

  @Override
  public final void reset() {
    source.reset();
    length = position = 0;
    endOfData = false;
  }

  @Override
  final int readChar() {
    if (position >= length) {
      if (!refill()) {
        return -1;
      }
    }
    return buffer[position++] & 0xff;
  }

  @Override
  final int peekChar() {
    if (position >= length) {
      if (!refill()) {
        return -1;
      }
    }
    return buffer[position] & 0xff;
  }

}
