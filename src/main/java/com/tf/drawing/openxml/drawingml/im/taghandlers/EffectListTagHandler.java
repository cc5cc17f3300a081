/*
 * Imports an effect list element, with one child handler per effect kind, and collects the results
 * in one of two ways depending on the import context type. For PICTURE imports, start also creates
 * an AutoShapeContext, and notifyElementEnd copies the format contexts held by each child handler
 * into it instead of filling the model. Otherwise each child's model object is cast to its
 * DrawingML type and stored in the matching field of the DrawingMLCTEffectList. getNewHandler
 * accepts only the first occurrence of each effect kind, tracked by one flag per kind.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.AutoShapeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlurEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFillOverlayEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGlowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTInnerShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOuterShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTReflectionEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSoftEdgesEffect;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * An Adapter to import EffectList element.
 */
public final class EffectListTagHandler extends TagHandler<DrawingMLCTEffectList> {

    /**
     * Created in start only when the context type is PICTURE and null otherwise. The PICTURE
     * branch of notifyElementEnd writes into it.
     */
    public AutoShapeContext pictureContext = null;
    
    /**
     * One flag per effect kind, set when getNewHandler creates that kind's handler. A repeated
     * element of the same kind gets null, so only the first one is parsed. The flags are never
     * cleared.
     */
    private boolean hasBlur = false;
    private boolean hasFillOverlay = false;
    private boolean hasGlow = false;
    private boolean hasInnerShadow = false;
    private boolean hasOuterShadow = false;
    private boolean hasPresetShadow = false;
    private boolean hasReflection = false;
    private boolean hasSoftEdge = false;
    
    public EffectListTagHandler(DrawingMLImportContext context) {
        super(context);
    }
    @Override
    public void start(String uri, Attributes attrs) {

        super.start(uri, attrs);
        object = new DrawingMLCTEffectList();
        // PICTURE imports gather effect formatting into pictureContext rather than into the
        // DrawingMLCTEffectList fields.
        if (getContext().type == Type.PICTURE) {
            pictureContext = new AutoShapeContext();
        }
    }

    @Override
    public TagHandler getNewHandler(String uri) {
        
        // Every branch follows the same pattern: return null on a repeat, otherwise create the
        // handler, set this list as its parent, mark the flag and return it. Element names not
        // listed here also yield null.
        if (uri.equals("blur")) {
            if (hasBlur) {
                return null;
            }
            BlurEffectHandler handler = new BlurEffectHandler(getContext());
            handler.setParent(this);
            
            hasBlur = true;
            return handler;
        } else if (uri.equals("fillOverlay")) {
            if (hasFillOverlay) {
                return null;
            }
            FillOverlayEffectTagHandler handler = new FillOverlayEffectTagHandler(getContext());
            handler.setParent(this);
            
            hasFillOverlay = true;
            return handler;
        } else if (uri.equals("glow")) {
            if (hasGlow) {
                return null;
            }
            GlowEffectHandler handler = new GlowEffectHandler(getContext());
            handler.setParent(this);
            
            hasGlow = true;
            return handler;
        } else if (uri.equals("innerShdw")) {
            if (hasInnerShadow) {
                return null;
            }
            InnerShadowEffectTagHandler handler = new InnerShadowEffectTagHandler(getContext());
            handler.setParent(this);
            
            hasInnerShadow = true;
            return handler;
        } else if (uri.equals("outerShdw")) {
            if (hasOuterShadow) {
                return null;
            }
            OuterShadowEffectHandler handler = new OuterShadowEffectHandler(getContext());
            handler.setParent(this);
            
            hasOuterShadow = true;
            return handler;
        } else if (uri.equals("prstShdw")) {
            if (hasPresetShadow) {
                return null;
            }
            PresetShadowEffectHandler handler = new PresetShadowEffectHandler(getContext());
            handler.setParent(this);
            
            hasPresetShadow = true;
            return handler;
        } else if (uri.equals("reflection")) {
            if (hasReflection) {
                return null;
            }
            ReflectionEffectHandler handler = new ReflectionEffectHandler(getContext());
            handler.setParent(this);
            
            hasReflection = true;
            return handler;
        } else if (uri.equals("softEdge")) {
            if (hasSoftEdge) {
                return null;
            }
            SoftEdgesEffectHandler handler = new SoftEdgesEffectHandler(getContext());
            handler.setParent(this);
            
            hasSoftEdge = true;
            return handler;
        }
                
        return null;
    }
    
    @Override
    public void notifyElementEnd(String uri, TagHandler adapter) {
        
        // Here the adapter itself is cast to its concrete handler class, because the picture
        // formatting lives in handler fields rather than in getObject. fillOverlay, outerShdw and
        // prstShdw all write shadowContext, so when more than one is present the one that ends
        // last wins. blur has no case in this branch, so it is not recorded for pictures.
        if (getContext().type == Type.PICTURE) {
            if (uri.equals("fillOverlay")) {
                FillOverlayEffectTagHandler handler = (FillOverlayEffectTagHandler) adapter;
                pictureContext.shadowContext = handler.shadowFormat;
                return;
            }
            if (uri.equals("innerShdw")) {
                InnerShadowEffectTagHandler handler = (InnerShadowEffectTagHandler) adapter;
                pictureContext.innerShadow = handler.formatContext;
                return;
            }
            if (uri.equals("outerShdw")) {
                OuterShadowEffectHandler handler = (OuterShadowEffectHandler) adapter;
                pictureContext.shadowContext = handler.shadowFormat;
                return;
            }
            if (uri.equals("prstShdw")) {
                PresetShadowEffectHandler handler = (PresetShadowEffectHandler) adapter;
                // PresetShadowEffectHandler exposes its result as shadowContext, while the other
                // shadow handlers use shadowFormat.
                pictureContext.shadowContext = handler.shadowContext;
                return;
            }
            if(uri.equals("glow")) {
            	GlowEffectHandler handler = (GlowEffectHandler) adapter;
            	pictureContext.glow = handler.glowContext;
            	return;
            }
            if (uri.equals("reflection")) {
            	ReflectionEffectHandler handler = (ReflectionEffectHandler) adapter;
            	pictureContext.reflection = handler.reflectionContext;
                return;
            } if (uri.equals("softEdge")) {
            	SoftEdgesEffectHandler handler = (SoftEdgesEffectHandler) adapter;
            	pictureContext.softEdges = handler.formatContext;
                return;
            }
        } else {
            // Non-picture imports store each child's model object in the field named after the
            // element. The cast must match the type that child handler produces. Unknown names
            // fall through with no effect.
            if(uri.equals("blur")) {
                object.blur = (DrawingMLCTBlurEffect) adapter.getObject();
                return;
            }
            if(uri.equals("fillOverlay")) {
                object.fillOverlay = (DrawingMLCTFillOverlayEffect) adapter.getObject();
                return;
            }
            if(uri.equals("glow")) {
                object.glow = (DrawingMLCTGlowEffect) adapter.getObject();
                return;
            }
            if(uri.equals("innerShdw")) {
                object.innerShdw = (DrawingMLCTInnerShadowEffect) adapter.getObject();
                return;
            }
            if(uri.equals("outerShdw")) {
                object.outerShdw = (DrawingMLCTOuterShadowEffect) adapter.getObject();
                return;
            }
            if(uri.equals("prstShdw")) {
                object.prstShdw = (DrawingMLCTPresetShadowEffect) adapter.getObject();
                return;
            }
            if(uri.equals("reflection")) {
                object.reflection  = (DrawingMLCTReflectionEffect) adapter.getObject();
                return;
            }
            if(uri.equals("softEdge")) {
                object.softEdge  = (DrawingMLCTSoftEdgesEffect) adapter.getObject();
                return;
            }
        }
    }
}
