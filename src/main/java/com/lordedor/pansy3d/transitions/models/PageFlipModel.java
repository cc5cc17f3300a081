/*
 * Draws one page quad with the flip shader, showing the front or the back texture depending on the
 * tween's state and direction. setViewport must run before the other overrides, because it creates
 * the transform they scale. onTextureChanged and setDepth store a size taken from the scale and
 * the aspect, and setScale re-applies that stored size.
 */
package com.lordedor.pansy3d.transitions.models;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.engine.model.ModelTransform;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.resourcemanager.VertexBuffer;
import com.lordedor.pansy3d.engine.scene.Scene;

public final class PageFlipModel extends AnimatedModel {
	protected ModelTransform transform;
	protected ShaderProgram program;
	protected VertexBuffer mesh;
	Texture[] textures;
	float scaleX;
	float scaleY;

	public PageFlipModel() {
		program = null;
		mesh = null;
		textures = new Texture[2];
	}

	@Override
	public final void setViewport(int w, int h, EngineContext engineContext) {
		super.setViewport(w, h, engineContext);
		program = engineContext.programCache.getProgram(ShaderProgram.FLIP_VERTEX, ShaderProgram.FLIP_FRAGMENT);
		mesh = engineContext.meshCache.getMesh("solidshape");
		transform = new ModelTransform();
		// Places the quad at z = -1.
		transform.setPosition(0, 0.0f, -1.0f);
		alphaUniform = program.getUniformLocation("TextureAlpha");
	}

	@Override
	protected final void onTextureChanged() {
		// Doubling and then halving leaves the value unchanged, so a scale of 0.8 gives a scaleX
		// of 0.8; scaleY likewise equals the aspect.
		scaleX = (((this.getScale() * 2.0f) / 2.0f));
		scaleY = (((this.getAspect() * 2.0f) / 2.0f));
		transform.setScale(scaleX, scaleY, 1.0f);
	}

	@Override
	public final void setDepth(float depth) {
		super.setDepth(depth);
		scaleX = (((this.getScale() * 2.0f) / 2.0f));
		scaleY = (((this.getAspect() * 2.0f) / 2.0f));
		transform.setScale(scaleX, scaleY, 1.0f);
	}

	@Override
	public final void applyScene(Scene scene) {
		if (this.program == null || this.mesh == null) {
			return;
		}
		program.begin();
		program.bindMesh(this.mesh);

		// Going forward, states 0 and 1 bind the front texture and state 2 binds the back.
		// Reversed, states 1 and 2 bind the back and state 0 binds the front. Any other state
		// binds nothing here, leaving the previously bound texture in place.
		if (this.tween.isReversed()) {
			textures[0] = this.backTexture;
			textures[1] = this.frontTexture;
			if (this.tween.getState() == 2
					|| this.tween.getState() == 1) {
				program.bindTexture(textures[0]);
			} else if (this.tween.getState() == 0) {
				program.bindTexture(textures[1]);
			}
		} else {
			textures[0] = this.frontTexture;
			textures[1] = this.backTexture;
			if (this.tween.getState() == 0
					|| this.tween.getState() == 1) {
				program.bindTexture(textures[0]);
			} else if (this.tween.getState() == 2) {
				program.bindTexture(textures[1]);
			}
		}
		program.applyTransform(transform, scene, null);
		// Culling treats clockwise winding as front-facing. Depth testing is off only for this
		// draw and is re-enabled afterwards, while culling stays on.
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		GLES20.glFrontFace(GLES20.GL_CW);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);

		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		this.mesh.draw();
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		program.end();
	}

	@Override
	public final void onShow() {

	}

	@Override
	public final void setScale(float scale) {
		super.setScale(scale);
		// Reuses the stored sizes; the scale argument reaches only the base class.
		transform.setScale(scaleX, scaleY, 1.0f);
	}
}
