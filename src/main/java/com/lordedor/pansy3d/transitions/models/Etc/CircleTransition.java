/*
 * Blends the back page over the front page with a circle shader whose radius, alpha and mode
 * uniforms follow the tween. applyScene first draws the front page with a plain texture shader and
 * then draws the back page over it with blending. setScale turns the progress and frame into those
 * uniform values. onTextureChanged and setDepth keep both quads scaled to the page size, and
 * setViewport must run first to load the programs, mesh and uniform handles.
 */
package com.lordedor.pansy3d.transitions.models.Etc;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.engine.model.ModelTransform;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.resourcemanager.VertexBuffer;
import com.lordedor.pansy3d.engine.scene.Scene;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class CircleTransition extends AnimatedModel
{
  /**
   * Index 0 places the front page and index 1 the back page; both sit at z = -1 and share one
   * scale.
   */
  protected ModelTransform[] models = new ModelTransform[2];

  protected ShaderProgram circleShader = null;

  protected ShaderProgram textureShader = null;

  protected VertexBuffer solidShape = null;

  float width;

  float height;

  /**
   * Tween progress copied in setScale; applyScene passes it as TextureAlpha and, divided by 1.5,
   * as Radius.
   */
  float radius;

  int useAlphaHandle;

  int radiusHandle;

  int distAlphaHandle;

  int flagHandle;

  /**
   * frame minus 5, sent as Flag, so frame 7 gives 2 and frame 5 gives 0.
   */
  int flagValue;

  /**
   * 180 xyz points, rebuilt on every setViewport call in a direct buffer.
   */
  FloatBuffer circleVertices;

  Texture[] textures = new Texture[2];

  @Override
  public final void setViewport(int viewWidth, int viewHeight, EngineContext pEngineContext) {
    super.setViewport(viewWidth, viewHeight, pEngineContext);

    this.circleShader = pEngineContext.programCache.getProgram(ShaderProgram.circleVertexShader, ShaderProgram.circleFragmentShader);

    this.textureShader = pEngineContext.programCache.getProgram(ShaderProgram.textureVertexShader, ShaderProgram.textureFragmentShader);

    this.solidShape = pEngineContext.meshCache.getMesh("solidshape");

    for (int i = 0; i < 2; i++) {
      this.models[i] = new ModelTransform();

      this.models[i].setPosition(0.0F, 0.0F, -1.0F);
    }

    // All handles come from the circle program and are only valid while it is active.
    this.alphaUniform = this.circleShader.getUniformLocation("TextureAlpha");
    this.useAlphaHandle = this.circleShader.getUniformLocation("UseTextureAlpha");
    this.radiusHandle = this.circleShader.getUniformLocation("Radius");
    this.distAlphaHandle = this.circleShader.getUniformLocation("DistAlpha");
    this.flagHandle = this.circleShader.getUniformLocation("Flag");

    // 540 floats = 180 points × 3 components.
    float[] shape = new float[540];

    // 180 points around the unit circle, two degrees apart.
    float theta = 0.0F;
    for (int i = 0; i < 540; i += 3) {
      shape[(i + 0)] = (float)Math.cos(theta);
      shape[(i + 1)] = (float)Math.sin(theta);
      shape[(i + 2)] = 0.0F;
      theta = (float)(theta + 0.03490658503988659);
    }

    // Four bytes per float; native byte order lets OpenGL read the floats as written.
    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(540 * 4);
    byteBuffer.order(ByteOrder.nativeOrder());

    this.circleVertices = byteBuffer.asFloatBuffer();
    this.circleVertices.put(shape);
    // Rewound so a later read starts at the first point instead of the end position left by put.
    this.circleVertices.position(0);
  }

  @Override
  protected final void onTextureChanged() {
    this.width = getScale();
    this.height = getAspect();

    // Both models get the same scale so the back page lines up exactly over the front page.
    for (int i = 0; i < 2; i++)
      this.models[i].setScale(this.width, this.height, 1.0F);
  }

  @Override
  public final void setDepth(float depth)
  {
    // Repeats the resize from onTextureChanged after the depth update so the quads follow the
    // current scale and aspect.
    super.setDepth(depth);

    this.width = getScale();
    this.height = getAspect();

    for (int i = 0; i < 2; i++)
      this.models[i].setScale(this.width, this.height, 1.0F);
  }

  @Override
  public final void applyScene(Scene scene)
  {
    if ((this.circleShader == null) || (this.textureShader == null) || (this.solidShape == null)) {
      return;
    }
    // The front page is drawn first as the backdrop for the blended back page.
    this.textureShader.begin();
    this.textureShader.bindMesh(this.solidShape);
    this.textureShader.bindTexture(this.frontTexture);
    this.textureShader.applyTransform(this.models[0], scene, null);
    this.solidShape.draw();
    this.textureShader.release();

    this.circleShader.begin();
    this.circleShader.bindMesh(this.solidShape);

    this.textures[0] = this.frontTexture;
    this.textures[1] = this.backTexture;

    // With depth testing off, the back quad at the same z as the front quad still draws; the test
    // is turned on again after drawing.
    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    GLES20.glEnable(GLES20.GL_BLEND);
    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    ShaderProgram.setUniformInt(this.useAlphaHandle, 1);
    // Example: radius 0.75 sends Radius 0.5 and TextureAlpha 0.75; DistAlpha is the page's
    // height-to-width ratio.
    ShaderProgram.setUniformFloat(this.radiusHandle, this.radius / 1.5F);
    ShaderProgram.setUniformFloat(this.distAlphaHandle, this.height / this.width);

    ShaderProgram.setUniformFloat(this.alphaUniform, this.radius);
    ShaderProgram.setUniformInt(this.flagHandle, this.flagValue);

    this.circleShader.bindTexture(this.textures[1]);

    this.circleShader.applyTransform(this.models[1], scene, null);
    this.solidShape.draw();

    ShaderProgram.setUniformInt(this.useAlphaHandle, 0);

    GLES20.glDisable(GLES20.GL_BLEND);
    GLES20.glEnable(GLES20.GL_DEPTH_TEST);

    this.circleShader.release();
  }

  @Override
  public final void setScale(float progress) {
    super.setScale(progress);

    this.radius = this.tween.getProgress();

    for (int i = 0; i < 2; i++) {
      // Rotation is reset every step so no rotation from an earlier use stays on either page.
      this.models[i].resetRotation();
    }

    this.flagValue = (this.frame - 5);
  }

  @Override
  public final void onShow()
  {
    // Starts the transition over with swapped textures.
    swapTextures();

    this.tween.restart();
  }
}
