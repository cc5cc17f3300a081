/*
 * Shows the pages of a PDF document in a scrolling view, in one of two modes. In the fixed mode,
 * page rectangles are the stored page sizes scaled by zoomPercent/unitY plus margins. In the
 * reflow mode, which layoutPages switches on, the text of the current page and its two neighbours
 * is rebuilt as lines that fit the view. All drawing goes through one off-screen bitmap: scrollTo
 * shifts its valid content, records the uncovered parts in dirtyRects and paints backgrounds,
 * cached page images and frames. It then renders the dirty parts itself in reflow mode, or hands
 * them to the background render thread, which calls renderVisible. renderState is shared with that
 * thread under the object's monitor (0 idle, 1 render, 2 stop), and the cancelled flag lets a
 * running render stop early.
 */
package com.tf.thinkdroid.pdf.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import com.tf.thinkdroid.pdf.blocker.Block;
import com.tf.thinkdroid.pdf.blocker.BlockBuilder;
import com.tf.thinkdroid.pdf.blocker.BlockerChar;
import com.tf.thinkdroid.pdf.blocker.BlockerGlyph;
import com.tf.thinkdroid.pdf.blocker.BlockerParagraph;
import com.tf.thinkdroid.pdf.blocker.BlockerSpan;
import com.tf.thinkdroid.pdf.blocker.Chunk;
import com.tf.thinkdroid.pdf.blocker.Cluster;
import com.tf.thinkdroid.pdf.blocker.Layout2;
import com.tf.thinkdroid.pdf.blocker.Row;
import com.tf.thinkdroid.pdf.blocker.SpanGroup;
import com.tf.thinkdroid.pdf.pdf.Font2;
import com.tf.thinkdroid.pdf.pdf.FontManager2;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Each instance owns one render thread, started in the constructor, that waits on this object's
 * monitor. The thread and the caller of scrollTo both draw into pageBitmap through bitmapCanvas.
 */
public final class PdfPageView implements Runnable {

    /**
     * Message code passed to callback.pdfUpdate when renderVisible finishes without being
     * cancelled.
     */
    private static final int MSG_PDF_PAGE_RENDERED = 12;

    /**
     * Zoom modes understood by getZoomForMode; any other value passed there is taken as a zoom in
     * hundredths of a percent, so 2500 means 25 percent.
     */
    private final int ZOOM_CUSTOM = 0;
    private final int ZOOM_FIT_WIDTH = 1;
    private final int ZOOM_FIT_HEIGHT = 2;
    private final int ZOOM_FIT_PAGE = 3;

    /**
     * Horizontal placement of pages in the vertical fixed layout, read by getPageRect; any value
     * other than ALIGN_START and ALIGN_CENTER places the page toward the end edge.
     */
    private final int ALIGN_NONE = 0;
    private final int ALIGN_START = 1;
    private final int ALIGN_CENTER = 2;
    private final int ALIGN_END = 3;

    /**
     * Set by layoutPages; while true, page rectangles come from sectionHeights and drawing walks
     * the layout hits rather than the page's render nodes.
     */
    public boolean singlePage;
    /**
     * Pixels per unitY page units: a page width in page units times zoomPercent divided by unitY
     * gives its width on screen. zoomHeight is the matching factor for the current page's height,
     * divided by unitX.
     */
    public int zoomPercent;
    public int zoomHeight;
    public Drawable backgroundDrawable;

    /**
     * Zoom and page at the end of the previous scrollTo; a change in either forces the background,
     * page images and frames to be repainted.
     */
    private int lastZoom;
    private int lastPage;
    /**
     * Page range painted by the last scrollTo called with visible false; later visible passes take
     * cached page bitmaps only for pages inside it.
     */
    private int firstRendered;
    private int lastRendered;
    /**
     * Size of page 1 in page units, assumed for every page that getPageSize has not yet measured.
     */
    private int defaultWidth;
    private int defaultHeight;
    /**
     * Indexed by page number starting at 1, so slot 0 stays null; getPageSize relies on that null
     * slot to start page 1 at position 0.
     */
    private XYRect[] pageSizes;
    /**
     * Smallest and largest measured page sizes; updateMargins and the fit-zoom methods read them,
     * and a maximum of zero makes those methods fall back to 10000.
     */
    private int minWidth;
    private int maxWidth;
    private int minHeight;
    private int maxHeight;

    /**
     * Page the layout is built around; 0 means no page yet, and scrollTo then does nothing.
     */
    public int currentPage;
    /**
     * Number of the current page's render nodes already drawn; renderVisible continues from this
     * index, and setting it to 0 makes the next render draw every node.
     */
    public int drawnCount;
    public int marginX;
    public int marginY;
    public int viewWidth;
    public int viewHeight;
    /**
     * Set by cancelRender and read inside the render loops so a render in progress stops between
     * nodes or hits.
     */
    public boolean cancelled;

    /**
     * In fixed mode a loaded page's nodes are drawn only when fullRender is set, or when
     * showPreview or fullPage is.
     */
    public boolean fullRender;
    public boolean showPreview;
    public boolean dirtyLayout;
    public boolean fullPage;
    public boolean draft;
    public int offsetX;
    public int offsetY;
    /**
     * Document coordinate of the view's top-left corner; page rectangles are shifted by minus this
     * value when drawn.
     */
    public PagePoint scrollPos;
    /**
     * Cached total size of the scrollable content; x and y both zero mean it has to be computed
     * again by getContentSize.
     */
    private PagePoint contentSize;
    /**
     * When positive, the next repaint in scrollTo draws only this page's image; it is then reset
     * to -1.
     */
    public int highlightPage;
    /**
     * Extents of the three reflow sections (previous, current and next page); 0 means that section
     * has no laid-out content and getPageRect uses the view size instead.
     */
    private int[] sectionHeights;
    /**
     * Inset in pixels kept between the view edge and reflowed text.
     */
    private int padding;
    public int fitMode;
    /**
     * Part of pageBitmap, in view coordinates, that still holds valid content; scrollTo moves it
     * with the scroll and an empty rectangle means nothing can be reused.
     */
    private XYRect dirtyRect;
    /**
     * Parts of the view still to be drawn. Access is synchronized on this vector by scrollTo and
     * resetLayout.
     */
    public Vector<XYRect> dirtyRects;
    /**
     * Hit lists built by layoutPages, keyed 0, 1 and 2 for the previous, current and next section.
     */
    public HashMap<Integer, Vector<PageHit>> pageRects;
    public boolean showAnnotations;
    public int alignment;
    /**
     * Colour painted around the pages; when it is 0 and no drawable is set, updateMargins removes
     * the vertical margin.
     */
    private int backgroundColor;

    public RenderProgressListener callback;
    public PdfDocument3 document;
    private int screenWidth;
    private int screenHeight;
    /**
     * Value of zoomPercent at a zoom of 10000, that is 100 percent; layoutPages computes
     * zoomPercent = baseScale * zoom / 10000.
     */
    public int baseScale;
    private int toolbarHeight;
    /**
     * Page rotation in degrees; only 0, 90, 180 and 270 get a transform when drawing.
     */
    public int rotation;
    /**
     * Bit flags: 1 horizontal paging, 2 zoom locked, 0x10000 fit width, 0x20000 vertical, 0x40000
     * double page (see the is... methods). In reflow mode the 0x10000 and 2 bits choose how text
     * columns continue.
     */
    public int layoutFlags;
    /**
     * Resolution of the page sizes requested from the document; a screen size is page units times
     * zoom divided by these.
     */
    public int unitX;
    public int unitY;
    /**
     * Square bitmap as large as the longer screen side, so it covers the view in either
     * orientation; RGB_565 holds no alpha.
     */
    public Bitmap pageBitmap;
    public Canvas bitmapCanvas;
    private Paint paint;
    public Highlighter highlight;
    private int pageCount;
    public int highlightColor;
    /**
     * 0 makes the render thread wait, 1 asks it to run renderVisible once, 2 makes it return.
     */
    public int renderState;
    public Thread renderThread;

    public PdfPageView(RenderProgressListener callback, PdfDocument3 document,
            int screenWidth, int screenHeight, int baseScale, int toolbarHeight, int rotation,
            int layoutFlags, int alignment, int backgroundColor, Drawable backgroundDrawable,
            int highlightColor) {
        // Defaults first; the alignment given to the constructor then replaces ALIGN_CENTER.
        this.fullRender = true;
        this.showPreview = false;
        this.dirtyLayout = false;
        this.fullPage = false;
        this.draft = false;
        this.offsetX = 0;
        this.offsetY = 0;
        this.scrollPos = new PagePoint();
        this.contentSize = new PagePoint();
        this.highlightPage = -1;
        this.sectionHeights = new int[3];
        this.padding = 5;
        this.fitMode = ZOOM_CUSTOM;
        this.dirtyRect = new XYRect();
        this.dirtyRects = new Vector<XYRect>();
        this.pageRects = new HashMap<Integer, Vector<PageHit>>(3);
        this.showAnnotations = true;
        this.alignment = ALIGN_CENTER;
        this.backgroundColor = 0xFF888888;

        this.callback = callback;
        this.document = document;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.baseScale = baseScale;
        this.toolbarHeight = toolbarHeight;
        this.rotation = rotation;
        this.layoutFlags = layoutFlags;
        this.alignment = alignment;

        // Page sizes are requested in units of 300, and every pixel conversion divides by unitX or
        // unitY.
        this.unitX = 300;
        this.unitY = 300;

        // viewWidth and viewHeight are still 0 here, so the dirty list gets one empty rectangle
        // until the view size is set and the layout is reset again.
        resetLayout(true);

        // Bitmap and canvas are created before the render thread starts, because renderVisible
        // draws into them.
        int bitmapSize = Math.max(this.screenWidth, this.screenHeight);
        this.pageBitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.RGB_565);
        this.bitmapCanvas = new Canvas(pageBitmap);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        this.highlight = new Highlighter(this);

        // initSizes must run before updateMargins, because margins and fit zooms divide by the
        // page size limits it sets.
        this.pageCount = document.pageCount;
        initSizes();
        updateMargins();

        // A colour of 0 keeps the 0xFF888888 default, so the constructor cannot clear the
        // background colour.
        if (backgroundColor != 0) {
            setBackgroundColor(backgroundColor);
        }

        if (backgroundDrawable != null) {
            setBackground(backgroundDrawable);
        }

        this.highlightColor = highlightColor;
        this.renderState = 0;
        // The thread starts right away and blocks in run until renderState becomes 1.
        this.renderThread = new Thread(this);
        this.renderThread.setPriority(Thread.NORM_PRIORITY);
        this.renderThread.start();
    }

    /**
     * Zoom, in zoomPercent units, at which the largest page fits the view; in double-page mode it
     * is used for every page but the current one.
     */
    private int currentScale() {
        return getZoomForMode(getFitPagePercent());
    }

    /**
     * Lays out the text of the current page and its two neighbours as reflowed
     * lines fitting the given view size, and collects the hit rectangles.
     */
    public final void layoutPages(int zoom, int page, int viewWidth, int viewHeight,
            boolean fitSize, boolean reset) {
        // From here on getPageRect and updateMargins use the reflow geometry.
        singlePage = true;

        currentPage = page;
        // For example, baseScale 200 and zoom 15000 give 300 for both factors, so reflowed text is
        // not scaled differently in the two directions.
        zoomPercent = zoomHeight = baseScale * zoom / 10000;

        // With singlePage set, this gives marginX 0 and marginY 5, or 0 when the zoom is locked or
        // there is no background.
        updateMargins();

        // Without fitSize nothing is laid out: all three sections are cleared, so getPageRect
        // gives each page the plain view size.
        if (!fitSize) {
            for (int i = 0; i < 3; ++i) {
                sectionHeights[i] = 0;
            }

            for (int i = 0; i < 3; ++i) {
                pageRects.remove(Integer.valueOf(i));
            }
        }
        else {
            // Section i holds page - 1 + i; a page outside 1..pageCount gets an empty section and
            // loses its hit list.
            int pageStart = page - 1;
            for (int i = 0; i < 3; ++i) {
                int pageIndex = pageStart + i;
                if (pageIndex <= 0 || pageIndex > pageCount) {
                    sectionHeights[i] = 0;
                    pageRects.remove(Integer.valueOf(i));
                    continue;
                }

                int sectionHeight;
                BlockBuilder builder = document.getBlockBuilder(pageIndex);
                if (builder != null) {
                    int[] identity = new int[6];
                    // Text width and height exclude the padding on both sides; a line is textWidth
                    // wide starting at the column's left edge.
                    int textWidth = viewWidth - 2 * padding;
                    int textHeight = viewHeight - 2 * padding;
                    // starts beyond the line end so the first text group opens a new line
                    int penX = padding + textWidth + 1;
                    // Extra vertical space inserted before each block that is not at the top of a
                    // column.
                    int gap = zoomPercent / 10;
                    // The layout list is rebuilt on every call, so rows from an earlier zoom or
                    // view size do not survive.
                    builder.layouts = new Vector<Layout2>(50, 25);
                    // When text passes the bottom of the text area, columnsAcross starts a new
                    // column one view width to the right and columnsDown one view height below.
                    // With neither, text keeps going down.
                    boolean columnsAcross = (layoutFlags & 0x10000) == 65536;
                    boolean columnsDown = (layoutFlags & 2) == 2;
                    identity[3] = 1;
                    identity[0] = 1;
                    Enumeration<Block> blocks = builder.blocks.elements();
                    // penX and penY are the drawing position; columnX and columnY are the top-left
                    // of the current column, and all start at padding.
                    int penY = padding;
                    int columnX = penY;
                    Block previous = null;
                    boolean useSpacing = true;
                    int baseline = 0;
                    int columnY = columnX;
                    while (blocks.hasMoreElements()) {
                        Block block = blocks.nextElement();

                        // A block counts as horizontal when its order is 45 or less, or 315 or
                        // more, and its index is 0. rotated90 picks blocks with order 90 and index
                        // 1.
                        boolean horizontal = !(block.order > 45 && block.order < 315
                                || block.index != 0);
                        boolean rotated90 = block.order == 90 && block.index == 1;

                        // Only text blocks (flags 1) that read horizontally or at 90 degrees are
                        // reflowed. Blocks with flags 2, unless the builder is checked, or flags 3
                        // are placed whole further down, and any other block is skipped.
                        if (block.flags == 1 && (horizontal || rotated90)) {
                            // First pass: each span becomes a SpanGroup whose fields are reused.
                            // minX holds the largest font size, minY the space after the group,
                            // maxX the total advance, and maxY the number of CJK characters.
                            Vector<SpanGroup> groups = new Vector<SpanGroup>(20);
                            Enumeration<Object> paragraphs = block.items.elements();
                            int fontSize = 0;
                            SpanGroup group = null;
                            GlyphRun run = null;
                            int spacing = 0;
                            int scaledSize = 0;
                            CachedGlyph cached = null;
                            while (paragraphs.hasMoreElements()) {
                                BlockerSpan span = ((BlockerParagraph) paragraphs.nextElement()).firstLine;
                                boolean hyphenJoined = false;
                                while (span != null) {
                                    boolean lastSpan = span.next == null;
                                    // A new group opens for each span unless the previous
                                    // paragraph ended in a joined hyphen. Its starting size is the
                                    // font size left from the previous run.
                                    if (group == null) {
                                        group = new SpanGroup();
                                        groups.addElement(group);
                                        group.minX = fontSize;
                                        group.minY = 0;
                                    }

                                    int cjkCount = 0;
                                    for (BlockerChar ch = span.firstChar; ch != null; ch = ch.next) {
                                        // A trailing '-' on the last span of a paragraph is
                                        // flagged 0x40 and left out when it has a link or an
                                        // earlier span and the page has no CJK text. The group
                                        // then stays open, so the word continues into the next
                                        // paragraph's first span.
                                        if (ch.next == null && (ch.character == '-' && lastSpan
                                                && (ch.link != null || span.previous != null) && !builder.hasCjk)) {
                                            // trailing hyphen joins the word with the next line
                                            ch.flags |= 0x40;
                                            hyphenJoined = true;
                                        }
                                        else {
                                            BlockerGlyph glyph = new BlockerGlyph();
                                            group.items.addElement(glyph);
                                            glyph.chr = ch;

                                            // Characters from U+3040 to U+FA6A are counted as CJK;
                                            // the line breaker below may break after them inside a
                                            // group.
                                            if (ch.character >= '\u3040' && ch.character <= '\ufa6a') {
                                                cjkCount++;
                                            }
                                            // Size, colour and cached glyph style are worked out
                                            // again only when the style changes from the previous
                                            // character's run.
                                            if (run == null || ch.run.style2 != run.style2) {
                                                run = ch.run;
                                                Font2 font2 = run.style2.info;
                                                boolean isVerticalFont = font2.getFontType() == 5;

                                                // The space after a group is measured from the
                                                // source geometry only for fonts with a
                                                // character-to-glyph map or of type 5; otherwise it
                                                // stays a third of the font size.
                                                useSpacing = font2.charToGlyph != null || isVerticalFont;

                                                // Style width scaled to pixels, at least 1; for
                                                // example width 36 at zoomPercent 300 and unitY 300
                                                // gives 36.
                                                scaledSize = Math.max(run.style2.width * zoomPercent / unitY, 1);
                                                // Sizes are clamped so large text does not overflow
                                                // a line. With baseScale above 190: below 8 becomes
                                                // 8, 8 to 20 stay, 21 to 52 become 20 plus half the
                                                // excess (52 gives 36), and larger sizes give 36.
                                                // Otherwise: below 8 becomes 8, up to 18 stay, 19 to
                                                // 36 become 18 plus half the excess (36 gives 27),
                                                // and larger sizes give 27. Type 5 fonts are only
                                                // capped at 50.
                                                if (!isVerticalFont) {
                                                    if (baseScale > 190) {
                                                        if (scaledSize <= 52) {
                                                            if (scaledSize > 20) {
                                                                fontSize = 20 + (scaledSize - 20) / 2;
                                                            }
                                                            else if (scaledSize < 8) {
                                                                fontSize = 8;
                                                            }
                                                            else {
                                                                fontSize = scaledSize;
                                                            }
                                                        }
                                                        else {
                                                            fontSize = 36;
                                                        }
                                                    }
                                                    else if (scaledSize > 36) {
                                                        fontSize = 27;
                                                    }
                                                    else if (scaledSize > 18) {
                                                        fontSize = 18 + (scaledSize - 18) / 2;
                                                    }
                                                    else {
                                                        fontSize = 8;
                                                        if (scaledSize >= 8) {
                                                            fontSize = scaledSize;
                                                        }
                                                    }
                                                }
                                                else {
                                                    fontSize = Math.min(scaledSize, 50);
                                                }

                                                // White text is drawn as opaque black when the
                                                // builder is ready or the block's own colour is
                                                // white.
                                                int argb = ch.run.color & 0xffffff;
                                                if (argb == 16777215
                                                        && (builder.ready || (block.id & 0xffffff) == 16777215)) {
                                                    argb = -16777216;
                                                }
                                                // margins[0] and margins[3] are used as the
                                                // horizontal and vertical factors; a negative
                                                // vertical factor on a type 5 font is made positive
                                                // and its sign kept. Non-positive factors, or
                                                // nonzero entries 1 and 2 larger than them, fall
                                                // back to 100 and 100.
                                                int mx = run.style2.margins[0];
                                                int my = run.style2.margins[3];
                                                int sign;
                                                if (isVerticalFont && my < 0) {
                                                    my = -my;
                                                    sign = -1;
                                                }
                                                else {
                                                    sign = 1;
                                                }
                                                if (mx <= 0 || my <= 0
                                                        || (run.style2.margins[1] != 0 || run.style2.margins[2] != 0)
                                                        && (Math.abs(run.style2.margins[1]) > my
                                                        || Math.abs(run.style2.margins[2]) > mx)) {
                                                    my = 100;
                                                    mx = 100;
                                                }
                                                int signedY = sign * my;
                                                // Styles are shared through builder.source, keyed by
                                                // a CRC of all the parameters, so runs with
                                                // identical parameters reuse one CachedGlyph.
                                                int hash = CachedGlyph.computeCrc(fontSize, argb, true, false,
                                                        0, 0.0F, mx, 0, 0, signedY, font2);
                                                cached = builder.source.get(hash);
                                                if (cached == null) {
                                                    cached = new CachedGlyph(fontSize, argb, true, false,
                                                            0, 0.0F, mx, 0, 0, signedY, 0, font2, hash);
                                                    builder.source.put(hash, cached);
                                                }

                                                // The default space after a group is a third of the
                                                // font size; the group keeps the largest size it
                                                // contains, which later sets its line height.
                                                spacing = fontSize / 3;
                                                if (fontSize > group.minX) {
                                                    group.minX = fontSize;
                                                }
                                            }
                                            glyph.cached = cached;
                                            glyph.size = fontSize;
                                            int end;
                                            int start;
                                            // The advance is measured along the reading direction:
                                            // vertical extent for blocks that are neither
                                            // horizontal nor rotated90 and whose order lies
                                            // outside 135 to 225, and horizontal extent otherwise.
                                            if (!horizontal && !rotated90
                                                    && (block.order < 135 || block.order > 225)) {
                                                end = ch.bottom;
                                                start = ch.top;
                                            }
                                            else {
                                                end = ch.right;
                                                start = ch.left;
                                            }
                                            // Advances shrink by the same ratio as the clamped
                                            // font size: a source width of 10 at zoomPercent 300,
                                            // unitY 300, scaledSize 60 and fontSize 36 gives
                                            // 10*300*36/(300*60) = 6.
                                            glyph.advance = end - start;
                                            glyph.advance = glyph.advance * zoomPercent * fontSize
                                                    / (unitY * scaledSize);
                                            group.maxX += glyph.advance;
                                        }
                                    }

                                    // The space after a span is its source distance to the next
                                    // span, or to the previous one for a paragraph's last span,
                                    // using the edges that fit the orientation. A lone span gets
                                    // half the font size.
                                    if (useSpacing) {
                                        int margin;
                                        if (span.next != null) {
                                            if (horizontal) {
                                                margin = span.next.left - span.top;
                                            }
                                            else if (!rotated90) {
                                                if (block.order >= 135 && block.order <= 225) {
                                                    margin = span.left - span.next.top;
                                                }
                                                else if (span.next.right < span.bottom) {
                                                    margin = span.right - span.next.bottom;
                                                }
                                                else {
                                                    margin = span.next.right - span.bottom;
                                                }
                                            }
                                            else {
                                                margin = span.next.right - span.bottom;
                                            }
                                        }
                                        else if (span.previous == null) {
                                            margin = fontSize / 2;
                                        }
                                        else if (!horizontal) {
                                            if (!rotated90) {
                                                if (block.order >= 135 && block.order <= 225) {
                                                    margin = span.previous.left - span.top;
                                                }
                                                else if (span.right < span.previous.bottom) {
                                                    margin = span.previous.right - span.bottom;
                                                }
                                                else {
                                                    margin = span.right - span.previous.bottom;
                                                }
                                            }
                                            else {
                                                margin = span.right - span.previous.bottom;
                                            }
                                        }
                                        else {
                                            margin = span.left - span.previous.top;
                                        }

                                        // Scaled like the advances; a gap wider than the font size
                                        // is capped at it, and a negative gap (overlapping spans)
                                        // falls back to a third of the font size.
                                        spacing = margin * zoomPercent * fontSize / (unitY * scaledSize);
                                        if (spacing > fontSize) {
                                            spacing = fontSize;
                                        }
                                        else if (spacing < 0) {
                                            spacing = fontSize / 3;
                                        }
                                    }

                                    // Set for every span, so a group that continues across a
                                    // joined hyphen keeps the values of its last span.
                                    group.minY = spacing;
                                    group.maxY = cjkCount;
                                    span = span.next;
                                    // The group is closed after each span except at the end of a
                                    // paragraph whose hyphen was joined.
                                    if (span != null || !hyphenJoined) {
                                        group = null;
                                    }
                                }
                            }

                            // Second pass: groups are placed into rows of glyph runs, breaking
                            // lines and splitting groups wider than the free space. The layout's
                            // colour is -1 when the builder is ready and the block id otherwise.
                            int layoutColor = builder.ready ? -1 : block.id;
                            Layout2 layout = new Layout2(layoutColor, block.flags);
                            int groupCount = groups.size();
                            SpanGroup pending = null;
                            GlyphRun currentRun = null;
                            int linkStart = 0;
                            Row row = null;
                            boolean blockStart = true;
                            boolean inLink = false;
                            CachedGlyph runFont = null;
                            int next;
                            // The index moves on only when a group is taken from the list; a
                            // split-off remainder in pending is handled next with the same index.
                            for (int index = 0; index < groupCount || pending != null; index = next) {
                                SpanGroup current;
                                if (pending != null) {
                                    next = index;
                                    current = pending;
                                    pending = null;
                                }
                                else {
                                    next = index + 1;
                                    current = groups.elementAt(index);
                                }
                                int lineSize = current.minX;
                                int lineSpacing = current.minY;
                                boolean breakLine;
                                // A group stays on the current line when it fits the space left in
                                // it, and, at the start of a block, also fits a whole line. The
                                // first group of a block always opens a new line.
                                if ((!blockStart || current.maxX <= textWidth)
                                        && current.maxX <= textWidth - (penX - columnX)) {
                                    breakLine = blockStart;
                                }
                                else {
                                    // A group wider than a full line is split. A CJK group that is
                                    // not at the block start and whose first glyph fits in the
                                    // space left also stays on the current line and is split to
                                    // fill it.
                                    boolean split = current.maxX > textWidth;
                                    if (!blockStart && current.maxY > 0
                                            && current.items.elementAt(0).advance < textWidth - (penX - columnX)) {
                                        breakLine = false;
                                        split = true;
                                    }
                                    else {
                                        breakLine = true;
                                    }
                                    if (split) {
                                        // move the glyphs that do not fit into a group of their own
                                        int itemCount = current.items.size();
                                        int lastCjk = -1;
                                        int cut = 0;
                                        // Width already used on the line the group will occupy:
                                        // none after a line break, otherwise the pen's offset from
                                        // the column edge.
                                        int used = breakLine ? 0 : penX - columnX;
                                        int cjkUsed = 0;
                                        for (; cut < itemCount; cut++) {
                                            BlockerGlyph glyph = current.items.elementAt(cut);
                                            // The cut falls before the first glyph that would
                                            // overflow, but the first glyph is always taken, so
                                            // each split makes progress. For example, advances 30,
                                            // 30, 30 with 70 free cut after two glyphs.
                                            if (used + glyph.advance > textWidth && cut > 0) {
                                                break;
                                            }
                                            if (glyph.chr.character >= '\u3040') {
                                                cjkUsed++;
                                                lastCjk = cut;
                                            }
                                            used += glyph.advance;
                                        }
                                        // When the last CJK character before the cut is not the
                                        // first glyph and is followed by non-CJK glyphs, the cut
                                        // moves to just after it, and a following '.' is kept with
                                        // it.
                                        if (lastCjk < cut - 1 && cut < itemCount && lastCjk > 0) {
                                            cut = lastCjk + 1;
                                            if (current.items.elementAt(cut).chr.character == '.') {
                                                cut++;
                                            }
                                        }
                                        // The remainder keeps the group's size and spacing; its
                                        // CJK count drops by the CJK glyphs left in the first
                                        // part.
                                        pending = new SpanGroup();
                                        pending.items = new Vector<BlockerGlyph>(itemCount - cut);
                                        pending.minX = current.minX;
                                        pending.minY = current.minY;
                                        pending.maxX = 0;
                                        pending.maxY = current.maxY - cjkUsed;
                                        for (int k = cut; k < itemCount; k++) {
                                            BlockerGlyph glyph = current.items.elementAt(k);
                                            pending.items.addElement(glyph);
                                            pending.maxX += glyph.advance;
                                        }
                                        current.items.setSize(cut);
                                    }
                                }

                                // On a line break the open run is closed into its row and the row
                                // added to the layout. An open link gets its underline up to the
                                // line end and restarts at the column edge on the next line.
                                if (breakLine) {
                                    if (currentRun != null) {
                                        currentRun.expandBounds(penX, penY);
                                        if (row == null) {
                                            row = new Row();
                                        }
                                        row.addRun(currentRun);
                                        if (inLink) {
                                            row.addRect(linkStart, penX, baseline);
                                            linkStart = columnX;
                                        }
                                        layout.addRow(row);
                                        currentRun = null;
                                        row = null;
                                    }
                                    // The block gap goes only before a block's first line, and not
                                    // when that line is at the top of a column.
                                    if (blockStart) {
                                        if (penY != columnY) {
                                            penY += gap;
                                        }
                                        blockStart = false;
                                    }
                                    // Line height is 135 percent of the largest font size in the
                                    // group, so a 20 pixel font advances penY by 27.
                                    int lineHeight = lineSize * 135 / 100;
                                    penY += lineHeight;
                                    // On overflow the line moves to the top of the next column,
                                    // one line height below the column top.
                                    if (penY > textHeight + columnY) {
                                        if (columnsAcross) {
                                            columnX += viewWidth;
                                            penY = columnY + lineHeight;
                                        }
                                        else if (columnsDown) {
                                            columnY += viewHeight;
                                            penY = columnY + lineHeight;
                                        }
                                    }
                                    penX = columnX;
                                    // The baseline sits a quarter of the font size above the
                                    // line's bottom edge.
                                    baseline = penY - lineSize / 4;
                                }

                                int itemCount = current.items.size();
                                for (int k = 0; k < itemCount; k++) {
                                    BlockerGlyph glyph = current.items.elementAt(k);
                                    BlockerChar ch = glyph.chr;
                                    // A new GlyphRun starts whenever the cached style changes; its
                                    // bounds start lineSize + 2 above the line bottom and are
                                    // widened when the run is closed.
                                    if (currentRun == null || glyph.cached != runFont) {
                                        if (currentRun != null) {
                                            currentRun.expandBounds(penX, penY);
                                            if (row == null) {
                                                row = new Row();
                                            }
                                            row.addRun(currentRun);
                                        }
                                        runFont = glyph.cached;
                                        XYRect bounds = new XYRect(penX, penY - (lineSize + 2), lineSize, lineSize + 4);
                                        currentRun = new GlyphRun(bounds, runFont);
                                    }
                                    // Character flag 1 opens a link underline at the pen position;
                                    // flag 0x20 closes it and adds the underline rectangle to the
                                    // row.
                                    if (!inLink && (ch.flags & 1) != 0) {
                                        linkStart = penX;
                                        inLink = true;
                                    }
                                    // Vertical content box used for the character: three quarters
                                    // of the font size above the baseline and a quarter below.
                                    ch.contentTop = baseline - lineSize * 3 / 4;
                                    ch.contentBottom = lineSize / 4 + baseline;
                                    boolean placed;
                                    char value = ch.character;
                                    // combining marks are placed over the neighbouring glyph
                                    if (value >= '\u00b4' && (value == '\u00b4'
                                            || value >= '\u02b0' && value <= '\u0362'
                                            || value >= '\u0901' && value <= '\u0963'
                                            && (value >= '\u0901' && value <= '\u0903'
                                            || value == '\u093c' || value >= '\u0941' && value <= '\u0948'
                                            || value == '\u094d' || value >= '\u0951' && value <= '\u0954'
                                            || value >= '\u0962' && value <= '\u0963'))) {
                                        BlockerChar nextChar;
                                        if (k < itemCount - 1
                                                && (nextChar = current.items.elementAt(k + 1).chr).left < ch.left) {
                                            int x = ch.left + penX - nextChar.left;
                                            ch.contentLeft = x;
                                            ch.contentRight = glyph.advance + x;
                                            currentRun.append(ch.character, ch.glyph, x, baseline);
                                            placed = true;
                                        }
                                        else {
                                            placed = false;
                                        }
                                        if (builder.hasCjk & !placed && k > 0) {
                                            BlockerChar prevChar = current.items.elementAt(k - 1).chr;
                                            if (prevChar.right > ch.left) {
                                                int x = ch.left + penX - prevChar.right;
                                                ch.contentLeft = x;
                                                ch.contentRight = glyph.advance + x;
                                                currentRun.append(ch.character, ch.glyph, x, baseline);
                                                placed = true;
                                            }
                                        }
                                    }
                                    else {
                                        placed = false;
                                    }
                                    // Ordinary characters are placed at the pen, which then
                                    // advances by the glyph's scaled advance.
                                    if (!placed) {
                                        ch.contentLeft = penX;
                                        ch.contentRight = glyph.advance + penX;
                                        currentRun.append(ch.character, ch.glyph, penX, baseline);
                                        penX += glyph.advance;
                                    }
                                    if ((ch.flags & 0x20) != 0) {
                                        if (row == null) {
                                            row = new Row();
                                        }
                                        row.addRect(linkStart, penX, baseline);
                                        inLink = false;
                                    }
                                }
                                // The group's trailing space separates it from the next group on
                                // the same line.
                                penX += lineSpacing;
                            }

                            // The last open run is closed so the block's final row is not lost.
                            if (currentRun != null) {
                                currentRun.expandBounds(penX, penY);
                                if (row == null) {
                                    row = new Row();
                                }
                                row.addRun(currentRun);
                                layout.addRow(row);
                            }
                            // The block's content bounds become the layout's extent in view
                            // pixels.
                            block.contentLeft = layout.minX;
                            block.contentTop = layout.minY;
                            block.contentRight = layout.maxX;
                            block.contentBottom = layout.maxY;
                            builder.layouts.addElement(layout);
                            penX = columnX;
                        }
                        else if (block.flags == 2 && !builder.checked || block.flags == 3) {
                            // No gap is added when this block continues a flags-2 block directly
                            // above it with the same left and right edges, its top within one unit
                            // of that block's bottom.
                            boolean separate = !(previous != null && previous.flags == 2
                                    && previous.left == block.left && previous.right == block.right
                                    && block.top <= previous.bottom && block.top >= previous.bottom - 1);
                            int w = block.right - block.left;
                            int h = block.bottom - block.top;
                            int drawWidth;
                            // Scaled to fit while keeping the aspect ratio. For example, an 800 by
                            // 400 block in a 400 by 600 area has width ratio 2 against 0.67, so it
                            // becomes 400 by 200.
                            if (w <= textWidth && h <= textHeight) {
                                drawWidth = w;
                            }
                            else if ((float) w / textWidth > (float) h / textHeight) {
                                h = h * textWidth / w;
                                drawWidth = textWidth;
                            }
                            else {
                                drawWidth = w * textHeight / h;
                                h = textHeight;
                            }

                            if (separate && penY != columnY) {
                                penY += gap;
                            }

                            // A block that would pass the bottom of the column moves to the top of
                            // the next column, to the right or below.
                            if (penY + h > textHeight + columnY) {
                                if (columnsAcross) {
                                    columnX += viewWidth;
                                    penY = columnY;
                                }
                                else if (columnsDown) {
                                    penY = columnY + viewHeight;
                                    columnY = penY;
                                }
                            }

                            Layout2 layout = new Layout2(block.id, block.flags);
                            // The block is centred in the column; the layout maps source
                            // coordinates by drawWidth/w for both axes, so the block's top-left
                            // lands at the layout's origin plus the indent.
                            int indent = (textWidth - drawWidth) / 2;
                            layout.minX = columnX;
                            layout.minY = penY;
                            layout.maxX = columnX + textWidth;
                            layout.maxY = layout.minY + h;
                            layout.scaleNum = drawWidth;
                            layout.scaleDen = w;
                            layout.offsetX = -(block.left * drawWidth / w) + (layout.minX + indent);
                            layout.offsetY = -(block.top * drawWidth / w) + layout.minY;
                            block.contentLeft = layout.minX;
                            block.contentTop = layout.minY;
                            block.contentRight = layout.maxX;
                            block.contentBottom = layout.maxY;
                            builder.layouts.addElement(layout);
                            // The block's paragraphs, chunks and clusters go into the layout so
                            // renderVisible can draw them with that scale.
                            for (Enumeration<Object> children = block.items.elements();
                                    children.hasMoreElements();) {
                                Object c = children.nextElement();
                                if (c instanceof BlockerParagraph) {
                                    layout.addBlock((BlockerParagraph) c);
                                }
                                else if (c instanceof Chunk) {
                                    layout.addChunk((Chunk) c);
                                }
                                else if (c instanceof Cluster) {
                                    Cluster cluster = (Cluster) c;
                                    layout.children.addElement(cluster);
                                }
                            }
                            penY += h;
                        }
                        previous = block;
                    }

                    // With columns across, the section's extent is the width of all columns;
                    // otherwise it is the height reached.
                    sectionHeight = columnsAcross ? columnX + textWidth + padding : penY + padding;
                }
                else {
                    sectionHeight = 0;
                }
                sectionHeights[i] = sectionHeight;
            }
        }

        boolean isHorizontal = isHorizontal();
        boolean isVertical = isVertical();
        int pageStart = page - 1;
        for (int i = 0; i < 3; ++i) {
            if (sectionHeights[i] <= 0) {
                continue;
            }

            // Hits are built from the document's text layouts for the page. A layout whose
            // pageHeight is 1 gives one hit per Row, kind 0, and 2 or 3 gives an object hit, kind
            // 1; each hit keeps the layout index j and the item index.
            Vector<Layout2> layouts = document.getTextLayout(pageStart + i);
            Vector<PageHit> hits = new Vector<PageHit>(100, 50);
            Enumeration<Layout2> layoutItems = layouts.elements();
            int j = 0;
            while (layoutItems.hasMoreElements()) {
                Layout2 lay = layoutItems.nextElement();
                if (lay.pageHeight == 1) {
                    Enumeration<Object> children = lay.children.elements();
                    int k = 0;
                    while (children.hasMoreElements()) {
                        Object obj = children.nextElement();
                        if (obj instanceof Row) {
                            Row row = (Row) obj;
                            hits.addElement(new PageHit(row.minX, row.minY,
                                    row.maxX, row.maxY, 0, j, k));
                            k++;
                        }
                    }
                }
                else if (lay.pageHeight == 2 || lay.pageHeight == 3) {
                    if (isHorizontal && isVertical) {
                        // split tall objects into strips of 20 pixels
                        int parts = (lay.maxY - lay.minY + 20 - 1) / 20;
                        int top = lay.minY;
                        int l = 0;
                        while (l < parts) {
                            int bottom = top + 20;
                            hits.addElement(new PageHit(lay.minX, top, lay.maxX, bottom, 1, j, l));
                            l++;
                            top = bottom;
                        }
                    }
                    else {
                        hits.addElement(new PageHit(lay.minX, lay.minY,
                                lay.maxX, lay.maxY, 1, j, 0));
                    }
                }
                j++;
            }

            // Stored under the section number, not the page number.
            this.pageRects.put(i, hits);
        }

        // Horizontal and vertical: every section with content, and the current one in any case, is
        // made at least as tall as the view minus the margins.
        if (isHorizontal) {
            if (isVertical) {
                for (int i = 0; i < 3; ++i) {
                    if (i == 1) {
                        sectionHeights[i] =
                                Math.max(sectionHeights[i], viewHeight - marginY * 2);
                    }
                    else if (sectionHeights[i] > 0) {
                        sectionHeights[i] =
                                Math.max(sectionHeights[i], viewHeight - marginY * 2);
                    }
                }
            }
            else {
                // Horizontal only: the current section's width is rounded up to whole view widths,
                // at least one; 1700 in an 800 wide view gives 2400.
                int viewWidth1 =
                        Math.max(1, (sectionHeights[1] + viewWidth - 1) / viewWidth);
                sectionHeights[1] = viewWidth1 * viewWidth;
            }
        }
        else {
            // Otherwise the current section spans from the page origin to the last scroll stop
            // found through the hits, plus one view.
            PagePoint singlePageOrigin = getPageOrigin();
            PagePoint lastPageOrigin = getLastPageOrigin();
            if (isVertical) {
                sectionHeights[1] = lastPageOrigin.y - singlePageOrigin.y + viewHeight;
            }
            else {
                sectionHeights[1] = lastPageOrigin.x - singlePageOrigin.x + viewWidth;
            }
        }

        // Section sizes changed, so the cached content size must be computed again.
        resetContentSize();
    }

    /**
     * Fills the area around the given pages with the background color or
     * drawable.
     */
    private void drawBackground(Canvas c, int min, int max) {
        // Paints only the area outside the pages: their rectangles, one pixel larger to the right
        // and bottom, are cut out of the clip before the fill.
        if (hasMargins()) {
            Path path = new Path();
            for (; min <= max; ++min) {
                RectF pageSize = getPageRect(min, false).toRectF();
                pageSize.right += 1.0F;
                pageSize.bottom += 1.0F;
                path.addRect(pageSize, Path.Direction.CW);
            }

            c.save();
            path.offset(-scrollPos.x, -scrollPos.y);
            c.clipPath(path, Region.Op.DIFFERENCE);
            if (this.backgroundDrawable != null) {
                this.backgroundDrawable.draw(c);
            }
            else {
                c.drawColor(this.backgroundColor);
            }
            c.restore();
        }
    }

    /** Fills the pages around the current one with the highlight color. */
    private void drawHighlight(Canvas c) {
        // The pages within two of the one under the view are filled, in view coordinates, on the
        // destination canvas on top of the copied bitmap.
        if (highlightColor != 0) {
            int pageAt = getPageAt(null);
            int min = Math.max(1, pageAt - 2);
            int max = Math.min(this.pageCount, pageAt + 2);

            Path path = new Path();
            for (; min <= max; min++) {
                RectF pageSize = getPageRect(min, false).toRectF();
                pageSize.right += 1.0F;
                pageSize.bottom += 1.0F;
                path.addRect(pageSize, Path.Direction.CW);
            }

            path.offset(-scrollPos.x, -scrollPos.y);
            Paint backgroundPaint = new Paint();
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setColor(highlightColor);

            c.drawPath(path, backgroundPaint);
        }
    }

    /** Draws the render nodes of all visible pages directly to the canvas. */
    public final void draw(Canvas canvas) {
        // Only in fixed mode; nodes are drawn directly without the cached bitmap.
        if (!singlePage) {
            Paint paint = new Paint();
            PageDrawer pageDrawer = new PageDrawer(canvas, paint, null);
            // A clip of at least 10000 pixels each way, so no node of the page is cut off.
            XYRect clip = new XYRect(0, 0, Math.max(maxWidth * zoomPercent / unitY, 10000),
                    Math.max(maxHeight * zoomPercent / unitY, 10000));
            int min = findFirstVisiblePage(null);
            int max = findLastVisiblePage(min, null);
            for (int page = min; page <= max; page++) {
                Vector<RenderNode> content = document.getPageElements(page);
                // The document's node list is copied, so adding annotations does not change it.
                Vector<RenderNode> nodes = content == null ? new Vector<RenderNode>() : new Vector<RenderNode>(content);
                // the page's annotations over its content: one drawn in the viewer is in no content
                for (RenderNode node : document.annotationManager.collectRenderables(page)) {
                    if (!nodes.contains(node)) {
                        nodes.add(node);
                    }
                }
                // Pages with no nodes (none read yet) are skipped.
                if (nodes == null || nodes.size() <= 0) {
                    continue;
                }

                XYRect pageRect = getPageRect(page, false);
                canvas.save();
                // The origin moves to the corner where the rotated page starts; for 90 degrees
                // that is the top-right corner before rotating.
                if (rotation == 0) {
                    canvas.translate(pageRect.x - scrollPos.x, pageRect.y - scrollPos.y);
                }
                else if (rotation == 90) {
                    canvas.translate(pageRect.x + pageRect.width - scrollPos.x,
                            pageRect.y - scrollPos.y);
                    canvas.rotate(90.0F);
                }
                else if (rotation == 180) {
                    canvas.translate(pageRect.x + pageRect.width - scrollPos.x,
                            pageRect.y + pageRect.height - scrollPos.y);
                    canvas.rotate(180.0F);
                }
                else if (rotation == 270) {
                    canvas.translate(pageRect.x - scrollPos.x,
                            pageRect.y + pageRect.height - scrollPos.y);
                    canvas.rotate(270.0F);
                }

                boolean isCurrent = page == currentPage;
                // In double-page mode only the current page is drawn at zoomPercent, matching the
                // rectangles from getPageRect.
                int scale = isDoublePage() && !isCurrent ? currentScale() : zoomPercent;
                pageDrawer.setPage(scale, unitY, 0, 0, clip, new Background());

                int nodeCount = nodes.size();
                for (int x = 0; x < nodeCount; x++) {
                    nodes.elementAt(x).draw(pageDrawer);
                }

                canvas.restore();
            }
        }
    }

    /**
     * Scrolls the cached page bitmap to the given position, marks the uncovered
     * areas dirty and redraws or schedules them.
     */
    public final void scrollTo(Canvas canvas, PagePoint pagePoint, String placeholder,
            boolean finished, boolean visible) {
        // Nothing is drawn until a page is current.
        if (currentPage == 0) {
            return;
        }

        // Stops a render first, so the render thread does not draw into the bitmap while it is
        // shifted.
        cancelRender();

        synchronized (dirtyRects) {
            // Positive dx or dy means the content moves right or down in the view (scrolling
            // back).
            int dx = scrollPos.x - pagePoint.x;
            int dy = scrollPos.y - pagePoint.y;

            // Existing content is reused only when the view moved and part of the bitmap is still
            // valid.
            if ((dx != 0 || dy != 0) && dirtyRect.width != 0 && dirtyRect.height != 0) {
                XYRect viewRect = new XYRect(0, 0, viewWidth, viewHeight);

                if (dirtyRect.width != 0 && dirtyRect.height != 0) {
                    XYRect rc = dirtyRect;
                    Rect src = rc.toRect();
                    Rect dest = new Rect(src);
                    dest.offset(dx, dy);

                    // copy in slices so that source and destination do not overlap
                    if (dy >= 0 && (dy != 0 || dx >= 0)) {
                        if (dy == 0 && dx >= 0) {
                            src.left = src.right;
                            dest.left = dest.right;
                            do {
                                int incr = Math.min(dx, src.left - rc.x);
                                src.left -= incr;
                                dest.left -= incr;
                                bitmapCanvas.drawBitmap(pageBitmap, src, dest, null);
                                src.right = src.left;
                                dest.right = dest.left;
                            } while (src.left > rc.x);
                        }
                        else {
                            src.top = src.bottom;
                            dest.top = dest.bottom;
                            do {
                                int incr = Math.min(dy, src.top - rc.y);
                                src.top -= incr;
                                dest.top -= incr;
                                bitmapCanvas.drawBitmap(pageBitmap, src, dest, null);
                                src.bottom = src.top;
                                dest.bottom = dest.top;
                            } while (src.top > rc.y);
                        }
                    }
                    else {
                        bitmapCanvas.drawBitmap(pageBitmap, src, dest, null);
                    }

                    // The valid area follows the content and is cut to the view.
                    dirtyRect.translate(dx, dy);
                    dirtyRect.intersect(viewRect);
                }

                // When the valid area touches a corner of the view, the parts left to draw form an
                // L of two rectangles. For example, in an 800 by 600 view, scrolling by -100 and
                // -50 leaves valid (0,0,700,550), so (700,0,100,550) and (0,550,800,50) become
                // dirty.
                if (dirtyRect.x == 0 && dirtyRect.y == 0) {
                    dirtyRects.removeAllElements();
                    if (dirtyRect.width < viewWidth) {
                        dirtyRects.addElement(new XYRect(dirtyRect.width, 0, viewWidth
                                - dirtyRect.width, dirtyRect.height));
                    }
                    if (dirtyRect.height < viewHeight) {
                        dirtyRects.addElement(new XYRect(0, dirtyRect.height, viewWidth,
                                viewHeight - dirtyRect.height));
                    }
                }
                else if (dirtyRect.x > 0 && dirtyRect.y == 0
                        && dirtyRect.x + dirtyRect.width == viewWidth) {
                    dirtyRects.removeAllElements();
                    if (dirtyRect.width < viewWidth) {
                        dirtyRects.addElement(new XYRect(0, 0, viewWidth - dirtyRect.width,
                                dirtyRect.height));
                    }
                    if (dirtyRect.height < viewHeight) {
                        dirtyRects.addElement(new XYRect(0, dirtyRect.height, viewWidth,
                                viewHeight - dirtyRect.height));
                    }
                }
                else if (dirtyRect.x > 0 && dirtyRect.y > 0
                        && dirtyRect.x + dirtyRect.width == viewWidth
                        && dirtyRect.y + dirtyRect.height == viewHeight) {
                    dirtyRects.removeAllElements();
                    if (dirtyRect.width < viewWidth) {
                        dirtyRects.addElement(new XYRect(0, dirtyRect.y, viewWidth
                                - dirtyRect.width, dirtyRect.height));
                    }
                    if (dirtyRect.height < viewHeight) {
                        dirtyRects.addElement(new XYRect(0, 0, viewWidth,
                                viewHeight - dirtyRect.height));
                    }
                }
                else if (dirtyRect.x == 0
                        && dirtyRect.y > 0 && dirtyRect.y + dirtyRect.height == viewHeight) {
                    dirtyRects.removeAllElements();
                    if (dirtyRect.width < viewWidth) {
                        dirtyRects.addElement(new XYRect(dirtyRect.width, dirtyRect.y, viewWidth
                                - dirtyRect.width, dirtyRect.height));
                    }
                    if (dirtyRect.height < viewHeight) {
                        dirtyRects.addElement(new XYRect(0, 0, viewWidth,
                                viewHeight - dirtyRect.height));
                    }
                }
                else {
                    // Otherwise the existing dirty rectangles move with the content and strips for
                    // the newly exposed edges are added.
                    for (Enumeration<XYRect> items = dirtyRects.elements(); items.hasMoreElements();) {
                        XYRect rc = items.nextElement();
                        rc.translate(dx, dy);
                        rc.intersect(viewRect);
                    }
                    if (dx < 0) {
                        dirtyRects.addElement(new XYRect(viewWidth + dx, 0, -dx, viewHeight));
                    }
                    else if (dx > 0) {
                        dirtyRects.addElement(new XYRect(0, 0, dx, viewHeight));
                    }
                    if (dy < 0) {
                        dirtyRects.addElement(new XYRect(0, viewHeight + dy, viewWidth, -dy));
                    }
                    else if (dy > 0) {
                        dirtyRects.addElement(new XYRect(0, 0, viewWidth, dy));
                    }
                }
            }

            scrollPos.x = pagePoint.x;
            scrollPos.y = pagePoint.y;

            // Pages near the one under the view are now measured. This can move them, so the
            // page's rectangle is compared before and after the measurement.
            int npp = getPageAt(null);
            XYRect priorPageRect = getPageRect(npp, false);
            int min = Math.max(1, npp - 2);
            int max = Math.min(pageCount, npp + 2);
            for (; min <= max; min++) {
                getPageRect(min, true);
            }
            XYRect pageRect = getPageRect(npp, false);
            int offX;
            int offY;
            if (isVertical()) {
                offY = pageRect.y - priorPageRect.y;
                // An old page shorter than the view was centred, so half its height change is
                // taken off as well.
                if (priorPageRect.height != pageRect.height && priorPageRect.height < viewHeight) {
                    offY -= (priorPageRect.height - pageRect.height) / 2;
                }
                offX = 0;
            }
            else {
                offX = pageRect.x - priorPageRect.x;
                if (priorPageRect.width != pageRect.width && priorPageRect.width < viewWidth) {
                    offX -= (priorPageRect.width - pageRect.width) / 2;
                }
                offY = 0;
            }

            // keep the page under the view when its measured size changed
            if (offX != 0 || offY != 0) {
                scrollPos.x += offX;
                scrollPos.y += offY;
                pagePoint.x += offX;
                pagePoint.y += offY;
                // The bitmap no longer matches the layout, so everything is drawn again.
                resetLayout(true);
            }

            // Backgrounds, page images and frames are painted only when something changed or
            // nothing has been drawn yet, and drawnCount is reset so every node is drawn again.
            if (dirtyRects.size() > 0
                    && (dx != 0 || dy != 0 || zoomPercent != lastZoom
                    || currentPage != lastPage || drawnCount == 0 || offX != 0 || offY != 0)) {
                drawnCount = 0;
                int first = findFirstVisiblePage(null);
                int last = findLastVisiblePage(first, null);
                drawBackground(bitmapCanvas, first, last);
                for (int x = first; x <= last; x++) {
                    boolean pageVisible = isPageVisible(x);
                    XYRect rect = getPageRect(x, false);
                    // With highlightPage set, only that page's image is painted; frames are drawn
                    // for all visible pages.
                    if (highlightPage <= 0 || highlightPage == x) {
                        drawPage(bitmapCanvas, rect, x, pageVisible, visible, placeholder);
                    }
                    Canvas frameCanvas = bitmapCanvas;
                    if (hasMargins()) {
                        // page frame with a drop shadow
                        Paint framePaint = new Paint();
                        frameCanvas.save();
                        frameCanvas.translate(-scrollPos.x, -scrollPos.y);
                        framePaint.setColor(pageVisible ? 0xFF000000 : 0xFF444444);
                        int right = rect.x + rect.width;
                        int bottom = rect.y + rect.height;
                        frameCanvas.drawLine(rect.x, rect.y, right, rect.y, framePaint);
                        frameCanvas.drawLine(right, rect.y, right, bottom + 1, framePaint);
                        frameCanvas.drawLine(rect.x, bottom, right, bottom, framePaint);
                        frameCanvas.drawLine(rect.x, rect.y, rect.x, bottom + 1, framePaint);
                        framePaint.setColor(0xFF000000);
                        framePaint.setAlpha(128);
                        int shadowLeft = rect.x - 1;
                        int shadowTop = rect.y + 3;
                        int shadowRight = right + 1;
                        frameCanvas.drawLine(shadowLeft, shadowTop, shadowLeft, bottom + 2, framePaint);
                        frameCanvas.drawLine(shadowRight, shadowTop, shadowRight, bottom + 2, framePaint);
                        frameCanvas.drawLine(shadowLeft, bottom + 1, shadowRight + 1, bottom + 1, framePaint);
                        frameCanvas.drawLine(shadowLeft + 1, bottom + 2, shadowRight, bottom + 2, framePaint);
                        frameCanvas.drawLine(shadowLeft + 2, bottom + 3, shadowRight - 1, bottom + 3, framePaint);
                        framePaint.setAlpha(255);
                        frameCanvas.restore();
                    }
                }
                highlightPage = -1;
                // Remembered so that later visible passes reuse cached page images only for these
                // pages.
                if (!visible) {
                    firstRendered = first;
                    lastRendered = last;
                }
            }
        }
        lastZoom = zoomPercent;
        lastPage = currentPage;

        // Reflow mode renders at once on the calling thread instead of through the render thread.
        if (singlePage && dirtyRects.size() > 0) {
            renderVisible();
        }

        // The bitmap is copied to the screen first, so the highlight fill ends up on top of it.
        if (canvas != null) {
            canvas.drawBitmap(pageBitmap, 0.0F, 0.0F, null);
            drawHighlight(canvas);
        }

        // When finished, the render thread is woken to fill the dirty areas. Otherwise the dirty
        // list is dropped and the whole bitmap counts as valid as it stands.
        if (dirtyRects.size() > 0) {
            if (finished) {
                synchronized (this) {
                    renderState = 1;
                    notify();
                }
            }
            else {
                dirtyRects.removeAllElements();
                dirtyRect.set(0, 0, viewWidth, viewHeight);
            }
        }
    }

    /**
     * Draws the cached page image, or a filled page with the placeholder text,
     * into every dirty rectangle.
     */
    private void drawPage(Canvas canvas, XYRect rect,
            int page, boolean pageVisible, boolean visible, String placeholder) {
        // Paints either the document's cached image for the page or a plain page fill with
        // placeholder text, once per dirty rectangle.
        Paint fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        Rect pageRect = rect.toRect();

        Bitmap pageImage;
        // Cached images are used only in fixed mode, and during visible passes only for pages
        // painted in the last hidden pass.
        if (!singlePage && (!visible || page >= firstRendered && page <= lastRendered)) {
            pageImage = document.getCachedBitmap(page);
        }
        else {
            pageImage = null;
        }

        // Pages waiting for a render, marked, or (in reflow mode) not loaded get the plain fill;
        // the placeholder is drawn only on these.
        boolean selected = document.isPendingRender(page);
        boolean marked = document.isMarked(page);
        boolean pageBusy = singlePage && !document.isPageLoaded(page);
        Enumeration<XYRect> rects = dirtyRects.elements();
        // A visible page is drawn once per dirty rectangle, clipped to it; a page that does not
        // render is drawn once unclipped and the loop ends at the bottom.
        while (rects.hasMoreElements() || !pageVisible) {
            canvas.save();
            if (pageVisible) {
                canvas.clipRect(rects.nextElement().toRect());
            }

            if (pageImage != null && !selected && !marked) {
                RectF destRect;
                // For 90 and 270 degrees the target has width and height swapped, since the canvas
                // is rotated before drawing.
                if (rotation == 0) {
                    destRect = new RectF(0.0F, 0.0F, rect.width, rect.height);
                    canvas.translate(rect.x - scrollPos.x, rect.y - scrollPos.y);
                }
                else if (rotation == 90) {
                    destRect = new RectF(0.0F, 0.0F, rect.height, rect.width);
                    canvas.translate(rect.x + rect.width - scrollPos.x, rect.y - scrollPos.y);
                    canvas.rotate(90.0F);
                }
                else if (rotation == 180) {
                    destRect = new RectF(0.0F, 0.0F, rect.width, rect.height);
                    canvas.translate(rect.x + rect.width - scrollPos.x,
                            rect.y + rect.height - scrollPos.y);
                    canvas.rotate(180.0F);
                }
                else if (rotation != 270) {
                    destRect = null;
                }
                else {
                    destRect = new RectF(0.0F, 0.0F, rect.height, rect.width);
                    canvas.translate(rect.x - scrollPos.x, rect.y + rect.height - scrollPos.y);
                    canvas.rotate(270.0F);
                }

                RectF sourceRect = new RectF(0.0F, 0.0F, pageImage.getWidth(), pageImage.getHeight());
                Matrix mtx = new Matrix();
                mtx.setRectToRect(sourceRect, destRect, Matrix.ScaleToFit.FILL);

                // Drawing holds the image's monitor and skips an image that is recycled, because
                // drawing a recycled bitmap throws.
                synchronized (pageImage) {
                    if (!pageImage.isRecycled()) {
                        canvas.drawBitmap(pageImage, mtx, null);
                        Highlighter hl = this.highlight;
                        int current = currentPage;
                        // The highlight bitmap covers hl.bounds scaled to the page image. For
                        // example, bounds 600 wide, pos.x 150 past bounds.x, a highlight 300 wide
                        // and a target 1200 wide give a left edge at 300 and a width of 600.
                        if (canvas != null && destRect != null && hl.bitmap != null
                                && page == current && hl.page == current) {
                            // map the highlight bitmap from its bounds onto the page image
                            RectF sourceRect2 = new RectF(0.0F, 0.0F, hl.bitmap.getWidth(),
                                    hl.bitmap.getHeight());
                            float scaleX = (float) hl.bitmap.getWidth() / hl.bounds.width;
                            float scaleY = (float) hl.bitmap.getHeight() / hl.bounds.height;
                            float x2 = ((float) hl.pos.x - hl.bounds.x) / hl.bounds.width;
                            float y2 = ((float) hl.pos.y - hl.bounds.y) / hl.bounds.height;
                            float x3 = x2 * destRect.width();
                            float y3 = y2 * destRect.height();
                            RectF rectRect = new RectF(x3, y3, scaleX * destRect.width() + x3,
                                    scaleY * destRect.height() + y3);
                            Matrix mtx2 = new Matrix();
                            mtx2.setRectToRect(sourceRect2, rectRect, Matrix.ScaleToFit.FILL);
                            canvas.drawBitmap(hl.bitmap, mtx2, null);
                        }
                    }
                }
            }
            else {
                // Fallback fill in the document's background colour, in document coordinates
                // shifted by the scroll.
                fillPaint.setColor(document.background.color);
                canvas.translate(-scrollPos.x, -scrollPos.y);
                canvas.drawRect(pageRect, fillPaint);

                if (placeholder != null && (selected || marked || pageBusy)) {
                    drawPlaceholder(canvas, pageRect, placeholder);
                }
            }
            canvas.restore();
            if (!pageVisible) {
                break;
            }
        }
    }

    /** Draws the text lines centered in the given frame. */
    public static void drawPlaceholder(Canvas destCanvas, Rect frameRect, String texts) {
        // Lines are split on newlines and drawn centred; the first baseline is half the total text
        // height above the frame's centre.
        String[] lines = Pattern.compile("\n").split(texts);

        Paint dialogPen = new Paint();
        dialogPen.setColor(0xFFCCCCCC);
        dialogPen.setAntiAlias(true);
        dialogPen.setTextAlign(Paint.Align.CENTER);

        float textHeight = dialogPen.getFontSpacing();
        float xPos = frameRect.centerX();
        float yPos = frameRect.centerY() - lines.length * textHeight / 2.0F;

        for (int index = 0; index < lines.length; index++) {
            destCanvas.drawText(lines[index], xPos, index * textHeight + yPos, dialogPen);
        }
    }

    /**
     * Returns the rectangle of the given page relative to the document origin.
     */
    public final XYRect getPageRect(int page, boolean showProgress) {
        XYRect rect = new XYRect();
        // Reflow vertical: each page is viewHeight tall with marginY between pages, except the
        // three sections, which use their own heights, and later pages move down by the extra
        // height. With view 600, margin 5 and current page 3 with h1 1500, page 4 starts at 5 +
        // 605*3 + 900 = 2720.
        if (singlePage) {
            if (isVertical()) {
                rect.width = viewWidth;
                int h0 = sectionHeights[0] > 0 ? sectionHeights[0] : viewHeight;
                int h1 = sectionHeights[1] > 0 ? sectionHeights[1] : viewHeight;
                int h2 = sectionHeights[2] > 0 ? sectionHeights[2] : viewHeight;
                if (page == currentPage) {
                    rect.height = h1;
                }
                else if (page == currentPage - 1) {
                    rect.height = h0;
                }
                else if (page == currentPage + 1) {
                    rect.height = h2;
                }
                else {
                    rect.height = viewHeight;
                }
                rect.x = 0;
                rect.y = marginY + (viewHeight + marginY) * (page - 1);
                if (page > currentPage + 1) {
                    rect.y += h0 - viewHeight + (h1 - viewHeight) + (h2 - viewHeight);
                }
                else if (page > currentPage) {
                    rect.y += h0 - viewHeight + (h1 - viewHeight);
                }
                else if (page > currentPage - 1) {
                    rect.y += h0 - viewHeight;
                }
                return rect;
            }
            // Reflow horizontal: the current page's width is section 1's extent, and every later
            // page moves right by the extra width.
            rect.height = viewHeight;
            int div = sectionHeights[1] > 0 ? sectionHeights[1] : viewWidth;
            if (page == currentPage) {
                rect.width = div;
            }
            else {
                rect.width = viewWidth;
            }
            rect.x = marginX + (viewWidth + marginX) * (page - 1);
            rect.y = 0;
            if (page > currentPage) {
                rect.x += div - viewWidth;
            }
            return rect;
        }

        // Fixed mode: sizes come from getPageSize, which may use the default size for pages not
        // yet measured.
        XYRect pageSize = getPageSize(page, showProgress);
        int currentZoom;
        int overlayZoom;
        boolean doublePage;
        // In double-page mode every page but the current one uses the fit-page zoom for both
        // directions.
        if (isDoublePage()) {
            currentZoom = currentScale();
            overlayZoom = currentZoom;
            doublePage = true;
        }
        else {
            currentZoom = zoomPercent;
            overlayZoom = zoomHeight;
            doublePage = false;
        }

        int height;
        if (page == currentPage) {
            rect.width = pageSize.width * zoomPercent / unitY;
            height = pageSize.height * zoomHeight;
        }
        else {
            rect.width = pageSize.width * currentZoom / unitY;
            height = pageSize.height * overlayZoom;
        }
        rect.height = height / unitX;

        if (!isVertical()) {
            // Horizontal paging: x is the page's chained start in page units scaled, plus one
            // margin per page up to it; the long cast keeps far pages from overflowing. y centres
            // the page vertically.
            rect.x = (int) ((long) pageSize.x * currentZoom / unitY) + marginX * page;
            rect.y = doublePage ? Math.max(marginY, (viewHeight - toolbarHeight - rect.height) / 2)
                    : Math.max((maxHeight - pageSize.height) / 2 * overlayZoom / unitX + marginY,
                            (viewHeight - toolbarHeight - rect.height) / 2);
            // Pages after the current one move right by the difference between its full-zoom width
            // and its fit width, so they do not overlap it.
            if (doublePage && currentPage > 0) {
                if (page > currentPage) {
                    // pages after the current one follow its larger size
                    XYRect currentPageSize = getPageSize(currentPage, showProgress);
                    rect.x += currentPageSize.width * zoomPercent / unitY
                            - currentPageSize.width * currentZoom / unitY;
                }
                // Other pages get the scroll added, so they stay at the same screen height while
                // scrolling vertically.
                if (page != currentPage) {
                    rect.y += scrollPos.y;
                    return rect;
                }
            }
            return rect;
        }

        // Vertical paging: x follows the alignment and y is the chained start scaled, plus one
        // margin per page.
        int x;
        if (alignment == ALIGN_START) {
            x = marginX;
        }
        else if (alignment == ALIGN_CENTER) {
            x = Math.max((maxWidth - pageSize.width) / 2 * currentZoom / unitY + marginX,
                    (viewWidth - toolbarHeight - rect.width) / 2);
        }
        else {
            x = Math.max(marginX, viewWidth - toolbarHeight - rect.width - marginX);
        }
        rect.x = x;
        rect.y = (int) ((long) pageSize.y * currentZoom / unitY) + page * marginY;

        // center a page that is smaller than the view
        if (!isZoomLocked() && pageCount != 1 || rect.height + marginY * 2 >= viewHeight) {
            return rect;
        }
        rect.y += (viewHeight - (rect.height + marginY * 2)) / 2;
        if (pageCount != 1 || rect.width + marginX * 2 >= viewWidth || alignment != ALIGN_CENTER) {
            return rect;
        }
        rect.x = (viewWidth - rect.width) / 2;
        return rect;
    }

    /** Returns the origin of the current page. */
    public final PagePoint getPageOrigin() {
        XYRect pageRect = getPageRect(currentPage, false);
        return new PagePoint(pageRect.x, pageRect.y);
    }

    private int findFirstVisiblePage(PagePoint overriddenScroll) {
        // Walks back from the page under the view to one that ends at or above the view's top
        // edge, then forward to the first page reaching below it; 1 when none is found.
        int page = getPageAt(null);
        if (isVertical()) {
            int visibleY = scrollPos.y;
            while (true) {
                if (page <= 0) {
                    page = 1;
                    break;
                }
                XYRect pageRect = getPageRect(page, false);
                if (pageRect.y + pageRect.height <= visibleY) {
                    break;
                }
                page--;
            }

            for (; page <= pageCount; page++) {
                XYRect pageRect = getPageRect(page, false);
                if (pageRect.y + pageRect.height > visibleY) {
                    return page;
                }
            }
            return 1;
        }

        int visibleX = scrollPos.x;
        while (true) {
            if (page <= 0) {
                page = 1;
                break;
            }
            XYRect pageRect = getPageRect(page, false);
            if (pageRect.x + pageRect.width <= visibleX) {
                break;
            }
            page--;
        }

        for (; page <= pageCount; page++) {
            XYRect pageRect = getPageRect(page, false);
            if (pageRect.x + pageRect.width > visibleX) {
                return page;
            }
        }
        return 1;
    }

    private int findLastVisiblePage(int index, PagePoint overriddenScroll) {
        // Walks forward from the given page to the last page that starts before the view's bottom
        // edge; the given page itself is always included.
        int last = index;
        if (isVertical()) {
            int visibleY = scrollPos.y + viewHeight;
            for (int pageIndex = index + 1; pageIndex <= pageCount; pageIndex++) {
                if (getPageRect(pageIndex, false).y >= visibleY) {
                    break;
                }
                last = pageIndex;
            }
            return last;
        }

        int visibleX = scrollPos.x + viewWidth;
        for (int pageIndex = index + 1; pageIndex <= pageCount; pageIndex++) {
            if (getPageRect(pageIndex, false).x >= visibleX) {
                break;
            }
            last = pageIndex;
        }
        return last;
    }

    /** The zoom the pages are drawn at, in hundredths of a percent (what layoutPages was given). */
    public final int getRenderZoom() {
        return zoomPercent * 10000 / baseScale;
    }

    /** The zoom of the text lines (the vertical zoom), in hundredths of a percent. */
    public final int getTextZoom() {
        return zoomHeight * 10000 / baseScale;
    }

    /** The layout's zoom, as a zoom mode value (a zoom in hundredths of a percent). */
    public final int getMode() {
        return getRenderZoom();
    }

    /** The zoom at which the page fits the view: the zoom mode of a page in the fixed layout. */
    public final int getPageMode(int page) {
        return getPageFitPercent(page);
    }

    /** Whether the pages have been measured (initSizes), so the layout can be drawn. */
    public final boolean isReady() {
        return pageSizes != null;
    }

    /** The first page that the view shows. */
    public final int getFirstVisiblePage() {
        return findFirstVisiblePage(null);
    }

    /** The last page that the view shows. */
    public final int getLastVisiblePage() {
        return findLastVisiblePage(findFirstVisiblePage(null), null);
    }

    /** Returns the page shown at the given scroll position, or at the current one. */
    public final int getPageAt(PagePoint overriddenScroll) {
        // Close to the start or end of the content the first or last page is returned directly.
        // Otherwise the search goes for the page holding the view's centre, with half a margin of
        // slack on each side.
        boolean vertical = isVertical();
        int i = 1;
        if (vertical) {
            int visibleY = (overriddenScroll == null ? scrollPos : overriddenScroll).y;
            if (visibleY <= marginY) {
                return 1;
            }
            if (visibleY >= getContentSize().y - viewHeight - marginY) {
                return pageCount;
            }

            int midY = viewHeight / 2 + visibleY;
            int deltaY = marginY / 2;
            // The search starts from the last page, at or before the current one, that lies fully
            // above the view, or from page 1 when there is none.
            for (int npp = currentPage; npp > 0; npp--) {
                XYRect pageRect = getPageRect(npp, false);
                if (pageRect.y + pageRect.height + deltaY <= visibleY) {
                    i = npp;
                    break;
                }
            }
            for (; i <= pageCount; i++) {
                XYRect pageRect = getPageRect(i, false);
                if (midY >= pageRect.y - deltaY && midY <= pageRect.y + pageRect.height + deltaY) {
                    return i;
                }
            }
        }
        else {
            int visibleX = (overriddenScroll == null ? scrollPos : overriddenScroll).x;
            if (visibleX <= marginX) {
                return 1;
            }
            if (visibleX >= getContentSize().x - viewWidth - marginX) {
                return pageCount;
            }

            int midX = viewWidth / 2 + visibleX;
            int deltaX = marginX / 2;
            for (int npp = currentPage; npp > 0; npp--) {
                XYRect pageRect = getPageRect(npp, false);
                if (pageRect.x + pageRect.width + deltaX <= visibleX) {
                    i = npp;
                    break;
                }
            }
            for (; i <= pageCount; i++) {
                XYRect pageRect = getPageRect(i, false);
                if (midX >= pageRect.x - deltaX
                        && midX <= pageRect.x + pageRect.width + deltaX) {
                    return i;
                }
            }
        }
        // Falls back to the current page when the centre lies in no page's span.
        return this.currentPage;
    }

    /** Returns the position of the first line beyond the view, or null. */
    public final PagePoint findNextHit(PagePoint pagePoint) {
        // Scroll stops come from the current section's hits: the first line reaching past the
        // view's bottom edge is placed 2 * padding below the top of the view.
        Vector<PageHit> hits = this.pageRects.get(1);
        if (hits != null && hits.size() > 0) {
            XYRect pageRect = getPageRect(currentPage, false);
            if (isVertical()) {
                int visibleY = pagePoint.y + viewHeight;
                int size = hits.size();
                for (int x = 0; x < size; x++) {
                    PageHit pageHit = hits.elementAt(x);
                    if (pageHit.bottom + pageRect.y > visibleY) {
                        return new PagePoint(pageRect.x,
                                pageHit.top + pageRect.y - padding * 2);
                    }
                }
            }
            else {
                // Horizontally the stop is the first hit starting past the view's right edge,
                // placed padding pixels from the left.
                int visibleX = pagePoint.x + viewWidth;
                int size = hits.size();
                for (int x = 0; x < size; x++) {
                    PageHit pageHit = hits.elementAt(x);
                    if (pageHit.left + pageRect.x > visibleX) {
                        return new PagePoint(pageHit.left + pageRect.x - padding,
                                pageRect.y);
                    }
                }
            }
        }

        return null;
    }

    /**
     * The point is in view coordinates and is shifted by the scroll; a page matches when the point
     * lies within its span plus one margin, and 1 is returned when none does.
     */
    public final int getPageNearest(PagePoint pagePoint) {
        int i = findFirstVisiblePage(null);
        if (isVertical()) {
            int y = pagePoint.y + scrollPos.y;
            for (; i <= pageCount; i++) {
                XYRect pageRect = getPageRect(i, false);
                if (y >= pageRect.y - marginY
                        && y <= pageRect.y + pageRect.height + marginY) {
                    return i;
                }
            }
        }
        else {
            int x = pagePoint.x + scrollPos.x;
            for (; i <= pageCount; i++) {
                XYRect pageRect = getPageRect(i, false);
                if (x >= pageRect.x - marginX
                        && x <= pageRect.x + pageRect.width + marginX) {
                    return i;
                }
            }
        }

        return 1;
    }

    public final PagePoint getContentSize() {
        // Computed again only while both cached values are zero. The length runs to the last
        // page's far edge plus a margin; across the pages, reflow mode uses 0, double-page mode
        // the current page at full zoom, and otherwise the largest page.
        boolean contentExists = contentSize.x != 0 || contentSize.y != 0;
        if (!contentExists) {
            XYRect pageRect = getPageRect(pageCount, false);
            if (isVertical()) {
                if (singlePage) {
                    contentSize.x = 0;
                }
                else {
                    contentSize.x = maxWidth * zoomPercent / unitY + marginX * 2;
                }
                contentSize.y = pageRect.y + pageRect.height + marginY;
            }
            else {
                if (singlePage) {
                    contentSize.y = 0;
                }
                else if (isDoublePage()) {
                    contentSize.y = getPageSize(currentPage, true).height * zoomPercent / unitY
                            + marginY * 2;
                }
                else {
                    contentSize.y = maxHeight * zoomPercent / unitY + marginY * 2;
                }
                contentSize.x = pageRect.x + pageRect.width + marginX;
            }
        }

        return contentSize;
    }

    private boolean hasMargins() {
        return this.marginX > 0 || this.marginY > 0;
    }

    /** Draws the dirty areas of the visible pages into the page bitmap. */
    private void renderVisible() {
        // Each call is a new attempt; cancelRender sets the flag again to stop it.
        cancelled = false;
        PageDrawer drawer = new PageDrawer(bitmapCanvas, paint, pageBitmap, this);
        int page = findFirstVisiblePage(null);
        int last = findLastVisiblePage(page, null);
        int paintCount = 0;

        for (; page <= last; page++) {
            // Pages rejected by isPageVisible are not drawn, so they keep their image or
            // placeholder from scrollTo.
            if (!isPageVisible(page)) {
                continue;
            }
            XYRect pageRect = getPageRect(page, false);
            Rect drawnRect = pageRect.toRect();
            if (hasMargins()) {
                // With margins, the one pixel frame drawn by scrollTo is kept out of the clip.
                drawnRect.inset(1, 1);
            }
            drawnRect.offset(-scrollPos.x, -scrollPos.y);
            Enumeration<XYRect> rects = dirtyRects.elements();
            while (rects.hasMoreElements() && !cancelled) {
                // restoreToCount in the finally block undoes the clip and transform even when a
                // step skips ahead with continue or throws.
                int saveCount = bitmapCanvas.getSaveCount();
                try {
                    bitmapCanvas.save();
                    XYRect rectToClip = new XYRect(rects.nextElement());
                    bitmapCanvas.clipRect(rectToClip.toRect());
                    bitmapCanvas.clipRect(drawnRect);

                    // bring the clip rectangle into page coordinates
                    if (rotation != 0 && !singlePage) {
                        if (rotation == 90) {
                            bitmapCanvas.translate(pageRect.x + pageRect.width - scrollPos.x,
                                    pageRect.y - scrollPos.y);
                            bitmapCanvas.rotate(90.0F);
                            int tempx = rectToClip.x;
                            rectToClip.x = rectToClip.y - pageRect.y + scrollPos.y;
                            rectToClip.y = pageRect.x + pageRect.width - scrollPos.x
                                    - tempx - rectToClip.width;
                            int temp = rectToClip.width;
                            rectToClip.width = rectToClip.height;
                            rectToClip.height = temp;
                        }
                        else if (rotation == 180) {
                            bitmapCanvas.translate(pageRect.x + pageRect.width - scrollPos.x,
                                    pageRect.y + pageRect.height - scrollPos.y);
                            bitmapCanvas.rotate(180.0F);
                            rectToClip.x = pageRect.x - scrollPos.x + pageRect.width
                                    - rectToClip.x - rectToClip.width;
                            rectToClip.y = pageRect.y - scrollPos.y + pageRect.height
                                    - rectToClip.y - rectToClip.height;
                        }
                        else if (rotation == 270) {
                            bitmapCanvas.translate(pageRect.x - scrollPos.x,
                                    pageRect.y + pageRect.height - scrollPos.y);
                            bitmapCanvas.rotate(270.0F);
                            int tempx = rectToClip.x;
                            rectToClip.x = pageRect.y + pageRect.height
                                    - scrollPos.y - rectToClip.y - rectToClip.height;
                            rectToClip.y = tempx - pageRect.x + scrollPos.x;
                            int temp = rectToClip.width;
                            rectToClip.width = rectToClip.height;
                            rectToClip.height = temp;
                        }
                    }
                    else {
                        // Without rotation, and always in reflow mode, only a translation to the
                        // page origin is needed.
                        int dx = pageRect.x - scrollPos.x;
                        int dy = pageRect.y - scrollPos.y;
                        bitmapCanvas.translate(dx, dy);
                        rectToClip.translate(-dx, -dy);
                    }

                    if (!singlePage) {
                        // Fixed mode draws a page's nodes only once it is loaded and full
                        // rendering, preview or full-page drawing is enabled.
                        if (!document.isPageLoaded(page) || !fullRender && (!showPreview && !fullPage)) {
                            continue;
                        }
                        drawer.setPage(zoomPercent, unitY, 0, 0, rectToClip, document.background);
                        Vector<RenderNode> nodes = document.getPageElements(page);
                        if (nodes == null || nodes.size() <= 0) {
                            continue;
                        }
                        // On a fresh pass over a page with a cached image, the area is cleared to
                        // the page background before the nodes are drawn over it.
                        if (drawnCount == 0 && document.getCachedBitmap(page) != null) {
                            bitmapCanvas.drawColor(document.background.color);
                        }
                        paintCount = nodes.size();

                        if (paintCount > 0) {
                            // a partially loaded last image is left out
                            RenderNode node = nodes.lastElement();
                            // A final image flagged 4 is left out of this pass and its flag
                            // cleared. drawnCount then stops before it, so the next render draws
                            // it.
                            if (node instanceof ImageObject) {
                                ImageObject imageNode = (ImageObject) node;
                                if ((imageNode.flags & 4) == 4) {
                                    imageNode.flags &= ~4;
                                    paintCount--;
                                }
                            }
                        }

                        // Drawing continues from drawnCount, so nodes drawn by an earlier
                        // completed pass are not drawn twice.
                        for (int index = drawnCount; index < paintCount; index++) {
                            if (cancelled) {
                                break;
                            }
                            nodes.elementAt(index).draw(drawer);
                        }
                    }
                    else {
                        // Reflow mode draws only the hits that meet the clip rectangle, using the
                        // layouts built by layoutPages.
                        int rectRight = rectToClip.x + rectToClip.width;
                        int rectBottom = rectToClip.y + rectToClip.height;
                        Vector<Layout2> layouts = document.getTextLayout(page);
                        if (layouts == null) {
                            continue;
                        }
                        Vector<PageHit> hits;
                        // Pages other than the current and previous ones use section 2's hits.
                        if (page == currentPage) {
                            hits = pageRects.get(1);
                        }
                        else if (page == currentPage - 1) {
                            hits = pageRects.get(0);
                        }
                        else {
                            hits = pageRects.get(2);
                        }

                        int maxIndex = hits.size();
                        int lastFilled = -1;
                        int lastDrawn = -1;
                        for (int index1 = 0; index1 < maxIndex; index1++) {
                            if (cancelled) {
                                break;
                            }
                            PageHit seg = hits.elementAt(index1);
                            Layout2 layout = layouts.elementAt(seg.layoutIndex);
                            // On a white page, a coloured layout background (its pageWidth value)
                            // is filled once per layout. Following hits with the same colour are
                            // merged: hits in one column extend the fill down, and each new column
                            // starts another full-width rectangle.
                            if (document.background.color == -1 && seg.layoutIndex > lastFilled) {
                                lastFilled = seg.layoutIndex;
                                if ((layout.pageWidth & 0xffffff) != 16777215) {
                                    // fill runs of hits with the same background in one column
                                    Paint backgroundPaint = new Paint();
                                    backgroundPaint.setColor(layout.pageWidth | 0xFF000000);
                                    backgroundPaint.setStyle(Paint.Style.FILL);
                                    int fx = seg.left;
                                    int fy = seg.top;
                                    int endY = seg.bottom;
                                    for (int j = index1 + 1; j < maxIndex; j++) {
                                        PageHit following = hits.elementAt(j);
                                        if (following.layoutIndex != lastFilled) {
                                            if (layouts.elementAt(following.layoutIndex).pageWidth
                                                    != layout.pageWidth) {
                                                break;
                                            }
                                            lastFilled = following.layoutIndex;
                                        }
                                        if (following.left == fx) {
                                            endY = following.bottom;
                                        }
                                        else {
                                            bitmapCanvas.drawRect(fx - padding, fy,
                                                    fx - padding + viewWidth, endY, backgroundPaint);
                                            fx = following.left;
                                            fy = following.top;
                                            endY = following.bottom;
                                        }
                                    }
                                    bitmapCanvas.drawRect(fx - padding, fy,
                                            fx - padding + viewWidth, endY, backgroundPaint);
                                }
                            }

                            if (seg.right >= rectToClip.x && seg.bottom >= rectToClip.y
                                    && seg.left <= rectRight && seg.top <= rectBottom) {
                                // Rows are already in view pixels, so the drawer is set to a 1:1
                                // scale; link underlines use the colour of the row's first run.
                                if (seg.kind == 0) {
                                    drawer.setPage(1, 1, 0, 0, rectToClip, document.background);
                                    Row row = (Row) layout.children.elementAt(seg.itemIndex);
                                    Enumeration<GlyphRun> spans = row.spans.elements();
                                    while (spans.hasMoreElements()) {
                                        spans.nextElement().draw(drawer);
                                    }
                                    if (row.rects != null) {
                                        GlyphRun run = row.spans.firstElement();
                                        paint.setColor(run.color | 0xFF000000);
                                        Enumeration<XYRect> rowRects = row.rects.elements();
                                        while (rowRects.hasMoreElements()) {
                                            XYRect rc = rowRects.nextElement();
                                            bitmapCanvas.drawRect(rc.x, rc.y, rc.x + rc.width,
                                                    rc.y + rc.height, paint);
                                        }
                                    }
                                }
                                else if (seg.kind == 1 && seg.layoutIndex > lastDrawn) {
                                    lastDrawn = seg.layoutIndex;
                                    drawer.setPage(layout.scaleNum, layout.scaleDen,
                                            layout.offsetX, layout.offsetY,
                                            rectToClip, document.background);
                                    Enumeration<Object> blocks = layout.children.elements();
                                    while (blocks.hasMoreElements()) {
                                        Object item = blocks.nextElement();
                                        if (item instanceof BlockerParagraph) {
                                            GlyphRun lastRun = null;
                                            for (BlockerSpan span = ((BlockerParagraph) item).firstLine;
                                                    span != null; span = span.next) {
                                                for (BlockerChar ch = span.firstChar; ch != null; ch = ch.next) {
                                                    if (ch.run != lastRun) {
                                                        ch.run.draw(drawer);
                                                        lastRun = ch.run;
                                                    }
                                                }
                                            }
                                        }
                                        else if (item instanceof Chunk) {
                                            Enumeration<PathShape> list = ((Chunk) item).glyphs.elements();
                                            while (list.hasMoreElements()) {
                                                list.nextElement().draw(drawer);
                                            }
                                        }
                                        else if (item instanceof Cluster) {
                                            Enumeration<ImageObject> imageBoxes =
                                                    ((Cluster) item).boxes.elements();
                                            while (imageBoxes.hasMoreElements()) {
                                                imageBoxes.nextElement().draw(drawer);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Annotation layouts go on top of the current page only.
                        if (showAnnotations && page == currentPage) {
                            drawAnnotations(rectToClip);
                        }
                    }
                }
                catch (Exception | Error e) {
                    // a failing page area is skipped, the others are still drawn
                }
                finally {
                    bitmapCanvas.restoreToCount(saveCount);
                }
            }
        }
        // After a full pass the dirty list is cleared, the whole view counts as valid and the
        // listener is told. After a cancelled pass drawnCount is 0, so the next render draws
        // everything again.
        if (!cancelled) {
            drawnCount = paintCount;
            dirtyRects.removeAllElements();
            dirtyRect.set(0, 0, viewWidth, viewHeight);
            if (this.callback != null) {
                this.callback.pdfUpdate(MSG_PDF_PAGE_RENDERED, currentPage);
            }
        }
        else {
            drawnCount = 0;
        }
    }

    private boolean isPageVisible(int page) {
        // In reflow mode, and in horizontal paging, the font manager can limit rendering to the
        // current page. Other fixed layouts render only the current page.
        FontManager2 manager = FontManager2.instance;
        if (singlePage) {
            if (manager != null && manager.isSinglePageLimited() && page != currentPage) {
                return false;
            }
        }
        else if (isHorizontal()) {
            if (manager != null && manager.isHorizontalLimited() && page != currentPage) {
                return false;
            }
        }
        else if (page != currentPage) {
            return false;
        }
        return true;
    }

    private boolean isHorizontal() {
        return (layoutFlags & 1) == 1;
    }

    /** Stops the current rendering and lets the render thread wait again. */
    private void cancelRender() {
        // The flag is set before taking the monitor: run holds the monitor while rendering, and
        // the flag makes that render return soon so the monitor is released.
        cancelled = true;
        synchronized (this) {
            renderState = 0;
            notify();
        }
    }

    public final int getFitHeightPercent() {
        try {
            // Fits the tallest page to the view height less 10 pixels and the toolbar, taking the
            // toolbar off once more when the widest page would then be wider than the view. For
            // example, 800 free pixels, unitX 300, maxHeight 3300 and baseScale 200 give 7272 and
            // then 3636. A zero divisor gives 10000.
            int available = viewHeight - 10 - toolbarHeight;
            int fitPercent = unitX * available * 100 / maxHeight;
            return (maxWidth * fitPercent / (unitX * 100) > viewWidth
                    ? (available - toolbarHeight) * unitX * 100 / maxHeight : fitPercent) * 100 / baseScale;
        }
        catch (ArithmeticException e) {
            return 10000;
        }
    }

    /** Values other than the four fit modes are taken as a zoom in hundredths of a percent. */
    public int getZoomForMode(int mode) {
        if (mode == ZOOM_CUSTOM) {
            mode = getFitPagePercent();
        }
        else if (mode == ZOOM_FIT_WIDTH) {
            mode = getFitWidthPercent();
        }
        else if (mode == ZOOM_FIT_HEIGHT) {
            mode = getFitHeightPercent();
        }
        else if (mode == ZOOM_FIT_PAGE) {
            mode = getFitScreenPercent();
        }
        // Converts hundredths of a percent into zoomPercent units: mode 15000 with baseScale 200
        // gives 300.
        return baseScale * mode / 10000;
    }

    /**
     * Smaller of the width-fit and height-fit zooms for the given size, each with the same toolbar
     * correction as the single-axis fits.
     */
    public final int getFitPercent(int width, int height) {
        try {
            int availableWidth = viewWidth - 10 - toolbarHeight;
            int widthZoom = unitY * availableWidth * 100 / width;
            int fitWidth = height * widthZoom / (unitY * 100) > viewHeight
                    ? (availableWidth - toolbarHeight) * unitY * 100 / width : widthZoom;
            int availableHeight = viewHeight - 10 - toolbarHeight;
            int heightZoom = unitX * availableHeight * 100 / height;
            int fitHeight = width * heightZoom / (unitX * 100) > viewWidth
                    ? (availableHeight - toolbarHeight) * unitX * 100 / height : heightZoom;
            return Math.min(fitWidth * 100 / baseScale, fitHeight * 100 / baseScale);
        }
        catch (ArithmeticException e) {
            return 10000;
        }
    }

    public final void setBackground(Drawable drawable) {
        backgroundDrawable = drawable;
        // Margins depend on whether any background is set.
        updateMargins();
    }

    public final void resetLayout(boolean resetDrawn) {
        // Cancels a render, marks the whole view dirty and empties the valid area so the next
        // scroll copies no stale content; with resetDrawn false, nodes already drawn are kept.
        cancelRender();
        synchronized (dirtyRects) {
            if (resetDrawn) {
                drawnCount = 0;
            }
            dirtyRects.removeAllElements();
            dirtyRects.addElement(new XYRect(0, 0, viewWidth, viewHeight));
            dirtyRect.set(0, 0, 0, 0);
        }
    }

    /**
     * Zoom at which the largest page fits the view in both directions, in hundredths of a percent.
     */
    public final int getFitPagePercent() {
        try {
            return Math.min((viewWidth - 10 - toolbarHeight) * unitY * 100 / maxWidth,
                    (viewHeight - 10 - toolbarHeight) * unitX * 100 / maxHeight) * 100 / baseScale;
        }
        catch (ArithmeticException e) {
            return 10000;
        }
    }

    public final int getPageFitPercent(int page) {
        // Same as the fit-page zoom, but for the given page's measured size.
        XYRect pageSize = getPageSize(page, true);
        try {
            return Math.min((viewWidth - 10 - toolbarHeight) * unitY * 100 / pageSize.width,
                    (viewHeight - 10 - toolbarHeight) * unitX * 100 / pageSize.height) * 100 / baseScale;
        }
        catch (ArithmeticException e) {
            return 10000;
        }
    }

    /**
     * Returns the page size in page units and updates the positions of the
     * following pages and the size limits.
     */
    public final XYRect getPageSize(int page, boolean defaultSize) {
        // Measured sizes are cached; with defaultSize false an unmeasured page gets a temporary
        // rectangle of the default size that is not stored.
        if (this.pageSizes[page] != null) {
            return this.pageSizes[page];
        }

        XYRect rect = new XYRect();
        if (defaultSize) {
            PageSize pageSize = document.getPageSize(page, unitY, unitX);
            rect.width = pageSize.width;
            rect.height = pageSize.height;
            // For 90 and 270 degrees, width and height are swapped, so all later geometry works in
            // rotated page units.
            if (rotation == 90 || rotation == 270) {
                int temp = rect.width;
                rect.width = rect.height;
                rect.height = temp;
            }
            this.pageSizes[page] = rect;
        }
        else {
            rect.width = defaultWidth;
            rect.height = defaultHeight;
        }

        // The start is chained from the previous page's stored position, or summed over pages 1 to
        // page-1 using measured or default sizes.
        if (isVertical()) {
            if (pageSizes[page - 1] != null) {
                XYRect previous = pageSizes[page - 1];
                rect.y = previous.y + previous.height;
            }
            else {
                for (int i = 1; i < page; i++) {
                    XYRect size = pageSizes[i];
                    if (size != null) {
                        rect.y = size.y + size.height;
                    }
                    else {
                        rect.y += defaultHeight;
                    }
                }
            }
            // A page taller than the default pushes every stored later page down. With a default
            // of 1100 and this page at 1400, each later page moves 300 further down.
            if (rect.height != defaultHeight) {
                int baselineY = rect.y + rect.height;
                for (int i = page + 1; i < pageSizes.length; i++) {
                    XYRect size = pageSizes[i];
                    int height;
                    if (size != null) {
                        size.y = baselineY;
                        height = size.height;
                    }
                    else {
                        height = defaultHeight;
                    }
                    baselineY += height;
                }
            }
        }
        else {
            if (pageSizes[page - 1] != null) {
                XYRect previous = pageSizes[page - 1];
                rect.x = previous.x + previous.width;
            }
            else {
                for (int i = 1; i < page; i++) {
                    XYRect size = pageSizes[i];
                    if (size != null) {
                        rect.x = size.x + size.width;
                    }
                    else {
                        rect.x += defaultWidth;
                    }
                }
            }
            if (rect.width != defaultWidth) {
                int baselineX = rect.x + rect.width;
                for (int i = page + 1; i < pageSizes.length; i++) {
                    XYRect size = pageSizes[i];
                    int width;
                    if (size != null) {
                        size.x = baselineX;
                        width = size.width;
                    }
                    else {
                        width = defaultWidth;
                    }
                    baselineX += width;
                }
            }
        }

        // New limits update the margins or the fit zooms, and any size other than the default
        // resets the cached content size.
        if (rect.width != defaultWidth || rect.height != defaultHeight
                || rect.width < minWidth
                || rect.width > maxWidth
                || rect.height < minHeight
                || rect.height > maxHeight) {
            resetContentSize();
            if (rect.width < minWidth) {
                minWidth = rect.width;
                updateMargins();
            }
            else if (rect.width > maxWidth) {
                maxWidth = rect.width;
            }

            if (rect.height < minHeight) {
                minHeight = rect.height;
                updateMargins();
            }
            else if (rect.height > maxHeight) {
                maxHeight = rect.height;
            }
        }
        return rect;
    }

    /** The size of the device screen, which the fit-to-screen zoom is computed from. */
    public final void setScreenSize(int screenWidth, int screenHeight) {
        // Only stored; the fit-to-screen zoom reads it.
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public final void setViewSize(int frameWidth, int frameHeight) {
        // Only stored; the dirty list and margins keep the old size until resetLayout and
        // updateMargins run.
        viewWidth = frameWidth;
        viewHeight = frameHeight;
    }

    public final int getFitScreenPercent() {
        try {
            // The smaller screen side is used for width and the larger for height, so the result
            // is the same in either orientation.
            int smaller = Math.min(screenWidth, screenHeight);
            int bigger = Math.max(screenWidth, screenHeight);
            return Math.min((smaller - 10 - toolbarHeight) * unitY * 100 / maxWidth,
                    (bigger - 10 - toolbarHeight) * unitX * 100 / maxHeight) * 100 / baseScale;
        }
        catch (ArithmeticException e) {
            return 10000;
        }
    }

    /**
     * Fit-width zoom for one measured page, with the same toolbar correction as
     * getFitWidthPercent.
     */
    public final int getPageWidthPercent(int page) {
        XYRect pageSize = getPageSize(page, true);
        try {
            int available = viewWidth - 10 - toolbarHeight;
            int fitZoom = unitY * available * 100 / pageSize.width;
            return (pageSize.height * fitZoom / (unitY * 100) > viewHeight
                    ? (available - toolbarHeight) * unitY * 100 / pageSize.width : fitZoom) * 100 / baseScale;
        }
        catch (ArithmeticException e) {
            return 10000;
        }
    }

    /** Replaces the page bitmap by a larger one when the view grows. */
    public final void ensureBitmapSize(int width, int height) {
        // The bitmap only grows. resetLayout runs first because the new bitmap holds nothing, and
        // the existing canvas is pointed at it.
        int size = Math.max(width, height);
        if (pageBitmap != null && (pageBitmap.getWidth() < size || pageBitmap.getHeight() < size)) {
            resetLayout(true);
            pageBitmap.recycle();
            pageBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
            bitmapCanvas.setBitmap(pageBitmap);
        }
    }

    /**
     * Fits the widest page to the view width, taking the toolbar off again when the tallest page
     * would then be taller than the view.
     */
    public final int getFitWidthPercent() {
        try {
            int available = viewWidth - 10 - toolbarHeight;
            int fitPercent = unitY * available * 100 / maxWidth;
            return (maxHeight * fitPercent / (unitY * 100) > viewHeight
                    ? (available - toolbarHeight) * unitY * 100 / maxWidth : fitPercent) * 100 / baseScale;
        }
        catch (ArithmeticException e) {
            return 10000;
        }
    }

    /**
     * Steps through the scroll stops from the page origin and returns the last stop before the
     * given point, or null when the point is at or before the origin.
     */
    public final PagePoint findPageOriginBefore(PagePoint pagePoint) {
        Vector<PageHit> hits = this.pageRects.get(1);
        PagePoint previousPoint = null;
        if (hits != null && hits.size() > 0) {
            PagePoint priorPoint = getPageOrigin();
            if (isVertical()) {
                while (priorPoint != null && priorPoint.y < pagePoint.y) {
                    PagePoint nextPoint = findNextHit(priorPoint);
                    previousPoint = priorPoint;
                    priorPoint = nextPoint;
                }
            }
            else {
                while (priorPoint != null && priorPoint.x < pagePoint.x) {
                    PagePoint nextPoint = findNextHit(priorPoint);
                    previousPoint = priorPoint;
                    priorPoint = nextPoint;
                }
            }
        }
        return previousPoint;
    }

    public final void setBackgroundColor(int color) {
        backgroundColor = color;
        updateMargins();
    }

    public void updateMargins() {
        // Fixed mode with a locked zoom centres the narrowest page at the smaller of the fit-page
        // and 25 percent zooms, with at least 40 pixels. For example, minWidth 1500 at zoom 100
        // with unitY 300 is 500 wide, so an 800 view gives marginX 150.
        if (!singlePage) {
            if (isZoomLocked()) {
                int min = Math.min(getZoomForMode(ZOOM_CUSTOM), getZoomForMode(2500));
                if (isFitWidth()) {
                    marginX = minWidth * min / unitY;
                    marginX = (viewWidth - marginX) / 2;
                    marginX = Math.max(marginX, 40);
                    marginY = 5;
                }
                else {
                    marginY = minHeight * min / unitX;
                    marginY = (viewHeight - marginY) / 2 + 4;
                    marginY = Math.max(marginY, 40);
                    marginX = 5;
                }
            }
            else {
                marginY = 5;
                marginX = 5;
            }
        }
        else {
            marginX = 0;
            if (isZoomLocked()) {
                marginY = 0;
            }
            else {
                marginY = 5;
            }
        }

        // Without a background the pages touch vertically.
        if (backgroundColor == 0 && backgroundDrawable == null) {
            marginY = 0;
        }
    }

    public final PagePoint getLastPageOrigin() {
        // Follows findNextHit from the page origin until there is no further stop.
        PagePoint pagePoint = getPageOrigin();
        while (true) {
            PagePoint nextPoint = findNextHit(pagePoint);
            if (nextPoint == null) {
                return pagePoint;
            }
            pagePoint = nextPoint;
        }
    }

    /** Creates the page size table and measures the first pages. */
    public void initSizes() {
        // One slot longer than the page count, so pages are indexed from 1; page 1 sets the
        // default size and the first limits, and pages 2 to 10 are measured right away.
        pageSizes = new XYRect[pageCount + 1];
        XYRect first = getPageSize(1, true);
        int width = first.width;
        maxWidth = width;
        minWidth = width;
        defaultWidth = width;
        int height = first.height;
        maxHeight = height;
        minHeight = height;
        defaultHeight = height;
        int min = Math.min(10, pageCount);
        for (int i = 2; i <= min; i++) {
            getPageSize(i, true);
        }
    }

    public void resetContentSize() {
        contentSize.y = contentSize.x = 0;
    }

    /**
     * Layout flag 0x40000: the current page at full zoom beside the others at the fit-page zoom.
     */
    public final boolean isDoublePage() {
        return (layoutFlags & 0x40000) == 262144;
    }

    /**
     * Layout flag 0x10000; in reflow mode the same bit makes text continue in columns to the
     * right.
     */
    public final boolean isFitWidth() {
        return (layoutFlags & 0x10000) == 65536;
    }

    /**
     * Layout flag 2; in reflow mode the same bit makes text continue in columns downward.
     */
    public final boolean isZoomLocked() {
        return (layoutFlags & 2) == 2;
    }

    /**
     * Layout flag 0x20000: pages are stacked top to bottom instead of side by side.
     */
    public final boolean isVertical() {
        return (layoutFlags & 0x20000) == 131072;
    }

    /** Draws the column groups of the current page with their own scaling. */
    private void drawAnnotations(XYRect rect) {
        // The builder's annotation layouts are drawn with each layout's own scale and offset,
        // clipped to the given rectangle in page coordinates.
        BlockBuilder builder = document.getBlockBuilder(currentPage);
        Vector<Layout2> layouts;
        if (builder != null) {
            layouts = builder.annotationLayouts;
        }
        else {
            layouts = null;
        }

        if (layouts.size() > 0) {
            PageDrawer drawer = new PageDrawer(bitmapCanvas, paint, pageBitmap);
            int count = layouts.size();
            for (int index = 0; index < count; index++) {
                Layout2 layout = layouts.elementAt(index);
                drawer.setPage(layout.scaleNum, layout.scaleDen,
                        layout.offsetX, layout.offsetY, rect, new Background());

                Enumeration<Object> children = layout.children.elements();
                while (children.hasMoreElements()) {
                    Object item = children.nextElement();
                    if (item instanceof BlockerParagraph) {
                        GlyphRun prevRun = null;
                        for (BlockerSpan span = ((BlockerParagraph) item).firstLine; span != null;
                                span = span.next) {
                            for (BlockerChar ch = span.firstChar; ch != null; ch = ch.next) {
                                if (ch.run != prevRun) {
                                    ch.run.draw(drawer);
                                    prevRun = ch.run;
                                }
                            }
                        }
                    }
                    else if (item instanceof Chunk) {
                        Enumeration<PathShape> list = ((Chunk) item).glyphs.elements();
                        while (list.hasMoreElements()) {
                            list.nextElement().draw(drawer);
                        }
                    }
                    else if (item instanceof Cluster) {
                        Enumeration<ImageObject> imageBoxes = ((Cluster) item).boxes.elements();
                        while (imageBoxes.hasMoreElements()) {
                            imageBoxes.nextElement().draw(drawer);
                        }
                    }
                }
            }
        }
    }

    /** Render thread: state 1 renders the dirty areas, state 2 ends the thread. */
    @Override
    public final void run() {
        // The whole render runs while holding this object's monitor, so cancelRender and the
        // finished branch of scrollTo wait for it to end. The state then drops back to 0 unless it
        // is 2.
        while (true) {
            synchronized (this) {
                try {
                    while (this.renderState == 0) {
                        wait();
                    }
                    if (this.renderState == 1) {
                        renderVisible();
                    }
                }
                catch (InterruptedException e) {
                    if (this.renderState == 2) {
                        return;
                    }
                    this.renderState = 0;
                    continue;
                }
                catch (Throwable e) {
                    if (this.renderState == 2) {
                        return;
                    }
                    this.renderState = 0;
                    throw e;
                }
                if (this.renderState == 2) {
                    return;
                }
                this.renderState = 0;
            }
        }
    }
}
