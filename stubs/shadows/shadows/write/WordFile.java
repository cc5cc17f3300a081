// Part of the stand-in for the native word engine (libTfoWrite, behind com.tf.ni.NativeInterface,
// com.tf.thinkdroid.ni.AndroidInterface and com.tf.thinkdroid.write.ni.WriteInterface): reads a word
// document for its page size, margins and paragraph text - .doc with Apache POI HWPF, .docx with POI
// XWPF (both also when encrypted, given the password), .rtf with the JDK's RTF reader, text files in
// the given encoding - and tells a file's type from its bytes (the engine's FILTER_TYPE_* codes).
package shadows.write;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.Paragraph;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.hwpf.usermodel.Section;
import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

final class WordFile {

	// the engine's file type codes (DocumentSessionManager.FILTER_TYPE_*)
	static final int TYPE_TXT = 0;
	static final int TYPE_RTF = 1;
	static final int TYPE_DOC = 2;
	static final int TYPE_DOCX = 3;
	static final int TYPE_DOC_ENCRYPTED = 6;
	static final int TYPE_DOCX_ENCRYPTED = 7;
	static final int TYPE_HTML = 14;
	static final int TYPE_UNKNOWN = 16;
	static final int TYPE_NOT_EXIST = 17;

	// the engine's load results (AbstractWriteActivity.onFilterEnded)
	static final int OK = 0;
	static final int E_FILE_NOT_FOUND = 1;
	static final int E_FAILED = 2;
	static final int E_PASSWORD = 4;

	/** One paragraph: its text, and whether a page break stands before it. */
	static final class Para {
		final String text;
		final boolean pageBreakBefore;

		Para(String text, boolean pageBreakBefore) {
			this.text = text;
			this.pageBreakBefore = pageBreakBefore;
		}
	}

	/** Page size and margins in twips (1/1440 inch); US Letter with 1 inch margins unless the file says. */
	int pageWidth = 12240;
	int pageHeight = 15840;
	int marginLeft = 1440;
	int marginTop = 1440;
	int marginRight = 1440;
	int marginBottom = 1440;
	String title;
	final List<Para> paragraphs = new ArrayList<Para>();

	static int fileType(String path) {
		File f = new File(path);
		if (!f.isFile()) {
			return TYPE_NOT_EXIST;
		}
		byte[] head = new byte[4096];
		int n;
		try (InputStream in = new FileInputStream(f)) {
			n = in.read(head);
		} catch (IOException e) {
			return TYPE_NOT_EXIST;
		}
		if (n <= 0) {
			return TYPE_TXT;
		}
		if (n >= 8 && (head[0] & 0xff) == 0xD0 && (head[1] & 0xff) == 0xCF && (head[2] & 0xff) == 0x11 && (head[3] & 0xff) == 0xE0) {
			try (POIFSFileSystem fs = new POIFSFileSystem(f, true)) {
				if (fs.getRoot().hasEntry("EncryptionInfo")) {
					return TYPE_DOCX_ENCRYPTED;
				}
				if (fs.getRoot().hasEntry("WordDocument")) {
					try (DocumentInputStream in = fs.createDocumentInputStream("WordDocument")) {
						byte[] fib = new byte[12];
						in.readFully(fib);
						int flags = (fib[10] & 0xff) | ((fib[11] & 0xff) << 8);
						return (flags & 0x0100) != 0 ? TYPE_DOC_ENCRYPTED : TYPE_DOC;
					}
				}
			} catch (IOException | RuntimeException e) {
				return TYPE_UNKNOWN;
			}
			return TYPE_UNKNOWN;
		}
		if (head[0] == 'P' && head[1] == 'K') {
			try (ZipInputStream zin = new ZipInputStream(new FileInputStream(f))) {
				for (ZipEntry e; (e = zin.getNextEntry()) != null;) {
					if (e.getName().equals("word/document.xml")) {
						return TYPE_DOCX;
					}
				}
			} catch (IOException e) {
				return TYPE_UNKNOWN;
			}
			return TYPE_UNKNOWN;
		}
		String start = new String(head, 0, Math.min(n, 512), Charset.forName("ISO-8859-1")).trim().toLowerCase();
		if (start.startsWith("{\\rtf")) {
			return TYPE_RTF;
		}
		if (start.startsWith("<!doctype html") || start.startsWith("<html")) {
			return TYPE_HTML;
		}
		boolean utf16 = n >= 2 && ((head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xFE || (head[0] & 0xff) == 0xFE && (head[1] & 0xff) == 0xFF);
		if (!utf16) {
			for (int i = 0; i < n; i++) {
				if (head[i] == 0) {
					return TYPE_UNKNOWN;
				}
			}
		}
		return TYPE_TXT;
	}

	/**
	 * Reads the file as the given type; returns OK or the engine's error code. password may be null;
	 * encoding is for text files (null: UTF-8, or UTF-16 by its byte order mark).
	 */
	int read(String path, int type, String password, String encoding) {
		File f = new File(path);
		if (!f.isFile()) {
			return E_FILE_NOT_FOUND;
		}
		title = f.getName();
		try {
			switch (type) {
			case TYPE_DOC:
			case TYPE_DOC_ENCRYPTED:
				return readDoc(f, password);
			case TYPE_DOCX:
				try (InputStream in = new FileInputStream(f)) {
					readDocx(in);
				}
				return OK;
			case TYPE_DOCX_ENCRYPTED:
				return readEncryptedDocx(f, password);
			case TYPE_RTF:
				readRtf(f);
				return OK;
			case TYPE_TXT:
			case TYPE_HTML:
				readText(f, encoding);
				return OK;
			default:
				return E_FAILED;
			}
		} catch (org.apache.poi.EncryptedDocumentException e) {
			return E_PASSWORD;
		} catch (Exception e) {
			return E_FAILED;
		}
	}

	private int readDoc(File f, String password) throws IOException {
		HWPFDocument doc;
		try (POIFSFileSystem fs = new POIFSFileSystem(f, true)) {
			Biff8EncryptionKey.setCurrentUserPassword(password == null || password.isEmpty() ? null : password);
			try {
				doc = new HWPFDocument(fs);
			} finally {
				Biff8EncryptionKey.setCurrentUserPassword(null);
			}
			Range range = doc.getRange();
			if (range.numSections() > 0) {
				Section s = range.getSection(0);
				pageWidth = s.getPageWidth();
				pageHeight = s.getPageHeight();
				marginLeft = s.getMarginLeft();
				marginRight = s.getMarginRight();
				marginTop = s.getMarginTop();
				marginBottom = s.getMarginBottom();
			}
			for (int i = 0; i < range.numParagraphs(); i++) {
				Paragraph p = range.getParagraph(i);
				String text = p.text();
				boolean breakBefore = p.pageBreakBefore();
				// a page break character inside the paragraph splits it
				String[] parts = text.split("\f", -1);
				for (int k = 0; k < parts.length; k++) {
					String t = clean(parts[k]);
					if (k > 0 || !t.isEmpty() || parts.length == 1) {
						paragraphs.add(new Para(t, breakBefore || k > 0));
					}
					breakBefore = false;
				}
			}
		}
		return OK;
	}

	private int readEncryptedDocx(File f, String password) throws Exception {
		try (POIFSFileSystem fs = new POIFSFileSystem(f, true)) {
			EncryptionInfo info = new EncryptionInfo(fs);
			Decryptor d = Decryptor.getInstance(info);
			if (password == null || !d.verifyPassword(password)) {
				return E_PASSWORD;
			}
			try (InputStream in = d.getDataStream(fs)) {
				readDocx(in);
			}
		}
		return OK;
	}

	private static final Pattern PG_SZ = Pattern.compile("pgSz[^>]*?w:w=\"(\\d+)\"[^>]*?w:h=\"(\\d+)\"");
	private static final Pattern PG_MAR = Pattern.compile("pgMar[^>]*>|pgMar[^>]*/>");

	private void readDocx(InputStream in) throws IOException {
		try (XWPFDocument doc = new XWPFDocument(in)) {
			if (doc.getDocument().getBody().isSetSectPr()) {
				String sect = doc.getDocument().getBody().getSectPr().xmlText();
				Matcher m = PG_SZ.matcher(sect);
				if (m.find()) {
					pageWidth = Integer.parseInt(m.group(1));
					pageHeight = Integer.parseInt(m.group(2));
				}
				m = PG_MAR.matcher(sect);
				if (m.find()) {
					String mar = m.group();
					marginTop = attr(mar, "top", marginTop);
					marginLeft = attr(mar, "left", marginLeft);
					marginBottom = attr(mar, "bottom", marginBottom);
					marginRight = attr(mar, "right", marginRight);
				}
			}
			for (IBodyElement e : doc.getBodyElements()) {
				if (e instanceof XWPFParagraph) {
					addDocxParagraph((XWPFParagraph) e);
				} else if (e instanceof XWPFTable) {
					// a table: one paragraph a row, its cells' text apart by tabs
					for (XWPFTableRow row : ((XWPFTable) e).getRows()) {
						StringBuilder sb = new StringBuilder();
						for (XWPFTableCell cell : row.getTableCells()) {
							if (sb.length() > 0) {
								sb.append('\t');
							}
							sb.append(clean(cell.getText()));
						}
						paragraphs.add(new Para(sb.toString(), false));
					}
				}
			}
		}
	}

	private void addDocxParagraph(XWPFParagraph p) {
		String xml = p.getCTP().xmlText();
		boolean breakBefore = p.isPageBreak();
		String text = p.getText();
		if (xml.contains("w:type=\"page\"")) {
			// a page break inside: POI gives its place as a line feed in the text; what stands after
			// the last break goes on the next page
			int nl = text.lastIndexOf('\n');
			if (nl >= 0) {
				paragraphs.add(new Para(clean(text.substring(0, nl)), breakBefore));
				paragraphs.add(new Para(clean(text.substring(nl + 1)), true));
				return;
			}
			paragraphs.add(new Para(clean(text), breakBefore));
			if (xml.indexOf("w:type=\"page\"") > xml.lastIndexOf("<w:t")) {
				paragraphs.add(new Para("", true));
			}
			return;
		}
		paragraphs.add(new Para(clean(text), breakBefore));
	}

	private static int attr(String tag, String name, int def) {
		Matcher m = Pattern.compile("w:" + name + "=\"(-?\\d+)\"").matcher(tag);
		return m.find() ? Math.abs(Integer.parseInt(m.group(1))) : def;
	}

	private void readRtf(File f) throws Exception {
		javax.swing.text.rtf.RTFEditorKit kit = new javax.swing.text.rtf.RTFEditorKit();
		javax.swing.text.Document doc = kit.createDefaultDocument();
		try (InputStream in = new FileInputStream(f)) {
			kit.read(in, doc, 0);
		}
		addLines(doc.getText(0, doc.getLength()));
	}

	private void readText(File f, String encoding) throws IOException {
		byte[] bytes = Files.readAllBytes(f.toPath());
		Charset cs;
		int skip = 0;
		if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xFE) {
			cs = Charset.forName("UTF-16LE");
			skip = 2;
		} else if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xFE && (bytes[1] & 0xff) == 0xFF) {
			cs = Charset.forName("UTF-16BE");
			skip = 2;
		} else if (encoding != null && !encoding.isEmpty() && Charset.isSupported(encoding)) {
			cs = Charset.forName(encoding);
		} else {
			cs = Charset.forName("UTF-8");
		}
		if (skip == 0 && cs.name().equals("UTF-8") && bytes.length >= 3 && (bytes[0] & 0xff) == 0xEF && (bytes[1] & 0xff) == 0xBB && (bytes[2] & 0xff) == 0xBF) {
			skip = 3;
		}
		StringBuilder sb = new StringBuilder();
		try (Reader r = new InputStreamReader(new ByteArrayInputStream(bytes, skip, bytes.length - skip), cs)) {
			char[] buf = new char[4096];
			for (int k; (k = r.read(buf)) > 0;) {
				sb.append(buf, 0, k);
			}
		}
		addLines(sb.toString());
	}

	private void addLines(String text) {
		String[] lines = text.split("\r\n|\r|\n", -1);
		int n = lines.length;
		if (n > 1 && lines[n - 1].isEmpty()) {
			n--;
		}
		for (int i = 0; i < n; i++) {
			String[] parts = lines[i].split("\f", -1);
			for (int k = 0; k < parts.length; k++) {
				paragraphs.add(new Para(clean(parts[k]), k > 0));
			}
		}
	}

	/** Drops the paragraph mark and the control characters Word keeps in the text (tabs stay). */
	static String clean(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\t' || c >= ' ' && c != 0x7f) {
				sb.append(c);
			} else if (c == 0x0b) {
				sb.append(' ');
			}
		}
		return sb.toString();
	}
}
