/*
 * Link action that carries a predefined action name, with the leading slash removed, for example
 * /Foo becomes Foo. Anything other than a slash-prefixed name throws, and getType reports 5.
 */
package com.tf.thinkdroid.pdf.pdf;

public final class NamedAction extends LinkAction
{
   public String name;

   NamedAction(Object obj) throws SyntaxException
   {
      if (obj instanceof  String)
      {
         String s = (String)obj;
         if (s.startsWith("/"))
         {
            name = s.substring(1);
            return;
         }
      }
      throw new SyntaxException("Illegal named-type link");
   }

   @Override
   public final int getType() {
      return 5 /*LINK_ACTION_NAMED*/;
   }
}
