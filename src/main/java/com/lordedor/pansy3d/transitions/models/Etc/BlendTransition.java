/*
 * Animates a page change in three equal phases of the tween: both pages tilt back, the front page
 * is pushed off in a direction picked by the frame value while it fades, and then the remaining
 * page tilts upright again. setViewport must run first. It loads the alpha shader and the shared
 * mesh and pushes one matrix onto each transform. setScale rewrites those matrices every step, and
 * applyScene draws the back page and then blends the front page over it.
 */
package com.lordedor.pansy3d.transitions.models.Etc;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.common.Matrix4;
import com.lordedor.pansy3d.engine.model.ModelTransform;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Scene;
import com.lordedor.pansy3d.engine.smooth.SpringEase;
import com.lordedor.pansy3d.transitions.models.AbstractPageModel;

public final class BlendTransition extends AbstractPageModel
{
  /**
   * One matrix per page, each pushed onto the transforms entry of the same index in setViewport,
   * so rewriting it in place in setScale moves that page without pushing again.
   */
  private Matrix4[] frontMatrices = new Matrix4[2];

  /**
   * Each entry is pushed onto the meshes entry of the same index.
   */
  private Matrix4[] backMatrices = new Matrix4[2];

  ModelTransform[] meshes = new ModelTransform[2];

  /**
   * Amount taken off the front page's opacity, since applyScene draws it with alpha 1 -
   * blendAmount; phase 0 forces it to 0, and otherwise it is 0.8 times the eased phase value.
   */
  float blendAmount = 0.0F;

  Texture[] textures = new Texture[2];

  int useAlphaHandle;

  @Override
  public final void setViewport(int width, int height, EngineContext engineContext) {
    super.setViewport(width, height, engineContext);

    program = engineContext.programCache.getProgram(ShaderProgram.alphaVertexShader, ShaderProgram.alphaFragmentShader);

    mesh = engineContext.meshCache.getMesh("coloredshape");

    // Stacks are cleared before pushing so a repeated viewport change does not leave an old matrix
    // under the new one.
    for (int i = 0; i < 2; i++) {
      transforms[i].clearStack();

      frontMatrices[i] = new Matrix4();
      transforms[i].push(frontMatrices[i]);

      meshes[i] = new ModelTransform();
      meshes[i].clearStack();

      backMatrices[i] = new Matrix4();
      meshes[i].push(backMatrices[i]);
    }

    // These handles belong to the alpha program, so applyScene sets them only while that program
    // is active.
    useAlphaHandle = program.getUniformLocation("UseTextureAlpha");
    alphaUniform = program.getUniformLocation("TextureAlpha");
  }

  @Override
  public final void setScale(float progress) {
    // Page half-extents: scale and aspect times 10, halved.
    float width = getScale() * 10.0F / 2.0F;
    float height = getAspect() * 10.0F / 2.0F;

    super.setScale(progress);

    float temp = tween.getProgress();
    // Phase index, for example temp 0.5 gives 1.5 and so 1; temp 1.0 gives 3, which is clamped to
    // 2 so the end of the tween stays in the last phase.
    int code = (int)(temp * 3.0F);
    if (code > 2) {
      code = 2;
    }
    // Each of the three phases takes a third of the timeline.
    float t1 = temp > 0.333333F ? temp - code * 0.333333F : temp;
    // Example: temp 0.5 gives t1 ≈ 0.1667, so elasticEase receives ≈ 0.5; at temp 1.0 it receives
    // ≈ 1, the end of phase 2.
    float t2 = SpringEase.elasticEase(t1 * 3.0F);
    // movex and movey have the same magnitude, three times that of movez, and all three grow with
    // the eased value t2.
    float movex = (float)Math.cos(1.1344640254974365) * 7.0F * t2 * 3.0F;
    float movey = (float)Math.cos(1.1344640254974365) * 7.0F * t2 * 3.0F;
    float movez = (float)Math.sin(1.1344640254974365) * 7.0F * t2;

    // frame picks the push direction: 1 keeps only movex, 2 negates movex and falls through to
    // drop movey, 3 keeps only movey, 4 negates movey and falls through to drop movex, 6 negates
    // movey, 7 negates movex, 8 negates both, and any other value keeps both positive.
    switch (this.frame)
    {
    case 8:
      movex *= -1.0F;
      movey *= -1.0F;
      break;
    case 2:
      movex *= -1.0F;
    case 1:
      movey = 0.0F;
      break;
    case 7:
      movex *= -1.0F;
      break;
    case 4:
      movey *= -1.0F;
    case 3:
      movex = 0.0F;
      break;
    case 6:
      movey *= -1.0F;
    }

    this.blendAmount = (0.8F * t2);
    int i;
    // Phase 0 tilts both pages about x by -25 × t2 around a pivot 5 units up and pushes them 9
    // units back. Phase 1 holds the full tilt and moves only page 0 by (movex, -movey, movez).
    // Phase 2 resets page 0 to identity and untilts page 1 as t2 rises.
    switch (code) {
    case 0:
      for (i = 0; i < this.frontMatrices.length; i++) {
        this.frontMatrices[i].setIdentity();

        this.frontMatrices[i].scale(width, height, 1.0F);
        this.frontMatrices[i].translate(0.0F, 5.0F, 0.0F);
        this.frontMatrices[i].rotate(-25.0F * t2, 1, 0, 0);
        this.frontMatrices[i].translate(0.0F, -5.0F, -9.0F);
      }

      // The fade is cancelled so the front page stays opaque through the whole tilt phase.
      this.blendAmount = 0.0F;
      return;
    case 1:
      this.frontMatrices[0].setIdentity();
      this.frontMatrices[0].scale(width, height, 1.0F);
      this.frontMatrices[0].translate(0.0F, 5.0F, 0.0F);
      this.frontMatrices[0].rotate(-25.0F, 1, 0, 0);
      this.frontMatrices[0].translate(movex, -5.0F - movey, -9.0F + movez);

      this.frontMatrices[1].setIdentity();
      this.frontMatrices[1].scale(width, height, 1.0F);
      this.frontMatrices[1].translate(0.0F, 5.0F, 0.0F);
      this.frontMatrices[1].rotate(-25.0F, 1, 0, 0);
      this.frontMatrices[1].translate(0.0F, -5.0F, -9.0F);
      break;
    case 2:
      this.frontMatrices[0].setIdentity();

      this.frontMatrices[1].setIdentity();
      this.frontMatrices[1].scale(width, height, 1.0F);
      this.frontMatrices[1].translate(0.0F, 5.0F, 0.0F);
      this.frontMatrices[1].rotate(-25.0F * (1.0F - t2), 1, 0, 0);
      this.frontMatrices[1].translate(0.0F, -5.0F, -9.0F);
    }
  }

  @Override
  protected final void onTextureChanged() {
  }

  @Override
  public final void applyScene(Scene scene) {
    // Nothing is drawn until setViewport has supplied the program and mesh.
    if ((this.program == null) || (this.mesh == null)) {
      return;
    }
    this.program.begin();
    this.program.bindMesh(this.mesh);

    ShaderProgram.setUniformFloat(this.alphaUniform, 1.0F);

    // Nearest filtering while animating, linear at rest,
    // for the bound 2D texture.
    float stage = getProgress();
    float directive;
    if ((stage != 0.0F) && (stage != 1.0F))
      directive = GLES20.GL_NEAREST;
    else {
      directive = GLES20.GL_LINEAR;
    }

    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, directive);
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, directive);

    // Depth testing is off so the front page, drawn second, blends over the back page whatever
    // their depths.
    GLES20.glDisable(GLES20.GL_DEPTH_TEST);

    // Refreshed every frame so a texture swap made in onShow is picked up.
    this.textures[0] = this.frontTexture;
    this.textures[1] = this.backTexture;

    GLES20.glEnable(GLES20.GL_BLEND);
    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

    // The back page is drawn first and fully opaque, then the front page with reduced alpha; the
    // other order would blend the back page over the front.
    this.program.bindTexture(this.textures[1]);
    ShaderProgram.setUniformInt(this.useAlphaHandle, 1);
    ShaderProgram.setUniformFloat(this.alphaUniform, 1.0F);
    this.program.applyTransform(this.transforms[1], scene, null);
    this.mesh.draw();

    ShaderProgram.setUniformInt(this.useAlphaHandle, 1);
    ShaderProgram.setUniformFloat(this.alphaUniform, 1.0F - this.blendAmount);
    this.program.bindTexture(this.textures[0]);
    this.program.applyTransform(this.transforms[0], scene, null);
    this.mesh.draw();

    GLES20.glDisable(GLES20.GL_BLEND);
    // Reset after drawing so the flag does not stay at 1 for the next draw with this program.
    ShaderProgram.setUniformInt(this.useAlphaHandle, 0);

    this.program.release();
  }

  @Override
  public final void onShow() {
    // Each show swaps the textures and runs the three phases again from the start of the tween.
    swapTextures();

    tween.restart();
  }
}
