/*
 * Reads the header, footer, date and slide number visibility flags of a master or layout element
 * into a ShowHeaderFooter and stores it on the current slide. onStart turns each flag attribute
 * into a boolean. When the date is visible, it inspects the text of the slide's date placeholder
 * to choose between showing today's date and a user date.
 */
package com.tf.show.filter.xml.handler;

import com.tf.drawing.IShape;
import com.tf.show.doc.ShowHeaderFooter;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.FieldData;
import com.tf.show.doc.text.FieldDataUtil;
import com.tf.show.doc.text.TextStyleUtil;
import com.tf.show.util.PlaceholderUtils;

import org.xml.sax.Attributes;

/**
 * This class handles the header and footer flags of a slide master, slide layout, notes master or handout master.
 */
final class HeaderFooterHandler extends BaseElementHandler {

	/**
	 * The placeholder type of the date placeholder.
	 */
	private static final int PLACEHOLDER_DATE_AND_TIME = 3;

	HeaderFooterHandler(ParseContext context) {
		super(context, new String[] {"handoutMaster", "notesMaster", "sldLayout", "sldMaster"});
	}

	@Override
	public void onStart(String qname, Attributes atts) {
		String dtStr = atts.getValue("dt");
		boolean dateVisible = isFlagEnabled(dtStr);

		String ftrStr = atts.getValue("ftr");
		boolean footerVisible = isFlagEnabled(ftrStr);

		String hdrStr = atts.getValue("hdr");
		boolean headerVisible = isFlagEnabled(hdrStr);

		String sldNumStr = atts.getValue("sldNum");
		boolean slideNumberVisible = isFlagEnabled(sldNumStr);

		ShowHeaderFooter headerFooter = new ShowHeaderFooter();
		headerFooter.dateVisible = dateVisible;
		headerFooter.footerVisible = footerVisible;
		headerFooter.headerVisible = headerVisible;
		headerFooter.slideNumberVisible = slideNumberVisible;

		Slide slide = super.context.currentSlide;
		if (dateVisible) {
			// If the slide has no date placeholder, neither todayDateVisible nor userDateVisible
			// is set, even though dateVisible is true.
			IShape dateShape = PlaceholderUtils.getPlaceholderShape(slide, PLACEHOLDER_DATE_AND_TIME);
			if (dateShape != null) {
				DefaultStyledDocument dateTxt = TextStyleUtil.getDocument(dateShape);
				boolean hasFiedlData = false;
				// Paragraphs without field data are skipped, and the loop stops at the first
				// paragraph carrying one of the two field types. A document with no paragraphs
				// falls through to the user date.
				for (int i = 0, len = dateTxt.getParagraphCount(); i < len; i++) {
					FieldData dat = FieldDataUtil.getFieldData(dateTxt.getParagraph(i).getAttributes());
					if (dat == null) {
						continue;
					}
					int type = dat.type;
					// A date/time field makes the date show today's date.
					if (type == 4088 || type == 4087) {
						hasFiedlData = true;
						break;
					}
				}
				if (hasFiedlData) {
					headerFooter.todayDateVisible = true;
				} else {
					headerFooter.userDateVisible = true;
				}
			}
		}
		slide.setHeaderFooter(headerFooter);
	}

	/**
	 * Returns true unless the value is "0".
	 */
	private static boolean isFlagEnabled(String flag) {
		// For example null and "1" both give true, while "0" gives false; any other text, such as
		// "false", also counts as enabled.
		return flag == null || !flag.equals("0");
	}
}
