/*
 * Keeps a small LIFO pool of reusable property change events and replaces the superclass's fixed
 * name and values with its own mutable fields. obtain() takes an event from the pool, or makes
 * one, and marks it pooled. updateFrom() and update() refill it in place. recycle(), or dispatch()
 * after the event is applied, clears it and returns it to the pool while there is room. Events
 * made by create() or a constructor can be updated and fired repeatedly but never enter the pool.
 */
package com.tf.thinkdroid.calcchart.util;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

/**
 * A property change event whose name and values can be set again, so one instance can be fired
 * many times (scrolling) or taken from a small pool (obtain/recycle) instead of allocated per event.
 */
public class CVMutableEvent extends PropertyChangeEvent {

    /**
     * Once this many events are pooled, recycle() stops keeping more and the extra events are left
     * to the garbage collector.
     */
    private static final int POOL_SIZE = 16;
    private static final ArrayList<CVMutableEvent> pool = new ArrayList<CVMutableEvent>();

    /**
     * These fields shadow the values held by the superclass. The overridden getters read these
     * instead, so update() changes what listeners see.
     */
    private String name;
    private Object oldValue;
    private Object newValue;
    /**
     * This is true from obtain() until recycle(). It keeps created events out of the pool and
     * makes a second recycle() return early, so the same instance is never pooled twice.
     */
    private boolean pooled;

    public CVMutableEvent(Object source) {
        super(source, null, null, null);
    }

    public CVMutableEvent(Object source, String name, Object oldValue, Object newValue) {
        super(source, name, oldValue, newValue);
        this.name = name;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    /** a new event that is not taken from the pool */
    public static CVMutableEvent create(Object source, String name, Object oldValue, Object newValue) {
        return new CVMutableEvent(source, name, oldValue, newValue);
    }

    /** an event from the pool; give it back with recycle() once delivered */
    public static CVMutableEvent obtain(Object source, String name, Object oldValue, Object newValue) {
        CVMutableEvent e = null;
        synchronized (pool) {
            if (!pool.isEmpty()) {
                // Taking from the end reuses the most recently recycled event first, and the list
                // never has to shift.
                e = pool.remove(pool.size() - 1);
            }
        }
        if (e == null) {
            // EventObject rejects a null source, so obtain needs a non-null source whenever the
            // pool is empty.
            e = new CVMutableEvent(source);
        }
        e.pooled = true;
        return e.updateFrom(source, name, oldValue, newValue);
    }

    public final CVMutableEvent update(String name, Object oldValue, Object newValue) {
        this.name = name;
        this.oldValue = oldValue;
        this.newValue = newValue;
        return this;
    }

    public final CVMutableEvent updateFrom(Object source, String name, Object oldValue, Object newValue) {
        // source is the protected field inherited from EventObject. It is reassigned so a reused
        // event reports its new origin.
        this.source = source;
        return update(name, oldValue, newValue);
    }

    /** gives a pooled event back; an event made by create() or the constructor is left alone */
    public final void recycle() {
        if (!pooled) {
            return;
        }
        pooled = false;
        // Dropping the references keeps an idle pooled event from holding its last source and
        // values alive.
        source = null;
        update(null, null, null);
        synchronized (pool) {
            // When 16 events are already pooled, this one is simply not kept.
            if (pool.size() < POOL_SIZE) {
                pool.add(this);
            }
        }
    }

    /** called once the event has been applied: a pooled event goes back to the pool */
    public final void dispatch() {
        recycle();
    }

    @Override
    public String getPropertyName() {
        return name;
    }

    @Override
    public Object getOldValue() {
        return oldValue;
    }

    @Override
    public Object getNewValue() {
        return newValue;
    }
}
