/*
 * ParseContext used for presentation.xml. It creates empty Slide objects for the collected slide
 * ids, reuses them when a slide is entered, tags chart images with the current slide id, and
 * pushes the part's URI on the handler's stack around parsing. finishSlide is deliberately empty
 * here.
 */
package com.tf.show.filter.xml.handler;

import com.tf.common.imageutil.TFPicture;
import com.tf.show.common.StorageHandlerFactory;
import com.tf.show.doc.Slide;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Provides the functionality of a handler which can be used at
 * handling presentation.xml part.
 */
public final class PresentationPartHandler extends ParseContext {

    /**
     * Initializes a newly created <b>PresentationPartHandler</b> object
     * so it has based on <tt>parentHandler</tt>.
     *
     * @param parentHandler a PptxHandler
     */
    public PresentationPartHandler(PptxHandler parentHandler) {
        super(parentHandler);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    final void registerHandlers() {
        super.registerHandlers();
        // Put after super.registerHandlers(), so it replaces whatever the base class mapped to
        // "presentation".
        handlers.put("presentation", new ValidationHandler(this));
    }

    @Override
    public final void finishSlide() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void addImage(TFPicture picture) {
        super.addImage(picture);
        if (picture.chartImage) {
            // currentSlide must have been set by enterSlide before a chart image arrives;
            // otherwise this throws NullPointerException.
            picture.chartSlideID = currentSlide.slideId;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    final void enterSlide() {
        // Finds the slide that loadSlideIds pre-created for this id. A new slide is added only
        // when none matches, and slideIndex advances in both cases.
        Slide slide = handler.showDoc.findSlide(currentSlideId);
        if (slide != null) {
            currentSlide = slide;
        } else {
            currentSlide = new Slide(handler.showDoc);
            currentSlide.slideId = currentSlideId;
            handler.showDoc.addSlide(currentSlide);
        }
        slideIndex++;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean loadSlideIds() {
        boolean success = false;
        String slid;

        // The storage factory is sized only once, using the slide count of the first document that
        // reaches this call.
        if (!StorageHandlerFactory.isInitialized()) {
            StorageHandlerFactory.initialize(slideIds.size());
        }

        for (int i = 0; i < slideIds.size(); i++) {
            try {
                slid = (String) slideIds.get(i);

                final Slide slide = new Slide(handler.showDoc);
                // For example, ids "256" and "257" give two empty slides with sourceIndex 0 and 1.
                // A non-numeric id throws NumberFormatException, which the OutOfMemoryError catch
                // does not handle.
                slide.slideId = Integer.parseInt(slid);
                handler.showDoc.addSlide(slide);

                slide.empty = true;
                slide.sourceIndex = i;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // Returns false and keeps the slides already added, so ShowDoc may hold only part
                // of the list.
                return success;
            }
        }
        success = true;
        return success;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void parsePresentationPart() {
        try {
            // Pushes a fixed package-relative URI for the duration of the base parse, so
            // relationships resolve against presentation.xml.
            handler.uriStack.push(new URI("ppt/presentation.xml"));
            super.parsePresentationPart();
            if (!handler.uriStack.isEmpty()) {
                handler.uriStack.pop();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
}
