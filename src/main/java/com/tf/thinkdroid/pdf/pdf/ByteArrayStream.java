/*
 * Serves a PDF stream's bytes from a window of a shared byte array. start and end bound the reads,
 * and position is the cursor that read, peek, seek and reset move. slice builds a new window over
 * the same array instead of copying bytes.
 */
package com.tf.thinkdroid.pdf.pdf;

public final class ByteArrayStream  extends DataStream
{
  byte[] bytes;
 
  int start;
  int length;
  int end;
  int position;

  public ByteArrayStream(byte[] bytes, int start, int length, PDFDict dict) {
     super(dict);
     this.bytes = bytes;
     this.start = start;
     this.length = length;
     this.end = this.start + this.length;
     // Clamps start and end to the array size so reads stay inside it, while length keeps the
     // requested value.
     if (this.start > bytes.length)
     {
        this.start = bytes.length;
     }
     if (end > bytes.length)
     {
        this.end = bytes.length;
     }
     this.position = this.start;
  }

  @Override
  public final int read(byte[] buffer, int offset, int length)
  {
    int bytesRead = 0;
    if (position < end)
    {
       bytesRead = Math.min(length, end - position);
       System.arraycopy(bytes, position, buffer, offset, bytesRead);
       position += bytesRead;
    }

    // Returns -1 only when the window is used up and a non-zero count was requested; a zero-length
    // request returns 0. For example, with 3 bytes left a request for 10 gives 3, and the next
    // call gives -1.
    return bytesRead <= 0 ? (length != 0 ? -1 : bytesRead) : bytesRead;
  }

  @Override
  final PdfStream slice(int offset, boolean convert, int length, PDFDict descendentFontDict)
  {
    // When convert is false, or the request runs past the window's end, the new window runs from
    // offset to start+length. For example, start 100, length 50 and offset 120 give a length of
    // 30.
    int newLength = !convert || offset + length > start + this.length ? start + this.length - offset : length;
    return new ByteArrayStream(bytes, offset, newLength, descendentFontDict);
  }

  @Override
  public final void reset()
  {
    position = start;
  }

  @Override
  final void skip(int n)
  {
     // Moves the window start forward and shrinks length but leaves end unchanged; the cursor
     // restarts at the new start.
     this.start += n;
     this.length -= n;
     this.position = start;
  }

  @Override
  final void seek(int position, int start)
  {
     // A non-negative start argument makes position absolute, and a negative one counts back from
     // the window end; either result is clamped into [start, start+length].
     if (start >= 0) {
        this.position = position;
     } else {
        this.position = (this.start + this.length) - position;
     }

     if (this.position < this.start) {
        this.position = this.start;
     } else if (this.position > this.start + this.length) {
        this.position = this.start + this.length;
     }
  }

  @Override
  final int read()
  {
     if (position >= end) {
        return -1;
     }

     return bytes[position++] & 0xff;
  }

  @Override
  final int peek()
  {
     if (position >= end) {
        return -1;
     }

     return bytes[position] & 0xff;
  }

  @Override
  public final void close() {
  }

  @Override
  final int getPosition()
  {
     return position;
  }

  @Override
  final int getLength()
  {
     return length;
  }


  /**
   * Copies length bytes from start, using length rather than the clamped end.
   */
  final byte[] toByteArray() {
     byte[] data = new byte[length];
     System.arraycopy(bytes, start, data, 0, length);
     return data;
  }

  @Override
  final int getStart() {
     return start;
  }

}
