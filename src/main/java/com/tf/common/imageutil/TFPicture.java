/*
 * Wraps an image's raw bytes (a RoBinary) together with a numeric format code and the image's
 * pixel size. The format code comes from ImageFormatDetector unless one is given, and a given WMF
 * or EMF code is checked again against the bytes. Width and height are not read on construction:
 * the first getWidth, getHeight or toString call runs decodeSize, which reads the size straight
 * from the format's header bytes and caches it in two short fields. Equality and hashing depend on
 * the binary alone, and releaseFile closes a file-backed binary.
 */
package com.tf.common.imageutil;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.base.DebugLog;
import com.tf.common.awt.AbstractToolkit;
import com.tf.common.imageutil.util.ImageFormatDetector;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.RoBinary;

import com.tf.awt.Dimension;
import java.io.EOFException;
import java.io.IOException;
import java.io.Serializable;

/**
 * 이미지 정보.
 */
public final class TFPicture implements Serializable{
    private static final long serialVersionUID = 7564054948688202002L;
    
    public boolean chartImage;
    
    public int chartSlideID;
    /** 새로운 이미지인지 구분 */
    public boolean newImage;
    
    /** 이미지 종류 */
    public int type;    
    
    /** 이미지 크기. 처음 요청될 때 헤더에서 읽음. */
    private short width = -1;
    private short height = -1;

    public boolean decodeFailed = false;
    
    /**
     * decodeSize reads header bytes from this binary at fixed offsets, and releaseFile may close
     * it.
     */
    public RoBinary binary;

    public TFPicture(RoBinary binary){
        this.binary = binary;
        // The code may be -1 for unrecognized bytes; toString shows that as unknown, and
        // decodeSize still runs its content checks on it.
        this.type = ImageFormatDetector.getImageFormatType(binary);
    }

    /**
     * 강제적으로 type을 지정함. WMF, EMF로 지정된 경우에는 실제 형식을 다시 확인함.
     */
    public TFPicture(RoBinary binary, int type){
        this.binary = binary;
        this.type = type;
        // WMF(2) 또는 EMF(7)
        if(this.type == 2 || this.type == 7) {
            // Detection replaces the given code only when it recognizes the bytes, so a PNG
            // labeled as WMF becomes PNG, while bytes it cannot identify (-1) keep the given code.
            int realType = ImageFormatDetector.getImageFormatType(binary);
            if(realType != -1){
                this.type = realType;
            }
        }
    }

    /**
     * Returns -1 when the header could not be parsed.
     */
    public final int getWidth() {
        decodeSize();
        return width;
    }

    public final int getHeight() {
        decodeSize();
        return height;
    }
    
    /**
     * 이미지 헤더에서 크기를 읽는다.
     */
    private void decodeSize(){
        // A negative width marks the size as not yet read; after an IOException both fields stay
        // -1, so every later call parses again.
        if(width < 0){
            try{
                Dimension size = null;
                if(type == 6){
                    // BMP_CORE : 파일 헤더 없이 정보 헤더로 시작함
                    int ch1, ch2, ch3, ch4;
                    // The first four bytes are the info header's own size, little-endian; a value
                    // of 12 selects the core layout.
                    ch1 = binary.byteAt(0) & 0xff;
                    ch2 = binary.byteAt(1) & 0xff;
                    ch3 = binary.byteAt(2) & 0xff;
                    ch4 = binary.byteAt(3) & 0xff;
                    if ((ch1 | ch2 | ch3 | ch4) < 0)
                        size = new Dimension(8,8);
                    else if (((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0)) == 12) {
                        // BITMAPCOREHEADER : 16비트 너비, 높이
                        int b0 = binary.byteAt(4) & 0xff;
                        int b1 = binary.byteAt(5) & 0xff;
                        int b2 = binary.byteAt(6) & 0xff;
                        int b3 = binary.byteAt(7) & 0xff;
                        // Width is at bytes 4-5 and height at 6-7, read as unsigned 16-bit
                        // little-endian values; bytes 0x20 0x03 give 800.
                        int width = 0xffff & ((b1 << 8) + (b0 << 0));
                        int height = ((b3 << 8) + (b2 << 0)) & 0xffff;
                        size = new Dimension(width, height);
                    }
                    else{
                        // BITMAPINFOHEADER : 32비트 너비, 높이
                        int b0 = binary.byteAt(4) & 0xff;
                        int b1 = binary.byteAt(5) & 0xff;
                        int b2 = binary.byteAt(6) & 0xff;
                        // Little-endian signed 32-bit width at offset 4 and height at offset 8; a
                        // negative (top-down) height is taken as its absolute value.
                        int width = ((binary.byteAt(7) & 0xff) << 24) + (b2 << 16) + (b1 << 8) + (b0 << 0);
                        b0 = binary.byteAt(8) & 0xff;
                        b1 = binary.byteAt(9) & 0xff;
                        b2 = binary.byteAt(10) & 0xff;
                        int height = Math.abs(((binary.byteAt(11) & 0xff) << 24) + (b2 << 16) + (b1 << 8) + (b0 << 0));
                        size = new Dimension(width, height);
                    }
                }
                else if(type == 10){
                    // PICT W/O Header : 앞에 512바이트 헤더 자리를 비워 둠
                    byte[] bytes = new byte[binary.length() + 512];
                    if(DebugLog.getDebugEnabled()){
                        DebugLog.print("new byte[] " + bytes.length);
                    }
                    // The body is copied after 512 zero bytes, which shifts every offset by 512,
                    // and readPictSize parses this padded copy.
                    System.arraycopy(binary.getBytes(), 0, bytes, 512, binary.length());
                    size = ImageHeaderParser.readPictSize(RoBinary.fromBytes(bytes));
                }
                else if(ImageHeaderParser.isPng(binary)){
                    // IHDR 청크 : 길이, 타입, 너비, 높이 (big endian)
                    int ch1, ch2, ch3, ch4;
                    // Offsets start after the 8-byte PNG signature: bytes 8-11 hold the first
                    // chunk's length, which must be 13, and bytes 12-15 hold its type.
                    ch1 = binary.byteAt(8) & 0xff;
                    ch2 = binary.byteAt(9) & 0xff;
                    ch3 = binary.byteAt(10) & 0xff;
                    ch4 = binary.byteAt(11) & 0xff;
                    if ((ch1 | ch2 | ch3 | ch4) < 0)
                        throw new EOFException();
                    if (((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0)) != 13)
                        throw new IOException("Bad length for IHDR chunk!");
                    ch1 = binary.byteAt(12) & 0xff;
                    ch2 = binary.byteAt(13) & 0xff;
                    ch3 = binary.byteAt(14) & 0xff;
                    ch4 = binary.byteAt(15) & 0xff;
                    if ((ch1 | ch2 | ch3 | ch4) < 0)
                        throw new EOFException();
                    // "IHDR"
                    if (((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0)) != 1229472850)
                        throw new IOException("Bad type for IHDR chunk!");
                    ch1 = binary.byteAt(16) & 0xff;
                    ch2 = binary.byteAt(17) & 0xff;
                    ch3 = binary.byteAt(18) & 0xff;
                    ch4 = binary.byteAt(19) & 0xff;
                    if ((ch1 | ch2 | ch3 | ch4) < 0)
                        throw new EOFException();
                    // Width is at bytes 16-19 and height at 20-23, big-endian; 00 00 01 F4 gives
                    // 500.
                    int width = (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
                    ch1 = binary.byteAt(20) & 0xff;
                    ch2 = binary.byteAt(21) & 0xff;
                    ch3 = binary.byteAt(22) & 0xff;
                    ch4 = binary.byteAt(23) & 0xff;
                    if ((ch1 | ch2 | ch3 | ch4) < 0)
                        throw new EOFException();
                    int height = (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
                    size = new Dimension(width, height);
                }
                else if(ImageHeaderParser.isGif(binary)){
                    // 논리 화면 너비, 높이 (little endian)
                    int ch1 = binary.byteAt(6) & 0xff;
                    int ch2 = binary.byteAt(7) & 0xff;
                    if ((ch1 | ch2) < 0)
                        throw new EOFException();
                    // The logical screen size follows the 6-byte signature; bytes 0x40 0x01 give
                    // 320.
                    int width = 0xffff & ((ch2 << 8) + (ch1 << 0));
                    int ch3 = binary.byteAt(8) & 0xff;
                    int ch4 = binary.byteAt(9) & 0xff;
                    if ((ch3 | ch4) < 0)
                        throw new EOFException();
                    int height = ((ch4 << 8) + (ch3 << 0)) & 0xffff;
                    size = new Dimension(width, height);
                }
                else if(ImageHeaderParser.isBmp(binary)){
                    // 파일 크기
                    if ((binary.byteAt(2) & 0xff | binary.byteAt(3) & 0xff | binary.byteAt(4) & 0xff | binary.byteAt(5) & 0xff) < 0)
                        throw new EOFException();
                    int ch1, ch2, ch3, ch4;
                    // 데이터 오프셋
                    ch1 = binary.byteAt(10) & 0xff;
                    ch2 = binary.byteAt(11) & 0xff;
                    if ((binary.byteAt(12) & 0xff | (ch2 | ch1) | binary.byteAt(13) & 0xff) < 0)
                        throw new EOFException();
                    // 정보 헤더 크기
                    ch1 = binary.byteAt(14) & 0xff;
                    ch2 = binary.byteAt(15) & 0xff;
                    ch3 = binary.byteAt(16) & 0xff;
                    ch4 = binary.byteAt(17) & 0xff;
                    if ((ch1 | ch2 | ch3 | ch4) < 0)
                        throw new EOFException();
                    // The info header begins after the 14-byte file header, so its fields sit 14
                    // bytes later than in the type 6 branch: size at 14, width at 18, height at
                    // 22.
                    int width;
                    int height;
                    if (((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0)) == 12) {
                        // BITMAPCOREHEADER : 16비트 너비, 높이
                        ch1 = binary.byteAt(18) & 0xff;
                        ch2 = binary.byteAt(19) & 0xff;
                        if ((ch1 | ch2) < 0)
                            throw new EOFException();
                        width = (short)((ch2 << 8) + (ch1 << 0));
                        ch1 = binary.byteAt(20) & 0xff;
                        ch2 = binary.byteAt(21) & 0xff;
                        if ((ch1 | ch2) < 0)
                            throw new EOFException();
                        height = (short)((ch2 << 8) + (ch1 << 0));
                    }
                    else{
                        // BITMAPINFOHEADER : 32비트 너비, 높이
                        ch1 = binary.byteAt(18) & 0xff;
                        ch2 = binary.byteAt(19) & 0xff;
                        ch3 = binary.byteAt(20) & 0xff;
                        ch4 = binary.byteAt(21) & 0xff;
                        if ((ch1 | ch2 | ch3 | ch4) < 0)
                            throw new EOFException();
                        width = (ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0);
                        ch1 = binary.byteAt(22) & 0xff;
                        ch2 = binary.byteAt(23) & 0xff;
                        ch3 = binary.byteAt(24) & 0xff;
                        ch4 = binary.byteAt(25) & 0xff;
                        if ((ch1 | ch2 | ch3 | ch4) < 0)
                            throw new EOFException();
                        height = Math.abs((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
                    }
                    size = new Dimension(width, height);
                }
                else if(ImageHeaderParser.isJpeg(binary)){
                    // JPEG, TIFF and PICT sizes come from ImageHeaderParser, and a null result
                    // falls through to the 100 x 100 default below.
                    size = ImageHeaderParser.readJpegSize(binary);
                }
                else if(ImageHeaderParser.isTiff(binary)){
                    size = ImageHeaderParser.readTiffSize(binary);
                }
                else if(ImageHeaderParser.isPlaceableWmf(binary)){
                    // 경계 사각형과 인치당 단위 수
                    short left = ImageHeaderParser.toShort(binary.byteAt(6), binary.byteAt(7));
                    short top = ImageHeaderParser.toShort(binary.byteAt(8), binary.byteAt(9));
                    // Width is right minus left with its sign dropped, so a box stored with
                    // reversed corners still gives a positive extent.
                    int width = ImageHeaderParser.toShort(binary.byteAt(10), binary.byteAt(11)) - left;
                    if (width <= 0)
                        width *= -1;
                    int height = ImageHeaderParser.toShort(binary.byteAt(12), binary.byteAt(13)) - top;
                    if (height <= 0)
                        height *= -1;
                    short unitsPerInch = ImageHeaderParser.toShort(binary.byteAt(14), binary.byteAt(15));
                    // Units per inch convert the box to pixels at screen resolution: 1440 units at
                    // 1440 per inch and 96 dpi give 96 pixels. With 0 units per inch, the raw
                    // units are used instead.
                    if (unitsPerInch == 0) {
                        size = new Dimension(width, height);
                    }
                    else{
                        int dpi = AbstractToolkit.getScreenResolution();
                        size = new Dimension((int)(width / (double)unitsPerInch * dpi),
                                (int)(height / (double)unitsPerInch * dpi));
                    }
                }
                else if(ImageHeaderParser.isEmf(binary)){
                    // 경계 사각형
                    int left = ImageHeaderParser.toInt(binary.byteAt(8), binary.byteAt(9), binary.byteAt(10), binary.byteAt(11));
                    int top = ImageHeaderParser.toInt(binary.byteAt(12), binary.byteAt(13), binary.byteAt(14), binary.byteAt(15));
                    // The bounds are left, top, right and bottom; width and height are right minus
                    // left and bottom minus top, with no sign correction.
                    int width = ImageHeaderParser.toInt(binary.byteAt(16), binary.byteAt(17), binary.byteAt(18), binary.byteAt(19)) - left;
                    int height = ImageHeaderParser.toInt(binary.byteAt(20), binary.byteAt(21), binary.byteAt(22), binary.byteAt(23)) - top;
                    size = new Dimension(width, height);
                }
                else if(ImageHeaderParser.isPict(binary)){
                    size = ImageHeaderParser.readPictSize(binary);
                }
                else{
                    // Unrecognized data goes to the catch below and leaves the size unset.
                    throw new IOException("Not supported image header!");
                }
    
                // Results are narrowed to short for the cache, and a null size from a parser gives
                // 100 x 100.
                if (size != null) {
                    width = (short)size.getWidth();
                    height = (short)size.getHeight();
                } else {
                    width = 100;
                    height = 100;
                }
            }
            catch(IOException e){
                // The exception is only logged; the caller then receives -1 for width and height.
                TFLog.verboseWithThrowable(Category.COMMON, "init size failed.", e);
            }
        }
    }
    
    /** 
     * 이미지의 파일 사용 종료. 파일 삭제 가능해짐. 
     */
    public final void releaseFile(){
        // Only a FileRoBinary is closed; other kinds of binary are left untouched.
        if(binary instanceof FileRoBinary){
            binary.close();
        }
    }

    /**
     * image 정보 출력
     */
    @Override
    public final String toString(){
        StringBuilder buf = new StringBuilder();
        buf.append("TFPicture[");
        String typeString;
        // Gives names to the format codes; any other code prints as Undefined with its raw number.
        switch (type) {
        case 6 : 
            typeString = "BMP_CORE(6)";
            break;
        case 3 : 
            typeString = "BMP(3)";
            break;
        case 1 : 
            typeString = "JPEG(1)";
            break;
        case 0 : 
            typeString = "GIF(0)";
            break;
        case 4 : 
            typeString = "PNG(4)";
            break;
        case 9 : 
            typeString = "TIFF(9)";
            break;
        case 10 : 
            typeString = "PICT W/O Header(10)";
            break;
        case 8 : 
            typeString = "PICT(8)";
            break;
        case 2 :
            typeString = "WMF(2)";
            break;
        case 5 :
            typeString = "WMF_CLIPBOARD(5)";
            break;
        case 7 :
            typeString = "EMF(7)";
            break;
        case 12 :
            typeString = "EMZ(12)";
            break;
        case 11 :
            typeString = "WMZ(11)";
            break;
        case -1 :
            typeString = "Unknown(-1)";
            break;
        default : typeString = "Undefined : " + type;
        }
        
        // getWidth and getHeight can trigger header parsing here, so printing a picture reads its
        // binary.
        buf.append(typeString)
        .append(":(").append(getWidth()).append("X").append(getHeight()).append(")]");

        return buf.toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if(this == obj) return true;
        if(obj == null || getClass() != obj.getClass()) return false;
        TFPicture o = (TFPicture)obj;
        // Only the binary decides equality; type, flags and the cached size are ignored.
        if(!binary.equals(o.binary)) return false;
        return true;
    }
    
    @Override
    public final int hashCode() {
        // Hashes the same binary that equals compares, which keeps the two consistent.
        return binary.hashCode();
    }
}
