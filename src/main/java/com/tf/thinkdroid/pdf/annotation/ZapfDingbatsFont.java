/*
 * Draws the appearance of button fields using ZapfDingbats. createBorderPrimitives takes one of
 * three paths. When layoutLines holds (flag 32768 and a caption that is null or "l"), it draws a
 * circular background, a circular border, bevel arcs and, when the value matches the on state, a
 * filled dot. When the caption is "8" and flag 65536 is set, it draws the inherited border plus a
 * cross for the on state. Otherwise it draws the inherited border only. resolveStyle fixes the
 * font and colour, and centerVertically moves the first glyph run to the middle of the box.
 */
package com.tf.thinkdroid.pdf.annotation;

import android.graphics.Path;
import android.graphics.RectF;

import com.tf.thinkdroid.pdf.render.GlyphRun;
import com.tf.thinkdroid.pdf.render.PathShape;
import com.tf.thinkdroid.pdf.render.RenderNode;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.util.Vector;

/**
 * Field appearance that always uses the ZapfDingbats font and draws
 * round buttons or a cross for the selected state.
 */
final class ZapfDingbatsFont extends TextFieldAppearance {

    @Override
    public final Vector<RenderNode> createBorderPrimitives(XYRect fieldRect, int y_corr, boolean include_bg) {
        float boxbw = state.getBorderWidth();
        float bboxw_half = boxbw / 2;
        int x2 = fieldRect.x + fieldRect.width;
        int y2 = fieldRect.y + fieldRect.height;
        int ix2 = x2 - 1;
        int iy2 = y2 - 1;
        // ix2 and iy2 are inclusive edges, so the centre is the midpoint of the corner pixels: x 0
        // and width 20 give ix2 19 and a centre of 9.5.
        float center_x = (fieldRect.x + ix2) / 2.0f;
        float center_y = (fieldRect.y + iy2) / 2.0f;
        XYRect clip_bbox =  PdfTextUtil.makeBounds(
                                fieldRect.x, fieldRect.y,
                                ix2, iy2, bboxw_half);

        Vector<RenderNode> m_pic_vDown;
        if(this.layoutLines()) {
            m_pic_vDown = new Vector<RenderNode>();
            int w = fieldRect.width;
            int h = fieldRect.height;
            
            // Half the border width is subtracted so the stroke stays inside the field: width 20,
            // height 30 and border 2 give radius 9.
            float radius = Math.min(w, h) / 2.0f - bboxw_half;

            RgbColor bg_color = state.getBackgroundColor();
            RgbColor border_color = state.getBorderColor();

            // Each circle is added only when its colour's ARGB value is nonzero; elements are
            // appended in this order: background, border, bevel arcs, then the dot.
            if(bg_color.toArgb() != 0) {
                Path pathRect = new Path();
                pathRect.addCircle(center_x, center_y, radius, Path.Direction.CW);
                pathRect.close();

                m_pic_vDown.addElement(new PathShape(clip_bbox, bg_color.toArgb(), 0, pathRect,
                    1, 1, null, null, null));
            }
            if(border_color.toArgb() != 0) {
                Path pathRect = new Path();
                pathRect.addCircle(center_x, center_y, radius, Path.Direction.CW);
                pathRect.close();

                m_pic_vDown.addElement((new PathShape(clip_bbox, border_color.toArgb(), boxbw, pathRect,
                    2, 1, null, null, null)));
            }

            addBorderPrimitives(clip_bbox, fieldRect, m_pic_vDown);

            FieldValue fv = state.formField.findValue();
            // The dot has half the circle's radius and is added only when the field's structured
            // value matches the on-state value.
            if ( fv != null && fv.hasStructuredValue() && fv.structuredValue.matches(state.onState.value5) ){
                // draw the selection dot
                Path filledPath = new Path();
                filledPath.addCircle(center_x, center_y, radius/2.0f, Path.Direction.CW);
                filledPath.close();

                m_pic_vDown.addElement(new PathShape(clip_bbox, 0xff000000, 0,
                    filledPath, 1, 1, null, null, null));
            }
        } else if(state.caption != null && state.caption.equals("8")) {
            if(state.formField.hasFlag(65536)) {
                m_pic_vDown = super.createBorderPrimitives(fieldRect, y_corr, include_bg);
                FieldValue fv = state.formField.findValue();
                if(fv != null && fv.hasStructuredValue() && fv.structuredValue.matches(state.onState.value5)){
                    // draw cross
                    int wid = fieldRect.width;
                    int ht = fieldRect.height;
                    float bbwd = boxbw;
                    // Border styles 4 and 3 double the inset used to size the cross.
                    if(state.getBorderStyle() == 4 || state.getBorderStyle() == 3){
                        bbwd *= 2;
                    }            
                    // Each side loses twice the inset plus 6.25 and is truncated, then the smaller
                    // value is halved: sides of 30 with inset 1 give 21.75, truncated to 21, so
                    // the half-length is 10.5.
                    float crossLen = Math.min((int)(wid-2*bbwd-6.25f),(int)(ht-2*bbwd-6.25f))/2f;

                    Path pathCross = new Path();
                    pathCross.moveTo(center_x-crossLen, center_y-crossLen);
                    pathCross.lineTo(center_x+crossLen, center_y+crossLen);
                    pathCross.moveTo(center_x-crossLen, center_y+crossLen);
                    pathCross.lineTo(center_x+crossLen, center_y-crossLen);

                    m_pic_vDown.addElement(new PathShape(clip_bbox, state.getTextColor().toArgb(),
                            4.1666665f, pathCross, 2, 2, null, null, null));
                }
            }
            else{
                m_pic_vDown = super.createBorderPrimitives(fieldRect, y_corr, include_bg);
            }
        } else {
            m_pic_vDown = super.createBorderPrimitives(fieldRect, y_corr, include_bg);
        }
        return m_pic_vDown;
    }

    ZapfDingbatsFont(WidgetAnnotation widget) {
        super(widget);

        this.alignFlags = 17;
    }

    private boolean layoutLines() {
        return( state.formField.hasFlag(32768) &&
               (state.caption == null || state.caption.equals("l"))
        );
    }
    
    @Override
    protected final float getBorderWidth() {
        // Uses the PDF-space height: style 1 subtracts 4 times the border width and other styles
        // subtract 6 times, with a floor of 4. Height 2000, style 1 and border 1 give 20 - 4 = 16;
        // height 500 with style 0 and border 1 gives -1, which is raised to 4.
        XYRect bbox = state.toPdfRect(state.getRect());
        int bwd = (state.getBorderStyle() == 1) ? 4 : 6 ;
        float bw = bbox.height/100.0f - bwd * state.getBorderWidth();
        bw = (bw < 4) ? 4 : bw ;
        return bw;
    }

    @Override
    protected final void addBorderPrimitives(XYRect clip_bbox, XYRect fieldRect, Vector<RenderNode> m_pic_vDown) {
        if(this.layoutLines()) {
            int bs = state.getBorderStyle();
            // While layoutLines holds, only styles 4 and 3 add arcs; other styles add nothing
            // here.
            if(bs == 4 || bs == 3){
                float bbwd = state.getBorderWidth();

                int x2 = fieldRect.x + fieldRect.width - 1;
                int y2 = fieldRect.y + fieldRect.height - 1;
                float center_x = (fieldRect.x + x2) / 2.0f;
                float center_y = (fieldRect.y + y2) / 2.0f;

                // Subtracting one and a half border widths places the arc stroke just inside the
                // outer circle's stroke, which uses half a width.
                float radius = Math.min(fieldRect.width, fieldRect.height) / 2.0f - 3.0f * bbwd / 2.0f;

                RectF oval = new RectF(
                    center_x - radius, center_y - radius,
                    center_x + radius, center_y + radius);

                int brdColor1 = -8355712;
                int brdColor2 = -3618616;
                // Style 4 keeps the first pair of colours, and style 3 switches to the second
                // pair.
                if(bs != 4){ // inset
                    brdColor1 = -1;
                    brdColor2 = -4259840;
                }

                Path path1 = new Path(); // leftTop arc 
                // Android arcs start at 135 degrees and sweep 180 degrees clockwise, so this half
                // runs from the lower left over the top to the upper right; the second arc starts
                // 180 degrees later and covers the rest.
                path1.addArc(oval, 135.0f, 180.0f);
                RenderNode pathArc2 = (new PathShape(clip_bbox, brdColor1, bbwd, path1, 2,
                    1, null, null, null));
                m_pic_vDown.addElement(pathArc2);

                Path path2 = new Path(); // rightbottom
                path2.addArc(oval, 135.0f + 180.0f, 180.0f);
                RenderNode fillPathArc2 = (new PathShape(clip_bbox, brdColor2, bbwd, path2, 2,
                    1, null, null, null));
                m_pic_vDown.addElement(fillPathArc2);
            }
        } else {
            super.addBorderPrimitives(clip_bbox, fieldRect, m_pic_vDown);
        }
    }

    @Override
    final FontBase resolveStyle(String dRfontStr , float dRfontSize, int dRfontColor) {

        dRfontStr = "ZapfDingbats"; // the font is always ZapfDingbats in black
        dRfontColor = -16777216;

        return super.resolveStyle(dRfontStr, dRfontSize, dRfontColor);
    }

    @Override
    protected final void centerVertically(Vector<GlyphRun> retv, XYRect box_rect) {
        // Only the first run is moved, so the list must hold at least one run; its second position
        // entry is compared with box_rect.y.
        GlyphRun gtr = retv.elementAt(0);
        int f_height = textStyle.getDefaultWidth();
        // Box y 10, height 40 and f_height 20 give yPos 30 and a target of 40; a run currently at
        // 35 yields a correction of 5, which is passed to offsetBlocks.
        int yPos = f_height + (box_rect.height - f_height)/2;
        int correction = box_rect.y + yPos - gtr.positions[1];
        gtr.positions[1] = box_rect.y + yPos;
        offsetBlocks(0, correction);
    }
}
