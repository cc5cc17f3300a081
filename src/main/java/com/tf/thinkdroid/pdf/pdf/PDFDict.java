package com.tf.thinkdroid.pdf.pdf;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This implements a PDF dictionary.
 */
public class PDFDict extends Hashtable {
	private static final long serialVersionUID = 1;
	public ObjectResolver xref;

	/**
	 * Returns the dictionary in PDF syntax.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("<<");
		Enumeration k = keys();
		while (k.hasMoreElements()) {
			String key = (String) k.nextElement();
			sb.append(key).append(' ').append(get(key));
		}
		sb.append(">>");
		return sb.toString();
	}

	/**
	 * Creates an empty dictionary bound to the given resolver.
	 * 
	 * @param xref
	 *            ObjectResolver
	 */
	public PDFDict(ObjectResolver xref) {
		// Initial capacity 8; the resolver is used by resolve() to fetch references.
		super(8);
		this.xref = xref;
	}

	/**
	 * This puts a parsed value in the dictionary.
	 * 
	 * @param key
	 *            String
	 * @param value
	 *            PdfValue
	 */
	public final void putValue(String key, PdfValue value) {
		// Skip null keys and values of type 14
		if (key == null || value.type == 14) {
			return;
		}

		Number o;
		if(value.type == 2) {
			o = value.floatValue;
		} else if (value.type == 1) {
			o = value.intValue;
		} else {
			put(key, value.value);
			return;
		}
		put(key, o);
		
	}

	/**
	 * This puts an object in the dictionary.
	 * 
	 * @param key
	 *            String
	 * @param o
	 *            Object
	 */
	public final void putIfNotNull(String key, Object o) {
		// Do not put null value
		if (key == null || o == null)
			return;

		put(key, o);
	}

	/**
	 * Types are only compared with ==.
	 * 
	 * @param type
	 *            実際Typeのvalueと一致するか否かをcheckする
	 * @return 実際Typeのvalueと一致するか否か
	 */
	final boolean isType(String type) {
		// Compares by identity, so the stored value and the argument must be the same String
		// instance.
		return get("/Type") == type;
	}

	/**
	 * This returns an object from the dictionary. If the object is a reference, this resolves the reference.
	 * 
	 * @param key
	 *            String
	 * @return Object
	 */
	public final Object resolve(String key) {
		Object o = get(key);
		// Only a direct reference is fetched; the fetched object is not resolved again.
		return (o instanceof PdfRef) ? xref.fetch((PdfRef) o) : o;
	}

	/**
	 * The /Length of a stream dictionary, 0 when it is missing or not a number.
	 */
	public final int getLength() {
		Object o = resolve("/Length");
		return o instanceof Number ? ((Number) o).intValue() : 0;
	}

}
