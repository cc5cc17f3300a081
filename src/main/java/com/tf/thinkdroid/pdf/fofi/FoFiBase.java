/*
 * Gives font parsers random, big-endian access to font bytes held in a byte window, which is
 * loaded from a PDF stream, a whole file or a caller's array. loadStream, or the array
 * constructor, sets buffer, bufferStart, bufferEnd, windowSize and length. The read methods check
 * whether the requested bytes lie inside [bufferStart, bufferEnd). If they do not, fillBuffer
 * slides the window over that offset by reading again from the stream given to the stream
 * constructor. The window can only be refilled when that stream is a PdfStreamReader or a
 * PdfFlateStream whose parent is one; for any other stream, a read outside the window throws
 * FoFiBoundsException.
 */
package com.tf.thinkdroid.pdf.fofi;

import android.graphics.Path;

import com.tf.thinkdroid.pdf.pdf.PdfFlateStream;
import com.tf.thinkdroid.pdf.pdf.PdfStreamReader;
import com.tf.thinkdroid.pdf.pdf.PdfLog;
import com.tf.thinkdroid.pdf.pdf.PdfStream;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public abstract class FoFiBase
{
  /**
   * 
   * 스트림에서 데이터를 끌어오면서 열심히 fillBuffer를 호출하는 대신 어느 정도 잃을만큼 
   * chunk 를 정해 한번을 하면서 속도를 올리기 위해 버퍼에 쌓아 둔다.
   */
  public byte[] buffer;
  /**
   * Absolute offset in the font data of buffer[0]; bufferEnd is the exclusive absolute end of the
   * bytes currently held.
   */
  int bufferStart;
  protected int bufferEnd;
  /**
   * Number of bytes fillBuffer keeps in buffer at once; it equals the whole data length when
   * everything is loaded.
   */
  protected int windowSize;
  
  /**
   * 필요한 부분을 스트림에서 그때그때 읽어 오는 경우에 사용합니다.
   * 
   * @param stream_p
   */
  public FoFiBase(PdfStream stream_p)
  {
    this.stream = stream_p;
  }
  
  /**
   * 인자로 전달받은 바이트 배열을 버퍼로 사용할 때, 그 길이를 제한할 목적으로 사용됩니다.
   * 
   * @param data_p
   */
  FoFiBase(byte[] data_p, int length_p)
  {
    // length is left at 0 here, so any read outside this window makes fillBuffer throw
    // FoFiBoundsException.
    this.buffer = data_p;
    this.bufferStart = 0;
    this.bufferEnd = this.bufferStart + length_p;
    this.windowSize = length_p;
  }
  
  /**
   * 새로운 바이트 배열을 생성하여 그 안에 스트림으로 전달받은 데이터를 적재합니다.<br>
   * 스트림 읽기 실패 시 null 또는 그때까지 확장된 버퍼가 반환됩니다.
   * @param internalStream_p
   */
  public static byte[] readStream(PdfStream internalStream_p)
  {
    if (internalStream_p == null)
    {
      PdfLog.log(-1, "Embedded font file is not a stream");
      return null;
    }
    
    byte[] tmp_bytes;
    byte[] total_bytes = null;
    int read;
    
    try
    {
      // Reads start with 30000 bytes of space; a read that fills all the space asked for is taken
      // to mean more data may follow.
      tmp_bytes = new byte[30000];
      int len = tmp_bytes.length;
      int capacity = tmp_bytes.length;
      int cnt = 0;
    
      internalStream_p.reset();
      
      while (true)
      {
        read = internalStream_p.readBytes(tmp_bytes, cnt, len);
        if (read > 0)
        {
          cnt += read;
        }
        
        // Growth trace: the first read fills 30000 bytes, so the array becomes 60000 and the next
        // read asks for the 30000 free bytes at cnt 30000; if that read also fills, the array
        // becomes 120000 and the read after asks for 60000.
        if (read >= len)
        {
          // 용량을 두 배로 늘리고, 다음에는 남은 공간(직전 용량)만큼 읽는다
          byte[] tmp_bytes2 = new byte[2 * capacity];
          System.arraycopy(tmp_bytes, 0, tmp_bytes2, 0, cnt);
                    
          tmp_bytes = tmp_bytes2;
          total_bytes = tmp_bytes2;
          len = capacity;
          capacity *= 2;
        }
        else
          break;
      }
      
      // Trims the grown array down to exactly the cnt bytes read.
      byte[] total_bytes2 = new byte[cnt];
      System.arraycopy(tmp_bytes, 0, total_bytes2, 0, cnt);
      total_bytes = total_bytes2;
      
      internalStream_p.close();
      
      return total_bytes2;
    }
    catch (IOException e)
    {
      // 실패 시점까지 확보된 버퍼를 반환한다
    }
    
    return total_bytes;
  }
  
  /**
   * 폰트 파일을 읽습니다.
   * @param fileName_p 폰트 파일
   * @return 폰트를 읽은 바이트 스트림
   */
  public static byte[] readFile(String fileName_p)
  {
    RandomAccessFile file;
    
    try
    {
      // A missing file yields null rather than an exception.
      file = new RandomAccessFile(fileName_p, "r");
    }
    catch (FileNotFoundException e)
    {
      return null;
    }
    
    try
    {
      // Sizes the array to the whole file and reads it in one call; any IO failure returns null.
      byte[] bytes = new byte[(int)file.length()];
      file.readFully(bytes);
      file.close();
      
      return bytes;
    }
    catch (IOException e)
    {
      return null;
    }
  }
  
  /**
   * Reads len bytes as a big-endian unsigned value; for example, the bytes 01 02 03 with len 3
   * give 0x010203 = 66051.
   */
  final int readUnsigned(int offset, int len) throws FoFiBoundsException
  {
    if ((offset < this.bufferStart) || (offset + len > this.bufferEnd))
    {
      fillBuffer(offset, len);
    }
    
    int pos = offset - this.bufferStart;
    int value = 0;
    int i = 0;
    
    while (i < len)
    {
      value = (value << 8) + (this.buffer[(pos + i)] & 255);
      i += 1;
    }
    
    return value;
  }
  
  /**
   * Counts only the bytes in the current window, not the bytes left in the font data.
   */
  public final int available()
  {
    return this.bufferEnd - this.bufferStart;
  }
  
  final int readSignedByte(int offset) throws FoFiBoundsException
  {
    if ((offset < this.bufferStart) || (offset >= this.bufferEnd))
    {
      fillBuffer(offset, 1);
    }
    
    int value = this.buffer[(offset - this.bufferStart)] & 255;
    
    // Sign-extends the byte; for example, 0xFF becomes 255, then 255 | -256 = -1.
    if ((value & 128) != 0)
    {
      value |= -256;
    }
    
    return value;
  }
  
  /**
   * buffer 에서 offset 위치부터 len 만큼의 문자열을 읽는다. 
   * 유니코드 1 문자열은 바이트 1개이다.
   * 
   * @param offset
   * @param len
   * @throws FoFiBoundsException
   */
  final String readString(int offset, int len) throws FoFiBoundsException
  {
    if ((offset < this.bufferStart) || (offset + len > this.bufferEnd))
    {
      fillBuffer(offset, len);
    }
    
    int pos = offset - this.bufferStart;
    StringBuffer sb = new StringBuffer();
    
    int i = 0;
    
    while (i < len)
    {
      // Maps each byte to the char with the same 0–255 code, one char per byte.
      sb.append((char)(this.buffer[(pos + i)] & 255));
      i += 1;
    }
    
    return sb.toString();
  }
  
  public void seek(int pos)
  { 
  }
  
  /**
   * 인자로 전달된 스트림은 자료구조 상 한바이트씩 읽어나갈 수 있지만, FoFi 자료구조는 블럭 단위로 읽어나가는 형태이므로<br>
   * 이를 보완하기 위해 미리 데이터를 끌어다 저장합니다.
   * @param stream_p 파일의 스트림
   * @return boolean 유효하면 true 반환
   */
  final boolean loadStream(PdfStream stream_p)
  {
    if (stream_p == null)
    {
      PdfLog.log(-1, "Embedded font file is not a stream");
      return false;
    }
    
    int tmp_len;
        
    // Windowed loading is tried only for FoFiTrueType with a non-negative /Length1 entry; every
    // other case, and every failed windowed attempt, falls through to reading the whole stream
    // below.
    if (this instanceof FoFiTrueType)
    {
      Object obj_dict = stream_p.getDict().resolve("/Length1"); 
      if ((obj_dict instanceof Integer) && (((Integer)obj_dict).intValue() >= 0))
      {
        Integer _integer = (Integer)obj_dict;
        tmp_len = _integer.intValue();
        
        try
        {
          if (stream_p instanceof PdfStreamReader)
          {    
            // Data shorter than 150000 bytes is loaded whole; larger data keeps a 10000-byte
            // window, and fillBuffer fetches the rest as needed.
            this.windowSize = ((tmp_len < 150000) ? tmp_len : 10000);
            
            this.buffer = new byte[this.windowSize];
            stream_p.reset();
            
            int r_len = stream_p.readBytes(this.buffer, 0, windowSize);       
            // A short first read drops the buffer, so the whole-stream path below is used.
            if (r_len != this.windowSize)
            {
              this.buffer = null;
            }
            else
            {     
              this.bufferStart = 0;
              this.bufferEnd = this.windowSize;
              this.length = tmp_len;
              
              // When the window claims to cover all /Length1 bytes, one more byte is read after
              // the window; the window is trusted only if the stream then has nothing left. This
              // must follow the window read, because it probes the position that read left behind.
              if (windowSize == tmp_len)
              {           
                byte[] tmp_buffer = new byte[1];
                if (stream_p.readBytes(tmp_buffer, 0, 1) <= 0) // order sensitive
                  return true;
              }
              else
              {
                // The stream is not closed on this path.
                return true;
              }
              this.buffer = null;
            }
            stream_p.close();
          }
          else if (stream_p instanceof PdfFlateStream && stream_p.getParentStream() instanceof PdfStreamReader)
          {
            PdfFlateStream FlateStream = (PdfFlateStream)stream_p;
            // The same window rule as above, but with a 500000-byte limit; FlateStream.load is
            // given /Length1 before the decoded bytes are read.
            this.windowSize = ((tmp_len < 500000) ? tmp_len : 10000);
            this.buffer = new byte[this.windowSize];
            try
            {
              boolean loadSuccess = FlateStream.load(tmp_len);
              if ((loadSuccess == true) && (FlateStream.readDecoded(buffer, 0, windowSize) == windowSize))
              {
                this.bufferStart = 0;
                this.bufferEnd = this.buffer.length;
                this.length = tmp_len;
                
                if (windowSize == tmp_len)
                {          
                  byte[] tmp_buffer = new byte[1];
                  if (stream_p.readBytes(tmp_buffer, 0, 1) <= 0) // order sensitive
                    return true;
                }
                else
                {
                  return true;
                }     
              }
            }
            catch (Exception e)
            {
              PdfLog.log(-1, "Occured an error while reading FastFlateStream");
              if (stream_p != null)
              {
                stream_p.close();
              }
              // The stream is closed before the exception is passed on.
              throw e;
            }
            // Reached when load fails, the decoded read comes up short, or extra bytes follow a
            // full-length window; control then falls through to the whole-stream read.
            this.buffer = null;
            if (stream_p != null)
            {
              stream_p.close();
            }
          }
        }
        catch (IOException ioe) {}
      }
    }
    
    byte[] bytes;
    try
    {
      byte[] total_bytes;
      byte[] tmp_bytes;
      int read;
      
      tmp_bytes = new byte[30000];
      int len = tmp_bytes.length;
      int capacity = tmp_bytes.length;
      int cnt = 0;
      // Whole-stream fallback: it uses the same doubling scheme as readStream, and the result
      // becomes a single window covering all the data.
      stream_p.reset();
      while (true)
      {
        read = stream_p.readBytes(tmp_bytes, cnt, len);
        if (read > 0)
        {
          cnt += read;
        }
        
        if (read >= len)
        {
          // 용량을 두 배로 늘리고, 다음에는 남은 공간(직전 용량)만큼 읽는다
          byte[] tmp_bytes2 = new byte[2 * capacity];
          System.arraycopy(tmp_bytes, 0, tmp_bytes2, 0, cnt);
                    
          tmp_bytes = tmp_bytes2;
          len = capacity;
          capacity *= 2;
        }
        else
          break;
      }
      
      total_bytes = new byte[cnt];
      System.arraycopy(tmp_bytes, 0, total_bytes, 0, cnt);
      
      stream_p.close();
      bytes = total_bytes;
    }
    catch (IOException e)
    {
      return false;
    }
    
    // After this, bufferEnd equals length, so every in-range read is served from buffer and
    // fillBuffer is never needed.
    this.buffer = bytes;
    this.bufferStart = 0;
    this.bufferEnd = this.buffer.length;
    this.windowSize = this.buffer.length;
    this.length = this.buffer.length;
    return true;
  }
  
  final int readUnsignedByte(int offset) throws FoFiBoundsException
  {
    if ((offset < this.bufferStart) || (offset >= this.bufferEnd))
    {
      fillBuffer(offset, 1);
    }
    
    return this.buffer[(offset - this.bufferStart)] & 255;
  }
  
  final void checkRange(int offset, int len) throws FoFiBoundsException
  {
    // offset + len < offset catches int overflow; a negative or overflowing range reaches
    // fillBuffer, which throws.
    if ((offset < 0) || (offset + len < offset) || (offset + len > this.bufferEnd))
    {
      fillBuffer(offset, len);
    }
  }
  
  final char readChar(int offset) throws FoFiBoundsException
  {
    if ((offset < this.bufferStart) || (offset >= this.bufferEnd))
    {
      fillBuffer(offset, 1);
    }
    
    return (char)(this.buffer[(offset - this.bufferStart)] & 255);
  }
  
  /**
   * 2바이트(16비트) 읽기
   * 
   * @param offset
   * @throws FoFiBoundsException
   */
  final int readShort(int offset) throws FoFiBoundsException
  {
    // offset + 1 >= bufferEnd refills when the second byte would fall outside the window.
    if ((offset < this.bufferStart) || (offset + 1 >= this.bufferEnd))
    {
      fillBuffer(offset, 2);
    }
    
    int value = (this.buffer[(offset - this.bufferStart)] & 255) << 8;
    value += this.buffer[(offset - this.bufferStart + 1)] & 255;
    
    // Sign-extends 16 bits; for example, the bytes 80 01 give 32769, which becomes -32767.
    if ((32768 & value) != 0)
    {
      value |= -65536;
    }
    
    return value;
  }
  
  final int readUnsignedShort(int offset) throws FoFiBoundsException
  {
    if ((offset < this.bufferStart) || (offset + 1 >= this.bufferEnd))
    {
      fillBuffer(offset, 2);
    }
    
    return ((this.buffer[(offset - this.bufferStart)] & 255) << 8) 
        + (this.buffer[(offset - this.bufferStart + 1)] & 255);
  }
  
  /**
   * Big-endian 32-bit read; for example, the bytes 00 01 00 00 give 65536.
   */
  final int readInt(int offset) throws FoFiBoundsException
  {
    if ((offset < this.bufferStart) || (offset + 3 >= this.bufferEnd))
    {
      fillBuffer(offset, 4);
    }
    
    int pos = offset - this.bufferStart;
    
    return ((((((this.buffer[pos] & 255) << 8) + (this.buffer[(pos + 1)] & 255)) << 8) 
      + (this.buffer[(pos + 2)] & 255)) << 8) 
      + (this.buffer[(pos + 3)] & 255);
  }
  
  /**
   * PdfStream에서 offset 위치를 포함하도록 windowSize 만큼 읽어서 buffer 에 쌓아 둔다.
   * 
   * @param offset
   * @param len
   * @throws FoFiBoundsException
   */
  private void fillBuffer(int offset, int len) throws FoFiBoundsException
  {
    // Requests outside [0, length) are rejected before the stream is touched.
    if ((offset < 0) || (offset + len > this.length))
    {
      throw new FoFiBoundsException();
    }
    
    // *. 스트림이 PdfStreamReader 인 경우
    if (this.stream instanceof PdfStreamReader)
    {
      PdfStreamReader reader = (PdfStreamReader)this.stream;
      // The window ends at offset + windowSize, capped at length, and starts windowSize bytes
      // earlier, floored at 0. For example, with length 50000, windowSize 10000 and offset 45000,
      // the window is [40000, 50000).
      int end = Math.min(this.length, offset + this.windowSize);
      int start = Math.max(0, end - this.windowSize);
      int shift = 0;
      
      // If the new window starts inside the old one, the overlapping bytes are moved to the front
      // and only the rest is read. For example, an old window of [35000, 45000) gives shift 5000,
      // and reading starts at absolute offset 45000.
      if ((start > this.bufferStart) && (start < this.bufferEnd))
      {
        shift = this.bufferEnd - start;
        System.arraycopy(this.buffer, start - this.bufferStart, this.buffer, 0, shift);
      }
      
      int readPos = start + shift;
      
      // The reader's own cache covers file positions bufferOffset to bufferOffset + bufferLength,
      // with startOffset giving the data's start in the file. If readPos lies outside that range,
      // the cache is emptied so the next read fetches from readPos; otherwise only bufferIndex is
      // moved within the cache.
      if ((reader.startOffset + readPos < reader.bufferOffset) || (reader.startOffset + readPos >= reader.bufferOffset + reader.bufferLength))
      {
        reader.bufferOffset = (readPos + reader.startOffset);
        reader.bufferLength = 0;
        reader.bufferIndex = 0;
      }
      else
      {
        reader.bufferIndex = (readPos + reader.startOffset - reader.bufferOffset);
      }
      
      // The return value is not checked, and bufferStart and bufferEnd are updated as if the read
      // were complete.
      reader.readBytes(this.buffer, shift, end - start - shift);
      this.bufferStart = start;
      this.bufferEnd = end;
    }
    // *. 스트림이 PdfFlateStream 인 경우
    else if (this.stream instanceof PdfFlateStream && (this.stream.getParentStream() instanceof PdfStreamReader))
    {
      PdfFlateStream reader = (PdfFlateStream)this.stream;
      int end = Math.min(length, offset + windowSize);
      int start = Math.max(0, end - windowSize);
      int shift = 0;
      if (start > this.bufferStart && start < this.bufferEnd)
      {
        shift = this.bufferEnd - start;
        System.arraycopy(this.buffer, start - this.bufferStart, this.buffer, 0, shift);
      }

      int readPos = start + shift;
      
      // Same cache repositioning as above, but in decoded-byte positions with no start offset
      // added.
      if ((readPos < reader.bufferOffset) || (readPos >= reader.bufferOffset + reader.bufferLength))
      {
        reader.bufferOffset = readPos;
        reader.bufferLength = 0;
        reader.bufferIndex = 0;
      }
      else
      {
        reader.bufferIndex = (readPos - reader.bufferOffset);
      }
      
      reader.readDecoded(this.buffer, shift, end - start - shift);
      this.bufferStart = start;
      this.bufferEnd = end;
    }
    else
    {
      throw new FoFiBoundsException();
    }
  }
  
  public boolean isValid()
  {
    // Always returns false at this level.
    return false;
  }
  
  /**
   * Source that fillBuffer reads from; it is set only by the stream constructor.
   */
  protected PdfStream stream;
  /**
   * Total size of the font data; fillBuffer rejects any range that ends past it.
   */
  protected int length;
  public int count;
  public String[] names;
  public Path[] paths;
  public float scale; 
  public int[] offsets;
  public int index;
  public int size;
  public boolean[] flags;
}
