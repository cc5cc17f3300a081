/*
 * Link action that jumps to a destination inside the same document. The destination is held either
 * as a name or as a parsed explicit destination, and getType reports code 1.
 */
package com.tf.thinkdroid.pdf.pdf;

public final class GoToAction extends LinkAction
{
   public ExplicitDestination destination     = null;
   public String              namedDestination = null;

   /**
    * A name object such as /Foo becomes the name Foo, and a PDF string is used as given. An array
    * is parsed, and anything else, including a String without the leading slash, throws.
    */
   GoToAction(Object obj) throws SyntaxException
   {
      if (obj instanceof String)
      {
         String s = (String)obj;
         if (s.startsWith("/"))
         {
            namedDestination = s.substring(1);
            return;
         }
      }
      if (obj instanceof PdfString)
      {
         namedDestination = ((PdfString)obj).value;
      }
      else if (obj instanceof PdfArray)
      {
         destination = new ExplicitDestination((PdfArray)obj);
      }
      else
      {
         throw new SyntaxException("Illegal annotation destination");
      }
   }

   @Override
   public final int getType() {
      return 1 /*LINK_ACTION_GOTO*/;
   }
}
