/*
 * Base for models sized to the viewport: it keeps the height-to-width ratio and offers do-nothing
 * hooks, a folded aspect and a unit scale for subclasses to override.
 */
package com.lordedor.pansy3d.engine.model;

import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.scene.Scene;

public class ViewportModel {
    protected float aspectRatio; 
    
    public ViewportModel() {
        
    }
    
    public void setViewport(int width, int height, EngineContext ec) {
        aspectRatio = ((float) height) / ((float) width);
    }
    
    /**
     * Unlike setViewport, this also passes the new ratio to setDepth.
     */
    final public void setSizeRatio(int width, int height) {
        this.aspectRatio = ((float) height) / ((float) width);
        setDepth(aspectRatio);
    }
    
    public float getAspect() {
        float r = aspectRatio;
        // Ratios above 1 are inverted: 1600/1000 = 1.6 gives 0.625.
        if (aspectRatio > 1) {
            r = 1.0f / aspectRatio;
        }
        return r;
    }
    
    public void setDepth(float aspect) {
        
    }
    
    public float getScale() {
        return 1;
    }
    
    public void applyScene(Scene scene) {
        
    }

    public void setScale(float newScale) {
        
    }
    
}
