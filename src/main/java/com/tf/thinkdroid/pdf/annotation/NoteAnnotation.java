package com.tf.thinkdroid.pdf.annotation;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PdfRef;
import com.tf.thinkdroid.pdf.pdf.PdfString;
import com.tf.thinkdroid.pdf.render.PagePoint;
import com.tf.thinkdroid.pdf.render.PathShape;
import com.tf.thinkdroid.pdf.render.RenderNode;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Text note annotation drawn as a fixed speech-bubble icon; the icon form is cached per owner id
 * and shared between notes with the same color.
 */
public final class NoteAnnotation extends MarkupAnnotation
{
	protected String iconName;
	protected boolean open;
	/** The /Rect read: the icon's host in hundredths of a point (empty for a note made in the viewer). */
	private XYRect host = new XYRect();
	
	protected NoteAnnotation(int owner, PDFDict dict, PdfRef ref,
			int page_number, int upper, AnnotationManager mgr) throws Exception
	{
		super(owner, dict, ref, page_number, upper, mgr);
		
		this.typeCode = 1;
		
		Object obj;
		if ((obj = dict.resolve("/Name")) instanceof PdfString)
			this.iconName = ((PdfString)obj).value;
		if ((obj = dict.resolve("/Open")) instanceof String)
			this.open = ((String)obj).equals("true");
		// The bounds are the icon in page units, unknown (empty) until the page is loaded.
		this.host = this.bounds;
		initBounds(manager.document.isPageLoaded(this.pageIndex) ? toIconRect(host) : new XYRect());
		
        Integer key = new Integer(this.color.toArgb());
		// Only the first note per owner stores its reference; later ones reuse it, with index 1
		// marking an entry read from a file.
		if (!cachedIcons.containsKey(key))
		{
			cachedIcons.put(key, 
				new PageRef(this, this.appearance.appearanceRef, 1));
		}
	}
	
	@Override
	public final boolean containsPoint(int px, int py, boolean addressable)
	{
		// When addressable, hit testing uses the first rendered shape, so render objects must be
		// set first.
		XYRect rect = addressable ? 
			super.getRenderObjects().elementAt(0) : getBounds();
		return rect.containsPoint(px, py);
	}
	
	@Override
	public final XYRect getBounds()
	{
		if (!hasBounds())
		{
			// A note whose page is missing reports an empty rectangle rather than failing.
			if (!manager.document.isPageLoaded(this.pageIndex))
				return new XYRect();
			
			initBounds(toIconRect(host));
		}

		return super.getBounds();
	}

	/* Places the icon at the top left corner of the host rectangle. */
	@Override
	protected final XYRect toIconRect(XYRect host)
	{
		PagePoint tl = manager.document.toPdfPoint(host.x, host.y + host.height, this.pageIndex);
		// The icon box is 83 by 75, the 20 by 18 icon scaled by about 4.17.
		return new XYRect(tl.x, tl.y, 83, 75);
	}
	
	@Override
	protected final XYRect toPopupRect(XYRect host)
	{
		PagePoint tl = manager.document.toPdfPoint(host.x, host.y, this.pageIndex);
		// The popup hangs below the host point, so its origin is 1800 units lower.
		return new XYRect(tl.x, tl.y - 1800, 2000, 1800);
	}

	@Override
	public final byte [] getObjectBytes(int sequence) throws IOException
	{
		if (sequence == 0)
		{
			XYRect rect = new XYRect(0,0, 2000, 1800);
			byte [] bytes = buildAppearanceStream(rect);
			
			/* Cache the regular form as the final annotation appearance. */
			cachedIcons.put(new Integer(color.toArgb()), 
					new PageRef(this, appearance.appearanceRef, 2));
			
			return bytes;
		}
		
		return new byte[0];
	}
	
	@Override
	protected final void writeAnnotation(DataOutputStream out) throws IOException
	{
		// A note without its own /N falls back to the cached icon for its color.
		if (appearance.appearanceRef == null)
		{
			Integer key = new Integer(color.toArgb());
			if (cachedIcons.containsKey(key))
				appearance.appearanceRef = cachedIcons.get(key).page;
		}
		
		super.writeAnnotation(out);
		if (this.iconName != null && this.iconName.length() > 0)
		{
			out.writeBytes("/Name");
			IntegerObject.writeText(iconName, out);
		}
		if (this.open)
		{
			out.writeBytes("/Open true");
		}
	}
	
	/**
	 * The %1 marker is replaced by the owner's text as the fill color before the stream is built.
	 */
	protected static String iconTemplate = "0 G\n" +	// stroke color is black, fill color of icon
		"%1 rg\n" +
		"0 i\n" + /* flatness tolerance */
		"0.60 w\n" + /* line width */
		"4 M\n" + /* miter limit */
		"1 j\n" + /* round line join */
		"0 J\n" + /* butt line cap */
		"[] 0 d\n" + // solid line
		// note outline
		"19.62 7.52 m\n" +
		"19.62 5.72 18.12 4.26 16.28 4.26 c\n" +
		"9.07 4.25 l\n" +
		"4.93 0.32 l\n" +
		"6.03 4.26 l\n" +
		"3.70 4.26 l\n" +
		"1.86 4.26 0.36 5.72 0.36 7.52 c\n" +
		"0.36 14.37 l\n" +
		"0.36 16.17 1.86 17.63 3.70 17.63 c\n" +
		"16.28 17.63 l\n" +
		"18.12 17.63 19.62 16.17 19.62 14.37 c\n" +
		"19.62 7.52 l\n" +
		"h\n" + /* close the outline */
		"B\n" + /* fill and stroke */
		"0 g\n" + // black fill
		// text line 1
		"3.87 14.41 m\n"+
		"3.70 14.41 3.57 14.28 3.57 14.11 c\n"+
		"3.57 13.95 3.70 13.81 3.87 13.81 c\n"+
		"16.10 13.81 l\n"+
		"16.27 13.81 16.41 13.95 16.41 14.11 c\n"+
		"16.41 14.28 16.27 14.41 16.10 14.41 c\n"+
		"3.87 14.41 l\n"+
		"h\n" +
		"f\n" + // fill the line we just made
		// text line 2
		"3.87 11.23 m\n"+
		"3.70 11.23 3.57 11.10 3.57 10.93 c\n"+
		"3.57 10.76 3.70 10.63 3.87 10.63 c\n"+
		"16.10 10.63 l\n"+
		"16.27 10.63 16.41 10.76 16.41 10.93 c\n"+
		"16.41 11.10 16.27 11.23 16.10 11.23 c\n"+
		"3.87 11.23 l\n"+
		"h\n" +
		"f\n" + // fill line we just made
		// text line 3
		"3.87 8.05 m\n"+
		"3.70 8.05 3.57 7.91 3.57 7.75 c\n"+
		"3.57 7.58 3.70 7.45 3.87 7.45 c\n"+
		"12.84 7.45 l\n"+
		"13.01 7.45 13.15 7.58 13.15 7.75 c\n"+
		"13.15 7.91 13.01 8.05 12.84 8.05 c\n"+
		"3.87 8.05 l\n"+
		"h\n" +
		"f"; // fill line we just made, which completes the symbol

	/* Path operations: 1 = move to, 2 = line to, 3 = curve to. */
	protected static final int [] pathOps = {
		1, 3, 2, 2,
		2, 2, 3, 2,
		3, 2, 3, 2,
	};
	
	/**
	 * Opcodes for the three text lines: move, curve, curve, line, curve, curve, line, matching the
	 * 11 points in each line array.
	 */
	protected static final int [] curveOps = {
		1, 3,
		3, 2,
		3, 3,
		2
	};
	
	protected static final float [] outlinePoints = {
		19.62f, 7.52f, // begin
		19.62f, 5.72f, 18.12f, 4.26f, 16.28f, 4.26f,
		9.07f, 4.25f,
		4.93f, 0.32f,
		6.03f, 4.26f,
		3.70f, 4.26f,
		1.86f, 4.26f, 0.36f, 5.72f, 0.36f, 7.52f,
		0.36f, 14.37f,
		0.36f, 16.17f, 1.86f, 17.63f, 3.70f, 17.63f,
		16.28f, 17.63f,
		18.12f, 17.63f, 19.62f, 16.17f, 19.62f, 14.37f,
		19.62f, 7.52f,
	};
	
	protected static final float [] line1Points = {
		// text line 1
		3.87f, 14.41f, // start
		3.70f, 14.41f, 3.57f, 14.28f, 3.57f, 14.11f,
		3.57f, 13.95f, 3.70f, 13.81f, 3.87f, 13.81f,
		16.10f, 13.81f,
		16.27f, 13.81f, 16.41f, 13.95f, 16.41f, 14.11f,
		16.41f, 14.28f, 16.27f, 14.41f, 16.10f, 14.41f,
		3.87f, 14.41f // back to start
	};
	
	protected static final float [] line2Points = {
		// text line 2
		3.87f, 11.23f, // start
		3.70f, 11.23f, 3.57f, 11.10f, 3.57f, 10.93f,
		3.57f, 10.76f, 3.70f, 10.63f, 3.87f, 10.63f,
		16.10f, 10.63f,
		16.27f, 10.63f, 16.41f, 10.76f, 16.41f, 10.93f,
		16.41f, 11.10f, 16.27f, 11.23f, 16.10f, 11.23f,
		3.87f, 11.23f // back to start
	};
	
	protected static final float [] line3Points = {
		// text line 3
		3.87f, 8.05f, // start
		3.70f, 8.05f, 3.57f, 7.91f, 3.57f, 7.75f,
		3.57f, 7.58f, 3.70f, 7.45f, 3.87f, 7.45f,
		12.84f, 7.45f,
		13.01f, 7.45f, 13.15f, 7.58f, 13.15f, 7.75f,
		13.15f, 7.91f, 13.01f, 8.05f, 12.84f, 8.05f,
		3.87f, 8.05f // back to start
	};
	
	private static Path buildPath(int [] ops, PointF [] dsp)
	{
		Path path = new Path();
		int di = 0;
		// The ops must use exactly as many points as the array holds; a curve takes three, other
		// operations one.
		for (int oi = 0, len = ops.length; oi < len; ++oi)
		{
			if (ops[oi] == 1)
				path.moveTo(dsp[di].x, dsp[di++].y);
			else if (ops[oi] == 2)
				path.lineTo(dsp[di].x, dsp[di++].y);
			else if (ops[oi] == 3)
			{
				path.cubicTo(dsp[di].x, dsp[di++].y, dsp[di].x, dsp[di++].y, dsp[di].x, dsp[di++].y);
			}
		}
		
		path.close();
		return path;
	}
	
	/** Scales the icon points, flips them vertically and moves them to the origin. */
	private static void transformPoints(PointF [] points, PointF origin)
	{
		float x, ys;
		for (int i = 0, len = points.length; i < len; ++i)
		{
			x = points[i].x;
			// The icon is 18 units tall, so y is flipped against that height before scaling by
			// about 4.17; a point at y 17.63 moves to about 1.5.
			ys = 18 - points[i].y;
			points[i].x = x * 4.1666665F + ys * (0.0f) + origin.x;
			points[i].y = x * (0.0F) + ys * 4.1666665F + origin.y;
		}
	}
	
	private static PointF [] toPointArray(float [] values)
	{
		// Values are taken in x,y pairs; an odd trailing value is dropped.
		PointF [] pts = new PointF[values.length / 2];
		for (int ni = 0, pi = 0, len = pts.length; pi < len; ++pi)
			pts[pi] = new PointF(values[ni++], values[ni++]);
		return pts;
	}
	
	protected NoteAnnotation(int owner, String page, Vector points, int px, int py,
							 String text, int serial, float scale, AnnotationManager mgr)
	{
		// The scale passed in is ignored and 0 used instead.
		super(owner, page, points, px, py, text, serial, 0.0F, mgr);
		
		this.subtype = 1;
		this.flags = 28;
		this.iconName = "Comment";
	}
	
	protected static Hashtable<Integer, PageRef> cachedIcons = new Hashtable<Integer, PageRef>();
	
	public static void clearCachedIcons()
	{
		if (cachedIcons == null)
			return;
		
		// Only entries cached while saving are removed; icons read from files stay until the
		// process ends.
		for (Iterator<PageRef> iter = cachedIcons.values().iterator(); iter.hasNext();)
		{
			PageRef pr = iter.next();
			if (pr.index == 2)
			{
			   iter.remove();
			}
		}
	}
	
	public final Path getIconPath()
	{
		PointF [] points = toPointArray(NoteAnnotation.outlinePoints);
		transformPoints(points, new PointF(0, 0));
		return buildPath(pathOps, points);
	}
	
	@Override
	public final int getAppearanceFlags()
	{
		// A cached icon means the note always renders as having a form, whatever the state.
		if (cachedIcons.containsKey(new Integer(color.toArgb())))
			return 0;	/* has appearance form */
		
		return appearance.getStateFlags();
	}

	@Override
	public final void setAppearanceState(int state)
	{
		super.setAppearanceState(state);
		/* reassign the appearance form from the icon cache */
		Integer key = new Integer(color.toArgb());
		AppearanceForms forms = appearance;
		PdfRef [] list = null;
		
		// With no cache entry the form list is cleared, which also clears the /AP reference.
		if (cachedIcons.containsKey(key))
			list = new PdfRef [] 
				{ cachedIcons.get(key).page };
		
		forms.setForms(list);
	}
	
	@Override
	public final PdfRef [] getObjectRefs()
	{
		if (cachedIcons.containsKey(new Integer(color.toArgb())))
			return null;
		return super.getObjectRefs();
	}
	
	@Override
	protected final void applyOpacity()
	{
		int size = renderNodes.size();
		if (size > 0)
		{	/* The first node takes the icon fill color. */
			// The first node is the outline fill, which takes the owner id as its color.
			renderNodes.elementAt(0).color = this.color.toArgb();
			
			/* Apply the annotation opacity to all nodes. */
			double alpha = opacity / 100.0;
			for (int i = 0; i < size; ++i)
				renderNodes.elementAt(i).setOpacity(alpha);
		}
	}

	@Override
	protected final String getContentString()
	{
		return PdfTextUtil.replaceAllLiteral(iconTemplate, "%1", color.toString());
	}

	@Override
	protected final boolean isFlagClear()
	{
		return false;
	}
	
	@Override
	protected final int getRenderLayer(int priority)
	{
		return 1;
	}
	
	@Override
	protected final XYRect computeDefaultBounds(Vector points, float scale)
	{
		/* Only the first host point is significant. */
		XYRect host = normalizeRect((XYRect)points.elementAt(0));
		XYRect rect;
		// Hosts wider and taller than one unit get the icon to their right, raised by 75 less a
		// quarter of the host height; smaller hosts center the 83 by 75 box on the point, so host
		// 100,200 gives 59,163.
		if (host.width > 0x1 && host.height > 0x1)
		{   /* place the icon beside the host rectangle */
			int y = host.y + host.height / 4 - 75;
			rect = new XYRect(host.x + host.width, y, 83, 75);
		}
		else
		{   /* center the icon on the host point */
			int x = host.x + host.width / 2 - 41;
			int y = host.y + host.height / 2 - 37;
			rect = new XYRect(x, y, 83, 75);
		}
		return rect;
	}
	
	@Override
	public final Vector<RenderNode> getOutline(XYRect host, final int rotate, boolean needsCaching)
	{	/* default icon sprite */
		Vector<RenderNode> nodes = new Vector<RenderNode>();
		
		PointF [] points = toPointArray(outlinePoints);
		PointF translation = new PointF(host.x, host.y);
		int width = 5;
		
		transformPoints(points, translation);
		Path path = buildPath(pathOps, points);
		
		/* Bounds of the outline path. */
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		// The outline's path bounds, widened by a 1.25 factor, serve as the box for every shape
		// and the boundary rectangle.
		XYRect chars = makeBounds(bounds.left, bounds.top, bounds.right, bounds.bottom, 1.25f);
		PathShape tag;
		
		// note outline
		nodes.addElement(new PathShape(chars, this.color.toArgb(), width * 0.50f, 
			 path, 1, points.length, null, null, null));	// fill outline
	    // The same outline path is added twice, first filled in the owner color and then stroked
	    // in a fixed dark gray.
	    nodes.addElement(new PathShape(chars, -12303292, width * 0.50f, 
			 path, 2, points.length, null, null, null));	// stroke outline
		
		// line 1
		points = toPointArray(line1Points);
		transformPoints(points, translation);
	    path = buildPath(curveOps, points);
	    nodes.addElement(new PathShape(chars, -12303292, width * 0.50f, 
			 path, 1, points.length, null, null, null));
		
		// line 2
		points = toPointArray(line2Points);
		transformPoints(points, translation);
	    path = buildPath(curveOps, points);
	    nodes.addElement(new PathShape(chars, -12303292, width * 0.50f,
			 path, 1, points.length, null, null, null));
		
		// line 3
		points = toPointArray(line3Points);
		transformPoints(points, translation);
	    path = buildPath(curveOps, points);
	    nodes.addElement(new PathShape(chars, -12303292, width * 0.50f,
			 path, 1, points.length, null, null, null));
	    
	    /* Apply the annotation opacity to all nodes. */
	    if (this.opacity != 100)
	    {
	    	int len = nodes.size();
	    	for (int i = 0; i < len; ++i)
	    	{
	    		tag = (PathShape)nodes.elementAt(i);
	    		tag.setOpacity(this.opacity / 100.0);
	    	}
	    }
	    
		/* Add the boundary rectangle. */
	    RectangleShape.addRectangle(nodes, chars);
	    
		return nodes;
	}
	
	@Override
	public final boolean isVisible()
	{
		return true;
	}
	
	@Override
	protected final int getTypeCode(int owner)
	{
		return 1;
	}

	@Override
	protected final String getSubtypeName()
	{
		return "Text";
	}
	
	@Override
	public final PagePoint getTopLeftPoint()
	{	
		// before its page is loaded, the icon's top left is the host's
		XYRect bounds = hasBounds() ? toPdfRect(getRect()) : host;
		// The top left is the rectangle's upper edge, since y grows upward in the file's units.
		PagePoint point = new PagePoint(bounds.x, bounds.y + bounds.height);
		return point;
	}
}
