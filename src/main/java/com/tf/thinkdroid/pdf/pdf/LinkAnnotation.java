/*
 * Reads a link annotation dictionary into a normalized rectangle and a LinkAction. /Rect must be
 * an array of four numbers. The action comes from /Dest when that entry is present, and otherwise
 * from the /A action dictionary through LinkAction.parseAction. A bad rectangle, or a dictionary
 * with neither entry, throws SyntaxException, which AnnotationList catches and logs.
 */
package com.tf.thinkdroid.pdf.pdf;

public final class LinkAnnotation
{
   public LinkAction action;
   public float      left, bottom, right, top;

   LinkAnnotation(PDFDict dict, String baseUri) throws SyntaxException
   {
      LinkAction linkaction;
      Object     obj        = dict.resolve("/Rect");
      if(obj instanceof  PdfArray)
      {
         PdfArray boundary = (PdfArray)obj;
         obj       = boundary.get(0);
         if(obj instanceof  Number)
         {
            this.left = ((Number)obj).floatValue();
            obj = boundary.get(1);
            if(obj instanceof  Number)
            {
               this.bottom = ((Number)obj).floatValue();
               obj         = boundary.get(2);
               if(obj instanceof  Number)
               {
                  this.right = ((Number)obj).floatValue();
                  obj        = boundary.get(3);
                  if(obj instanceof  Number)
                  {
                     this.top = ((Number)obj).floatValue();
                     // The corners may come in any order; the swaps make left <= right and bottom
                     // <= top. For example, [100 50 20 10] gives left 20, bottom 10, right 100 and
                     // top 50.
                     if(this.left > this.right)
                     {
                        float m = this.left;
                        this.left  = this.right;
                        this.right = m;
                     }

                     if(this.bottom > this.top)
                     {
                        float n = this.bottom;
                        this.bottom = this.top;
                        this.top    = n;
                     }

                  }
                  else
                  {
                     throw new SyntaxException("Bad annotation rectangle");
                  }
               }
               else
               {
                  throw new SyntaxException("Bad annotation rectangle");
               }
            }
            else
            {
               throw new SyntaxException("Bad annotation rectangle");
            }
         }
         else
         {
            throw new SyntaxException("Bad annotation rectangle");
         }
      }
      else
      {
         throw new SyntaxException("Annotation rectangle is wrong type");
      }

      // /Dest takes priority, so /A is ignored when both are present. The action can be null when
      // parseAction rejects a /GoTo destination.
      obj = dict.resolve("/Dest");
      if (obj != null)
      {
         linkaction = LinkAction.createGoToAction(obj);
      }
      else
      {
         obj = dict.resolve("/A");
         if(obj != null)
         {
            linkaction = LinkAction.parseAction(obj, baseUri);
         }
         else
          {
            throw new SyntaxException("Missing link action");
         }
      }

      this.action = linkaction;
   }
}
