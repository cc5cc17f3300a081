package com.tf.thinkdroid.common.helper;

import android.content.Intent;

/**
 * An activity that takes the add-on functions of its ALCHelper (motion, rear gestures, S Beam,
 * device keyboards): the helper calls it back with these.
 */
public interface ALCHelperListener {

    /** The soft keyboard opened (true) or closed. (The misspelt name is the one the viewers implement.) */
    void hanldeSoftKeyboard(boolean open);

    /** A colour was picked (by id) in a device colour picker; arg and intent carry the result. */
    void changeColor(int id, int arg, Intent intent);

    /** Runs the viewer's action with the given parameters. */
    void performAction(int actionId, Object params);
}
