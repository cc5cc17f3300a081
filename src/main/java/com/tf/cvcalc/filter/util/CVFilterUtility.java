package com.tf.cvcalc.filter.util;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.filter.crypto.EncryptedDocument;
import com.tf.common.util.ContentSniffer;
import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.CVColumnSizes;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CellAnchor;
import com.tf.cvcalc.doc.Comment;
import com.tf.cvcalc.doc.CommentManager;
import com.tf.cvcalc.doc.NameUtil;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.PictureStore;
import com.tf.drawing.DrawingModel;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.filter.ByteUtils;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.record.MsofbtBSE;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.ReferenceSpan;
import com.tf.spreadsheet.doc.util.HashKey;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.spreadsheet.filter.BookLoader;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.RoBinary;

import com.tf.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * 필터에서 사용하는 파일 포맷 검출, 코멘트/블립 초기화, 시트 좌표 변환 유틸리티.
 */
public class CVFilterUtility {

	public static final String PREFIX_TEMPLATE_PATH = "template://";

	public enum ZIPTYPE {
		NOT_ZIP, OOXML_ZIP, MACRO_CONTAINED_ZIP, ORDINARY_ZIP
	}

	private CVFilterUtility() {
	}

	/**
	 * 쉐입에 코멘트를 연결시켜 줍니다.
	 */
	public static final void linkCommentWithShape(CVSheet sheet) {
		com.tf.cvcalc.doc.CommentManager commentManager = sheet.getSheetHelper();
		if (commentManager.count() <= 0)
			return;
		// Copy into a list so matched comments can be removed while commentManager.comments stays
		// untouched until the final cleanup.
		List targets = new ArrayList();
		for (Iterator iter = commentManager.commentIterator(); iter.hasNext();) {
			targets.add(iter.next());
		}
		ShapeCollection shapeCollection = sheet.getChildContainer();
		// Shapes are walked from last to first; the first comment whose shapeId matches wins, and
		// the loop stops early once every comment is matched.
		for (int i = shapeCollection.getShapeCount() - 1; i >= 0; i--) {
			IShape shape = shapeCollection.getShape(i);
			// a NOTE's idObj names its shape's OBJ record id (CVRecordConverter keeps it as OBJECT_ID)
			long index = shape.isDefined(IShape.OBJECT_ID) ? ((Integer) shape.get(IShape.OBJECT_ID)).longValue() : BookLoader.getShapeIndex(sheet.getWorkbook(), shape);
			for (int j = 0; j < targets.size(); j++) {
				Comment comment = (Comment) targets.get(j);
				// 짝이 맞으면 처리한다 처리된것은 목록에서 삭제한다.
				if (comment.shapeId != index)
					continue;

				((CVAutoShape) shape).attachComment(comment);
				comment.shape = shape;
				shape.setHidden(!comment.visible);
				// Removing the match shortens the later searches, so each comment attaches to at
				// most one shape.
				targets.remove(j);
				break;
			}
			if (targets.size() == 0)
				break;
		}
		// targets에 남은 코멘트 중 쉐입이 없는 것은 삭제해 준다.
		if (!targets.isEmpty()) {
			for (int i = 0; i < targets.size(); i++) {
				Comment comment = (Comment) targets.get(i);
				// Only comments that never received a shape are removed, by their key, from
				// the manager's map.
				if (comment.shape == null) {
					HashKey key = com.tf.cvcalc.doc.CommentManager.keyOf(comment);
					commentManager.comments.remove(key);
				}
			}
		}
	}

	/**
	 * store에 컨테이너에 저장된 blip정보를 소스에 등록해주도록 한다.
	 * 
	 * @param spgrContainer
	 * @param model
	 */
	public static final void initBlips(MContainer spgrContainer, DrawingModel model) {
		// BSE store container
		MContainer blipContainer = (MContainer) spgrContainer.findChild(61441);
		// Without a BSE store container no blips are registered and the model's store is left
		// unchanged.
		if (blipContainer != null) {
			PictureStore store = model.getPictureStore();
			MRecord bses[] = blipContainer.getChildren();
			for (int i = 0; i < blipContainer.getChildCount(); i++) {
				if (bses[i] instanceof MsofbtBSE) {
					MsofbtBSE e = (MsofbtBSE) bses[i];
					// Blip ids are 1-based positions among all children, so non-BSE children still
					// use up an id. Example: a BSE at child index 2 is stored as blip 3.
					store.addPicture(i + 1, //
							e._blip != null ? e._blip.getType() : ByteUtils.mapLegacyType(e.btWin32),
							e.getBlipData(), (int) e.cRef);
				}
			}
		}
	}

	/*--------------------------*/
	/* New File Format Detect */
	/*--------------------------*/

	// BIFF2~4 BOF 레코드 시그니처
	// 0 : 09
	// 1 : 00 - BIFF2
	// 1 : 02 - BIFF3
	// 1 : 04 - BIFF4
	public static boolean isLowerXls(RoBinary r_bin) {
		if ((r_bin.byteAt(0) == 9) && (r_bin.byteAt(1) == 0 || r_bin.byteAt(1) == 2 || r_bin.byteAt(1) == 4)) {
			return true;
		}
		return false;
	}

	private static final byte ZIP_SIG[] = new byte[] { 0x50, 0x4B, 0x03, 0x04 };

	/**
	 * Starts from the extension-based format code, then checks it against the content. Returns
	 * that code when r_bin is null or sniffing throws, and -1 for a zip that is not a workbook.
	 */
	public static int getFilterID(final String name, RoBinary r_bin, DocumentSession docSession) {
		String check_name = name;
		// For a ".cbf" name only the part before that suffix decides the format code.
		if (check_name.endsWith(".cbf")) {
			// fileName을 확장자있는 직전의 포맷코드로 다시 취급한다.
			check_name = NameUtil.stripExtension(check_name);
		}
		////////////////
		// 확장자로 포맷코드를 구한 뒤 아래서 내용을 보고 재확인한다.
		////////////////////////////////////////////
		int filterID = BookLoader.detectFormatCode(check_name);
		if (r_bin == null) {
			return filterID;
		}
		try {
			// 1. OLE인가
			boolean isOLE = false;
			// The stream is opened and closed here so later checks can reopen r_bin from its
			// start.
			InputStream in = r_bin.openStream();
			isOLE = ContentSniffer.isOleStream(in);
			in.close();
			if (isOLE) {
				// ole 2 and password-protected ooxml 
				if (filterID == 202) {
					return filterID;
				}
				if (EncryptedDocument.isEncryptedDocument(r_bin, docSession)) {
					if (filterID == 205) {
						return 205;
					}
					return 203;
				} else {
					if (check_name.toLowerCase(Locale.US).endsWith(".cell")) {
						return 206;
					}
					return 201;
				}
			}
			//2. lower BIFF인가
			if (isLowerXls(r_bin)) {
				return 206;
			}
			// 3. ==== ooxml zip 기반 아니면 html이나 xml
			if (filterID == 205 || //
					filterID == 203 || //
					filterID == 204) {
				// For 205, 203 and 204 the zip contents decide. A plain workbook zip stays 204 or
				// 205 but turns 203 from 203; a macro part always gives 205.
				ZIPTYPE zipType = zipFileTest(r_bin, name);
				switch (zipType) {
				case OOXML_ZIP:
					if (filterID == 205
							|| filterID == 204) {
						return filterID;
					} else {
						return 203;
					}
				case MACRO_CONTAINED_ZIP:
					return 205;
				case ORDINARY_ZIP:
					return -1;
				default:
					return -1;
				}
			} else if (filterID == 201
					|| filterID == 214) {
				String rootElementNS = "";
				// HTML is tested before XML, so HTML-like content gives 214 even if it is also
				// well-formed XML.
				if (ContentSniffer.looksLikeHtml(r_bin)) {
					return 214;
				} else if (ContentSniffer.isWellFormedXml(r_bin, rootElementNS)) {
					return 213;
				} else {
					ZIPTYPE zipType = zipFileTest(r_bin, name);
					switch (zipType) {
					case OOXML_ZIP:
						return 203;
					case MACRO_CONTAINED_ZIP:
						return 205;
					case ORDINARY_ZIP:
						return -1;
					default:
						return -1;
					}
				}
			} else if (filterID == 213) {
				String rootElementNS = "";
				if (ContentSniffer.isWellFormedXml(r_bin, rootElementNS)) {
					return 213;
				} else {
					ZIPTYPE zipType = zipFileTest(r_bin, name);
					switch (zipType) {
					case OOXML_ZIP:
						return 203;
					case MACRO_CONTAINED_ZIP:
						return 205;
					case ORDINARY_ZIP:
						return -1;
					default:
						return -1;
					}
				}
			} else if (filterID == 211) {
				return 211;
			} else if (filterID == 212) {
				return 212;
			}
		} catch (Exception e) {
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
		}
		return filterID;
	}

	/**
	 * Reads the first four bytes, then lists the archive entries: vbaProject.bin means a macro
	 * zip, and [Content_Types].xml plus workbook.xml mean an OOXML zip.
	 */
	public static ZIPTYPE zipFileTest(RoBinary bin, String name) {
		try {
			InputStream in = bin.openStream();
			byte[] buf = new byte[4];
			// A short read leaves zero bytes in buf, which fails the signature compare and returns
			// NOT_ZIP.
			in.read(buf, 0, 4);
			in.close();

			for (int i = 0; i < 4; i++) {
				if (buf[i] != ZIP_SIG[i]) {
					return ZIPTYPE.NOT_ZIP;
				}
			}
		} catch (IOException ep) {
			/*
			 * 해더구조를 체크 중에 예외가 발생했다면... : 우리가 지원하는 형태의 zip이 아니다...
			 */
			return ZIPTYPE.NOT_ZIP;
		}

		boolean hasContentXML = false;
		boolean hasWorkbookXML = false;
		ZipFile zipFile = null;
		try {
			if (bin instanceof FileRoBinary) {
				// ZipFile needs a path, so a non-file binary is opened from name, which must then
				// be a readable path.
				zipFile = new ZipFile(((FileRoBinary) bin).srcFile.getAbsolutePath());
			} else {
				zipFile = new ZipFile(name);
			}
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				String entryName = entries.nextElement().getName();
				if (entryName == null) {
					continue;
				} else if (entryName.endsWith("vbaProject.bin")) {
					// Returns at the first macro part found, ahead of the OOXML checks; finally
					// still closes the archive.
					return ZIPTYPE.MACRO_CONTAINED_ZIP;
				} else if (entryName.endsWith("[Content_Types].xml")) {
					hasContentXML = true;
				} else if (entryName.endsWith("workbook.xml")) {
					hasWorkbookXML = true;
				}

			}
		} catch (ZipException e) {
			TFLog.verbose(Category.CALC, "ZipFile일을 생성 할 수 없습니다.");
		} catch (IOException e) {
			TFLog.verbose(Category.CALC, "ZipFile 생성에서 예상치 못한 io exception 발생");
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
				}
			}
		}
		if (hasContentXML && hasWorkbookXML) {
			return ZIPTYPE.OOXML_ZIP;
		} else {
			return ZIPTYPE.ORDINARY_ZIP;
		}
	}

	public static boolean isTemplateFile(String docName) {
		return docName.startsWith(PREFIX_TEMPLATE_PATH);
	}

	/**
	 * 시작과 끝 점을 명식하고 있는 ShapeBounds를 이용하여 시트상의 위치를 구한다.
	 */
	public static Rectangle modelToSheet(CVSheet sheet, ShapeBounds bounds) {
		CellAnchor anchor = bounds.anchor;
		int startRow = anchor.firstRow;
		int startCol = anchor.firstCol;
		int endRow = anchor.lastRow;
		int endCol = anchor.lastCol;
		int sx, sy;
		sx = getXOnSheet(sheet, startCol);
		sy = getYOnSheet(sheet, startRow);
		int startColWidth = getColWidth(sheet, startCol, true);
		int startRowHeight = getRowHeight(sheet, startRow);
		// 앵커의 x 오프셋은 셀 폭의 1/1024, y 오프셋은 셀 높이의 1/256 단위
		int x1 = sx + (startColWidth * anchor.firstColOffset >> 10);
		int y1 = sy + (startRowHeight * anchor.firstRowOffset >> 8);
		sx = getXOnSheet(sheet, endCol);
		sy = getYOnSheet(sheet, endRow);
		int endColWidth = getColWidth(sheet, endCol, true);
		int endRowHeight = getRowHeight(sheet, endRow);
		int x2 = sx + (endColWidth * anchor.lastColOffset >> 10);
		int y2 = sy + (endRowHeight * anchor.lastRowOffset >> 8);

		int width = x2 - x1;
		int height = y2 - y1;
		return new Rectangle(x1, y1, width, height);
	}

	/**
	 * 컬럼 인덱스로부터 시트상의 x좌표를 구한다.
	 */
	public static int getXOnSheet(CVSheet sheet, int col) {
		// Columns at or left of 0 use the default width, so col -2 lands at -2 * defaultWidth.
		int x;
		if (col <= 0)
			x = col * sheet.getFormatSet().defaultWidth;
		else
			x = getColsWidth(sheet, 0, col - 1, true);
		return x;
	}

	/**
	 * 행 인덱스로부터 시트상의 y좌표를 구한다.
	 */
	public static int getYOnSheet(CVSheet sheet, int row) {
		int y;
		// Rows at or above 0 use the default row height converted from twips to pixels, so a
		// negative row gives a negative y.
		if (row <= 0) {
			y = UnitConverter.twipsToPixels(sheet.getDefaultRowHeight()) * row;
		} else {
			y = getRowsHeight(sheet, 0, row - 1, true);
		}
		return y;
	}

	/**
	 * 레벨에서 처리하는 Rectangle 형태 좌표 정보를 Anchor.
	 * 
	 * @param sheet
	 *            CVSheet
	 * @param rect
	 *            Rectangle
	 * @return ShapeBounds
	 */
	public static ShapeBounds sheetToModel(CVSheet sheet, Rectangle rect) {
		return sheetToModel(sheet, rect, 0, 0);
	}

	/**
	 * 레벨에서 처리하는 Rectangle 형태 좌표 정보를 Anchor.
	 * <p>
	 * 좌상단의 로우, 컬럼값으로부터 계산한다.
	 * 
	 * @param rect
	 *            Rectangle
	 * @param startRow
	 *            int 좌상단의 로우값
	 * @param startCol
	 *            int 좌상단의 컬럼값
	 * @return ShapeBounds
	 */
	public static ShapeBounds sheetToModel(CVSheet sheet, Rectangle rect, int startRow,
			int startCol) {

		// Inverse of modelToSheet: offsets inside the cell become 1/1024 of the width and 1/256 of
		// the height. A zero-size cell gives offset 0 rather than dividing by zero.
		CVCoordinate coordX;
		CVCoordinate coordY;

		coordX = getCVCoordinateX(sheet, rect.x, startCol);
		// Coordinate lookups give an index relative to startCol, which is added back here. Both
		// lookups can return null when the default size is not positive.
		int startc = coordX.index + startCol;
		coordY = getCVCoordinateY(sheet, rect.y, startRow);
		int startr = coordY.index + startRow;

		// Calculates start cell bounds.
		int leftWidth = getColWidth(sheet, startc, true);
		int rightHeight = getRowHeight(sheet, startr);
		int dx, dy;
		dx = leftWidth > 0 ? (coordX.offset << 10) / leftWidth : 0;
		dy = rightHeight > 0 ? (coordY.offset << 8) / rightHeight : 0;
		coordX = getCVCoordinateX(sheet, rect.x + (int) rect.getWidth(), startCol);
		int endc = coordX.index + startCol;
		coordY = getCVCoordinateY(sheet, rect.y + (int) rect.getHeight(), startRow);
		int endr = coordY.index + startRow;

		// Calculates end cell bounds.
		leftWidth = getColWidth(sheet, endc, true);
		rightHeight = getRowHeight(sheet, endr);
		int rdx, rdy;
		rdx = leftWidth > 0 ? (coordX.offset << 10) / leftWidth : 0;
		rdy = rightHeight > 0 ? (coordY.offset << 8) / rightHeight : 0;
		CellAnchor anchor = new CellAnchor(startr, dy, startc, dx, endr, rdy, endc, rdx);
		return new ShapeBounds(anchor);
	}

	/**
	 * 주어진 x좌표를 레벨에서 처리하고 있는 셀의 index와 offset으로 환산하여 준다. 반환된 index와 offset및 width는
	 * 레벨에서 처리하는 적당한 단위로...
	 * 
	 * @param sheet
	 *            CVSheet
	 * @param x
	 *            int
	 * @param startCol
	 *            int
	 * @return CVCoordinate
	 */
	public static CVCoordinate getCVCoordinateX(CVSheet sheet, int x, int startCol) {
		CVCoordinate coord = new CVCoordinate();
		CVColumnSizes cols = sheet.getFormatSet();
		int defaultColWidth = getColWidth(sheet, (OutlineRange) null, true);
		// A non-positive default width returns null; callers that dereference it will fail.
		if (defaultColWidth <= 0) {
			return null;
		}

		int startx, i, maxCol;
		if (x < 0) {
			// 좌측이동 음수처리
			coord.index = x / defaultColWidth - 1;
			coord.offset = defaultColWidth - (-x % defaultColWidth);
			return coord;
		} else if (x == 0) {
			coord.index = 0;
			coord.offset = 0;
			return coord;
		}
		int formatColumnCount = cols.getRangeCount();
		if (formatColumnCount <= 0) {
			if (defaultColWidth > 0) {
				coord.index = x / defaultColWidth;
				coord.offset = x % defaultColWidth;
			}
			return coord;
		}

		if (defaultColWidth > 0) {
			maxCol = sheet.getWorkbook().getMaxColumn();
		} else {
			maxCol = cols.getLastColumn();
		}

		int baseCol = startCol;
		startx = 0;
		// Gaps before each sized range use the default width. The loop stops inside the first
		// range, or gap, that passes x.
		for (i = 0; i < formatColumnCount && startCol <= maxCol; i++) {
			OutlineRange range = cols.getRange(i);
			int col = range.getFirst();
			if (col > startCol) {
				int defaultWidth = (col - startCol) * defaultColWidth;
				startx += defaultWidth;
				if (startx > x) {
					startx -= defaultWidth;
					break;
				}
				startCol = col;
			}
			int endCol = range.getLast();
			if (endCol > maxCol) {
				endCol = maxCol;
			}
			int colCount = endCol - startCol + 1;
			int width = getColWidth(sheet, range, true);

			int rangeWidth = colCount * width;
			startx += rangeWidth;
			if (startx > x) {
				// x becomes the distance into this range, and an equal width for every column in
				// it is assumed.
				x -= startx - rangeWidth;
				coord.index = startCol - baseCol + x / width;
				coord.offset = x % width;
				return coord;
			}
			startCol = endCol + 1;
		}

		// Beyond the last range, columns have the default width.
		x -= startx;
		if (defaultColWidth > 0) {
			coord.index = startCol - baseCol + x / defaultColWidth;
			coord.offset = x % defaultColWidth;
		} else {
			coord.index = maxCol + 1;
			coord.offset = 0;
		}
		return coord;
	}

	/**
	 * 주어진 y좌표를 레벨에서 처리하고 있는 셀의 index와 offset으로 환산하여 준다. 반환된 index와 offset및 width는
	 * 레벨에서 처리하는 적당한 단위로...
	 * 
	 * @param sheet
	 *            CVSheet
	 * @param y
	 *            int
	 * @param startRow
	 *            int
	 * @return CVCoordinate
	 */
	public static CVCoordinate getCVCoordinateY(CVSheet sheet, int y, int startRow) {
		int defaultRowHeight = UnitConverter.twipsToPixels(sheet.getDefaultRowHeight());
		if (defaultRowHeight <= 0) {
			return null;
		}

		CVCoordinate coord = new CVCoordinate();
		if (y < 0) {
			// 위로 이동 음수처리
			coord.index = y / defaultRowHeight - 1;
			coord.offset = defaultRowHeight - (-y % defaultRowHeight);
			return coord;
		}

		int r;
		int starty = 0;
		if (y == 0) {
			coord.index = 0;
			coord.offset = 0;
			return coord;
		}
		// For far positions only the stored rows from startRow on are visited, with the rows
		// between them at default height. Nearer positions step row by row from 0.
		if ((y / defaultRowHeight) > 1000) {
			// To reduce performance penalty.
			ReferenceSpan rows = sheet.createSpanReference(startRow, 0, sheet.getWorkbook().getMaxRow(), sheet.getMaxColumn());
			int lastRow = -1;
			while (rows.hasNext()) {
				r = rows.next();
				int gap = r - lastRow - 1;
				if (gap > 0) {
					int gapHeight = gap * defaultRowHeight;
					starty += gapHeight;
					if (starty > y) {
						starty -= gapHeight;
						break;
					}
				}
				int rowHeight = getRowHeight(sheet, r);
				starty += rowHeight;
				if (starty > y) {
					coord.index = r - startRow;
					// Offset is measured from the top of row r.
					coord.offset = y - (starty - rowHeight);
					return coord;
				}
				lastRow = r;
			}
			y = y - starty;
			// Rows past the last stored one use the default height; lastRow -1 means none was
			// found.
			coord.index = lastRow + (y / defaultRowHeight + 1) - startRow;
			coord.offset = y % defaultRowHeight;
		} else {
			int height = 0;
			r = 0;
			// Uses <= so a y on a row boundary falls into the next row at offset 0.
			while (starty <= y) {
				height = getRowHeight(sheet, r);
				starty += height;
				r++;
			}
			r--;
			coord.index = r - startRow;
			coord.offset = y - (starty - height);
		}
		return coord;
	}

	/**
	 * 시트의 컬럼인덱스로 부터 컬럼의 사이즈를 구한다.
	 * 
	 * @param sheet
	 *            CVSheet
	 * @param col
	 *            int
	 * @param withoutHiddenRow
	 *            boolean
	 * @return int
	 */
	public static int getColWidth(CVSheet sheet, int col, boolean withoutHiddenRow) {
		// A column outside every range gives null, which means the default width.
		return getColWidth(sheet, sheet.getFormatSet().findRange(col), withoutHiddenRow);
	}

	/**
	 * OutlineRange로부터 컬럼의 사이즈를 구한다.
	 * 
	 * @param sheet
	 *            CVSheet
	 * @param range
	 *            OutlineRange
	 * @param withoutHiddenRow
	 *            boolean
	 * @return int
	 */
	public static int getColWidth(CVSheet sheet, OutlineRange range, boolean withoutHiddenRow) {
		int w;
		if (range == null)
			w = sheet.getFormatSet().defaultWidth;
		else if (range.isHidden() && withoutHiddenRow == false) {
			w = 0;
		} else {
			w = range.getValue();
		}
		// A sheet that shows formulas doubles every width, including the default (as the sheet view does).
		if (sheet.isShowFormulas())
			return w << 1;
		return w;
	}

	/**
	 * a부터 b까지의 column들의 사이즈를 구한다.
	 * 
	 * @param sheet
	 *            CVSheet
	 * @param a
	 *            int
	 * @param b
	 *            int
	 * @param ignoreHiddenRow
	 *            boolean
	 * @return int
	 */
	public static int getColsWidth(CVSheet sheet, int a, int b, boolean ignoreHiddenRow) {
		if (a > b) {
			return 0;
		}
		if (a == b) {
			return getColWidth(sheet, a, ignoreHiddenRow);
		}

		int defaultColWidth = getColWidth(sheet, (OutlineRange) null, ignoreHiddenRow);
		CVColumnSizes cols = sheet.getFormatSet();
		int formatColumnCount = cols.getRangeCount();
		// Spans ending at or before column 0, or sheets with no sized ranges, are all default
		// width.
		if ((b <= 0) || (formatColumnCount == 0)) {
			return defaultColWidth * ((b - a) + 1);
		}
		int w = 0;
		if (a < 0) {
			// Negative columns add default width and clamp a to 0; for example a = -2 adds two
			// widths.
			w -= a * defaultColWidth;
			a = 0;
		}
		int i = 0;
		// Skips the ranges that end before a.
		for (; i < formatColumnCount; i++) {
			OutlineRange range = cols.getRange(i);
			int c1 = range.getLast();
			if (c1 >= a) {
				break;
			}
		}

		for (; i < formatColumnCount && a <= b; i++) {
			OutlineRange range = cols.getRange(i);
			int c = range.getFirst();
			if (c > b)
				break;
			if (c > a) {
				w += (c - a) * defaultColWidth;
				a = c;
			}
			int c1 = range.getLast();
			if (c1 > b) {
				c1 = b;
			}
			int cx = c1 - a + 1;
			int width = getColWidth(sheet, range, ignoreHiddenRow);
			w += cx * width;
			a = c1 + 1;
		}

		if (a <= b) {
			w += (b - a + 1) * defaultColWidth;

		}
		return w;
	}

	/**
	 * 시트와 행인덱스를 넘겨받아 시트에 설정되어 있는 행의 높이를 구한다.
	 * 
	 * @param sheet
	 *            CVSheet
	 * @param row
	 *            int
	 * @return int
	 */
	public static int getRowHeight(CVSheet sheet, int row) {
		return sheet.ensureRow(row);
	}

	/**
	 * 시트와 행인덱스를 넘겨받아 시트에 설정되어 있는 행들의 높이를 구한다.
	 * 
	 * @param sheet
	 *            CVSheet
	 * @param a
	 *            int
	 * @param b
	 *            int
	 * @param invisible
	 *            boolean
	 * @return int
	 */
	public static int getRowsHeight(CVSheet sheet, int a, int b, boolean invisible) {
		if (a > b) {
			return 0;
		}
		if (a == b) {
			return getRowHeight(sheet, a);
		}
		int defaultRowHeight = UnitConverter.twipsToPixels(sheet.getDefaultRowHeight());
		if (b <= 0) {
			return defaultRowHeight * ((b - a) + 1);
		}
		int h = 0;
		if (a < 0) {
			h -= a * defaultRowHeight;
			a = 0;
		}
		int r;
		// Past row 1000 only stored rows are visited, with the gaps between them at default
		// height. Below that, each row is checked.
		if ((a > 1000) || (b > 1000)) {
			// To reduce performance penalty.
			ReferenceSpan rs = sheet.createSpanReference(a, 0, b, sheet.getMaxColumn());
			int lastRs = a - 1;
			while (rs.hasNext()) {
				r = rs.next();
				if (r > b) {
					break;
				}
				// Counts rows between stored ones at default height; lastRs starts at a - 1 so a
				// leading gap is counted too.
				int rs1 = r - lastRs - 1;
				if (rs1 > 0) {
					h += rs1 * defaultRowHeight;
				}
				h += getRowHeight(sheet, r);
				if (r > lastRs) {
					lastRs = r;
				}
			}
			if (lastRs < b) {
				h += (b - lastRs) * defaultRowHeight;
			}
		} else {
			for (r = a; r <= b; r++) {
				if (sheet.findRow(r) != null) {
					h += getRowHeight(sheet, r);
				} else {
					h += defaultRowHeight;
				}
			}
		}
		return h;
	}

}
