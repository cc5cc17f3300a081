/*
 * Link action that holds a destination name, built by parseAction from an unrecognized /S name
 * with its slash removed; getType reports 7.
 */
package com.tf.thinkdroid.pdf.pdf;

public final class NamedDestinationAction extends LinkAction
{
   private String name;

   NamedDestinationAction(String name)
   {
    this.name = name;
   }

   @Override
   public final int getType() {
      return 7 /*LINK_ACTION_NAMEDDEST*/;
   }
}
