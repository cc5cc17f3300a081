/*
 * Models a form-field widget annotation. The constructor reads /AP, the /MK colours, caption and
 * rotation, /DA, /AS, /AA and /Parent, and picks the on-state name from the normal appearance.
 * setFormField then binds the field and chooses, by field type, the content writer that draws the
 * widget and the state writer that emits /AP and /AS. It must therefore run before writing,
 * outlining or building streams. Style lookups fall back from the widget's /DA to the field's
 * default appearance, and the stream methods either build a new Form XObject or rewrite the
 * existing /N stream.
 */
package com.tf.thinkdroid.pdf.annotation;

import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PdfArray;
import com.tf.thinkdroid.pdf.pdf.PdfRef;
import com.tf.thinkdroid.pdf.pdf.PdfString;
import com.tf.thinkdroid.pdf.pdf.ObjectResolver;
import com.tf.thinkdroid.pdf.render.RenderNode;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public final class WidgetAnnotation extends Annotation2 {
	/**
	 * Object references for this widget; objRefs[0] numbers the Form XObject built by
	 * buildAppearanceStream and referenced from ButtonAppearanceStateWriter.
	 */
	PdfRef[] objRefs;
	ObjectResolver xref;
	public FormField formField;
	StyleParser defaultAppearance;
	AppearanceDict normalAppearance; // /AP
	NameObject appearanceState; // /AS
	DictionaryObject additionalActions; // /AA
	/**
	 * Stays -1 unless a non-empty /AA format script was found; writeAnnotation writes /AA back
	 * only when it differs from -1.
	 */
	int additionalActionMask;
	boolean hasFormatScript;
	IndirectObject parentRef;
	/**
	 * Name of the first normal-appearance key other than Off, compared against structured field
	 * values when writing /AS and in getFieldValue.
	 */
	NameObject onState;
	/**
	 * Chosen by setFormField from the field type; null until then, and writeAnnotation skips /AP
	 * and /AS while it is.
	 */
	AppearanceStateWriter stateWriter;
	String caption;
	/** The characters this widget's text is scrolled by; -1 while it follows its field's. */
	int scrollChars = -1;
	RgbColor backgroundColor; // /BG
	/**
	 * Chosen by setFormField; it is dereferenced without a null check by writeAnnotation,
	 * getOutline and both stream methods.
	 */
	BorderAppearance contentWriter;
	
	protected WidgetAnnotation(int index, PDFDict annotDict, PdfRef ref, int pageWidth, int pageHeight, AnnotationManager annotManager) throws Exception {
		super(index, annotDict, ref, pageWidth, pageHeight, annotManager);
				
		this.subtype = 21;
		this.xref = annotDict.xref;
		// Starting at -1 keeps /AA from being written back unless a usable format script is found
		// below.
		this.additionalActionMask = -1;
	
		Object obj = annotDict.resolve("/AP");
		if (obj instanceof PDFDict) {
			this.normalAppearance = new AppearanceDict((PDFDict) obj);
			// An /AP that yields no normal value is treated as absent, so later code tests
			// normalAppearance for null alone.
			if (this.normalAppearance.value == null) {
				this.normalAppearance = null;
			}
		}
		
		// MK
		obj = annotDict.resolve("/MK");
		if (obj instanceof PDFDict) {			
			PDFDict tmpDict = (PDFDict)obj;
			
			double r=0,	g=0,	b=0;
			
			// Border color
			obj = tmpDict.resolve("/BC");
			if (obj instanceof PdfArray) {
				PdfArray cols = (PdfArray) obj;
				Object val = cols.get(0);
				if (val instanceof Number) {
					r = ((Number) val).doubleValue();
				}
				
				val = cols.get(1);
				if (val instanceof Number) {
					g = ((Number) val).doubleValue();
				}
				
				val = cols.get(2);
				if (val instanceof Number) {
					b = ((Number) val).doubleValue();
				}
				
				// Only 1-component and 3-component arrays set a colour; e.g. [0.5] gives
				// RgbColor(0.5, 0.5, 0.5), while other sizes leave borderColor unset here.
				int size = cols.items.size();
				
				if (size == 1) {
					this.borderColor = new RgbColor(r,r,r);
				} else if (size == 3) {
					this.borderColor = new RgbColor(r,g,b);
				}
			}
			// Background Color (missing components fall back to the border color's)
			obj = tmpDict.resolve("/BG");
			if (obj instanceof PdfArray) {
				PdfArray cols = (PdfArray) obj;
				Object val = cols.get(0);
				if (val instanceof Number) {
					r = ((Number) val).doubleValue();
				}
				
				val = cols.get(1);
				if (val instanceof Number) {
					g = ((Number) val).doubleValue();
				}
				
				val = cols.get(2);
				if (val instanceof Number) {
					b = ((Number) val).doubleValue();
				}
				
				int size = cols.items.size();
				if (size == 1) {
					this.backgroundColor = new RgbColor(r,r,r);
				} else if (size == 3) {
					this.backgroundColor = new RgbColor(r,g,b);
				}
			}
			// Caption of buttons
			obj = tmpDict.resolve("/CA");
			if (obj instanceof PdfString) {
				this.caption = ((PdfString) obj).value;
			}
			// Rotation
			obj = tmpDict.resolve("/R");
			if (obj instanceof Integer) {
				this.rotation = ((Integer) obj).intValue();
			}
		}
		
		// Missing or unusable /BC and /BG become RgbColor(0), because writeAnnotation and
		// updateAppearance call isSet() on both without null checks.
		if (this.borderColor == null) {
			this.borderColor = new RgbColor(0);
		}
		
		if (this.backgroundColor == null) {
			this.backgroundColor = new RgbColor(0);
		}
		// Default Appearance
		obj = annotDict.resolve("/DA");
		if (obj instanceof PdfString) {
			String defaultApp = ((PdfString) obj).value;
			this.defaultAppearance = new StyleParser();
			this.defaultAppearance.parse(defaultApp);
		}
		
		// Appearance State
		obj = annotDict.resolve("/AS");
		// /AS is kept only when it resolves to a String; any other type leaves appearanceState
		// null.
		if (obj instanceof String) {
			this.appearanceState = new NameObject(obj);
		}
		
		// Additional Actions
		obj = annotDict.resolve("/AA");
		if (obj instanceof PDFDict) {
			this.additionalActions = (DictionaryObject)PdfObject.create(obj);
			// Check Action
			PDFDict actDict = (PDFDict)obj;
			String format = FormField.getFormatScript(actDict);		
			// A missing or empty format script leaves the mask at -1.
			if (format != null && format.length() > 0) {
				this.additionalActionMask = FormField.formatTypeOf(format);	
			}
			
			String calc = FormField.getCalculateScript(actDict);
			if (calc != null && calc.length() > 0) {
				// hasFormatScript is taken from the calculate script through isSimpleCalculate.
				this.hasFormatScript = FormField.isSimpleCalculate(calc);				
			}			
		}
		// Parent
		obj = annotDict.get("/Parent");
		// /Parent is read with get, not resolve, so the reference itself is kept and written back
		// by writeAnnotation.
		if (obj instanceof PdfRef) {
			this.parentRef = new IndirectObject((PdfRef)obj);
		}
		
		// Appearance State 
		if (this.normalAppearance != null) {
			// The on-state is the first key, in the map's iteration order, that is not the off
			// state; when none qualifies onState stays null.
			PdfObject normalObj = this.normalAppearance.value;
			// Dictionary
			if (normalObj instanceof DictionaryObject) {				
				// Keys in the parsed DictionaryObject are compared without a leading slash, hence
				// the test against "Off".
				Iterator<String> keyIt = ((DictionaryObject)normalObj).entries.keySet().iterator();
				String s;
				while (keyIt.hasNext()) {
					s = keyIt.next();
					if (!s.equals("Off")) {	// 'Off'
						this.onState = new NameObject(s);
						break;
					}
				}
			} else {	// Otherwise read the /N dictionary
				// Otherwise /AP /N is resolved again from the raw dictionary, following one
				// indirect reference through xref; these keys carry the slash, hence "/Off".
				obj = annotDict.resolve("/AP");
				PDFDict pgDict = null;
				if (obj instanceof PDFDict) {
					obj = ((PDFDict)obj).resolve("/N");
					if (obj instanceof PDFDict) {
						pgDict = (PDFDict)obj;
					} else {	
						if (obj instanceof PdfRef) {	// Indirect
							obj = this.xref.fetch((PdfRef)obj);
							pgDict = (PDFDict)obj;
						}
					}
					
					if (pgDict != null) {
						Iterator<String> keyIt = pgDict.keySet().iterator();
						String s;
						while (keyIt.hasNext()) {
							s = keyIt.next();
							if (!s.equals("/Off")) {	// '/Off'
								this.onState = new NameObject(s);
								break;
							}
						}
					}													
				}
			}
		}		
	}	
	
	/**
	 * Colour comes from the widget's /DA, then the field's default appearance, else RgbColor(0);
	 * getFontName, getFontSize and getTextLeading use the same fallback with defaults "Helv", 0
	 * and 0.
	 */
	protected final RgbColor getTextColor() {
		RgbColor color = null;
		if (this.defaultAppearance != null) {
			color = this.defaultAppearance.color;
		}
		
		if (color == null) {
			StyleParser dc = this.formField.getDefaultAppearance();
			if (dc != null) {
				color = dc.color;
			}
		}
		
		return (color != null) ? color : new RgbColor(0);
	}
	
	final String getFontName() {
		String font = null;
		if (this.defaultAppearance != null) {
			font = this.defaultAppearance.fontName;
		}
		
		if (font == null) {
			StyleParser dc = this.formField.getDefaultAppearance();
			if (dc != null) {
				font = dc.fontName;
			}			
		}
		
		return (font != null) ? font : "Helv";
	}
	
	protected final float getFontSize() {
		Float font = null;
		if (this.defaultAppearance != null) {
			font = this.defaultAppearance.fontSize;
		}
		
		if (font == null) {
			StyleParser dc = this.formField.getDefaultAppearance();
			if (dc != null) {
				font = dc.fontSize;
			}
		}
		
		return (font != null) ? font.floatValue() : 0;
	}	
	
	/**
	 * Raw leading value; writeAnnotation divides it by 100 when writing TL.
	 */
	private int getTextLeading() {
		Integer size = null;
		if (this.defaultAppearance != null) {
			size = this.defaultAppearance.leading;
		}
		
		if (size == null) {
			StyleParser dc = this.formField.getDefaultAppearance();
			if (dc != null) {
				size = dc.leading;
			}
		}
		
		return (size != null) ? size.intValue() : 0;
	}
	
	/**
	 * Returns the text to display for the bound field, chosen by field type; null means nothing to
	 * show, and types other than 1, 2 and 3 always give null.
	 */
	public final String getFieldValue() {
		String value = null;
		if (this.formField.getFieldType() == 1) {
			FieldValue v = this.formField.findValue();
			if (this.caption != null) {
				if (v == null) {
					value = null;
				} else {
					// The caption is shown only when the field has a value, and is suppressed when
					// a structured value doesn't match onState or onState is null. It is also
					// suppressed when the text value is empty, when the caption is "l" on a radio
					// field, or when it is "8".
					if (v.hasStructuredValue() && (this.onState == null || !v.structuredValue.matches(this.onState.getSlashName()))) {
						value = null;
					} else if (v.hasText() && v.text.length() == 0) {
						value = null;
					} else if ((this.formField.isRadio() && this.caption.equals("l")) || this.caption.equals("8")) {
						value = null;
					} else {
						value = this.caption;	
					}
				}					
			}
		} else if (this.formField.getFieldType() == 2) {
			FieldValue v = this.formField.findValue();
			if (v == null || !v.hasText()) {
				value = null;
			} else {
				String text = v.text;				
				// With field flag 8192, replaceAll treats "." as a regex, so each character except
				// line terminators becomes '*'; e.g. "abc" becomes "***".
				value = (!this.formField.hasFlag(8192)) ? text : text.replaceAll(".", "*");
			}
		} else if (this.formField.getFieldType() == 3) {
			if (this.formField.isCombo()) {	// Combo
				FieldValue v = this.formField.findValue();
				if (v == null) {
					value = null;
				} else {
					String sel = null;
					if (v.hasStructuredValue()) {
						sel = v.structuredValue.getSlashName();
					} else if (v.hasText()) {
						sel = v.text;
					}
					
					if (sel == null) {
						value = null;
					} else {
						// Maps the selected export value to its display option by index. E.g.
						// export ["a","b"] with options ["Apple","Banana"] and sel "b" stops at i
						// = 1 and gives "Banana"; no match leaves i = export.length and gives
						// null. Without export values, or with a null first entry, the raw
						// selection is shown.
						Object[] options = this.formField.options;
						String[] export = this.formField.exportValues;
						if (options == null || export == null || export[0] == null) {
							value = sel;
						} else {
							int i = 0;
							for (String e : export) {
								if (e != null && e.equals(sel)) {
									break;
								}
								
								i++;
							}
							
							if (i < export.length) {
								value = (String)options[i];	
							} else {	// Invalid
								value = null;
							}
						}						
					}						
				}
			} else {	// List box
				Object[] options = this.formField.options;
				if (options == null) {
					value = null;
				} else {
					// A list box shows every String option joined by newlines, whatever is
					// selected; non-String entries add no separator, e.g. {"A", 7, "B"} gives
					// "A\nB".
					StringBuffer buf = new StringBuffer();
					int i = 0;
					for (Object o: options) {
						if (o instanceof String) {
							if (i++ > 0) {
								buf.append('\n');
							}
							
							buf.append((String)o);
						}
					}
					
					value = buf.toString();
				}
			}
		}
		
		return value;
	}
	
	@Override
	public final int getAppearanceFlags() {
		// Returns 1 only for type 2 or 3 fields without an existing /AP whose value has text or
		// was modified. Fields that already have /AP are handled through getAppearanceStreamRefs
		// instead.
		if ((this.formField.getFieldType() == 2 || this.formField.getFieldType() == 3) &&
				this.normalAppearance == null) {
			FieldValue value = this.formField.findValue();
			if (value != null && (value.hasText() || value.modified)) {
				return 1;
			} else {				
				return 0;
			}	
		}
		
		return 0;
	}
	
	/**
	 * Builds a complete indirect Form XObject numbered by objRefs[0], so objRefs must be set
	 * first; the /AP that ButtonAppearanceStateWriter emits points at this object.
	 */
	@Override
	public final byte[] buildAppearanceStream(int width) throws IOException {
		// Gets reference 
		PdfRef ref = this.objRefs[0];		
		ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();		
		DataOutputStream dataOut = new DataOutputStream(byteArrayOut);
		
		// Header
		dataOut.writeBytes(String.format("%d %d obj\n", ref.objectNumber, ref.generation));
		dataOut.writeBytes("<<");
		
		// Dict
		dataOut.writeBytes("/Type/XObject");
		dataOut.writeBytes("/Subtype/Form");
		dataOut.writeBytes("/FormType 1");
		
		// Matrix
		XYRect pdfBounds = toPdfRect(this.bounds);
		dataOut.writeBytes("/Matrix");
		// Rotation 90 swaps the axes and translates by the width, and 270 or -90 the other way,
		// translating by the height. The BBox below swaps width and height for the same rotations,
		// e.g. a 100x20 field at 90 gets BBox 0 0 20 100. Any other rotation uses the identity
		// matrix.
		if (this.rotation == 90) {
			dataOut.writeBytes("[0.0 1.0 -1.0 0.0 ");
			dataOut.writeBytes(formatRatio(pdfBounds.width, 4, 100));
			dataOut.writeBytes(" 0.0]");
		} else if (this.rotation == 270 || this.rotation == -90) {
			dataOut.writeBytes("[0.0 -1.0 1.0 0.0 0.0 ");
			dataOut.writeBytes(formatRatio(pdfBounds.height, 4, 100));
			dataOut.writeBytes("]");
		} else {
			dataOut.writeBytes("[1.0 0.0 0.0 1.0 0.0 0.0]");
		}

		// Font Resources
		dataOut.writeBytes("/Resources ");
		DictionaryObject resources = new DictionaryObject(null);

		// The font comes from the field's default appearance only, not from the widget's own /DA.
		String font = "Helv";	// Default font
		StyleParser sd = this.formField.getDefaultAppearance();
		if (sd != null) {
			font = sd.fontName;
		}
		
		// /Font is added only when findFont locates the font in an ancestor's resources; otherwise
		// /Resources carries just /ProcSet.
		IndirectObject io = this.findFont(font);
		if (io != null) {
			DictionaryObject dict = new DictionaryObject(null);
			dict.put("/" + font, io);
			resources.put("/Font", dict);
		}
		
		ArrayObject collection = (ArrayObject)resources.get("/ProcSet");
		if (collection == null) {
			PdfObject[] objs = { new NameObject("/PDF"), new NameObject("/Text") };
			ArrayObject array = new ArrayObject(objs);
			resources.put("/ProcSet", array);			
		} else {
			if (!hasProcSetEntry(collection, "Text")) {	// Add text too
				collection.add(null, new NameObject("/Text"));
			}
		}
		
		resources.write(dataOut, null);
		
		// BBox	
		this.writeRect(dataOut, "/BBox", (this.rotation != 90 && this.rotation != 270 && this.rotation != -90) ? new XYRect(0, 0, pdfBounds.width, pdfBounds.height) :
				new XYRect(0, 0, pdfBounds.height, pdfBounds.width));
		
		// Filter
		dataOut.writeBytes("/Filter/FlateDecode");
		
	
		// Data
		ByteArrayOutputStream streamDataByteOut = new ByteArrayOutputStream();
		DataOutputStream streamDataOut = new DataOutputStream(streamDataByteOut);		
		// contentWriter draws the widget content into a separate buffer, which is then deflated
		// before being placed in the stream.
		contentWriter.createOverlayBlock(streamDataOut);
		streamDataOut.flush();
		streamDataOut.close();
		byte[] aoData = streamDataByteOut.toByteArray();
		
		// Deflate
		byte[] out = PdfTextUtil.deflate((aoData == null) ? new byte[0] : aoData);
		// Encrypt
		if (this.xref.encrypted) {
			// Encryption follows deflation and uses this object's number and generation. /Length
			// is taken from the final bytes, so it matches what lies between stream and endstream.
			out = this.xref.encryptBytes(out, ref.objectNumber, ref.generation);
		}
		
		// Length
		dataOut.writeBytes("/Length ");
		dataOut.writeBytes(Integer.toString(out.length));
	
		// Ending
		dataOut.writeBytes(">>\n");
		
		// Write stream
		dataOut.writeBytes("stream\n");
		dataOut.write(out);
		dataOut.write('\n');
		dataOut.writeBytes("endstream\n");
		dataOut.writeBytes("endobj\n");
		
		dataOut.flush();
		dataOut.close();
		
		byteArrayOut.flush();
		byteArrayOut.close();
		
		return byteArrayOut.toByteArray();
	}
	
	@Override
	public final PdfRef[] getAppearanceStreamRefs() {
		// Applies only to type 2 or 3 fields that already have /AP and a value with text or a
		// modification. The single reference is the existing /N stream that
		// getAppearanceStreamData(0) rewrites. For an /N dictionary the first value in iteration
		// order is taken; an empty one leaves the slot null.
		if ((this.formField.getFieldType() == 2 || this.formField.getFieldType() == 3) &&
				this.normalAppearance != null) {
			FieldValue value = this.formField.findValue();
			if (value != null && (value.hasText() || value.modified)) {
				PdfRef[] out = new PdfRef[1];
				// Gets N appearance
				Object app = this.normalAppearance.value.value;
				if (app instanceof PDFDict) {
					PDFDict dict = (PDFDict)app;
					if (dict.size() > 0) {
						out[0] = (PdfRef)dict.values().iterator().next(); 
					}		
				} else if (app instanceof PdfRef) {
					out[0] = (PdfRef)app;
				}
				
				return out;
			} 			
		}
		
		return null;
	}
	
	@Override
	public final byte[] getAppearanceStreamData(int index) throws IOException {
		// Index 0 keeps the existing /N stream object, picked as in getAppearanceStreamRefs, and
		// replaces its data with freshly drawn, deflated content. It also updates /Filter and
		// /Length. Other indexes go to the superclass.
		if (index == 0) {
			// Gets reference 
			PdfRef ref = this.normalAppearance.value.value instanceof PDFDict ? 
					(PdfRef) ((PDFDict)this.normalAppearance.value.value).values().iterator().next() : 
						((this.normalAppearance.value.value instanceof PdfRef) ?
								(PdfRef) this.normalAppearance.value.value : null);
						
			// Reads 'N' form objects		
			StreamObject formStream = (StreamObject) PdfObject.create(this.normalAppearance.dict.xref.fetch(ref));
			
			ByteArrayOutputStream streamDataByteOut = new ByteArrayOutputStream();
			DataOutputStream streamDataOut = new DataOutputStream(streamDataByteOut);			
			AppearanceStream2 overlay = this.contentWriter.createOverlayBlock(streamDataOut);
			
			streamDataOut.flush();
			streamDataOut.close();
			byte[] aoData = streamDataByteOut.toByteArray();
			
			formStream.data = PdfTextUtil.deflate((aoData == null) ? new byte[0] : aoData);
			
			DictionaryObject fs2Holder = formStream.dictionary;
			// Filter
			fs2Holder.put("/Filter", new NameObject("/FlateDecode"));
			// Length
			fs2Holder.put("/Length", new IntegerObject(formStream.data.length));			
			
			// Resources		
			PdfObject resObj = fs2Holder.get("/Resources");
			DictionaryObject resources;
			if (resObj == null) {
				resources = new DictionaryObject(null);
				fs2Holder.put("/Resources", resources);
			} else if (resObj instanceof DictionaryObject) {
				resources = (DictionaryObject)resObj;	
			} else {			
				Object o = this.normalAppearance.dict.xref.fetch((PdfRef)resObj.value);
				resources = new DictionaryObject(o);
			}
			
			// The font registered is the one the overlay actually used, unlike
			// buildAppearanceStream, which uses the field's default font.
			IndirectObject io = this.findFont(overlay.fontName);
			if (io != null) {
				DictionaryObject dict = new DictionaryObject(null);
				dict.put("/" + overlay.fontName, io);
				resources.put("/Font", dict);
			}
			
			ArrayObject collection = (ArrayObject)resources.get("/ProcSet");
			if (collection == null) {
				PdfObject[] objs = { new NameObject("/PDF"), new NameObject("/Text") };
				ArrayObject array = new ArrayObject(objs);
				resources.put("/ProcSet", array);			
			} else {
				if (!hasProcSetEntry(collection, "Text")) {	// Add text too
					collection.add(null, new NameObject("/Text"));
				}
			}		
					
			// The string writer is keyed to the rewritten object's number and generation, so its
			// strings are written for that object.
			PdfStringWriter pw = new PdfStringWriter(this.stringWriter.encoder, ref.objectNumber, ref.generation);
			IndirectObject oi = new IndirectObject(ref);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(out);
			
			oi.writeObject(dataOut, pw, formStream);
			
			dataOut.flush();
			return out.toByteArray();
		} 		
		
		return super.getAppearanceStreamData(index);
	}
	
	/**
	 * True when an item's name without the slash equals the given one, e.g. "Text" for /Text. A
	 * null or empty array, or an empty name, gives false. Each item is cast to NameObject.
	 */
	private static boolean hasProcSetEntry(ArrayObject array, String name) {
		if (array != null && array.items.size() > 0 && name.length() > 0) {
			// Checks entry
			Iterator<PdfObject> it = array.iterator();
			while (it.hasNext()) {
				if (((NameObject)it.next()).value5.equals(name)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Walks the field's ancestors in order and uses the first one whose altActions is non-null as
	 * the resource dictionary. It returns that dictionary's /Font entry for "/" + name, or null
	 * when any step is missing.
	 */
	protected final IndirectObject findFont(String name) {
		FormField parent = null;
		DictionaryObject resources = null;
		
		Iterator<FormField> it = this.formField.ancestors().iterator();
		while (it.hasNext()) {
			parent = it.next();
			// Find font info from formfield
			if (parent.altActions != null) {
				resources = parent.altActions;
				break;
			}
		}		
		
		IndirectObject io = null;
		if (resources != null) {
			// Set font
			PdfObject resObj = resources.get("/Font");
			DictionaryObject fontDict;
			if (resObj != null) {
				// An indirect /Font is fetched through the xref of the resource dictionary's
				// underlying PDFDict; a result that isn't a PDFDict means no font.
				if (resObj instanceof IndirectObject) {	// Reference
					PdfRef fontRef = (PdfRef)resObj.value;
					Object resolved = ((PDFDict)resources.value).xref.fetch(fontRef);
					fontDict = (resolved != null && resolved instanceof PDFDict) ? new DictionaryObject(resolved) : null;
				} else if (resObj instanceof DictionaryObject) {
					fontDict = (DictionaryObject)resObj;
				} else {
					fontDict = null;
				}
			} else {
				fontDict = null;
			}
			
			if (fontDict != null) {
				// The font entry is cast to IndirectObject; an absent name gives null.
				io = (IndirectObject)fontDict.get("/" + name);
			}			
		}		
		
		return io;
	}	
	
	@Override
	protected final void writeAnnotation(DataOutputStream out) throws IOException {
		super.writeAnnotation(out);
		
		// BS dictionary
		if (this.borderWidth != 1 || this.borderStyle != 1) {
			// /BS is written only when width or style differs from 1. Style codes 3, 4, 5 and 2
			// map to /B, /I, /U and /D, and any other to /S.
			out.writeBytes("/BS");
			out.writeBytes("<<");
			
			if (this.borderWidth != 1) {
				out.writeBytes("/W ");
				out.writeBytes(formatFloat(this.borderWidth, 3));
			}
			
			if (this.borderStyle != 1) {
				out.writeBytes("/S");
				out.writeBytes((this.borderStyle == 3) ? "/B" : (this.borderStyle == 4) ? "/I" : (this.borderStyle == 5) ? "/U" : (this.borderStyle == 2) ? "/D" : "/S");	
			}
			
			out.writeBytes(">>");
		}
		
		// AS, AP
		if (this.stateWriter != null) {
			// Emits /AP and, for the base writer, /AS, between /BS and /MK.
			this.stateWriter.writeState(out);
		}		
		
		// MK
		out.writeBytes("/MK <<");
		// /MK is always written, possibly empty; each colour appears only when isSet(), and the
		// caption only when non-empty.
		if (this.borderColor.isSet()) {
			out.writeBytes(String.format("/BC %s", this.borderColor.toPdfArray()));
		}
		if (this.backgroundColor.isSet()) {
			out.writeBytes(String.format("/BG %s ", this.backgroundColor.toPdfArray()));
		}
		if (this.caption != null && this.caption.length() > 0) {
			out.writeBytes("/CA");
			this.stringWriter.writeString(this.caption, out);
		}
		if (this.rotation != 0) {
			out.writeBytes(String.format("/R %d ", this.rotation));
		}
		
		out.writeBytes(">> ");
		
		// When this is the field's only widget, the field's entries are written inline, which is
		// also why /Parent is skipped below. Otherwise /DA is rebuilt from the fallback colour,
		// leading, appearance name and font size, e.g. leading 1200 adds " 12.0 TL".
		if (this.formField != null && this.formField.isSelfWidgetOnly()) {
			this.formField.writeEntries(out);
		} else if (this.defaultAppearance != null) {
			out.writeBytes("/DA");
			PdfStringWriter sw = this.stringWriter;
			StringBuffer buf = new StringBuffer();
			buf.append(PdfTextUtil.fillColorOperator(this.getTextColor(), false));
			
			int leading = this.getTextLeading();
			if (leading != 0) {
				buf.append(' ');
				buf.append(leading / 100f);
				buf.append(" TL");	
			}
						
			buf.append(" /").append(this.contentWriter.getAppearanceName()).append(' ').append(this.formatFloat(this.getFontSize(), 2)).append(" Tf");
			sw.writeString(buf.toString(), out);
		}
		
		// /AA is copied back only when the constructor recognised a format script.
		if (this.additionalActionMask != -1 && this.additionalActions != null) {
			out.writeBytes("/AA");
			this.additionalActions.write(out, this.stringWriter);
		}
		
		if (this.parentRef != null && !this.formField.isSelfWidgetOnly()) {
			out.writeBytes("/Parent ");
			this.parentRef.write(out, null);
		}
	}
	
	@Override
	public final PdfRef[] getObjectRefs() {
		return this.objRefs;
	}
	
	@Override
	public final void updateAppearance() {
		// Refreshes only renderable widgets that would draw something: a visible border (non-zero
		// width with a set colour), a set background, or a field value.
		if (this.isRenderable() && ((this.borderWidth != 0 && this.borderColor.isSet()) || 
				this.backgroundColor.isSet() || this.formField.findValue() != null)) {
			super.updateAppearance();
		}
	}
	
	@Override
	protected final int getTypeCode(int index) {
		return 20;
	}
	
	@Override
	protected final XYRect readRectangle(PDFDict annotDict, String key) throws Exception {
		XYRect rect = super.readRectangle(annotDict, key);
		// Every rectangle the superclass reads is passed through adjustRect before use.
		return adjustRect(rect);
	}	
	
	@Override
	public final Vector<RenderNode> getOutline(XYRect bounds, int width, boolean highlighted) {
		return this.contentWriter.createBorderPrimitives(bounds, width, highlighted);
	}
	
	/**
	 * Binds the field and picks the writers by type: type 1 gets ZapfDingbatsFont with the base
	 * state writer, and types 2 and 3 get their own content writers with
	 * ButtonAppearanceStateWriter. Any other type gets BorderAppearance. For type 1 without an /MK
	 * caption, flag 32768 gives "l", and otherwise isNotPushButton(65536) gives "4".
	 */
	final void setFormField(FormField formField) {
		this.formField = formField;
		if (formField.getFieldType() == 1) {
			this.contentWriter = new ZapfDingbatsFont(this);
			this.stateWriter = new AppearanceStateWriter(this, this);
			// Set default caption for Checkbox/Radio Button
			if (this.caption == null) {
				if (formField.hasFlag(32768)) {
					this.caption = "l";
				} else if (formField.isNotPushButton(65536)) {
					this.caption = "4";
				}
			}			
		} else if (formField.getFieldType() == 2) {
			this.contentWriter = new TextFieldAppearance(this);
			this.stateWriter = new ButtonAppearanceStateWriter(this, this);
		} else if (formField.getFieldType() == 3) {
			this.contentWriter = new ChoiceWriter(this);
			this.stateWriter = new ButtonAppearanceStateWriter(this, this);
		} else {
			this.contentWriter = new BorderAppearance(this);
			this.stateWriter = new AppearanceStateWriter(this, this);
		}
	}
	
	@Override
	public final void setObjectRefs(PdfRef[] refs) {
		// A null or empty array is ignored, keeping the previous references.
		if (refs != null) {
			if (refs.length == 0) {
				return;
			}
			
			this.objRefs = refs;
		}
	}
	
	/**
	 * False without a field, with field flags 1, 1048576 or 8192, or with annotation flag bit 2.
	 * Otherwise it is true for types 2 and 3, for type 1 only when isNotPushButton(65536), and
	 * false for any other type.
	 */
	@Override
	public final boolean isRenderable() {
		if (this.formField == null) {
			return false;
		}
		
		if (this.formField.hasFlag(1)) {
			return false;
		}
		
		if (((this.flags & 2) != 0) || this.formField.hasFlag(1048576)) {
			return false;
		}
		
		if (this.formField.hasFlag(8192)) {
			return false;
		}
		
		if (this.formField.getFieldType() == 2) {
			return true;
		} else if (this.formField.getFieldType() == 3) {
			return true;
		}
		
		return (this.formField.getFieldType() == 1) && this.formField.isNotPushButton(65536);
	}

	@Override
	public final boolean isInteractive() {
		return true;
	}
	
	@Override
	protected final String getSubtypeName() {
		return "Widget";
	}
	
	@Override
	public final Vector<XYRect> getRects() {
		// Always a single rectangle, the one from getRect().
		Vector<XYRect> vector = new Vector<XYRect>(1);
		vector.addElement(getRect());
		return vector;
	}
	
	@Override
	public final XYRect getBounds() {
		// Returns a copy, so callers cannot change this widget's bounds.
		return new XYRect(this.bounds);
	}
	
	/** /MK /BG, the widget's background colour (unset when absent). */
	public final RgbColor getBackgroundColor() {
		return this.backgroundColor;
	}

	@Override
	public final RgbColor getBorderColor() {
		return this.borderColor;
	}
}
