package com.tf.thinkdroid.pdf.render;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;

/**
 * Buffers one PNG chunk's data and keeps a running CRC over its type and data.
 */
final class PngChunk {
  /**
   * Constructs a chunk of the given type; i is the initial buffer size.
   */

  public PngChunk(PngEncoder imagepng, int log, int i) {
    this.owner = imagepng;
    this.crc = new CRC32();
    this.crc = new CRC32();
    this.buffer = (i > 0) ? (new ByteArrayOutputStream(i))
                          : (new ByteArrayOutputStream());
    this.data = new DataOutputStream(buffer);
    this.type = log;
    // The chunk CRC covers the four type bytes followed by the data, so the type is fed first.
    updateCrc(this.type);
  }

  private void updateCrc(int type) {
    crc.update(type >> 24 & 0xff);
    crc.update(type >> 16 & 0xff);
    crc.update(type >> 8 & 0xff);
    crc.update(type & 0xff);
  }


  /**
   * Write one byte to the chunk.
   */
  public final void writeByte(int b) throws IOException {
    data.writeByte(b);
    crc.update(b);
  }


  /**
   * Write the chunk to out.
   */
  public final void writeChunk(DataOutputStream out) throws IOException {
    data.flush();
    // The chunk length counts only the data, not the type or the CRC.
    out.writeInt(buffer.size());
    out.writeInt(type);
    buffer.writeTo(out);
    out.writeInt((int) crc.getValue());
  }

  /**
   * Write the first len bytes of b to the chunk.
   */
  public final void writeBytes(byte[] b, int i, int len) throws IOException {
    // Always reads from the start of b; the offset i is not used.
    data.write(b, 0, len);
    crc.update(b, 0, len);
  }

  /**
   * Write an int to the chunk.
   */

  public final void writeInt(int i) throws IOException {
    data.writeInt(i);
    // The CRC takes the int big-endian, matching the byte order DataOutputStream writes.
    updateCrc(i);
  }

  PngEncoder owner;

  CRC32 crc;
  ByteArrayOutputStream buffer;
  DataOutputStream data;
  int type;
}
