/*
 * Paints a GridViewState onto a canvas in layers. draw fills and grids the laid out cells, keeping
 * the result in a bitmap the size given to setSize. drawComments adds comment marks and visible
 * notes, and drawSelection tints the selected range. drawHighlighted stacks these layers in that
 * order. The three paints are shared by every step and re-set per call, so each step sets the
 * colour, style and typeface it needs before drawing. The cached picture is reused until
 * invalidate or a new size, so callers must invalidate whenever the sheet, scroll or zoom changes.
 */
package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.Comment;
import com.tf.cvcalc.doc.CommentManager;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.thinkdroid.calc.view.data.CellPoolItem;
import com.tf.thinkdroid.calc.view.data.RowEntry;

import java.util.Iterator;

/**
 * Draws the cells of a sheet that a GridViewState lays out: background, grid lines and each cell's
 * formatted value (formula cells show their result) with its font and alignment. Used by the
 * BookView on screen and by export and print on their own canvases.
 */
public class SheetRenderer {

    private static final int GRID_COLOR = 0xFFD0D7E5;
    private static final int SELECTION_COLOR = 0x403370CC;
    private static final int SELECTION_BORDER = 0xFF3370CC;
    private static final float PADDING = 2.0F;
    private static final int COMMENT_MARK = 0xFFE02020;
    private static final int NOTE_COLOR = 0xFFFFFFE1;

    /** draw straight on the given canvas (export, print) instead of through the cache bitmap */
    public boolean wrapCanvas;
    /** keep the drawn grid in a bitmap and draw that again while nothing changed */
    public boolean cacheEnabled = true;

    private final Context context;
    private final Paint gridPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint();
    private int width;
    private int height;
    /**
     * Holds the last drawGrid output; setSize drops it, and the next draw makes it again.
     */
    private Bitmap cache;
    /**
     * While true, draw repeats the bitmap and ignores any change in the state it is passed.
     */
    private boolean cacheValid;

    public SheetRenderer(Context context) {
        this.context = context;
        gridPaint.setColor(GRID_COLOR);
        gridPaint.setStrokeWidth(1.0F);
        textPaint.setColor(Color.BLACK);
    }

    /** the size of the area drawn (pixels) */
    public void setSize(int width, int height) {
        // Only a real change drops the bitmap, so repeated calls with the same size keep the
        // cache.
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            cache = null;
            cacheValid = false;
        }
    }

    /** the next draw lays out and paints the cells again */
    public void invalidate() {
        cacheValid = false;
    }

    public void draw(Canvas canvas, GridViewState state) {
        // wrapCanvas and a disabled cache skip the bitmap; a zero or negative size must too,
        // because Bitmap.createBitmap throws for it.
        if (wrapCanvas || !cacheEnabled || width <= 0 || height <= 0) {
            drawGrid(canvas, state);
            return;
        }
        if (cache == null) {
            cache = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            cacheValid = false;
        }
        if (!cacheValid) {
            // The bitmap is painted with this call's state and then drawn at 0,0, so grid
            // positions stay relative to the canvas origin.
            drawGrid(new Canvas(cache), state);
            cacheValid = true;
        }
        canvas.drawBitmap(cache, 0, 0, null);
    }

    /** draws the cells and then, when selection is set, the selected range over them */
    public void drawHighlighted(Canvas canvas, GridViewState state, boolean cells, boolean selection) {
        // Comments follow the cells so their marks sit on top, and the selection comes last over
        // both; comments are drawn only together with cells.
        if (cells) {
            draw(canvas, state);
            drawComments(canvas, state);
        }
        if (selection) {
            drawSelection(canvas, state);
        }
    }

    private void drawGrid(Canvas canvas, GridViewState state) {
        CVSheet sheet = state.sheet;
        // columnLayout holds the rows and rowLayout the columns, as layout fills them.
        int rows = state.columnLayout.count;
        int cols = state.rowLayout.count;
        // left and top sit before the origin by the hidden part of the first column and row; right
        // and bottom add up the laid out sizes.
        int left = state.originX - state.offsetX;
        int top = state.originY - state.offsetY;
        int right = left;
        for (int c = 0; c < cols; c++) {
            right += ((RowEntry) state.rowLayout.items[c]).size;
        }
        int bottom = top;
        for (int r = 0; r < rows; r++) {
            bottom += ((CellPoolItem) state.columnLayout.items[r]).size;
        }

        canvas.save();
        // The clip starts at the origin, so the hidden slice of the first row and column never
        // paints over the headers; max keeps the clip from ending before it starts when nothing is
        // laid out.
        canvas.clipRect(state.originX, state.originY, Math.max(right, state.originX), Math.max(bottom, state.originY));
        fillPaint.setColor(Color.WHITE);
        canvas.drawRect(left, top, right, bottom, fillPaint);

        if (state.gridVisible) {
            int x = left;
            // Runs cols + 1 times, so both the first column's left edge and the last column's
            // right edge get a line; three columns give four lines.
            for (int c = 0; c <= cols; c++) {
                canvas.drawLine(x, top, x, bottom, gridPaint);
                if (c < cols) {
                    x += ((RowEntry) state.rowLayout.items[c]).size;
                }
            }
            int y = top;
            for (int r = 0; r <= rows; r++) {
                canvas.drawLine(left, y, right, y, gridPaint);
                if (r < rows) {
                    y += ((CellPoolItem) state.columnLayout.items[r]).size;
                }
            }
        }

        int y = top;
        for (int r = 0; r < rows; r++) {
            CellPoolItem rowItem = (CellPoolItem) state.columnLayout.items[r];
            int x = left;
            for (int c = 0; c < cols; c++) {
                RowEntry colEntry = (RowEntry) state.rowLayout.items[c];
                // Cells are drawn row by row, left to right, with x and y advanced by each laid
                // out size.
                drawCell(canvas, sheet, state.zoomFactor, rowItem.index, colEntry.index, x, y, colEntry.size, rowItem.size);
                x += colEntry.size;
            }
            y += rowItem.size;
        }
        // Drops the grid clip so the later layers can set their own.
        canvas.restore();
    }

    private void drawCell(Canvas canvas, CVSheet sheet, float zoom, int row, int col, int x, int y, int w, int h) {
        // the cell's fill (pattern and colours of its format), also under blank cells
        CellFormat fill = sheet.getCellFormat(row, col);
        if (fill != null && sheet.getWorkbook() != null) {
            com.tf.thinkdroid.calcchart.view.util.PaintUtils.drawPatternFill(canvas, fillPaint, fill, sheet.getWorkbook().getDefaultStyles(), x, y, w, h);
        }
        if (sheet.isBlankCell(row, col)) {
            return;
        }
        String text = sheet.getFormattedText(row, col);
        // A non-blank cell whose formatted text is empty shows only its fill.
        if (text == null || text.length() == 0) {
            return;
        }
        CellFormat format = sheet.getCellFormat(row, col);
        FontDescriptor font = format != null ? sheet.getFont(format) : null;
        // With no font, or a size of 0 or less, 10 is used; FontDescriptor.toPixels scales it by
        // the zoom.
        float size = font != null && font.size > 0 ? font.size : 10.0F;
        textPaint.setTextSize(FontDescriptor.toPixels(size, zoom));
        int style = Typeface.NORMAL;
        if (font != null && font.isBold()) {
            style |= Typeface.BOLD;
        }
        if (font != null && font.isItalic()) {
            style |= Typeface.ITALIC;
        }
        // OR-ing the flags gives BOLD_ITALIC when both are set; defaultFromStyle picks the default
        // family in that style.
        textPaint.setTypeface(Typeface.defaultFromStyle(style));
        int rgb = 0;
        if (font != null && sheet.getWorkbook() != null && sheet.getWorkbook().getDefaultStyles() != null) {
            rgb = sheet.getWorkbook().getDefaultStyles().getRgb(font.color);
        }
        // Alpha is forced opaque; with no font or styles, rgb stays 0 and the text is black.
        textPaint.setColor(0xFF000000 | rgb);
        textPaint.setUnderlineText(font != null && font.getUnderline() != 0);
        textPaint.setStrikeThruText(font != null && font.isStrikeout());

        CellValue cell = sheet.getCell(row, col);
        float textWidth = textPaint.measureText(text);
        // Padding scales with the zoom: 2 pixels at 1.0 and 3 at 1.5.
        float pad = PADDING * zoom;
        // horizontal: 1 left, 2 center, 3 right; general puts numbers right and the rest left
        int horizontal = format != null ? format.horizontal : 0;
        float tx;
        if (horizontal == 2) {
            // Centred text gets no padding; text wider than its cell gets a negative offset and
            // starts left of x.
            tx = x + (w - textWidth) / 2;
        } else if (horizontal == 3 || (horizontal == 0 && cell != null && !cell.isText()
                && (cell.isNumber() || cell.isFormula()) && !cell.isBoolean() && !cell.isError())) {
            // General alignment right-aligns numbers and formula results unless the cell is text,
            // boolean or error. Example: a number 40 pixels wide in a 100-pixel cell at zoom 1
            // starts at x + 58.
            tx = x + w - pad - textWidth;
        } else {
            tx = x + pad;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // vertical: 0 top, 1 center, otherwise bottom
        int vertical = format != null ? format.vertical : 2;
        float ty;
        if (vertical == 0) {
            // ascent is negative, so subtracting it moves the baseline down by the text's height
            // above it.
            ty = y + pad - fm.ascent;
        } else if (vertical == 1) {
            // Centres the box from ascent to descent: with h 20 and a box 12 high, the box top
            // sits 4 pixels down and the baseline is -ascent below that.
            ty = y + (h - (fm.descent - fm.ascent)) / 2 - fm.ascent;
        } else {
            ty = y + h - pad - fm.descent;
        }
        // text wider than its cell runs on over empty neighbours and is cut at a filled one
        boolean overLeft = tx < x && (col == 0 || !sheet.isBlankCell(row, col - 1));
        boolean overRight = tx + textWidth > x + w && !sheet.isBlankCell(row, col + 1);
        boolean clip = overLeft || overRight;
        if (clip) {
            canvas.save();
            canvas.clipRect(x, y, x + w, y + h);
        }
        // Unclipped text may paint outside its cell, but never outside the grid clip set in
        // drawGrid.
        canvas.drawText(text, tx, ty, textPaint);
        if (clip) {
            canvas.restore();
        }
    }

    /**
     * Marks each cell in sight that has a comment with a red corner; a comment set to show
     * (Comment.visible) is drawn as a note box beside its cell.
     */
    public void drawComments(Canvas canvas, GridViewState state) {
        CommentManager comments = state.sheet.getSheetHelper();
        if (comments == null || comments.count() == 0) {
            return;
        }
        // The mark's side grows with the zoom but never drops below 2 pixels: 8 at 1.0 and 14 at
        // 2.0.
        float corner = 6.0F * state.zoomFactor + 2.0F;
        canvas.save();
        // Clipped to the laid out cells, so a note beside the last visible column is cut at that
        // edge and never covers the headers.
        canvas.clipRect(state.originX, state.originY, state.originX + state.getLayoutWidth(), state.originY + state.getLayoutHeight());
        Iterator<Comment> it = comments.commentIterator();
        while (it.hasNext()) {
            Comment comment = it.next();
            // Comments whose cell is not laid out are skipped, even if their note box would reach
            // into sight.
            int x = state.getColPixelInPane(0, comment.col);
            int y = state.getRowPixelInPane(0, comment.row);
            if (x < 0 || y < 0) {
                continue;
            }
            // The mark is a triangle in the cell's top right corner, with two sides of corner
            // pixels.
            int right = x + state.getColWidth(comment.col, false);
            Path mark = new Path();
            mark.moveTo(right - corner, y);
            mark.lineTo(right, y);
            mark.lineTo(right, y + corner);
            mark.close();
            fillPaint.setColor(COMMENT_MARK);
            canvas.drawPath(mark, fillPaint);
            if (comment.visible && comment.text != null && comment.text.text.length() > 0) {
                // The note starts one mark width right of the cell's edge, level with its top.
                drawNote(canvas, state, comment, right + corner, y);
            }
        }
        canvas.restore();
    }

    private void drawNote(Canvas canvas, GridViewState state, Comment comment, float left, float top) {
        // textPaint is shared with drawCell, so every text attribute a cell may have set is reset
        // here.
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setUnderlineText(false);
        textPaint.setStrikeThruText(false);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(FontDescriptor.toPixels(9.0F, state.zoomFactor));
        // Lines break only at newlines and long lines are not wrapped; split drops trailing empty
        // strings, so a final newline adds no line.
        String[] lines = comment.text.text.split("\n");
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float pad = 4.0F * state.zoomFactor;
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, textPaint.measureText(line));
        }
        float bottom = top + lines.length * lineHeight + 2 * pad;
        fillPaint.setColor(NOTE_COLOR);
        canvas.drawRect(left, top, left + width + 2 * pad, bottom, fillPaint);
        // gridPaint is borrowed for the border, then set back to the grid colour and fill style
        // that drawGrid expects.
        gridPaint.setColor(Color.DKGRAY);
        gridPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(left, top, left + width + 2 * pad, bottom, gridPaint);
        gridPaint.setStyle(Paint.Style.FILL);
        gridPaint.setColor(GRID_COLOR);
        float baseline = top + pad - fm.ascent;
        for (String line : lines) {
            canvas.drawText(line, left + pad, baseline, textPaint);
            baseline += lineHeight;
        }
    }

    private void drawSelection(Canvas canvas, GridViewState state) {
        // Only the first corner is tested, since resetSelection clears all four together.
        if (state.selFirstRow < 0 || state.selFirstCol < 0) {
            return;
        }
        int x1 = state.getColPixelInPane(0, state.selFirstCol);
        int y1 = state.getRowPixelInPane(0, state.selFirstRow);
        // If the selection starts left of the first laid out column but reaches into sight, x1 is
        // moved left by the width of the hidden selected columns. Example: selection from column
        // 2, first laid out column 5 at x 40, and columns 2..4 each 30 wide give x1 = -50.
        boolean colsShown = x1 >= 0;
        if (!colsShown && state.rowLayout.count > 0) {
            int first = ((RowEntry) state.rowLayout.items[0]).index;
            if (state.selFirstCol < first && state.selLastCol >= first) {
                x1 = state.getColPixelInPane(0, first) - state.sheet.getColumnsWidthPixels(state.selFirstCol, first, state.zoomFactor);
                colsShown = true;
            }
        }
        // Rows follow the same rule as the columns above.
        boolean rowsShown = y1 >= 0;
        if (!rowsShown && state.columnLayout.count > 0) {
            int first = ((CellPoolItem) state.columnLayout.items[0]).index;
            if (state.selFirstRow < first && state.selLastRow >= first) {
                y1 = state.getRowPixelInPane(0, first) - state.sheet.getRowsHeightPixels(state.selFirstRow, first, state.zoomFactor, false);
                rowsShown = true;
            }
        }
        // A selection that starts past the laid out cells, or ends before them, is not drawn.
        if (!colsShown || !rowsShown) {
            return;
        }
        // The far edges come from the sheet's sizes for the whole range, end exclusive, so they
        // may run past the layout; the clip below cuts them.
        int x2 = x1 + state.sheet.getColumnsWidthPixels(state.selFirstCol, state.selLastCol + 1, state.zoomFactor);
        int y2 = y1 + state.sheet.getRowsHeightPixels(state.selFirstRow, state.selLastRow + 1, state.zoomFactor, false);
        canvas.save();
        canvas.clipRect(state.originX, state.originY, state.originX + state.getLayoutWidth(), state.originY + state.getLayoutHeight());
        fillPaint.setColor(SELECTION_COLOR);
        fillPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x1, y1, x2, y2, fillPaint);
        fillPaint.setColor(SELECTION_BORDER);
        fillPaint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the edges; fillPaint goes back to FILL afterwards because
        // drawGrid and drawComments fill with it.
        fillPaint.setStrokeWidth(2.0F);
        canvas.drawRect(x1, y1, x2, y2, fillPaint);
        fillPaint.setStyle(Paint.Style.FILL);
        canvas.restore();
    }
}
