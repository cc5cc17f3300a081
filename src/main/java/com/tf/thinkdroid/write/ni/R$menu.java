/*
 * Holds menu resource ids for MenuInflater.inflate. Three are blank finals set in the static
 * block, and menu_scribble_pad (2131427340) is the only constant variable.
 */
package com.tf.thinkdroid.write.ni;

public final class R$menu
{
  public static final int menu_actionmode;
  public static final int menu_extended_viewer;
  public static final int menu_scribble_pad = 2131427340;
  public static final int write_viewer;

  static
  {
    write_viewer = 2131427346;
    menu_actionmode = 2131427331;
    menu_extended_viewer = 2131427333;
  }
}
