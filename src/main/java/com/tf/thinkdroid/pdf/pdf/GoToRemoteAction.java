/*
 * Link action that points into another file. The file spec is turned into a path by the shared
 * getFilePath, and the destination follows the same rules as GoToAction; getType reports 2.
 */
package com.tf.thinkdroid.pdf.pdf;

final class GoToRemoteAction extends LinkAction
{
   private String              filePath;
   private ExplicitDestination destination     = null;
   private String              namedDestination = null;

   GoToRemoteAction(Object obj, Object dest) throws SyntaxException
   {
      // The path is resolved first, so a bad file spec throws before the destination is examined;
      // a bad destination throws as well.
      filePath = getFilePath(obj);
      if (dest instanceof String)
      {
         String s = (String)dest;
         if (s.startsWith("/"))
         {
            namedDestination = s.substring(1);
            return;
         }
      }
      if (dest instanceof PdfString)
      {
         namedDestination = ((PdfString)dest).value;
      }
      else if (dest instanceof PdfArray)
      {
         destination = new ExplicitDestination((PdfArray)dest);
      }
      else
      {
         throw new SyntaxException("Illegal annotation destination");
      }
   }

   @Override
   public final int getType() {
      return 2 /*LINK_ACTION_GOTOREMOTE*/;
   }
}
