/*
 * Base for page models that draw a front and a back texture on the shared "solidshape" mesh with
 * the page shader. setViewport must run first: it fetches the program and mesh from the engine
 * caches, builds one transform per face, and reads the alpha and gamma uniform locations.
 * applyScene then draws each face once, each with its own transform.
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

public abstract class AbstractPageModel extends AnimatedModel {
	protected ShaderProgram program;
	protected VertexBuffer mesh;
	protected ModelTransform[] transforms;
	/** Location of the page shader's GammaCorrection uniform (-1 when the program has none). */
	protected int gammaCorrection = -1;

	public AbstractPageModel() {
		this.program = null;
		this.mesh = null;
	}

	@Override
	public void setViewport(int w, int h, EngineContext engineContext) {
		super.setViewport(w, h, engineContext);
		program = engineContext.programCache.getProgram(ShaderProgram.PAGE_VERTEX, ShaderProgram.PAGE_FRAGMENT);
		mesh = engineContext.meshCache.getMesh("solidshape");
		transforms = new ModelTransform[2];
		for (int i = 0; i < 2; ++i) {
			transforms[i] = new ModelTransform();
		}
		alphaUniform = program.getUniformLocation("TextureAlpha");
		gammaCorrection = program.getUniformLocation("GammaCorrection");
	}

	@Override
	public void applyScene(Scene scene) {
		// Draws nothing until setViewport has supplied both the program and the mesh.
		if (this.program == null || this.mesh == null) {
			return;
		}
		program.begin();
		this.program.bindMesh(this.mesh);
		// An alpha of 1 draws both faces fully opaque.
		ShaderProgram.setTextureAlpha(alphaUniform, 1.0f);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		// Index 0 pairs the front texture with transforms[0], and index 1 pairs the back texture
		// with transforms[1]; the mesh is drawn once per face.
		final Texture[] textures = { this.frontTexture, this.backTexture };
		for (int i = 0; i < 2; ++i) {
			this.program.bindTexture(textures[i]);
			program.applyTransform(this.transforms[i], scene, null);
			this.mesh.draw();
		}
		program.end();
	}

	@Override
	public void setScale(float scale) {
		super.setScale(scale);
	}

	/** Rebuilds the page matrices for the current progress without advancing time. */
	protected void updateTransforms() {
		setScale(0.0f);
	}
}
