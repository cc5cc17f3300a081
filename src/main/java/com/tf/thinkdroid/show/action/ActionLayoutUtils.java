/*
 * Works out where laid-out slide text is drawn inside its shape, and finds the hyperlink click id
 * for a shape. computeTextOffset starts from the left and top insets, converted from twips to
 * pixels. It then shifts one axis by the free space, chosen by the autofit type and the text
 * direction. Last, the first paragraph's alignment can overwrite the other axis.
 * getHyperlinkClickId reads the shape's client data first and scans the character runs of its text
 * box only when that gives no usable id.
 */
package com.tf.thinkdroid.show.action;

import com.tf.base.TFLog;
import com.tf.drawing.IShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.AttributeSet2;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.text.RootView;

import com.tf.awt.Insets;
import com.tf.awt.geom.Rectangle2D;

public final class ActionLayoutUtils {

    /**
     * Computes the x and y offset of the text inside its box.
     */
    public static float[] computeTextOffset (RootView rootView, Insets insets,
            int autoFitTextType, float width, float height, int textDirection) {

        // Measured size of the laid-out text; the free space used below is the box size minus
        // these.
        float docWidth = rootView.getContentWidth();
        float docHeight = rootView.getContentHeight();

        float top =ShowUtils.twipsToPixels(insets.top);
        float bottom = ShowUtils.twipsToPixels(insets.bottom);

        float left =  ShowUtils.twipsToPixels(insets.left);
        float right = ShowUtils.twipsToPixels(insets.right);

        Rectangle2D.Float baseRect = new Rectangle2D.Float(left, top, width, height);
        // Only the height of this rectangle is read, and it equals the box width, because
        // directions 1, 6, 7, 8, 9 and 10 lay text along the other axis.
        Rectangle2D.Float swappedRect = new Rectangle2D.Float(top, right, height, width);

        float tempX2 = (float)baseRect.getX();
        float tempY2 = (float)baseRect.getY();
        // offset depends on the autofit type and on the text direction
        switch(autoFitTextType) {
            // Types 1 and 4 centre the text by moving half the free space. Example for the default
            // direction: a box height of 100, a text height of 60 and a top inset of 5 give y = 5
            // + 20 = 25.
            case 1:
            case 4:
                if ( textDirection == 1 ||
                     textDirection == 6 ||
                     textDirection == 8 ||
                     textDirection == 9 ||
                     textDirection == 10) {
                    // These directions subtract from x, while direction 7 adds to it.
                    tempX2 -= (swappedRect.getHeight() - docHeight) / 2.0;
                } else if (textDirection == 7) {
                     tempX2 += (swappedRect.getHeight() - docHeight) / 2.0;
                } else {
                    tempY2 += (baseRect.getHeight() - docHeight) / 2.0;
                }
                break;
            // Types 2, 5, 7 and 9 push the text to the far edge, less the inset on that side.
            case 2:
            case 5:
            case 7:
            case 9:
                if ( textDirection == 1 ||
                     textDirection == 6 ||
                     textDirection == 8 ||
                     textDirection == 9 ||
                     textDirection == 10 ) {
                    // Example: a swapped height of 200, a left inset of 10 and a document height of
                    // 150 moves x by 40.
                    tempX2 -= (swappedRect.getHeight() - left - docHeight);
                } else if (textDirection == 7) {
                    tempX2 += (swappedRect.getHeight() - left - docHeight);
                } else {
                    // Example: a box height of 100, a bottom inset of 5 and a text height of 60
                    // add 35 to the top inset.
                    tempY2 += (baseRect.getHeight() - bottom - docHeight);
                }
                break;
        }

        //compute the extra offset for alignment, and rendering.
        switch(TextAttributes.getAlignment(rootView.getDocument().getParagraphElementAt(0))) {
            // Alignment 1 assigns instead of adding, so it replaces the inset on the other axis
            // with a centred position. Any alignment other than 1 or 2 keeps the value from the
            // first switch.
            case 1:
                if(textDirection == 1 ||
                        textDirection == 6 ||
                        textDirection == 8 ||
                        textDirection == 9 ||
                        textDirection == 10) {
                    // Example: a document width of 120, a box height of 100 and a top inset of 5
                    // give -(10 - 5) = -5.
                    tempY2 = -((docWidth - height) * 0.5f - top);
                } else if (textDirection == 7) {
                    tempY2 = (docWidth - height) * 0.5f - top;
                } else {
                    // Example: a left inset of 10, a width of 200 and a text width of 120 give 10
                    // + 40 = 50.
                    tempX2 = left + (width - docWidth) * 0.5f;
                }

                break;
            case 2:
                if(textDirection == 1 ||
                        textDirection == 6 ||
                        textDirection == 8 ||
                        textDirection == 9 ||
                        textDirection == 10) {
                    tempY2 = -(docWidth - height - top);
                } else if (textDirection == 7) {
                    tempY2 = docWidth - height - top;
                } else {
                    // With the same numbers, alignment 2 gives 10 + 80 = 90.
                    tempX2 = left + (width - docWidth);
                }
                break;
        }

        // Index 0 is x and index 1 is y.
        return new float[]{tempX2, tempY2};
    }

    /**
     * A client data id is returned unless it is null or -1. Otherwise the first character run with
     * a defined attribute 25 that is not -1 wins. Failing both, the client data value is returned
     * as it is, so the result may be null or -1.
     */
    public static Integer getHyperlinkClickId(IShape shape) {
        // First try to get the hyperlink information from the drawable.

        ShowClientData clientData = (ShowClientData)shape.getClientData();
        Integer drawableClickId = null;
        if(clientData != null) {
            drawableClickId = clientData.hlinkClickID;
        }

        if(drawableClickId != null && drawableClickId != -1) {
            return drawableClickId;
        }

        // If we didn't find a hyperlink click id, try to manually extract it from the text attributes.

        try {
            // If the text box is absent or of another type, the cast or the next line throws. The
            // exception is logged at verbose level and the scan is dropped.
            ShowClientTextbox tb = (ShowClientTextbox)shape.getClientTextbox();
            DefaultStyledDocument doc = tb.textDoc;
            int len = doc.getLength();
            // Each character index is visited, so a run of several characters is read more than
            // once. The first run that matches returns at once.
            for(int i = 0; i < len; i++) {
                AttributeSet2 attrs = doc.getCharacterElement(i).getAttributes();
                Integer textHlinkClickId = null;
                if (attrs.isDefined(25)){
                        textHlinkClickId = (Integer)attrs.getAttribute(25);
                }
                if(textHlinkClickId != null && textHlinkClickId != -1) {
                    return textHlinkClickId;
                }
            }
        } catch(Exception ex) {
            TFLog.verbose(TFLog.Category.SHOW, ex.getMessage());
        }

        return drawableClickId;
    }
}
