/*
 * Static helpers for telling what a stream, binary or path is: an OLE signature check that leaves
 * the stream where it was, a first-line XML check, a tag scan for HTML used by
 * ContentFormatDetector, a local-path test and lookups of extension strings by type code. It also
 * deletes a recovery document's backup file. No method keeps state between calls, and each reads
 * only a bounded prefix of its input.
 */
package com.tf.common.util;

import com.tf.base.TFLog;
import com.tf.common.framework.context.DocumentContext;
import com.tf.io.XFile;
import com.tf.io.XFileUtil;
import com.seltatec.io.RoBinary;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class ContentSniffer {
    /**
     * isOleStream needs exactly this many bytes from a single read to compare.
     */
    private static final byte[] OLE_SIGNATURE_BYTES = new byte[] { (byte) 0xD0, (byte) 0xCF, (byte) 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A, (byte) 0xE1 };
    /**
     * Only the length of this array is used: fewer bytes read than this makes isWellFormedXml
     * return false before parsing.
     */
    private static final byte[] XML_DECLARATION_BYTES = new byte[] { '<', '?', 'x', 'm', 'l', ' ',
            'v', 'e', 'r', 's', 'i', 'o', 'n', '=', '"', '1', '.', '0', '"' };

    /**
     * Appended after the first line so that a line holding only an XML declaration becomes a
     * complete document with a root element the parser accepts.
     */
    private static final byte[] ANCHOR_TAG_BYTES = new byte[] { 
            '<', 'a', '>', '<', '/', 'a', '>'
    };

    /**
     * 주어진 stream이 ole인지 여부를 반환한다.
     * @param is ole인지 여부를 판단할 아이소스트림 mark() reset()이 지원되어야 한다.
     */
    public static boolean isOleStream(InputStream is) throws IOException{
        if (is == null) throw new IllegalArgumentException("No Compound stream to read...");
        if (!is.markSupported()) throw new IllegalArgumentException("InputStream must markSupported...");
        // Marking before the read and resetting after it leaves the caller's stream at its
        // original position whatever the result; the limit of 8 covers the bytes consumed.
        is.mark(8);
        final byte[] b = new byte[8];
        final int read;
        read = is.read(b);
        is.reset();
        // A single read returning fewer than 8 bytes counts as not OLE, even if the stream would
        // have given more on another read.
        if(read < OLE_SIGNATURE_BYTES.length){
            return false;
        }else{
            return Arrays.equals(OLE_SIGNATURE_BYTES, b);
        }
    }

    /**
     * 이름이 .xml로 끝나거나, binary의 첫 줄이 XML로 파싱되면 true를 반환한다.
     * @param binary 검사 대상 바이너리
     * @param name 검사 대상 이름
     */
    public static boolean isWellFormedXml(RoBinary binary, String name) {
        
        // A name ending in .xml is accepted without reading the binary; the name must not be null.
        if (name.endsWith(".xml".toLowerCase())) {
            return true;
        }
        
        try {
            
            final byte[] tmpByteArray = new byte[4096];
            InputStream in = binary.openStream();
            
            // 데이터를 읽는다.
            int readByte = in.read(tmpByteArray);
            
            in.close();
            
            // Only the first 4096 bytes, from one read, are examined.
            if(readByte < XML_DECLARATION_BYTES.length){
                return false;
            }
            
            // 읽은 데이터사이에 new line 이 있는지 확인하고 새로운 라인이 나오는 인덱스를 기록한다.
            int newLine = -1;
            // Finds the first CR or LF; the header line is everything before it.
            for (int i = 0; i < readByte; ++i) {
                if (tmpByteArray[i] == '\r' || tmpByteArray[i] == '\n') {
                    newLine = i;
                    break;
                }
            }
            
            // A newline at index 0, or none among the bytes read, gives false at the end. Example:
            // for "<?xml version="1.0"?>" followed by a newline the header is 21 bytes, parsed as
            // that declaration plus <a></a>.
            if (newLine > 0) {
                final int headerLength = newLine - 0;
                final byte[] headerBytes = new byte[headerLength + ANCHOR_TAG_BYTES.length];
                
                // source,소스위치,dest,대상위치,길이   System.arraycopy();
                System.arraycopy(tmpByteArray, 0, headerBytes, 0, headerLength);
                
                // <a></a>의 바이트 값을 이어 붙힌다.
                System.arraycopy(ANCHOR_TAG_BYTES, 0, headerBytes, headerLength, ANCHOR_TAG_BYTES.length);
                
                ByteArrayInputStream bais = new ByteArrayInputStream(headerBytes);
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // External entity and DTD loading are turned off before the parser is built, so
                // parsing the header loads nothing from outside.
                disableExternalEntities(factory);
                SAXParser parser = factory.newSAXParser();
                DefaultHandler handler = new DefaultHandler();
                // DefaultHandler ignores every event; only whether parse throws matters, and a
                // SAXException turns the result into false.
                parser.parse(bais, handler);
                
                return true;
            }

        } catch (IOException e) {
            return false;
        } catch (SAXException e) {
            return false;
        } catch (ParserConfigurationException e) {
            return false;
        }
        
        return false;
    }

    /**
     * 외부 entity와 외부 DTD를 읽지 않도록 설정한다.
     */
    private static void disableExternalEntities(SAXParserFactory factory) {
        // Each feature is set in its own try, so a parser rejecting one name still gets the others
        // disabled.
        String[] features = {
                "http://xml.org/sax/features/external-general-entities",
                "http://xml.org/sax/features/external-parameter-entities",
                "http://apache.org/xml/features/nonvalidating/load-external-dtd" };
        for (String feature : features) {
            try {
                factory.setFeature(feature, false);
            } catch (Exception e) {
                // 지원하지 않는 feature는 무시한다.
            }
        }
    }

    /**
     * binary가 HTML처럼 보이는지 여부를 반환한다.
     * @param binary 검사 대상 바이너리
     * @return HTML인 경우 true, 그렇지 않은 경우 false
     */
    public static final boolean looksLikeHtml(RoBinary binary) {

        // 첫 4kbyte에서 html, body, head, table, p, div, span 태그가 있는지 검사를 하고
        // 없다면, false를 돌려준다.
        byte[] splitByte = new byte[4096];
        // Copies at most the first 4096 bytes, fewer for a shorter binary, and decodes them with
        // the platform default charset.
        final int binaryLen = binary.length();
        int len = 0;
        for (int i = 0; i < 4096 && binaryLen > i; ++i, ++len) {
            splitByte[i] = binary.byteAt(i);
        }

        String str = new String(splitByte, 0, len);
        final int strLen = str.length();

        StringBuilder tagNameSb = new StringBuilder();
        boolean isTagStart = false;

        // '<' starts collecting a tag and '>' ends it; other characters are collected even outside
        // a tag, but that text is discarded at the next '<'.
        for (int i = 0; i < strLen; ++i) {
            final char chr = str.charAt(i);

            switch (chr) {
                case '<': { // 태그가 시작하는 지점.
                    tagNameSb.delete(0, tagNameSb.length());
                    isTagStart = true;
                    break;
                }

                case '>': { // 태그가 끝나는 지점
                    if (isTagStart) {
                        // The name runs to the first space and is lowercased, so "<DIV class=x>"
                        // yields "div" and matches, while a closing tag such as "</div>" yields
                        // "/div" and never matches.
                        String tagName = tagNameSb.toString().toLowerCase();
                        int index = tagName.indexOf(' ');
                        if (index >= 0) {
                            tagName = tagName.substring(0, index);
                        }

                        if (tagName.equalsIgnoreCase("html")
                            || tagName.equalsIgnoreCase("body")
                            || tagName.equalsIgnoreCase("head")
                            || tagName.equalsIgnoreCase("table")
                            || tagName.equalsIgnoreCase("p")
                            || tagName.equalsIgnoreCase("div")
                            || tagName.equalsIgnoreCase("span")) {
                            return true;
                        }
                    }

                    // A '>' with no open tag also clears the buffer, so stray text never joins the
                    // next tag name.
                    tagNameSb.delete(0, tagNameSb.length());
                    isTagStart = false;
                    break;
                }

                default: {
                    tagNameSb.append(chr);
                    break;
                }
            }
        }

        // Reached when no listed tag appears in the sampled bytes, including for an empty binary.
        return false;
    }

    /**
     * Recovery Option인 경우 Backup 파일을 삭제한다.
     */
    public static void deleteBackupFile(DocumentContext context) {
        // Does nothing unless the context is a recovery one whose file path is set and exists on
        // disk.
        if(context == null) return;
        if(!context.isRecovery()) return;
        String path = context.getFilePath();
        if(path == null) return;
        XFile backupXFile = new XFile(path);
        if (!backupXFile.exists()) return;
        try {
            // The path is passed to XFileUtil.release before delete is tried; an IOException there
            // is printed and the file is left in place. A failed delete is only logged.
            XFileUtil.release(null, path);
            if (backupXFile.delete()) {
                TFLog.verbose(TFLog.Category.COMMON, "delete backup file : " + backupXFile.getAbsolutePath());
            } else {
                TFLog.verbose(TFLog.Category.COMMON, "fail to delete backup file : " + backupXFile.getAbsolutePath());
            }
        } catch (IOException e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * 주어진 path가 로컬 경로를 가리키는지 여부를 반환한다.
     * (ex. file:/ or C: or C | or [nothing] -> true
     */
    public static boolean isLocalPath(String path) {
        try {
            // Takes the text before the first colon: "C:\dir" gives "C" (length 1) and "file:/x"
            // gives "file", both true, while "http" from a web address gives false. With no colon
            // indexOf returns -1, substring throws and the catch returns true, as it also does for
            // null.
            String prefix = path.substring(0, path.indexOf(':'));
            return prefix.equals("") || prefix.length() == 1 ||  prefix.startsWith("file");
        } catch (Exception e) {
            return true;
        }
    }
    
    /**
     * CompoundFile의 extension을 얻는다.
     * 
     * @param extType Extension Type
     * @return CompoundFile의 extension
     */
    public static String getCompoundExtension(int extType) {
        // Maps type codes 1, 2 and 3 to fixed extensions; any other code gives null, which callers
        // must handle.
        String extension = null;
        switch (extType) {
            case 1:
                extension = ".cbf";
                break;
            case 2:
                extension = ".wbf";
                break;
            case 3:
                extension = ".sbf";
                break;
        }

        return extension;
    }
    
    /**
     * Same codes as getCompoundExtension, mapped to backup extensions; other codes give null.
     */
    public static String getBackupExtension(int extType) {
        String extension = null;
        switch (extType) {
            case 1:
                extension = ".cbk";
                break;
            case 2:
                extension = ".wbk";
                break;
            case 3:
                extension = ".sbk";
                break;
        }

        return extension;
    }

}
