/*
 * Reads the common markup entries (title, creation date, opacity, reply type, intent, normal
 * appearance reference) from an annotation dictionary and writes them back out, together with a
 * Form XObject appearance stream built from the subclass's drawing. The AppearanceForms instance
 * is shared state: the constructor stores the /AP reference in it, getObjectRefs resolves it
 * lazily, setObjectRefs replaces its forms, and buildAppearanceStream numbers the new stream after
 * the last of those forms. Subclasses supply the drawing through getContentString and getProcSet.
 * The reply type and intent decide whether the annotation renders and whose bounds it reports.
 */
package com.tf.thinkdroid.pdf.annotation;

import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PdfRef;
import com.tf.thinkdroid.pdf.pdf.PdfString;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

class MarkupAnnotation extends Annotation2
{
	protected Vector<XYRect> renderObjects;
	protected int replyType; /* 0 for standalone, 1 for group, 2 for reply */
	protected int intentType;
	protected PdfRef inReplyTo;
	protected AppearanceStream appearanceHelper;
	protected AppearanceForms appearance;

	protected MarkupAnnotation(int owner, PDFDict dict, PdfRef ref,
			int page_number, int upper, AnnotationManager mgr) throws Exception
	{
		super(owner, dict, ref, page_number, upper, mgr);
		
		Object obj;
		if ((obj = dict.resolve("/T")) instanceof PdfString)
			this.title = ((PdfString)obj).value;
		if ((obj = dict.resolve("/CreationDate")) instanceof PdfString)
			this.creationDate = parseDate(((PdfString)obj).value);
		// /CA is a 0..1 fraction kept as a percentage, truncated: 0.5 becomes 50, 0.333 becomes
		// 33.
		if ((obj = dict.resolve("/CA")) instanceof Number)
			this.opacity = (int)(((Number)obj).doubleValue() * 100);
		
		// "/Group" gives 1, "/R" gives 2, any other name gives 0; with no /RT name, an /IRT that
		// resolves to a dictionary still gives 2.
		if ((obj = dict.resolve("/RT")) instanceof String)
		{
			String rt = (String)obj;
			if (rt.equals("/Group"))
				this.replyType = 1;
			else this.replyType = rt.equals("/R") ? 2 : 0;
		}
		else if (dict.resolve("/IRT") instanceof PDFDict)
		{
			/* /RT is absent but /IRT is present, so treat it as a reply */
			this.replyType = 2;
		}
		
		if ((obj = dict.resolve("/IT")) instanceof String)
			intentType = parseIntent((String)obj);
		
		// Only the StrikeOutTextEdit intent records its /IRT reference, which is what getBounds
		// matches against for a Replace annotation.
		if (intentType == 8)
		{
			obj = dict.get("/IRT");	/* we need the raw object */
			if (obj instanceof PdfRef)
				inReplyTo = (PdfRef)obj;
		}
		
		// Must run after the intent is parsed, because subtype 14 picks its code from intentType.
		this.typeCode = getTypeCode(owner);
		
		appearanceHelper = AppearanceStream.create(this);
		appearance = new AppearanceForms(this);
		
		// Invisible annotations keep an empty AppearanceForms: their /AP is not read.
		if (!isVisible())
			return;
		
		/* Extract the /N entry from /AP, selecting the state named by /AS. */
		AppearanceForms forms = appearance;
		
		obj = dict.resolve("/AP");
		// When /AS names a state, /N must be a dictionary of states and the state's entry is
		// taken; otherwise /N itself must be a reference. A /N of any other shape leaves
		// appearanceRef null.
		if (obj instanceof PDFDict)
		{
			Object as = dict.resolve("/AS");
			if (as instanceof String && ((String)as).startsWith("/"))
			{
				obj = ((PDFDict)obj).resolve("/N");
				if (obj instanceof PDFDict)
				{
					obj = ((PDFDict)obj).get((String)as);
					if (obj instanceof PdfRef)
						forms.appearanceRef = (PdfRef)obj;
				}
			}
			
			/* Otherwise use the normal appearance stream. */
			else
			{
				obj = ((PDFDict)obj).get("/N");
				if (obj instanceof PdfRef)
					forms.appearanceRef = (PdfRef)obj;
			}
		}
	}
	
	@Override
	public XYRect getBounds()
	{
		/* For the replace intent, the bounds are those of the annotation replying to this one. */
		if (intentType == 4)
		{
			Vector v = manager.pageAnnotations.get(this.getPageNumber());
			Annotation2 replaceText = null;
			if (v != null)
			{
				PdfRef ref = this.getRef();
				int len = v.size();
				// The first annotation on the page whose in-reply-to equals this reference wins;
				// with no match the annotation's own bounds are used.
				for (int i = 0; i < len; ++i)
				{
					Annotation2 annot = (Annotation2)v.elementAt(i);
					PdfRef irt = annot.getInReplyTo();
					if (irt != null && ref.equals(irt))
					{
						replaceText = annot;
						break;
					}
				}
			}
			
			if (replaceText != null)
				return replaceText.getBounds();
		}
		
		return super.getBounds();
	}
	
	@Override
	public PdfRef [] getObjectRefs()
	{
		// An annotation of the file whose look is not built here (stamps, carets, attachments: no
		// content) keeps its own forms when it is written again.
		if (dict != null && getContentString().length() == 0)
			return null;
		// resolveForms returns without effect when appearanceRef is null, so forms can still be
		// null here.
		if (appearance.forms == null)
			appearance.resolveForms();
		return appearance.forms;
	}

	@Override
	public int getAppearanceFormCount()
	{
		// Reports no forms in the same case where getObjectRefs returns null, so the two stay
		// consistent.
		return dict != null && getContentString().length() == 0 ? 0 : super.getAppearanceFormCount();
	}

	@Override
	protected void writeAnnotation(DataOutputStream out) throws IOException
	{
		super.writeAnnotation(out);
		if (this.title != null && this.title.length() > 0)
		{
			out.writeBytes("/T");
			IntegerObject.writeText(title, out);
		}
		// A creation date of 0 means none was read or set, so no entry is written.
		if (this.creationDate != 0)
		{
			out.writeBytes("/CreationDate");
			IntegerObject.writeDate(creationDate, out);
		}
		if (this.subject != null && this.subject.length() > 0)
		{
			out.writeBytes("/Subj");
			IntegerObject.writeText(subject, out);
		}
		if (this.opacity != 100)
		{
			out.writeBytes("/CA ");
			out.writeBytes(ratioToString(opacity, 10, 100));
		}
		
		// Only the normal appearance is written, as a single reference; any /AS state choice read
		// from the file is not written back.
		if (appearance.appearanceRef != null)
		{
			out.writeBytes("/AP<</N ");
			out.writeBytes(appearance.appearanceRef.toString());
			out.writeBytes(">>");
		}
	}
	
	protected final byte [] buildAppearanceStream(XYRect rect) throws IOException
	{
		ByteArrayOutputStream bytesObj = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytesObj);
		
		// Requires setObjectRefs to have supplied forms, since getLastForm returns null when there
		// are none; the stream is written as the object of the last form.
		PdfRef ref = appearance.getLastForm();
		out.writeBytes(Integer.toString(ref.objectNumber));
		out.write(' ');
		out.writeBytes(Integer.toString(ref.generation));
		out.writeBytes(" obj\n");

		out.writeBytes("<<");
		
		/* Elements common to any appearance stream */
		out.writeBytes("/Type/XObject");
		out.writeBytes("/Subtype/Form");
		out.writeBytes("/FormType 1");	// default value
		
		/* Translate the form so that the rectangle origin maps to zero. */
		out.writeBytes("/Matrix");
		out.write('[');
		out.writeBytes("1.0 0.0 0.0 1.0 ");
		out.writeBytes(ratioToString(-rect.x, 4, 100));
		out.write(' ');
		out.writeBytes(ratioToString(-rect.y, 4, 100));
		out.write(']');
		
		out.writeBytes("/Resources");
		out.writeBytes("<<");

		/* Insert the PDF procedure set. */
		out.writeBytes(getProcSet());
		
		/* Encode opacity of the annotation brush. */
		if (opacity != 100)
		{
			out.writeBytes("/ExtGState");
			out.writeBytes("<<");
			out.writeBytes("/R0");
			out.writeBytes("<<");
			out.writeBytes("/CA ");
			out.writeBytes(ratioToString(opacity, 10, 100));
			out.writeBytes("/ca ");
			out.writeBytes(ratioToString(opacity, 10, 100));
			out.writeBytes("/AIS false");
			out.writeBytes("/Type/ExtGState");
			out.writeBytes(">>");
			out.writeBytes(">>");
		}
		out.writeBytes(">>");	// /Resources
		
		if (this.opacity != 100)
			out.writeBytes("/Group<</S/Transparency>>");
		
		writeRect(out, "/BBox", rect);
		out.writeBytes("/Filter/FlateDecode");
		
		// Content is deflated first, then encrypted with this object's own number and generation,
		// so /Length counts the final bytes that follow.
		byte [] contentBytes = getContentString().getBytes();
		contentBytes = PdfTextUtil.deflate(contentBytes);
		if (pdfDocument.isEncrypted())
		{
			contentBytes = pdfDocument.encrypt(contentBytes, ref.objectNumber,
											ref.generation);
		}
		out.writeBytes("/Length ");
		out.writeBytes(Integer.toString(contentBytes.length));
		out.writeBytes(">>");
		
		out.writeBytes("stream\n");
		out.write(contentBytes);
		out.write('\n');
		out.writeBytes("endstream\n");
		out.writeBytes("endobj\n");
		
		out.flush();
		out.close();
		bytesObj.flush();
		bytesObj.close();
		return bytesObj.toByteArray();
	}
	
	protected MarkupAnnotation(int owner, String page, Vector points, int px, int py,
							 String text, int serial, float scale, AnnotationManager mgr)
	{
		super(owner, page, points, px, py, text, serial, scale, mgr);
		appearanceHelper = AppearanceStream.create(this);
		appearance = new AppearanceForms(this);
	}
	
	protected String getContentString()
	{
		return "";	// base class
	}

	@Override
	public PdfRef getInReplyTo()
	{
		return inReplyTo;
	}

	@Override
	public int getReplyType()
	{
		return replyType;
	}

	@Override
	public int getAppearanceFlags()
	{
		if ((this.flags & 1) != 0)
			return appearance.getStateFlags();
		return 0;
	}

	/**
	 * True when bit 1 of the flags is clear; getAppearanceFlags consults the form state only when
	 * that bit is set.
	 */
	protected boolean isFlagClear()
	{
		// default implementation
		return (this.flags & 1) == 0;
	}
	
	protected String getProcSet()
	{
		// base class
		return "/ProcSet[/PDF]";
	}
	
	protected void resizeBounds(float from_scale, float to_scale)
	{
		XYRect bounds = getBounds();
		
		// The growth per side is the scale change times 4.1666665, truncated toward zero: from 1.0
		// to 2.0 gives 4, so x and y drop by 4 and width and height grow by 8; shrinking gives a
		// negative value and a smaller rectangle.
		int adjust = (int)((to_scale - from_scale) * 4.1666665F);
		
		/* Inflate the rectangle. */
		bounds.x -= adjust;
		bounds.y -= adjust;
		bounds.width += adjust * 2;
		bounds.height += adjust * 2;
		
		super.setBounds(bounds);
	}

	@Override
	public void setRenderObjects(Vector<XYRect> objects)
	{
		this.renderObjects = objects;
	}
	
	@Override
	public void setObjectRefs(PdfRef [] forms)
	{
		appearance.setForms(forms);
	}
	
	@Override
	public void setAppearanceState(int state)
	{
		super.setAppearanceState(state);
		if (isFlagClear())
		{	/* re-resolve the appearance forms */
			// Has an effect only while forms is still null, since resolveForms returns early once
			// forms are set.
			appearance.resolveForms();
		}
	}

	@Override
	public boolean hasAppearance()
	{
		return true;
	}
	
	protected int parseIntent(String it)
	{
		// Both dimension intents share code 6; any unlisted intent gives 0.
		if (it.equals("/Replace"))
			return 4;
		else if (it.equals("/StrikeOutTextEdit"))
			return 8;
		else if (it.equals("/PolygonCloud"))
			return 7;
		else if (it.equals("/PolyLineDimension"))
			return 6;
		else if (it.equals("/PolygonDimension"))
			return 6;
		return 0;
	}
	
	@Override
	public boolean isRenderable()
	{
		// Grouped annotations and replies are not rendered on their own.
		return this.replyType == 0 && super.isRenderable();
	}
	
	@Override
	public byte [] getObjectBytes(int sequence) throws IOException
	{
		// The sequence is ignored; every call builds the same stream from the current rectangle.
		return buildAppearanceStream(toPdfRect(getRect()));
	}
	
	protected int getTypeCode(int owner)
	{
		switch (this.subtype)
		{
			case 13:
				return 17;
			case 14:
				return this.intentType == 4 ? 6 : 5;
			case 17:
				return 19;
			case 18:
				return 20;
			default:
				return 0;
		}
	}

	@Override
	public Vector<XYRect> getRects()
	{
		Vector<XYRect> vector = new Vector<XYRect>(1);
		// Goes through getBounds, so a Replace annotation reports its reply's rectangle here too.
		vector.addElement(getBounds());
		return vector;
	}

	@Override
	public Vector<XYRect> getRenderObjects()
	{
		return this.renderObjects;
	}
}
