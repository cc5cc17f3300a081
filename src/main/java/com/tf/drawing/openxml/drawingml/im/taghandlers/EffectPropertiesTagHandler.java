/*
 * Builds the effect-properties model from the first effect list or effect container element inside
 * it. It hands that child to its own handler and takes the child's result when the child ends. In
 * picture imports the result is not stored in the model; an effect list's shadow settings are
 * merged into the shadowFormat context instead. start must run before any child ends, because both
 * branches of notifyElementEnd write into objects it creates.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.AutoShapeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ShadowFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGEffectProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.NamedElementHandler;

import org.xml.sax.Attributes;

public final class EffectPropertiesTagHandler extends NamedElementHandler<DrawingMLEGEffectProperties>
{

	/**
	 * Set when the first recognised child is handed out, after which every name gets null. It is
	 * never reset, so one instance serves only one element.
	 */
	private boolean childAdded = false;
	
	/**
	 * Non-null only in picture imports, where start creates it; effect list shadows are merged
	 * into it.
	 */
	AutoShapeContext shadowFormat = null;

	public EffectPropertiesTagHandler(DrawingMLImportContext context)
	{
		super(context);
	}

	@Override
	public void start(String name, Attributes attributes)
	{
		super.start(name, attributes);

		this.object = new DrawingMLEGEffectProperties();

		// picture
		if (getContext().type == Type.PICTURE) {
			shadowFormat = new AutoShapeContext();
		}
	}

	@Override
	public TagHandler getNewHandler(String name)
	{
		if (!childAdded) {
			if (name.equals("effectLst")) {
				EffectListTagHandler effectListHandler = new EffectListTagHandler(getContext());
				effectListHandler.setParent(this);

				childAdded = true;
				return effectListHandler;
			} else if (name.equals("effectDag")) {
				EffectContainerHandler effectContainerHandler = new EffectContainerHandler(getContext());
				effectContainerHandler.setParent(this);

				childAdded = true;
				return effectContainerHandler;
			}
		}

		return null;
	}

	@Override
	public void notifyElementEnd(String uri, TagHandler child)
	{
		// picture
		if (getContext().type == Type.PICTURE) {
			if (uri.equals("effectLst")) {
				EffectListTagHandler handler = (EffectListTagHandler)child;
				AutoShapeContext shContext = handler.pictureContext;
				// An effect list that set no shadow still yields an explicit noShadow context, so
				// merge always receives a shadow setting. That context is written into the child's
				// own context first.
				if (shContext.shadowContext == null) {
					ShadowFormatContext sContext = new ShadowFormatContext();
					sContext.noShadow = true;
					shContext.shadowContext = sContext;
				}
				shadowFormat.merge(shContext);
			}
		} else {		
			if (uri.equals("effectLst")) {
				object.object = (DrawingMLCTEffectList)child.getObject();
			} else if (uri.equals("effectDag")) {
				object.object = (DrawingMLCTEffectContainer)child.getObject();
			}
		}
		super.notifyElementEnd(uri, child);
	}
}
