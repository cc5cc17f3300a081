package com.tf.show.util;

import com.tf.common.manager.UserProfile;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeClientTextbox;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.DocumentProperties;
import com.tf.show.doc.PageSetup;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.TextDocument;
import com.tf.show.doc.text.TextElement;
import com.tf.show.doc.text.ShowTextUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * A helper class to retrieve and update the document satatistics.
 * 
 */
public final class DocumentStats {

	public static void updateStats(ShowDoc doc, boolean updateQuickly) {
		DocumentProperties docCxt = doc.documentContext;

		// data[0] Total number of slides
		// data[1] Total number of paragraphs
		// data[2] Total number of words
		// data[3] Total number of notes
		// data[4] Total number of hidden slides
		// data[5] Total number of multimedia clips
		// data[6] Name of presentation format
		Object[] data = collectStats(doc);

		if (docCxt != null) {
			long now = System.currentTimeMillis();
			docCxt.setModified(new Date(now));

			docCxt.setLastModifiedBy(UserProfile.getInstance().getUserName());

			Integer r = (Integer)docCxt.getProperty(DocumentProperties.revision);
			if(r == null) r = 0;
			docCxt.setRevision(r + 1);

			{
				String title = (String)docCxt.getProperty(DocumentProperties.title);
				if(title == null){
					Slide slide = doc.getSlideAt(0);
					if(slide != null){
						IShape titleShape = PlaceholderUtil.findSlideShape(slide, 1);
						if(titleShape != null) {
							DefaultStyledDocument titleText = ShowTextUtils.getTextDocument(titleShape);
							// Keep only letters, digits and spaces of the title text
							if (titleText != null) {
								String removeSpecialCharTitleText = ShowTextUtils.getText((TextDocument) titleText, 0, titleText.getLength());
								if (removeSpecialCharTitleText != null && removeSpecialCharTitleText.length() > 0) {
									StringBuffer buf = new StringBuffer();
									for (int i = 0; i < removeSpecialCharTitleText.length(); i++) {
										char ch = removeSpecialCharTitleText.charAt(i);
										if (Character.isLetterOrDigit(ch))
											buf.append(ch);
										else if (Character.isSpaceChar(ch))
											buf.append(" ");
									}
									docCxt.setTitle(buf.toString());
								}
							}
						}
					}
				}
			}

			BigInteger totalTime = (BigInteger)docCxt.getProperty(DocumentProperties.totalTime);
			if (totalTime == null) {
				totalTime = BigInteger.ZERO;
			}
			long minutesElapsedSinceOpen = doc.sequence != 0 ? System.currentTimeMillis() - doc.sequence : 0;
			minutesElapsedSinceOpen = minutesElapsedSinceOpen / 60000;
			totalTime = totalTime.add(BigInteger.valueOf(minutesElapsedSinceOpen));
			if (totalTime.compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) >= 0) {
				totalTime = BigInteger.ZERO;
			}
			docCxt.setTotalTime(totalTime);
			doc.sequence = System.currentTimeMillis();

			docCxt.setWords((Integer) data[2]);
			docCxt.setSlides((Integer) data[0]);
			docCxt.setParagraphs((Integer) data[1]);

			docCxt.setNotes((Integer) data[3]);
			docCxt.setHiddenSlides((Integer) data[4]);
			docCxt.setMultimediaClips((Integer) data[5]);
			docCxt.setPresentationFormat((String) data[6]);
		}
	}

	private static Object[] collectStats(ShowDoc doc) {
		ArrayList<Slide> slideList = doc.getSlides();

		int slides = doc.getSlideCount();

		String pageFormat = "";
		int paperTypeIdx = doc.getPageSetup()._nPaperType;
		if( paperTypeIdx >= 0 && paperTypeIdx < PageSetup.getPaperTypeCount().intValue()){
			pageFormat = PageSetup.getPaperTypeName(paperTypeIdx);
		}

		int paragraphs = 0;
		int words = 0;
		int notes = 0;
		int hiddenSlides = 0;
		int multimediaclips = 0;

		for (Slide slide : slideList) {
			if(!slide.isVisible()){
				++hiddenSlides;
			}
			
			ShapeRange range = slide.getShapeList();
			if(range != null){
				for(IShape shape : range.shapes){
					ShapeClientTextbox ctb = shape.getClientTextbox();
					if(ctb != null){
						DefaultStyledDocument doc2 = ((ShowClientTextbox)ctb).textDoc;
						if(doc2 != null && doc2.getLength() != 0){
							TextElement root = doc2.getDefaultRootElement_2();
							for(int ii=0; ii<root.getElementCount(); ii++){
								TextElement paragraph = root.getChild(ii);
								int pOffset = paragraph.getStartOffset();
								int endOffset = paragraph.getEndOffset() - pOffset;
								try {
									String text = doc2.getText(pOffset, endOffset).trim();
									if(!"".equals(text)){
										++paragraphs;
										words += new StringTokenizer(text, " \u000b\t\n\r").countTokens();
									}
								} catch (BadLocationException e) {
									// skip this paragraph
								}
							}
						}
					}
				}
			}
		}

		return new Object[] { slides, paragraphs, words, notes, hiddenSlides, multimediaclips, pageFormat };
	}
}
