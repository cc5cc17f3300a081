/*
 * Link action that holds a URI string, resolved against a base URI when the link is relative;
 * getType reports 4.
 */
package com.tf.thinkdroid.pdf.pdf;

public final class UriAction extends LinkAction
{
   public String uri;

   UriAction(Object obj, String baseUri) throws SyntaxException
   {
      if (obj instanceof PdfString)
      {
         String s = ((PdfString)obj).value;
         // A null or empty base leaves the string unchanged.
         if (baseUri != null && baseUri.length() > 0)
         {
            // Scans to the first ':' or '/'. If a colon comes first, the string has a scheme such
            // as http: and is kept as it is.
            int i = 0;
            while (i < s.length() && s.charAt(i) != ':' && s.charAt(i) != '/')
            {
               ++i;
            }
            // A string with no ':' or '/' at all, or with a '/' before any colon, counts as
            // relative and is joined to the base.
            if (i == s.length() || s.charAt(i) == '/')
            {
               StringBuilder uristringbuilder;
               // Exactly one separator ends up between the two parts. Base a/ with /x gives a/x,
               // base a/ with x gives a/x, base a with /x gives a/x, and base a with x gives a/x;
               // a base ending in ? works like one ending in /, so q? with /x gives q?x.
               if (baseUri.endsWith("/") || baseUri.endsWith("?"))
               {
                  if (s.startsWith("/"))
                  {
                     uristringbuilder = new StringBuilder();
                     uristringbuilder.append(baseUri);
                     s = s.substring(1);
                  }
                  else
                  {
                     uristringbuilder = new StringBuilder();
                     uristringbuilder.append(baseUri);
                  }
               }
               else if (s.startsWith("/"))
               {
                  uristringbuilder = new StringBuilder();
                  uristringbuilder.append(baseUri);
               }
               else
               {
                  uristringbuilder = new StringBuilder();
                  uristringbuilder.append(baseUri);
                  uristringbuilder.append("/");
               }
               s = uristringbuilder.append(s).toString();
            }
         }
         uri = s;
      }
      else
      {
         throw new SyntaxException("Illegal URI-type link");
      }
   }

   @Override
   public final int getType() {
      return 4 /*LINK_ACTION_URI*/;
   }
}
