/*
 * Base for renderable scenes. It owns a Scene state that is resized with the surface and a
 * renderer built around this object, while init, onCreate and update are hooks.
 */
package com.lordedor.pansy3d.engine.scene;

import android.content.Context;

import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.Viewport;

public class SceneObject {
	protected Scene state;
	SceneRenderer renderer;
	public Viewport viewport;

	public void init(Context context, Viewport viewport, int width, int height, EngineContext engineContext) {
		this.viewport = viewport;
	}

	public SceneObject() {
		state = new Scene();
		renderer = new SceneRenderer(this);
	}

	public void onResize(int w, int h) {
		state.resize(w, h);
	}

	public void onCreate() {
	}

	public void update(float progress) {

	}

}
