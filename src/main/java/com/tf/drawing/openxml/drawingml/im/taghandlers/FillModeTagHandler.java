/*
 * Reads a fill-mode element from its first tile or stretch child. In picture imports the child's
 * properties are applied to the fillFormat context made at start, and the model's own object is
 * not set. Otherwise the child's model object is stored in the DrawingMLEGFillModeProperties.
 * start has to run first, because both paths write into what it creates.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTStretchInfoProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTileInfoProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillModeProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.NamedElementHandler;

import org.xml.sax.Attributes;

public final class FillModeTagHandler extends NamedElementHandler<DrawingMLEGFillModeProperties>
{

	/**
	 * Only the first tile or stretch child gets a handler. The flag is never reset, so a second
	 * element through the same instance gets none.
	 */
	private boolean childAdded = false;
	
	/** The fill format context for picture. */
	FillFormatContext fillFormat = null;

	public FillModeTagHandler(DrawingMLImportContext context)
	{
		super(context);
	}

	@Override
	public void start(String name, Attributes attributes)
	{
		super.start(name, attributes);

		this.object = new DrawingMLEGFillModeProperties();
		
		// picture
		if (getContext().type == Type.PICTURE) {
			fillFormat = new FillFormatContext();
		}
	}

	@Override
	public TagHandler getNewHandler(String name)
	{
		if (!childAdded) {
			if (name.equals("tile")) {
				TileInfoHandler tileHandler = new TileInfoHandler(getContext());
				tileHandler.setParent(this);

				childAdded = true;
				return tileHandler;
			} else if (name.equals("stretch")) {
				StretchInfoHandler stretchHandler = new StretchInfoHandler(getContext());
				stretchHandler.setParent(this);

				childAdded = true;
				return stretchHandler;
			}
		}

		return null;
	}

	@Override
	public void notifyElementEnd(String uri, TagHandler child)
	{
		// picture
		if (getContext().type == Type.PICTURE) {
			if (uri.equals("tile")) {
				// Only the tile path sets fillType, and it does so before the tile info is
				// applied, so any value applyTileInfo sets wins. Stretch leaves fillType as the
				// context already held it.
				fillFormat.fillType = 2;
				DrawingMLCTTileInfoProperties tileInfo = (DrawingMLCTTileInfoProperties)child.getObject();
				fillFormat.applyTileInfo(tileInfo);
			} else if (uri.equals("stretch")) {
				DrawingMLCTStretchInfoProperties stretchInfo = (DrawingMLCTStretchInfoProperties)child.getObject();
				fillFormat.applyStretchInfo(stretchInfo);
			}
		} else {		
			if (uri.equals("tile")) {
				// Outside picture imports the child's model object is stored as-is, and fillFormat
				// stays null.
				object.object = (DrawingMLCTTileInfoProperties)child.getObject();
			} else if (uri.equals("stretch")) {
				object.object = (DrawingMLCTStretchInfoProperties)child.getObject();
			}
		}
		super.notifyElementEnd(uri, child);
	}
}
