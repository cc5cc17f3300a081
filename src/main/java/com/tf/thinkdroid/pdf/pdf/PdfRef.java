package com.tf.thinkdroid.pdf.pdf;

/**
 * A reference within a PDF document. This is the resource that lets us get at
 * objects in the file stream.
 */
public final class PdfRef {
	// Object references are made up of a unique identifying number and
	// a generation number.

	public int objectNumber;
	/**
	 * Narrowed to short, so generations above 32767 wrap around.
	 */
	public short generation;

	PdfRef(int count2, int record2) {
		objectNumber = count2;
		generation = (short) record2;
	}

	// A simple test.
	final boolean matches(PdfRef pdfRef2) {
		// Throws NullPointerException on a null argument, unlike equals.
		return pdfRef2.objectNumber == objectNumber
				&& pdfRef2.generation == generation;
	}

	/**
	 * Standard equals method.
	 */
	@Override
	public final boolean equals(Object obj) {
		// There is no matching hashCode override, so PdfRef keys in hash maps compare by identity.
		if (obj instanceof PdfRef) {
			PdfRef r = (PdfRef) obj;
			return r.objectNumber == objectNumber && r.generation == generation;
		} else {
			return false;
		}
	}

	/**
	 * Override toString() for easy printing using System.out.print()
	 */
	@Override
	public final String toString() {
		return objectNumber + " " + generation + " R";
	}
}
