/*
 * Base class for link actions and the dispatcher that builds them. parseAction reads an action
 * dictionary's /S name and constructs the matching subclass, and getFilePath turns a file
 * specification into a path for the host system. Each subclass reports its kind through getType as
 * a small integer code. Parsing failures surface as SyntaxException, except a bad /GoTo
 * destination, which yields null.
 */
package com.tf.thinkdroid.pdf.pdf;

public abstract class LinkAction
{
   /**
    * Takes the path from a string, or from a dictionary's platform key (/DOS on Windows hosts,
    * /Unix elsewhere) with /F as the fallback. On a Windows host it also rewrites the PDF-style
    * slashes into backslash form. It throws when no string is found.
    */
   static String getFilePath(Object obj) throws SyntaxException
   {
      final String WINDOWS_OS_NAME = "Windows";
      String       filePath        = null;
      boolean      windowsFs       = false;

      String            osName           = System.getProperty("os.name");
      int               start            = 0;
      if((osName != null) && osName.startsWith(WINDOWS_OS_NAME))
      {
         windowsFs = true;
      }

      StringBuffer tempBuf = null;
      if (obj instanceof PdfString)
      {
         tempBuf = new StringBuffer(((PdfString)obj).value);
      }
      else if (obj instanceof PDFDict)
      {
         String s = windowsFs ? "/DOS" : "/Unix";
         PDFDict fileSpecDict = (PDFDict)obj;
         obj = fileSpecDict.resolve(s);
         // Because of the short-circuit, /F is resolved only when the platform key is not a
         // string; obj then holds whichever entry matched.
         if ((obj instanceof PdfString) || ((obj = fileSpecDict.resolve("/F")) instanceof PdfString))
         {
            tempBuf = new StringBuffer(((PdfString)obj).value);
         }
      }

      if(tempBuf != null)
      {
         if(windowsFs)
         {
            // undo mangling for leading slashes
            if (tempBuf.charAt(0) == 47 /* '/' */)
            {
               // A leading // loses one slash, so //server/share becomes /server/share and then
               // \server\share in the loop below.
               if((tempBuf.length() >= 2) && (tempBuf.charAt(1) == 47 /* '/' */))
               {
                  tempBuf.deleteCharAt(0);
               }
               else if(tempBuf.length() >= 2)
               {
                  char c1 = tempBuf.charAt(1);
                  // A slash followed by one letter and then the end or another slash is read as a
                  // drive. For example, /c/dir becomes c:/dir, and start 2 keeps the loop from
                  // touching the colon, so the later slash still turns into a backslash and gives
                  // c:\dir.
                  if (((c1 >= 97 /* 'a' */ && c1 <= 122 /* 'z' */) || (c1 >= 65 /* 'A' */ && c1 <= 90 /* 'Z' */)) && (tempBuf.length() == 2 || tempBuf.charAt(2) == '/'))
                  {
                     tempBuf.setCharAt(0, tempBuf.charAt(1));
                     tempBuf.setCharAt(1, ':');
                     start = 2;
                  }
                  else
                  {
                     // Otherwise, a later slash that is not escaped by a backslash marks a server
                     // path. For example, /srv/x turns into \\srv/x here and into \\srv\x after
                     // the loop.
                     int i = 2;
                     while (i < tempBuf.length() && (tempBuf.charAt(i-1) == 92 /* '\\' */ || (tempBuf.charAt(i) != 47 /* '/' */)))
                       ++i;
                     if (i < tempBuf.length())
                     {
                        tempBuf.setCharAt(0, '\\');
                        tempBuf.insert(0, '\\');
                        start = 2;
                     }
                  }
               }
            }

            // Turns each remaining slash into a backslash and drops a backslash that escapes a
            // slash. After the deletion the slash moves to index i and the loop steps past it, so
            // \/ becomes a plain /.
            for (int i = start; i < tempBuf.length(); ++i)
            {
               if (tempBuf.charAt(i) == 47 /* '/' */)
               {
                  tempBuf.setCharAt(i, '\\');
               }
               else if (tempBuf.charAt(i) == 92 /* '\\' */ && (i + 1) < tempBuf.length() && tempBuf.charAt(i + 1) == 47 /* '/' */)
               {
                  tempBuf.deleteCharAt(i);
               }
            }
         }
         filePath = tempBuf.toString();
      }
      else
      {
         throw new SyntaxException("Illegal file spec in link");
      }

      return filePath;
   }

   /**
    * Used for a /Dest entry, which holds the destination directly rather than inside an action
    * dictionary.
    */
   static LinkAction createGoToAction(Object obj) throws SyntaxException
   {
      LinkAction linkaction = new GoToAction(obj);
      return linkaction;
   }

   static LinkAction parseAction(Object obj, String baseUri) throws SyntaxException
   {
      if(obj instanceof  PDFDict)
      {
         PDFDict   actionDict = (PDFDict)obj;
         obj               = actionDict.resolve("/S");
         LinkAction linkaction = null;

         // A bad /GoTo destination returns null instead of throwing, so the caller ends up with a
         // link that has no action.
         if (obj == "/GoTo")
         {
            obj               = actionDict.resolve("/D");
            try
            {
               linkaction     = new GoToAction(obj);
            }
            catch (SyntaxException e)
            {
               return null;
            }
         }
         else if (obj == "/GoToR")
         {
            obj               = actionDict.resolve("/F");
            Object dest       = actionDict.resolve("/D");
            linkaction        = new GoToRemoteAction(obj, dest);
         }
         else if (obj == "/Launch")
         {
            linkaction = new LaunchAction(actionDict);
         }
         else if (obj == "/URI")
         {
            obj = actionDict.resolve("/URI");
            linkaction = new UriAction(obj, baseUri);
         }
         else if (obj == "/Named")
         {
            obj = actionDict.resolve("/N");
            linkaction = new NamedAction(obj);
         }
         else if (obj == "/Movie")
         {
            Object annotObj = actionDict.resolve("/Annot");
            Object titleObj = actionDict.resolve("/T");
            linkaction        = new MovieAction(annotObj, titleObj);
         }
         else if (obj instanceof  String)
         {
            String s = (String)obj;
            if (s.startsWith("/"))
            {
               linkaction = new NamedDestinationAction(s.substring(1));
            }
         }
         if(linkaction != null)
         {
            return linkaction;
         }
      }

      // Reached for input that is not a dictionary and for /S values that no branch accepted.
      throw new SyntaxException("Bad annotation action");
   }

   public abstract int getType();
}
