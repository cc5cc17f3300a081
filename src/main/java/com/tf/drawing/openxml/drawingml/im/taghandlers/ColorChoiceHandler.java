/*
 * Imports one colour element during SAX-driven DrawingML parsing and exposes it as a colour-choice
 * model. start makes a fresh choice object, and in picture imports a fresh ColorContext.
 * getNewHandler hands the first recognised colour child (scrgbClr, srgbClr, hslClr, sysClr,
 * schemeClr or prstClr) to a type-specific handler whose parent is this one. notifyElementEnd
 * copies that child's model into the choice and, for pictures, takes over the child's
 * ColorContext; the import context's type decides whether that picture step runs.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHslColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSchemeColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSystemColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.NamedElementHandler;

import org.xml.sax.Attributes;

/**
 * Choice of Color
 */
public final class ColorChoiceHandler extends NamedElementHandler<DrawingMLEGColorChoice> {
	/* Colour collected while importing a picture */
	ColorContext pictureContext;
	/* Only the first child element gets a handler */
	private boolean childAdded = false;
	
	  /**
	   * pictureContext starts null and is only created by start when the import is for a picture,
	   * so outside picture imports it stays null.
	   */
	  public ColorChoiceHandler (DrawingMLImportContext context) {
	    super(context);
		pictureContext = null;
	  }
	  
	  /**
	   * {@inheritDoc}
	   */
	  public void start(String localName, Attributes attrs){
		  super.start(localName, attrs);
			
		  // A new choice per element, so a value from an earlier element cannot carry into this
		  // one.
		  object = new DrawingMLEGColorChoice();
		  
		  if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
				pictureContext = new ColorContext();
			}

	  }

	  /**
	   * @return the handler for child element tag.
	   */
	  public TagHandler getNewHandler (String localName) {
	    // Once any recognised colour child has been given a handler, later children get null;
	    // start does not clear the flag, so one instance hands out at most one child handler. An
	    // unrecognised name returns null without setting the flag.
	    if(!childAdded) {
			if (localName.equals("scrgbClr")) {
				ScRgbColorHandler handler = new ScRgbColorHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("srgbClr")) {
				SRgbColorHandler handler = new SRgbColorHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("hslClr")) {
				HslColorTagHandler handler = new HslColorTagHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("sysClr")) {
				SystemColorHandler handler = new SystemColorHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("schemeClr")) {
				SchemeColorHandler handler = new SchemeColorHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("prstClr")) {
				PresetColorHandler handler = new PresetColorHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			}
	    }
	    
	    return null;
	  }

		/**
		 * Each cast below relies on the pairing made in getNewHandler: an srgbClr end arrives with
		 * the SRgbColorHandler created for it. Changing a handler type there without changing the
		 * matching cast here would throw ClassCastException.
		 */
		public void notifyElementEnd (String name, TagHandler handler) {
			// The child's colour context replaces the empty one made in start; the child handlers
			// expose it differently, as a field named pictureContext or colorContext, or through
			// buildPictureColor for hslClr.
			if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
				if (name.equals("scrgbClr")) {
					pictureContext = ((ScRgbColorHandler)handler).pictureContext;
				} else if (name.equals("srgbClr")) {
					pictureContext = ((SRgbColorHandler)handler).colorContext;
				} else if (name.equals("hslClr")) {
					pictureContext = ((HslColorTagHandler)handler).buildPictureColor();
				} else if (name.equals("sysClr")) {
					pictureContext = ((SystemColorHandler)handler).pictureContext;
				} else if (name.equals("schemeClr")) {
					pictureContext = ((SchemeColorHandler)handler).pictureContext;
				} else if (name.equals("prstClr")) {
					pictureContext = ((PresetColorHandler)handler).colorContext;
				}
			}
			
			// Runs for every import type, so the choice model is filled for pictures too; an
			// unknown name leaves object.object untouched.
			if (name.equals("scrgbClr")) {
				object.object = (DrawingMLCTScRgbColor)handler.getObject();
			} else if (name.equals("srgbClr")) {
				object.object = (DrawingMLCTSRgbColor)handler.getObject();
			} else if (name.equals("hslClr")) {
				object.object = (DrawingMLCTHslColor)handler.getObject();
			} else if (name.equals("sysClr")) {
				object.object = (DrawingMLCTSystemColor)handler.getObject();
			} else if (name.equals("schemeClr")) {
				object.object = (DrawingMLCTSchemeColor)handler.getObject();
			} else if (name.equals("prstClr")) {
				object.object = (DrawingMLCTPresetColor)handler.getObject();
			}
			
			// Called after the child's value is stored, so the base handler sees the completed
			// choice.
			super.notifyElementEnd(name, handler);
		}
}
