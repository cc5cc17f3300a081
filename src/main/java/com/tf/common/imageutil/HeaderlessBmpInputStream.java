/*
 * Wraps a byte stream that holds either a full BMP file or a bare bitmap info header with its
 * data, and makes it readable as a full BMP file. The constructor runs addBmpHeader, which peeks
 * at the start of the data through a mark/reset buffer. If the data already begins with the file
 * signature, it is passed through unchanged. Otherwise a 14-byte file header is built from the
 * info header fields, and all remaining input is copied into memory behind it. Reads then come
 * from the replaced `in`, and close closes both the buffer and that stream.
 */
package com.tf.common.imageutil;

import com.tf.io.LittleEndianUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 본 InputStream은 헤더 정보가 없는 BMP 정보에서 헤더를 씌워 BMP 정보로 리턴하기 위한 것이다.
 */
public final class HeaderlessBmpInputStream extends FilterInputStream {
    /**
     * Buffer over the original input, kept so close can reach the wrapped stream after `in` has
     * been replaced by an in-memory copy.
     */
    private BufferedInputStream bufferedIn;
    
    /**
     * 생성자에서 헤더를 붙이는 처리를 한다.
     */
    public HeaderlessBmpInputStream(InputStream in) {
        super(in);
        try{
            addBmpHeader();
        }
        catch(IOException e){
            e.printStackTrace();
        }
    }

    private void addBmpHeader() throws IOException{
        int bmFileType = 19778;
        
        this.bufferedIn = new BufferedInputStream(in, 8*1024);
        bufferedIn.mark(54);
        if(readShort(bufferedIn) == bmFileType){ // "BM"
            readShort(bufferedIn);
            readShort(bufferedIn);
            bufferedIn.reset();
            // The data is already a full file, so it is rewound and the reader receives the
            // signature as well.
            this.in = bufferedIn;
            return;
        }
        
        bufferedIn.reset();        
        // The 40-byte mark covers the whole info header, so the reset below lets the header be
        // copied into the output right after the new file header.
        bufferedIn.mark(40);
        
        readInt(bufferedIn); // biSize
        int biWidth = readInt(bufferedIn);
        int biHeight = readInt(bufferedIn);
        readShort(bufferedIn); // biPlanes
        short biBitCount = readShort(bufferedIn);
        readInt(bufferedIn); // biCompression
        int biSizeImage = readInt(bufferedIn);
        readInt(bufferedIn); // biXPelsPerMeter
        readInt(bufferedIn); // biYPelsPerMeter
        int biClrUsed = readInt(bufferedIn);
        readInt(bufferedIn); // biClrImportant
        
        bufferedIn.reset();
        
        // With no explicit palette count, images under 16 bits per pixel get 2^bitCount entries; 8
        // bits gives 256 entries, or 1024 palette bytes at 4 bytes each, and 16 bits and above get
        // none.
        if(biClrUsed == 0){
            if(biBitCount < 16){
                biClrUsed = 1 << biBitCount;
            }
            else
                biClrUsed = 0;
        }
        
        int pixel_bytes = biClrUsed * 4;
        int image_bytes = biSizeImage;
        // When the image size field is 0 it is computed from the rows: width 100 at 24 bits gives
        // 2400 bits, rounded up to 75 words or 300 bytes per row, times biHeight.
        if(biSizeImage == 0){
            int image_bits = biWidth * biBitCount;
            // 한 줄은 4바이트 단위로 맞춰짐
            int lineBytes = (image_bits + 31) / 32 * 4;
            image_bytes = lineBytes * biHeight;
        }
        // 54 is the 14-byte file header plus a 40-byte info header; offBits skips those and the
        // palette, e.g. 54 + 1024 = 1078 for an 8-bit image.
        int total_bytes = 54 + pixel_bytes + image_bytes;
        
        // Write
        byte[] header = new byte[14];
        LittleEndianUtils.writeShort(header, 0, (short)bmFileType);
        LittleEndianUtils.writeInt(header, 2, total_bytes);
        LittleEndianUtils.writeShort(header, 6, (short)0);
        LittleEndianUtils.writeShort(header, 8, (short)0);
        int offBits = 54 + pixel_bytes;
        LittleEndianUtils.writeInt(header, 10, offBits);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        baos.write(header);
        byte[] buf = new byte[1024];
        int read = -1;
        // The rest of the input, starting at the rewound info header, follows the new header, and
        // from here on the whole image is held in memory.
        while((read = bufferedIn.read(buf)) != -1){
            baos.write(buf,0,read);
        }
        
        byte[] bytes = baos.toByteArray();
        this.in = new ByteArrayInputStream(bytes);
    }
    
    @Override
    public void close() throws IOException{
        bufferedIn.close();
        in.close();
    }
    
    private static short readShort(InputStream in) throws IOException{
        int ch1 = in.read();
        int ch2 = in.read();
        if ((ch1 | ch2) < 0)
            throw new EOFException();
        return (short)((ch2 << 8) + (ch1 << 0));
    }

    private static int readInt(InputStream in) throws IOException{
        int ch1 = in.read();
        int ch2 = in.read();
        int ch3 = in.read();
        int ch4 = in.read();
        if ((ch1 | ch2 | ch3 | ch4) < 0)
            throw new EOFException();
        return ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0)); 
    }
}
