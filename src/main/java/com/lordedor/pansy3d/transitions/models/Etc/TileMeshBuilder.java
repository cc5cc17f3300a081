/*
 * Holds the per-strip delay tables and fills a regular grid mesh of gridSize × gridSize square
 * tiles that covers [-1,1] in x and y. buildBuffers walks the grid column by column. For each
 * tile, buildTile writes six vertices and their (u, v, intensity) values into the vertices and
 * texCoords fields, and the loop then packs them in order into the direct position and
 * texture-coordinate buffers. The owning transition also writes its strip mesh into the alternate
 * buffers and shares flipSign, so the sign of the intensity keeps alternating across both meshes.
 */
package com.lordedor.pansy3d.transitions.models.Etc;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

final class TileMeshBuilder {
   public FloatBuffer positionBuffer;
   public FloatBuffer texCoordBuffer;
   final RandomTileTransition owner;
   public float[] vertices;
   public float[] texCoords;
   int vertexCount;
   int tileCount;
   boolean flipSign;
   int gridSize;
   float[] timing;
   float[] delaysA;
   float[] delaysB;
   float[] delaysC;
   public FloatBuffer altPositionBuffer;
   public FloatBuffer altTexCoordBuffer;

   TileMeshBuilder(RandomTileTransition owner) {
      this.owner = owner;
      this.vertexCount = 18;
      this.flipSign = false;

      // Each table has 25 entries, one per strip. A and B sum to 2.0 and C sums to 2.06.
      delaysA = new float[]{0.06f, 0.02f, 0.09f, 0.08f, 0.12f, 0.08f, 0.02f, 0.1f, 0.07f, 0.04f, 0.12f,
         0.16f, 0.02f, 0.05f, 0.06f, 0.08f, 0.14f, 0.07f, 0.1f, 0.08f, 0.08f, 0.16f, 0.05f,
         0.1f, 0.05f};
      delaysB = new float[]{0.08f, 0.02f, 0.09f, 0.08f, 0.12f, 0.08f, 0.02f, 0.12f, 0.09f, 0.04f, 0.1f,
         0.22f, 0.02f, 0.05f, 0.06f, 0.08f, 0.1f, 0.05f, 0.07f, 0.08f, 0.04f, 0.16f, 0.05f,
         0.13f, 0.05f };

      delaysC = new float[] { 0.06f, 0.02f, 0.09f, 0.1f, 0.12f, 0.08f, 0.05f, 0.1f, 0.07f, 0.04f, 0.12f,
         0.08f, 0.02f, 0.05f, 0.09f, 0.08f, 0.14f, 0.07f, 0.06f, 0.16f, 0.06f, 0.18f, 0.05f,
         0.14f, 0.03f };
   }

   public final void buildBuffers() {
      // Sizes are in bytes: gridSize² tiles × 18 floats × 4 bytes.
      positionBuffer = ByteBuffer.allocateDirect(gridSize  * gridSize * vertexCount * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
      texCoordBuffer = ByteBuffer.allocateDirect(gridSize  * gridSize * vertexCount * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
      int positionOffset = 0;
      int texCoordOffset = 0;

      float left;
      float top;
      float size;
      float intensity;
      for(int column = 0; column < gridSize; ++column) {
         for(int row = 0; row < gridSize; ++row) {
            // With gridSize 50, each tile is 0.04 wide, and column and row give its offset from
            // the left and top edges.
            size = 2.0f / (float)gridSize;
            left = (float)column * size;
            top = (float)row * size;
            Random random = new Random();
            // The intensity sign flips for each tile, and the magnitude falls in [0.5, 2.5).
            if(this.flipSign) {
               intensity = random.nextFloat() * 20.0f * -0.1f;
               intensity -= 0.5f;
               this.flipSign = false;
            } else {
               intensity = random.nextFloat() * 20.0f * 0.1f;
               intensity += 0.5f;
               this.flipSign = true;
            }

            this.buildTile(left, top, size, intensity);
            ((Buffer)this.positionBuffer).position(positionOffset);
            this.positionBuffer.put(this.vertices);
            positionOffset += this.vertices.length;
            ((Buffer)this.texCoordBuffer).position(texCoordOffset);
            this.texCoordBuffer.put(this.texCoords);
            texCoordOffset += this.texCoords.length;
         }
      }

      ((Buffer)this.positionBuffer).position(0);
      ((Buffer)this.texCoordBuffer).position(0);
   }

   private void buildTile(float left, float top, float size, float intensity) {
      float[] tileVertices = new float[this.vertexCount];
      float[] tileTexCoords = new float[this.vertexCount];
      float leftX = left - 1.0F;
      // Turns the row offset into a y coordinate measured down from 1, while leftX shifts the x
      // offset to start at -1.
      top = 1.0F - top;
      tileVertices[0] = leftX;
      tileVertices[1] = top;
      tileVertices[2] = 0.0F;
      tileVertices[3] = left + size - 1.0F;
      tileVertices[4] = top;
      tileVertices[5] = 0.0F;
      tileVertices[6] = leftX;
      tileVertices[7] = top - size;
      tileVertices[8] = 0.0F;
      tileVertices[9] = left + size - 1.0F;
      tileVertices[10] = top;
      tileVertices[11] = 0.0F;
      tileVertices[12] = left + size - 1.0F;
      tileVertices[13] = top - size;
      tileVertices[14] = 0.0F;
      tileVertices[15] = leftX;
      tileVertices[16] = top - size;
      tileVertices[17] = 0.0F;
      int uvIndex = 0;

      // Runs six times, vertexIndex 0, 2, …, 10, so sourceIndex steps 0, 3, …, 15 across each
      // vertex. u = (x+1)/2, and v = (1−y)/2 flips y.
      for(int vertexIndex = 0; vertexIndex < tileTexCoords.length - 6; vertexIndex += 2) {
         double half = 0.5D;
         int sourceIndex = (int)(half * (double)vertexIndex * 3.0D);
         tileTexCoords[uvIndex] = (float)((double)(tileVertices[sourceIndex] + 1.0F) * half);
         tileTexCoords[uvIndex + 1] = (float)((double)(1.0F - tileVertices[sourceIndex + 1]) * half);
         tileTexCoords[uvIndex + 2] = intensity;
         uvIndex += 3;
      }

      this.vertices = tileVertices;
      this.texCoords = tileTexCoords;
   }
}
