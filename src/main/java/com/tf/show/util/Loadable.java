package com.tf.show.util;

/**
 * A reader that loads the slides of a document on demand (see PartialLoader).
 */
public interface Loadable {

    /**
     * Loads the slide at the location.
     *
     * @return whether the slide could be loaded
     */
    boolean load(int location, int docSequence);
}
