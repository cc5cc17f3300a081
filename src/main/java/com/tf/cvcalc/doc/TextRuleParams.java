/*
 * Rule parameters whose create returns an empty instance and whose clone builds a new one from the
 * three fields; the text string is shared, not copied.
 */
package com.tf.cvcalc.doc;

/**
 * Parameters of a text rule: the text compared with, the comparison (0 contains, 1 does not
 * contain, 2 begins with, 3 ends with) and the rule's text type code.
 */
public final class TextRuleParams extends FormatRecord {
	public String text;
	public int operator;
	public int textType;

	public TextRuleParams() {
	}

	public TextRuleParams(String text, int operator, int textType) {
		this.text = text;
		this.operator = operator;
		this.textType = textType;
	}

	@Override
	public FormatRecord create() {
		return new TextRuleParams();
	}

	@Override
	public Object clone() {
		return new TextRuleParams(text, operator, textType);
	}
}
