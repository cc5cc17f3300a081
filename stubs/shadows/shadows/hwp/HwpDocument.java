// Part of the stand-in for the native HWP engine (libhancomofficeengine, behind
// com.lordedor.office.LordedorOfficeEngine): reads an HWP 5.0 file (an OLE compound file, read with
// Apache POI) for its page definitions and paragraph text, and lays the text out into pages. It is
// plain: one font size, one line height, no tables or pictures; what it shows is the file's own
// text on pages of the file's own sizes.
package shadows.hwp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Inflater;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.Entry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

final class HwpDocument {

	// result codes of LordedorOfficeEngine.open
	static final int E_NO_ERROR = 0;
	static final int E_FILE_NOT_FOUND = 2;
	static final int E_FILE_IO = 3;
	static final int E_UNKNOWN_FORMAT = 4;
	static final int E_WRONG_PASSWORD = 6;
	static final int E_HAS_DIGITAL_SIGNATURE = 8;
	static final int E_HAS_DRM = 9;
	static final int E_HAS_CERT_DRM = 10;
	static final int E_NEED_PASSWORD = 11;
	static final int E_HWPML_IS_NOT_SUPPORTED = 12;

	/** HWP units per inch. */
	static final int UNITS_PER_INCH = 7200;
	/** The font size used for all text: 10 pt. */
	static final int FONT_SIZE = 1000;
	/** Line spacing: 160 % of the font size. */
	static final int LINE_HEIGHT = 1600;
	/** A4 portrait, the page of a section without a page definition. */
	static final int DEFAULT_WIDTH = 59528;
	static final int DEFAULT_HEIGHT = 84188;
	static final int DEFAULT_MARGIN = 8504;

	private static final int HWPTAG_BEGIN = 0x10;
	private static final int HWPTAG_PARA_HEADER = HWPTAG_BEGIN + 50;
	private static final int HWPTAG_PARA_TEXT = HWPTAG_BEGIN + 51;
	private static final int HWPTAG_PAGE_DEF = HWPTAG_BEGIN + 57;

	/** A line of text on a page: its text and its top in HWP units from the page's top. */
	static final class Line {
		final String text;
		final int top;
		final int left;

		Line(String text, int left, int top) {
			this.text = text;
			this.left = left;
			this.top = top;
		}
	}

	/** A laid-out page: its size in HWP units and its lines. */
	static final class Page {
		final int width;
		final int height;
		final List<Line> lines = new ArrayList<Line>();

		Page(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	/** A page definition of a section. */
	private static final class PageDef {
		int width = DEFAULT_WIDTH;
		int height = DEFAULT_HEIGHT;
		int left = DEFAULT_MARGIN;
		int right = DEFAULT_MARGIN;
		int top = 5668;
		int bottom = 4252;
		int header = 4252;
		int footer = 4252;
	}

	/** A paragraph: its text and whether a page break comes before it. */
	private static final class Paragraph {
		String text = "";
		boolean pageBreak;
	}

	final List<Page> pages = new ArrayList<Page>();

	/** Opens the file: an E_* code; on E_NO_ERROR the pages are laid out. */
	int open(String path, String password) {
		File file = new File(path);
		if (!file.isFile()) {
			return E_FILE_NOT_FOUND;
		}
		byte[] head = new byte[512];
		int read;
		try (InputStream in = new FileInputStream(file)) {
			read = in.read(head);
		} catch (IOException e) {
			return E_FILE_IO;
		}
		if (read < 8) {
			return E_UNKNOWN_FORMAT;
		}
		if ((head[0] & 0xFF) != 0xD0 || (head[1] & 0xFF) != 0xCF || (head[2] & 0xFF) != 0x11 || (head[3] & 0xFF) != 0xE0) {
			String start = new String(head, 0, read, java.nio.charset.StandardCharsets.UTF_8);
			if (start.contains("<HWPML")) {
				return E_HWPML_IS_NOT_SUPPORTED;
			}
			return E_UNKNOWN_FORMAT;
		}
		try (POIFSFileSystem fs = new POIFSFileSystem(file, true)) {
			DirectoryEntry root = fs.getRoot();
			if (!root.hasEntry("FileHeader")) {
				return E_UNKNOWN_FORMAT;
			}
			byte[] header = readEntry(root.getEntry("FileHeader"));
			if (header.length < 40 || !new String(header, 0, 17, java.nio.charset.StandardCharsets.US_ASCII).equals("HWP Document File")) {
				return E_UNKNOWN_FORMAT;
			}
			int properties = le32(header, 36);
			boolean compressed = (properties & 0x01) != 0;
			if ((properties & 0x02) != 0) {
				// the body is encrypted under a password, which this reader can't undo
				return password == null || password.length() == 0 ? E_NEED_PASSWORD : E_WRONG_PASSWORD;
			}
			if ((properties & 0x10) != 0) {
				return E_HAS_DRM;
			}
			if ((properties & 0x400) != 0) {
				return E_HAS_CERT_DRM;
			}
			if ((properties & 0x80) != 0) {
				return E_HAS_DIGITAL_SIGNATURE;
			}
			if (!root.hasEntry("BodyText")) {
				return E_UNKNOWN_FORMAT;
			}
			DirectoryEntry body = (DirectoryEntry)root.getEntry("BodyText");
			pages.clear();
			for (int n = 0; body.hasEntry("Section" + n); n++) {
				byte[] data = readEntry(body.getEntry("Section" + n));
				if (compressed) {
					data = inflate(data);
				}
				layoutSection(data);
			}
			if (pages.isEmpty()) {
				PageDef def = new PageDef();
				pages.add(new Page(def.width, def.height));
			}
			return E_NO_ERROR;
		} catch (IOException | RuntimeException e) {
			return pages.isEmpty() ? E_FILE_IO : E_NO_ERROR;
		}
	}

	private static byte[] readEntry(Entry entry) throws IOException {
		try (DocumentInputStream in = new DocumentInputStream((org.apache.poi.poifs.filesystem.DocumentEntry)entry)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	/** The raw deflate data of a compressed stream, inflated. */
	private static byte[] inflate(byte[] data) throws IOException {
		Inflater inflater = new Inflater(true);
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
		byte[] buf = new byte[8192];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(buf, 0, n);
			}
		} catch (java.util.zip.DataFormatException e) {
			throw new IOException(e);
		} finally {
			inflater.end();
		}
		return out.toByteArray();
	}

	private static int le32(byte[] b, int off) {
		return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
	}

	private static int le16(byte[] b, int off) {
		return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8;
	}

	/** Reads a section's records and lays its paragraphs out on pages. */
	private void layoutSection(byte[] data) {
		PageDef def = new PageDef();
		List<Paragraph> paragraphs = new ArrayList<Paragraph>();
		Paragraph current = null;
		int pos = 0;
		while (pos + 4 <= data.length) {
			int header = le32(data, pos);
			pos += 4;
			int tag = header & 0x3FF;
			int level = (header >>> 10) & 0x3FF;
			int size = (header >>> 20) & 0xFFF;
			if (size == 0xFFF) {
				if (pos + 4 > data.length) {
					break;
				}
				size = le32(data, pos);
				pos += 4;
			}
			if (size < 0 || pos + size > data.length) {
				break;
			}
			if (tag == HWPTAG_PAGE_DEF && size >= 40) {
				def.width = le32(data, pos);
				def.height = le32(data, pos + 4);
				def.left = le32(data, pos + 8);
				def.right = le32(data, pos + 12);
				def.top = le32(data, pos + 16);
				def.bottom = le32(data, pos + 20);
				def.header = le32(data, pos + 24);
				def.footer = le32(data, pos + 28);
				if (size >= 40 && (le32(data, pos + 36) & 0x01) != 0) {
					// landscape: the paper lies on its long side
					int w = def.width;
					def.width = def.height;
					def.height = w;
				}
			} else if (tag == HWPTAG_PARA_HEADER && level == 0) {
				current = new Paragraph();
				if (size >= 12) {
					int breakType = data[pos + 11] & 0xFF;
					current.pageBreak = (breakType & 0x04) != 0;
				}
				paragraphs.add(current);
			} else if (tag == HWPTAG_PARA_TEXT && level == 1 && current != null) {
				current.text = paraText(data, pos, size);
			}
			pos += size;
		}
		layout(def, paragraphs);
	}

	/** The text of a PARA_TEXT record, without its control characters. */
	private static String paraText(byte[] data, int pos, int size) {
		StringBuilder sb = new StringBuilder();
		int end = pos + size;
		while (pos + 1 < end) {
			int ch = le16(data, pos);
			pos += 2;
			if (ch >= 32) {
				sb.append((char)ch);
			} else if (ch == 9) {
				sb.append(' ');
				pos += 14;
			} else if (ch == 10) {
				sb.append('\n');
			} else if ((ch >= 1 && ch <= 8) || ch == 11 || ch == 12 || (ch >= 14 && ch <= 23)) {
				// inline and extended controls take 8 characters in all
				pos += 14;
			}
		}
		return sb.toString();
	}

	/** The width of a character in HWP units at the font size. */
	static int charWidth(char c) {
		// Widths are fixed per character class, 333 units for a space, 550 for other ASCII and
		// 1000 for the rest, and no font is measured as the engine does, so lines may break
		// elsewhere than the engine breaks them.
		if (c < 0x80) {
			return c == ' ' ? FONT_SIZE / 3 : FONT_SIZE * 55 / 100;
		}
		return FONT_SIZE;
	}

	private void layout(PageDef def, List<Paragraph> paragraphs) {
		int bodyWidth = Math.max(FONT_SIZE, def.width - def.left - def.right);
		int bodyTop = def.top + def.header;
		int bodyBottom = def.height - def.bottom - def.footer;
		if (bodyBottom - bodyTop < LINE_HEIGHT) {
			bodyTop = 0;
			bodyBottom = def.height;
		}
		Page page = new Page(def.width, def.height);
		pages.add(page);
		int y = bodyTop;
		boolean first = true;
		for (Paragraph para : paragraphs) {
			if (para.pageBreak && !first) {
				page = new Page(def.width, def.height);
				pages.add(page);
				y = bodyTop;
			}
			first = false;
			for (String line : wrap(para.text, bodyWidth)) {
				if (y + LINE_HEIGHT > bodyBottom && y > bodyTop) {
					page = new Page(def.width, def.height);
					pages.add(page);
					y = bodyTop;
				}
				page.lines.add(new Line(line, def.left, y));
				y += LINE_HEIGHT;
			}
		}
	}

	/** Breaks text into lines no wider than width, at spaces where it can. */
	static List<String> wrap(String text, int width) {
		List<String> lines = new ArrayList<String>();
		for (String part : text.split("\n", -1)) {
			int start = 0;
			while (true) {
				int w = 0;
				int end = start;
				int lastSpace = -1;
				while (end < part.length() && w + charWidth(part.charAt(end)) <= width) {
					if (part.charAt(end) == ' ') {
						lastSpace = end;
					}
					w += charWidth(part.charAt(end));
					end++;
				}
				if (end < part.length() && lastSpace > start) {
					end = lastSpace + 1;
				}
				if (end == start && end < part.length()) {
					end++;
				}
				lines.add(part.substring(start, end).trim());
				start = end;
				if (start >= part.length()) {
					break;
				}
			}
		}
		return lines;
	}
}
