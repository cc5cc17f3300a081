package com.tf.thinkdroid.write.ni.view;

import android.graphics.Canvas;

import com.tf.ni.Position;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;

/**
 * Render contents on the page in cooperation with Native Interface.
 * 
 * 
 */
public abstract class AbstractWriteContentRenderer {

    /**
     * Delays in milliseconds, and the value of the message sent to draw the full bitmap.
     */
    public static final int MESSAGE_MOVE_DELAY = 300;
    public static final int MESSAGE_SCALE_DELAY = 400;
    public static final int MESSAGE_DRAW_FULL_BITMAP = 0x9876;

    /**
     * Movement threshold of 3, in the units the subclasses compare against.
     */
    public static final int PERMIT_MOVE_DISTANCE = 3;

    protected boolean movedBy;

    protected WriteDocument document;
    protected WriteInterface writeInterface;

    protected Position mPosition = new Position();

    /**
     * Set a reference to Document Interface.
     * 
     * 
     * @param writeInterface
     */
    public void setWriteInterface(WriteInterface writeInterface) {
        this.writeInterface = writeInterface;
    }

    /**
     * Set a reference to Document.
     * 
     * 
     * @param document
     */
    public void setDocument(WriteDocument document) {
        this.document = document;
    }

    public abstract void setInvalidRect(int x, int y, int width, int height);

    public void rememberCurrentPosition() {
        writeInterface.getPosition(document, mPosition);
    }

    /**
     * Renders the content to the given canvas.
     * 
     * 
     * @param canvas
     *            The {@link Canvas} to which the region is rendered.
     * @param svSourceX
     * @param svSourceY
     */
    protected abstract void draw(Canvas canvas, int svSourceX, int svSourceY);

    /**
     * True only when a and b differ by more than |gap|; equal values or a difference of exactly
     * gap return false.
     */
    protected boolean isOccurredGap(float a, float b, float gap) {
        if (gap < 0) {
            gap = gap * (-1);
        }

        if (a > b) {
            if (a > b + gap) {
                return true;
            }
        } else if (a < b) {
            if (b > a + gap) {
                return true;
            }
        }

        return false;
    }
}
