package com.tf.show.doc.text;

import java.io.Serializable;

/**
 * The basic representation of a custom tab stop
 * definition.  This has the properties:
 * <dl>
 * <dt>Position</dt>
 * <dd>the location to put the next character
 * after a tab to.
 * </dd>
 * <dt>Alignment</dt>
 * <dd>the way the subsequent content should
 * be aligned relative to the tab position.</dd>
 * <dt>Leaders</dt>
 * <dd>the way to create the content between the previous character and the
 * aligned position; always 0 here.</dd>
 * </dl>
 * @see TabSet
 */
public class TabStop implements Serializable {

    /**
     * Creates a tab stop at the given position with the given alignment.
     */
    public TabStop(float pos, int align) {
        this(pos, align, 0);
    }

    /**
     * Create a new TabStop definition with the specified position.
     * 
     * @param pos   the representation of the view position for the tab
     * @param align the type of alignment to perform at the location
     * @param leader ignored; the leader is always 0
     */
    private TabStop(float pos, int align, int leader) {
        this.alignment = align;
        // The leader argument is dropped; leader is always 0, so the check in toString never shows
        // leaders.
        this.leader = 0;
        this.position = pos;
    }
    
    /**
     * Determines if the specified object is equal to this <code>TabStop</code>.
     * This method tests for equality between all fields of this
     * <code>TabStop</code> and all fields of the given object.
     *
     * @param   o   the Object to compare this TabStop against
     * @return  <code>true</code> if the Objects are equal, <code>false</code> otherwise
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof TabStop) {
            TabStop t = (TabStop) o;
            return ((alignment == t.alignment) && (leader == t.leader)
                    && (position == t.position));
        }
        return false;
    }

    /**
     * Returns a hash code for the object.
     * 
     * @return a hash code
     */
    @Override
    public int hashCode() {
        // The position is rounded, so stops whose positions differ by a fraction still share a
        // hash, which is consistent with equals.
        return alignment ^ Math.round(position) ^ leader;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // Any other value, 0 included, prints with no alignment word.
        switch(alignment) {
        case 1:
            result.append("center ");
            break;
        case 3:
            result.append("decimal ");
            break;
        case 2:
            result.append("right ");
            break;
        case 4:
            result.append("bar ");
            break;
        default:
            /// default aligment
            break;
        }
        result.append("tab @");
        result.append(position);
        if (leader != 0) {
            result.append(" (w/leaders)");
        }
        return result.toString();
    }

    /** The position to put a character after the tab. */
    public final float position;

    /** The alighment type to use for the character(s) following the tab. */
    public final int alignment;

    private final int leader;


}
