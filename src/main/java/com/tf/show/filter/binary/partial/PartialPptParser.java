/*
 * Imports a binary presentation lazily: masters, layouts and slides are first created as empty
 * placeholders, and their content is parsed only when load is asked for a given kind and index.
 * importMasters and loadSlides build lookup tables keyed by slide id, which importMaster,
 * importLayout and hasUnlinkedPlaceholders later use to find the records to read. The master and
 * layout tables hold persist atoms, and the slide table holds list positions. These tables must be
 * filled before load is called, and the empty flag on each object records whether its content has
 * been read.
 */
package com.tf.show.filter.binary.partial;

import com.tf.base.TFLog;
import com.tf.base.measure.TimeMeasure;
import com.tf.common.util.algo.SparseArray;
import com.tf.drawing.DrawingIDMap;
import com.tf.drawing.IShape;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.util.IntegerIdentityMap;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.external.ExternalObject;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.TextDocument;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.binary.importer.BinaryShowImporter;
import com.tf.show.filter.binary.importer.DocumentRecordConverter;
import com.tf.show.filter.binary.importer.PersistDirectory;
import com.tf.show.filter.binary.record.MainMaster;
import com.tf.show.filter.binary.record.SlideListWithText;
import com.tf.show.filter.binary.record.SlidePersistAtom;
import com.tf.show.util.Loadable;
import com.tf.show.util.PlaceholderUtil;
import com.seltatec.io.DocumentSession;

import java.io.IOException;
import java.net.URI;
import java.util.Iterator;

public final class PartialPptParser extends BinaryShowImporter implements Loadable {

    /**
     * Optional timers around each lazy import; every use checks for null before starting or
     * stopping.
     */
    private static TimeMeasure parseEmptyMasterTimer;
    private static TimeMeasure parseEmptyLayoutTimer;
    private static TimeMeasure parseEmptySlideTimer;
	/**
	 * Copies of the base class's master and layout atom maps, rekeyed by slide id in importMasters
	 * so that a record can be found from a placeholder's id.
	 */
	private SparseArray<SlidePersistAtom> masterAtoms2 = new SparseArray<SlidePersistAtom>();
	private SparseArray<MAtom> layoutAtoms2 = new SparseArray<MAtom>();
	/**
	 * Maps a slide id to its position in the document's slide list; loadSlides fills it.
	 */
	private SparseArray<Integer> slideIndexes = new SparseArray<Integer>();
	/**
	 * Maps each key of layoutsById to that layout's slide id, for use by getLayout.
	 */
	private SparseArray<Integer> layoutSlideIds = new SparseArray<Integer>();
	
    static {
        PartialPptParser.parseEmptyMasterTimer = TimeMeasure.create("PartialPPTParser.parseEmptyMaster");
        PartialPptParser.parseEmptyLayoutTimer = TimeMeasure.create("PartialPPTParser.parseEmptyLayout");
        PartialPptParser.parseEmptySlideTimer = TimeMeasure.create("PartialPPTParser.parseEmptySlide");
    }

    public PartialPptParser(
    	final PersistDirectory document,
		final ShowDoc doc,
		DocumentSession session) {
        super(document, doc, session);
        super.imageCount = -1;
        super.skipImageCount = true;
    }

	@Override
    public DocumentRecordConverter createStyleHandler() {
        // createStyleHandler hands out a BlipIndexRemapper bound to this importer.
        return new BlipIndexRemapper(this);
    }

	@Override
	public boolean load(int type, int index) {
		boolean success = false;
		switch(type){
		case 1:
			success = importMaster(doc.getMasterAt(index));
			break;
		case 2:
			success = importLayout(doc.getLayoutAt(index));
			break;
		case 3:
			success = hasUnlinkedPlaceholders(doc.getSlideAtIndex(index));
			break;
		}
		return success;
	}

	@Override
	public Layout getLayout(int id) {
        // The stored value is a layout's slide id, and it is passed to getLayoutAt as a position;
        // an unknown id returns null.
        Integer index = layoutSlideIds.get(id);
        if (index != null){
            return doc.getLayoutAt(index.intValue());
        }
		return null;
	}

	@Override
	public void importMasters() {
		// The base import runs first, and the three maps read below are copied after it returns.
		super.importMasters();
        for (Iterator i = masterAtoms.keySet().iterator(); i.hasNext();) {
            Master master = (Master) i.next();
            SlidePersistAtom slideAtom = masterAtoms.get(master);
            masterAtoms2.put(master.slideId, slideAtom);
        }

        for (Iterator i = layoutAtoms.keySet().iterator(); i.hasNext();) {
            Layout layout = (Layout) i.next();
            MAtom atom = layoutAtoms.get(layout);
            layoutAtoms2.put(layout.slideId, atom);
        }

        for (Iterator i = layoutsById.keySet().iterator(); i.hasNext();) {
            Integer key = (Integer) i.next();
            Layout value = layoutsById.get(key);
            layoutSlideIds.put(key, value.slideId);
        }

        // The object-keyed maps are cleared once copied. importLayout may swap a layout object for
        // a new one with the same slide id, which a lookup keyed by the old object would miss.
        masterAtoms.clear();
        layoutAtoms.clear();
	}

	@Override
	public void loadSlides() throws ShowFilterException {
        // The field is reset here, while the local slideCount below shadows it and holds the
        // total. The field counts slides actually added, so it stays below the total if an
        // exception stops the loop.
        slideCount = 0;
        try {
            int slideCount = reader.getDocument().getSlideCount();
            SlideListWithText slideListContainer = reader.getDocument().m_slideList;
            for (int i = 0; i < slideCount; ++i) {
                SlidePersistAtom slideContainer = slideListContainer.getPersistAtom(i);
                // Recording the list position lets hasUnlinkedPlaceholders find the slide's
                // persist atom from its id later.
                slideIndexes.put(slideContainer.slideId, i);
                Slide slide = createSlide(slideContainer.slideId);
                slide.sourceIndex = i;
                doc.addSlide(slide);
                // Events 5 and 3 are fired once, right after the first slide is added.
                if (i == 0) {
                    fireSlideEvent(5, slide, i);
                    fireEvent(3);
                }
                ++this.slideCount;
            }

        }catch(Exception e) {
			TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
			// Any failure is logged and rethrown as ShowFilterException code 1006, and event 6 is
			// fired in the finally block whether or not the loop finished.
			throw new ShowFilterException(1006, e);
		} finally {
            fireEvent(6);
        }

	}

	@Override
	public Master createMaster() {
		// Masters, layouts and slides are all created with empty set, which marks their content as
		// still to be read through load.
		Master master = new Master(doc);
		master.empty = true;
		return master;
	}

	@Override
	public Layout createLayout() {
		Layout layout = new Layout(doc);
		layout.empty = true;
		return layout;
	}

	@Override
	public Slide createSlide(int slideId) {
        Slide slide = new Slide(doc);
        slide.slideId = slideId;
        slide.empty = true;
        return slide;
	}
	
	/**
	 * Reads the master's container from the persist atom saved under its slide id and clears empty
	 * on success. On ShowFilterException it logs the error, returns false and leaves the master
	 * empty, so isSlideImported keeps reporting it as not loaded.
	 */
	@Override
	public boolean importMaster(Master master) {
        if (PartialPptParser.parseEmptyMasterTimer != null) {
            PartialPptParser.parseEmptyMasterTimer.start();
        }
        boolean success = true;
        try {
	        SlidePersistAtom rec = masterAtoms2.get(master.slideId);
	        importMasterContent(master, readContainer(rec));
        	master.empty = false;
        } catch (ShowFilterException sfe) {
			TFLog.warnWithThrowable(TFLog.Category.SHOW, sfe.getMessage(), sfe);
            success = false;
        }
        if (PartialPptParser.parseEmptyMasterTimer != null) {
            PartialPptParser.parseEmptyMasterTimer.stop();
        }
        return success;
	}

	/**
	 * Imports the layout's master first if it is still empty, then fills the layout in one of
	 * three ways depending on the record saved for its slide id. It returns true in every path,
	 * including when reading the container fails.
	 */
	@Override
	public boolean importLayout(Layout layout) {
        if (PartialPptParser.parseEmptyLayoutTimer != null) {
            PartialPptParser.parseEmptyLayoutTimer.start();
        }
		Master master = doc.getMasterOf(layout);
        // isSlideImported returns true for a slide already filled in, so the master is imported
        // only while it is still empty.
        if (!isSlideImported(master)){
            importMaster(master);
        }
		int masterId = layout.linkInfo.masterId;
		int slideId = layout.slideId;
		MRecord rec = layoutAtoms2.get(layout.slideId);
		if (rec == null){
            // With no saved record, a layout from resolveStandardLayout takes the placeholder's
            // place.
            Layout slideLayout = resolveStandardLayout(layout);
            slideLayout.setMasterId(masterId);
            slideLayout.slideId = slideId;
            slideLayout.empty = false;
            // Insertion comes before removal because the target position is taken from
            // indexOfSlide(layout). Example: with the placeholder at 4, the new layout is inserted
            // at 4, the placeholder moves to 5 and is then removed.
            doc.insertSlide(slideLayout, doc.indexOfSlide(layout));
            doc.removeSlide(layout);
		} else if (rec instanceof SlidePersistAtom){
            try {
                // A persist atom fills the existing layout object in place: MainMaster containers
                // go through importLayoutContent and other containers through importTitleLayout.
                // If reading fails, the layout stays empty.
                MContainer container = readContainer((SlidePersistAtom)rec);
                if (container instanceof MainMaster) {
                    importLayoutContent(layout, container);
                } else {
                    importTitleLayout(layout, container);
                }
                layout.setMasterId(masterId);
                layout.slideId = slideId;
                layout.empty = false;
            } catch (ShowFilterException sfe) {
                TFLog.warnWithThrowable(TFLog.Category.SHOW, sfe.getMessage(), sfe);
            }

		} else if (rec instanceof MAtom){
	        // Raw atom data is parsed into a new layout that replaces the placeholder in the same
	        // way; if readLayout returns null, the placeholder stays empty.
	        Layout slideLayout = readLayout(master,((MAtom)rec).data);
            if (slideLayout != null) {
				slideLayout.setMasterId(masterId);
				slideLayout.slideId = slideId;
				slideLayout.empty = false;
				doc.insertSlide(slideLayout, doc.indexOfSlide(layout));
				doc.removeSlide(layout);
            }
        }
        if (PartialPptParser.parseEmptyLayoutTimer != null) {
            PartialPptParser.parseEmptyLayoutTimer.stop();
        }
		return true;
	}

	/**
	 * Loads one slide's content on demand and returns true once the content and shape numbering
	 * are done. It returns false when an OutOfMemoryError, which also fires event 10, or an
	 * IOException interrupts it. The slide id must already be recorded by loadSlides, since its
	 * position is unboxed from slideIndexes.
	 */
	private boolean hasUnlinkedPlaceholders(final Slide slide) {
        if (PartialPptParser.parseEmptySlideTimer != null) {
            PartialPptParser.parseEmptySlideTimer.start();
        }
		boolean success = false;
		try {
            int index = slideIndexes.get(slide.slideId);
            SlideListWithText container = reader.getDocument().m_slideList;
            SlidePersistAtom persistAtom  = container.getPersistAtom(index);
            loadSlideContent(container.getSlide(index), reader.getSlideContainer(persistAtom, 1006), slide);

            ShowTextUtils.updateFieldText(slide);

            final ShowDoc doc = slide.doc;
            final DrawingIDMap drawingIdMap = doc.drawingIdMap;

            final Layout layout = doc.getLayoutOf(slide);
            final Master master = doc.getMasterOf(layout);

            // Master and layout shapes are renumbered only if the drawing id map does not yet
            // contain them, while the slide's own shapes are renumbered on every load.
            if(!drawingIdMap.containsContainer(master))
                master.renumberShapes();

            if(!drawingIdMap.containsContainer(layout))
                layout.renumberShapes();

            slide.renumberShapes();

            final IntegerIdentityMap<ExternalObject> externalObjects = this.doc.externalObjects;
            // Hyperlink objects are visited in sorted id order, and the scan ends at the first
            // slide link whose name matches this slide's title text.
            final Iterator<Integer> hlinkIdIter = externalObjects.getSortedIds().iterator();
            
           while (hlinkIdIter.hasNext()) {
				final Integer id = hlinkIdIter.next();
				final ExternalObject extObj = (ExternalObject) externalObjects.get(id);
				if (!(extObj instanceof ExternalHyperlinkObject)) {
					continue;
				}

				final CTHyperlink hlink = ((ExternalHyperlinkObject) extObj).hyperlink;

				// #1 check if the mapped Object is a URI object
				if (!(hlink.getCustomObject() instanceof URI)) {
					continue;
				}

				final URI uri = (URI) hlink.getCustomObject();
				String uriStr = uri.toString();

				// #2 check if the uri is for slide
				if (!uriStr.startsWith("presentation://slide?id=*")) {
					continue;
				}

				// #3 extract referenced slide name
				final String refSlideName = uriStr.substring(uriStr.indexOf("*") + 1);

				// #4 find the title shape of this slide
				final IShape title = PlaceholderUtil.findSlideShape(slide, 1);

				if (title == null) {
					continue;
				}

				final DefaultStyledDocument titleTextDocument = ShowTextUtils.getTextDocument(title);
				// The whole title text, from offset 0 to the document length, is compared with the
				// referenced name.
				final String slideName = ShowTextUtils.getText((TextDocument) titleTextDocument, 0, titleTextDocument.getLength());

				// #5 stop once the uri refers to this slide
				if (refSlideName.equals(slideName)) {
					break;
				}
			}
            success = true;
            
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            fireEvent(10);
        } catch (IOException e) {
			e.printStackTrace();
		}
        if (PartialPptParser.parseEmptySlideTimer != null) {
            PartialPptParser.parseEmptySlideTimer.stop();
        }
		return success;
	}

	/**
	 * A slide, layout or master counts as imported once its empty flag has been cleared.
	 */
	@Override
	public boolean isSlideImported(Slide slide) {
		return !slide.empty;
	}
}
