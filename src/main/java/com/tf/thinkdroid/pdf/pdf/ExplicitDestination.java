/*
 * Parses an explicit PDF destination array into a target page and a view. Element 0 is a page
 * number or a page reference, element 1 is a fit name that selects a numeric fitType code, and
 * later elements supply the coordinates and zoom for that code. A malformed page entry, an unknown
 * fit name or an array shorter than two items throws SyntaxException. A bad coordinate under /XYZ
 * also throws, while bad coordinates under the other fit names are logged and turn the view into
 * fit type 2.
 */
package com.tf.thinkdroid.pdf.pdf;

public final class ExplicitDestination
{
   /**
    * Set only when element 0 is a reference; otherwise it stays null and pageIndex carries the
    * page.
    */
   public PdfRef page      = null;
   /**
    * One-based page number taken from an integer in element 0; it stays 0 when the page is given
    * as a reference.
    */
   public int    pageIndex = 0;
   /**
    * Codes follow the inline names in the constructor: 1 XYZ, 2 Fit, 3 FitH, 4 FitV, 5 FitR, 6
    * FitB, 7 FitBH, 8 FitBV.
    */
   private int    fitType;
   private float  zoom      = 0;
   public boolean hasTop;
   /**
    * hasTop is set only by the /XYZ branch; the FitH, FitBH and FitR branches store top without
    * touching hasTop.
    */
   public float   top       = 0;
   private float  right     = 0;
   private float  bottom    = 0;
   public float   left      = 0;
   private boolean hasZoom;
   private boolean hasLeft;

   ExplicitDestination(PdfArray pdfarray) throws SyntaxException
   {
      if(pdfarray.items.size() >= 2)
      {
         // Element 0 is read with getRaw, while the later elements use get; the branches below
         // accept only an Integer or a PdfRef here.
         Object obj = pdfarray.getRaw(0);
         if(obj instanceof Integer)
         {
            // The integer is taken as a zero-based page number and stored one-based, so 0 becomes
            // 1.
            pageIndex = ((Integer)obj).intValue() + 1;
         }
         else if(obj instanceof PdfRef)
         {
            page = (PdfRef)obj;
         }
         else
         {
            throw new SyntaxException("Bad annotation destination");
         }

         obj = pdfarray.get(1);
         // /XYZ takes an optional left, top and zoom from elements 2 to 4. A missing or null
         // element clears the matching has-flag and leaves the value at 0, while a present value
         // that is not a number throws.
         if(obj == "/XYZ")
         {
            fitType = 1 /*ANNOT_DEST_FITTYPE_XYZ*/;
            if(pdfarray.items.size() >= 3)
            {
               obj = pdfarray.get(2);
               if(obj != null)
               {
                  if(obj instanceof Number)
                  {
                     hasLeft = true;
                     left    = ((Number)obj).floatValue();
                  }
                  else
                  {
                     throw new SyntaxException("Bad annotation destination position");
                  }
               }
               else
               {
                  hasLeft = false;
               }
            }
            else
            {
               hasLeft = false;
            }

            if(pdfarray.items.size() >= 4)
            {
               obj = pdfarray.get(3);
               if(obj != null)
               {
                  if(obj instanceof Number)
                  {
                     hasTop = true;
                     top    = ((Number)obj).floatValue();
                  }
                  else
                  {
                     throw new SyntaxException("Bad annotation destination position");
                  }
               }
               else
               {
                  hasTop = false;
               }
            }
            else
            {
               hasTop = false;
            }

            if(pdfarray.items.size() >= 5)
            {
               obj = pdfarray.get(4);
               if(obj != null)
               {
                  if(obj instanceof Number)
                  {
                     hasZoom = true;
                     zoom    = ((Number)obj).floatValue();
                  }
                  else
                  {
                     throw new SyntaxException("Bad annotation destination position");
                  }
               }
               else
               {
                  hasZoom = false;
               }
            }
            else
            {
               hasZoom = false;
            }
         }
         else if(obj == "/Fit")
         {
            // The outer check already guarantees two items, so /Fit always sets fit type 2 here.
            if(pdfarray.items.size() >= 2)
            {
               fitType = 2 /*ANNOT_DEST_FITTYPE_FIT*/;
            }
            else
            {
               throw new SyntaxException("Annotation destination array is too short");
            }
         }
         else if(obj == "/FitH")
         {
            // /FitH reads its top coordinate from element 2; a value that is not a number is
            // logged and the view falls back to fit type 2.
            if(pdfarray.items.size() < 3)
            {
               PdfLog.log(-1, "Bad annotation destination position");
               fitType = 2 /*ANNOT_DEST_FITTYPE_FIT*/;
            }

            fitType = 3 /*ANNOT_DEST_FITTYPE_FITH*/;
            obj     = pdfarray.get(2);
            if(obj instanceof Number)
            {
               top = ((Number)obj).floatValue();
            }
            else
            {
               PdfLog.log(-1, "Bad annotation destination position");
               fitType = 2 /*ANNOT_DEST_FITTYPE_FIT*/;
            }
         }
         else if(obj == "/FitV")
         {
            if(pdfarray.items.size() < 3)
            {
               PdfLog.log(-1, "Bad annotation destination position");
               fitType = 2 /*ANNOT_DEST_FITTYPE_FIT*/;
            }

            // /FitV does the same with element 2 taken as left.
            fitType = 4 /*ANNOT_DEST_FITTYPE_FITV*/;
            obj     = pdfarray.get(2);
            if(obj instanceof  Number)
            {
               left = ((Number)obj).floatValue();
            }
            else
            {
               PdfLog.log(-1, "Bad annotation destination position");
               fitType = 2 /*ANNOT_DEST_FITTYPE_FIT*/;
            }
         }
         else if(obj == "/FitR")
         {
            // /FitR reads left, bottom, right and top from elements 2 to 5 in that order. Each
            // value that is not a number is logged and sets fit type 2, but the later elements are
            // still read, so the valid ones keep their values.
            if(pdfarray.items.size() < 6)
            {
               PdfLog.log(-1, "Bad annotation destination position");
               fitType = 2 /*ANNOT_DEST_FITTYPE_FIT*/;
            }

            fitType = 5 /*ANNOT_DEST_FITTYPE_FITR*/;
            Object value = pdfarray.get(2);
            if(value instanceof  Number)
            {
               left = ((Number)value).floatValue();
            }
            else
            {
               PdfLog.log( -1, "Bad annotation destination position");
               fitType = 2 /*ANNOT_DEST_FITTYPE_FIT*/;
            }

            value = pdfarray.get(3);
            if(value instanceof  Number)
            {
               bottom = ((Number)value).floatValue();
            }
            else
            {
               PdfLog.log( -1, "Bad annotation destination position");
               fitType = 2 /*ANNOT_DEST_FITTYPE_FIT*/;
            }

            value = pdfarray.get(4);
            if(value instanceof  Number)
            {
               right = ((Number)value).floatValue();
            }
            else
            {
               PdfLog.log( -1, "Bad annotation destination position");
               fitType = 2 /*ANNOT_DEST_FITTYPE_FIT*/;
            }

            obj = pdfarray.get(5);
            if(obj instanceof  Number)
            {
               top = ((Number)obj).floatValue();
            }
            else
            {
               PdfLog.log( -1, "Bad annotation destination position");
               fitType = 2 /*ANNOT_DEST_FITTYPE_FIT*/;
            }
         }
         else if(obj == "/FitB")
         {
            // /FitB carries no coordinates; like /Fit, it only records its code.
            if(pdfarray.items.size() >= 2)
            {
               fitType = 6 /*ANNOT_DEST_FITTYPE_FITB*/;
            }
            else
            {
               throw new SyntaxException("Annotation destination array is too short");
            }
         }
         else if(obj == "/FitBH")
         {
            // /FitBH and /FitBV mirror /FitH and /FitV, storing element 2 as top and as left
            // respectively.
            if(pdfarray.items.size() < 3)
            {
               PdfLog.log(-1, "Bad annotation destination position");
               fitType = 2 /*ANNOT_DEST_FITTYPE_FIT*/;
            }

            fitType = 7 /*ANNOT_DEST_FITTYPE_FITBH*/;
            obj     = pdfarray.get(2);
            if(obj instanceof  Number)
            {
               top = ((Number)obj).floatValue();
            }
            else
            {
               PdfLog.log(-1, "Bad annotation destination position");
               fitType = 2 /*ANNOT_DEST_FITTYPE_FIT*/;
            }
         }
         else if(obj == "/FitBV")
         {
            if(pdfarray.items.size() < 3)
            {
               PdfLog.log(-1, "Bad annotation destination position");
               fitType = 2 /*ANNOT_DEST_FITTYPE_FIT*/;
            }

            fitType = 8 /*ANNOT_DEST_FITTYPE_FITBV*/;
            obj     = pdfarray.get(2);
            if(obj instanceof  Number)
            {
               left = ((Number)obj).floatValue();
            }
            else
            {
               PdfLog.log(-1, "Bad annotation destination position");
               fitType = 2 /*ANNOT_DEST_FITTYPE_FIT*/;
            }
         }
         else
         {
            // A second element matching none of the names above is rejected.
            throw new SyntaxException("Unknown annotation destination type");
         }
      }
      else
      {
         throw new SyntaxException("Annotation destination array is too short");
      }
   }
}
