/*
 * Drives the import of the presentation part itself. It adds a handler for the presentation
 * element, pre-creates one empty slide per listed slide id, and reuses those slides when slide
 * content is parsed. It also keeps the presentation part's URI on the part stack while pending
 * parts load.
 */
package com.tf.show.filter.xml.importer;

import com.tf.common.imageutil.TFPicture;
import com.tf.show.common.StorageHandlerFactory;
import com.tf.show.doc.Slide;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Presentation root XmlAction 이다.
 * 
 */
public final class PresentationContext extends ShowXmlHandler {

    public PresentationContext(PptxHandler pptxHandler) {
        super(pptxHandler);
    }

    @Override
    final void initActions() {
        super.initActions();

        actionMap.put("presentation", new PresentationPropsHandler(this));
    }

    @Override
    final void newSlide() {

        // A slide already created by loadSlides is reused; otherwise a new one is added.
        // slideCount grows in both cases.
        Slide slide = pptxHandler.showDoc.getSlideAtIndex(currentSlideId);
        if (slide != null) {
            currentSlide = slide;
        } else {
            currentSlide = new Slide(pptxHandler.showDoc);
            currentSlide.slideId = currentSlideId;
            pptxHandler.showDoc.addSlide(currentSlide);
        }
        slideCount++;
    }

    @Override
    public final boolean loadSlides() {

        if (!StorageHandlerFactory.isInitialized()) {
            StorageHandlerFactory.updateSlideImageFlag(slideIds.size());
        }

        try {
            // Slides are added in slideIds order, with sourceIndex recording each position; a
            // non-numeric id throws from parseInt.
            for (int i = 0; i < slideIds.size(); i++) {
                String slideId = slideIds.get(i);
                Slide slide = new Slide(pptxHandler.showDoc);
                slide.slideId = Integer.parseInt(slideId);
                pptxHandler.showDoc.addSlide(slide);
                slide.empty = true;
                slide.sourceIndex = i;
            }

        } catch (OutOfMemoryError error) {
            // Running out of memory returns false and leaves any slides already added in the
            // document.
            error.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public final void loadPendingParts() {

        try {
            pptxHandler.partUriStack.push(new URI("ppt/presentation.xml"));

            super.loadPendingParts();

            if (!pptxHandler.partUriStack.isEmpty()) {
                pptxHandler.partUriStack.pop();
            }
        } catch (URISyntaxException ex) {
            ex.printStackTrace();
            return;
        }
    }

    @Override
    public final void addImage(TFPicture picture) {

        super.addImage(picture);

        // chart images remember the slide they belong to
        if (picture.chartImage) {
            // A current slide must exist whenever a chart image is added.
            picture.chartSlideID = currentSlide.slideId;
        }
    }

    @Override
    public final void release() {

    }
}
