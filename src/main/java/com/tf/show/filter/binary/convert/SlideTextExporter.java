/*
 * Builds a plain-text SimpleShowDoc from a document's slides. For each slide in the slide list, it
 * writes the slide list's persisted text containers, then the text boxes found in the slide's
 * drawing tree, into one buffer. Each character is sanitized on the way, and the result becomes a
 * SimpleSlide carrying the slide's id and transition name.
 */
package com.tf.show.filter.binary.convert;

import com.tf.show.filter.binary.importer.PersistDirectory;
import com.tf.show.filter.binary.importer.TextStyleDecoder;
import com.tf.show.filter.binary.importer.TransitionNames;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.show.doc.binaryrecord.SSlideInfoAtom;
import com.tf.show.extra.simple.SimpleShowDoc;
import com.tf.show.extra.simple.SimpleSlide;
import com.tf.show.filter.binary.record.Document;
import com.tf.show.filter.binary.record.PContainer;
import com.tf.show.filter.binary.record.SlideListWithText;

import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;

public final class SlideTextExporter {

    /**
     * Any exception is printed and ends the loop: slides already added stay and the rest are
     * skipped. The directory is closed in every case.
     */
    static void exportSlides(PersistDirectory directory, SimpleShowDoc showDoc) {
        try {
            Document document = directory.getDocument();
            int count = document.getSlideCount();
            SlideListWithText slist = document.m_slideList;

            for (int i = 0; i < count; i++) {
                ArrayList persists = slist.getSlide(i);
                // The slide container is looked up through the slide's persist atom, restricted to
                // type 1006.
                MContainer slideContainer =
                    directory.getSlideContainer(slist.getPersistAtom(i), 1006);

                StringWriter temp = new StringWriter();
                appendSlideTexts(temp, persists);
                
                // The drawing tree is reached through children 1036, 61442 and 61443. If any of
                // them is missing, drawing ends up null and no shape text is added.
                MContainer drawing = (MContainer) slideContainer.findChild(1036); 
				if (drawing != null) {
					drawing = (MContainer) drawing.findChild(61442);
					if (drawing != null) {
						drawing = (MContainer) drawing.findChild(61443);
					}
				}
				appendShapeText(temp, drawing);

                // Only a PContainer produces a SimpleSlide, because its _nId becomes the slide id;
                // text gathered for any other container is dropped.
                if (slideContainer instanceof PContainer) {
                	int nId = ((PContainer) slideContainer)._nId;
                	SimpleSlide slide = new SimpleSlide(nId);
                	final String text = temp.toString();
                    slide.text = new StringBuffer(text);
                    showDoc.addSlide(slide);
                    
                    SSlideInfoAtom slideInfoAtom = 
                        (SSlideInfoAtom) slideContainer.findChild(1017);
                    // The transition name comes from the 1017 atom's method and direction. Without
                    // that atom, no slide info is set.
                    if (slideInfoAtom != null) {
                    	slide.setSlideInfo(TransitionNames.getTransitionName(slideInfoAtom._method, slideInfoAtom._direction));
                	}
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            directory.close();
        }
    }
    
    
    private static void appendShapeText(Writer temp, MContainer container) {
		if (container != null) {
			MRecord[] records = container.getChildren();
			// A child of type 61444 contributes the text of its 61453 child. A child of type 61443
			// is walked recursively, so nested containers add their text in child order.
			for (int i = 0; i < container.getChildCount(); i++) {
				if(records[i].getType() == 61444){
					// grab the clientTextBox atom
					MContainer clientTextBox = (MContainer) ((MContainer) records[i]).findChild(61453);
					if (clientTextBox != null) {
						appendText(temp, clientTextBox);
					}					
				} else if(records[i].getType() == 61443) {
					appendShapeText(temp, (MContainer) records[i]);
				} 
			}
		}
    	
	}

	private static void appendSlideTexts(Writer writer, ArrayList persists) {
        for (int i = 0; i < persists.size(); i++) {
            MContainer container = (MContainer) persists.get(i);
            appendText(writer, container);
        }
    }

    private static void appendText(Writer temp, MContainer textContainer) {
        String text = TextStyleDecoder.getText(textContainer);
        // Null or empty text writes nothing, not even the separator.
        if (text != null && text.length() != 0){
            try {
                char[] textChar = text.toCharArray();
                char c;
                for (int j = 0; j < text.length(); j++) {
                	// Carriage returns, characters below 0x20, the characters < > & " and 0xfffe
                	// each become one space, so the text keeps its length. Example: "A\rB<" writes
                	// "A B " and then the separator space.
                	if(textChar[j] == '\r') {
                		temp.write(" ");
                	} else {
                		c = textChar[j];
	                	if(c < 0x20 || c == '<' || c == '>' || c=='&' || c == '"' || c == 0xfffe)
	                        temp.write(" ");
	                    else
	                    	temp.write(textChar[j]);
                	}
                }
                temp.write(" "); // separate the last text and the first text of the next container
            } catch (Exception e) {
                // A write failure is printed, and the rest of that container's text is dropped.
                e.printStackTrace();
            }
        }
    }
}
