/*
 * Link action that launches a file. The path comes from the dictionary's /F entry or, when /F is
 * absent, from a /Unix sub-dictionary that may also carry a /P parameter string; getType reports
 * 3.
 */
package com.tf.thinkdroid.pdf.pdf;

final class LaunchAction extends LinkAction
{
   private String parameters = null;
   private String filePath;

   LaunchAction(PDFDict dict) throws SyntaxException
   {
      Object obj = dict.resolve("/F");
      if (obj != null)
      {
         filePath = getFilePath(obj);
      }
      else
      {
         // Without /F, a /Unix dictionary is required; otherwise construction throws.
         obj = dict.resolve("/Unix");
         if(obj instanceof PDFDict)
         {
            PDFDict unixLaunchDict = (PDFDict)obj;
            obj = unixLaunchDict.resolve("/F");
            filePath = getFilePath(obj);
            obj = unixLaunchDict.resolve("/P");
            if (obj instanceof PdfString)
            {
               parameters = ((PdfString)obj).value;
            }
         }
         else
         {
            throw new SyntaxException("Bad launch-type link action");
         }
      }
   }

   @Override
   public final int getType() {
      return 3 /*LINK_ACTION_LAUNCH*/;
   }
}
