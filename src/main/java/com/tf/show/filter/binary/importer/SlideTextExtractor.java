/*
 * Collects the plain text of each slide in a binary show document into an ElementList, one
 * TextItem per slide. For each slide, extractText writes the slide list's text records first and
 * then the client textboxes of shapes in the slide's drawing, all through writeText into one
 * buffer. The item carries the slide id that PersistDirectory sets on the slide container and,
 * when a slide info atom is present, a transition name as its URL. The directory is closed when
 * extraction ends, whether or not it failed.
 */
package com.tf.show.filter.binary.importer;

import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.show.doc.binaryrecord.SSlideInfoAtom;
import com.tf.show.extra.simple.ElementList;
import com.tf.show.extra.simple.TextItem;
import com.tf.show.filter.binary.record.PContainer;
import com.tf.show.filter.binary.record.SlideListWithText;

import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;

public final class SlideTextExtractor  {
	
	/**
	 * Any exception stops the loop, so slides after a failing one get no item, while items already
	 * added stay in coll.
	 */
	public static void extractText(PersistDirectory pd, ElementList coll) {
		MContainer slideConts = null;
		ArrayList arr = null;
		
		try {
			
			int slidecnt = pd.getDocument().getSlideCount();
			SlideListWithText lst = pd.getDocument().m_slideList;
			
			for (int i = 0; i < slidecnt; i++) {
				// Slide i's text records come from the slide list, and its container is found by
				// the persist id of slide i with record type 1006.
				arr = lst.getSlide(i);
				// 1006: Slide
				slideConts = pd.getSlideContainer(
						lst.getPersistAtom(i), 1006);
				
				StringWriter writer = new StringWriter();
				
				writeList(writer, arr);
				
				// drawing (1036) -> drawing container (61442) -> group container (61443)
				MContainer bkgd =  (MContainer) slideConts.findChild(1036);
				if (bkgd != null) {
					bkgd = (MContainer)bkgd.findChild(61442);
					
					if (bkgd != null) {
						bkgd = (MContainer)bkgd.findChild(61443);
					}
				}
				writeContainer(writer, bkgd);
				
				// Only a PContainer result gives an item; its id is the slide id set on it while
				// the container was read.
				if (slideConts instanceof PContainer) {
					
					TextItem te = new TextItem(
							((PContainer)slideConts)._nId
							);
					String str = writer.toString();
					te.text = new StringBuffer(str);
					coll.add(te);
					SSlideInfoAtom atom = (SSlideInfoAtom)slideConts.findChild(1017);
					if (atom != null) {
						// The transition is named by its method and direction.
						te.setUrl(TransitionNames.getTransitionName(atom._method, atom._direction));
					}
				}
				
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing here releases pd's binaries whether or not extraction failed.
			pd.close();
		}
		
	}
	
	private static void writeList(Writer writer, ArrayList<?> lst) {
		for (int i = 0; i < lst.size(); i++) {
			writeText(writer, (MContainer)lst.get(i));
		}
	}
	

	private static void writeContainer(Writer writer, MContainer container) {
		if (container == null) {
			return;
		}
		
		MRecord[] children = container.getChildren();
		MContainer mr = null;
		for (int i = 0; i < container.getChildCount(); i++) {
			
			int curType = children[i].getType();
			
			if (curType == 61444) {
				// shape container: write the text of its client textbox (61453)
				mr = (MContainer)children[i];
				mr = (MContainer)mr.findChild(61453);
				if (mr != null) {
					writeText(writer, mr);
				}
			} else if (curType == 61443) {
				// Nested group containers are walked recursively; child types other than these two
				// add nothing.
				writeContainer(writer, (MContainer)children[i]);
			} 
		}		
	}

	/**
	 * control characters and U+FFFE are written as spaces.
	 */
	private static void writeText(Writer writer, MContainer currentRecord) {
		String val = TextStyleDecoder.getText(currentRecord);
		// Null or empty text writes nothing, not even the trailing space.
		if(val == null || val.length() == 0) return;
		try {
			char carr[] = val.toCharArray();
			for (int ind = 0; ind < val.length(); ind++) {
				char ch = carr[ind];
				// Characters are replaced one for one, so the output keeps the length of the
				// source text plus one trailing space, e.g. "a\tb" becomes "a b ".
				if (ch == '\r' 
						|| ch < ' ' || ch == '\ufffe') {
					writer.write(" ");
				} else {
					writer.write(carr[ind]);
				}
			}	
			writer.write(" ");
		} catch (Exception e) {
            e.printStackTrace();
        }
		
	}

}
