/*
 * Collects the camera, light rig, backdrop and extension list of a 3D scene element into a
 * DrawingMLCTScene3D model. getNewHandler creates a handler for each known child name, at most
 * once per name. notifyElementEnd stores each finished child's object in the matching model field.
 * end first closes any open child, then hands this handler to its parent under the element name
 * and drops the parent link. The same steps run whatever the import context type.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBackdrop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTCamera;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLightRig;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScene3D;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * CT_Scene3D
 */
public final class Scene3DHandler extends TagHandler<DrawingMLCTScene3D> {
    /**
     * Each flag is set when its child handler is created, not when the child ends, so a second
     * element of the same name gets null from getNewHandler even if the first never finished.
     */
    private boolean hasCamera = false;
    private boolean hasLightRig = false;
    private boolean hasBackdrop = false;
    private boolean hasExtLst = false;

    public Scene3DHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String uri, Attributes attrs) {
        super.start(uri, attrs);

        object = new DrawingMLCTScene3D();
    }

    @Override
    public final void end(String name) {
        // Any open child is ended first, so no child is left open once this element has been
        // handed to its parent.
        if (child != null) {
            child.end(null);
        }

        if (parent != null) {
            // The parent receives this handler itself and reads the model through it, keyed by the
            // element name passed in.
            parent.notifyElementEnd(name, this);
        }
        if (parent != null) {
            // Clearing the link after notifying means a repeated end call does not notify the
            // parent a second time.
            parent = null;
        }
    }

    @Override
    public final TagHandler getNewHandler(String name) {

        // Unknown names and repeated names fall through to the null at the end.
        if (name.equals("camera")) {
            if (!hasCamera) {
                CameraHandler newHandler = new CameraHandler(getContext());
                newHandler.setParent(this);
                hasCamera = true;
                return newHandler;
            }
        } else if (name.equals("lightRig")) {
            if (!hasLightRig) {
                LightRigTagHandler newHandler = new LightRigTagHandler(getContext());
                newHandler.setParent(this);
                hasLightRig = true;
                return newHandler;
            }
        } else if (name.equals("backdrop")) {
            if (!hasBackdrop) {
                BackdropHandler newHandler = new BackdropHandler(getContext());
                newHandler.setParent(this);
                hasBackdrop = true;
                return newHandler;
            }
        } else if (name.equals("extLst")) {
            if (!hasExtLst) {
                OfficeArtExtensionListHandler newHandler = new OfficeArtExtensionListHandler(getContext());
                newHandler.setParent(this);
                hasExtLst = true;
                return newHandler;
            }
        }

        return null;
    }

    @Override
    public final void notifyElementEnd(String name, TagHandler handler) {
        // Each branch casts to the model type produced by the handler created for that name in
        // getNewHandler, so names and handler types must stay paired; a name not listed leaves the
        // model untouched.
        if (name.equals("camera")) {
            DrawingMLCTCamera camera = (DrawingMLCTCamera)handler.getObject();
            this.object.camera = camera;
        } else if (name.equals("lightRig")) {
            DrawingMLCTLightRig lightRig = (DrawingMLCTLightRig)handler.getObject();
            this.object.lightRig = lightRig;
        } else if (name.equals("backdrop")) {
            DrawingMLCTBackdrop backdrop = (DrawingMLCTBackdrop)handler.getObject();
            this.object.backdrop = backdrop;
        } else if (name.equals("extLst")) {
            DrawingMLCTOfficeArtExtensionList extLst = (DrawingMLCTOfficeArtExtensionList)handler.getObject();
            this.object.extLst = extLst;
        }
    }
}
