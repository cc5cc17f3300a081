/*
 * Collects the link annotations of a page from an annotation array. Each array item that is a
 * dictionary whose /Subtype resolves to /Link becomes a LinkAnnotation built with the given base
 * URL, and every other item is passed over. Input that is not a PdfArray leaves the list empty.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Vector;

public final class AnnotationList
{
   public Vector<LinkAnnotation> annotations = new Vector<>();

   public AnnotationList(Object obj, String baseurl)
   {
      if (obj instanceof  PdfArray)
      {
         PdfArray pdfarray = (PdfArray)obj;
         for(int i = 0; i < pdfarray.items.size(); i++)
         {
            Object item = pdfarray.get(i);
            if(item instanceof  PDFDict)
            {
               PDFDict annotDict = (PDFDict)item;
               item            = annotDict.resolve("/Subtype");
               if (item == "/Link")
               {
                  try
                  {
                     // A malformed link only logs its message, and the loop goes on with the
                     // remaining items.
                     this.annotations.addElement(new LinkAnnotation(annotDict, baseurl));
                  }
                  catch (SyntaxException e)
                  {
                	  PdfLog.log( -1, e.getMessage());
                  }
               }
            }
         }

      }
   }
}
