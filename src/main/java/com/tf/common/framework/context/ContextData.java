package com.tf.common.framework.context;

/**
 * Data of a context value, together with whether it is to be saved.
 * 
 */
public final class ContextData {

    /**
     * Context data
     */
    public Object value;
    /**
     * Whether it should be persistent or not.
     */
    public boolean persistent;
    
    /**
     * Creates a ContextData with specified value.
     * @param value the data
     */
    public ContextData(Object value) {
        // Values made this way are never persistent.
        this(value, false);
    }
    
    /**
     * Creates a ContextData with specified value.
     * @param value the data
     * @param persistence persistence
     */
    public ContextData(Object value, boolean persistence) {
        this.value = value;
        this.persistent = persistence;
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    public final String toString() {
        // The "persistence" suffix is appended with no separator.
        return value != null ?  value.toString() + (persistent ? "persistence" : "") : "ContextData's value is null.";
    }
}
