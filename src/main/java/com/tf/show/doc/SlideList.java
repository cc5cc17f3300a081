package com.tf.show.doc;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @param <T> the slide type
 *
 * <p>This class keeps a list of slides.
 * For efficient slide numbering, this class also counts slide id, 
 * however it does not guarantee they are unique.</p>
 */
public final class SlideList<T extends Slide> implements Serializable {

    private static final long serialVersionUID = 2412619413675516939L;
    
    public ArrayList<T> slideList = new ArrayList<T>();

    /** last slideId number */
    private int nLastSlideId = 1;

    /**
     * Adds a slide.
     *
     * @param slide the slide.
     */
    public final void add(T slide) {
        // A slideId of 0 means a new slide and gets the next id. A larger id raises the counter. A
        // negative id replaces a positive counter, which is why ids are not guaranteed unique.
        if (slide.slideId == 0) {
            // new slide
            slide.slideId = ++nLastSlideId;

        } else if (slide.slideId >= nLastSlideId || slide.slideId < 0 && nLastSlideId > 0) {
            nLastSlideId = slide.slideId;
        }

        slideList.add(slide);
    }

    public final void insert(T slide, int slideIndex) {
        // An index at or past the end appends through add, so the id rules are the same for both
        // paths.
        if (slideIndex < slideList.size()) {
            if (slide.slideId == 0) {
                // new slide
                slide.slideId = ++nLastSlideId;

            } else if (slide.slideId >= nLastSlideId || slide.slideId < 0 && nLastSlideId > 0) {
                nLastSlideId = slide.slideId;
            }
            slideList.add(slideIndex, slide);

        } else {
            add(slide);
        }
    }

    /**
     * Removes a slide.
     *
     * @param slide the slide.
     */
    public final void remove(T slide) {
        int slideIndex = slideList.indexOf(slide);
        
        if (slideIndex < 0 || slideIndex >= slideList.size()) {
            return;
        }
        
        slideList.remove(slideIndex);
    }
    
    /**
     * Clears this list.
     */
    public final void clear() {
        // Every slide is cleared and loses its document. The list is then set to null, so this
        // object cannot be used afterwards.
        int size = slideList.size();
        for (int i = 0; i < size; ++i) {
            Slide item = getSlide(i);
            item.clear();
        }
        slideList.clear();
        slideList = null;
    }

    /**
     * Gets a slide at the specified index.
     *
     * @param index slide index
     * @return the slide.
     */
    public final Slide getSlide(int index) {
        // A negative index is treated as 0. An index past the end returns null rather than
        // throwing.
        index = Math.max(index, 0);
        
        int slideListSize = slideList.size();
        
        if (slideListSize > 0 && slideListSize > index) {
            return slideList.get(index);
        }

        return null;
    }

    public final int indexOf(Slide slide) {
        return slideList.indexOf(slide);
    }

    /**
     * Finds a slide having the specified id.
     *
     * @param slideId the id of the slide.
     * @return the slide. (or {@code null} if not found.)
     */
    public final Slide findSlideById(int slideId) {
        Slide slide;
        
        int size = slideList.size();
        for (int i = 0; i < size; ++i) {
            slide = getSlide(i);
            if (slide.slideId == slideId) {
                return slide;
            }
        }

        return null;
    }
}
