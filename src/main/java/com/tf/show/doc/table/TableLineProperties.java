/*
 * Describes a table line. Width, stroke alignment, compound type, cap and the head and tail end
 * styles are attributes under short keys, while the line data itself lives in the public
 * lineContext field. Only lineContext's text is written between the start and end tags. Copying
 * and equality also look only at the element name and lineContext, so the attribute values play no
 * part in clone, copyElement or equals.
 */
package com.tf.show.doc.table;

import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.type.STCompoundLine;
import com.tf.show.doc.table.type.STLineCap;
import com.tf.show.doc.table.type.STPenAlignment;

/**
 * CT_LineProperties: Line Properties
 */
public class TableLineProperties extends TableElement {

	@ElementInfo("java.lang.Integer")
	private static final String LineWidth = "w";

	@ElementInfo("com.tf.show.doc.table.type.STPenAlignment")
	private static final String StrokeAlignment = "algn";

	@ElementInfo("com.tf.show.doc.table.type.STCompoundLine")
	private static final String CompoundLineType = "cmpd";
	
	@ElementInfo("com.tf.show.doc.table.type.STLineCap")
	private static final String LineEndingCapType = "cap";

	@ElementInfo("com.tf.show.doc.table.CTLineEndProperties")
	private static final String TailLineEndStyle = "tailEnd";

	@ElementInfo("com.tf.show.doc.table.CTLineEndProperties")
	private static final String LineHeadEndStyle = "headEnd";
	
	public TableLineContext lineContext;
	
	public TableLineProperties(String name) {
		super(name);
	}
	
	public void setLineHeadEndStyle(TableLineEndProperties prop) {
		setAttribute(LineHeadEndStyle, prop);
	}
	
	public TableLineEndProperties getLineHeadEndStyle() {
		Object value = getAttribute(LineHeadEndStyle);
		if(value != null) {
			return (TableLineEndProperties) value;
		}
		return null;
	}

	public void setTailLineEndStyle(TableLineEndProperties prop) {
		setAttribute(TailLineEndStyle, prop);
	}
	
	public TableLineEndProperties getTailLineEndStyle() {
		Object value = getAttribute(TailLineEndStyle);
		if(value != null) {
			return (TableLineEndProperties) value;
		}
		return null;
	}

	public void setStrokeAlignment(STPenAlignment algn) {
		setAttribute(StrokeAlignment, algn);
	}
	
	public STPenAlignment getStrokeAlignment() {
		Object value = getAttribute(StrokeAlignment);
		if(value != null) {
			return (STPenAlignment) value;
		}
		return null;
	}
	
	public void setLineEndingCapType(STLineCap cap) {
		setAttribute(LineEndingCapType, cap);
	}
	
	public STLineCap getLineEndingCapType() {
		Object value = getAttribute(LineEndingCapType);
		if(value != null) {
			return (STLineCap) value;
		}
		return null;
	}
	
	public void setCompoundLineType(STCompoundLine cmpd) {
		setAttribute(CompoundLineType, cmpd);
	}
	
	public STCompoundLine getCompoundLineType() {
		Object value = getAttribute(CompoundLineType);
		if(value != null) {
			return (STCompoundLine) value;
		}
		return null;
	}

	public void setLineWidth(Integer w) {
		setAttribute(LineWidth, w);
	}
	
	public Integer getLineWidth() {
		Object value = getAttribute(LineWidth);
		if(value != null) {
			return (Integer) value;
		}
		return null;
	}
	
	@Override
	protected void appendXMLString(final StringBuilder builder, final int indentLevel) {
		// The leading newline puts each element on its own line, and '>' closes the start tag that
		// appendXMLStartTag opened.
		builder.append('\n');
		appendXMLStartTag(builder, indentLevel);
		builder.append('>');
		if(lineContext != null) {
			builder.append('\n');
			// The context text sits one indent level deeper than its tags; for example, tags at
			// level 2 hold content at level 3.
			appendIndent(builder, indentLevel + 1);
			builder.append(lineContext.toString());
		}
		builder.append('\n');
		appendXMLEndTag(builder, indentLevel);
	};
	
	@Override
	public Object clone() {
		// clone and copyElement build the same result: a new element with this name and a copy of
		// lineContext, with every attribute left unset.
		TableLineProperties tlp = new TableLineProperties(getName());
		if(this.lineContext != null) {
			tlp.lineContext = this.lineContext.copy();
		}
		return tlp;
	}

	@Override
	public TableElement copyElement() {
		TableLineProperties copy = new TableLineProperties(getName());
		if(this.lineContext != null) {
			copy.lineContext = this.lineContext.copy();
		}
		return copy;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof TableLineProperties)) {
			return false;
		}
		TableLineProperties logic = (TableLineProperties)obj;
		// Names are compared first, so two elements with different names are unequal even when
		// their contexts match.
		if(!logic.getName().equals(this.getName())) {
			return false;
		}

		// Two null contexts pass, exactly one null fails, and two non-null contexts defer to their
		// own equals.
		if(lineContext != null || logic.lineContext != null) {
			if(this.lineContext == null || logic.lineContext == null) {
				return false;
			}
			if(!this.lineContext.equals(logic.lineContext)) {
				return false;
			}
		}
		
		return true;
	}
}
