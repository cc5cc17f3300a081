/*
 * Builds a form widget's background, border and style marks in two forms. writeAppearance writes
 * PDF content-stream operators for a stored appearance. createBorderPrimitives builds Android Path
 * shapes for drawing on screen. Both read color, width, style and bounds from the annotation in
 * state, which the constructor sets. Style 5 adds an underline and styles 3 and 4 add a two-tone
 * bevel. The stream form strokes the frame after the style marks, while the Path form adds the
 * style marks after the frame.
 */
package com.tf.thinkdroid.pdf.annotation;

import android.graphics.Path;

import com.tf.thinkdroid.pdf.render.PathShape;
import com.tf.thinkdroid.pdf.render.RenderNode;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A border class for widgets; also handles background and bevel appearance.
 */
public class BorderAppearance {
    /**
     * Annotation that supplies colors, border width, style, bounds and rotation to every drawing
     * method; assigned once by the constructor.
     */
    WidgetAnnotation state;

    /**
     * Writes operators in a fixed order: stroke color, fill color, line width, background fill,
     * style marks, then the stroked frame. Sizes from toPdfRect are divided by 100 wherever they
     * are used directly, so a box width of 5000 becomes 50.0 in the stream.
     */
    protected void writeAppearance(DataOutputStream out) throws IOException {
        float pw = state.getBorderWidth();

        RgbColor borderColor = state.getBorderColor();
        if (borderColor.isSet()) {
            // The flag true makes this the stroke color, which the frame stroke at the end of the
            // method uses.
            out.writeBytes(PdfTextUtil.colorOperator(borderColor, true));
            out.write('\n');
        }

        RgbColor c = state.getBackgroundColor();
        if (c.isSet()) {
            // The flag false makes this the fill color, used by the background fill below.
            out.writeBytes(PdfTextUtil.colorOperator(c, false));
            out.write('\n');
        }

        // A width of 1 is the PDF default line width, so the operator is left out then; a width of
        // 0 is still written.
        if (pw != 1.0f) {
            out.writeBytes(PdfTextUtil.formatFloat(pw, 2));
            out.writeBytes(" w\n");
        }

        XYRect bbox = state.toPdfRect(state.getBounds());
        // The whole box is filled with the background color whenever one is set, so the stroked
        // frame drawn last sits on top of it.
        if (c.isSet()) {
            out.writeBytes("0 0 ");
            out.writeBytes(PdfTextUtil.ratioToString(bbox.width, 4, 100));
            out.write(' ');
            out.writeBytes(PdfTextUtil.ratioToString(bbox.height, 4, 100));
            out.writeBytes(" re\n");
            out.writeBytes("f\n");
        }

        // style 5 draws an underline; styles 4 and 3 draw a 3D bevel
        int style = state.getBorderStyle();
        // The underline uses the border color as its stroke color and sits half a bevel width
        // above the bottom, so a stroke of the full bevel width stays inside the box.
        if (style == 5 && borderColor.isSet()) {
            // With a border width of 2, bw is 1, so the underline runs along y = 1 from x = 0 to
            // the box width.
            float bw = state.getBorderWidth() / 2;
            float width = bbox.width / 100.0f;
            out.writeBytes(PdfTextUtil.colorOperator(borderColor, true));
            out.write('\n');
            out.writeBytes(PdfTextUtil.truncateFloat(0.0f, 4));
            out.write(' ');
            out.writeBytes(PdfTextUtil.truncateFloat(bw, 4));
            out.writeBytes(" m\n");
            out.writeBytes(PdfTextUtil.truncateFloat(width, 4));
            out.write(' ');
            out.writeBytes(PdfTextUtil.truncateFloat(bw, 4));
            out.writeBytes(" l\n");
        } else if (style == 4 || style == 3) {
            // The bevel is two filled polygons that are bw thick. The first covers the left and
            // top band, in gray for style 4 and white for style 3. For a 5000 by 2000 box and bw
            // 2, width is 48 and height is 18, and the path runs (2,2), (2,18), (48,18), (46,16),
            // (4,16), (4,4).
            float bw = state.getBorderWidth();

            float width = bbox.width / 100.0f - bw;
            float height = bbox.height / 100.0f - bw;

            int color = (style == 4 ? 0xff808080 : 0xffffffff);
            out.writeBytes(PdfTextUtil.colorOperator(new RgbColor(color), false));
            out.write('\n');
            out.writeBytes(PdfTextUtil.truncateFloat(bw, 4));
            out.write(' ');
            out.writeBytes(PdfTextUtil.truncateFloat(bw, 4));
            out.writeBytes(" m\n");
            out.writeBytes(PdfTextUtil.truncateFloat(bw, 4));
            out.write(' ');
            out.writeBytes(PdfTextUtil.truncateFloat(height, 4));
            out.writeBytes(" l\n");
            out.writeBytes(PdfTextUtil.truncateFloat(width, 4));
            out.write(' ');
            out.writeBytes(PdfTextUtil.truncateFloat(height, 4));
            out.writeBytes(" l\n");
            out.writeBytes(PdfTextUtil.truncateFloat(width - bw, 4));
            out.write(' ');
            out.writeBytes(PdfTextUtil.truncateFloat(height - bw, 4));
            out.writeBytes(" l\n");
            out.writeBytes(PdfTextUtil.truncateFloat(bw + bw, 4));
            out.write(' ');
            out.writeBytes(PdfTextUtil.truncateFloat(height - bw, 4));
            out.writeBytes(" l\n");
            out.writeBytes(PdfTextUtil.truncateFloat(bw + bw, 4));
            out.write(' ');
            out.writeBytes(PdfTextUtil.truncateFloat(bw + bw, 4));
            out.writeBytes(" l\n");
            out.writeBytes("f\n");

            // The second band is light gray and closes along the bottom and right: (bw,bw) to
            // (width,bw), up to (width,height), then back through the inner corners to (2bw,2bw).
            out.writeBytes(PdfTextUtil.colorOperator(new RgbColor(0xffc8c8c8), false));
            out.write('\n');
            out.writeBytes(PdfTextUtil.truncateFloat(bw, 4));
            out.write(' ');
            out.writeBytes(PdfTextUtil.truncateFloat(bw, 4));
            out.writeBytes(" m\n");
            out.writeBytes(PdfTextUtil.truncateFloat(width, 4));
            out.write(' ');
            out.writeBytes(PdfTextUtil.truncateFloat(bw, 4));
            out.writeBytes(" l\n");
            out.writeBytes(PdfTextUtil.truncateFloat(width, 4));
            out.write(' ');
            out.writeBytes(PdfTextUtil.truncateFloat(height, 4));
            out.writeBytes(" l\n");
            out.writeBytes(PdfTextUtil.truncateFloat(width - bw, 4));
            out.write(' ');
            out.writeBytes(PdfTextUtil.truncateFloat(height - bw, 4));
            out.writeBytes(" l\n");
            out.writeBytes(PdfTextUtil.truncateFloat(width - bw, 4));
            out.write(' ');
            out.writeBytes(PdfTextUtil.truncateFloat(bw + bw, 4));
            out.writeBytes(" l\n");
            out.writeBytes(PdfTextUtil.truncateFloat(bw + bw, 4));
            out.write(' ');
            out.writeBytes(PdfTextUtil.truncateFloat(bw + bw, 4));
            out.writeBytes(" l\n");
            out.writeBytes("f\n");
        }

        // The frame is stroked only when a border color is set and the width is nonzero. The
        // rectangle is inset by half the line width on each side, so the stroke stays inside the
        // bounds.
        if (borderColor.isSet() && pw != 0) {
            // Halving pw turns it into the inset, and each side then shrinks by the full width.
            // With width 2 on a 50 by 20 box, the stroke is written as 1 1 48 18 re.
            pw = pw / 2;
            out.writeBytes(PdfTextUtil.formatFloat(pw, 4));
            out.write(' ');
            out.writeBytes(PdfTextUtil.formatFloat(pw, 4));
            out.write(' ');

            // For a quarter-turn rotation the width and height are swapped, so the frame follows
            // the rotated appearance space.
            if (state.rotation == 90 || state.rotation == 270 || state.rotation == -90) {
                out.writeBytes(PdfTextUtil.formatFloat(bbox.height / 100.0f - pw * 2, 4));
                out.write(' ');
                out.writeBytes(PdfTextUtil.formatFloat(bbox.width / 100.0f - pw * 2, 4));
                out.writeBytes(" re\n");
            } else {
                out.writeBytes(PdfTextUtil.formatFloat(bbox.width / 100.0f - pw * 2, 4));
                out.write(' ');
                out.writeBytes(PdfTextUtil.formatFloat(bbox.height / 100.0f - pw * 2, 4));
                out.writeBytes(" re\n");
            }
            out.writeBytes("S\n");
        }
    }

    BorderAppearance(WidgetAnnotation w) {
        state = w;
    }

    /**
     * Always 0 in this class; the drawing methods here read the width from state and do not call
     * this method.
     */
    protected float getBorderWidth() {
        return 0.0f;
    }

    /**
     * Builds the shapes in screen units: background fill first, then the frame, then the style
     * marks from addBorderPrimitives. The right and bottom edges use width - 1 and height - 1, so
     * a box at x 10 with width 100 spans 10 to 109.
     */
    public Vector<RenderNode> createBorderPrimitives(XYRect bbox, int screenRotation, boolean usePoint) {
        Vector<RenderNode> prims = new Vector<RenderNode>();

        if (state.getBackgroundColor().isSet()) {
            Path path = new Path();
            path.addRect(bbox.x, bbox.y, bbox.x + bbox.width - 1, bbox.y + bbox.height - 1, Path.Direction.CW);
            path.close();
            prims.addElement(new PathShape(bbox, state.getBackgroundColor().toArgb(), 0.0f, path, 1, 4, null, null, null));
        }

        // Style 5 draws its border color as an underline instead, so the frame is skipped here.
        if (state.getBorderColor().isSet() && state.getBorderStyle() != 5) {
            float pw = state.getBorderWidth();
            float halfWidth = pw / 2;
            Path path = new Path();
            // The rectangle is inset by half the stroke width so the stroke stays inside the box.
            // With pw 4, x 10 and width 100, it runs from 12 to 107.
            path.addRect(halfWidth + bbox.x, halfWidth + bbox.y, (bbox.x + bbox.width - 1) - halfWidth, (bbox.y + bbox.height - 1) - halfWidth, Path.Direction.CW);
            path.close();
            prims.addElement(new PathShape(bbox, state.getBorderColor().toArgb(), pw, path, 2, 4, null, null, null));
        }

        // The same box is passed for both arguments: marks are positioned by componentBox and
        // given to PathShape with canvasBox.
        addBorderPrimitives(bbox, bbox, prims);
        return prims;
    }

    /**
     * Adds the underline for style 5 when a border color is set, or the two bevel polygons for
     * styles 3 and 4; any other style adds nothing.
     */
    protected void addBorderPrimitives(XYRect canvasBox, XYRect componentBox, Vector<RenderNode> prims) {
        int style = state.getBorderStyle();
        if (style == 5 && state.getBorderColor().isSet()) {
            float pw = state.getBorderWidth();
            float left = componentBox.x;
            float right = componentBox.x + componentBox.width - 1;
            // The underline sits half a stroke above the last row, so with y 0, height 20 and pw 2
            // it runs at y 18.
            float y = componentBox.y + componentBox.height - 1 - (pw / 2.0f);
            Path path = new Path();
            path.moveTo(left, y);
            path.lineTo(right, y);
            prims.addElement(new PathShape(canvasBox, state.getBorderColor().toArgb(), pw, path, 2, 1, null, null, null));
        } else if (style == 4 || style == 3) {
            float pw = state.getBorderWidth();
            // The corners are inset by pw from the box edges, and each band is a further pw thick
            // inside that inset.
            float left = componentBox.x + pw;
            float top = componentBox.y + pw;
            float right = componentBox.x + componentBox.width - 1 - pw;
            float bottom = componentBox.y + componentBox.height - 1 - pw;
            Path path = new Path();
            path.moveTo(left, bottom);
            path.lineTo(left, top);
            path.lineTo(right, top);
            path.lineTo(right - pw, top + pw);
            path.lineTo(left + pw, top + pw);
            path.lineTo(left + pw, bottom - pw);
            path.close();
            int color = (style == 4 ? 0xff808080 : 0xffffffff);
            prims.addElement(new PathShape(canvasBox, color, pw, path, 1, 6, null, null, null));

            // This light-gray band mirrors the first across the diagonal, sharing its outer
            // corners (left,bottom) and (right,top).
            path = new Path();
            path.moveTo(left, bottom);
            path.lineTo(right, bottom);
            path.lineTo(right, top);
            path.lineTo(right - pw, top + pw);
            path.lineTo(right - pw, bottom - pw);
            path.lineTo(left + pw, bottom - pw);
            path.close();
            prims.addElement(new PathShape(canvasBox, 0xffc8c8c8, pw, path, 1, 6, null, null, null));
        }
    }

    /**
     * Always returns null in this class, so no overlay block is produced here.
     */
    protected AppearanceStream2 createOverlayBlock(DataOutputStream drawOut) throws IOException {
        return null;
    }

    String getAppearanceName() {
        return null;
    }
}
