package com.tf.thinkdroid.show.text;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.text.AttributeSet2;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextElement;
import com.tf.show.doc.text.TextFormat;

import java.util.ArrayList;

/**
 * The document view.
 */
public final class DocumentView extends AbstractCompositeView {

	/** The model. */
	private DefaultStyledDocument document;

	/** The root view. */
	private RootView rootView;

	/** The pool of rows. */
	static ArrayList<TextBlock> pool = new ArrayList<TextBlock>();

	/**
	 * Builds a view for the given document.
	 * 
	 * @param document
	 *            the document
	 * @param rootView
	 *            the root view
	 */
	public DocumentView(DefaultStyledDocument document, RootView rootView) {
		// The root element's children are laid out as stacked rows, top to bottom.
		setup(null, document.getDefaultRootElement(), Axis.topToBottom);
		this.document = document;
		this.rootView = rootView;
	}

	@Override
	public final DefaultStyledDocument getDocument() {
		return document;
	}

	@Override
	public final RootView getRootView() {
		return rootView;
	}

	@Override
	public final void setHeight(float maxHeight) {
		TextElement el = getElement();
		ShowDoc doc = (ShowDoc) document.getShapeObject().getContainer().getModel();
		int defaultLang = TextAttributes.getLanguageId(doc.getLocaleTextStyle());
		float y = 0;
		float maxWidth = 0;
		// Each paragraph becomes a pooled TextBlock placed directly under the previous one; y
		// accumulates row heights.
		for (int i = 0; i < el.getElementCount(); i++) {
			TextElement cel = el.getChild(i);
			if (cel.getName().equals("paragraph")) {
				TextBlock row = acquireRow();
				row.setup(this, cel, Axis.topToBottom);
				row.defaultLang = defaultLang;
				addChild(row);
				row.top = y;
				row.setHeight(maxHeight);
				y += row.getHeight();
				if (!isNoWrap()) {
					maxWidth = Math.max(maxWidth, row.getWidth());
				}
			} else {
				(new Exception("unknown element : " + cel.getName())).printStackTrace();
			}
		}
		// With wrapping on, lines are realigned against the widest row: centre (1) shifts by half
		// the spare width, right (2) by all of it.
		if (!isNoWrap()) {
			float offset = 0;
			for (int ri = 0; ri < getChildCount(); ri++) {
				TextBlock row = (TextBlock) getChild(ri);
				AttributeSet2 style = row.getElement().getAttributes();
				int ha = TextAttributes.getAlignment(style);
				boolean bulletIndent = TextAttributes.isBulletOn(style);
				int len = row.getChildCount();
				float rwidth = 0;
				if (bulletIndent) {
					TextLine line0 = (TextLine) row.getChild(0);
					// Bulleted rows count the gap between bullet and text as part of line width.
					rwidth = line0.leftIndent - line0.bulletIndent;
				}
				for (int fi = 0; fi < len; fi++) {
					TextLine line = (TextLine) row.getChild(fi);
					offset = 0;
					if (ha == 1) {
						offset = (maxWidth - (line.getWidth() + rwidth)) / 2;
					} else if (ha == 2) {
						offset = maxWidth - (line.getWidth() + rwidth);
					}
					// offset is reset per line, so a left-aligned line after a centred or
					// right one is not shifted.
					if (offset != 0) {
						line.bulletIndent += offset;
						line.leftIndent += offset;
					}
				}
			}
		}

		TextFormat format = document.textFormat;
		int anchor = format.getAnchor();
		// A table cell with anchor-centre turns anchors 0, 1, 2 into 3, 4, 5.
		if (format instanceof com.tf.show.doc.table.TableCellProperties) {
			Boolean anchorCenter = ((com.tf.show.doc.table.TableCellProperties) format).getAnchorCenter();
			if (anchorCenter != null && anchorCenter.booleanValue()) {
				if (anchor == 0) {
					anchor = 3;
				} else if (anchor == 1) {
					anchor = 4;
				} else if (anchor == 2) {
					anchor = 5;
				}
			}
		}
		// Anchors 3–5 shift rows horizontally by half the space left after the widest indent span,
		// in a direction chosen by the paragraphs' alignments.
		if ((anchor == 3 || anchor == 4 || anchor == 5)
				&& com.tf.show.doc.text.TextAttributes.getAlignment(getElement().getAttributes()) != 1) {

			float minOffset = Float.MAX_VALUE;
			float maxOffset = 0;
			int alignmentFlag = 0;
			for (int i = 0; i < getChildCount(); i++) {
				LayoutNode child = getChild(i);
				int alignment = com.tf.show.doc.text.TextAttributes.getAlignment(child.getElement().getAttributes());
				switch (alignment) {
				case 0:
				case 3:
					alignmentFlag |= 1;
					break;
				case 1:
				case 4:
					alignmentFlag |= 0x10;
					break;
				case 2:
					alignmentFlag |= 0x100;
					break;
				default:
				}
				int length = child.getChildCount();
				for (int j = 0; j < length; j++) {
					TextLine tLine = (TextLine) child.getChild(j);
					maxOffset = Math.max(tLine.leftIndent + tLine.rightIndent, maxOffset);
					minOffset = Math.min(tLine.leftIndent, minOffset);
				}
			}
			// maxOffset becomes the spread from the smallest left indent to the largest
			// left-plus-right indent.
			maxOffset -= minOffset;
			float offset = 0;
			if ((alignmentFlag & 1) != 0) {
				offset = (maxHeight - maxOffset) / 2;
			} else if ((alignmentFlag & 0x100) != 0) {
				offset = -(maxHeight - maxOffset) / 2;
			}

			if (offset != 0) {
				for (int ri = 0; ri < getChildCount(); ri++) {
					LayoutNode row = getChild(ri);
					row.left += offset;
				}
			}
		}
	}

	@Override
	public final void reset() {
		super.reset();
	}

	/**
	 * Takes another root element (the document's the root view is set up with again): the rows of
	 * the old one are dropped and the new one is laid out from scratch by the next setHeight.
	 */
	public final void setRootElement(LayoutNode parent, TextElement root) {
		reset();
		setup(parent, root, Axis.topToBottom);
		if (root.getDocument() instanceof DefaultStyledDocument) {
			document = (DefaultStyledDocument) root.getDocument();
		}
	}

	/** Makes room in the row pool for the rows about to be recycled. */
	final void prepareRecycle() {
		synchronized (pool) {
			pool.ensureCapacity(pool.size() + getChildCount());
		}
	}

	/**
	 * Acquires a row from the object pool.
	 * 
	 * @return the row
	 */
	private static TextBlock acquireRow() {
		// Rows are reused from a shared pool; lock covers only the removal so construction happens
		// outside it.
		synchronized (pool) {
			if (pool.size() > 0) {
				return pool.remove(0);
			}
		}
		return new TextBlock();
	}

	/**
	 * Recycle row.
	 * 
	 * @param row
	 *            the row
	 */
	synchronized static void recycleRow(TextBlock row) {
		// A row is reset before entering the pool so acquireRow can hand it out as blank.
		row.reset();
		synchronized (pool) {
			pool.add(row);
		}
	}
}
