package com.tf.drawing;

import java.util.ArrayList;
import java.util.Vector;

/**
 * A class consisting of {@link IShape}s.
 */
public class ShapeRange extends DefaultShape implements ShapeCollection {

    /**
	 * The list to store Shapes.
	 */
    public ArrayList<IShape> shapes = new ArrayList<IShape>();

    private transient Vector<RuleListener2> rangeListeners = new Vector<RuleListener2>();

    /**
	 * Create a new ShapeRange.
	 */
    public ShapeRange() {
        super();
    }

    /**
	 * Create a new ShapeRange holding the shapes of another collection. The shapes are not copied, but
	 * referred to from the other collection.
	 * 
	 * @param other
	 *            ShapeCollection to be used to create the range from
	 */
    public ShapeRange(ShapeCollection other) {
        // The shapes are shared with the other collection. Each one goes through add, so listeners
        // on this range are notified once per shape.
        int count = other.size();
        for (int i = 0; i < count; i++) {
            add(other.getShape(i));
        }
    }

    /**
	 * Creates a new ShapeRange holding shapes of this collection.
	 * 
	 * @param offset
	 *            index of the first shape to go into range
	 * @param maxlen
	 *            count of shapes to go into range
	 * @return the subrange
	 */
    @Override
    public final ShapeRange subRange(int offset, int maxlen) {
        // The copy starts at index offset. A maxlen larger than size()
        // throws IndexOutOfBoundsException.
        ShapeRange subrange = new ShapeRange();
        for (int i = 0; i < maxlen; i++) {
            subrange.add(getShape(offset + i));
        }
        return subrange;
    }

    /**
	 * Get a new ShapeRange holding all selected Shape objects.
	 * 
	 * @return A new ShapeRange holding all selected Shape objects
	 */
    @Override
    public final ShapeRange selectedRange() {
        ShapeRange sr = new ShapeRange();
        int len = shapes.size();
        IShape sh;
        for (int i = 0; i < len; i++) {
            sh = getShape(i);
            if (sh.getBooleanProperty(IShape.SELECTED)) {
                sr.add(sh);
            }
        }
        return sr;
    }

    @Override
    public void put(Key key, Object object) {
        for (IShape x : shapes) {
            x.put(key, object);
        }
    }

    @Override
    public void setBooleanProperty(Key key, boolean value) {
        for (IShape x : shapes) {
            x.setBooleanProperty(key, value);
        }
    }

    @Override
    public void setIntProperty(Key key, int value) {
        for (IShape x : shapes) {
            x.setIntProperty(key, value);
        }
    }

    @Override
    public void setLongProperty(Key key, long value) {
        for (IShape x : shapes) {
            x.setLongProperty(key, value);
        }
    }

    @Override
    public void setDoubleProperty(Key key, double value) {
        for (IShape x : shapes) {
            x.setDoubleProperty(key, value);
        }
    }

    @Override
    public void setObjectProperty(Key key, Object value) {
        for (IShape x : shapes) {
            x.setObjectProperty(key, value);
        }
    }

    @Override
    public void putAllFrom(Format other) {
        for (IShape x : shapes) {
            x.putAllFrom(other);
        }
    }

    @Override
    public Object get(Key key) {
        if (shapes.size() == 0)
            return null;
        Object prop = getShape(0).get(key);
        Object otherProp;
        for (int i = 1; i < shapes.size(); i++) {
            otherProp = getShape(i).get(key);
            // Property is null if it's null in at least one shape.
            if (prop == null && otherProp != null) {
                return null;
            }
            // Property is null if there's != prop in at least one shape.
            if (prop != null && !prop.equals(otherProp)) {
                return null;
            }
        }
        return prop;
    }

    @Override
    public boolean getBooleanProperty(Key key) {
        if (shapes.size() == 0)
            return false;
        boolean prop = getShape(0).getBooleanProperty(key);
        for (int i = 1; i < shapes.size(); i++) {
            if (!getShape(0).isDefined(key) && getShape(i).isDefined(key)) {
                return false;
            }
            if (getShape(0).isDefined(key) && !getShape(i).isDefined(key)) {
                return false;
            }
        }
        return prop;
    }

    @Override
    public int getIntProperty(Key key) {
        if (shapes.size() == 0)
            return -1;
        int prop = getShape(0).getIntProperty(key);
        for (int i = 1; i < shapes.size(); i++) {
            if (!getShape(0).isDefined(key) && getShape(i).isDefined(key)) {
                return -1;
            }
            if (getShape(0).isDefined(key) && !getShape(i).isDefined(key)) {
                return -1;
            }

        }
        return prop;
    }

    @Override
    public long getLongProperty(Key key) {
        if (shapes.size() == 0)
            return -1;
        long prop = getShape(0).getLongProperty(key);
        for (int i = 1; i < shapes.size(); i++) {
            if (!getShape(0).isDefined(key) && getShape(i).isDefined(key)) {
                return -1;
            }
            if (getShape(0).isDefined(key) && !getShape(i).isDefined(key)) {
                return -1;
            }
        }
        return prop;
    }

    @Override
    public double getDoubleProperty(Key key) {
        if (shapes.size() == 0)
            return -1;
        double prop = getShape(0).getDoubleProperty(key);
        for (int i = 1; i < shapes.size(); i++) {
            if (!getShape(0).isDefined(key) && getShape(i).isDefined(key)) {
                return -1;
            }
            if (getShape(0).isDefined(key) && !getShape(i).isDefined(key)) {
                return -1;
            }
        }
        return prop;
    }

    @Override
    public Object getObjectProperty(Key key) {
        if (shapes.size() == 0)
            return null;
        Object prop = getShape(0).getObjectProperty(key);
        for (int i = 1; i < shapes.size(); i++) {
            if (!getShape(0).isDefined(key) && getShape(i).isDefined(key)) {
                return null;
            }
            if (getShape(0).isDefined(key) && !getShape(i).isDefined(key)) {
                return null;
            }
        }
        return prop;
    }

    @Override
    public void remove(Key key) {
        for (IShape x : shapes) {
            x.remove(key);
        }
    }

    @Override
    public void removeBooleanProperty(Key key) {
        for (IShape x : shapes) {
            x.removeBooleanProperty(key);
        }
    }

    @Override
    public void removeIntProperty(Key key) {
        for (IShape x : shapes) {
            x.removeIntProperty(key);
        }
    }

    @Override
    public void removeLongProperty(Key key) {
        for (IShape x : shapes) {
            x.removeLongProperty(key);
        }
    }

    @Override
    public void removeDoubleProperty(Key key) {
        for (IShape x : shapes) {
            x.removeDoubleProperty(key);
        }
    }

    @Override
    public void removeObjectProperty(Key key) {
        for (IShape x : shapes) {
            x.removeObjectProperty(key);
        }
    }

    /**
	 * Add a shape at the end of the list.
	 *
	 * @param sh shape to add
	 */
    @Override
    public final void add(IShape sh) {
        // Adding goes through insert so that listeners hear about it. Use append to add without an
        // event.
        insert(shapes.size(), sh);
    }

    @Override
    public final void insert(int pos, IShape sh) {
        shapes.add(pos, sh);
        // The last argument is 0 for an insert and 1 for a removal.
        fireChange(new ShapeListChangeEvent(this, sh, pos, 0));
    }

    @Override
    public final void append(IShape sh) {
        // Unlike add, this sends no change event.
        shapes.add(shapes.size(), sh);
    }

    /**
	 * Remove a shape from the list.
	 * 
	 * @param sh the shape to remove from the list
	 * @return true if shape was removed, otherwise false
	 */
    @Override
    public final boolean removeShape(IShape sh) {
        int i = indexOfShape(sh);
        if (i == -1) {
            return false;
        }
        return removeAt(i) != null;
    }

    /**
	 * Remove the shape at the given position from the list.
	 * 
	 * @param pos the index of the shape to remove
	 * @return the removed shape
	 */
    @Override
    public final IShape removeAt(int pos) {
        IShape sh = shapes.remove(pos);
        // ArrayList.remove never returns null here unless null itself was stored, so a stored null
        // is removed without an event.
        if (sh != null) {
            fireChange(new ShapeListChangeEvent(this, sh, pos, 1));
        }
        return sh;
    }

    /**
	 * Remove a shape from the list without notifying listeners.
	 * 
	 * @param sh the shape to remove from the list
	 * @return true if shape was removed, otherwise false
	 */
    @Override
    public final boolean deleteShape(IShape sh) {
        int i = indexOfShape(sh);
        if (i == -1) {
            return false;
        }
        return takeAt(i) != null;
    }

    /**
	 * Remove the shape at the given position from the list without notifying listeners.
	 * 
	 * @param pos the index of the shape to remove
	 * @return the removed shape
	 */
    @Override
    public final IShape takeAt(int pos) {
        // Sends no change event. An index out of range throws.
        return shapes.remove(pos);
    }

    @Override
    public final void setShape(int pos, IShape sh) {
        // Replaces the shape without notifying listeners.
        shapes.set(pos, sh);
    }

    /**
	 * Return the Shape object at the specified position.
	 * 
	 * @param pos the position of the Shape to return
	 * @return the specified Shape
	 */
    @Override
    public final IShape getShape(int pos) {
        return shapes.get(pos);
    }

    /**
	 * Return index of shape or -1 if not in this collection.
	 * 
	 * @param sh shape to search in collection
	 * @return index of shape or -1 if not in collection
	 */
    @Override
    public final int indexOfShape(IShape sh) {
        // A null shape is always reported as absent, even if null was stored in the list.
        if (sh == null)
            return -1;
        return shapes.indexOf(sh);
    }

    /**
	 * Check if Shape is in ShapeCollection.
	 * 
	 * @param sh shape to search
	 * @return true if in collection, false otherwise
	 */
    public final boolean containsShape(IShape sh) {
        int i = indexOfShape(sh);
        return (i != -1);
    }

    /**
	 * Return count of shapes in ShapeCollection.
	 * 
	 * @return count of shapes in collection
	 */
    @Override
    public final int size() {
        return shapes.size();
    }

    /**
	 * Get a new shape collection holding the same shapes as this one.
	 * 
	 * @return a new copy of the shape collection
	 */
    public final ShapeCollection copyRange() {
        return subRange(0, shapes.size());
    }

    @Override
    public IShape copy() {
        // The result is a ShapeRange, which the cast relies on extending DefaultShape.
        return (IShape) copyRange();
    }

    @Override
    public String toString() {
        return shapes.toString();
    }

    private void fireChange(ShapeListChangeEvent e) {
        for (RuleListener2 l : rangeListeners) {
            // Listeners are called in the order they were added, on the calling thread.
            l.onShapeListChanged(e);
        }
    }

    @Override
    public final void addListener(RuleListener2 listener) {
        rangeListeners.add(listener);
    }

    @Override
    public final void removeListener(RuleListener2 listener) {
        rangeListeners.remove(listener);
    }

    /**
     * Two ranges are equal when they hold equal shapes in the same order. hashCode is not
     * overridden here.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ShapeRange) {
            ShapeRange range = (ShapeRange) obj;
            return this.shapes.equals(range.shapes);
        } else {
            return false;
        }
    }
}
