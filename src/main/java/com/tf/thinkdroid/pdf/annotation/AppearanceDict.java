/*
 * Reads the /N entry out of a parsed /AP dictionary when constructed and later writes it back as a
 * one-entry dictionary. Other keys of the original dictionary are not written.
 */
package com.tf.thinkdroid.pdf.annotation;

import com.tf.thinkdroid.pdf.pdf.PDFDict;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A widget's appearance dictionary (/AP) as it is written back: its normal appearance (/N),
 * either a stream reference or a dictionary of states, wrapped for writing.
 */
class AppearanceDict {
	/** The /AP dictionary read from the file; null for one made in code. */
	final PDFDict dict;
	/** The /N entry as read (unresolved, so a reference stays a reference); null when absent. */
	PdfObject value;

	AppearanceDict(PDFDict dict) {
		this.dict = dict;
		if (dict != null) {
			// Only /N is taken. A dictionary without it leaves value null.
			Object normal = dict.get("/N");
			if (normal != null) {
				this.value = PdfObject.create(normal);
			}
		}
	}

	/** Writes the dictionary, &lt;&lt;/N ...&gt;&gt;. */
	final void write(DataOutput out, PdfStringWriter writer) throws IOException {
		// The delimiters are written here; value supplies only the contents of the entry.
		out.writeBytes("<</N ");
		if (value != null) {
			value.write(out, writer);
		}
		out.writeBytes(">>");
	}
}
