package com.tf.thinkdroid.common.app;

/**
 * The controller of a viewer's action visibility under the PDF viewer's name (see ActionMenuState).
 */
public interface ActionController extends ActionMenuState {
}
