/*
 * Holds a 2-D affine matrix as six floats, built from values or read from an EMF stream.
 */
package com.tf.common.imageutil.mf.data;

import com.tf.common.imageutil.metafile.MetaInputStream;

import java.io.IOException;

/**
 * A 2-D transformation matrix.
 */
public final class XForm {

	/**
	 * Each value that exists in the matrix of 2-D information.
	 */
	public float m11, m12, m21, m22, dx, dy;

	/**
	 *  This is a basic constructor.
	 */
	public XForm(float m11, float m12, float m21, float m22, float dx, float dy) {
		this.m11 = m11;
		this.m12 = m12;
		this.m21 = m21;
		this.m22 = m22;
		this.dx  = dx;
		this.dy  = dy;
	}

	/**
	 * This constructor reads binary data obtained from the EMF.
	 */
	public XForm(MetaInputStream is) throws IOException {
        // Six floats are read in the fixed order m11, m12, m21, m22, dx, dy; the record readers
        // that build an XForm depend on exactly this many being consumed.
        m11 = is.readFloat();
        m12 = is.readFloat();
        m21 = is.readFloat();
        m22 = is.readFloat();
        dx = is.readFloat();
        dy = is.readFloat();
	}

	/**
	 * Returns the matrix values as text, for debugging.
	 *
	 * @return the matrix values
	 */
	@Override
    public final String toString() {
		// Lists the six values in field order.
		String a = "Xform : em11(" + m11
            + "), em12(" + m12
            + "), em21(" + m21
            + "), em22(" + m22
            + "), eDx(" + dx
            + "), eDy(" + dy
            + ")";
		return a;
	}
}
