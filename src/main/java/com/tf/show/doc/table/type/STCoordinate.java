/*
 * Wraps a Long coordinate that valueOf checks against a fixed symmetric range. The private
 * constructor means every instance passes that check.
 */
package com.tf.show.doc.table.type;

import java.io.Serializable;

public class STCoordinate implements Serializable{
    
    private static final Long MIN_VALUE = new Long(-27273042316900L);
    private static final Long MAX_VALUE = new Long(27273042316900L);
    
    private static final long serialVersionUID = 2029879601195319760L;
    
    private Long value;
    
    private STCoordinate(Long value) {
        this.value = value;
    }
    
    /**
     * Any int lies well inside the range, so only the Long path can reject a value.
     */
    public static STCoordinate valueOf(Integer value) {
        return STCoordinate.valueOf(Long.valueOf(value)); 
    }
    
    /**
     * The bounds are inclusive: 27273042316900 is accepted, while 27273042316901 throws
     * IllegalArgumentException. A null argument throws NullPointerException on unboxing.
     */
    public static STCoordinate valueOf(Long value) {
        if(value < MIN_VALUE ||  value > MAX_VALUE) {
            throw new IllegalArgumentException();
        }
        
        return new STCoordinate(value);
    }
    
    public Long getValue() {
        return this.value;
    }
    
    @Override
    public String toString() {
        return value.toString();
    }
    
    /**
     * Equality and hashCode both follow the wrapped Long, so two instances with the same number
     * match as map keys.
     */
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof STCoordinate)) {
            return false;
        } else {
            STCoordinate coordinate = (STCoordinate) obj;
            if(value.equals(coordinate.getValue())) {
                return true;
            } else {
                return false;
            }
        }
    }
    
    @Override
    public int hashCode() {
        return value.hashCode();
    }
    
    public STCoordinate copy() {
        return STCoordinate.valueOf(this.value);
    }
    
}
