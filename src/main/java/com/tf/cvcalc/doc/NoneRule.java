package com.tf.cvcalc.doc;

/**
 * An empty format record
 */
public final class NoneRule extends FormatRecord{
	/**
	 * Constructor
	 */
	public NoneRule(){}

	/**
	 * Creates an empty record
	 * @see com.tf.cvcalc.doc.FormatRecord#create()
	 */
	@Override
	public final FormatRecord create() {
		return new NoneRule();
	}

	/**
	 * @see com.tf.cvcalc.doc.FormatRecord#clone()
	 */
	@Override
	public final Object clone() {
		return new NoneRule();
	}

}
