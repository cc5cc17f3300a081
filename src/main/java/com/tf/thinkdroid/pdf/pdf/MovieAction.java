/*
 * Link action for a movie, identified by a reference to its annotation or, when that is absent, by
 * a title string. Having neither throws, and getType reports 6.
 */
package com.tf.thinkdroid.pdf.pdf;

final class MovieAction extends LinkAction
{
   private String title = null;
   private PdfRef annotation = null;

   MovieAction(Object annotObj, Object titleObj) throws SyntaxException
   {
      // An annotation reference takes priority, so title stays null even when /T is present.
      if (annotObj instanceof  PdfRef)
      {
         annotation = (PdfRef)annotObj;
      }
      else if (titleObj instanceof  PdfString)
      {
         title = ((PdfString)titleObj).value;
      }
      else
      {
         throw new SyntaxException("Movie action is missing both the Annot and T keys");
      }
   }

   @Override
   public final int getType() {
      return 6 /*LINK_ACTION_MOVIE*/;
   }
}
