/*
 * Lays out and draws a slide shape's text with a RootView. drawText derives the text area from the
 * shape's text box rectangle minus its insets and prepares the view for that size. draw then
 * places the text inside the box, rotating it for vertical text flows. The unrotated rectangle of
 * each drawn text is kept in textBounds and, inside a ShowActivity, stored under the shape's ID.
 */
package com.tf.thinkdroid.show.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeClientTextbox;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.drawing.view.ShapeTextRenderer;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.action.ActionLayoutUtils;
import com.tf.thinkdroid.show.text.RootView;

import com.tf.awt.Insets;
import com.tf.awt.Rectangle;

/**
 * {@link ShapeTextRenderer} that lays out and draws the text of a slide shape.
 */
public final class ShowShapeTextRenderer implements ShapeTextRenderer {
    /**
     * Created lazily on the first non-empty text and reused for later shapes; it is set up and
     * released within each drawText call.
     */
    private RootView textView;
    private RectF textBounds = null;
    private Context context;

    public ShowShapeTextRenderer(Context context) {
        this.context = context;
    }

    @Override
    public final void drawText(Canvas canvas, IShape shape, float xPos, float yPos) {

        ShapeClientTextbox clientTextbox = shape.getClientTextbox();
        if (clientTextbox == null) {
            return;
        }
        TextFormat txFormat = shape.getTextFormat();
        Context context = this.context;
        int startX = (int) xPos;
        int startY = (int) yPos;

        // The client textbox is cast to the show model's textbox. An empty document draws nothing
        // and leaves textBounds as it was.
        DefaultStyledDocument doc = ((ShowClientTextbox) clientTextbox).textDoc;
        boolean bDraw = (doc.getLength() == 0) ? false : true;
        if (bDraw) {
            Rectangle bounds = new Rectangle(0, 0, startX, startY);
            bounds = shape.getTextboxRect().computeTextRect(shape, bounds, true);

            // sums of the vertical and horizontal insets
            final float verticalInset = ShowUtils.toPixels(txFormat.getIntProperty(TextFormat.topInset)
                    + txFormat.getIntProperty(TextFormat.bottomInset));
            // Insets are summed before conversion to pixels. For example, if the text rectangle is
            // 200 wide and the left and right insets convert to 20 together, the text is laid out
            // 180 wide.
            final float horizontalInset = ShowUtils.toPixels(txFormat.getIntProperty(TextFormat.leftInset)
                    + txFormat.getIntProperty(TextFormat.rightInset));
            float width = bounds.width - horizontalInset;
            float height = bounds.height - verticalInset;

            RootView tv = this.textView;
            if (this.textView == null) {
                tv = new RootView(context);
                this.textView = tv;
            }
            tv.setup(doc, width, height, 1);
            tv.updateTextBounds();
            this.draw(canvas, tv, doc, txFormat, shape, bounds, width, height);
            // Runs after draw, because draw needs the laid-out view for its size and offsets.
            tv.release();
        }
    }

    /**
     * text까지 그려주는 draw메서드입니다.
     * 
     * @param canvas
     *            may be null; then only the text bounds are recorded.
     * @param view
     * @param doc
     * @param format
     * @param shape
     * @param bounds
     *            text box bounds of the shape
     * @param width
     *            layout width of the text
     * @param height
     *            layout height of the text
     */
    private void draw(Canvas canvas, RootView view, DefaultStyledDocument doc, TextFormat format, IShape shape, Rectangle bounds, float width, float height) {
        view.setCancelInfo(null);
        int textFlow = doc.textFormat.getTextFlow();

        boolean wrapEnabled = doc.getShapeObject().getTextFormat().isWrapEnabled();

        Insets insets = new Insets(format.getIntProperty(TextFormat.topInset), format.getIntProperty(TextFormat.leftInset), format
                .getIntProperty(TextFormat.bottomInset), format.getIntProperty(TextFormat.rightInset));

        // The offset that aligns the text within the insets comes from the laid-out view, so setup
        // and updateTextBounds must have run first.
        float[] pos = ActionLayoutUtils.computeTextOffset(view, insets, format.getIntProperty(TextFormat.textDirection), width, height, textFlow);

        float x = (float) ((double) bounds.x + pos[0]);
        float y = (float) ((double) bounds.y + pos[1]);

        // vertical text flows are drawn rotated
        float degree = 0;
        // Rotation applies only when the shape read from the document has wrapping on. For 90
        // degrees the origin moves right by the layout width, so the text turns clockwise around
        // it and lands back inside the box; for example, x 50 and width 180 put the origin at 230.
        // For 270 degrees the origin moves down by the height instead.
        if (wrapEnabled) {
            if (textFlow == 1) {
                degree = 90;
                x += width;
            } else if (textFlow == 6 || textFlow == 8 || textFlow == 9 || textFlow == 10) {
                degree = 90;
                x += width;
            } else if (textFlow == 7) {
                degree = 270;
                y += height;
            }
        }

        // A null canvas skips drawing but still records the bounds below. save and restoreToCount
        // keep the translation and rotation from leaking into later drawing on the canvas.
        if (canvas != null) {
            final int saveCount = canvas.save();
            canvas.translate(x, y);
            canvas.rotate(degree);
            view.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
        this.textBounds = new RectF(x, y, (x + view.getTextWidth()), (y + view.getTextHeight()));
        // The rect is recorded per shape ID and left unrotated, for the viewer (not for a service
        // drawing thumbnails).
        if (context instanceof ShowActivity) {
            ((ShowActivity) context).slideRects.put(shape.getShapeID(), new RectF(x, y, (x + view.getTextWidth()), (y + view.getTextHeight())));
        }
    }
}
