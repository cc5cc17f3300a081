/*
 * Parses one element of a blip effect sequence, which holds a single effect child chosen from
 * seventeen kinds. getNewHandler hands the first recognised child to its effect handler and
 * refuses every later child. It uses PassThroughTagHandler for alphaCeiling, alphaFloor and
 * grayscl. notifyElementEnd works in one of two modes, picked by the import context type. For
 * pictures it translates biLevel, duotone, grayscl and lum into the package-visible
 * blipFormatContext and drops the rest. For other documents it stores the effect model in
 * object.object. Either way, the end notification is then passed on to NamedElementHandler.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.BlipFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaBiLevelEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaCeilingEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaFloorEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaInverseEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaModulateEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaModulateFixedEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaReplaceEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBiLevelEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipSequenceChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlurEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorChangeEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorReplaceEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDuotoneEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFillOverlayEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGrayscaleEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHSLEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLuminanceEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTintEffect;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.NamedElementHandler;
import com.tf.drawing.util.ImageAdjustUtil;

import org.xml.sax.Attributes;

public final class BlipSequenceChoiceHandler extends NamedElementHandler<DrawingMLCTBlipSequenceChoice> {

    /**
     * Created in start only for pictures and null otherwise. Of the two, only blipFormatContext is
     * written in this class, and both are visible to other classes in this package.
     */
    BlipFormatContext blipFormatContext = null;
    FillFormatContext fillFormatContext = null;

    /**
     * One flag covers every effect kind, so a sequence element accepts at most one child: after
     * any effect handler is issued, all further tags get null, including a second one of the same
     * kind.
     */
    private boolean childSeen = false;

    public BlipSequenceChoiceHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String tagName, Attributes atts) {
        super.start(tagName, atts);
        // The model is created in both modes, but in picture mode it stays empty because the
        // picture branch never assigns object.object.
        this.object = new DrawingMLCTBlipSequenceChoice();

        if (getContext().type == Type.PICTURE) {
            // pic:blipFill is a element of Picture.
            blipFormatContext = new BlipFormatContext();
            fillFormatContext = new FillFormatContext();
        }
    }

    @Override
    public final TagHandler getNewHandler(String tagName) {
        // Every branch below follows the same three steps: create the handler with the shared
        // import context, link it to this handler through setParent, and set childSeen.
        if (!childSeen) {
            if (tagName.equals("alphaBiLevel")) {
                AlphaBiLevelEffectHandler handler = new AlphaBiLevelEffectHandler(getContext());
                handler.setParent(this);
                childSeen = true;
                return handler;
            }

            if (tagName.equals("alphaCeiling")) {
                // alphaCeiling, alphaFloor and grayscl carry nothing this handler reads, so a
                // PassThroughTagHandler is enough; notifyElementEnd builds their models itself
                // instead of taking the handler's object.
                PassThroughTagHandler handler = new PassThroughTagHandler(getContext());
                handler.setParent(this);
                childSeen = true;
                return handler;
            }
            if (tagName.equals("alphaFloor")) {
                PassThroughTagHandler handler = new PassThroughTagHandler(getContext());
                handler.setParent(this);
                childSeen = true;
                return handler;
            }

            if (tagName.equals("alphaInv")) {
                AlphaInverseEffectHandler handler = new AlphaInverseEffectHandler(getContext());
                handler.setParent(this);
                childSeen = true;
                return handler;
            }

            if (tagName.equals("alphaMod")) {
                AlphaModulateEffectHandler handler = new AlphaModulateEffectHandler(getContext());
                handler.setParent(this);
                childSeen = true;
                return handler;
            }

            if (tagName.equals("alphaModFix")) {
                AlphaModulateFixedEffectHandler handler = new AlphaModulateFixedEffectHandler(getContext());
                handler.setParent(this);
                childSeen = true;
                return handler;
            }

            if (tagName.equals("alphaRepl")) {
                AlphaReplaceEffectHandler handler = new AlphaReplaceEffectHandler(getContext());
                handler.setParent(this);
                childSeen = true;
                return handler;
            }

            if (tagName.equals("biLevel")) {
                BiLevelEffectHandler handler = new BiLevelEffectHandler(getContext());
                handler.setParent(this);
                childSeen = true;
                return handler;
            }
            if (tagName.equals("blur")) {
                BlurEffectHandler handler = new BlurEffectHandler(getContext());
                handler.setParent(this);
                childSeen = true;
                return handler;
            }
            if (tagName.equals("clrChange")) {
                ColorChangeEffectHandler handler = new ColorChangeEffectHandler(getContext());
                handler.setParent(this);
                childSeen = true;
                return handler;
            }
            if (tagName.equals("clrRepl")) {
                ColorReplaceEffectHandler handler = new ColorReplaceEffectHandler(getContext());
                handler.setParent(this);
                childSeen = true;
                return handler;
            }

            if (tagName.equals("duotone")) {
                DuotoneEffectHandler handler = new DuotoneEffectHandler(getContext());
                handler.setParent(this);
                childSeen = true;
                return handler;
            }
            if (tagName.equals("fillOverlay")) {
                FillOverlayEffectTagHandler handler = new FillOverlayEffectTagHandler(getContext());
                handler.setParent(this);
                childSeen = true;
                return handler;
            }
            if (tagName.equals("grayscl")) {
                PassThroughTagHandler handler = new PassThroughTagHandler(getContext());
                handler.setParent(this);
                childSeen = true;
                return handler;
            }

            if (tagName.equals("hsl")) {
                HslEffectTagHandler handler = new HslEffectTagHandler(getContext());
                handler.setParent(this);
                childSeen = true;
                return handler;
            }

            if (tagName.equals("lum")) {
                LuminanceEffectTagHandler handler = new LuminanceEffectTagHandler(getContext());
                handler.setParent(this);
                childSeen = true;
                return handler;
            }

            if (tagName.equals("tint")) {
                TintEffectHandler handler = new TintEffectHandler(getContext());
                handler.setParent(this);
                childSeen = true;
                return handler;
            }
        }

        return null;
    }

    @Override
    public final void notifyElementEnd(String tagName, TagHandler handler) {
        // This reads the same context type that start did, so blipFormatContext is non-null here
        // only if the type was also PICTURE at start.
        if (getContext().type == Type.PICTURE) {

            // Apply effect
            if (tagName.equals("alphaModFix")) {
                // alphaModFix is not applied to pictures
            } else if (tagName.equals("biLevel")) {
                DrawingMLCTBiLevelEffect biLevel = (DrawingMLCTBiLevelEffect) handler.getObject();
                // The threshold is read from thresh.value as a float and stored directly as the
                // biLevel setting.
                this.blipFormatContext.biLevel = biLevel.thresh.value.floatValue();
            } else if (tagName.equals("duotone")) {
                DuotoneEffectHandler duotoneHandler = (DuotoneEffectHandler) handler;
                // DuotoneEffectHandler returns its results already shaped as a BlipFormatContext,
                // so they are merged in rather than copied field by field.
                this.blipFormatContext.merge(duotoneHandler.blipFormat);
            } else if (tagName.equals("grayscl")) {
                // For grayscl, the element's presence alone switches grayscale on.
                this.blipFormatContext.grayScale = true;
            } else if (tagName.equals("lum")) {
                DrawingMLCTLuminanceEffect lum = (DrawingMLCTLuminanceEffect) handler.getObject();
                // Only the parts that lum actually sets are applied; a missing bright or contrast
                // leaves the context's existing value.
                if (lum.bright != null) {
                    float bright = lum.bright.value.floatValue();
                    // Worked example: bright 0.5 gives (1.0 + 0.5) / 2 * 100 = 75. Bright -0.25
                    // gives 37.5, which the int cast truncates to 37 before
                    // ImageAdjustUtil.brightnessOffset converts it.
                    float offset = (1.0f + bright) / 2.0f * 100.0f; // -1<->1 to 0<->100
                    this.blipFormatContext.bright = ImageAdjustUtil.brightnessOffset((int) offset);
                }
                if (lum.contrast != null) {
                    float rc = lum.contrast.value.floatValue();
                    // Same mapping as brightness: contrast 0.2 gives 60, -1 gives 0 and 1 gives
                    // 100. ImageAdjustUtil.contrastRatio then turns the 0 to 100 value into the
                    // one stored.
                    float contrast = (1.0f + rc) / 2.0f * 100.0f; // -1<->1 to 0<->100
                    this.blipFormatContext.contrast = ImageAdjustUtil.contrastRatio((int) contrast);
                }
            }
        } else {
            // Outside picture mode every accepted child becomes object.object. Each cast follows
            // the handler chosen in getNewHandler, so changing a handler type means changing its
            // cast here too.
            if (tagName.equals("alphaBiLevel")) {
                object.object = (DrawingMLCTAlphaBiLevelEffect) handler.getObject();
            } else if (tagName.equals("alphaCeiling")) {
                // A fresh, empty effect object is created here rather than reading the
                // PassThroughTagHandler's object.
                object.object = new DrawingMLCTAlphaCeilingEffect();
            } else if (tagName.equals("alphaFloor")) {
                object.object = new DrawingMLCTAlphaFloorEffect();
            } else if (tagName.equals("alphaInv")) {
                object.object = (DrawingMLCTAlphaInverseEffect) handler.getObject();
            } else if (tagName.equals("alphaMod")) {
                object.object = (DrawingMLCTAlphaModulateEffect) handler.getObject();
            } else if (tagName.equals("alphaModFix")) {
                // alphaModFix is stored in this mode, although the picture branch ignores it.
                object.object = (DrawingMLCTAlphaModulateFixedEffect) handler.getObject();
            } else if (tagName.equals("alphaRepl")) {
                object.object = (DrawingMLCTAlphaReplaceEffect) handler.getObject();
            } else if (tagName.equals("biLevel")) {
                object.object = (DrawingMLCTBiLevelEffect) handler.getObject();
            } else if (tagName.equals("blur")) {
                object.object = (DrawingMLCTBlurEffect) handler.getObject();
            } else if (tagName.equals("clrChange")) {
                object.object = (DrawingMLCTColorChangeEffect) handler.getObject();
            } else if (tagName.equals("clrRepl")) {
                object.object = (DrawingMLCTColorReplaceEffect) handler.getObject();
            } else if (tagName.equals("duotone")) {
                object.object = (DrawingMLCTDuotoneEffect) handler.getObject();
            } else if (tagName.equals("fillOverlay")) {
                object.object = (DrawingMLCTFillOverlayEffect) handler.getObject();
            } else if (tagName.equals("grayscl")) {
                // As with alphaCeiling and alphaFloor, the grayscl model is built here, not read
                // from its pass-through handler.
                object.object = new DrawingMLCTGrayscaleEffect();
            } else if (tagName.equals("hsl")) {
                object.object = (DrawingMLCTHSLEffect) handler.getObject();
            } else if (tagName.equals("lum")) {
                object.object = (DrawingMLCTLuminanceEffect) handler.getObject();
            } else if (tagName.equals("tint")) {
                object.object = (DrawingMLCTTintEffect) handler.getObject();
            }
        }
        // Runs after both branches, including for tags that matched nothing above, so
        // NamedElementHandler sees every end notification.
        super.notifyElementEnd(tagName, handler);
    }
}
