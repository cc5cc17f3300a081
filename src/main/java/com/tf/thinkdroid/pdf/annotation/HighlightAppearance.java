/*
 * Produces a text-highlight annotation. getContentString turns each marked rectangle into a filled
 * PDF path with bulging curved ends, and getObjectBytes wraps that drawing in two extra form
 * XObjects so it paints with a multiply blend. getOutline builds the on-screen shape. getBounds
 * unions the raw rectangles and caches the result through setBounds, and adjustRect pads the box
 * by the same quarter-line bulge the curves use, so the rounded ends stay inside it. The rotations
 * vector is indexed in step with the rectangles, and every use of it treats a null vector as
 * rotation 0.
 */
package com.tf.thinkdroid.pdf.annotation;

import android.graphics.Path;

import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PdfRef;
import com.tf.thinkdroid.pdf.render.PathShape;
import com.tf.thinkdroid.pdf.render.RenderNode;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.IOException;
import java.util.Vector;

/**
 * Type code 2 is fixed both by the first constructor and by getTypeCode, so the two must be kept
 * in agreement.
 */
final class HighlightAppearance extends TextMarkupAnnotation {
    /**
     * Content stream of the transparency group form
     */
    protected static String formStream = "/Form Do\n";
    
    /**
     * Content stream of the outer form, drawn with the multiply ExtGState
     */
    protected static String extGStateStream = "/R0 gs\n" + "/RRForm Do\n";

    /**
     * create a highlight appearance from an existing annotation dictionary
     */
    protected HighlightAppearance(int wOpenObject, PDFDict pdfDict, PdfRef ref, int pageNum, int ct, AnnotationManager owner) throws Exception{
        super(wOpenObject, pdfDict, ref, pageNum, ct, owner);
        // Set after the superclass has read the dictionary, so this value is the one the object
        // ends up with.
        typeCode = 2;
    }
    
    /**
     * create a highlight appearance using least parameters
     */
    protected HighlightAppearance(int objNum,String label, Vector boundingRects, Vector<Integer> rotations, int pageNum, int color, String contents, int objectID, float opacity, AnnotationManager owner) {
        super(objNum, label, boundingRects, rotations, pageNum, color, contents, objectID, 0.0f, owner);
    }
    
    // overriden superclass method
    @Override
    protected final String getSubtypeName() {
        return "Highlight";
    }
    
    // overriden superclass method
    @Override
    protected final String getContentString() {
        // Emits one closed, filled path per raw rectangle, all sharing the same fill colour and
        // line width set once at the top.
        StringBuffer buf = new StringBuffer();
        
        Vector<XYRect> rects = getRawRects();
        int len = rects.size();
        
        // set color
        if(color.isSet()) {
            // Without a set colour no rg operator is written, and the fill uses whatever colour is
            // current in the graphics state.
            buf.append(color.toString());
            buf.append(" rg\n");
        }
        
        // set line width
        buf.append("0.9568");
        buf.append(" w\n");

        // draw each rect
        for(int i=0; i<len; i++) {
            XYRect r = rects.elementAt(i);
            // The rotation is read at the same index as the rectangle, so the two vectors must be
            // at least equally long when rotations is non-null.
            int rotation = rotations != null ? rotations.elementAt(i).intValue() : 0;
            rotation = getRotationOrientation(rotation);
        
            int x0 = r.x;               int x1 = r.x + r.width;
            int y0 = r.y;               int y1 = r.y + r.height;
            
            // curve bulge: a quarter of the line height
            int thick = ((rotation == 2 || rotation == 3) ? r.width : r.height) / 4;
            
            // The corner coordinates are formatted once and reused, while the curve control points
            // are formatted inline because they are offset by thick.
            String ax = formatRatio(x0, 4, 100);
            String ay = formatRatio(y0, 4, 100);
            String bx = formatRatio(x1, 4, 100);
            String by = formatRatio(y1, 4, 100);
            
            // For a rect x=100, y=200, w=300, h=40, thick is 10: the path starts at (100,200),
            // bows left through controls at x=90 up to (100,240), runs along the top to (400,240),
            // then bows right through x=410 back down to (400,200).
            if(rotation == 0 || rotation == 1) {    // curved left and right ends
                buf.append(ax);
                buf.append(' ');
                buf.append(ay);
                buf.append(" m\n");
                {
                    // The two control points sit thick outside the left edge and thick in from the
                    // top and bottom, giving a rounded cap rather than a point.
                    buf.append(formatRatio(x0-thick, 4, 100));
                    buf.append(' ');
                    buf.append(formatRatio(y0+thick, 4, 100));
                    buf.append(' ');
                    buf.append(formatRatio(x0-thick, 4, 100));
                    buf.append(' ');
                    buf.append(formatRatio(y1-thick, 4, 100));
                    buf.append(' ');
                    buf.append(ax);
                    buf.append(' ');
                    buf.append(by);
                    buf.append(" c\n");
                    
                    // Straight top edge; the bottom edge is never drawn as a segment because fill
                    // closes the subpath back to the start.
                    buf.append(bx);
                    buf.append(' ');
                    buf.append(by);
                    buf.append(" l\n");
                    
                    // Mirror image of the left cap; the closing " c" for this curve is appended
                    // after the branch.
                    buf.append(formatRatio(x1+thick, 4, 100));
                    buf.append(' ');
                    buf.append(formatRatio(y1-thick, 4, 100));
                    buf.append(' ');
                    buf.append(formatRatio(x1+thick, 4, 100));
                    buf.append(' ');
                    buf.append(formatRatio(y0+thick, 4, 100));
                    buf.append(' ');
                    buf.append(bx);
                    buf.append(' ');
                    buf.append(ay);
                }
            
            } else {    // curved top and bottom ends
                // For the vertical case the caps bulge below y0 and above y1 instead, with thick
                // taken from the width; the path starts at the bottom-right corner and the left
                // edge is the straight segment.
                buf.append(bx);
                buf.append(' ');
                buf.append(ay);
                buf.append(" m\n");
                {
                    // Controls lie thick below the bottom edge and thick in from each side, so the
                    // cap curves from (x1,y0) down and back up to (x0,y0).
                    buf.append(formatRatio(x1-thick, 4, 100));
                    buf.append(' ');
                    buf.append(formatRatio(y0-thick, 4, 100));
                    buf.append(' ');
                    buf.append(formatRatio(x0+thick, 4, 100));
                    buf.append(' ');
                    buf.append(formatRatio(y0-thick, 4, 100));
                    buf.append(' ');
                    buf.append(ax);
                    buf.append(' ');
                    buf.append(ay);
                    buf.append(" c\n");
                    
                    buf.append(ax);
                    buf.append(' ');
                    buf.append(by);
                    buf.append(" l\n");
                    
                    // Top cap, mirrored from the bottom one, ending at the top-right corner.
                    buf.append(formatRatio(x0+thick, 4, 100));
                    buf.append(' ');
                    buf.append(formatRatio(y1+thick, 4, 100));
                    buf.append(' ');
                    buf.append(formatRatio(x1-thick, 4, 100));
                    buf.append(' ');
                    buf.append(formatRatio(y1+thick, 4, 100));
                    buf.append(' ');
                    buf.append(bx);
                    buf.append(' ');
                    buf.append(by);
                }
            }
            // Shared terminator for the last curve of either branch; both branches leave its six
            // operands open and rely on this line.
            buf.append(" c\n");
            // The f operator fills the path and implicitly closes the open subpath.
            buf.append("f\n");
        }
        
        return buf.toString();
    }
    
    // overriden superclass method
    @Override
    public final Vector<RenderNode> getOutline(XYRect bbox, final int canvasHandle, final boolean print) {
        Vector<RenderNode> list = new Vector<>();
        
        final float x0 = bbox.x, y0 = bbox.y;
        // The far edges are pulled in by one so the rectangle covers exactly width by height units
        // counting both ends.
        final float x1 = bbox.x + bbox.width - 1, y1 = bbox.y + bbox.height - 1;
        
        Path path = new Path();
        XYRect expanded;

        // When printing, the rotation is ignored and the cap padding is always derived from the
        // height.
        int rotation = !print && rotations != null ? rotations.elementAt(canvasHandle).intValue() : 0;
        if(rotation == 0 || print) {
            // A quarter of the line thickness matches the bulge of the curved ends, so for a
            // height of 20, thick is 5 and the bounds grow by 5 on the leading sides.
            int thick = bbox.height / 4;
            expanded = makeBounds(bbox.x-thick, bbox.y-thick, bbox.x+bbox.width+2*thick, bbox.y+bbox.height+2*thick, 0.5f);
        } else {
            int thick = bbox.width / 4;
            expanded = makeBounds(bbox.x-thick, bbox.y-thick, bbox.x+bbox.width+2*thick, bbox.y+bbox.height+2*thick, 0.5f);
        }
        path.moveTo(x0, y0);
        path.lineTo(x1, y0);
        path.lineTo(x1, y1);
        path.lineTo(x0, y1);
        path.close();
        
        // The drawn path is the plain rectangle; the curved ends exist only in the PDF content
        // stream, while expanded carries the extra room for them.
        PathShape pathShape = new PathShape(expanded, color.toArgb(), 1.0f, path, 1, 8, null, null, null);
        pathShape.setBlendMode(1);
        // Opacity is on a 0 to 100 scale; any value other than 100 sets a fractional opacity and
        // replaces the blend mode set just above with mode 0.
        if(opacity != 100) {
            pathShape.setOpacity(opacity / 100.0);
            pathShape.setBlendMode(0);
        }
        
        list.addElement(pathShape);
        // The expanded bounds are passed on through the same list so that callers get both the
        // fill and the rectangle built from these bounds.
        RectangleShape.addRectangle(list, expanded);
        
        return list;
    }
    
    // overriden superclass method
    @Override
    protected final int getTypeCode(int index) {
        return 2;
    }

    // overriden superclass method
    @Override
    protected final int fromPdfSubtype(int index) {
        // Returns the same code for every index.
        return 9;
    }
    
    //*****************************************************
    // PDF Overrides
    //*****************************************************
    
    /** 
     * {@inheritDoc}
     */
    @Override
    protected final XYRect adjustRect(XYRect bbox) {
        final XYRect bounds = getBounds();
        
        // expand the highlight area on need 
        if(bounds.x == bbox.x && bounds.width == bbox.width && bounds.y == bbox.y && bounds.height == bbox.height) {
            Vector<XYRect> boundsList = getRects();
            int len = boundsList.size();
            int heightLeft = Integer.MIN_VALUE, widthLeft = 0;
            int heightTop = 0, widthTop = Integer.MIN_VALUE;
            int lines = 0;
            for(int i=0; i<len; i++) {
                XYRect r = boundsList.elementAt(i);
                int rotation = rotations == null ? 0 : rotations.elementAt(i).intValue() ;
                // Only rotation value 1 counts as a vertical line; every other value, including
                // null rotations, is treated as horizontal.
                if(rotation == 1) {
                    widthLeft = r.width;
                    lines |= 0x2;
                } else {
                    heightTop = r.height;
                    lines |= 0x1;
                }
                // These running maxima end as the largest width among vertical lines and the
                // largest height among horizontal lines, while the lines bits record which kinds
                // occur.
                widthTop = Math.max(widthTop, widthLeft);
                heightLeft = Math.max(heightLeft, heightTop);
            }
            
            // The horizontal pad comes from line height because horizontal lines bulge left and
            // right by a quarter of their height; with a tallest line of 40, padH is 10 and the
            // box widens by 10 on each side.
            int padH = (lines & 0x1) != 0 ? heightLeft/4 : 0;
            int padW = (lines & 0x2) != 0 ? widthTop/4 : 0;
            
            // The pads are applied symmetrically: the origin moves back by the pad and the size
            // grows by twice the pad.
            bbox = super.adjustRect(new XYRect(bbox.x-padH, bbox.y-padW, bbox.width+2*padH, bbox.height+2*padW));
        } else {
            bbox = super.adjustRect(bbox);
        }
        
        return bbox;
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    public final byte[] getObjectBytes(int objStmNum) throws IOException {
        byte[] ret;
        
        // The last form holds the actual drawing built from the four-sided bounds; the other two
        // slots are wrapper forms written only when flag bit 1 is set.
        if(appearance.isLastForm(objStmNum)) {
            ret = buildAppearanceStream(getBounds4());
        } else {
            ret = null;
            if((flags & 1) != 0) {
                StringBuffer f;
                // Slot 0 is the outer appearance form at appearanceRef; its resources link it to
                // the second form and to a graphics state using the Multiply blend mode.
                if(objStmNum == 0) {
                    f = new StringBuffer();
                    f.append(appearance.appearanceRef.objectNumber); 
                    f.append(' '); 
                    f.append(appearance.appearanceRef.generation); 
                    f.append(' ');
                    f.append("obj\n");
                    f.append("<<");
                    // is Form
                    f.append("/Type"); f.append("/XObject");
                    f.append("/Subtype"); f.append("/Form");
                    f.append("/FormType 1");
                    f.append("/Matrix");
                    f.append("[");
                    f.append("1.0 0.0 0.0 1.0 0.0 0.0");
                    f.append("]");
                    // resources
                    f.append("/Resources");
                    {
                        f.append("<<");
                            f.append("/XObject");
                            f.append("<<");
                            f.append("/RRForm "); f.append(appearance.getSecondForm());
                            f.append(">>");
                            f.append("/ProcSet");
                            f.append("[");
                            f.append("/PDF");
                            f.append("]");

                            // multiply blend mode for the highlight colour
                            f.append("/ExtGState");
                            f.append("<<"); 
                                f.append("/R0");
                                f.append("<<"); 
                                    // Multiply darkens the underlying text by the highlight colour
                                    // instead of covering it.
                                    f.append("/BM"); f.append("/Multiply");
                                    f.append("/AIS false");
                                    f.append("/Type"); f.append("/ExtGState");
                                f.append(">>");
                            f.append(">>");  
                            
                        f.append(">>");
                    }
                    XYRect b = getBounds4();
                    // The wrapper forms use a box starting at the origin with the annotation's
                    // width and height, matching their identity matrix.
                    b.x = b.y = 0;
                    appendRect(f, "/BBox", b);
                    // The trailing newline of the stream is excluded from /Length because it
                    // serves as the end-of-line before endstream.
                    f.append("/Length "); f.append(extGStateStream.length() - 1);
                    f.append(">>");
                    f.append("stream\n");
                    f.append(extGStateStream);
                    f.append("endstream\n");
                    f.append("endobj\n");
                    ret = f.toString().getBytes();
                } else if(objStmNum == 1) {
                    f = new StringBuffer();
                    final PdfRef extGStateRef = appearance.getSecondForm();
                    f.append(extGStateRef.objectNumber); 
                    f.append(' '); 
                    f.append(extGStateRef.generation); 
                    f.append(' ');
                    f.append("obj\n");
                    f.append("<<");
                        // is Form
                        f.append("/Type"); f.append("/XObject");
                        f.append("/Subtype"); f.append("/Form");
                        f.append("/FormType 1");
                        // Matrix
                        f.append("/Matrix");
                            f.append("[");
                            f.append("1.0 0.0 0.0 1.0 0.0 0.0");
                            f.append("]");
                        // group    
                        f.append("/Group");
                        {
                            f.append("<<");
                            f.append("/S/Transparency");
                            f.append(">>");
                        }
                        // resources
                        f.append("/Resources");
                        {
                            f.append("<<");
                            {
                                f.append("/XObject");
                                    f.append("<<");
                                    f.append("/Form "); f.append(appearance.getLastForm());
                                    f.append(">>");
                            }
                            f.append("/ProcSet");
                            f.append("[");
                            f.append("/PDF");
                            f.append("]");
                            f.append(">>");
                        }
                        XYRect b = getBounds4();
                        b.x = b.y = 0;
                        appendRect(f, "/BBox", b);
                        // As in slot 0, the final newline of the body is left out of the stated
                        // length.
                        f.append("/Length "); f.append(formStream.length() - 1);
                    f.append(">>");  
                    // set start of stream
                    f.append("stream\n");
                    f.append(formStream);
                    f.append("endstream\n");
                    f.append("endobj\n");
                    ret = f.toString().getBytes();
                }
            }
        }
        
		// Unhandled slots, and wrapper slots when flag bit 1 is clear, yield an empty array rather
		// than null.
		return ret != null ? ret : new byte[0];
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    public final void trimParts(boolean full) {
        if(appearance.forms != null && appearance.forms.length > 1) {
            // Collapses the form list to the single reference at index 2 before the superclass
            // trims the rest.
            appearance.forms = new PdfRef[]{appearance.forms[2]};
        }
        super.trimParts(full);
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    public final XYRect getBounds() {
        XYRect bbox;
        
        if(!hasBounds()) {
            
            // Returns an empty rect without caching while the page is not loaded, so a later call
            // computes the bounds again.
            if(!manager.document.isPageLoaded(pageIndex)) {
                return new XYRect();
            }
            
            Vector<XYRect> rects = getRawRects();
            int len = rects.size();
            // The sentinels start at the integer extremes so that the first rectangle sets all
            // four edges.
            int l = 2147483647;
            int t = -2147483648;
            int r = -2147483648;
            int b = 2147483647;
            for (int j = 0; j < len; j++){
                XYRect jrect = rects.elementAt(j);
                int jl = jrect.x;
                if (l > jl){
                    l = jl;
                }
                int jb = jrect.y;
                if (b > jb){
                    b = jb;
                }
                int jr = jrect.x + jrect.width;
                if (r < jr){
                    r = jr;
                }
                int jt = jrect.y + jrect.height;
                if (t < jt){
                    t = jt;
                }
            }

            // Width and height count both edges; for rects (10,20,30,5) and (12,26,20,5), l=10,
            // b=20, r=40, t=31 give XYRect(10,20,31,12).
            bbox = new XYRect(l, b, r - l + 1, t - b + 1);
            
            // The union is converted to page space and cached, so hasBounds stops this
            // recomputation on later calls.
            setBounds(toPageRect(bbox));
        }
        
        return super.getBounds();
    }
}
