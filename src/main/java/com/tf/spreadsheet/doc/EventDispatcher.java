/*
 * Sends workbook events to property-change listeners, with the workbook as the event source. While
 * dispatching is false, events are kept in pendingEvents instead. Dispatching starts out true.
 */
package com.tf.spreadsheet.doc;

import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

public final class EventDispatcher{
    public PropertyChangeSupport changeSupport;
	
	private List<CVEvent> pendingEvents; // temporary store

	public boolean dispatching;
    
    /*
     * costruct/destruct
     */
    public EventDispatcher(Workbook wb){
        changeSupport = new PropertyChangeSupport(wb);

        pendingEvents = new ArrayList<CVEvent>();
        dispatching = true;
    }
    
    /**
     * Synchronized on this dispatcher, so concurrent calls append to pendingEvents one at a time.
     */
    public final synchronized void fire(CVEvent event) {
        if (dispatching) {
            changeSupport.firePropertyChange(event);
        } else {
            pendingEvents.add(event);
        }
    }
}
