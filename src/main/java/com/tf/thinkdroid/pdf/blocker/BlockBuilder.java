/*
 * Turns the glyph runs, paths and images of one page into a text model in reading order. addText
 * chains characters into lines and lines into paragraphs as the runs arrive. The stages then join
 * broken lines, build text and figure blocks, sort them, relink the paragraphs and number every
 * character. The character table and the page text share one index space. Each line adds its
 * characters and then one break slot: a null character, an indexMap entry of -1 and a '\n' in the
 * text. getRects, getSegments and the selection queries rely on this.
 */
package com.tf.thinkdroid.pdf.blocker;

import com.tf.thinkdroid.pdf.pdf.AnnotationList;
import com.tf.thinkdroid.pdf.pdf.LinkAnnotation;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.pdf.UriAction;
import com.tf.thinkdroid.pdf.render.CachedGlyph;
import com.tf.thinkdroid.pdf.render.GlyphRun;
import com.tf.thinkdroid.pdf.render.ImageObject;
import com.tf.thinkdroid.pdf.render.PagePoint;
import com.tf.thinkdroid.pdf.render.PathShape;
import com.tf.thinkdroid.pdf.render.RenderNode;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

/**
 * Builds the text structure of a page from its display list: characters are gathered into lines
 * and paragraphs as the glyph runs come (addText), shapes and images are kept for figures.
 * PdfDocument3.buildBlocks then joins and links the paragraphs and runs the stages here in a
 * fixed order: mergeLines, groupBlocks, sortBlocks, linkParagraphs, computeContentBounds, finish,
 * buildText. The result serves selection, search, links and copying of the page text.
 * Coordinates are device units of the rendered page.
 */
public final class BlockBuilder {
    /** Whether web, e-mail and phone links are found in the page text. */
    public static boolean linkDetectionEnabled = true;

    /**
     * Passed to finish by getChars when the character table is missing.
     */
    public PdfDocument3 owner;
    public int pageWidth, pageHeight;
    /** The paragraphs in the order they were made (later: in reading order). */
    public BlockerParagraph firstParagraph;
    private BlockerParagraph lastParagraph;
    /**
     * The group of the paragraph started last. A character from another group always starts a new
     * paragraph, even on the same baseline, because lastGroup changes only when a paragraph is
     * made.
     */
    private int lastGroup;
    public Vector<RenderNode> shapes = new Vector<>();
    private final Vector<RenderNode> images = new Vector<>();
    /** All blocks in reading order; the text blocks are also in columns, the figures in figures. */
    public Vector<Block> blocks = new Vector<>();
    public Vector<Block> columns = new Vector<>();
    public Vector<Block> figures = new Vector<>();
    /** The page text: the characters of each line followed by a line break. */
    public String text;
    /** The character at each index of the text (null at line breaks). */
    public Vector<BlockerChar> chars;
    /** The segments of the page as getSegments last made them. */
    public Vector<Segment> results;
    /** The index of the block that holds the character at each index of the text (-1 at line breaks). */
    public int[] indexMap;
    /** The content view of the page as the page view lays it out (null until it does). */
    public Vector<Layout2> layouts;
    public Vector<Layout2> annotationLayouts;
    /** Whether the page text holds CJK characters (U+3040 to U+FA6A). */
    public boolean hasCjk;
    /** Set when the content view is drawn in the document colours (white background): not set here. */
    public boolean ready;
    /** Set to leave pictures out of the content view: not set here. */
    public boolean checked;
    /** The text styles the content view makes, by key. */
    public final HashMap<Integer, CachedGlyph> source = new HashMap<>();
    /** The links of the page: link annotations and links found in the text. */
    public Vector<Segment> links;

    public BlockBuilder(PdfDocument3 owner, int pageWidth, int pageHeight) {
        this.owner = owner;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
    }

    public static void setLinkDetectionEnabled(boolean enabled) {
        linkDetectionEnabled = enabled;
    }

    // ---------------------------------------------------------------- gathering

    /**
     * Adds the characters of a glyph run. A character continues the last line when it stands on
     * its baseline just after it (a gap of more than a fifth of the font size puts a space between);
     * a line continues the last paragraph when it follows right under it.
     */
    public void addText(GlyphRun run, int group) {
        XYRect b = run.bounds;
        if (b == null || run.charCount == 0) {
            return;
        }
        // Layout mode 'Z' marks a vertical run (direction 1); every other mode is horizontal.
        int direction = run.layoutMode == 'Z' ? 1 : 0;
        // The font size is the run box's height for horizontal text and its width for vertical
        // text, at least 1 so the tolerances derived from it stay positive.
        int fontSize = Math.max(1, direction == 0 ? b.height : b.width);
        // Only characters that have both a char and a glyph are used; positions and glyphs are
        // read at every index below count.
        int count = Math.min(run.charCount, run.glyphCount);
        for (int i = 0; i < count; i++) {
            char c = run.chars[i];
            // A zero char adds nothing, neither a character nor a space.
            if (c == 0) {
                continue;
            }
            int x = run.positions[2 * i];
            int y = run.positions[2 * i + 1];
            BlockerChar ch;
            int baseline;
            if (direction == 0) {
                // A horizontal character reaches to the next glyph's x, or to the run box's right
                // edge for the last glyph: glyphs at x 100 and 112 give the first character
                // 100..112.
                int right = i + 1 < count ? run.positions[2 * i + 2] : b.x + b.width;
                // A next glyph at or before this one would give an empty or negative box, so the
                // width falls back to half the font size: font size 12 and x 100 give right 106.
                if (right <= x) {
                    right = x + Math.max(1, fontSize / 2);
                }
                ch = new BlockerChar(x, b.y, right, b.y + b.height, c);
                // The baseline sits at four fifths of the box height: a run box at y 200 with
                // height 20 has its baseline at 216.
                baseline = b.y + b.height * 4 / 5;
            }
            else {
                // Vertical runs mirror this with the next glyph's y, falling back to one full font
                // size.
                int bottom = i + 1 < count ? run.positions[2 * i + 3] : b.y + b.height;
                if (bottom <= y) {
                    bottom = y + fontSize;
                }
                ch = new BlockerChar(b.x, y, b.x + b.width, bottom, c);
                // For vertical text the baseline is the column's centre line.
                baseline = b.x + b.width / 2;
            }
            ch.run = run;
            ch.glyph = run.glyphs[i];
            addChar(ch, baseline, fontSize, direction, group);
        }
    }

    private void addChar(BlockerChar ch, int baseline, int fontSize, int direction, int group) {
        BlockerParagraph p = lastParagraph;
        BlockerSpan line = p != null ? p.lastLine : null;
        // A character can extend the last paragraph only with the same direction and the same
        // group.
        if (line != null && p.direction == direction && group == lastGroup) {
            // The tolerance is a third of the larger of the two font sizes, at least 1: sizes 12
            // and 9 give 4.
            int tolerance = Math.max(1, Math.max(line.fontSize, fontSize) / 3);
            int gap = direction == 0 ? ch.left - line.right : ch.top - line.bottom;
            // Same line: the baseline is within the tolerance, and the gap runs from minus the
            // tolerance to three font sizes. With size 12 and tolerance 4, gaps from -4 to 36
            // continue the line.
            if (Math.abs(baseline - line.baseline) <= tolerance && gap >= -tolerance && gap <= fontSize * 3) {
                // A gap over a fifth of the font size (over 2 for size 12) is a word break, unless
                // either side is already a space; the inserted space exactly fills the gap.
                if (gap > fontSize / 5 && line.lastChar.character != ' ' && ch.character != ' ') {
                    BlockerChar space = direction == 0
                        ? new BlockerChar(line.right, ch.top, ch.left, ch.bottom, ' ')
                        : new BlockerChar(ch.left, line.bottom, ch.right, ch.top, ' ');
                    line.add(space);
                }
                line.add(ch);
                grow(p, ch);
                return;
            }
            // The gap across lines: how far below the paragraph the character starts for
            // horizontal text, how far to its left for vertical text.
            int lineGap = direction == 0 ? ch.top - p.bottom : p.left - ch.right;
            // Along the line, the character must overlap the paragraph's extent widened by one
            // font size on each side.
            boolean overlaps = direction == 0 ? ch.left < p.right + fontSize && ch.right > p.left - fontSize
                : ch.top < p.bottom + fontSize && ch.bottom > p.top - fontSize;
            // A new line joins the paragraph when it starts between the tolerance above and one
            // font size below and has nearly the same size. For a size-12 paragraph ending at y
            // 300, a size-12 character at top 310 starts a new line; one at 320 starts a new
            // paragraph.
            if (overlaps && lineGap >= -tolerance && lineGap <= fontSize && Math.abs(fontSize - p.fontSize) <= tolerance) {
                BlockerSpan newLine = new BlockerSpan(ch, baseline, fontSize);
                p.add(newLine);
                return;
            }
        }
        // Anything else starts a new paragraph at the end of the chain in creation order.
        BlockerParagraph paragraph = new BlockerParagraph(new BlockerSpan(ch, baseline, fontSize), direction);
        if (lastParagraph == null) {
            firstParagraph = paragraph;
        }
        else {
            lastParagraph.next = paragraph;
            paragraph.previous = lastParagraph;
        }
        lastParagraph = paragraph;
        lastGroup = group;
    }

    private static void grow(BlockerParagraph p, BlockerChar ch) {
        p.left = Math.min(p.left, ch.left);
        p.top = Math.min(p.top, ch.top);
        p.right = Math.max(p.right, ch.right);
        p.bottom = Math.max(p.bottom, ch.bottom);
    }

    public void addShape(PathShape shape, int group) {
        if (shape.bounds != null) {
            shapes.addElement(shape);
        }
    }

    public void addImage(ImageObject image, int group) {
        if (image.bounds != null) {
            images.addElement(image);
        }
    }

    // ---------------------------------------------------------------- stages

    /** Joins the lines of each paragraph that stand on the same baseline, one after the other. */
    public void mergeLines() {
        for (BlockerParagraph p = firstParagraph; p != null; p = p.next) {
            BlockerSpan line = p.firstLine;
            while (line != null && line.next != null) {
                BlockerSpan next = line.next;
                // The tolerance here is a quarter of the first line's font size, tighter than
                // addChar's third.
                int tolerance = Math.max(1, line.fontSize / 4);
                // The next line must start no more than the tolerance before this one ends, so
                // overlapping text on one baseline stays in separate lines.
                boolean after = p.direction == 0 ? next.left >= line.right - tolerance : next.top >= line.bottom - tolerance;
                if (Math.abs(line.baseline - next.baseline) <= tolerance && after) {
                    int gap = p.direction == 0 ? next.left - line.right : next.top - line.bottom;
                    // The same one-fifth gap rule as in addChar decides the space.
                    if (gap > line.fontSize / 5 && line.lastChar.character != ' ' && next.firstChar.character != ' ') {
                        BlockerChar space = p.direction == 0
                            ? new BlockerChar(line.right, line.top, next.left, line.bottom, ' ')
                            : new BlockerChar(line.left, line.bottom, line.right, next.top, ' ');
                        line.add(space);
                    }
                    // following is saved before each character's next link is cleared and the
                    // character is added to this line, so the walk goes on along the old chain.
                    for (BlockerChar ch = next.firstChar; ch != null; ) {
                        BlockerChar following = ch.next;
                        ch.next = null;
                        line.add(ch);
                        ch = following;
                    }
                    // The emptied line is unlinked, and lastLine moves back to this line when the
                    // emptied one was last.
                    line.next = next.next;
                    if (line.next != null) {
                        line.next.previous = line;
                    }
                    else {
                        p.lastLine = line;
                    }
                    // line stays in place so its new next line can be merged too: three pieces on
                    // one baseline become one line in a single pass.
                    continue;
                }
                line = next;
            }
        }
    }

    /**
     * Makes the blocks: each chain of neighbouring paragraphs (from one without a previous
     * neighbour along nextNeighbor) becomes a text block; shapes and images that touch each other
     * become figure blocks.
     */
    public void groupBlocks() {
        // All three lists are made anew, so calling this again drops the earlier blocks.
        blocks = new Vector<>();
        columns = new Vector<>();
        figures = new Vector<>();
        for (BlockerParagraph p = firstParagraph; p != null; p = p.next) {
            // Only chain heads start blocks, and a head without lines is skipped. Without
            // neighbour links every paragraph becomes a block of its own.
            if (p.prevNeighbor != null || p.firstLine == null) {
                continue;
            }
            Block block = new Block(2, p.direction);
            block.flags = 1;
            block.order = p.direction == 0 ? 0 : 90;
            block.index = p.direction == 0 ? 0 : 1;
            for (BlockerParagraph r = p; r != null; r = r.nextNeighbor) {
                block.add(r, r.left, r.top, r.right, r.bottom);
            }
            columns.addElement(block);
        }
        // pictures (kind 2) and drawings (kind 3) apart: nodes that touch join one figure
        addFigures(images, 2);
        addFigures(shapes, 3);
        // Text blocks come before figures in blocks until sortBlocks orders them by position.
        blocks.addAll(columns);
        blocks.addAll(figures);
    }

    private void addFigures(Vector<RenderNode> nodes, int kind) {
        Vector<Block> made = new Vector<>();
        for (RenderNode node : nodes) {
            XYRect r = node.bounds;
            Block into = null;
            for (Block f : made) {
                // A node joins the first figure whose box it touches or overlaps, edges included.
                // The test uses each figure's box as grown so far, and figures are never merged,
                // so two groups joined only by a later node stay apart.
                if (r.x <= f.right && r.x + r.width >= f.left && r.y <= f.bottom && r.y + r.height >= f.top) {
                    into = f;
                    break;
                }
            }
            if (into == null) {
                into = new Block(1, 0);
                into.flags = kind;
                // Each figure holds a single container as its first item, a Cluster for kind 2 or
                // a Chunk for kind 3; the nodes go into that container, not into items.
                into.items.addElement(kind == 2 ? new Cluster() : new Chunk());
                made.addElement(into);
            }
            Object group = into.items.firstElement();
            if (group instanceof Cluster) {
                ((Cluster) group).boxes.addElement((ImageObject) node);
            }
            else {
                ((Chunk) group).glyphs.addElement((PathShape) node);
            }
            // The figure's box is grown here because the nodes do not pass through Block.add.
            into.left = Math.min(into.left, r.x);
            into.top = Math.min(into.top, r.y);
            into.right = Math.max(into.right, r.x + r.width);
            into.bottom = Math.max(into.bottom, r.y + r.height);
        }
        figures.addAll(made);
    }

    /** Puts the blocks in reading order: from the top, and from the left among blocks on the same level. */
    public void sortBlocks() {
        Comparator<Block> order = new Comparator<Block>() {
            @Override
            public int compare(Block a, Block b) {
                // The top edge decides first and the left edge second, with no tolerance: a block
                // at top 100 on the right comes before one at top 101 on the left. Equal blocks
                // keep their order, as Collections.sort is stable.
                if (a.top != b.top) {
                    return a.top < b.top ? -1 : 1;
                }
                return a.left < b.left ? -1 : a.left == b.left ? 0 : 1;
            }
        };
        Collections.sort(blocks, order);
        Collections.sort(columns, order);
        Collections.sort(figures, order);
    }

    /** Links the paragraphs (next/previous) in the reading order of the text blocks. */
    public void linkParagraphs() {
        // Rebuilds the next/previous chain from nothing, in block order; figures add nothing to
        // it.
        BlockerParagraph last = null;
        for (Block block : blocks) {
            if (block.type != 2) {
                continue;
            }
            for (Object item : block.items) {
                BlockerParagraph p = (BlockerParagraph) item;
                // next is cleared on each paragraph so the last one ends the chain; paragraphs in
                // no text block can no longer be reached from firstParagraph.
                p.previous = last;
                p.next = null;
                if (last == null) {
                    firstParagraph = p;
                }
                else {
                    last.next = p;
                }
                last = p;
            }
        }
        // With no text blocks the chain becomes empty.
        if (last == null) {
            firstParagraph = null;
        }
        lastParagraph = last;
    }

    /**
     * Sets the boxes of the content view. The content view shows the blocks where they stand on
     * the page, so every content box is the page box and no character is hidden.
     */
    public void computeContentBounds() {
        for (Block block : blocks) {
            block.contentLeft = block.left;
            block.contentTop = block.top;
            block.contentRight = block.right;
            block.contentBottom = block.bottom;
            if (block.type != 2) {
                continue;
            }
            for (Object item : block.items) {
                for (BlockerSpan line = ((BlockerParagraph) item).firstLine; line != null; line = line.next) {
                    for (BlockerChar ch = line.firstChar; ch != null; ch = ch.next) {
                        ch.contentLeft = ch.left;
                        ch.contentTop = ch.top;
                        ch.contentRight = ch.right;
                        ch.contentBottom = ch.bottom;
                        // Bit 0x40 of flags is cleared on every character of a text block.
                        ch.flags &= ~0x40;
                    }
                }
            }
        }
    }

    /** Numbers the characters in reading order and makes the index tables. */
    public void finish(PdfDocument3 document) {
        chars = new Vector<>();
        Vector<Integer> blockOf = new Vector<>();
        hasCjk = false;
        int index = 0;
        for (int b = 0; b < blocks.size(); b++) {
            Block block = blocks.elementAt(b);
            if (block.type != 2) {
                continue;
            }
            for (Object item : block.items) {
                for (BlockerSpan line = ((BlockerParagraph) item).firstLine; line != null; line = line.next) {
                    for (BlockerChar ch = line.firstChar; ch != null; ch = ch.next) {
                        // index keeps step with chars. Two lines "ab" and "c" fill slot 0 'a', 1
                        // 'b', 2 break, 3 'c', 4 break, matching the text "ab\nc\n".
                        ch.index = index++;
                        // hasCjk is reset above, and the or keeps it true once any character falls
                        // in the range.
                        hasCjk |= ch.character >= '\u3040' && ch.character <= '\ufa6a';
                        chars.addElement(ch);
                        // blockOf records the position in blocks (figures counted too), not the
                        // position among text blocks.
                        blockOf.addElement(b);
                    }
                    index++;
                    chars.addElement(null);
                    blockOf.addElement(-1);
                }
            }
        }
        indexMap = new int[blockOf.size()];
        for (int i = 0; i < indexMap.length; i++) {
            indexMap[i] = blockOf.elementAt(i);
        }
        // results is cleared whenever the table is rebuilt.
        results = null;
    }

    /** The page text in reading order, a line break after every line. */
    public String buildText() {
        StringBuilder sb = new StringBuilder();
        for (Block block : blocks) {
            if (block.type != 2) {
                continue;
            }
            for (Object item : block.items) {
                for (BlockerSpan line = ((BlockerParagraph) item).firstLine; line != null; line = line.next) {
                    for (BlockerChar ch = line.firstChar; ch != null; ch = ch.next) {
                        sb.append(ch.character);
                    }
                    // One '\n' per line, at the same index where finish puts the null break slot.
                    sb.append('\n');
                }
            }
        }
        return sb.toString();
    }

    public String getText() {
        // Built once and cached: later changes to the blocks do not reach the text while it is
        // set.
        if (text == null) {
            text = buildText();
        }
        return text;
    }

    public Vector<BlockerChar> getChars() {
        // Built on first use; finish also rebuilds indexMap and clears results.
        if (chars == null) {
            finish(owner);
        }
        return chars;
    }

    // ---------------------------------------------------------------- queries

    /**
     * The rectangles of the characters start (inclusive) to end (exclusive), one per line; with
     * content set, their content-view boxes.
     */
    public static Vector<XYRect> getRects(Vector<BlockerChar> chars, int start, int end, boolean content) {
        Vector<XYRect> rects = new Vector<>();
        int left = 0, top = 0, right = 0, bottom = 0;
        boolean open = false;
        // A negative start is raised to 0, and the walk stops at the table size as well as at end.
        for (int i = Math.max(0, start); i < end && i < chars.size(); i++) {
            BlockerChar ch = chars.elementAt(i);
            // A break slot closes the current rectangle, so a range over three lines gives three
            // rectangles.
            if (ch == null) {
                if (open) {
                    rects.addElement(new XYRect(left, top, right - left, bottom - top));
                    open = false;
                }
                continue;
            }
            int l = content ? ch.contentLeft : ch.left;
            int t = content ? ch.contentTop : ch.top;
            int r = content ? ch.contentRight : ch.right;
            int b = content ? ch.contentBottom : ch.bottom;
            if (!open) {
                // The first character of a line opens the rectangle; the ones after it widen it to
                // their union.
                left = l;
                top = t;
                right = r;
                bottom = b;
                open = true;
            }
            else {
                left = Math.min(left, l);
                top = Math.min(top, t);
                right = Math.max(right, r);
                bottom = Math.max(bottom, b);
            }
        }
        if (open) {
            // A range that ends mid-line is closed here.
            rects.addElement(new XYRect(left, top, right - left, bottom - top));
        }
        return rects;
    }

    /** The range of the one character whose page box holds (x, y), or null. */
    public AnnotationRef getCharRangeAt(int x, int y) {
        Vector<BlockerChar> chars = getChars();
        for (int i = 0; i < chars.size(); i++) {
            BlockerChar ch = chars.elementAt(i);
            // Left and top edges are inclusive, right and bottom exclusive, so a point on a shared
            // edge belongs to the right-hand character; the first match in reading order wins.
            if (ch != null && x >= ch.left && x < ch.right && y >= ch.top && y < ch.bottom) {
                return new AnnotationRef(i, i + 1);
            }
        }
        return null;
    }

    /**
     * The text direction of each rectangle that getRects gives for the same characters: 1 where
     * the line is set vertically, else 0.
     */
    public static Vector<Integer> getDirections(Vector<BlockerChar> chars, int start, int end) {
        Vector<Integer> directions = new Vector<>();
        boolean open = false;
        for (int i = Math.max(0, start); i < end && i < chars.size(); i++) {
            BlockerChar ch = chars.elementAt(i);
            if (ch == null) {
                // Each break slot starts a new entry, so this gives one entry for each rectangle
                // getRects makes over the same range, taken from that piece's first character.
                open = false;
                continue;
            }
            if (!open) {
                directions.addElement(ch.run != null && ch.run.layoutMode == 'Z' ? 1 : 0);
                open = true;
            }
        }
        return directions;
    }

    /** Drops from found every segment that overlaps a segment of existing. */
    public static void removeOverlaps(Vector<Segment> existing, Vector<Segment> found) {
        // Walking backward keeps the indices still to be visited valid while elements are removed.
        for (int i = found.size() - 1; i >= 0; i--) {
            Segment s = found.elementAt(i);
            boolean overlaps = false;
            for (int j = 0; j < existing.size() && !overlaps; j++) {
                overlaps = intersects(existing.elementAt(j).rects, s.rects);
            }
            if (overlaps) {
                found.removeElementAt(i);
            }
        }
    }

    private static boolean intersects(Vector<XYRect> a, Vector<XYRect> b) {
        for (XYRect r : a) {
            for (XYRect s : b) {
                // The comparisons are strict: rectangles that only share an edge do not overlap.
                if (r.x < s.x + s.width && s.x < r.x + r.width && r.y < s.y + s.height && s.y < r.y + r.height) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds the link annotations of the page to links: a URI action as a kind 4 segment, any other
     * action as a kind 3 segment; the rectangles are mapped from PDF units to the page.
     */
    public void collectLinks(int pageIndex, PdfDocument3 document) {
        // links is created on first use and is only appended to here.
        if (links == null) {
            links = new Vector<>();
        }
        AnnotationList list = new AnnotationList(document.getPage(pageIndex).getAnnots(), null);
        for (LinkAnnotation link : list.annotations) {
            PagePoint p1 = document.toDeviceCoords(link.left, link.top, pageIndex);
            PagePoint p2 = document.toDeviceCoords(link.right, link.bottom, pageIndex);
            Vector<XYRect> rects = new Vector<>();
            // The mapped corners may come in either order, so min and abs normalise them: (50,
            // 700) and (150, 680) give x 50, y 680, width 100, height 20.
            rects.addElement(new XYRect(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y),
                Math.abs(p2.x - p1.x), Math.abs(p2.y - p1.y)));
            Segment segment;
            if (link.action instanceof UriAction) {
                // A URI link keeps its URI string in the segment; any other action is attached to
                // the segment unchanged.
                segment = new Segment(rects, ((UriAction) link.action).uri, 4, -1, -1);
            }
            else {
                segment = new Segment(rects, 3);
                segment.action = link.action;
            }
            links.addElement(segment);
        }
    }

    /**
     * Whether the text range start..end (exclusive) stands apart as a number of its own: no letter
     * or digit touches it on either side and it holds at least five digits.
     */
    public boolean isLinkArea(Vector<XYRect> rects, int start, int end) {
        String t = getText();
        // rects is only checked for being non-empty; the decision rests on the text.
        if (rects == null || rects.isEmpty() || start < 0 || end > t.length() || start >= end) {
            return false;
        }
        // A letter or digit just before start or just at end means the number is part of a longer
        // word.
        if (start > 0 && Character.isLetterOrDigit(t.charAt(start - 1))) {
            return false;
        }
        if (end < t.length() && Character.isLetterOrDigit(t.charAt(end))) {
            return false;
        }
        int digits = 0;
        for (int i = start; i < end; i++) {
            if (Character.isDigit(t.charAt(i))) {
                digits++;
            }
        }
        // Only digits are counted, and other characters may sit between them: "030-1234" has 7
        // digits and passes, "12-34" has 4 and fails.
        return digits >= 5;
    }

    /** The text and rectangles of the range ref.start..ref.end (inclusive) as a selection segment. */
    public Segment getTextInRange(AnnotationRef ref, boolean showContent, boolean showLock, boolean lineNumbers) {
        Vector<BlockerChar> all = getChars();
        // ref.end is inclusive, so ref.end + 1 is the exclusive bound passed to getRects and
        // getDirections.
        Segment segment = new Segment(getRects(all, ref.start, ref.end + 1, showContent), 1);
        String t = getText();
        int s = Math.max(0, ref.start);
        // The substring bounds are kept inside the text, so an out-of-range ref gives an empty
        // label instead of an exception; line breaks inside the range appear as '\n'.
        int e = Math.min(t.length(), ref.end + 1);
        segment.label = s < e ? t.substring(s, e) : "";
        segment.start = ref.start;
        segment.end = ref.end;
        segment.ys = getDirections(all, ref.start, ref.end + 1);
        return segment;
    }

    /** The characters whose centre lies in one of the rectangles, as a selection segment. */
    public Segment getTextInBoxes(Vector<XYRect> boxes, boolean showContent, boolean showLock) {
        Vector<BlockerChar> all = getChars();
        Vector<XYRect> rects = new Vector<>();
        Vector<Integer> directions = new Vector<>();
        StringBuilder sb = new StringBuilder();
        int first = -1;
        int last = -1;
        int runStart = -1;
        // The loop runs one slot past the end with a null character, so a run that reaches the
        // last slot is still closed.
        for (int i = 0; i <= all.size(); i++) {
            BlockerChar ch = i < all.size() ? all.elementAt(i) : null;
            // A character counts when the centre of its page box, or of its content box when
            // showContent is set, lies in any box, edges included.
            boolean inside = ch != null && contains(boxes, ch, showContent);
            if (inside) {
                if (runStart < 0) {
                    runStart = i;
                    if (first >= 0 && i > last + 1) {
                        sb.append('\n');
                    }
                }
                if (first < 0) {
                    first = i;
                }
                last = i;
                sb.append(ch.character);
            }
            else if (runStart >= 0) {
                // Each run becomes rectangles and directions over exactly its own slots.
                rects.addAll(getRects(all, runStart, i, showContent));
                directions.addAll(getDirections(all, runStart, i));
                runStart = -1;
            }
        }
        Segment segment = new Segment(rects, 1);
        segment.label = sb.toString();
        // first and last stay -1 when nothing is selected, and the label is then empty.
        segment.start = first;
        segment.end = last;
        segment.ys = directions;
        return segment;
    }

    private static boolean contains(Vector<XYRect> boxes, BlockerChar ch, boolean content) {
        // Integer division rounds the centre down: a box from 100 to 105 has its centre at 102.
        int x = content ? (ch.contentLeft + ch.contentRight) / 2 : (ch.left + ch.right) / 2;
        int y = content ? (ch.contentTop + ch.contentBottom) / 2 : (ch.top + ch.bottom) / 2;
        for (XYRect r : boxes) {
            if (x >= r.x && x <= r.x + r.width && y >= r.y && y <= r.y + r.height) {
                return true;
            }
        }
        return false;
    }

    /** The box of the characters whose centre lies in the rectangle, or null when there are none. */
    public XYRect snapToText(XYRect rect) {
        Vector<XYRect> one = new Vector<>();
        one.addElement(rect);
        // Starts from an inverted box; left still at MAX_VALUE after the loop means no character
        // matched, and only page boxes are used.
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
        for (BlockerChar ch : getChars()) {
            if (ch != null && contains(one, ch, false)) {
                left = Math.min(left, ch.left);
                top = Math.min(top, ch.top);
                right = Math.max(right, ch.right);
                bottom = Math.max(bottom, ch.bottom);
            }
        }
        return left == Integer.MAX_VALUE ? null : new XYRect(left, top, right - left, bottom - top);
    }

    /**
     * The segments of the page: each text block as a kind 0 segment with its text, then the links.
     */
    public Vector<Segment> getSegments(int pageIndex, boolean showContent) {
        Vector<Segment> segments = new Vector<>();
        Vector<BlockerChar> all = getChars();
        String t = getText();
        int start = 0;
        while (start < all.size()) {
            // indexMap gives the block of each slot; break slots between blocks are skipped.
            int b = indexMap[start];
            if (b < 0) {
                start++;
                continue;
            }
            int end = start;
            // A segment runs while the slots belong to block b or are breaks, so it includes the
            // trailing break of its last line. With block 0 in slots 0..4 and block 1 from slot 5,
            // the first segment covers 0..4 with end 4.
            while (end < all.size() && (indexMap[end] == b || indexMap[end] < 0)) {
                end++;
            }
            Segment segment = new Segment(getRects(all, start, end, showContent), 0);
            // The label covers the same slots as the rectangles, the trailing '\n' included, and
            // end is stored inclusive.
            segment.label = t.substring(start, Math.min(end, t.length()));
            segment.start = start;
            segment.end = end - 1;
            segments.addElement(segment);
            start = end;
        }
        if (links != null) {
            // The link segments follow the text segments; they are the same objects held in links.
            segments.addAll(links);
        }
        results = segments;
        return segments;
    }
}
