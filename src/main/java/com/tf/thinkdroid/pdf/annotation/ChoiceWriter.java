/*
 * Draws a choice field's appearance on top of the text-field layout, treating a line as selected
 * when its text starts with any string from PdfTextUtil.mapNames(state.formField).
 * createBorderPrimitives scrolls the lines so the selected ones fall inside the content bounds. It
 * then colours each visible selected line -1 and inserts a highlight shape ahead of it in the node
 * list. beginLine and writeExtraOps do the same work for the PDF content stream. Both walk the
 * glyph runs one step behind, because a highlight's lower edge needs the next line and its upper
 * edge the line before.
 */
package com.tf.thinkdroid.pdf.annotation;

import android.graphics.Path;

import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.render.GlyphRun;
import com.tf.thinkdroid.pdf.render.PagePoint;
import com.tf.thinkdroid.pdf.render.PathShape;
import com.tf.thinkdroid.pdf.render.RenderNode;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

final class ChoiceWriter extends TextFieldAppearance {
    @Override
    public final Vector<RenderNode> createBorderPrimitives(XYRect rect, int alpha, boolean order) {
        // The vector from the base class is changed in place and returned; only its GlyphRun
        // entries are moved or recoloured.
        Vector<RenderNode> primitives = super.createBorderPrimitives(rect, alpha, order);
        if (state.formField.isEmpty()) return primitives;
        String[] nameMap = PdfTextUtil.mapNames(state.formField);
        if (nameMap == null) return primitives;
        // find_top is the top of the first matched line and find_bottom the bottom of the last;
        // find_top uses 0 to mean not yet set.
        int find_top = 0, find_bottom = 0, rect_top = 0, rect_bottom = 0;
        int rect_unit_height = 0;
        // prim_top is indexed like primitives, and entries for non-GlyphRun nodes stay 0.
        int[] prim_top = new int[primitives.size()];
        for (int i = 0; i < primitives.size(); i++) {
            Object obj = primitives.elementAt(i);
            if (!(obj instanceof GlyphRun)) continue;
            GlyphRun glyph = (GlyphRun) obj;
            prim_top[i] = glyph.bounds.y;
            String content = new String(glyph.chars);
            for (int k = 0; k < nameMap.length; k++) {
                if (!content.startsWith(nameMap[k])) continue;
                if (find_top == 0) find_top = glyph.bounds.y;
                find_bottom = glyph.bounds.y + glyph.bounds.height;
                break;
            }
        }
        XYRect field_rect = getContentBounds();
        rect_unit_height = field_rect.height;
        rect_top = field_rect.y;
        rect_bottom = field_rect.y + rect_unit_height;
        // Shift the lines so that the selected entries fall inside the field.
        int offset = 0;
        // The lines scroll only when the last match ends below the field. If the matched block is
        // taller than the field, its first line goes to the top. Otherwise the first line whose
        // top plus one field height reaches find_bottom becomes the top. Example: field 100..150
        // with 20-high lines at 100, 120, 140 and 160, and a match at 160 (find_bottom 180).
        // 120+50=170 falls short and 140+50=190 is enough, so offset = 100-140 = -40 and the match
        // moves to 120..140.
        if (find_bottom > rect_bottom) {
            if (find_bottom - find_top > rect_unit_height) {
                offset = rect_top - find_top;
            } else {
                for (int i = 0; i < prim_top.length; i++) {
                    if (prim_top[i] + rect_unit_height < find_bottom) continue;
                    offset = rect_top - prim_top[i];
                    break;
                }
            }
        }
        GlyphRun glyph;
        GlyphRun prev = null;
        GlyphRun prev_prev = null;
        int offset_index = 0;
        for (int i = 0; i < primitives.size(); i++) {
            Object obj = primitives.elementAt(i);
            if (!(obj instanceof GlyphRun)) continue;
            glyph = (GlyphRun) obj;
            if (offset != 0) {
                int n = glyph.bounds.y + offset;
                glyph.bounds.y = n;
                // positions holds an x,y pair per glyph, so the odd indices are the y values that
                // must move with bounds.y.
                int positionCount = glyph.glyphCount * 2;
                for (int k = 1; k < positionCount; k += 2) {
                    int yIndex = k;
                    glyph.positions[yIndex] = glyph.positions[yIndex] + offset;
                }
            }
            // Each pass decides about the previous run, since its highlight's lower edge depends
            // on the current run; only runs overlapping rect_top..rect_bottom qualify.
            if (prev != null && prev.bounds.y < rect_bottom && prev.bounds.y + prev.bounds.height > rect_top) {
                boolean needHighlight = false;
                String str = new String(prev.chars);
                for (int k = 0; k < nameMap.length; k++) {
                    if (!str.startsWith(nameMap[k])) continue;
                    needHighlight = true;
                    break;
                }
                if (needHighlight) {
                    prev.color = -1;
                    PathShape select_highlight = this.createHighlightObject(prev, prev_prev, glyph);
                    // offset_index is prev's index, so the highlight lands just before prev's text
                    // in drawing order; the insert pushes the current run one slot right, hence
                    // i++.
                    primitives.insertElementAt(select_highlight, offset_index);
                    i++;
                }
            }
            offset_index = i;
            prev_prev = prev;
            prev = glyph;
        }
        // The last run has no following line, so its highlight is built with current null and ends
        // at its own bottom.
        if (prev == null) return primitives;
        if (prev.bounds.y >= rect_bottom) return primitives;
        if (prev.bounds.y + prev.bounds.height <= rect_top) return primitives;
        boolean needHighlight = false;
        String str = new String(prev.chars);
        for (int k = 0; k < nameMap.length; k++) {
            if (!str.startsWith(nameMap[k])) continue;
            needHighlight = true;
            break;
        }
        if (needHighlight) {
            prev.color = -1;
            PathShape select_highlight = this.createHighlightObject(prev, prev_prev, null);
            primitives.insertElementAt(select_highlight, offset_index);
        }
        return primitives;
    }

    /**
     * Builds a filled band across the content width plus one line width on each side. Its top is
     * the midpoint between prev's top and prev_prev's bottom; with no line above, it is prev's top
     * raised by leading minus line height. Its bottom is the rounded-up midpoint to current's top,
     * or prev's own bottom. Both edges are clamped to the content bounds. Example: prev_prev
     * bottom 140, prev 144..164 and current top 168 give top (144+140)/2 = 142 and bottom
     * (164+168+1)/2 = 166.
     */
    private PathShape createHighlightObject(GlyphRun prev, GlyphRun prev_prev, GlyphRun current) {
        XYRect rc = this.getContentBounds();
        XYRect prev_bounds = prev.bounds;
        int f_x_right = rc.x - state.getLineWidth();
        int f_rect_left = rc.x + (rc.width - 1) + state.getLineWidth();
        int line_height = this.getLineHeight();
        int leading = this.getLeading();
        int f_prev_top = prev_bounds.y - (leading - line_height);
        if (prev_prev != null) {
            int prevTop = prev_bounds.y;
            int prevPrevBottom = prev_prev.bounds.y + (prev_prev.bounds.height - 1);
            ++prevPrevBottom;
            f_prev_top = (prevTop + prevPrevBottom) / 2;
        }
        f_prev_top = Math.max(f_prev_top, rc.y);
        int f_bound_bottom = prev_bounds.y + prev_bounds.height;
        if (current != null) {
            f_bound_bottom = (f_bound_bottom + current.bounds.y + 1) / 2;
        }
        f_bound_bottom = Math.min(f_bound_bottom, rc.y + (rc.height - 1));
        Path path = new Path();
        path.moveTo(f_x_right, f_prev_top);
        path.lineTo(f_x_right, f_bound_bottom);
        path.lineTo(f_rect_left, f_bound_bottom);
        path.lineTo(f_rect_left, f_prev_top);
        path.lineTo(f_x_right, f_prev_top);
        path.close();
        XYRect shapeBounds = PdfTextUtil.makeBounds(f_x_right, f_prev_top, f_rect_left, f_bound_bottom, 0.0f);
        PathShape ps = new PathShape(shapeBounds, -13395457, 0.0f, path, 1, 4, null, null, null);
        // Opacity is a percentage; any value other than 100 becomes value/100, e.g. 40 gives 0.4.
        if (state.getOpacity() != 100) {
            ps.setOpacity((double) state.getOpacity() / 100.0);
            ps.setBlendMode(0);
        }
        return ps;
    }

    @Override
    protected final int beginLine(GlyphRun run, int current_color, DataOutputStream stream) throws IOException {
        int color;
        if (state.formField.isEmpty()) {
            return current_color;
        }
        String[] nameMap = PdfTextUtil.mapNames(state.formField);
        if (nameMap == null) {
            return current_color;
        }
        int text_color = state.getTextColor().toArgb();
        boolean is_highlight = false;
        String str = new String(run.chars);
        for (int m = 0; m < nameMap.length; ++m) {
            if (str.startsWith(nameMap[m])) {
                is_highlight = true;
                break;
            }
        }
        if (is_highlight) {
            color = -1;
            if (color != current_color) {
                stream.writeBytes("1 g\n");
            }
        } else {
            color = text_color;
            if (color != current_color) {
                RgbColor c = new RgbColor(text_color);
                stream.writeBytes(PdfTextUtil.colorOperator(c, false));
                stream.write(10);
            }
        }
        return color;
    }

    /**
     * An empty nameMap gives false.
     */
    private static boolean isHighlighted(GlyphRun run, String[] nameMap) {
        String str = new String(run.chars);
        for (int m = 0; m < nameMap.length; ++m) {
            if (!str.startsWith(nameMap[m])) continue;
            return true;
        }
        return false;
    }

    @Override
    protected final float getLineSpacingFactor() {
        return 1.156f;
    }

    @Override
    public final int getLeading() {
        // Example: a render font width of 1000 gives 1156, truncated to int.
        return (int) (textStyle.renderFont.width * 1.156f);
    }

    @Override
    protected final int getVerticalPadding() {
        // Border styles 3 and 4 add one more line width of padding, both here and horizontally;
        // e.g. line width 100 gives 200 instead of 100 here, and 300 instead of 200 horizontally.
        if (state.getBorderStyle() == 4 || state.getBorderStyle() == 3) {
            return state.getLineWidth() * 2;
        }
        return state.getLineWidth();
    }

    @Override
    protected final int getHorizontalPadding() {
        if (state.getBorderStyle() == 4 || state.getBorderStyle() == 3) {
            return state.getLineWidth() * 3;
        }
        return state.getLineWidth() * 2;
    }

    /**
     * Writes the highlight rectangles into the content stream from state.getRenderNodes(). It uses
     * the same one-behind walk and visibility test as createBorderPrimitives, except that the
     * bottom edge here is inclusive (rc.y + rc.height - 1).
     */
    @Override
    protected final void writeExtraOps(DataOutputStream stream) throws IOException {
        GlyphRun glyph;
        GlyphRun prev_prev;
        GlyphRun prev;
        String[] nameMap;
        if (state.formField.isEmpty()) {
            return;
        }
        nameMap = PdfTextUtil.mapNames(state.formField);
        if (nameMap == null) {
            return;
        }
        Vector<RenderNode> vector = state.getRenderNodes();
        XYRect rc = this.getContentBounds();
        int rect_top = rc.y;
        int rect_bottom = rc.y + (rc.height - 1);
        // ready_highlight_color makes the "rg" fill colour appear once, before the first
        // rectangle, and only if some line is highlighted.
        boolean ready_highlight_color = true;
        prev_prev = prev = null;
        Iterator<RenderNode> it = vector.iterator();
        while (it.hasNext()) {
            Object node = it.next();
            if (!(node instanceof GlyphRun)) continue;
            glyph = (GlyphRun)node;
            if (prev != null && prev.bounds.y < rect_bottom && prev.bounds.y + prev.bounds.height > rect_top && ChoiceWriter.isHighlighted(prev, nameMap)) {
                if (ready_highlight_color) {
                    stream.writeBytes("0.2 0.6 1 rg\n");
                    ready_highlight_color = false;
                }
                this.writeHighlightRect(prev, prev_prev, glyph, stream);
            }
            prev_prev = prev;
            prev = glyph;
        }
        if (prev != null && ChoiceWriter.isHighlighted(prev, nameMap) && prev.bounds.y < rect_bottom && prev.bounds.y + prev.bounds.height > rect_top) {
            if (ready_highlight_color) {
                stream.writeBytes("0.2 0.6 1 rg\n");
            }
            this.writeHighlightRect(prev, prev_prev, null, stream);
        }
    }

    /**
     * Computes the same band as createHighlightObject and converts its two corners to page
     * coordinates. It writes them relative to the field's PDF rect as an "re" rectangle filled by
     * "f". f_rect_top starts from prev's bottom and f_rect_bottom from prev's top, each averaged
     * with the neighbouring line when there is one.
     */
    private void writeHighlightRect(GlyphRun prev, GlyphRun prev_prev, GlyphRun current, DataOutputStream stream) throws IOException {
        PdfDocument3 pdf = state.manager.document;
        XYRect rc = this.getContentBounds();
        int f_rect_left = rc.x - state.getLineWidth();
        int f_rect_top = prev.bounds.y + prev.bounds.height;
        if (current != null) {
            f_rect_top = (f_rect_top + current.bounds.y) / 2;
        }
        f_rect_top = Math.min(f_rect_top, rc.y + (rc.height - 1));
        PagePoint point1 = pdf.toPageCoords(f_rect_left, f_rect_top, state.getPageIndex());
        int f_rect_bottom = prev.bounds.y - (this.getLeading() - this.getLineHeight());
        if (prev_prev != null) {
            // This averages the leading-adjusted top with prev_prev's inclusive bottom. Example:
            // prev top 144, leading minus line height 10, prev_prev y 120 and height 21 give
            // (134+140)/2 = 137.
            f_rect_bottom = (f_rect_bottom + (prev_prev.bounds.y + (prev_prev.bounds.height - 1))) / 2;
        }
        f_rect_bottom = Math.max(f_rect_bottom, rc.y);
        PagePoint p2 = pdf.toPageCoords(rc.x + (rc.width - 1) + state.getLineWidth(), f_rect_bottom, state.getPageIndex());
        XYRect bounds = state.toPdfRect(state.getBounds());
        // The page rotation decides how the rectangle is placed in the appearance space.
        if (state.rotation == 90) {
            // At 90 the axes swap. x comes from the page y offset, y from the distance to the
            // rect's right edge, and width and height from the y and x spans. The +1 makes each
            // span include both corners.
            stream.writeBytes(WidgetAnnotation.formatRatio(point1.y - bounds.y, 4, 100));
            stream.write(32);
            stream.writeBytes(WidgetAnnotation.formatRatio(bounds.x + bounds.width - point1.x, 4, 100));
            stream.write(32);
            stream.writeBytes(WidgetAnnotation.formatRatio(p2.y - point1.y + 1, 4, 100));
            stream.write(32);
            stream.writeBytes(WidgetAnnotation.formatRatio(point1.x - p2.x + 1, 4, 100));
            stream.writeBytes(" re\n");
            stream.writeBytes("f\n");
        } else if (state.rotation == -90 || state.rotation == 270) {
            // At -90 or 270 the swap goes the other way: x is measured from the rect's top edge
            // and y from its left edge.
            stream.writeBytes(WidgetAnnotation.formatRatio(bounds.y + bounds.height - point1.y, 4, 100));
            stream.write(32);
            stream.writeBytes(WidgetAnnotation.formatRatio(point1.x - bounds.x, 4, 100));
            stream.write(32);
            stream.writeBytes(WidgetAnnotation.formatRatio(p2.y - point1.y + 1, 4, 100));
            stream.write(32);
            stream.writeBytes(WidgetAnnotation.formatRatio(point1.x - p2.x + 1, 4, 100));
            stream.writeBytes(" re\n");
            stream.writeBytes("f\n");
        } else {
            // Every other rotation, 0 and 180 included, writes the offsets and spans unswapped.
            stream.writeBytes(WidgetAnnotation.formatRatio(point1.x - bounds.x, 4, 100));
            stream.write(32);
            stream.writeBytes(WidgetAnnotation.formatRatio(point1.y - bounds.y, 4, 100));
            stream.write(32);
            stream.writeBytes(WidgetAnnotation.formatRatio(p2.x - point1.x + 1, 4, 100));
            stream.write(32);
            stream.writeBytes(WidgetAnnotation.formatRatio(p2.y - point1.y + 1, 4, 100));
            stream.writeBytes(" re\n");
            stream.writeBytes("f\n");
        }
    }

    ChoiceWriter(WidgetAnnotation parent) {
        super(parent);
        // This runs after the parent constructor, so it overrides any alignFlags set there.
        super.alignFlags = 0;
    }
}
