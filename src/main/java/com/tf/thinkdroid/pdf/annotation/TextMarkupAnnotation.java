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

/**
 * Text markup (underline, squiggly, strike-out) stored as one rect per quad; coordinates are
 * integers in hundredths of a point.
 */
public class TextMarkupAnnotation extends MarkupAnnotation
{

    public Vector<XYRect> rawRects;
    public Vector<XYRect> rects;
    public Vector<Integer> rotations;

    protected TextMarkupAnnotation(int i, String s, Vector vector, Vector<Integer> vector1, int j, int k, String s1, 
            int l, float f, AnnotationManager annotationmanager)
    {
        super(i, s, vector, j, k, s1, l, f, annotationmanager);
        // The rects given here are normalised display rects; raw PDF rects are derived lazily from
        // them.
        int i1 = vector.size();
        Vector vector2 = new Vector(i1);
        for(int j1 = 0; j1 < i1; j1++)
            vector2.addElement(normalizeRect((XYRect)vector.elementAt(j1)));

        rects = vector2;
        rotations = vector1;
    }

    protected TextMarkupAnnotation(int i, PDFDict pdfdict, PdfRef pdfref, int j, int k, 
            AnnotationManager annotationmanager)
    throws Exception
    {
        super(i, pdfdict, pdfref, j, k, annotationmanager);
        Vector vector = new Vector();
        Object obj = pdfdict.resolve("/QuadPoints");
        if(obj instanceof PdfArray)
        {
            PdfArray pdfarray = (PdfArray)obj;
            // Each quad needs exactly 8 numbers, four x/y pairs.
            if(pdfarray.items.size() % 8 != 0)
                throw new Exception("Bad quadpoints for annotation");
            int l = pdfarray.items.size();
            for(int i1 = 0; i1 < l;)
            {
                int j1 = 0x7fffffff;
                int k1 = 0x80000000;
                int l1 = 0x80000000;
                int i2 = 0;
                int j2 = 0;
                int k2 = 0x7fffffff;
                for(int l2 = 0; l2 < 8; l2 += 2)
                {
                    int i3 = i1++;
                    obj = pdfarray.get(i3);
                    if (obj instanceof Number)
                        i2 = (int)(((Number)obj).doubleValue() * (double)100);
                    int j3 = i1++;
                    obj = pdfarray.get(j3);
                    if (obj instanceof Number)
                        j2 = (int)(((Number)obj).doubleValue() * (double)100);
                    if (i2 < k2)
                        k2 = i2;
                    if (i2 > k1)
                        k1 = i2;
                    if (j2 < j1)
                        j1 = j2;
                    if (j2 > l1)
                        l1 = j2;
                }

                // Stores the axis-aligned box around the four corners; e.g. x 1.0..5.0 and y
                // 2.0..3.0 give (100,200,400,100).
                vector.addElement(new XYRect(k2, j1, k1 - k2, l1 - j1));
            }

        }
        rawRects = vector;
    }

    @Override
    public final boolean containsPoint(int i, int j, boolean flag)
    {
        Vector vector = flag ? ((Vector) (super.getRenderObjects())) : ((Vector) (getRects()));
        int k = vector.size();
        for(int l = 0; l < k; l++)
        {
            XYRect xyrect = (XYRect)vector.elementAt(l);
            if(xyrect.containsPoint(i, j))
                return true;
        }

        return false;
    }

    @Override
    public final Vector<XYRect> getRects()
    {
        if(rects == null)
        {
            // An unresolvable document yields a fresh empty list and leaves rects null so it is
            // retried later.
            if(!manager.document.isPageLoaded(pageIndex))
                return new Vector();
            Vector vector = getRawRects();
            int i = vector.size();
            rects = new Vector(i);
            for(int j = 0; j < i; j++)
            {
                XYRect xyrect = (XYRect)vector.elementAt(j);
                xyrect = toPageRect(xyrect);
                rects.addElement(xyrect);
            }

        }
        return rects;
    }

    public final Vector<XYRect> getRawRects()
    {
        // Built once from rects, and left empty if rects is null or the document cannot resolve
        // the ref.
        if(rawRects == null)
        {
            rawRects = new Vector();
            if(rects != null)
            {
                boolean flag = manager.document.isPageLoaded(pageIndex);
                if(flag)
                {
                    int i = rects.size();
                    for(int j = 0; j < i; j++)
                    {
                        XYRect xyrect = rects.elementAt(j);
                        xyrect = toPdfRect(xyrect);
                        rawRects.addElement(xyrect);
                    }

                }
            }
        }
        return rawRects;
    }

    @Override
    protected final void writeAnnotation(DataOutputStream dataoutputstream)
    throws IOException
    {
        super.writeAnnotation(dataoutputstream);
        Vector vector = getRawRects();
        if(vector == null)
            return;
        dataoutputstream.writeBytes("/QuadPoints");
        dataoutputstream.write(91);
        int i = vector.size();
        for(int j = 0; j < i; j++)
        {
            XYRect xyrect = (XYRect)vector.elementAt(j);
            int k = xyrect.x;
            int l = xyrect.y + xyrect.height;
            int i1 = xyrect.x + xyrect.width;
            int j1 = xyrect.y;
            int k1 = 0;
            if(rotations != null)
                k1 = rotations.elementAt(j).intValue();
            // Orientations 2 and 3 (vertical text) write the second corner pair in a different
            // order from horizontal text.
            k1 = getRotationOrientation(k1);
            if(j > 0)
                dataoutputstream.write(32);
            dataoutputstream.writeBytes(ratioToString(k, 4, 100));
            dataoutputstream.write(32);
            dataoutputstream.writeBytes(ratioToString(l, 4, 100));
            dataoutputstream.write(32);
            if(k1 == 2 || k1 == 3)
            {
                dataoutputstream.writeBytes(ratioToString(k, 4, 100));
                dataoutputstream.write(32);
                dataoutputstream.writeBytes(ratioToString(j1, 4, 100));
                dataoutputstream.write(32);
                dataoutputstream.writeBytes(ratioToString(i1, 4, 100));
                dataoutputstream.write(32);
                dataoutputstream.writeBytes(ratioToString(l, 4, 100));
            } else
            {
                dataoutputstream.writeBytes(ratioToString(i1, 4, 100));
                dataoutputstream.write(32);
                dataoutputstream.writeBytes(ratioToString(l, 4, 100));
                dataoutputstream.write(32);
                dataoutputstream.writeBytes(ratioToString(k, 4, 100));
                dataoutputstream.write(32);
                dataoutputstream.writeBytes(ratioToString(j1, 4, 100));
            }
            dataoutputstream.write(32);
            dataoutputstream.writeBytes(ratioToString(i1, 4, 100));
            dataoutputstream.write(32);
            dataoutputstream.writeBytes(ratioToString(j1, 4, 100));
        }

        dataoutputstream.write(93);
    }

    @Override
    protected String getContentString()
    {
        StringBuffer stringbuffer = new StringBuffer();
        Vector vector = getRawRects();
        int i = vector.size();
        if(borderColor.isSet())
        {
            stringbuffer.append(borderColor.toString());
            stringbuffer.append(" RG\n");
        }
        stringbuffer.append(borderWidth);
        stringbuffer.append(" w\n");
        if(opacity != 100)
            stringbuffer.append("/R0 gs\n");
        for(int j = 0; j < i; j++)
        {
            XYRect xyrect = (XYRect)vector.elementAt(j);
            int k = 0;
            if(rotations != null)
                k = rotations.elementAt(j).intValue();
            k = getRotationOrientation(k);
            int l;
            int i1;
            int j1;
            int k1;
            int l2;
            if(k == 0)
            {
                l = xyrect.x;
                i1 = l + xyrect.width;
                j1 = xyrect.y;
                k1 = j1;
                // The line starts on the base edge of the box; the offset is a share of its
                // height, or of its width when rotated, signed by the side the text is read from.
                l2 = xyrect.height;
            } else
            if(k == 1)
            {
                l = xyrect.x;
                i1 = l + xyrect.width;
                k1 = j1 = xyrect.y + xyrect.height;
                l2 = -xyrect.height;
            } else
            if(k == 2)
            {
                j1 = xyrect.y;
                k1 = j1 + xyrect.height;
                l = i1 = xyrect.x + xyrect.width;
                l2 = -xyrect.width;
            } else
            if(k == 3)
            {
                l = xyrect.x;
                j1 = xyrect.y;
                i1 = l;
                k1 = j1 + xyrect.height;
                l2 = xyrect.width;
            } else
            {
                l2 = 0;
                i1 = 0;
                k1 = 0;
                j1 = 0;
                l = 0;
            }
            // Underlines sit 13% into the box; strike-out (subtype 12) sits 43% in, near the
            // middle; e.g. height 1000 shifts by 130 or 430.
            byte byte0 = 13;
            if(subtype == 12)
                byte0 = 43;
            l2 = (l2 * byte0) / 100;
            // Rotated lines shift horizontally, all others vertically.
            int m2;
            if(k == 2 || k == 3)
            {
                m2 = 0;
            } else
            {
                m2 = l2;
                l2 = 0;
            }
            xyrect = new XYRect(l + l2, j1 + m2, i1 - l, k1 - j1);
            stringbuffer.append(ratioToString(xyrect.x, 4, 100));
            stringbuffer.append(' ');
            stringbuffer.append(ratioToString(xyrect.y, 4, 100));
            stringbuffer.append(" m\n");
            stringbuffer.append(ratioToString(xyrect.x + xyrect.width, 4, 100));
            stringbuffer.append(' ');
            stringbuffer.append(ratioToString(xyrect.y + xyrect.height, 4, 100));
            stringbuffer.append(" l\n");
            stringbuffer.append("S\n");
        }

        return stringbuffer.toString();
    }

    @Override
    protected int fromPdfSubtype(int i)
    {
        if(i == 3)
            return 10;
        return i != 4 ? 0 : 12;
    }

    @Override
    protected final XYRect computeDefaultBounds(Vector<XYRect> vector, float f)
    {
        int i = vector.size();
        // Starts from the integer extremes, so an empty vector gives an overflowed, meaningless
        // rect.
        int j = 0x7fffffff;
        int k = 0x80000000;
        int l = 0x80000000;
        int i1 = 0x7fffffff;
        for(int j1 = 0; j1 < i; j1++)
        {
            XYRect xyrect = vector.elementAt(j1);
            xyrect = normalizeRect(xyrect);
            j = Math.min(j, xyrect.x);
            i1 = Math.min(i1, xyrect.y);
            k = Math.max(k, xyrect.x + xyrect.width);
            l = Math.max(l, xyrect.y + xyrect.height);
        }

        return new XYRect(j, i1, k - j, l - i1);
    }

	@Override
	public Vector<RenderNode> getOutline(XYRect bounds, int page, boolean flag) {
		Vector<RenderNode> object = new Vector<RenderNode>();
		float f = (float)bounds.x;
		float f1 = (float)bounds.y;
		float f2 = (float)(bounds.x + bounds.width) - 1.0F;
		float f3 = (float)(bounds.y + bounds.height) - 1.0F;
		Path polypath = new Path();
		// When flag is false, the page argument also indexes rotations and must be in range.
		int j = !flag && rotations != null ? rotations.elementAt(page).intValue() : 0;
		XYRect xyrect = makeBounds(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, 2.0833333F);
		int k = 13;
		if(subtype == 12)
		    k = 43;
		// Rotated marks are drawn vertically, moved in from the right edge by the same 13% or 43%
		// share.
		if(j != 0 && !flag)
		{
		    f2 -= (float)(bounds.width * k / 100);
		    polypath.moveTo(f2, f1);
		} else
		{
		    f3 -= (float)(bounds.height * k / 100);
		    polypath.moveTo(f, f3);
		}
		polypath.lineTo(f2, f3);
		polypath.close();
		PathShape pathshape = new PathShape(xyrect, borderColor.toArgb(), 4.1666665F, polypath, 2, 1, null, null, null);
		if(opacity != 100)
		{
		    pathshape.setOpacity((double)opacity / 100D);
		    pathshape.setBlendMode(0);
		}
		object.addElement(pathshape);
		RectangleShape.addRectangle(object, xyrect);
		return object;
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
    public byte[] getObjectBytes(int i) throws IOException
    {
        // Builds the stream only for object numbers this annotation registered as its appearance;
        // others get empty bytes.
        if(appearance.isLastForm(i))
            return buildAppearanceStream(getBounds4());
        else
            return new byte[0];
    }

    @Override
    protected int getTypeCode(int i)
    {
        if(subtype == 10)
            return 3;
        if(subtype == 11)
            return 3;
        return subtype != 12 ? 0 : 4;
    }

    protected final int getRotationOrientation(int i)
    {
        // Combines the quad's own rotation flag (0 or 1) with the page rotation into 0-3: 0 and 1
        // mean horizontal lines, 2 and 3 vertical ones; unmatched pairs fall back to 0.
        if(i == 0 && rotation == 0)
            return 0;
        if(i == 1 && rotation == 270)
            return 0;
        if(i == 0 && rotation == 180 || i == 1 && rotation == 90)
            return 1;
        if(i == 0 && rotation == 90 || i == 1 && rotation == 0)
            return 2;
        return i != 0 || rotation != 270 ? ((i != 1 || rotation != 180) ? 0 : 3) : 3;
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
        // An explicit override rect takes precedence over the converted bounds.
        if(overrideRect != null)
            return overrideRect;
        else
            return toPdfRect(getBounds());
    }

}
