/*
 * Reveals a page cell by cell. play splits the page into a grid of square blocks, gives each cell
 * its own slice of texture coordinates and shuffles the cells into a random order. applyScene
 * draws the front page as a full background, then draws a growing prefix of the shuffled cells
 * with the blend shader in ten progress-keyed batches, fading each cell in over the following
 * frames. setViewport must run before drawing, and cells exist only after play.
 */
package com.lordedor.pansy3d.transitions.models.Etc;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.engine.model.ModelTransform;
import com.lordedor.pansy3d.engine.model.RenderParams;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.resourcemanager.VertexBuffer;
import com.lordedor.pansy3d.engine.scene.Scene;

import java.util.Random;

public final class GridTransition extends AnimatedModel
{
  /**
   * Set by play; both are 0 before it, so applyScene then draws no cells and never touches the
   * cells array.
   */
  int cols;

  int rows;

  float gridWidth;

  float gridHeight;

  /**
   * gridWidth / cols; the cell centers in play use twice this width.
   */
  float cellWidth;

  float cellHeight;

  int texCoordHandle;

  int useTextureAlphaHandle;

  GridCell[] cells;

  protected ShaderProgram backgroundTexture = null;

  protected ShaderProgram blendShader = null;

  protected VertexBuffer solidShape = null;

  protected ModelTransform modelMatrix = new ModelTransform();

  /**
   * Cell counts drawn one, two and three frames ago, which set each cell's fade level; applyScene
   * shifts them after every draw.
   */
  int lastCount = 0;

  int prevCount = 0;

  int oldCount = 0;

  float alpha = 0.0F;
  Texture[] textures = new Texture[2];

  @Override
  public final void setViewport(int width, int height, EngineContext engineContext) {
    super.setViewport(width, height, engineContext);

    this.backgroundTexture = engineContext.programCache.getProgram(ShaderProgram.textureVertexShader, ShaderProgram.textureFragmentShader);

    this.blendShader = engineContext.programCache.getProgram(ShaderProgram.texCoordVertexShader, ShaderProgram.texCoordFragmentShader);

    this.solidShape = engineContext.meshCache.getMesh("solidshape");

    // Each cell's texture coordinates go through this attribute, set just before that cell is
    // drawn.
    this.texCoordHandle = this.blendShader.getAttribLocation("TextureCoord");

    this.modelMatrix.setPosition(0.0F, 0.0F, -1.0F);

    this.modelMatrix.setScale(this.gridWidth, this.gridHeight, 1.0F);

    this.useTextureAlphaHandle = this.blendShader.getUniformLocation("UseTextureAlpha");
    this.alphaUniform = this.blendShader.getUniformLocation("TextureAlpha");
  }

  @Override
  protected final void onTextureChanged() {
    this.gridWidth = getScale();
    this.gridHeight = getAspect();

    this.modelMatrix.setScale(this.gridWidth, this.gridHeight, 1.0F);
  }

  @Override
  public final void setDepth(float depth) {
    super.setDepth(depth);

    this.gridWidth = getScale();
    this.gridHeight = getAspect();

    this.modelMatrix.setScale(this.gridWidth, this.gridHeight, 1.0F);
  }

  @Override
  public final void setScale(float progress) {
    super.setScale(progress);
  }

  @Override
  public final void play(float duration, int interpolator, boolean yoyo, RenderParams renderParams) {
    super.play(duration, interpolator, yoyo, renderParams);

    float width = getWidth();
    float height = getHeight();

    // cols comes to 1707 / 50 = 34 for any positive width, while rows scales with height; a 1707 ×
    // 960 view gives blockWidth 50, 34 columns and 19 rows.
    float blockWidth = 50.0F * width / 1707.0F;
    this.cols = ((int)(width / blockWidth));
    this.rows = ((int)(height / blockWidth));
    this.cellWidth = (this.gridWidth / this.cols);
    this.cellHeight = (this.gridHeight / this.rows);

    // Filled in row-major order before the shuffle, so index = i × cols + j.
    this.cells = new GridCell[this.rows * this.cols];

    int cellIdx = 0;
    for (int i = 0; i < this.rows; i++) {
      for (int j = 0; j < this.cols; j++) {
        GridCell c = new GridCell(this);

        // Cells tile the span from -gridWidth to +gridWidth, so each one is twice the cellWidth
        // field wide; centers sit half a cell in from the left and bottom edges.
        float cellWidth = 2.0F * c.owner.gridWidth / c.owner.cols;
        float cellHeight = 2.0F * c.owner.gridHeight / c.owner.rows;

        c.centerX = (cellWidth * j - 2.0F * c.owner.gridWidth / 2.0F + cellWidth / 2.0F);
        c.centerY = (cellHeight * i - 2.0F * c.owner.gridHeight / 2.0F + cellHeight / 2.0F);

        for (int k = 0; k < 2; k++) {
          c.transforms[k] = new ModelTransform();
        }
        // v runs against i, so row 0 takes the top band of the texture (v from (rows - 1) / rows
        // to 1); the buffer holds six u,v pairs.
        float u0 = (float) j / c.owner.cols;
        float v1 = (float) (c.owner.rows - i) / c.owner.rows;
        float u1 = (j + 1.0F) / c.owner.cols;
        float v0 = (c.owner.rows - i - 1.0F) / c.owner.rows;
        c.texCoords = VertexBuffer.createFloatBuffer(new float[] { u0, v0, u1, v0, u0, v1, u1, v0, u1, v1, u0, v1 }, 12);

        this.cells[(cellIdx++)] = c;
      }
    }

    // Each position is swapped with a random one from a fresh Random, so the reveal order differs
    // on every play.
    Random rnd = new Random();

    for (int i = 0; i < this.rows * this.cols; i++) {
      int dstIdx = rnd.nextInt(this.rows * this.cols);

      GridCell tmp = this.cells[i];
      this.cells[i] = this.cells[dstIdx];
      this.cells[dstIdx] = tmp;
    }

    this.alpha = 0.0F;
  }

  @Override
  public final void onShow()
  {
  }

  @Override
  public final void applyScene(Scene scene) {
    // Nothing is drawn until setViewport has loaded the programs and mesh.
    if (this.backgroundTexture == null) {
      return;
    }
    if (this.solidShape == null) {
      return;
    }
    this.backgroundTexture.begin();
    this.backgroundTexture.bindMesh(this.solidShape);

    GLES20.glDisable(GLES20.GL_DEPTH_TEST);

    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

    this.textures[0] = this.frontTexture;
    this.textures[1] = this.backTexture;

    // The front page fills the whole quad underneath the cells.
    this.backgroundTexture.bindTexture(this.textures[0]);

    this.backgroundTexture.applyTransform(this.modelMatrix, scene, null);

    this.solidShape.draw();

    this.backgroundTexture.release();

    this.blendShader.begin();
    this.blendShader.bindMesh(this.solidShape);

    GLES20.glEnable(GLES20.GL_BLEND);
    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

    float progress = getProgress();

    // Example with 646 cells: amt is 64 and remainder is 6.
    int remainder = this.rows * this.cols % 10;

    int amt = this.rows * this.cols / 10;

    // Cells appear in ten batches; the last batch also takes the remainder.
    boolean limit = false;
    int cellCount;
    // Progress 0.35 gives p = 3, raised to 4, so 256 cells are drawn; 0.95 gives 10 and all 646
    // cells; only progress 1.0 sets limit, which draws every cell fully opaque.
    int p = (int)(progress * 10.0F);
    if (p < 10) {
      p++;
    } else {
      limit = true;
    }

    if (p == 10) {
      cellCount = p * amt + remainder;
    }
    else {
      cellCount = p * amt;
    }

    // While any history count is still 0, every cell gets 0.1; after that, cells already drawn
    // three frames ago are opaque and newer ones step down through 0.7, 0.4 and 0.1.
    for (int k = 0; k < cellCount; k++) {
      // Cells revealed in earlier frames are drawn more opaque.
      if ((this.lastCount == 0) || (this.prevCount == 0) || (this.oldCount == 0)) {
        this.alpha = 0.1F;
      } else {
        if (k < this.oldCount)
          this.alpha = 1.0F;
        else if (k < this.prevCount)
          this.alpha = 0.7F;
        else if (k < this.lastCount)
          this.alpha = 0.4F;
        else {
          this.alpha = 0.1F;
        }

      }

      if (limit) {
        this.alpha = 1.0F;
      }

      // The shuffled order is fixed until the next play, so index k is the same cell every frame
      // and only the prefix length changes with progress.
      if (this.cells[k] != null) {
        // The cell's own texture slice must be bound to the attribute before it is drawn.
        ShaderProgram.setVertexAttribPointer(this.texCoordHandle, 2, this.cells[k].texCoords);

        this.cells[k].draw(scene, this.alpha);
      }
    }

    // History shifts after drawing so the next frame compares against this one.
    this.oldCount = this.prevCount;
    this.prevCount = this.lastCount;
    this.lastCount = cellCount;

    GLES20.glDisable(GLES20.GL_BLEND);

    this.blendShader.release();
  }
}
