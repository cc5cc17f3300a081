package com.tf.drawing.openxml.drawingml.im.taghandlers.base;

import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * NamedElementHandler
 * 
 * A abstract TagHandler for the element that may contains
 * name(extLst, pPr, ...). 
 * It stores the name of element, and notify it with the name. 
 * 
 * {@link #parent} is set to null at {@link #end(String)}.
 * {@link #elementName} is set again at
 * {@link #start(String, Attributes)}.
 * 
 *
 */
public abstract class NamedElementHandler<ObjectType> 
    extends TagHandler<ObjectType> {
  
  
  /** the element name.*/
  protected String elementName = null;

  
  
  /**
   * Constructor.
   * 
   * @param context - a DrawingMLImportContext.
   */
  public NamedElementHandler(DrawingMLImportContext context) {
    super(context);
  }

  /**
   * Handles start tag and stores the element name.
   * Calls super's {@link TagHandler#start(String, Attributes)} also.
   * After the name is stored at here, a {@link #elementName} is used
   * at {@link #end(String)}.
   */
  @Override
  public void start(String name, Attributes attributes) {
    // The name is stored after super.start so that end() reports the name this handler was started
    // with.
    super.start(name, attributes);
    elementName = name;
  }

  /**
   * The end tag's event is reported to the parent as
   * the element name stored at start. It can be a
   * unknown name.
   */
  @Override
  public void end(String name) {
    // If there is a child, end this child without passing the name.
    if (child != null) {
      // The child gets a null name because a NamedElementHandler child reports its own stored
      // name, not the tag passed in.
      child.end(null);
    }
    // The stored name is reported. (Not uses the current end-of-tag)
    parent.notifyElementEnd(elementName, this);
    // Detaching here means a second end() on the same handler throws until a new parent is set.
    setParent(null);
  }
}
