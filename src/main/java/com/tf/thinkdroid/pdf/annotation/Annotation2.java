/*
 * Reads a page's annotation dictionaries into objects, builds the annotations the user draws,
 * keeps their state and drawing, and writes them back as PDF object bytes. create(dict, ...) lets
 * read choose the subclass by /Subtype; the base constructor parses the common entries, and create
 * then moves markup and widget bounds into page units and clears modified. create(type, ...)
 * builds a new annotation through the same subclasses. Setters call invalidate, which sets invalid
 * and modified; getRenderNodes rebuilds the drawing through getOutline only when invalid. To save,
 * a new annotation first needs assignObjectRef, then getObjectBytes gives its dictionary through
 * writeAnnotation.
 */
package com.tf.thinkdroid.pdf.annotation;

import com.tf.thinkdroid.pdf.pdf.ObjectResolver;
import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PdfArray;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.pdf.PdfRef;
import com.tf.thinkdroid.pdf.pdf.PdfString;
import com.tf.thinkdroid.pdf.render.PagePoint;
import com.tf.thinkdroid.pdf.render.RenderNode;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

/**
 * The base of the page annotations the viewer shows and edits (AnnotationManager keeps them per
 * page). The bounds of markup annotations and widgets are in page units (300 dpi, y down, as the viewer's tools
 * and getScreenRect take them); the file's rectangles are in hundredths of a point (PdfTextUtil's
 * convention): {@link #toPageRect} and {@link #toPdfRect} turn one into the other when the
 * annotation is read and written. The other annotations keep the file's units.
 * <p>
 * Two numberings are used: {@link #subtype} is the PDF /Subtype (1 Text, 2 Link, 3 FreeText, 4 Line,
 * 5 Square, 6 Circle, 7 Polygon, 8 PolyLine, 9 Highlight, 10 Underline, 11 Squiggly, 12 StrikeOut,
 * 13 Stamp, 14 Caret, 15 Ink, 16 Popup, 17 FileAttachment, 18 Sound, 19 Movie, 21 Widget), and
 * {@link #typeCode} is the viewer's type that {@link #getType()} answers (1 note, 2 highlight,
 * 3 underline, 4 strike-out, 7 text box, 10 line, 11 arrow, 12 square, 13 circle, 18 ink, ...):
 * a subclass maps the first to the second in {@link #getTypeCode(int)} and back in
 * {@link #fromPdfSubtype(int)}.
 */
public class Annotation2 {

	/** The /Subtype names in the order of {@link #subtype}'s codes (index 0 unused, 20 unused). */
	static final String[] SUBTYPES = { null, "Text", "Link", "FreeText", "Line", "Square", "Circle", "Polygon",
			"PolyLine", "Highlight", "Underline", "Squiggly", "StrikeOut", "Stamp", "Caret", "Ink", "Popup",
			"FileAttachment", "Sound", "Movie", null, "Widget" };

	/**
	 * Its document supplies the page geometry for toPageRect and toPdfRect, so those throw a
	 * NullPointerException on a null manager.
	 */
	public AnnotationManager manager;
	/** The document the annotation belongs to (the manager's). */
	public PdfDocument3 pdfDocument;
	/**
	 * The dictionary read from the file; null for an annotation made in the viewer, so
	 * isLinkedToContent answers false for those.
	 */
	protected PDFDict dict;
	/**
	 * The annotation's own object; null for a new annotation until assignObjectRef, and
	 * getDictBytes needs it.
	 */
	protected PdfRef ref;
	/** The reference of the annotation this one replaces (kept when the annotation is written anew). */
	protected PdfRef previousRef;
	/**
	 * /Parent, or /IRT when the dictionary has no /Parent reference.
	 */
	protected PdfRef parentRef;
	public int subtype;
	/**
	 * Not set by the reading constructor; the new-annotation constructor takes it from its
	 * argument.
	 */
	public int typeCode;
	/**
	 * The object number for a read annotation (0 without a ref); for a new one, the value given
	 * through setId.
	 */
	protected int id;
	protected int pageIndex;
	/** The rotation of the page (/Rotate), 0, 90, 180 or 270. */
	protected int pageRotation;
	/** The rotation of the annotation's own content (/MK /R for widgets), in degrees. */
	public int rotation;
	/** /F */
	public int flags;
	/** /Rect */
	public XYRect bounds;
	/** The rectangles the annotation covers (text markup quads), in page units. */
	protected Vector<XYRect> rects;
	/** /C */
	public RgbColor color;
	/** /IC (the interior colour of closed shapes); not set until given */
	public RgbColor fillColor = new RgbColor(0);
	/** The border colour (/MK /BC for widgets; a text box's fill). */
	public RgbColor borderColor;
	/** /BS /W or /Border[2] */
	public float borderWidth = 1.0f;
	/** /BS /S: 1 solid, 2 dashed, 3 beveled, 4 inset, 5 underline. */
	protected int borderStyle = 1;
	/** /CA in percent */
	public int opacity = 100;
	/** /Contents, empty if the file gives none */
	public String contents = "";
	/** The text shown by text boxes and fields. */
	public String text;
	/** /T */
	public String title;
	/** /Subj */
	public String subject;
	/** /CreationDate in milliseconds, 0 when absent. */
	public long creationDate;
	/** /M in milliseconds, 0 when absent. */
	public long modificationDate;
	protected int replyType;
	/**
	 * Starts empty rather than null, so getRenderNodes and applyOpacity can iterate it before the
	 * first build.
	 */
	protected Vector<RenderNode> renderNodes = new Vector<RenderNode>();
	protected PdfRef[] appearanceRefs;
	protected PdfRef[] resourceRefs;
	protected PdfRef appearanceRef;
	protected ObjectResolver appearanceResolver;
	/**
	 * Whether the annotation must be written again: set by setters, setRemoved and invalidate, and
	 * cleared by create after reading.
	 */
	protected boolean modified;
	/**
	 * A removed annotation stops being visible but is marked modified, so the deletion is saved.
	 */
	protected boolean removed;
	/** When set, the rectangle the drawing is fitted to instead of the bounds. */
	protected XYRect overrideRect;
	/** Writes the annotation's strings (encrypted with its object's key when the file is encrypted). */
	protected PdfStringWriter stringWriter;
	/** Set while the render nodes are out of date. */
	protected boolean invalid;

	/**
	 * Reads an annotation of a page.
	 *
	 * @param subtype the code of its /Subtype (see the class comment)
	 * @param pageRotation the /Rotate of its page
	 */
	protected Annotation2(int subtype, PDFDict dict, PdfRef ref, int pageRotation, int pageIndex, AnnotationManager manager) throws Exception {
		this.subtype = subtype;
		this.dict = dict;
		this.ref = ref;
		this.pageRotation = pageRotation;
		this.pageIndex = pageIndex;
		this.manager = manager;
		// A null manager leaves pdfDocument null as well.
		this.pdfDocument = manager != null ? manager.document : null;
		this.id = ref != null ? ref.objectNumber : 0;
		// A missing or malformed /Rect throws, so no annotation is read without bounds; the
		// numbers are kept in the file's units times 100.
		this.bounds = readRectangle(dict, "/Rect");
		// Only an annotation with a file object gets a string writer here; new annotations get
		// theirs in assignObjectRef.
		if (ref != null)
			this.stringWriter = new PdfStringWriter(dict.xref, ref.objectNumber, ref.generation);
		Object obj;
		// Each optional entry keeps its default when absent or of another type: flags 0, contents
		// empty, modification date 0.
		if ((obj = dict.resolve("/F")) instanceof Number)
			flags = ((Number) obj).intValue();
		if ((obj = dict.resolve("/Contents")) instanceof PdfString)
			contents = ((PdfString) obj).value;
		if ((obj = dict.resolve("/M")) instanceof PdfString)
			modificationDate = parseDate(((PdfString) obj).value);
		// readColor gives an unset RgbColor(0) when there is no array, so color and fillColor are
		// never null after reading.
		color = readColor(dict.resolve("/C"));
		fillColor = readColor(dict.resolve("/IC"));
		// /BS wins over /Border: the /Border array is read only when there is no /BS dictionary.
		if ((obj = dict.resolve("/BS")) instanceof PDFDict) {
			Object w = ((PDFDict) obj).resolve("/W");
			if (w instanceof Number)
				borderWidth = ((Number) w).floatValue();
			Object s = ((PDFDict) obj).resolve("/S");
			// The style name keeps its slash, so charAt(1) is its first letter: /D is index 1,
			// plus 1 gives 2 (dashed); an unknown letter gives -1 plus 1, which is 0.
			if (s instanceof String && ((String) s).length() > 1)
				borderStyle = "SDBIU".indexOf(((String) s).charAt(1)) + 1;
		} else if ((obj = dict.resolve("/Border")) instanceof PdfArray && ((PdfArray) obj).size() >= 3) {
			Object w = ((PdfArray) obj).get(2);
			if (w instanceof Number)
				borderWidth = ((Number) w).floatValue();
		}
		// get rather than resolve, because parentRef must hold the reference itself, not the
		// dictionary it points to.
		obj = dict.get("/Parent");
		if (obj instanceof PdfRef)
			parentRef = (PdfRef) obj;
		else if ((obj = dict.get("/IRT")) instanceof PdfRef)
			parentRef = (PdfRef) obj;
	}

	/**
	 * Makes a new annotation (one the user draws).
	 *
	 * @param typeCode the viewer's type (see the class comment)
	 * @param rects the rectangles in page units (or the ink strokes' points); they give the bounds
	 * @param color the colour as ARGB
	 * @param id the identifier the manager hands out
	 */
	protected Annotation2(int typeCode, String title, Vector rects, int pageIndex, int color, String contents, int id, float lineWidth, AnnotationManager manager) {
		this.typeCode = typeCode;
		// fromPdfSubtype can be overridden; the override runs here, before the subclass
		// constructor's own body.
		this.subtype = fromPdfSubtype(typeCode);
		this.title = title;
		this.pageIndex = pageIndex;
		this.color = new RgbColor(color);
		this.contents = contents;
		this.id = id;
		this.borderWidth = lineWidth;
		this.manager = manager;
		this.pdfDocument = manager != null ? manager.document : null;
		// A new annotation counts as unsaved from the start.
		this.modified = true;
		this.creationDate = System.currentTimeMillis();
		this.modificationDate = creationDate;
		// The first element decides the kind: rectangles (markups, shapes) are normalised into
		// rects; anything else, such as ink points, goes to computeDefaultBounds as it is.
		if (rects != null && rects.size() > 0 && rects.elementAt(0) instanceof XYRect) {
			Vector<XYRect> list = new Vector<XYRect>();
			for (int i = 0; i < rects.size(); i++)
				list.addElement(normalizeRect((XYRect) rects.elementAt(i)));
			this.rects = list;
			// all is the plain union, used only if computeDefaultBounds returns null. For (0, 0,
			// 10, 10) and (20, 5, 10, 10) it is (0, 0, 30, 15), and with lineWidth 2
			// computeDefaultBounds grows that box by about 4.17 on each side.
			XYRect all = new XYRect(list.elementAt(0));
			for (int i = 1; i < list.size(); i++)
				all.union(list.elementAt(i));
			this.bounds = computeDefaultBounds(list, lineWidth);
			if (this.bounds == null)
				this.bounds = all;
		} else if (rects != null && rects.size() > 0) {
			// ink: the strokes' points (InkAnnotation.computeDefaultBounds)
			this.bounds = computeDefaultBounds(rects, lineWidth);
		} else {
			// No geometry was given, so the bounds are a default XYRect.
			this.bounds = new XYRect();
		}
	}

	/**
	 * Builds the annotation of a page's /Annots entry, by its /Subtype.
	 */
	public static Annotation2 create(PDFDict dict, PdfRef ref, int pageRotation, int pageIndex, AnnotationManager manager) throws Exception {
		// The bounds conversion below needs the page loaded because toPageRect asks the document
		// for page coordinates.
		Annotation2 a = read(dict, ref, pageRotation, pageIndex, manager);
		// a note turns its /Rect into its icon itself (NoteAnnotation.toIconRect)
		if ((a instanceof MarkupAnnotation && !(a instanceof NoteAnnotation) || a instanceof WidgetAnnotation) && manager.document.isPageLoaded(pageIndex))
			a.initBounds(a.toPageRect(a.bounds));
		// as read it is unchanged: only a change made in the viewer has it written again
		a.modified = false;
		return a;
	}

	private static Annotation2 read(PDFDict dict, PdfRef ref, int pageRotation, int pageIndex, AnnotationManager manager) throws Exception {
		Object obj = dict.resolve("/Subtype");
		// A /Subtype that is not a name counts as empty and matches no entry.
		String name = obj instanceof String ? ((String) obj) : "";
		// Names come with or without the leading slash; both forms match.
		if (name.startsWith("/"))
			name = name.substring(1);
		// 0 means unknown. The loop starts at 1, and the null entries never equal a name; e.g.
		// /Squiggly gives 11, which becomes a TextMarkupAnnotation.
		int code = 0;
		for (int i = 1; i < SUBTYPES.length; i++) {
			if (name.equals(SUBTYPES[i])) {
				code = i;
				break;
			}
		}
		switch (code) {
			case 1:
				return new NoteAnnotation(code, dict, ref, pageRotation, pageIndex, manager);
			case 3:
				return new FreeTextAnnotation(code, dict, ref, pageRotation, pageIndex, manager);
			case 4:
				return new LineAnnotation(code, dict, ref, pageRotation, pageIndex, manager);
			case 5:
			case 6:
			case 7:
			case 8:
				return new ShapeAnnotation(code, dict, ref, pageRotation, pageIndex, manager);
			case 9:
				return new HighlightAppearance(code, dict, ref, pageRotation, pageIndex, manager);
			case 10:
			case 11:
			case 12:
				return new TextMarkupAnnotation(code, dict, ref, pageRotation, pageIndex, manager);
			case 15:
				return new InkAnnotation(code, dict, ref, pageRotation, pageIndex, manager);
			case 21:
				return new WidgetAnnotation(code, dict, ref, pageRotation, pageIndex, manager);
			case 13:
			case 14:
			case 17:
			case 18:
				return new MarkupAnnotation(code, dict, ref, pageRotation, pageIndex, manager);
			// Link, Popup, Movie and unknown subtypes stay plain annotations with their code;
			// their getTypeCode answers 0.
			default:
				return new Annotation2(code, dict, ref, pageRotation, pageIndex, manager);
		}
	}

	/**
	 * Builds a new annotation that the user draws, by the viewer's type (see the class comment).
	 * The id is handed out by the caller (setId).
	 *
	 * @param rects the geometry: text rectangles, the ink paths, a point or the shape's rectangle
	 * @param rotations the text direction of each rectangle of a text markup, or null
	 */
	public static Annotation2 create(int type, String contents, String title, Vector rects, Vector<Integer> rotations,
			int pageIndex, int color, int fillColor, float fontSize, float lineWidth, AnnotationManager manager) {
		Annotation2 annotation;
		// Types 1, 2, 3, 4, 7, 10, 11 and 18 have their own classes; every other type, e.g. square
		// 12 or circle 13, becomes a ShapeAnnotation.
		switch (type) {
			case 1:
				// Every branch passes id 0; the caller assigns the real one with setId.
				annotation = new NoteAnnotation(type, title, rects, pageIndex, color, contents, 0, lineWidth, manager);
				break;
			case 2:
				annotation = new HighlightAppearance(type, title, rects, rotations, pageIndex, color, contents, 0, lineWidth, manager);
				break;
			case 3:
			case 4:
				annotation = new TextMarkupAnnotation(type, title, rects, rotations, pageIndex, color, contents, 0, lineWidth, manager);
				break;
			case 7:
				annotation = new FreeTextAnnotation(type, title, rects, pageIndex, color, contents, 0, color, fontSize, lineWidth, manager);
				break;
			case 10:
			case 11:
				annotation = new LineAnnotation(type, title, rects, pageIndex, color, contents, 0, lineWidth, manager);
				break;
			case 18:
				annotation = new InkAnnotation(type, title, rects, pageIndex, color, contents, 0, lineWidth, manager);
				break;
			default:
				annotation = new ShapeAnnotation(type, title, rects, pageIndex, color, contents, 0, lineWidth, manager);
				break;
		}
		// A fillColor of 0 means none, and the constructor's fill stays; any other value is set
		// through setFillColor, which also marks the annotation modified and to be redrawn.
		if (fillColor != 0)
			annotation.setFillColor(fillColor);
		return annotation;
	}

	/** Marks the annotation as made now: it is new and unsaved, and its drawing is still to be built. */
	public final void markCreated() {
		// invalidate comes first so the next getRenderNodes builds the drawing; both dates then
		// take the same moment.
		invalidate();
		creationDate = modificationDate = System.currentTimeMillis();
	}

	/************************** identity ***********************************/

	public final int getType() {
		return typeCode;
	}

	public final PdfRef getRef() {
		return ref;
	}

	/**
	 * Same object as getRef.
	 */
	public final PdfRef getObjectRef() {
		return ref;
	}

	public final PdfRef getPreviousRef() {
		return previousRef;
	}

	public PdfRef getParentRef() {
		return parentRef;
	}

	public PdfRef getInReplyTo() {
		// The base never reports an in-reply-to; an /IRT read by the constructor is kept in
		// parentRef instead.
		return null;
	}

	/** 0 standalone, 1 grouped with its parent, 2 a reply. */
	public int getReplyType() {
		return replyType;
	}

	public final int getPageIndex() {
		return pageIndex;
	}

	public final int getPageNumber() {
		return pageIndex;
	}

	/**
	 * The page index boxed, for maps keyed by page.
	 */
	public final Integer getPageKey() {
		return Integer.valueOf(pageIndex);
	}

	public final int getPageRotation() {
		return pageRotation;
	}

	public int getRotation() {
		return rotation;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	/**
	 * The id the page renderer tags the drawing of this annotation's appearance with (its object
	 * number: PdfDocument4.renderAnnotation sets the recorder's mark value, nodes keep it as layer).
	 */
	public final int getContentId() {
		return ref != null ? ref.objectNumber : 0;
	}

	/** Maps the /Subtype code to the viewer's type; the base knows no viewer type. */
	protected int getTypeCode(int subtype) {
		return 0;
	}

	/** Maps the viewer's type to the /Subtype code; the base keeps the one it has. */
	protected int fromPdfSubtype(int typeCode) {
		return subtype;
	}

	/** The /Subtype name without the slash. */
	protected String getSubtypeName() {
		// Code 0, 20 or any out-of-range code is written as /Text, so an unknown subtype read from
		// a file would be written back as Text.
		return subtype > 0 && subtype < SUBTYPES.length && SUBTYPES[subtype] != null ? SUBTYPES[subtype] : "Text";
	}

	protected int parseIntent(String intent) {
		return 0;
	}

	public boolean isMarkup() {
		// Link (2), Popup (16), Widget (21) and unknown (0) are not markup; every other code is.
		return subtype != 2 && subtype != 16 && subtype != 21 && subtype != 0;
	}

	/** Whether the page renderer draws this annotation's appearance stream with the page content. */
	public boolean isLinkedToContent() {
		// Only an /AP dictionary counts; new annotations have no dict and answer false.
		return dict != null && dict.resolve("/AP") instanceof PDFDict;
	}

	public boolean isCircleOrSquare() {
		return subtype == 5 || subtype == 6;
	}

	/************************** state **************************************/

	/** Hidden (bit 2) and no-view (bit 6) annotations are not shown. */
	public boolean isVisible() {
		// flags 4 (print) stays visible; flags 2 or 32 hide it; a removed annotation is hidden
		// whatever its flags.
		return (flags & 0x22) == 0 && !removed;
	}

	public boolean isPrintable() {
		// Bit 3, value 4, the print flag.
		return (flags & 4) != 0;
	}

	public boolean isRenderable() {
		return isVisible();
	}

	public boolean isInteractive() {
		return false;
	}

	public boolean isResizable() {
		return true;
	}

	/** Read-only annotations (bit 7) take no interaction, so they can't be moved. */
	public boolean isMovable() {
		return (flags & 0x40) == 0;
	}

	/** Locked annotations (bit 8) can't be moved, resized or deleted. */
	public final boolean isLocked() {
		return (flags & 0x80) != 0;
	}

	/** Read-only (bit 7) and locked (bit 8) annotations can't be changed. */
	public boolean isEditable() {
		// flags with 0x40, 0x80 or both set make this false.
		return (flags & 0xC0) == 0;
	}

	public boolean isModifiable() {
		return isEditable();
	}

	public final boolean isModified() {
		return modified;
	}

	public final void setModified(boolean modified) {
		this.modified = modified;
	}

	public final boolean isRemoved() {
		return removed;
	}

	public final void setRemoved(boolean removed) {
		this.removed = removed;
		// Removal counts as a change to save.
		this.modified = true;
	}

	/** Marks the drawing out of date; the next {@link #getRenderNodes()} builds it again. */
	public final void invalidate() {
		// Unlike regenerateAppearance, this also sets modified, so the change gets written.
		invalid = true;
		modified = true;
	}

	/************************** geometry ***********************************/

	/** Reads a rectangle array of four numbers as page units times 100, normalised. */
	protected XYRect readRectangle(PDFDict dict, String key) throws Exception {
		Object obj = dict.resolve(key);
		if (!(obj instanceof PdfArray) || ((PdfArray) obj).size() != 4)
			throw new Exception("Bad or missing rectangle " + key);
		PdfArray a = (PdfArray) obj;
		int[] v = new int[4];
		for (int i = 0; i < 4; i++) {
			Object n = a.get(i);
			if (!(n instanceof Number))
				throw new Exception("Bad rectangle " + key);
			// Each number is scaled by 100 and rounded: [10 20 110 70] gives 1000, 2000, 11000,
			// 7000.
			v[i] = (int) Math.round(((Number) n).doubleValue() * 100.0);
		}
		// min and abs accept the corners in either order: [110 70 10 20] gives the same (1000,
		// 2000, 10000, 5000) as [10 20 110 70].
		return new XYRect(Math.min(v[0], v[2]), Math.min(v[1], v[3]), Math.abs(v[2] - v[0]), Math.abs(v[3] - v[1]));
	}

	/** The rectangle with a non-negative width and height (a negative size counts from the other edge). */
	public final XYRect normalizeRect(XYRect r) {
		// Works on a new XYRect built from r; e.g. x 50 with width -20 becomes x 30, width 20.
		XYRect n = new XYRect(r);
		if (n.width < 0) {
			n.x += n.width;
			n.width = -n.width;
		}
		if (n.height < 0) {
			n.y += n.height;
			n.height = -n.height;
		}
		return n;
	}

	/** Fits a rectangle to what the annotation draws; the base only normalises it. */
	protected XYRect adjustRect(XYRect r) {
		return normalizeRect(r);
	}

	public XYRect getBounds() {
		return bounds;
	}

	public XYRect getBounds4() {
		return getBounds();
	}

	public final XYRect getRect() {
		return bounds;
	}

	/** A rectangle of the file (hundredths of a point, y up) in page units (300 dpi, y down). */
	protected final XYRect toPageRect(XYRect r) {
		// The file's y grows upward, so its top-left is (x, y + height). The two corners come back
		// in page units and are normalised, so the size is non-negative whatever order they come
		// in.
		PagePoint tl = manager.document.toPdfPoint(r.x, r.y + r.height, pageIndex);
		PagePoint br = manager.document.toPdfPoint(r.x + r.width, r.y, pageIndex);
		return normalizeRect(new XYRect(tl.x, tl.y, br.x - tl.x, br.y - tl.y));
	}

	/** A rectangle in page units as a rectangle of the file, hundredths of a point: the inverse of {@link #toPageRect}. */
	protected final XYRect toPdfRect(XYRect r) {
		// The page's top-left is (x, y + height) in y-down units; its counterpart becomes the
		// file's bottom-left, and the result is normalised as in toPageRect.
		PagePoint bl = manager.document.toPageCoords(r.x, r.y + r.height, pageIndex);
		PagePoint tr = manager.document.toPageCoords(r.x + r.width, r.y, pageIndex);
		return normalizeRect(new XYRect(bl.x, bl.y, tr.x - bl.x, tr.y - bl.y));
	}

	/** Sets the bounds without counting it as a change. */
	protected final void initBounds(XYRect bounds) {
		// Unlike setBounds, modified is left as it is.
		this.bounds = bounds;
	}

	/** The space the border takes on each side, in page units (300/72 a point). */
	public int getBorderPadding() {
		// Half the width on each side, rounded up: width 1 gives ceil(2.08) = 3, width 2 gives
		// ceil(4.17) = 5.
		return (int) Math.ceil(borderWidth * 4.1666665f / 2.0f);
	}

	public final PdfStringWriter getStringWriter() {
		return stringWriter;
	}

	public final boolean hasBounds() {
		return bounds != null && bounds.width > 0 && bounds.height > 0;
	}

	/**
	 * Sets modified but not invalid; resize also invalidates so the drawing follows the new
	 * bounds.
	 */
	public void setBounds(XYRect bounds) {
		this.bounds = bounds;
		modified = true;
	}

	/** Moves and scales the annotation to the given bounds. */
	public void resize(XYRect rect) {
		setBounds(normalizeRect(rect));
		invalidate();
	}

	/** The rectangles the annotation covers: its quads, or its bounds. */
	public Vector<XYRect> getRects() {
		// Without quads, each call makes a new one-element vector of the bounds (empty when bounds
		// is null); adding to or removing from it leaves the annotation as it was.
		if (rects != null)
			return rects;
		Vector<XYRect> v = new Vector<XYRect>(1);
		if (bounds != null)
			v.addElement(bounds);
		return v;
	}

	public void setRects(Vector<XYRect> rects) {
		this.rects = rects;
	}

	public boolean containsPoint(int x, int y, boolean addressable) {
		XYRect b = getBounds();
		return b != null && b.containsPoint(x, y);
	}

	public final boolean contains(int x, int y, boolean addressable) {
		return containsPoint(x, y, addressable);
	}

	/**
	 * The bounds of a new annotation from the rectangles (or points) it was made with and its line
	 * width: the union of the rectangles grown by half the line width (page units: 300/72 a point).
	 */
	protected XYRect computeDefaultBounds(Vector<XYRect> rects, float lineWidth) {
		XYRect all = null;
		// Each rectangle is normalised before the union, so rectangles drawn right to left or
		// bottom to top still count from their true corners.
		for (int i = 0; i < rects.size(); i++) {
			XYRect r = normalizeRect(rects.elementAt(i));
			if (all == null)
				all = r;
			else
				all.union(r);
		}
		// Null for an empty vector; the new-annotation constructor then uses its own union.
		if (all == null)
			return null;
		// The margin is half the line width in page units: lineWidth 2 gives 2 * 4.1666665 / 2,
		// about 4.17, on every side.
		return makeBounds(all.x, all.y, all.x + all.width, all.y + all.height, lineWidth * 4.1666665f / 2.0f);
	}

	/** Whether the outline is closed (a polygon); lines and open shapes answer false. */
	public boolean isClosed() {
		return false;
	}

	/** Where the icon of an annotation on the given host rectangle goes; the base uses the host. */
	protected XYRect toIconRect(XYRect host) {
		return host;
	}

	/** Where the popup of an annotation on the given host rectangle goes; the base uses the host. */
	protected XYRect toPopupRect(XYRect host) {
		return host;
	}

	/** The drawing layer for the given priority; the base keeps the priority. */
	protected int getRenderLayer(int priority) {
		return priority;
	}

	public PagePoint getTopLeftPoint() {
		// in page units: a markup's or widget's bounds are in the page's layout (as writeAnnotation converts them)
		XYRect b = this instanceof MarkupAnnotation || this instanceof WidgetAnnotation ? toPdfRect(getBounds()) : getBounds();
		// In the file's y-up space the top edge is y + height.
		return new PagePoint(b.x, b.y + b.height);
	}

	/** The box spanning both points in either order, grown by m on every side. */
	static XYRect makeBounds(float x0, float y0, float x1, float y1, float m) {
		return PdfTextUtil.makeBounds(x0, y0, x1, y1, m);
	}

	/************************** look ***************************************/

	public RgbColor getColor() {
		return color;
	}

	public final RgbColor getLineColor() {
		return getColor();
	}

	public void setColor(int argb) {
		color = new RgbColor(argb);
		invalidate();
	}

	public RgbColor getFillColor() {
		return fillColor;
	}

	public void setFillColor(int argb) {
		fillColor = new RgbColor(argb);
		invalidate();
	}

	public RgbColor getBorderColor() {
		// Without a border colour of its own, the line colour is used.
		return borderColor != null ? borderColor : color;
	}

	public final float getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(float width) {
		borderWidth = width;
		invalidate();
	}

	/** Whether the annotation is drawn with a line whose thickness can be set. */
	public final boolean hasThickness() {
		// A border width of 0 means no line whose thickness can be set.
		return getBorderWidth() > 0;
	}

	public final int getBorderStyle() {
		return borderStyle;
	}

	/** The border width in page units (300/72 a point), as the widgets' layout takes it. */
	public final int getLineWidth() {
		// Rounded to whole page units: width 1 gives 4, width 2 gives round(8.33) = 8.
		return Math.round(borderWidth * 4.1666665f);
	}

	/**
	 * The rectangle as the appearance stream is written against it: the bounds in the file's units
	 * (TextFieldAppearance takes its size for the clip, turning it itself for rotated widgets, and
	 * its corner as the origin of the first Td).
	 */
	public final XYRect getAppearanceRect() {
		return toPdfRect(getBounds());
	}

	/** Lays the annotation's content out again now (a text box's lines, blocks and fonts). */
	public void relayout() {
		regenerateAppearance();
	}

	public final int getOpacity() {
		return opacity;
	}

	public final String getContents() {
		return contents;
	}

	/** Sets the text of the comment: the text a text box shows and the /Contents. */
	public void setText(String text) {
		this.text = text;
		// text and /Contents hold the same string; setContents marks the annotation modified but
		// doesn't invalidate the drawing.
		setContents(text);
	}

	/** Whether the user draws the annotation: a line, square, circle, polygon, polyline or ink. */
	public boolean isDrawing() {
		// Subtypes 4 to 8 (Line to PolyLine) and 15 (Ink).
		return (subtype >= 4 && subtype <= 8) || subtype == 15;
	}

	public void setContents(String contents) {
		this.contents = contents;
		modified = true;
	}

	/************************** drawing ************************************/

	/**
	 * The nodes that draw the annotation on its page; built by {@link #getOutline} when out of
	 * date.
	 */
	public final Vector<RenderNode> getRenderNodes() {
		// Rebuilt only while out of date and with bounds to draw in; invalid is cleared before the
		// build. A null result from getOutline keeps the old nodes, but the base's empty vector
		// replaces them.
		if (invalid && bounds != null) {
			invalid = false;
			Vector<RenderNode> nodes = getOutline(getBounds(), pageRotation, true);
			if (nodes != null)
				renderNodes = nodes;
		}
		return renderNodes;
	}

	public final void addRenderNode(RenderNode node) {
		renderNodes.addElement(node);
	}

	public final void clearRenderNodes() {
		// A new vector, so a vector handed out earlier keeps its nodes.
		renderNodes = new Vector<RenderNode>();
	}

	/** Builds the drawing of the annotation in the given box; the base draws nothing. */
	public Vector<RenderNode> getOutline(XYRect box, int rotation, boolean init) {
		return new Vector<RenderNode>();
	}

	/** Gives the drawing the annotation's opacity. */
	protected void applyOpacity() {
		// The percentage becomes a fraction: opacity 50 gives 0.5 on every node; at 100 the nodes
		// are left alone.
		if (opacity != 100) {
			for (int i = 0; i < renderNodes.size(); i++)
				renderNodes.elementAt(i).setOpacity(opacity / 100.0);
		}
	}

	/** Lets a drawn node take the annotation's state (fonts of text boxes); nothing in the base. */
	public void applyRenderState(RenderNode node) {
	}

	/** The rectangles of the drawing the appearance was read into, if any. */
	public Vector<XYRect> getRenderObjects() {
		return null;
	}

	public void setRenderObjects(Vector<XYRect> objects) {
	}

	/** The fonts the annotation's text uses (text boxes); none in the base. */
	public ArrayList<CachedFont> getChildren() {
		return new ArrayList<CachedFont>();
	}

	/** Brings the parts the annotation owns (text box fonts) up to date; nothing in the base. */
	public void updateChildren(boolean modified) {
	}

	/** The number of glyphs the annotation's embedded fonts need written; none in the base. */
	public int countSelectedChars() {
		return 0;
	}

	/** Takes the references of the glyph objects counted by {@link #countSelectedChars()}. */
	public void setGlyphs(PdfRef[] refs) {
	}

	/** Drops the parts of the drawing that are covered by others; nothing in the base. */
	public void trimParts(boolean full) {
	}

	/** Builds the appearance again after a change of look. */
	protected void refreshAppearance() {
		invalidate();
	}

	/** Builds the drawing again from the annotation's properties (a redraw, not a change of the annotation). */
	public void regenerateAppearance() {
		// Unlike invalidate, modified is not set, so a redraw alone is not saved; the nodes are
		// rebuilt at once rather than on the next draw.
		invalid = true;
		getRenderNodes();
	}

	public void updateAppearance() {
		regenerateAppearance();
	}

	public boolean hasAppearance() {
		return appearanceRef != null || appearanceRefs != null;
	}

	public final boolean hasCachedAppearance() {
		return appearanceRefs != null;
	}

	public final void setAppearance(PdfRef ref, ObjectResolver resolver) {
		appearanceRef = ref;
		appearanceResolver = resolver;
	}

	public final void setAppearanceRefs(PdfRef[] refs) {
		appearanceRefs = refs;
	}

	/** The objects written for the appearance (streams, resources), set when the document is saved. */
	public PdfRef[] getObjectRefs() {
		return appearanceRefs;
	}

	public void setObjectRefs(PdfRef[] refs) {
		appearanceRefs = refs;
	}

	/** The number of appearance forms written with the annotation (its /N form when it has one). */
	public int getAppearanceFormCount() {
		PdfRef[] forms = getObjectRefs();
		// Two written forms give 2; no written forms but an appearanceRef gives 1; neither gives
		// 0.
		return forms != null ? forms.length : (hasAppearance() ? 1 : 0);
	}

	/** Gives a new annotation its object number; its strings are then encrypted for that object. */
	public final void assignObjectRef(PdfRef objectRef, com.tf.thinkdroid.pdf.pdf.ObjectResolver resolver) {
		this.ref = objectRef;
		// The writer is replaced because strings encrypted for an object depend on its number and
		// generation.
		this.stringWriter = new PdfStringWriter(resolver, objectRef.objectNumber, objectRef.generation);
	}

	/** A form field's widget (/Subtype /Widget). */
	public boolean isWidget() {
		return subtype == 21;
	}

	public PdfRef[] getAppearanceStreamRefs() {
		return appearanceRefs;
	}

	public final void setResourceRefs(PdfRef[] refs) {
		resourceRefs = refs;
	}

	/** The rendering flags the appearance state asks for; none in the base. */
	public int getAppearanceFlags() {
		return 0;
	}

	public void setAppearanceState(int state) {
		// Any state change redraws the annotation and marks it modified.
		invalidate();
	}

	/** The bytes of the index-th appearance stream object; the base has none. */
	public byte[] getAppearanceStreamData(int index) throws IOException {
		return new byte[0];
	}

	/** The content stream of the appearance for the given width; the base draws nothing. */
	public byte[] buildAppearanceStream(int width) throws IOException {
		return new byte[0];
	}

	/************************** writing ************************************/

	/** The annotation dictionary as an indirect object. */
	public byte[] getObjectBytes(int sequence) throws IOException {
		return getDictBytes();
	}

	/** The annotation dictionary as an indirect object (its appearance forms are written apart). */
	public final byte[] getDictBytes() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Produces e.g. "12 0 obj\n<<...>>\nendobj\n" for object 12, generation 0; ref must be set
		// first (by assignObjectRef for new annotations).
		out.writeBytes(Integer.toString(ref.objectNumber));
		out.write(' ');
		out.writeBytes(Integer.toString(ref.generation));
		out.writeBytes(" obj\n<<");
		writeAnnotation(out);
		out.writeBytes(">>\nendobj\n");
		out.flush();
		return bytes.toByteArray();
	}

	/** Writes the entries every annotation has. */
	protected void writeAnnotation(DataOutputStream out) throws IOException {
		// The subtype name follows /Subtype/ with no space between them.
		out.writeBytes("/Type/Annot/Subtype/");
		out.writeBytes(getSubtypeName());
		// Markups and widgets hold page units and are turned back into the file's units here;
		// other annotations were never converted.
		writeRect(out, "/Rect", this instanceof MarkupAnnotation || this instanceof WidgetAnnotation ? toPdfRect(getBounds()) : getBounds());
		// Default values are left out: flags 0 and, below, border width 1.
		if (flags != 0) {
			out.writeBytes("/F ");
			out.writeBytes(Integer.toString(flags));
		}
		// An empty string is still written; only null is left out.
		if (contents != null) {
			out.writeBytes("/Contents");
			IntegerObject.writeText(contents, out);
		}
		// A date of 0, meaning unknown, writes no /M.
		if (modificationDate != 0) {
			out.writeBytes("/M");
			IntegerObject.writeDate(modificationDate, out);
		}
		// Only a colour that is set; the unset RgbColor(0) that readColor gives for a missing /C
		// writes no /C.
		if (color != null && color.isSet()) {
			out.writeBytes("/C");
			out.writeBytes(color.toPdfArray());
		}
		// Always written as a /Border array with zero corner radii, even when the width was read
		// from /BS.
		if (borderWidth != 1.0f) {
			out.writeBytes("/Border[0 0 ");
			out.writeBytes(formatFloat(borderWidth, 4));
			out.writeBytes("]");
		}
	}

	protected void appendRect(StringBuffer buffer, String key, XYRect r) {
		// Coordinates go out with denominator 100, the scale readRectangle multiplied by, and the
		// far corner is x + width, y + height.
		buffer.append(key).append('[').append(formatRatio(r.x, 4, 100)).append(' ').append(formatRatio(r.y, 4, 100))
				.append(' ').append(formatRatio(r.x + r.width, 4, 100)).append(' ')
				.append(formatRatio(r.y + r.height, 4, 100)).append(']');
	}

	protected void writeRect(DataOutputStream out, String key, XYRect r) throws IOException {
		out.writeBytes(key);
		out.writeBytes("[");
		// Same layout as appendRect: the near corner, then x + width and y + height, each with
		// denominator 100.
		out.writeBytes(formatRatio(r.x, 4, 100));
		out.write(' ');
		out.writeBytes(formatRatio(r.y, 4, 100));
		out.write(' ');
		out.writeBytes(formatRatio(r.x + r.width, 4, 100));
		out.write(' ');
		out.writeBytes(formatRatio(r.y + r.height, 4, 100));
		out.writeBytes("]");
	}

	static String formatFloat(float value, int limit) {
		return PdfTextUtil.formatFloat(value, limit);
	}

	static String formatRatio(int numerator, int decimals, int denominator) {
		return PdfTextUtil.formatRatio(numerator, decimals, denominator);
	}

	static String ratioToString(int numerator, int decimals, int denominator) {
		return PdfTextUtil.ratioToString(numerator, decimals, denominator);
	}

	/************************** reading ************************************/

	/** A /C-style colour array (1 grey, 3 RGB or 4 CMYK numbers), or a colour that is not set (RgbColor(0)) when there is none. */
	static RgbColor readColor(Object obj) {
		// Anything but an array, including null, gives the unset colour.
		if (!(obj instanceof PdfArray))
			return new RgbColor(0);
		PdfArray a = (PdfArray) obj;
		double[] c = new double[a.size()];
		for (int i = 0; i < c.length; i++) {
			Object n = a.get(i);
			// Entries that aren't numbers count as 0.
			c[i] = n instanceof Number ? ((Number) n).doubleValue() : 0;
		}
		switch (c.length) {
			case 1:
				return new RgbColor(c[0], c[0], c[0]);
			case 3:
				return new RgbColor(c[0], c[1], c[2]);
			case 4:
				// CMYK to RGB as (1 - c)(1 - k): [0 1 1 0] gives (1, 0, 0), and [0 0 0 0.5] gives
				// a grey of 0.5.
				return new RgbColor((1 - c[0]) * (1 - c[3]), (1 - c[1]) * (1 - c[3]), (1 - c[2]) * (1 - c[3]));
			default:
				// Arrays of 0, 2 or more than 4 entries give the unset colour.
				return new RgbColor(0);
		}
	}

	/**
	 * A PDF date (D:YYYYMMDDHHmmSSOHH'mm') in milliseconds since 1970, or 0 when it can't be read.
	 */
	static long parseDate(String s) {
		if (s == null)
			return 0;
		// The D: prefix is optional.
		if (s.startsWith("D:"))
			s = s.substring(2);
		try {
			int len = s.length();
			// Fewer than 4 characters, or a non-digit where a field is parsed, throws here or
			// below and returns 0.
			int year = Integer.parseInt(s.substring(0, 4));
			// Missing trailing fields default to month 1, day 1 and zero time.
			int month = len >= 6 ? Integer.parseInt(s.substring(4, 6)) : 1;
			int day = len >= 8 ? Integer.parseInt(s.substring(6, 8)) : 1;
			int hour = len >= 10 ? Integer.parseInt(s.substring(8, 10)) : 0;
			int minute = len >= 12 ? Integer.parseInt(s.substring(10, 12)) : 0;
			int second = len >= 14 ? Integer.parseInt(s.substring(12, 14)) : 0;
			int offset = 0;
			// Only + or - at index 14 starts an offset; Z or anything else leaves the time as UTC.
			if (len > 14 && (s.charAt(14) == '+' || s.charAt(14) == '-')) {
				int oh = len >= 17 ? Integer.parseInt(s.substring(15, 17)) : 0;
				// Index 17 holds the apostrophe between hours and minutes, so the minutes are read
				// from 18 to 20.
				int om = len >= 20 ? Integer.parseInt(s.substring(18, 20)) : 0;
				// +05'30' gives (5 * 60 + 30) * 60000 = 19,800,000 ms; a - sign makes it negative.
				offset = (oh * 60 + om) * 60000 * (s.charAt(14) == '-' ? -1 : 1);
			}
			// A cleared UTC calendar makes the result independent of the device's zone and leaves
			// milliseconds at 0.
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			cal.clear();
			cal.set(year, month - 1, day, hour, minute, second);
			// The fields are local to the offset, so subtracting it gives UTC: with +05'30', 05:30
			// local becomes 00:00 UTC.
			return cal.getTimeInMillis() - offset;
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
