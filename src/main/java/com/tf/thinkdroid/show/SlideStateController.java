/*
 * Holds the current slide index and the shape and comment selections for the open presentation,
 * and tells listeners when they change. Slide data comes from the DocPageInfo in a lazily created
 * DocumentHolder. That page info stays null until loading stores it, so most readers check it and
 * fall back to -1, null or false. Every slide move goes through setCurrentSlideWithEvents, which
 * clamps the index, clears shape and comment selection on the old slide and then notifies
 * slideListeners. pendingSlideListeners are attached to each page info when it is built.
 */
package com.tf.thinkdroid.show;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.doc.DocumentHolder;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class SlideStateController {

    public boolean modified;
    private DocumentHolder documentHolder;
    
    /**
     * When true, advanceToVisibleSlide and retreatToVisibleSlide step by one without searching
     * past hidden slides.
     */
    public boolean skipHiddenSlides = false;
    /** Whether the comments of every slide are shown, not only the selected one's (ShowPreferences). */
    public boolean showAllComments = true;
    /**
     * -1 means no current slide: before any move, or when the visible count is 0.
     */
    public int slideIndex = -1;
    /**
     * Replaced by another list, not changed in place, when the selection changes.
     */
    public ArrayList<Long> selectedShapeIds = new ArrayList<Long>();
    private long selectedCommentId = 0;

    private com.tf.thinkdroid.show.table.TableController tableController;

    /** The selected table of the current slide (made when first asked for). */
    public com.tf.thinkdroid.show.table.TableController getTableController() {
        if (tableController == null) {
            tableController = new com.tf.thinkdroid.show.table.TableController(this);
        }
        return tableController;
    }

    public void nextSlide(boolean force, boolean wrapCycle) {
        int newIndex = slideIndex + 1;
        // Stops at the last slide by slide count; there is no wrap here, even though wrapCycle is
        // passed on. While the document is still being read there is no page info and no slide.
        if (this.getDocumentHolder().pageInfo != null && this.getDocumentHolder().pageInfo.getSlideCount() > newIndex) {
            this.setCurrentSlideWithEvents(newIndex, force, wrapCycle, true, true);
        }
    }

    public void previousSlide(boolean force, boolean wrapCycle) {
        // Clamped at 0, so from slide 0 the request equals slideIndex and nothing happens; from -1
        // it moves to slide 0.
        int newIndex = Math.max(0, slideIndex - 1);
        this.setCurrentSlideWithEvents(newIndex, force, wrapCycle, true, true);
    }

    /** Makes the first of the slides selected in the flow view (by index) the current slide. */
    public void applySelection(java.util.List<Integer> slideIndexes) {
        if (!slideIndexes.isEmpty()) {
            setCurrentSlide(slideIndexes.get(0));
        }
    }

    public void setCurrentSlide(int slideIndex) {
        this.setCurrentSlideWithEvents(slideIndex, false, false, true, true);
    }

    public void setCurrentSlideWithEvents(int newSlideIndex, boolean force, boolean wrapCycle, boolean fireEvent, boolean byUser) {
        // The same-index check runs before clamping: at slide 4 of 5, a request for 7 clamps to 4
        // and still clears the selection and fires an event from 4 to 4.
        if (newSlideIndex == this.slideIndex) {
            return;
        }

        int slideCount = this.getDocumentHolder().pageInfo != null ? this.getDocumentHolder().pageInfo.getVisibleCount() : 0;
        // With 5 visible slides, 7 becomes 4 and -3 becomes 0; with no page info or no visible
        // slides, the index becomes -1.
        newSlideIndex = slideCount > 0 ? Math.max(0, Math.min(newSlideIndex, slideCount - 1)) : -1;

        int oldSlide = this.slideIndex;

        // Selection is cleared while slideIndex still names the old slide, so the old slide's
        // shapes and comments are unmarked; these clears fire their own events even when fireEvent
        // is false.
        this.setSelectedShapes(null, true);

        this.setSelectedComment(0, true);


        this.slideIndex = newSlideIndex;

        if (fireEvent) {
            StateChangeEvent<Integer> event = new StateChangeEvent<Integer>(this, oldSlide, newSlideIndex, force, wrapCycle, byUser);
            for (StateChangeListener<Integer> slideListener : this.slideListeners) {
                slideListener.onStateChanged(event);
            }

        }
    }

    /**
     * direction is the starting index. The walk moves up when visible is true and down otherwise,
     * stopping at the first index whose slide is null or visible; for example, from 2 upward with
     * slides 2 and 3 hidden it returns 4. It needs a page info.
     */
    public int findVisibleSlide(int direction, boolean visible) {
        while (true) {
            Slide slide = this.getDocumentHolder().pageInfo.getSlide(direction);
            if (slide == null || slide.isVisible()) {
                return direction;
            }
            if (visible) {
                direction++;
            } else {
                direction--;
            }
        }
    }

    public void setSelectedShapes(ArrayList<Long> selected) {
        this.setSelectedShapes(selected, true);
    }

    public void setSelectedShapes(ArrayList<Long> selected, boolean fireEvent) {
        if (selected == null) {
            selected = new ArrayList<Long>();
        }

        // Validation is all or nothing: if any id is missing from the current slide, or there is
        // no page info, the whole selection becomes empty, so [7, 99] with no shape 99 selects
        // nothing.
        for (int i = 0; i < selected.size(); i++) {
            long id = selected.get(i);
            IShape shape = null;
            if (this.getDocumentHolder().pageInfo != null) {
                Slide slide = this.getDocumentHolder().pageInfo.getSlide(this.slideIndex);
                if (slide != null) {
                    shape = slide.findShapeById(id);
                }
            }
            if (shape == null) {
                selected = new ArrayList<Long>();
                break;
            }
        }

        Slide s = this.getCurrentSlide();
        if (s != null) {
            ShapeCollection children = s.getChildContainer();
            for (int i = 0; i < children.size(); i++) {
                IShape shape = children.getShape(i);

                if (!selected.isEmpty() && selected.contains(Long.valueOf(shape.getShapeID()))) {
                    shape.setSelected(true);
                } else {
                    shape.setSelected(false);
                }

            }
        }

        ArrayList<Long> oldSelectedShapes = this.selectedShapeIds != null ? this.selectedShapeIds : new ArrayList<Long>();
        // Compared as sets, so order and duplicates do not count: [1, 2] after [2, 1] is not dirty
        // and fires nothing.
        boolean dirty = !(selected.containsAll(oldSelectedShapes) && oldSelectedShapes.containsAll(selected));
        if (dirty) {
            this.selectedShapeIds = selected;

            if (fireEvent) {
                this.fireSelectionChanged(oldSelectedShapes, this.selectedShapeIds);
            }
        }
    }

    public DocumentHolder getDocumentHolder() {
        // Created on first use, so this never returns null, though its pageInfo may still be null.
        if (this.documentHolder == null) {
            this.documentHolder = new DocumentHolder();
        }
        return this.documentHolder;
    }

    public Slide getCurrentSlide() {
        return this.getDocumentHolder().pageInfo != null ? this.getDocumentHolder().pageInfo.getSlide(this.slideIndex) : null;
    }

    public boolean hasDocument() {
        return this.getDocumentHolder().pageInfo != null ? this.getDocumentHolder().pageInfo.isLoaded() : false;
    }

    public void addSlideListener(StateChangeListener<Integer> listener) {
        this.slideListeners.add(listener);
    }

    /**
     * Attached to each new DocPageInfo when it is built; slideListeners below are the ones
     * notified by setCurrentSlideWithEvents.
     */
    final ArrayList<StateChangeListener<Integer>> pendingSlideListeners = new ArrayList<StateChangeListener<Integer>>(2);
    final ArrayList<StateChangeListener<Integer>> slideListeners = new ArrayList<StateChangeListener<Integer>>(2);
    final ArrayList<StateChangeListener<ArrayList<Long>>> selectionListeners = new ArrayList<StateChangeListener<ArrayList<Long>>>(2);

    private void fireSelectionChanged(ArrayList<Long> oldShapes, ArrayList<Long> newShapes) {
        StateChangeEvent<ArrayList<Long>> event = new StateChangeEvent<ArrayList<Long>>(this, oldShapes, newShapes);
        for (StateChangeListener<ArrayList<Long>> selectionListener : this.selectionListeners) {
            selectionListener.onStateChanged(event);
        }
    }

    private final ArrayList<StateChangeListener<Long>> commentListeners = new ArrayList<StateChangeListener<Long>>(2);

    public void setSelectedComment(long id, boolean dispatch) {
        Slide s = this.getCurrentSlide();
        // Comment flags on the current slide are reset even when the id is unchanged; listeners
        // hear only of a real change, and the event carries the current slide index.
        if (s != null) {
            List<ShowComment> commentList = s.commentList;
            int len = commentList.size();
            for (int i = 0; i < len; i++) {
                ShowComment comment = commentList.get(i);
                if (comment.getId() == id) {
                    comment.isSelected = true;
                } else {
                    comment.isSelected = false;
                }
            }
        }

        long oldId = this.selectedCommentId;
        if (oldId != id) {
            this.selectedCommentId = id;

            if (dispatch) {
                StateChangeEvent<Long> event = new StateChangeEvent<Long>(this, oldId, id, (long) this.slideIndex);
                for (StateChangeListener<Long> commentListener : this.commentListeners) {
                    commentListener.onStateChanged(event);
                }
            }
        }
    }

    public void advanceToVisibleSlide() {
        // Needs a page info. From slide 2 of 6, next is 3, and if 3 is hidden and 4 visible it
        // becomes 4; a result at or past the visible count falls back to searching down from the
        // current slide.
        int next = Math.min(this.slideIndex + 1, this.getDocumentHolder().pageInfo.getSlideCount() - 1);

        if (!this.skipHiddenSlides) {

            int visibleSlide = this.findVisibleSlide(next, true);

            int newSlide = visibleSlide < this.getDocumentHolder().pageInfo.getVisibleCount() ? visibleSlide : this.findVisibleSlide(next - 1, false);

            next = newSlide;
        }

        if (this.getDocumentHolder().pageInfo.getSlideCount() > next) {
            this.setCurrentSlideWithEvents(next, false, false, true, true);
        }
    }

    public void retreatToVisibleSlide() {
        int next = this.slideIndex - 1;

        if (!this.skipHiddenSlides) {
            int visibleSlide = this.findVisibleSlide(next, false);

            // If the downward search ends below 0, it searches up from the current slide instead;
            // with skipHiddenSlides, -1 from slide 0 is clamped to 0 by setCurrentSlideWithEvents.
            int newSlide = visibleSlide < 0 ? this.findVisibleSlide(next + 1, true) : visibleSlide;

            next = newSlide;
        }

        this.setCurrentSlideWithEvents(next, false, false, true, true);
    }

    public String getDocumentPath() {
        if (this.getDocumentHolder().pageInfo != null) {
            return this.getDocumentHolder().pageInfo.path;
        } else {
            return null;
        }
    }

    public String getDocumentName() {
        if (this.getDocumentHolder().pageInfo != null) {
            String documentPath = this.getDocumentHolder().pageInfo.path;
            // Only the last path segment is returned: docs/deck.pptx gives deck.pptx.
            File file = new File(documentPath);
            return file.getName();
        } else {
            return null;
        }
    }
}
