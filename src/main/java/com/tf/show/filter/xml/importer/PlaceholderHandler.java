/*
 * Reads the ph attributes of the current shape into a PlaceholderProperty kept in its
 * ShowClientData. For a shape without a text document, it creates one whose text type follows the
 * placeholder type, size and index.
 */
package com.tf.show.filter.xml.importer;

import com.tf.drawing.DefaultShape;
import com.tf.drawing.IShape;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.util.PlaceholderUtil;

import org.xml.sax.Attributes;

/**
 * Reads the placeholder attributes (type, sz, idx, orient) of a shape.
 */
final class PlaceholderHandler extends BaseElementHandler {

	/**
	 * 생성자
	 * 
	 * @param xmlHandler
	 */
	PlaceholderHandler(final ShowXmlHandler xmlHandler) {
		super(xmlHandler, new String[] { "nvPr" });
	}

	/**
	 * Sets the placeholder property and the text type of the current shape.
	 * 
	 * @param localName
	 * @param atts
	 */
	@Override
	public final void startElement(final String localName, final Attributes atts) {
		String type = atts.getValue("type");
		String sz = atts.getValue("sz");
		String idx = atts.getValue("idx");
		String orient = atts.getValue("orient");

		int txType, txSize, txId;

		txType = PlaceholderTypeMapper.toType(type);
		txSize = PlaceholderTypeMapper.toSize(sz);
		// isVert is 1 only for orient "vert"; an absent idx gives txId 0.
		int isVert = orient != null && orient.equals("vert") ? 1 : 0;
		if (idx != null) {
			// an unreadable idx becomes -3
			txId = -3;
			try {
				txId = Integer.valueOf(idx);
			} catch (Throwable e) {
			}
		} else {
			txId = 0;
		}
		DefaultShape shape = (DefaultShape) xmlHandler.getContextShape();

		PlaceholderProperty placeholderProps = new PlaceholderProperty(txType, txSize, txId, isVert);

		// Existing client data keeps its other contents and only has its placeholder property
		// replaced.
		if (shape.isDefined(IShape.CLIENT_DATA)) {
			((ShowClientData) shape.getClientData()).phProp = placeholderProps;
		} else {
			shape.setClientData(new ShowClientData(placeholderProps));
		}
		int level = shape.getShapeType();
		// An existing text document keeps its text type, and shape type 75 never gets a document
		// from here.
		if (!xmlHandler.hasTextDocument() && level != 75) {
			DefaultStyledDocument doc = xmlHandler.createTextDocument(false);
			int kind = PlaceholderUtil.toPlaceholderKind(txType, txSize);
			// Type 2 and size 2 with idx 3 or 4 replace the mapped kind with 1 or 7; any other idx
			// keeps the kind from toPlaceholderKind.
			if (txType == 2 && txSize == 2 && txId == 3) {
				kind = 1;
			} else if (txType == 2 && txSize == 2 && txId == 4) {
				kind = 7;
			}

			doc.setTextType(kind);
		}
	}
}
