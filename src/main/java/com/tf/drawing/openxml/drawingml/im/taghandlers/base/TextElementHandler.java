package com.tf.drawing.openxml.drawingml.im.taghandlers.base;

import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * A base class for the element which has only text in it.
 * ex) &ltapp:TotalTime&gt908&lt/app:TotalTime&gt
 *     &ltapp:Words&gt366&lt/app:Words&gt
 * 
 * 
 *
 */
public abstract class TextElementHandler<ObjectType> 
    extends TagHandler<ObjectType> {

  
  /**
   * A constructor.
   */
  public TextElementHandler() {
    // No context is passed up, so subclasses must not rely on one.
    super(null);
  }

  @Override
  public void start(String elementName, Attributes attributes) {
    // Clears the previous result so a reused handler never returns stale data.
    object = null;
  }

  @Override
  public void end(String name) {
    // All character data buffered since start is parsed in one go, and the result is set before
    // super.end reports it.
    object = parseText(bufferedCharacters.toString());
    super.end(name);
  }
  
  /**
   * Returns the proper type data. This method is called at {@link #end(String)}.
   * From the string data of buffered character data, it creates a proper type data.
   * 
   * @param s - the string data.
   * @return - the parsed data.
   */
  protected abstract ObjectType parseText(String s);
}
