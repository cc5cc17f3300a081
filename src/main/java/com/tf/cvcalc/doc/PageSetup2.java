/*
 * Holds one sheet's print settings: paper, orientation, margins, scaling, breaks, titles and
 * header and footer options, many of them packed into the flags bit field. The margin setters
 * raise values below a 5 mm minimum to that minimum and record that they did. Changing the paper
 * or the orientation notifies the workbook with a "paperChanged" sheet event, and an orientation
 * change also reloads preview scale factors from a text resource matched against the workbook's
 * first font. The page size getters read the owner's printHelper, so they reflect its last refresh
 * and layout rather than these fields directly.
 */
package com.tf.cvcalc.doc;

import com.tf.base.TFLog;
import com.tf.common.font.FontManager;
import com.tf.common.util.AutoRecoverySettings;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.util.UnitConverter;

import com.tf.awt.Dimension;
import com.tf.awt.Rectangle;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.StringTokenizer;

public class PageSetup2 implements PageSetupCallback, Cloneable {

	public static final double DEFAULT_HEADER_HEIGHT = UnitConverter.millimetersToPoints(19d);

	public static final PaperSize PAPER_B5 = new PaperSize(0, 0xd, "B5", "iso-b5",
			UnitConverter.millimetersToPoints(176d), UnitConverter.millimetersToPoints(250d));
	public static final PaperSize PAPER_A4 = new PaperSize(1, 0x9, "A4", "iso-a4",
			UnitConverter.millimetersToPoints(210d), UnitConverter.millimetersToPoints(297d));
	public static final PaperSize PAPER_B4 = new PaperSize(2, 0xc, "B4", "iso-b4",
			UnitConverter.millimetersToPoints(250d), UnitConverter.millimetersToPoints(353d));
	public static final PaperSize PAPER_A3 = new PaperSize(3, 0x8, "A3", "iso-a3",
			UnitConverter.millimetersToPoints(297d), UnitConverter.millimetersToPoints(420d));
	public static final PaperSize PAPER_LETTER = new PaperSize(4, 0x1, "Letter", "na-letter",
			UnitConverter.inchesToPoints(8.5d), UnitConverter.inchesToPoints(11d));
	public static final PaperSize PAPER_A5 = new PaperSize(5, 0xb, "A5", "iso-a5",
			UnitConverter.millimetersToPoints(148d), UnitConverter.millimetersToPoints(210d));
	public static final PaperSize PAPER_LEGAL = new PaperSize(6, 0x5, "Legal", "na-legal",
			UnitConverter.inchesToPoints(8.5d), UnitConverter.inchesToPoints(14d));
	/**
	 * PageLayout.refresh indexes this array with paperCode, which setPaperSize and the constructor
	 * fill from an entry's id.
	 */
	public static final PaperSize[] PAPER_SIZES = new PaperSize[] { PAPER_B5, PAPER_A4, PAPER_B4, PAPER_A3, PAPER_LETTER, PAPER_A5, PAPER_LEGAL, };

	public short copies = 1;
	public short startPage = 1;
	public short scaleFactor = 1;
	public short paperCode;
	public boolean printGridlines;
	public boolean printHeadings;
	public boolean autoPage = true;
	
	public double leftMargin = DEFAULT_HEADER_HEIGHT;
	public double rightMargin = DEFAULT_HEADER_HEIGHT;
	public double topMargin = UnitConverter.millimetersToPoints(25d);
	public double bottomMargin = UnitConverter.millimetersToPoints(25d);
	public double headerMargin = UnitConverter.millimetersToPoints(13d);
	public double footerMargin = UnitConverter.millimetersToPoints(13d);
	/**
	 * Bits: 0x1 fit to page, 0x4 and 0x8 centering read by PageLayout.layout, 0x10 centered, 0x20
	 * landscape, 0x100 print notes, 0x3000 page order.
	 */
	public short flags;
	/** SETUP record options and printer resolution kept from the file. */
	public boolean leftToRight, blackAndWhite, draft, printerSettingsValid = true;
	public short horizontalDpi, verticalDpi, firstPageNumber = 1;
	/**
	 * PageLayout.layout reads these names' cached CVRegion values: the header's first range bounds
	 * the repeated rows and the footer's the repeated columns.
	 */
	public com.tf.spreadsheet.doc.DefinedName header;
	public com.tf.spreadsheet.doc.DefinedName footer;
	/** the Print_Titles name when it repeats rows, or columns */
	public com.tf.spreadsheet.doc.DefinedName titleRows, titleColumns;
	public HeaderFooter headerText = null;
	public HeaderFooter footerText = null;
	/**
	 * CellEntries.containsEntry searches these lists; addBreak keeps a full-length break at an
	 * index in place of partial ones.
	 */
	public EntryList rowBreaks = new EntryList();
	public EntryList colBreaks = new EntryList();
	public short headerFlags;
	public short footerFlags;
	public short pageOrder;
	public int zoomPercent = 100;
	private Dimension paperSize = new Dimension();
	private Rectangle bounds = new Rectangle();
	private CVSheet owner = null;
	private double minLeftMargin = UnitConverter.millimetersToPoints(5d);
	private double minRightMargin = UnitConverter.millimetersToPoints(5d);
	private double minTopMargin = UnitConverter.millimetersToPoints(5d);
	private double minBottomMargin = UnitConverter.millimetersToPoints(5d);
	public float scaleX = 0f;
	public float scaleY = 0f;
	/**
	 * Horizontal and vertical preview scale factors; loadZoomList may replace the defaults, and
	 * PageLayout uses them as its base zoom.
	 */
	public float[] scaleFactors = { 1f, 1f };
	private boolean leftMarginClamped = false;
	private boolean rightMarginClamped = false;
	private boolean topMarginClamped = false;
	private boolean bottomMarginClamped = false;
	private boolean headerMarginClamped = false;
	private boolean footerMarginClamped = false;

	public PageSetup2(CVSheet owner) {
		this.owner = owner;
		paperCode = (short) PAPER_A4.id;
		// loadZoomList reads font 0 from the owner's workbook, so the owner and its font table
		// must already exist.
		loadZoomList();
	}

	private static int applyFlag(boolean set, int flags, int flag) {
		if (set == true) {
			return flags | flag;
		} else {
			return flags & ~flag;
		}
	}

	// / 0x001
	/** Whether the gridlines are printed (the PRINTGRIDLINES record). */
	public final boolean isGridVisible() {
		return printGridlines;
	}

	public final boolean isFitToPage() {
		return (flags & 0x001) == 0x001;
	}
	
	// / 0x001
	@Override
	public final void setFitToPage(boolean value) {
		flags = (short) applyFlag(value, flags, 0x001);
	}

	// / 0x004
	@Override
	public final void setCenterHorizontally(boolean value) {
		flags = (short) applyFlag(value, flags, 0x0004);
	}

	// / 0x008
	@Override
	public final void setCenterVertically(boolean value) {
		flags = (short) applyFlag(value, flags, 0x0008);
	}

	// / 0x0010
	public final boolean isCentered() {
		return (flags & 0x0010) == 0x0010;
	}
	
	// / 0x0010
	public final void setCentered(boolean value) {
		flags = (short) applyFlag(value, flags, 0x0010);
	}

	// / 0x0020
	public final boolean isLandscape() {
		return (flags & 0x0020) == 0x0020;
	}
	
	// / 0x0020
	@Override
	public final void setLandscape(boolean value) {
		flags = (short) applyFlag(value, flags, 0x0020);
		this.setPaperCode(paperCode);
        // The flag has to change before this call, because loadZoomList picks the landscape or
        // portrait list from it.
        loadZoomList();
		owner.getWorkbook().fireSheetEvent(owner, "paperChanged", null, null);
	}

	// / 0x0080
	@Override
	public final void setOptionBit7(boolean value) {
		flags = (short) applyFlag(value, flags, 0x0080);
	}

	// / 0x0100
	public final boolean isPrintNotes() {
		return (flags & 0x0100) == 0x0100;
	}
	
	// / 0x0100
	@Override
	public final void setPrintNotes(boolean value) {
		flags = (short) applyFlag(value, flags, 0x0100);
	}

	private void setPaperCode(short paperCode) {
		// The event fires only on an actual change; setting the current code again is silent.
		if (paperCode != this.paperCode) {
			this.paperCode = paperCode;
			owner.getWorkbook().fireSheetEvent(owner, "paperChanged", null, null);
		}
	}

	@Override
	public final void setPaperSize(short paperSize) {
		PaperSize[] paperSizes = PAPER_SIZES;
		for (int i = 0; i < paperSizes.length; ++i) {
			// Only the low byte of paperSize is compared, so 9 and 0x109 select the same entry. A
			// value that matches nothing leaves paperCode unchanged.
			if (paperSizes[i].index == (byte) (paperSize & 0xFF)) {
				setPaperCode((short) paperSizes[i].id);
			}
		}
	}

	public final Rectangle getPrintBounds() {
		int minCol = owner.printHelper.offsetX;
		int minRow = owner.printHelper.offsetY;
		int width = owner.printHelper.innerWidth;
		int height = owner.printHelper.innerHeight;
		// The same Rectangle is refilled on each call, so a caller that keeps it sees later
		// changes. It holds the left and top margins and the printable size, in pixels.
		this.bounds.setBounds(minCol, minRow, width, height);
		return bounds;
	}

	public final double getViewWidth() {
		// After layout this equals the fitted width of the body cells, without repeated title
		// columns.
		return owner.printHelper.extraWidth;
	}

	public final double getViewHeight() {
		return owner.printHelper.extraHeight;
	}

	/** The printable width of a page (paper less the side margins), in pixels, as the page layout computed it. */
	public final int getPageWidth() {
		return owner.printHelper.innerWidth;
	}

	/** The printable height of a page (paper less the top and bottom margins), in pixels. */
	public final int getPageHeight() {
		return owner.printHelper.innerHeight;
	}

	/*-----------------------------------------------------------------------*
	 * PageSetup callback API
	 *----------------------------------------------------------------------*/

	@Override
	public final void setStartPage(short startPage) {
		this.startPage = startPage;
	}

	@Override
	public final void setScaleFactor(short scaleFactor) {
		this.scaleFactor = scaleFactor;
	}

	@Override
	public final void setHeaderFlags(short headerFlags) {
		this.headerFlags = headerFlags;
	}

	@Override
	public final void setFooterFlags(short footerFlags) {
		this.footerFlags = footerFlags;
	}

	@Override
	public final void setPageOrder(short pageOrder) {
		this.pageOrder = pageOrder;
	}

	@Override
	public final void setLeftMargin(double width) {
		// A width below the minimum is raised to it and flagged as clamped; for example, 2 mm
		// becomes 5 mm. A later valid value clears the flag.
		if (minLeftMargin > width) {
			leftMargin = minLeftMargin;
			leftMarginClamped = true;
			return;
		}
		this.leftMargin = width;
		leftMarginClamped = false;
	}

	@Override
	public final void setRightMargin(double width) {
		if (minRightMargin > width) {
			rightMargin = minRightMargin;
			rightMarginClamped = true;
			return;
		}
		this.rightMargin = width;
		rightMarginClamped = false;
	}

	@Override
	public final void setTopMargin(double width) {
		if (minTopMargin > width) {
			topMargin = minTopMargin;
			topMarginClamped = true;
			return;
		}
		this.topMargin = width;
		topMarginClamped = false;
	}

	@Override
	public final void setBottomMargin(double width) {
		if (minBottomMargin > width) {
			bottomMargin = minBottomMargin;
			bottomMarginClamped = true;
			return;
		}
		this.bottomMargin = width;
		bottomMarginClamped = false;
	}

	@Override
	public final void setHeaderMargin(double width) {
		// The header margin shares the top minimum, and the footer margin the bottom one.
		if (minTopMargin > width) {
			headerMargin = minTopMargin;
			headerMarginClamped = true;
			return;
		}
		this.headerMargin = width;
		headerMarginClamped = false;
	}

	@Override
	public final void setFooterMargin(double width) {
		if (minBottomMargin > width) {
			footerMargin = minBottomMargin;
			footerMarginClamped = true;
			return;
		}
		this.footerMargin = width;
		footerMarginClamped = false;
	}

	public final void setLeftToRight(boolean value) {
		leftToRight = value;
	}

	public final void setBlackAndWhite(boolean value) {
		blackAndWhite = value;
	}

	// / 0x3000
	public final short getPageOrderFlags() {
		// Returns only bits 12 and 13, unshifted: 0x1000, 0x2000, 0x3000 or 0.
		return (short) (this.flags & 0x3000);
	}

	public final void addFlags(short flags) {
		// ORs the given bits in and never clears any, so turning a setting off needs its own
		// setter.
		this.flags = (short) (flags | this.flags);
	}

	@Override
	public final void setZoomPercent(int zoom) {
		this.zoomPercent = zoom;
	}

	@Override
	public final void setPrintHeadings(boolean printHeadings) {
		this.printHeadings = printHeadings;
	}

	private void loadZoomList() {
		// With auto recovery enabled the defaults stay and the font table is not read.
		if (AutoRecoverySettings.isEnabled() == true)
			return;
		
		Locale locale = new Locale("en", "US");
        FontDescriptor font = (FontDescriptor) owner.getWorkbook().fontTable.get(0);
        String name = font.fontName;
		// The size is truncated, so a 10.5-point font matches lines for size 10.
		int size = (int)font.size;
		String fileName = "/com/tf/cvcalc/doc/resources/PreviewZoomList";
		if (isLandscape()) {
			fileName = "/com/tf/cvcalc/doc/resources/PreviewZoomListLand";
		}

		InputStream in = null;
		try {
			in = PageSetup2.class.getResourceAsStream(fileName + ".txt");
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			BufferedReader buffer = new BufferedReader(reader);
			while(true) {
				String line = buffer.readLine();
				if (line == null) break;
				if (line.length() == 0 || line.startsWith("#") == true)
					continue;

				// Each remaining line reads family | size | x factor | y factor, with every field
				// trimmed.
				StringTokenizer stk = new StringTokenizer(line, "|");
				// The inner loop takes every token, so this outer loop runs once per line.
				while (stk.hasMoreTokens()) {
					String[] parts = new String[stk.countTokens()];
					int index = 0;
					while (stk.hasMoreTokens()) {
						String part = stk.nextToken();
						parts[index] = part.trim();
						++index;
					}

					// The family name of the workbook's first font, resolved for en-US, must equal
					// the first field. With font size 10, the line "Family | 10 | 1.2 | 1.1" gives
					// factors of about 1.188 and 1.089; a later matching line overrides an earlier
					// one.
					if (FontManager.getFamilyName(locale, name).equals(parts[0])) {
						if (parts[1].equals("" + size)) {
							this.scaleFactors[0] = Float.parseFloat(parts[2]) * 0.99F;
							this.scaleFactors[1] = Float.parseFloat(parts[3]) * 0.99F;
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing resource or a matching line with fewer than four
			// fields, is logged and ends the read, leaving the factors as they were last set.
			TFLog.e(TFLog.Category.CALC, e.getMessage(), e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
