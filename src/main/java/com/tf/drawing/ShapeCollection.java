/*
 * Keeps shapes in an order by position. The add and insert methods notify RuleListener2 listeners,
 * while append does not, so a caller that bypasses notification must keep the listeners in step
 * itself.
 */
package com.tf.drawing;

/**
 * An ordered collection of {@link IShape}s.
 */
public interface ShapeCollection {

    ShapeRange subRange(int offset, int maxlen);

    /**
     * @return the selected shapes of this collection
     */
    ShapeRange selectedRange();

    /** adds a shape at the end, telling the listeners */
    void add(IShape sh);

    /** inserts a shape at the position, telling the listeners */
    void insert(int pos, IShape sh);

    /** adds a shape at the end without telling the listeners */
    void append(IShape sh);

    boolean removeShape(IShape sh);

    IShape removeAt(int pos);

    boolean deleteShape(IShape sh);

    IShape takeAt(int pos);

    void setShape(int pos, IShape sh);

    IShape getShape(int pos);

    int indexOfShape(IShape sh);

    boolean containsShape(IShape sh);

    int size();

    /**
     * @return the number of shapes, as {@link #size()}
     */
    default int getShapeCount() {
        // Adds no state of its own; it always returns whatever size() returns.
        return size();
    }

    ShapeCollection copyRange();

    void addListener(RuleListener2 listener);

    void removeListener(RuleListener2 listener);
}
