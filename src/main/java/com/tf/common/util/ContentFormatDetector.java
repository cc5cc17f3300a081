/*
 * Identifies a document's format from its leading bytes and, for OLE and ZIP containers, from the
 * entries inside, and keeps the result per DocumentSession. detect locks the session, gets the
 * session's detector through getDetector, and runs detectFormat only while the stored format is
 * still -1, so each session's binary is examined once. When detection opens an OLE file system or
 * a zip, that object is kept and handed out by getContainer, which refuses to answer before
 * detection has run.
 */
package com.tf.common.util;

import com.tf.base.TFLog;
import com.tf.io.CachedZipFile;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.OleFileSystemFactory;
import com.seltatec.ole.StreamEntry;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * magic byte로 format을 감지해주는 detector입니다.
 *
 */
public final class ContentFormatDetector {

    /**
     * Byte patterns compared with IoUtil.startsWithBytes against the start of the binary;
     * HWP_MAGIC is instead compared against the FileHeader stream inside an OLE container.
     */
    private static final byte[] OLE_SIGNATURE = new byte[] { (byte) 0xD0, (byte) 0xCF, (byte) 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A, (byte) 0xE1 };
    private static final byte[] PDF_MAGIC = "%PDF".getBytes();
    private static final byte[] RTF_MAGIC = "{\\rtf".getBytes();
    private static final byte[] HWP_MAGIC = "HWP Document File".getBytes();
    private static final byte[] ZIP_MAGIC = new byte[] { 0x50, 0x4B, 0x03, 0x04 };
    private static final byte[] XML_MAGIC = "<?xml".getBytes();

    private static final int[] FORMAT_CODES = new int[] { 33, 45, 101, 104, 104, 193, 194, 217, 257, 268, 274, 192 };

    /** magic byte로 판독한 결과를 나타냅니다. **/
    private int format = -1;

    /** 판독할 binary **/
    private RoBinary binary;

    /** 판독 결과, 내부에서 Container를 열었다면 그 내용을 여기에 넣습니다. (Zip, Ole) **/
    private Object container;

    /**
     * binary를 가지고 ContentFormatDetector를 생성합니다.
     */
    @Deprecated
    public ContentFormatDetector(RoBinary binary) {
        // Nothing is read here; the binary is examined only when detectFormat runs.
        this.binary = binary;
    }

    /**
     * DocumentSession에서 ContentFormatDetector를 구해와서 해당 detector로 판독을 수행합니다.
     * 이미 판독했다면 그 결과를 반환합니다.
     */
    public static int detect(DocumentSession session) {
        // Locking on the session makes concurrent callers share one detection: a second caller
        // waits, then sees the stored format instead of opening the containers again.
        synchronized (session) {
            ContentFormatDetector detector = getDetector(session);
            int format = detector.format;
            if (format == -1) {
                // 안거쳤다면...
                format = detector.detectFormat(session);
            }
            return format;
        }
    }
    /**
     * DocumentSession에서 ContentFormatDetector를 구해옵니다.
     * 없다면 새로 만들어 DocumentSession에 넣어 둡니다.
     */
    public static ContentFormatDetector getDetector(DocumentSession session) {
        // A detector stored under "session.decrypted.detector" takes priority, so once that
        // attribute is set detect reports its result; otherwise the "content.detector" one is
        // created from session.getBinary() on first use and reused afterwards.
        Object attached = session.getAttribute("session.decrypted.detector");
        ContentFormatDetector detector;
        if (attached == null) {
            detector = (ContentFormatDetector) session.getAttribute("content.detector");
            if (detector == null) {
                detector = new ContentFormatDetector(session.getBinary());
                session.setAttribute("content.detector", detector);
            }
        } else {
            detector = (ContentFormatDetector) attached;
        }
        return detector;
    }
    /**
     * magic byte로 format의 종류를 판독해냅니다.
     * Container를 열 경우 그 기록을 남겨, 다시 여는 것을 방지합니다.
     */
    @Deprecated
    public final int detectFormat(DocumentSession session) {
        // -2 is the result when nothing matches. The tests run in the order RTF, OLE, ZIP, XML,
        // HTML, PDF and the first that passes decides, so a PDF is recognised only when
        // looksLikeHtml found none of its tags in the first 4096 bytes.
        int format = -2;
        try {
            if (IoUtil.startsWithBytes(binary, RTF_MAGIC)) {
                format = 103;
            } else if (IoUtil.startsWithBytes(binary, OLE_SIGNATURE)) {
                // The container code is set before the file system is opened, so if opening or
                // reading entries throws, the outer catch leaves -3 (or -4 for zips) rather than
                // -2.
                format = -3;
                IOleFileSystem fs = OleFileSystemFactory.getShared().openFileSystem(binary, session);
                // Kept for getContainer, so callers can use the opened file system without parsing
                // it again.
                container = fs;
                // A FileHeader stream whose data starts with HWP_MAGIC wins over any entry names.
                StreamEntry e = (StreamEntry) fs.getRoot().getEntry("FileHeader");
                boolean isHwp;
                RoBinary bin;
                if (e != null) {
                    bin = e.getBinary();
                    isHwp = IoUtil.startsWithBytes(bin, HWP_MAGIC);
                    bin.close();
                } else {
                    isHwp = false;
                }
                if (isHwp) {
                    format = 122;
                } else {
                    // Root entries are scanned in the order getEntryNames returns them and the
                    // first recognised name decides; if none is recognised the result stays -3.
                    String[] names = fs.getRoot().getEntryNames();
                    for (int i = 0; i < names.length; i++) {
                        String name = names[i];
                        if ("WordDocument".equals(name)) {
                            format = 101;
                            break;
                        } else if ("Workbook".equals(name)) {
                            format = 201;
                            break;
                        } else if ("PowerPoint Document".equals(name)) {
                            format = 301;
                            break;
                        } else if ("EncryptedPackage".equals(name)) {
                            format = -6;
                            break;
                        }
                    }
                }
            } else if (IoUtil.startsWithBytes(binary, ZIP_MAGIC)) {
                format = -4;
                CachedZipFile zip = CachedZipFile.open(binary);
                container = zip;
                // Checked in this order, so a zip holding both word/document.xml and
                // xl/workbook.xml gives 111; a zip matching none, or whose mimetype names another
                // type, stays -4.
                if (zip.containsEntry("word/document.xml") || zip.containsEntry("document.xml")) {
                    format = 111;
                } else if (zip.containsEntry("xl/workbook.xml")) {
                    format = 203;
                } else if (zip.containsEntry("ppt/presentation.xml")) {
                    format = 304;
                } else if (zip.containsEntry("mimetype")) {
                    InputStream in = zip.openStream("mimetype");
                    String mimeType = IoUtil.readString(in);
                    in.close();
                    // The mimetype text is matched by prefix, so extra text after the type still
                    // matches.
                    if (mimeType.startsWith("application/vnd.oasis.opendocument.text")) {
                        format = 141;
                    } else if (mimeType.startsWith("application/vnd.oasis.opendocument.spreadsheet")) {
                        format = 216;
                    } else if (mimeType.startsWith("application/vnd.oasis.opendocument.presentation")) {
                        format = 309;
                    }
                }
            } else if (IoUtil.startsWithBytes(binary, XML_MAGIC)) {
                // -5 marks XML whose root element is not recognised, including when parsing fails,
                // because the inner catch only logs.
                format = -5;
                try {
                    XmlPullParser parser = com.tf.common.xml.XmlParserUtil.newPullParser(false, true);
                    parser.setInput(binary.openStream(), "UTF-8");
                    // nextTag moves past the declaration to the first start tag, so getName
                    // returns the root element's name.
                    parser.nextTag();  // <?xml .../> 을 스킵한다.
                    String type = parser.getName();
                    if ("wordDocument".equals(type)) { // <wordDocument> 임을 알려주는 tag
                        format = 104;
                    } else if ("Workbook".equals(type)) { // <Workbook> 임을 알려주는 tag
                        format = 215;
                    }
                } catch (Exception e) {
                    TFLog.verboseWithThrowable(TFLog.Category.COMMON, "exception log for debug", e);
                }
            } else if (ContentSniffer.looksLikeHtml(binary)) {
                format = 131;
            } else if (IoUtil.startsWithBytes(binary, PDF_MAGIC)) {
                format = 51;
            } else {
                format = -2;
            }
        } catch (Exception e) {
            // 이미 정해진 container 종류(-3, -4)가 있으면 그 값을 유지한다.
            TFLog.verboseWithThrowable(TFLog.Category.COMMON, "exception log for debug", e);
        }
        // Stored even when an exception cut detection short, so later detect calls return this
        // value instead of retrying.
        this.format = format;
        return format;
    }

    /**
     * 판독시 컨테이너를 열었다면, 그 컨테이너를 반환합니다.
     */
    public final Object getContainer() {
        // -1 means detectFormat never ran; afterwards container is null unless the OLE or ZIP
        // branch opened one, which also holds when opening it threw.
        if (format == -1) {
            throw new IllegalStateException("ContentFormatDetector.detect(DocumentSession) is not called");
        } else {
            return container;
        }
    }
}
