/*
 * Models text markup annotations that draw a line under or through runs of text given as quads.
 * Two lists describe the quads: rawRects in PDF space, with coordinates times 100 as ints, and
 * rects in page space; each is derived lazily from the other through toPageRect or toPdfRect. A
 * per-quad rotation, combined with the page rotation by getRotationOrientation, picks the corner
 * order written to /QuadPoints and the edge the line runs along in the appearance stream.
 * getOutline builds the on-screen path and rectangle nodes.
 */
package com.tf.thinkdroid.pdf.annotation;

import android.graphics.Path;

import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PdfArray;
import com.tf.thinkdroid.pdf.pdf.PdfRef;
import com.tf.thinkdroid.pdf.render.PathShape;
import com.tf.thinkdroid.pdf.render.RenderNode;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class TextMarkupAnnotation extends MarkupAnnotation
{

    /**
     * PDF-space rects, with coordinates times 100 and truncated to ints.
     */
    public Vector<XYRect> rawRects;
    public Vector<XYRect> rects;
    /**
     * One entry per rect, read in parallel by index; a null list means rotation 0 for every rect.
     */
    public Vector<Integer> rotations;

    /**
     * Editor-built markup: the rects are normalised, and rawRects stays null until getRawRects
     * converts them.
     */
    protected TextMarkupAnnotation(int typeCode, String title, Vector displayRects, Vector<Integer> rotationList, int pageIndex, int color, String contents, 
            int id, float lineWidth, AnnotationManager manager)
    {
        super(typeCode, title, displayRects, pageIndex, color, contents, id, lineWidth, manager);
        int count = displayRects.size();
        Vector normalized = new Vector(count);
        for(int index = 0; index < count; index++)
            normalized.addElement(normalizeRect((XYRect)displayRects.elementAt(index)));

        rects = normalized;
        rotations = rotationList;
    }

    protected TextMarkupAnnotation(int subtype, PDFDict dict, PdfRef ref, int pageRotation, int pageIndex, 
            AnnotationManager manager)
    throws Exception
    {
        super(subtype, dict, ref, pageRotation, pageIndex, manager);
        // Each 8 numbers of /QuadPoints form four corners, and their bounding box times 100 is
        // kept, e.g. corners (10,20),(50,20),(10,5),(50,5) give rect (1000, 500, 4000, 1500).
        Vector quadRects = new Vector();
        Object obj = dict.resolve("/QuadPoints");
        if(obj instanceof PdfArray)
        {
            PdfArray pdfarray = (PdfArray)obj;
            // A count that isn't a multiple of 8 is rejected.
            if(pdfarray.items.size() % 8 != 0)
                throw new Exception("Bad quadpoints for annotation");
            int itemCount = pdfarray.items.size();
            for(int itemIndex = 0; itemIndex < itemCount;)
            {
                int minY = 0x7fffffff;
                int maxX = 0x80000000;
                int maxY = 0x80000000;
                int x = 0;
                int y = 0;
                int minX = 0x7fffffff;
                for(int corner = 0; corner < 8; corner += 2)
                {
                    int xIndex = itemIndex++;
                    obj = pdfarray.get(xIndex);
                    // A non-numeric entry keeps the coordinate from the previous corner.
                    if (obj instanceof Number)
                        x = (int)(((Number)obj).doubleValue() * (double)100);
                    int yIndex = itemIndex++;
                    obj = pdfarray.get(yIndex);
                    if (obj instanceof Number)
                        y = (int)(((Number)obj).doubleValue() * (double)100);
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }

                quadRects.addElement(new XYRect(minX, minY, maxX - minX, maxY - minY));
            }

        }
        rawRects = quadRects;
    }

    @Override
    public final boolean containsPoint(int x, int y, boolean addressable)
    {
        // Addressable hits test the superclass render objects; otherwise the page-space rects.
        Vector rectList = addressable ? ((Vector) (super.getRenderObjects())) : ((Vector) (getRects()));
        int count = rectList.size();
        for(int index = 0; index < count; index++)
        {
            XYRect xyrect = (XYRect)rectList.elementAt(index);
            if(xyrect.containsPoint(x, y))
                return true;
        }

        return false;
    }

    @Override
    public final Vector<XYRect> getRects()
    {
        if(rects == null)
        {
            // Before the page loads, a fresh empty Vector is returned without caching, so a later
            // call converts again.
            if(!manager.document.isPageLoaded(pageIndex))
                return new Vector();
            Vector rawRectList = getRawRects();
            int count = rawRectList.size();
            rects = new Vector(count);
            for(int index = 0; index < count; index++)
            {
                XYRect xyrect = (XYRect)rawRectList.elementAt(index);
                xyrect = toPageRect(xyrect);
                rects.addElement(xyrect);
            }

        }
        return rects;
    }

    public final Vector<XYRect> getRawRects()
    {
        // Unlike getRects, the empty Vector is cached even when the page isn't loaded yet.
        if(rawRects == null)
        {
            rawRects = new Vector();
            if(rects != null)
            {
                boolean flag = manager.document.isPageLoaded(pageIndex);
                if(flag)
                {
                    int count = rects.size();
                    for(int index = 0; index < count; index++)
                    {
                        XYRect xyrect = rects.elementAt(index);
                        xyrect = toPdfRect(xyrect);
                        rawRects.addElement(xyrect);
                    }

                }
            }
        }
        return rawRects;
    }

    @Override
    protected final void writeAnnotation(DataOutputStream out)
    throws IOException
    {
        super.writeAnnotation(out);
        Vector rawRectList = getRawRects();
        if(rawRectList == null)
            return;
        // Each rect is written as four corners: top-left first and bottom-right last; for
        // orientations 2 and 3 the middle pair is (left, bottom), (right, top), otherwise (right,
        // top), (left, bottom).
        out.writeBytes("/QuadPoints");
        out.write(91);
        int count = rawRectList.size();
        for(int index = 0; index < count; index++)
        {
            XYRect xyrect = (XYRect)rawRectList.elementAt(index);
            int left = xyrect.x;
            int top = xyrect.y + xyrect.height;
            int right = xyrect.x + xyrect.width;
            int bottom = xyrect.y;
            int orientation = 0;
            if(rotations != null)
                orientation = rotations.elementAt(index).intValue();
            orientation = getRotationOrientation(orientation);
            if(index > 0)
                out.write(32);
            out.writeBytes(ratioToString(left, 4, 100));
            out.write(32);
            out.writeBytes(ratioToString(top, 4, 100));
            out.write(32);
            if(orientation == 2 || orientation == 3)
            {
                out.writeBytes(ratioToString(left, 4, 100));
                out.write(32);
                out.writeBytes(ratioToString(bottom, 4, 100));
                out.write(32);
                out.writeBytes(ratioToString(right, 4, 100));
                out.write(32);
                out.writeBytes(ratioToString(top, 4, 100));
            } else
            {
                out.writeBytes(ratioToString(right, 4, 100));
                out.write(32);
                out.writeBytes(ratioToString(top, 4, 100));
                out.write(32);
                out.writeBytes(ratioToString(left, 4, 100));
                out.write(32);
                out.writeBytes(ratioToString(bottom, 4, 100));
            }
            out.write(32);
            out.writeBytes(ratioToString(right, 4, 100));
            out.write(32);
            out.writeBytes(ratioToString(bottom, 4, 100));
        }

        out.write(93);
    }

    @Override
    protected String getContentString()
    {
        // Sets the stroke colour when set, the line width, graphics state /R0 when opacity isn't
        // 100, then one stroked segment per rect.
        StringBuffer content = new StringBuffer();
        Vector rawRectList = getRawRects();
        int count = rawRectList.size();
        if(borderColor.isSet())
        {
            content.append(borderColor.toString());
            content.append(" RG\n");
        }
        content.append(borderWidth);
        content.append(" w\n");
        if(opacity != 100)
            content.append("/R0 gs\n");
        for(int index = 0; index < count; index++)
        {
            XYRect xyrect = (XYRect)rawRectList.elementAt(index);
            int orientation = 0;
            if(rotations != null)
                orientation = rotations.elementAt(index).intValue();
            orientation = getRotationOrientation(orientation);
            int startX;
            int endX;
            int startY;
            int endY;
            int shiftX;
            // The orientation picks which edge the segment runs along and the signed size it is
            // shifted by.
            if(orientation == 0)
            {
                startX = xyrect.x;
                endX = startX + xyrect.width;
                startY = xyrect.y;
                endY = startY;
                shiftX = xyrect.height;
            } else
            if(orientation == 1)
            {
                startX = xyrect.x;
                endX = startX + xyrect.width;
                endY = startY = xyrect.y + xyrect.height;
                shiftX = -xyrect.height;
            } else
            if(orientation == 2)
            {
                startY = xyrect.y;
                endY = startY + xyrect.height;
                startX = endX = xyrect.x + xyrect.width;
                shiftX = -xyrect.width;
            } else
            if(orientation == 3)
            {
                startX = xyrect.x;
                startY = xyrect.y;
                endX = startX;
                endY = startY + xyrect.height;
                shiftX = xyrect.width;
            } else
            {
                shiftX = 0;
                endX = 0;
                endY = 0;
                startY = 0;
                startX = 0;
            }
            // The shift is 13% of the cross size, 43% for subtype 12 (StrikeOut), e.g. height 1000
            // shifts by 130 or 430.
            byte percent = 13;
            if(subtype == 12)
                percent = 43;
            shiftX = (shiftX * percent) / 100;
            // Rotated lines shift horizontally, all others vertically.
            int shiftY;
            if(orientation == 2 || orientation == 3)
            {
                shiftY = 0;
            } else
            {
                shiftY = shiftX;
                shiftX = 0;
            }
            xyrect = new XYRect(startX + shiftX, startY + shiftY, endX - startX, endY - startY);
            content.append(ratioToString(xyrect.x, 4, 100));
            content.append(' ');
            content.append(ratioToString(xyrect.y, 4, 100));
            content.append(" m\n");
            content.append(ratioToString(xyrect.x + xyrect.width, 4, 100));
            content.append(' ');
            content.append(ratioToString(xyrect.y + xyrect.height, 4, 100));
            content.append(" startX\n");
            content.append("S\n");
        }

        return content.toString();
    }

    @Override
    protected int fromPdfSubtype(int typeCode)
    {
        // PDF type 3 maps to 10, 4 to 12 and anything else to 0.
        if(typeCode == 3)
            return 10;
        return typeCode != 4 ? 0 : 12;
    }

    @Override
    protected final XYRect computeDefaultBounds(Vector<XYRect> rects, float lineWidth)
    {
        int count = rects.size();
        // Starts from the integer extremes, so an empty rects gives an overflowed, meaningless
        // rect.
        int minX = 0x7fffffff;
        int maxX = 0x80000000;
        int maxY = 0x80000000;
        int minY = 0x7fffffff;
        for(int index = 0; index < count; index++)
        {
            XYRect xyrect = rects.elementAt(index);
            xyrect = normalizeRect(xyrect);
            minX = Math.min(minX, xyrect.x);
            minY = Math.min(minY, xyrect.y);
            maxX = Math.max(maxX, xyrect.x + xyrect.width);
            maxY = Math.max(maxY, xyrect.y + xyrect.height);
        }

        return new XYRect(minX, minY, maxX - minX, maxY - minY);
    }

	@Override
	public Vector<RenderNode> getOutline(XYRect bounds, int page, boolean flag) {
		Vector<RenderNode> nodes = new Vector<RenderNode>();
		float left = (float)bounds.x;
		float top = (float)bounds.y;
		float right = (float)(bounds.x + bounds.width) - 1.0F;
		float bottom = (float)(bounds.y + bounds.height) - 1.0F;
		Path polypath = new Path();
		// Rotation is looked up at index page, and only when flag is false.
		int quadRotation = !flag && rotations != null ? rotations.elementAt(page).intValue() : 0;
		XYRect xyrect = makeBounds(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, 2.0833333F);
		int percent = 13;
		if(subtype == 12)
		    percent = 43;
		// A rotated quad gets a vertical line moved in from the right by the percentage of width;
		// otherwise a horizontal line raised from the bottom by the percentage of height, e.g.
		// height 100 at 13% gives bottom - 1 - 13.
		if(quadRotation != 0 && !flag)
		{
		    right -= (float)(bounds.width * percent / 100);
		    polypath.moveTo(right, top);
		} else
		{
		    bottom -= (float)(bounds.height * percent / 100);
		    polypath.moveTo(left, bottom);
		}
		polypath.lineTo(right, bottom);
		polypath.close();
		PathShape pathshape = new PathShape(xyrect, borderColor.toArgb(), 4.1666665F, polypath, 2, 1, null, null, null);
		if(opacity != 100)
		{
		    // Opacity is applied as a fraction, 50 becoming 0.5.
		    pathshape.setOpacity((double)opacity / 100D);
		    pathshape.setBlendMode(0);
		}
		nodes.addElement(pathshape);
		RectangleShape.addRectangle(nodes, xyrect);
		return nodes;
	}

    @Override
    public final boolean isResizable()
    {
        return true;
    }

    @Override
    public final boolean isPrintable()
    {
        return true;
    }

    @Override
    public byte[] getObjectBytes(int sequence) throws IOException
    {
        // Only the last form sequence receives the appearance stream; every other sequence gets an
        // empty array.
        if(appearance.isLastForm(sequence))
            return buildAppearanceStream(getBounds4());
        else
            return new byte[0];
    }

    @Override
    protected int getTypeCode(int i)
    {
        // Subtypes 10 and 11 map to 3, 12 to 4 and any other to 0.
        if(subtype == 10)
            return 3;
        if(subtype == 11)
            return 3;
        return subtype != 12 ? 0 : 4;
    }

    /**
     * Combines quad rotation 0 or 1 with the page rotation into orientation 0 to 3, e.g. quad 0 at
     * 90 gives 2 and quad 1 at 180 gives 3; unlisted pairs give 0.
     */
    protected final int getRotationOrientation(int quadRotation)
    {
        if(quadRotation == 0 && rotation == 0)
            return 0;
        if(quadRotation == 1 && rotation == 270)
            return 0;
        if(quadRotation == 0 && rotation == 180 || quadRotation == 1 && rotation == 90)
            return 1;
        if(quadRotation == 0 && rotation == 90 || quadRotation == 1 && rotation == 0)
            return 2;
        return quadRotation != 0 || rotation != 270 ? ((quadRotation != 1 || rotation != 180) ? 0 : 3) : 3;
    }

    @Override
    protected String getSubtypeName()
    {
        if(subtype == 10)
           return "Underline";
        if(subtype == 11)
            return "Squiggly";
        if(subtype == 12)
            return "StrikeOut";
        else
            return super.getSubtypeName();
    }

    @Override
    public final XYRect getBounds4()
    {
        // An override rect, when set, replaces the bounds converted to PDF space.
        if(overrideRect != null)
            return overrideRect;
        else
            return toPdfRect(getBounds());
    }

}
