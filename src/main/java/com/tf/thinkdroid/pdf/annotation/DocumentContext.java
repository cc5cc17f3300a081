/*
 * Draws an annotation as a rectangle or an ellipse chosen from its type: 13 gives the ellipse and
 * any other type the rectangle. It does so both as render nodes for the screen and as PDF path
 * operators for the appearance stream. render builds Android Paths through createPath and adds the
 * fill before the border. writeContent sets the colours, line width and graphics state, shrinks
 * the PDF rect by the border width, and emits the path through writeRectPath, filling then
 * stroking. Both forms draw the ellipse as four cubic curves whose control points sit 0.27 of the
 * width and height away from the axis points.
 */
package com.tf.thinkdroid.pdf.annotation;

import android.graphics.Path;

import com.tf.thinkdroid.pdf.render.PathShape;
import com.tf.thinkdroid.pdf.render.RenderNode;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class DocumentContext extends AppearanceStream {
    /**
     * Insets rc by half of f_width on every side, so a stroke of that width centred on the path
     * stays inside rc; x + width - 1 is the last column. Example: x 0, width 100 and f_width 8
     * give edges 4 and 95.
     */
    private Path createPath(XYRect rc, float f_width) {
        float f_ky = f_width / 2.0f;
        float f_x_right = (float)rc.x + f_ky;
        float f_rect_top = (float)rc.y + f_ky;
        float f_rect_left = rc.x + rc.width - 1 - f_ky;
        float f_rect_bottom = rc.y + rc.height - 1 - f_ky;
        Path path = new Path();
        int type = this.getShapeType();
        if (type == 1) {
            path.addRect(f_x_right, f_rect_top, f_rect_left, f_rect_bottom, Path.Direction.CW);
            path.close();
        } else if (type == 2) {
            float center_x = (f_x_right + f_rect_left) / 2.0f;
            float center_y = (f_rect_top + f_rect_bottom) / 2.0f;
            // 0.27 of the full size is 0.54 of the half-axis, close to the usual constant for
            // approximating a quarter ellipse with one cubic curve.
            float dif_x = (float)rc.width * 0.27f;
            float dif_y = (float)rc.height * 0.27f;
            path.moveTo(center_x, f_rect_top);
            path.cubicTo(center_x + dif_x, f_rect_top, f_rect_left, center_y - dif_y, f_rect_left, center_y);
            path.cubicTo(f_rect_left, center_y + dif_y, center_x + dif_x, f_rect_bottom, center_x, f_rect_bottom);
            path.cubicTo(center_x - dif_x, f_rect_bottom, f_x_right, center_y + dif_y, f_x_right, center_y);
            path.cubicTo(f_x_right, center_y - dif_y, center_x - dif_x, f_rect_top, center_x, f_rect_top);
            path.close();
        }
        return path;
    }

    /**
     * rc is in units one hundredth of the border width's unit, matching the width * 100 scaling in
     * writeContent.
     */
    private void writeRectPath(DataOutputStream stream, XYRect rc) throws IOException {
        int type = this.getShapeType();
        if (type == 1) {
            int n = rc.x;
            stream.writeBytes(PdfTextUtil.formatRatio(n, 4, 100));
            stream.write(32);
            n = rc.y;
            stream.writeBytes(PdfTextUtil.formatRatio(n, 4, 100));
            stream.write(32);
            n = rc.width;
            stream.writeBytes(PdfTextUtil.formatRatio(n, 4, 100));
            stream.write(32);
            n = rc.height;
            stream.writeBytes(PdfTextUtil.formatRatio(n, 4, 100));
            stream.writeBytes(" re\n");
        } else if (type == 2) {
            // The ellipse branch divides rc by 100 and insets it again by half the border width,
            // on top of the inset writeContent has already applied.
            float width = this.annotation.getBorderWidth();
            float f_x_right = (float)rc.x / 100.0f + width / 2.0f;
            float f_rect_top = (float)rc.y / 100.0f + width / 2.0f;
            float f_rect_right = (float)(rc.x + rc.width - 1) / 100.0f - width / 2.0f;
            float f_rect_bottom = (float)(rc.y + rc.height - 1) / 100.0f - width / 2.0f;
            float center_x = (f_x_right + f_rect_right) / 2.0f;
            float center_y = (f_rect_top + f_rect_bottom) / 2.0f;
            float dif_x = (float)rc.width / 100.0f * 0.27f;
            float dif_y = (float)rc.height / 100.0f * 0.27f;
            // The path starts at the centre of the f_rect_top edge and runs four curves through
            // the f_rect_right, f_rect_bottom and f_x_right edges back to the start; "h" closes
            // it.
            stream.writeBytes(PdfTextUtil.truncateFloat(center_x, 4));
            stream.write(32);
            stream.writeBytes(PdfTextUtil.truncateFloat(f_rect_top, 4));
            stream.writeBytes(" m\n");
            stream.writeBytes(PdfTextUtil.truncateFloat(center_x + dif_x, 4));
            stream.write(32);
            stream.writeBytes(PdfTextUtil.truncateFloat(f_rect_top, 4));
            stream.write(32);
            stream.writeBytes(PdfTextUtil.truncateFloat(f_rect_right, 4));
            stream.write(32);
            stream.writeBytes(PdfTextUtil.truncateFloat(center_y - dif_y, 4));
            stream.write(32);
            stream.writeBytes(PdfTextUtil.truncateFloat(f_rect_right, 4));
            stream.write(32);
            stream.writeBytes(PdfTextUtil.truncateFloat(center_y, 4));
            stream.writeBytes(" c\n");
            stream.writeBytes(PdfTextUtil.truncateFloat(f_rect_right, 4));
            stream.write(32);
            stream.writeBytes(PdfTextUtil.truncateFloat(center_y + dif_y, 4));
            stream.write(32);
            stream.writeBytes(PdfTextUtil.truncateFloat(center_x + dif_x, 4));
            stream.write(32);
            stream.writeBytes(PdfTextUtil.truncateFloat(f_rect_bottom, 4));
            stream.write(32);
            stream.writeBytes(PdfTextUtil.truncateFloat(center_x, 4));
            stream.write(32);
            stream.writeBytes(PdfTextUtil.truncateFloat(f_rect_bottom, 4));
            stream.writeBytes(" c\n");
            stream.writeBytes(PdfTextUtil.truncateFloat(center_x - dif_x, 4));
            stream.write(32);
            stream.writeBytes(PdfTextUtil.truncateFloat(f_rect_bottom, 4));
            stream.write(32);
            stream.writeBytes(PdfTextUtil.truncateFloat(f_x_right, 4));
            stream.write(32);
            stream.writeBytes(PdfTextUtil.truncateFloat(center_y + dif_y, 4));
            stream.write(32);
            stream.writeBytes(PdfTextUtil.truncateFloat(f_x_right, 4));
            stream.write(32);
            stream.writeBytes(PdfTextUtil.truncateFloat(center_y, 4));
            stream.writeBytes(" c\n");
            stream.writeBytes(PdfTextUtil.truncateFloat(f_x_right, 4));
            stream.write(32);
            stream.writeBytes(PdfTextUtil.truncateFloat(center_y - dif_y, 4));
            stream.write(32);
            stream.writeBytes(PdfTextUtil.truncateFloat(center_x - dif_x, 4));
            stream.write(32);
            stream.writeBytes(PdfTextUtil.truncateFloat(f_rect_top, 4));
            stream.write(32);
            stream.writeBytes(PdfTextUtil.truncateFloat(center_x, 4));
            stream.write(32);
            stream.writeBytes(PdfTextUtil.truncateFloat(f_rect_top, 4));
            stream.writeBytes(" c\n");
            stream.writeBytes("h\n");
        }
    }

    /**
     * Type 12 and every type other than 13 draw the rectangle (1); only 13 draws the ellipse (2).
     */
    private int getShapeType() {
        if (this.annotation.getType() == 12) {
            return 1;
        }
        if (this.annotation.getType() == 13) {
            return 2;
        }
        return 1;
    }

    /**
     * This is the code handed to PathShape; types other than 12 and 13 get 0 here while still
     * drawing the rectangle.
     */
    private int getPathType() {
        if (this.annotation.getType() == 12) {
            return 4;
        }
        if (this.annotation.getType() == 13) {
            return 12;
        }
        return 0;
    }

    @Override
    public Vector<RenderNode> render(XYRect rect, int gm, boolean invert) {
        Vector<RenderNode> primitives = new Vector<RenderNode>();
        // the border width is in points, the rect in page units (300/72 a point)
        float width = this.annotation.getBorderWidth() * 4.1666665f;
        if (this.annotation.getFillColor().isSet()) {
            // The fill colour fills the shape, with the path inset by the full width. The border
            // colour is stroked, and is skipped for border style 5 or a zero width.
            Path path = this.createPath(rect, width * 2.0f);
            PathShape shape = new PathShape(rect, this.annotation.getFillColor().toArgb(), 0.0f, path, 1, this.getPathType(), null, null, null);
            this.applyOpacity(shape);
            primitives.addElement(shape);
        }
        // This is added after the fill shape, so the border is drawn over it.
        if (this.annotation.getBorderColor().isSet() && this.annotation.getBorderStyle() != 5 && width != 0.0f) {
            Path path = this.createPath(rect, width);
            PathShape shape = new PathShape(rect, this.annotation.getBorderColor().toArgb(), width, path, 2, this.getPathType(), null, null, null);
            this.applyOpacity(shape);
            primitives.addElement(shape);
        }
        return primitives;
    }

    /**
     * Opacity is a percentage: 100 leaves the node unchanged, and any other value becomes
     * value/100 with blend mode 0, e.g. 75 gives 0.75.
     */
    protected final void applyOpacity(RenderNode rn) {
        if (this.annotation.getOpacity() != 100) {
            rn.setOpacity((double)this.annotation.getOpacity() / 100.0);
            rn.setBlendMode(0);
        }
    }

    DocumentContext(Annotation2 annotation) {
        super(annotation);
    }

    @Override
    protected void writeContent(DataOutputStream stream) throws IOException {
        float width = this.annotation.getBorderWidth();
        RgbColor border_color = this.annotation.getBorderColor();
        if (border_color.isSet()) {
            stream.writeBytes(PdfTextUtil.colorOperator(border_color, true));
            stream.write(10);
        }
        RgbColor fill_color = this.annotation.getFillColor();
        if (fill_color.isSet()) {
            stream.writeBytes(PdfTextUtil.colorOperator(fill_color, false));
            stream.write(10);
        }
        // A line width of 1 is PDF's default, so "w" is written only for other widths.
        if (width != 1.0f) {
            stream.writeBytes(PdfTextUtil.formatFloat(width, 2));
            stream.writeBytes(" w\n");
        }
        this.writeGraphicsState(stream);
        // Shrinking by half the border on each side keeps the centred stroke inside the annotation
        // bounds. Example: width 2.0 gives border_width 200 and offset 100, so x and y grow by 100
        // and width and height shrink by 200.
        int border_width = (int)(width * 100.0f);
        int offset = border_width / 2;
        XYRect rc = this.annotation.toPdfRect(this.annotation.getBounds());
        rc.x += offset;
        rc.y += offset;
        rc.width -= border_width;
        rc.height -= border_width;
        // The fill is written before the stroke so the border paints over it. A width below 0.01
        // truncates border_width to 0 and skips the stroke.
        if (fill_color.isSet()) {
            this.writeRectPath(stream, rc);
            stream.writeBytes("f\n");
        }
        if (border_color.isSet() && border_width != 0.0f) {
            this.writeRectPath(stream, rc);
            stream.writeBytes("S\n");
        }
    }

    /**
     * "/R0 gs" applies the ExtGState named R0, which must be in the stream's resources for the
     * opacity to show; subclasses may override this method.
     */
    protected void writeGraphicsState(DataOutputStream stream) throws IOException {
        if (this.annotation.getOpacity() != 100) {
            stream.writeBytes("/R0 gs\n");
        }
    }
}
