/*
 * Applies the results of finished top-level DrawingML elements to the chart shape held by the
 * owner's chart importer. The owning ChartDrawingMLImportHandler makes this object the parent of
 * every top-level tag handler, so notifyElementEnd receives each closed element together with its
 * handler. The element name decides which handler type to read and whether the result goes onto
 * the shape or into an importer setter. Nothing is applied while the importer reports a pivot.
 * Paragraphs are merged into the shape's RichText client textbox: new text is appended after any
 * existing text and a newline, and new text runs (start offset plus font table index) are appended
 * after the existing runs.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.AutoShapeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LineFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRegularTextRun;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBodyProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextCharacterProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextField;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextLineBreak;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextParagraph;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextRun;
import com.tf.drawing.openxml.drawingml.im.RootTagHandler;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.EffectListTagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.GradientFillHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.LinePropertiesTagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.PatternFillHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.SolidColorFillHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.TextBodyPropertiesHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ParagraphHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.BlipFillPropertiesHandler;
import com.tf.spreadsheet.doc.RichText;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.text.TextRun;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This handler is required for parent's handler of the track handlers.
 * Producing the result of DrawingML tag is its responsibility basically.
 */
public class ChartDrawingMLImportHandler$ChartDrawingMLResultHandler extends RootTagHandler {
	
	/**
	 * The owner is passed to the base class and also kept here, because later code reads its
	 * precedingImporter and schemeColorGetter.
	 */
	public ChartDrawingMLImportHandler$ChartDrawingMLResultHandler(ChartDrawingMLImportHandler parent) {
		super(parent);
		this.owner = parent;
	}
	private ChartDrawingMLImportHandler owner = null;
	
	@Override
	public void notifyElementEnd(String lName, TagHandler tagHandler) {

		// When the importer reports a pivot, every finished element is ignored here.
		if(!owner.precedingImporter.isPivot()) {
			// Names that sort below 'l' are checked in this branch and all others in the else
			// branch, so each name is compared only against its own half of the list.
			if(lName.charAt(0) < 'l') {
				if(lName.equals("blipFill")) {
					BlipFormat tbp = ((BlipFillPropertiesHandler)tagHandler).blipFormatContext.getFormat(); 
					// add blipFormat
					owner.precedingImporter.shape.setBlipFormat(tbp);
					// Records on the importer that the shape now carries blip information.
					owner.precedingImporter.setHasBlipFormatInformation(true);
				} else if(lName.equals("bodyPr")) {
					DrawingMLCTTextBodyProperties tbp = ((TextBodyPropertiesHandler)tagHandler).getObject();
					
					// Without body properties the method returns before creating a textbox, so the
					// shape's textbox stays as it was.
					if (tbp == null) return;
					RichText aRichText = null;
					aRichText = (RichText)owner.precedingImporter.shape.getClientTextbox();
					// The textbox is created here if missing, so a later "p" element finds it and
					// appends to it.
					if (aRichText == null) {
						aRichText = new RichText();
						owner.precedingImporter.shape.setClientTextbox(aRichText);
					}
					// Each known anchor value is stored in the textbox's spacing field as a fixed
					// constant; a null or unlisted anchor leaves spacing unchanged.
					if (tbp.anchor != null) {
						if (tbp.anchor.equals("b")) {
							aRichText.spacing = 1048576;
						} else if (tbp.anchor.equals("ctr")) {
							aRichText.spacing = 524288;
						} else if (tbp.anchor.equals("dist")) {
							aRichText.spacing = 4194304;
						} else if (tbp.anchor.equals("just")) {
							aRichText.spacing = 2097152;
						} else if (tbp.anchor.equals("t")) {
							aRichText.spacing = 0;
						}
					}
				} else if(lName.equals("effectLst")) {
					AutoShapeContext autoShapeContext = ((EffectListTagHandler)tagHandler).pictureContext;
					 
					// combine shadow property
					if (autoShapeContext.shadowContext != null) {
						autoShapeContext.applyTo((AutoShape)owner.precedingImporter.shape);
						owner.precedingImporter.setHasShadowFormatInformation(true);
					}									

				} else if(lName.equals("extLst")) {
					// nothing to apply
				} else if(lName.equals("gradFill")) {
					FillFormatContext fillFormatContext = ((GradientFillHandler)tagHandler).fillContext;
					// Gradient and pattern fills both go to the same importer setter.
					owner.precedingImporter.setGradPatternFillFormatContext(fillFormatContext);
				} else if(lName.equals("groupFill")) {
					// nothing to apply
				}
			} else {
				if(lName.equals("ln")){
					LineFormatContext lineFormatCtx = ((LinePropertiesTagHandler)tagHandler).lineFormat;

					// The line format is touched only if the context set at least one of color,
					// second color, dash style, pattern or no-stroke; an empty "ln" leaves the
					// shape's line as it was.
					if(lineFormatCtx != null && (lineFormatCtx.color != null ||
							lineFormatCtx.secondColor != null || lineFormatCtx.dashStyle != null ||
							lineFormatCtx.patternIndex != null || lineFormatCtx.noStroke != null)) {
						AutoShape autoShape = (AutoShape)owner.precedingImporter.shape;
						// A constant line format is replaced by a new format built from the
						// context, while any other format is updated in place.
						if (autoShape.getLineFormat().isConstant()) {
							autoShape.setLineFormat(lineFormatCtx.getFormat()); 
						} else {
							lineFormatCtx.applyTo(autoShape.getLineFormat()); 
						}
						owner.precedingImporter.setHasLineFormatInformation(true);
					}
				} else if(lName.equals("noFill")){
					// nothing to apply
				} else if(lName.equals("p")){
					processParagraph(tagHandler);
				} else if(lName.equals("pattFill")){
					FillFormatContext fillFormatContext = ((PatternFillHandler)tagHandler).fillFormat;
					owner.precedingImporter.setGradPatternFillFormatContext(fillFormatContext);
				} else if(lName.equals("solidFill")) {
					ColorContext colorContext = ((SolidColorFillHandler)tagHandler).pictureContext;							
					owner.precedingImporter.setColorContext(colorContext);
				} else if(lName.equals("sp3d")){
					// nothing to apply
				}
			}
		}
	}
	
	/**
	 * for the "p" tag	
	 * @param tagHandler handler of the finished paragraph
	 */
	private void processParagraph(TagHandler tagHandler) {

		// Without a shape there is nowhere to store the text, so the paragraph is dropped.
		if(owner.precedingImporter.shape == null) {
			return;
		} else {
			DrawingMLCTTextParagraph ctTxtPara = 
					((ParagraphHandler)tagHandler).getObject();
			
			// create the client textbox with a single text run if missing
			RichText aRichText = (RichText)owner.precedingImporter.shape.getClientTextbox();
			// A new textbox starts with empty text and one run at offset 0 using font index 0;
			// this run is kept ahead of the runs added below.
			if(aRichText == null) {
				aRichText = new RichText("", 
						new TextRun[]{ new TextRun((short)0, (short)0)});
				owner.precedingImporter.shape.setClientTextbox(aRichText);
			}
			
			// Each known alignment is stored in the textbox's color field as a fixed constant;
			// "just" and "justLow" share one value, as do "dist" and "thaiDist", and any other
			// value leaves the field unchanged.
			if (ctTxtPara.pPr != null && ctTxtPara.pPr.algn != null) {
				if (ctTxtPara.pPr.algn.compareTo("ctr") == 0) {
					aRichText.color = 16777216;
				} else if (ctTxtPara.pPr.algn.compareTo("dist") == 0) {
					aRichText.color = 536870912;
				} else if (ctTxtPara.pPr.algn.compareTo("just") == 0) {
					aRichText.color = 134217728;
				} else if (ctTxtPara.pPr.algn.compareTo("justLow") == 0) {
					aRichText.color = 134217728;
				} else if (ctTxtPara.pPr.algn.compareTo("l") == 0) {
					aRichText.color = 8388608;
				} else if (ctTxtPara.pPr.algn.compareTo("r") == 0) {
					aRichText.color = 33554432;
				} else if (ctTxtPara.pPr.algn.compareTo("thaiDist") == 0) {
					aRichText.color = 536870912;
				}						
			}

			SpreadsheetSheet s = owner.precedingImporter.getSheet();
			FontTable fontTable = s.getWorkbook().fontTable;
			
			String eleName = null;
			String elePName = null;
			
			//check whether it is chart title or axis title.
			int traceSize = owner.precedingImporter.trace.size();
			// The title check needs the fourth and fifth entries from the top of the element
			// trace, so a trace of fewer than 5 entries never counts as a title.
			if(traceSize < 5) {
				// not deep enough to be inside a title
			
			} else {
				// For example, with a trace of size 7, eleName is entry 3 and elePName is entry 2.
				eleName = owner.precedingImporter.trace.elementAt(owner.precedingImporter.trace.size()-4);
				elePName = owner.precedingImporter.trace.elementAt(owner.precedingImporter.trace.size()-5);
			}
			
			// chart title
			boolean isChartTitle = false;
			// axis title
			boolean isAxisTitle = false;
			
			// A chart title is a "title" whose parent is "chart"; an axis title is a "title" whose
			// parent name is longer than 4 characters and ends in "Ax", such as "valAx".
			if(eleName != null && eleName.equals("title") && elePName != null && elePName.equals("chart")) {
				isChartTitle = true;
			} else if(eleName != null && eleName.equals("title") 
					&& elePName != null && elePName.length() > 4 && elePName.substring(elePName.length() -2 ).equals("Ax")) {
				isAxisTitle = true;
			}
			
			StringBuffer textBuff = new StringBuffer();
			List tmpTextRuns = new ArrayList(4);

			// default text run
			
			FontDescriptor fDesc = (FontDescriptor)fontTable.get(owner.precedingImporter.chartDoc.dataLabels.getFontIndex());
			fDesc = owner.precedingImporter.applyDefaultStyleFontColorToCellFont(fDesc);
			
			// set default text run
			if(ctTxtPara.pPr != null && ctTxtPara.pPr.defRPr != null){
				FontDescriptor defRunFont = XlsxReadUtil.getFontFromTextProperties(s.getWorkbook(), owner.precedingImporter.chartDoc.drawingHost, 
					ctTxtPara.pPr.defRPr, owner.schemeColorGetter, fDesc, isChartTitle, isAxisTitle);

				int fontIndex = fontTable.indexOrAdd(defRunFont);
				// The default run starts where the new text will begin: after the existing text
				// and its newline. For example, existing text "Sales" (length 5) gives a start of
				// 6, and empty text gives 0.
				int defRunStart = (aRichText.text != null && aRichText.text.length() > 0) ? aRichText.text.length() + 1 : 0;
				tmpTextRuns.add(new TextRun((short)defRunStart, (short)fontIndex));
			}
			
			// run and length of textNodes
			Iterator it = ctTxtPara._EG_TextRuns.iterator();
			
			// add existing text runs to textBuf
			// get existing text if exist
			if(aRichText.text != null && aRichText.text.length() > 0) {
				// main text runs have "\n" after existing text runs.
				textBuff.append(aRichText.text + "\n");
			}
			
			String chars = null;
			DrawingMLCTTextCharacterProperties rPr = null;
			while(it.hasNext()) {
				DrawingMLEGTextRun egRun = (DrawingMLEGTextRun)it.next(); 
				Object text = egRun.object;
				// A line break adds a newline to the text but no run, so the newline takes the
				// font of the run before it.
				if(text instanceof DrawingMLCTTextLineBreak) {
					textBuff.append("\n");
					continue;
				} else if(text instanceof DrawingMLCTRegularTextRun ||
						text instanceof DrawingMLCTTextField) {

					if(text instanceof DrawingMLCTRegularTextRun) {
						chars = ((DrawingMLCTRegularTextRun)text).t;
						rPr = ((DrawingMLCTRegularTextRun)text).rPr;
					} else {
						chars = ((DrawingMLCTTextField)text).t;
						rPr = ((DrawingMLCTTextField)text).rPr;
					}
					
					FontDescriptor runFont;
					// Explicit run properties build the font on top of the base font; without them
					// a chart title gets size 18 bold, an axis title size 10 bold, and other text
					// a copy of the base font.
					if(rPr != null) {
						runFont = XlsxReadUtil.getFontFromTextProperties(s.getWorkbook(), owner.precedingImporter.chartDoc.drawingHost, rPr,
								owner.schemeColorGetter, fDesc, isChartTitle, isAxisTitle);
					} else {
						if(isChartTitle) {
							runFont = new FontDescriptor(fDesc.fontName, 18, fDesc.color, true/*bold*/, fDesc.isItalic(), 
									fDesc.getUnderline(), fDesc.isStrikeout(), (byte)0x00, fDesc.family);
						} else if(isAxisTitle) {
							runFont = new FontDescriptor(fDesc.fontName, 10, fDesc.color, true/*bold*/, fDesc.isItalic(), 
									fDesc.getUnderline(), fDesc.isStrikeout(), (byte)0x00, fDesc.family);
						} else {
							runFont = new FontDescriptor(fDesc.fontName, fDesc.size, fDesc.color, fDesc.isBold(), fDesc.isItalic(), 
									fDesc.getUnderline(), fDesc.isStrikeout(), (byte)0x00, fDesc.family);
						}
					}

					// indexOrAdd returns the font's index in the workbook table, adding the font
					// if it is not there yet.
					int fontIndex = fontTable.indexOrAdd(runFont);
					// The run starts at the buffer length before its characters are added; for
					// example, with "Sales\n" in the buffer, a run "Q1" starts at 6.
					tmpTextRuns.add(new TextRun((short)textBuff.length(), (short)fontIndex));
					textBuff.append(chars);
				}
			}

			// The textbox text is replaced by the whole buffer, which already holds any earlier
			// text.
			if(textBuff.length() > 0) {
				aRichText.text = textBuff.toString();
			} else {
				aRichText.text = "";
			}
			
			if (tmpTextRuns.size() > 0) {
				TextRun[] runs = null;

				// New runs are appended after any existing runs, so the runs stay in order of
				// rising start offset across paragraphs.
				if (aRichText.runs == null || aRichText.runs.length == 0) {
					runs = new TextRun[tmpTextRuns.size()];
					for (int i = 0; i < tmpTextRuns.size(); i++) {
						runs[i] = (TextRun) tmpTextRuns.get(i);
					}
				} else {
					runs = new TextRun[aRichText.runs.length + tmpTextRuns.size()];
					int runFir = 0;
					for (runFir = 0; runFir < aRichText.runs.length; runFir++) {
						runs[runFir] = aRichText.runs[runFir];
					}
					for (int i = 0; i < tmpTextRuns.size(); i++) {
						runs[runFir] = (TextRun) tmpTextRuns.get(i);
						runFir++;
					}
				}

				aRichText.runs = runs;
			}
		}
	}	
}
