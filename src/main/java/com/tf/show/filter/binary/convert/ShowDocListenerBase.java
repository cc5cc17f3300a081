package com.tf.show.filter.binary.convert;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.filter.event.FilterEvent;
import com.tf.show.filter.event.FilterEventListener;

import java.util.List;

/**
 * This class provides methods that fire document
 * change events to the registered listeners. 
 */
public abstract class ShowDocListenerBase {
    
	/** doc property */
	public ShowDoc doc;
	
    /**
     * listeners from model
     */
    protected List listeners = null;

    /**
     * <p>
     * 주어진 문서를 사용하여 초기화한다.
     * </p>
     *
     * @param doc
     *                문서
     */
    public ShowDocListenerBase(ShowDoc doc) {
    	this.doc = doc;
    }

    /**
     * <p>
     * 이벤트를 발생시킨다.
     * </p>
     *
     * @param be
     *                이벤트
     */
    private void fireEvent(FilterEvent be) {
        if (listeners != null) {
            // Locks on the listener list itself, so code that edits the list should hold the same
            // lock while the events go out.
            synchronized (listeners) {
                int size = listeners.size();
                for (int i = 0; i < size; i++) {
                    FilterEventListener eventListener = (FilterEventListener) listeners.get(i);

                    // Type 5 goes to slideChanged and every other type goes to documentChanged.
                    switch (be.type) {
                    case 5:
                        eventListener.onSlideEvent(be);
                        break;
                    default:
                        eventListener.onFilterEvent(be);
                        break;
                    }
                }
            }
        }
    }

    /**
     * <p>
     * 슬라이드 이벤트를 발생시킨다.
     * </p>
     *
     * @param slide
     *                슬라이드
     * @param index
     *                인덱스
     */
    public final void fireSlideEvent(int typeId, Slide slide, int index) {
    	// slide events are always fired with type 5
    	FilterEvent be = new FilterEvent(5, slide, index);
		// docSize is the slide count when the event is created, taken from doc, which must not be
		// null.
		be.count = getDocCount();
		fireEvent(be);
    }
    
    /**
     * <p>
     * 이벤트 처리용 리스너를 설정한다.
     * </p>
     * 
     * @param listeners
     *                이벤트 처리용 리스너
     */
    public final void setListeners(List listeners) {
        // Stores the caller's list as given, so later edits to that list change who gets events.
        this.listeners = listeners;
    }

    /**
     * <p>
     * 문서 이벤트를 발생시킨다.
     * </p>
     *
     * @param typeId
     *                타입 ID
     */
    public final void fireDocEvent(int typeId) {
    	FilterEvent be = new FilterEvent(typeId, doc);
		be.count = getDocCount();
		fireEvent(be);
    }    
    
    /**
     * <p>
     * get slide count
     * </p>
     *
     * @return count
     */    
    protected int getDocCount() {
    	return doc.getSlideCount();
    }
    
	/**
	 * Returns a value of doc property
	 *
	 * @return the value of doc property
	 */
	public final ShowDoc getDoc() {
		return doc;
	}
}
