/*
 * Holds one compile-time constant, the menu identifier 2131427340.
 */
package com.tf.thinkdroid.recognize;

public final class R$menu {
  public static final int menu_scribble_pad = 2131427340;
}
