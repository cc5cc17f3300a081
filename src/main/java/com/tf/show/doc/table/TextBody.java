package com.tf.show.doc.table;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowTextUtils;

/**
 * The TextBody for the TableCell.
 *
 */
public class TextBody extends TableElement {

	/**
	 * The representation of the text of the TextBody.
	 */
	public DefaultStyledDocument doc = null;

	/**
	 * Constructor for the TextBody will be applied to the specified name.
	 *
	 * @param name the name for the TextBody
	 */
	public TextBody(String name) {
		super(name);
	}

	/**
	 * Appends the XML string to the StringBuilder by the specified indent.
	 *
	 * @param sb the StringBuilder
	 * @param indent the indent
	 */
	@Override
	protected void appendXMLString(StringBuilder sb, int indent) {
		sb.append('\n');
		appendXMLStartTag(sb, indent);
		sb.append('>');

		if(doc != null){
			try {
				// The exception from getText is logged and the closing tag is still written, so
				// the output stays well-formed.
				sb.append("\n");
				appendIndent(sb, indent + 1);
				sb.append("[Text Content : \"");
				sb.append(doc.getText(0, doc.getLength()));
				sb.append("\"]");
			} catch(Exception e) {
				TFLog.warnWithThrowable(Category.SHOW, e.getMessage(), e);
			}
		}

		sb.append('\n');
		appendXMLEndTag(sb, indent);
	}

	/**
	 * Clones the TextBody.
	 */
	@Override
	public Object clone() {
		TextBody newBody = new TextBody(getName());
		// Assumes doc is set; a TextBody whose doc is null throws here.
		newBody.doc = doc.cloneDocument();
		return newBody;
	}

	/**
	 * Clones the TextBody without the text of
	 * the DefaultStyledDocument.
	 *
	 * @return the cloned TextBody
	 */
	public Object cloneWithOutText() {
		// Clones first so the original document keeps its text; only the copy is emptied, with its
		// formatting kept.
		TextBody newBody = (TextBody)clone();
		if(newBody.doc.getLength()>0) {
			ShowTextUtils.removeText(newBody.doc, 0, newBody.doc.getLength());
		}
		return newBody;
	}
}
