/*
 * Four fixed direction constants, compared by identity because the constructor is private.
 * toString gives the label each was built with, such as "Forward".
 */
package com.tf.show.doc.text;

public final class Direction {

    public static final Direction FORWARD = new Direction("Forward");
    public static final Direction BACKWARD = new Direction("Backward");
    public static final Direction TOP = new Direction("Top");
    public static final Direction DOWN = new Direction("Down");

    private String label;
    
    @Override
    public final String toString() {
        return label;
    }
    
    private Direction(String label) {
        this.label = label;
    }

}
