/*
 * Parses one DrawingML effect element by choosing a child handler for the first recognised effect
 * name, then storing that effect's model object in the DrawingMLEGEffect created by start.
 * getNewHandler and notifyElementEnd work as a pair keyed on the same element names: each name
 * maps to a handler whose result is cast to a matching model type when the child ends. For
 * alphaCeiling, alphaFloor and grayscl, a pass-through handler reads the child, and the stored
 * result is a fresh, empty model object rather than the child's object. An unrecognised name gets
 * no handler from getNewHandler.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaBiLevelEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaCeilingEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaFloorEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaInverseEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaModulateEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaModulateFixedEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaOutsetEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaReplaceEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBiLevelEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlendEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlurEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorChangeEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorReplaceEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDuotoneEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectReference;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFillEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFillOverlayEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGlowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGrayscaleEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHSLEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTInnerShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLuminanceEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOuterShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTReflectionEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeOffsetEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSoftEdgesEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTintEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTransformEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGEffect;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.NamedElementHandler;

import org.xml.sax.Attributes;

public final class EffectTagHandler extends NamedElementHandler<DrawingMLEGEffect>
{

	/**
	 * Latches on the first recognised child, so every later name returns null. Nothing resets it,
	 * not even start, so reusing an instance for a second element would leave the flag set from
	 * the first.
	 */
	private boolean childAdded = false;

	public EffectTagHandler(DrawingMLImportContext context)
	{
		super(context);
	}

	@Override
	public void start(String name, Attributes attributes)
	{
		super.start(name, attributes);

		// The model object must exist before any child ends, because notifyElementEnd writes its
		// object field without a null check.
		this.object = new DrawingMLEGEffect();
	}

	@Override
	public TagHandler getNewHandler(String name)
	{
		// The chain tests names in a fixed order and stops at the first exact match. Each branch
		// links the new handler to this one as parent, marks childAdded and returns the handler.
		if (!childAdded) {
			// cont is parsed by the same handler type that EffectPropertiesTagHandler uses for
			// effectDag, and ends as a DrawingMLCTEffectContainer.
			if (name.equals("cont")) {
				EffectContainerHandler containerHandler = new EffectContainerHandler(getContext());
				containerHandler.setParent(this);

				childAdded = true;
				return containerHandler;
			} else if (name.equals("effect")) {
				EffectReferenceTagHandler effectHandler = new EffectReferenceTagHandler(getContext());
				effectHandler.setParent(this);

				childAdded = true;
				return effectHandler;
			} else if (name.equals("alphaBiLevel")) {
				AlphaBiLevelEffectHandler alphaBiLevelHandler = new AlphaBiLevelEffectHandler(getContext());
				alphaBiLevelHandler.setParent(this);

				childAdded = true;
				return alphaBiLevelHandler;
			} else if (name.equals("alphaCeiling")) {
				// alphaCeiling takes no data from its child. notifyElementEnd builds an empty
				// DrawingMLCTAlphaCeilingEffect itself and never reads this handler's object.
				PassThroughTagHandler alphaCeilingHandler = new PassThroughTagHandler(getContext());
				alphaCeilingHandler.setParent(this);

				childAdded = true;
				return alphaCeilingHandler;
			} else if (name.equals("alphaFloor")) {
				// alphaFloor follows the same pattern as alphaCeiling: a pass-through child and an
				// empty model object on end.
				PassThroughTagHandler alphaFloorHandler = new PassThroughTagHandler(getContext());
				alphaFloorHandler.setParent(this);

				childAdded = true;
				return alphaFloorHandler;
			} else if (name.equals("alphaInv")) {
				AlphaInverseEffectHandler alphaInverseHandler = new AlphaInverseEffectHandler(getContext());
				alphaInverseHandler.setParent(this);

				childAdded = true;
				return alphaInverseHandler;
			} else if (name.equals("alphaMod")) {
				// alphaMod and alphaModFix differ only by a suffix. equals compares whole strings,
				// so each reaches its own branch whatever the order of the tests.
				AlphaModulateEffectHandler alphaModulateHandler = new AlphaModulateEffectHandler(getContext());
				alphaModulateHandler.setParent(this);

				childAdded = true;
				return alphaModulateHandler;
			} else if (name.equals("alphaModFix")) {
				// alphaModFix has its own handler and its own model class. The two names must stay
				// separate branches here and in notifyElementEnd.
				AlphaModulateFixedEffectHandler alphaModulateFixedHandler = new AlphaModulateFixedEffectHandler(getContext());
				alphaModulateFixedHandler.setParent(this);

				childAdded = true;
				return alphaModulateFixedHandler;
			} else if (name.equals("alphaOutset")) {
				AlphaOutsetEffectHandler alphaOutsetHandler = new AlphaOutsetEffectHandler(getContext());
				alphaOutsetHandler.setParent(this);

				childAdded = true;
				return alphaOutsetHandler;
			} else if (name.equals("alphaRepl")) {
				AlphaReplaceEffectHandler alphaReplaceHandler = new AlphaReplaceEffectHandler(getContext());
				alphaReplaceHandler.setParent(this);

				childAdded = true;
				return alphaReplaceHandler;
			} else if (name.equals("biLevel")) {
				BiLevelEffectHandler biLevelHandler = new BiLevelEffectHandler(getContext());
				biLevelHandler.setParent(this);

				childAdded = true;
				return biLevelHandler;
			} else if (name.equals("blend")) {
				BlendEffectHandler blendHandler = new BlendEffectHandler(getContext());
				blendHandler.setParent(this);

				childAdded = true;
				return blendHandler;
			} else if (name.equals("blur")) {
				BlurEffectHandler blurHandler = new BlurEffectHandler(getContext());
				blurHandler.setParent(this);

				childAdded = true;
				return blurHandler;
			} else if (name.equals("clrChange")) {
				ColorChangeEffectHandler colorChangeHandler = new ColorChangeEffectHandler(getContext());
				colorChangeHandler.setParent(this);

				childAdded = true;
				return colorChangeHandler;
			} else if (name.equals("clrRepl")) {
				ColorReplaceEffectHandler colorReplaceHandler = new ColorReplaceEffectHandler(getContext());
				colorReplaceHandler.setParent(this);

				childAdded = true;
				return colorReplaceHandler;
			} else if (name.equals("duotone")) {
				DuotoneEffectHandler duotoneHandler = new DuotoneEffectHandler(getContext());
				duotoneHandler.setParent(this);

				childAdded = true;
				return duotoneHandler;
			} else if (name.equals("fill")) {
				// fill and fillOverlay are matched exactly, so the shorter name fill never catches
				// fillOverlay. Each gets its own handler and model type.
				FillEffectTagHandler fillEffectHandler = new FillEffectTagHandler(getContext());
				fillEffectHandler.setParent(this);

				childAdded = true;
				return fillEffectHandler;
			} else if (name.equals("fillOverlay")) {
				FillOverlayEffectTagHandler fillOverlayEffectHandler = new FillOverlayEffectTagHandler(getContext());
				fillOverlayEffectHandler.setParent(this);

				childAdded = true;
				return fillOverlayEffectHandler;
			} else if (name.equals("glow")) {
				GlowEffectHandler glowHandler = new GlowEffectHandler(getContext());
				glowHandler.setParent(this);

				childAdded = true;
				return glowHandler;
			} else if (name.equals("grayscl")) {
				// grayscl also uses a pass-through handler; its DrawingMLCTGrayscaleEffect is
				// created empty on end.
				PassThroughTagHandler grayscaleHandler = new PassThroughTagHandler(getContext());
				grayscaleHandler.setParent(this);

				childAdded = true;
				return grayscaleHandler;
			} else if (name.equals("hsl")) {
				HslEffectTagHandler hslHandler = new HslEffectTagHandler(getContext());
				hslHandler.setParent(this);

				childAdded = true;
				return hslHandler;
			} else if (name.equals("innerShdw")) {
				// innerShdw and outerShdw map to different handler classes and different model
				// types, so they are not interchangeable.
				InnerShadowEffectTagHandler innerShadowHandler = new InnerShadowEffectTagHandler(getContext());
				innerShadowHandler.setParent(this);

				childAdded = true;
				return innerShadowHandler;
			} else if (name.equals("lum")) {
				LuminanceEffectTagHandler luminanceHandler = new LuminanceEffectTagHandler(getContext());
				luminanceHandler.setParent(this);

				childAdded = true;
				return luminanceHandler;
			} else if (name.equals("outerShdw")) {
				OuterShadowEffectHandler shadowHandler = new OuterShadowEffectHandler(getContext());
				shadowHandler.setParent(this);

				childAdded = true;
				return shadowHandler;
			} else if (name.equals("prstShdw")) {
				// prstShdw has its own handler and model type, apart from the two plain shadow
				// effects.
				PresetShadowEffectHandler presetShadowHandler = new PresetShadowEffectHandler(getContext());
				presetShadowHandler.setParent(this);

				childAdded = true;
				return presetShadowHandler;
			} else if (name.equals("reflection")) {
				ReflectionEffectHandler reflectionHandler = new ReflectionEffectHandler(getContext());
				reflectionHandler.setParent(this);

				childAdded = true;
				return reflectionHandler;
			} else if (name.equals("relOff")) {
				RelativeOffsetEffectHandler relativeOffsetHandler = new RelativeOffsetEffectHandler(getContext());
				relativeOffsetHandler.setParent(this);

				childAdded = true;
				return relativeOffsetHandler;
			} else if (name.equals("softEdge")) {
				SoftEdgesEffectHandler softEdgesHandler = new SoftEdgesEffectHandler(getContext());
				softEdgesHandler.setParent(this);

				childAdded = true;
				return softEdgesHandler;
			} else if (name.equals("tint")) {
				TintEffectHandler tintHandler = new TintEffectHandler(getContext());
				tintHandler.setParent(this);

				childAdded = true;
				return tintHandler;
			} else if (name.equals("xfrm")) {
				// xfrm in this chain ends as a DrawingMLCTTransformEffect.
				TransformEffectHandler tranformHandler = new TransformEffectHandler(getContext());
				tranformHandler.setParent(this);

				childAdded = true;
				return tranformHandler;
			}
		}

		// Reached for any unrecognised name and for every name once childAdded is set.
		return null;
	}

	@Override
	public void notifyElementEnd(String uri, TagHandler child)
	{
		// Each cast assumes the child is the handler created for the same name in getNewHandler,
		// and that its object has the matching model type. Adding or changing a name in one chain
		// without the other would throw ClassCastException here.
		if (uri.equals("cont")) {
			object.object = (DrawingMLCTEffectContainer)child.getObject();
		} else if (uri.equals("effect")) {
			object.object = (DrawingMLCTEffectReference)child.getObject();
		} else if (uri.equals("alphaBiLevel")) {
			object.object = (DrawingMLCTAlphaBiLevelEffect)child.getObject();
		} else if (uri.equals("alphaCeiling")) {
			// No cast here: the pass-through child's object is ignored, and an empty model object
			// stands for the element.
			object.object = new DrawingMLCTAlphaCeilingEffect();
		} else if (uri.equals("alphaFloor")) {
			object.object = new DrawingMLCTAlphaFloorEffect();
		} else if (uri.equals("alphaInv")) {
			object.object = (DrawingMLCTAlphaInverseEffect)child.getObject();
		} else if (uri.equals("alphaMod")) {
			object.object = (DrawingMLCTAlphaModulateEffect)child.getObject();
		} else if (uri.equals("alphaModFix")) {
			object.object = (DrawingMLCTAlphaModulateFixedEffect)child.getObject();
		} else if (uri.equals("alphaOutset")) {
			object.object = (DrawingMLCTAlphaOutsetEffect)child.getObject();
		} else if (uri.equals("alphaRepl")) {
			object.object = (DrawingMLCTAlphaReplaceEffect)child.getObject();
		} else if (uri.equals("biLevel")) {
			object.object = (DrawingMLCTBiLevelEffect)child.getObject();
		} else if (uri.equals("blend")) {
			object.object = (DrawingMLCTBlendEffect)child.getObject();
		} else if (uri.equals("blur")) {
			object.object = (DrawingMLCTBlurEffect)child.getObject();
		} else if (uri.equals("clrChange")) {
			object.object = (DrawingMLCTColorChangeEffect)child.getObject();
		} else if (uri.equals("clrRepl")) {
			object.object = (DrawingMLCTColorReplaceEffect)child.getObject();
		} else if (uri.equals("duotone")) {
			object.object = (DrawingMLCTDuotoneEffect)child.getObject();
		} else if (uri.equals("fill")) {
			object.object = (DrawingMLCTFillEffect)child.getObject();
		} else if (uri.equals("fillOverlay")) {
			object.object = (DrawingMLCTFillOverlayEffect)child.getObject();
		} else if (uri.equals("glow")) {
			object.object = (DrawingMLCTGlowEffect)child.getObject();
		} else if (uri.equals("grayscl")) {
			// Like alphaCeiling and alphaFloor, grayscl carries no parsed data into the model.
			object.object = new DrawingMLCTGrayscaleEffect();
		} else if (uri.equals("hsl")) {
			object.object = (DrawingMLCTHSLEffect)child.getObject();
		} else if (uri.equals("innerShdw")) {
			object.object = (DrawingMLCTInnerShadowEffect)child.getObject();
		} else if (uri.equals("lum")) {
			object.object = (DrawingMLCTLuminanceEffect)child.getObject();
		} else if (uri.equals("outerShdw")) {
			object.object = (DrawingMLCTOuterShadowEffect)child.getObject();
		} else if (uri.equals("prstShdw")) {
			object.object = (DrawingMLCTPresetShadowEffect)child.getObject();
		} else if (uri.equals("reflection")) {
			object.object = (DrawingMLCTReflectionEffect)child.getObject();
		} else if (uri.equals("relOff")) {
			object.object = (DrawingMLCTRelativeOffsetEffect)child.getObject();
		} else if (uri.equals("softEdge")) {
			object.object = (DrawingMLCTSoftEdgesEffect)child.getObject();
		} else if (uri.equals("tint")) {
			object.object = (DrawingMLCTTintEffect)child.getObject();
		} else if (uri.equals("xfrm")) {
			// A name matched by none of the branches leaves object.object as it was.
			object.object = (DrawingMLCTTransformEffect)child.getObject();
		}
		// The base class is told only after object.object has been set for this child.
		super.notifyElementEnd(uri, child);
	}
}
