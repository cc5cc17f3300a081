/*
 * Splits the front texture into a grid of tiles that animate one by one for a picture transition,
 * and draws the whole picture as one solid mesh while its tween is idle. play picks a diamond grid
 * (layout 1) or a hexagon grid (layout 2) from the frame number and sizes the grid from getWidth
 * and getHeight. It then gives every tile its texture coordinates, index buffer and offset before
 * asking it to place itself. setScale passes the current progress to the tiles, and applyScene
 * draws them with the shader, mesh and locations fetched in setViewport, returning early until
 * that has run. The width and height fields that size the tiles are read again from getScale and
 * getAspect whenever the texture or depth changes.
 */
package com.lordedor.pansy3d.transitions.models.Etc;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.common.Matrix4;
import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.engine.model.ModelTransform;
import com.lordedor.pansy3d.engine.model.RenderParams;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.resourcemanager.VertexBuffer;
import com.lordedor.pansy3d.engine.scene.Scene;

import java.util.Random;

/**
 * Builds on AnimatedModel and uses its frame, tween, frontTexture and alphaUniform members and its
 * getScale, getAspect, getWidth, getHeight and getProgress accessors. Most fields here have
 * package access, and the tile-building code in play reads them back through tile.owner.
 */
public final class TileGridTransition extends AnimatedModel {
   
    /**
     * Fetched from the program cache in setViewport; while it is null, applyScene draws nothing.
     */
    protected ShaderProgram shader;
    /**
     * Places and scales the solid mesh that stands for the whole picture in the idle state. Its z
     * position is -1 and its scale follows width and height.
     */
    protected ModelTransform transform;
    /**
     * Mesh named "solidshape" from the mesh cache, drawn only when the tween state is 0.
     */
    protected VertexBuffer solidShape;
     /**
      * Uniform locations and attribute locations looked up by name on the shader in setViewport.
      */
     int useDarknessHandle;
     int darknessHandle;
     int positionLocation;
     int texCoordLocation;
    
     /**
      * 1 selects the diamond grid and 2 the hexagon grid. play sets it again on each call, and
      * setScale and applyScene branch on it to choose which arrays to visit.
      */
     int layout;
     /**
      * Vertices per full tile: 6 (two triangles) for diamonds, 18 (six triangles) for hexagons.
      * Times 3 it sizes each index buffer, and times 2 it sizes each texture-coordinate buffer.
      */
     int verticesPerTile;

     /**
      * In layout 1, columns and rows count diamond cells and the vertex counts are one more each.
      * In layout 2, rows is a multiple of 3, columnVertices is columns + 1, and rowVertices counts
      * hexagon rows, which is 4k + 1 when rows = 3k. All four stay 0 until play runs, so the loops
      * over them visit nothing before then.
      */
     int columns, rows, columnVertices, rowVertices;
     /**
      * width and height come from getScale and getAspect. Tile offsets in play span from -width to
      * width and from -height to height, so a tile cell there is twice the cellWidth and
      * cellHeight kept here.
      */
     float width, height, cellWidth, cellHeight;
     /**
      * Size of one cell in texture space, 1 / columns and 1 / rows. Each tile's U and V corners
      * are built from these.
      */
     float cellU;
     float cellV;
     /**
      * Set in play to 0.3 times the duration, so a 2-second play gives 0.6.
      */
     float stagger;
     
     /**
      * +1 or -1, chosen by the frame number in play; frames outside 20 to 27 keep the previous
      * value.
      */
     protected float direction;
     float midpoint;
    
     /**
      * Holds the bounce flag given to play; when it is false, play swaps the textures first.
      */
     boolean entering;
     Random random;

     /**
      * Diamonds centred on cell centres, used only by layout 1. Its size is rows by columns.
      */
     Tile[][] tiles;
     /**
      * Layout 1 puts diamonds centred on grid corners here, clipped where they pass the picture
      * edge. Layout 2 puts every hexagon row here, even and odd alike.
      */
     Tile[][] edgeTiles;
    
     protected int offset;
    
    /**
     * Starts in layout 1 with 6 vertices per tile, direction 1 and offset 0; the grids stay empty
     * until play.
     */
    public TileGridTransition ()
    {
        transform = new ModelTransform();
        
        shader = null;
        solidShape = null;
        layout = 1;
        verticesPerTile = 6;
        offset = 0;
        direction = 1;
        midpoint = 0;
        
        random = new Random();
    }
    
    
    
    /**
     * Must run before anything can be drawn: it supplies the shader, the solid mesh and every
     * uniform and attribute location used later.
     */
    @Override
    public final void setViewport (int width, int height, EngineContext env) 
    {
        super.setViewport(width, height, env);
        
        // Uses the program built from ShaderProgram's stock vertex and fragment sources; the
        // program cache keeps the lookup keyed by these sources.
        shader = env.programCache.getProgram(ShaderProgram.VERTEX_SOURCE, 
                ShaderProgram.FRAGMENT_SOURCE);
        
        solidShape = env.meshCache.getMesh("solidshape");
        // Puts the solid picture one unit along negative z.
        transform.setPosition(0, 0, -1);
        // Uses the width and height last read from getScale and getAspect; both fields stay 0
        // until onTextureChanged or setDepth has run, and each of those sets this scale again.
        transform.setScale(this.width, this.height, 1);
        
        // alphaUniform is an inherited field; applyScene sets it to 1 on every draw.
        alphaUniform = shader.getUniformLocation("TextureAlpha");
        useDarknessHandle = shader.getUniformLocation("UseDarkness");
        darknessHandle = shader.getUniformLocation("Darkness");
        
        positionLocation = shader.getAttribLocation("Position");
        texCoordLocation = shader.getAttribLocation("TextureCoord");
    }
    
    /**
     * A new texture can change getScale and getAspect, so width and height are read again and the
     * solid picture is rescaled to match.
     */
    @Override
    protected final void onTextureChanged ()
    {
        width = getScale();
        height = getAspect();
        
        transform.setScale(width, height, 1);
    }
    
    /**
     * Same refresh as onTextureChanged, done after the parent has taken the new depth, so getScale
     * and getAspect already reflect it.
     */
    @Override
    public final void setDepth(float depth)
    {
        super.setDepth(depth);
        width = getScale();
        height = getAspect();
		transform.setScale(width, height, 1);
    }
    
    /**
     * Draws the solid picture when the tween state is 0, or the tiles when it is 1 or 2; any other
     * state draws nothing between shader.begin and shader.end.
     */
    @Override
    public final void applyScene (Scene scene)
    {
        // shader stays null until setViewport runs, so nothing is drawn before then.
        if (shader == null) return;
        
        shader.begin();
        
        // Counter-clockwise front faces with back-face culling, so tiles turned away from the
        // viewer are not drawn; depth testing sorts overlapping tiles.
        GLES20.glFrontFace(GLES20.GL_CCW);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glCullFace(GLES20.GL_BACK);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        
        // Full opacity for every tile and for the solid picture.
        ShaderProgram.setUniformFloat(alphaUniform, 1);
        
        // Linear filtering for both minifying and magnifying, set on whichever 2D texture is bound
        // to the active unit at this point.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, 
                GLES20.GL_TEXTURE_MIN_FILTER, 
                GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, 
                GLES20.GL_TEXTURE_MAG_FILTER, 
                GLES20.GL_LINEAR);
        
        // state 0: idle, draw the whole picture as one shape
        if (tween.getState() == 0)
        {
            // Idle: the picture is drawn as one mesh, scaled by transform to width by height.
            shader.bindMesh(solidShape);
            shader.bindTexture(frontTexture);
            shader.applyTransform(transform, scene, null);
            solidShape.draw();
        }
        else if (tween.getState() == 1 || 
                 tween.getState() == 2)
        {
            
            // Hexagon grid: every row lives in edgeTiles, so tiles is not drawn here.
            if (layout == 2)
            {
                for (int y = 0; y < rowVertices; y++)
                {
                    for (int x = 0; x < columnVertices; x++)
                    {
                        if (edgeTiles[y][x] == null) continue;
                        
                        // Odd rows are shifted half a cell to the right, so their last hexagon
                        // sits fully past the U = 1 edge. This test skips that column on odd rows
                        // and draws every column on even rows.
                        if (y % 2 == 0 || x < columnVertices - 1)
                            edgeTiles[y][x].draw(scene);
                    }
                }
            }
            else
            {
                
                // Diamond grid: the cell-centred diamonds are drawn first, then the corner-centred
                // ones that fill the gaps between them.
                for (int y = 0; y < rows; y++)
                {
                    for (int x = 0; x < columns; x++)
                    {
                        if (tiles[y][x] == null) continue;
                        
                        tiles[y][x].draw(scene);
                    }
                }
                
                for (int y = 0; y < rowVertices; y++)
                {
                    for (int x = 0; x < columnVertices; x++)
                    {
                        if (edgeTiles[y][x] == null) continue;
                        
                        edgeTiles[y][x].draw(scene);
                    }
                }
            }
        }
        
        // Turns depth testing off again before the shader is released; culling and front-face
        // state are not changed back here.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        shader.end();
    }

    /**
     * Nothing is done when the model is shown.
     */
    @Override
    public final void onShow ()
    {
        
    }
    
	/**
	 * After the parent stores the scale, the model's progress is read back and given to every tile
	 * that the current layout draws. applyScene visits the same arrays in the same way.
	 */
	@Override 
	public final void setScale(float scale) 
    {
		super.setScale(scale);

        // Read once and shared, so all tiles get the same value for this frame.
        float progress = getProgress();

        if (layout == 2)
        {
            for (int y = 0; y < rowVertices; y++)
            {
                for (int x = 0; x < columnVertices; x++)
                {
                    if (edgeTiles[y][x] == null) continue;
                    edgeTiles[y][x].setProgress(progress);
                }
            }
        }
        else
        {
            for (int y = 0; y < rows; y++)
            {
                for (int x = 0; x < columns; x++)
                {
                    if (tiles[y][x] == null) continue;
                    tiles[y][x].setProgress(progress);
                }
            }
            
            
            for (int y = 0; y < rowVertices; y++)
            {
                for (int x = 0; x < columnVertices; x++)
                {
                    if (edgeTiles[y][x] == null) continue;
                    edgeTiles[y][x].setProgress(progress);
                }
            }
            
        }
	}
    
    /**
     * Builds the whole tile grid for this run. The grid is rebuilt from scratch on every call, and
     * the old arrays are replaced.
     */
    @Override
    public final void play(float duration, int loops, boolean bounce, RenderParams params) 
    {
        super.play(duration, loops, bounce, params); 
        
        // Frame numbers of 24 and above select hexagons; lower ones select diamonds.
        layout = 1;
        if (frame >= 24)
            layout = 2;
            
        // A false bounce swaps the front and back textures before any tile is built.
        entering = bounce;
        if (entering == false)
        {
            swapTextures();
        }
        
        // Pairs of frames share a setting: 20 and 24, and 22 and 26, give direction 1; 21 and 25,
        // and 23 and 27, give -1. Every listed case resets offset to 0.
        switch(frame)
        {
        case 20:
        case 24:
            direction = 1;
            offset = 0;
            break;
        case 21:
        case 25:
            direction = -1;
            offset = 0;
            break;
        case 22:
        case 26:
            direction = 1;
            offset = 0;
            break;
        case 23:
        case 27:
            direction = -1;
            offset = 0;
            break;
        }
        
        // Always 0.5 after play, whatever the frame.
        midpoint = 0.5f;
        
        if (layout == 1)
        {
            // Despite the names, these hold the view's width and height; the tile size is derived
            // from the width.
            float aspect = getWidth();
            float aspect2 = getHeight();
            verticesPerTile = 6;
            
            float tileSize;
            
            
            
            // For a 1920 by 1080 view, tileSize = 100 * 1920 / 1707 ≈ 112.48.
            tileSize = 100.f * aspect / 1707.0f;
            // aspect / tileSize is 1707 / 100 = 17.07 for any positive width, so the diamond grid
            // always has 17 columns.
            columns = (int)(aspect / tileSize); 
            // For 1080 / 112.48 ≈ 9.6 this gives 9 rows, so the corner grid is 18 by 10.
            rows = (int)(aspect2 / tileSize);
            
            columnVertices = columns + 1;
            rowVertices = rows + 1;
            
            // Tile size in the units set by getScale and getAspect, not in pixels.
            cellWidth = width / columns;
            cellHeight = height / rows;
            cellU = 1.0f / columns;
            cellV = 1.0f / rows;
           
            // Replaces any grids from an earlier play; the places set later in play fill every
            // slot of both arrays.
            tiles = new Tile[rows][columns];
            edgeTiles = new Tile[rowVertices][columnVertices];
            
            for (int y = 0; y < rows; y++)
            {
                for (int x = 0; x < columns; x++)
                {
                    /*
                     * create the non-border tile
                     */
                    Tile tile = new Tile(this);
                    
                    
                    // Shadows the field of the same name with twice its value, to match offsets
                    // that run from -width to width.
                    float cellWidth = (tile.owner.width * 2.0f) / tile.owner.columns;
                    float cellHeight = (tile.owner.height * 2.0f) / tile.owner.rows;
                    
                    // Each tile gets two transforms, and each has its stack cleared and then its
                    // own matrix pushed.
                    for (int i = 0; i < 2; i++)
                    {
                        tile.transforms[i] = new ModelTransform();
                        tile.transforms[i].clearStack();
                        
                        tile.matrices[i] = new Matrix4();
                        tile.transforms[i].push(tile.matrices[i]);
                    }
                    
                    
                    // Cell x, y starts at U = x / columns and at V = (rows - y) / rows. Row 0
                    // starts at V = 1, and V falls as y grows while offsetY rises.
                    float textureX = (x / (float)tile.owner.columns);
                    float textureY = (tile.owner.rows - y) / (float)tile.owner.rows;
                    
                    // Centre of cell x, y in tile space. With 17 columns, x = 0 lands at -width +
                    // cellWidth / 2.
                    tile.offsetX = (((x * cellWidth) - (tile.owner.width * 2) / 2) + 
                            cellWidth / 2);
                    tile.offsetY = (((y * cellHeight) - (tile.owner.height * 2) / 2) + 
                            cellHeight / 2);
                    
                    // threeU is the cell's far U edge and threeV its far V edge; threeU2 and
                    // threeV2 are the midpoints between the edges.
                    float threeU = textureX + tile.owner.cellU;
                    float threeV = textureY - tile.owner.cellV;
                    float threeU2 = textureX + tile.owner.cellU / 2;
                    float threeV2 = threeV + tile.owner.cellV / 2;
                    
                    // Two triangles whose corners are the midpoints of the cell's four sides,
                    // forming a diamond inscribed in the cell. The corner-centred diamonds cover
                    // the four triangles this leaves uncovered.
                    float[] texes = { 	threeU2, threeV, 	
                                        textureX, threeV2,	
                                        threeU, threeV2,	
                                        
                                        textureX, threeV2,	
                                        threeU2, textureY, 	
                                        threeU, threeV2
                                    };
                    
                    // Code 1 is the full two-triangle shape; each clipped edge and corner case
                    // below passes its own code.
                    tile.indices = VertexBuffer.createShortBuffer(Tile.quadIndices(1), tile.owner.verticesPerTile * 3);
                    
                    // The positions buffer is filled with the texture-coordinate array just built,
                    // sized for verticesPerTile U, V pairs.
                    tile.positions = VertexBuffer.createFloatBuffer(texes, tile.owner.verticesPerTile * 2);
                    
                    tiles[y][x] = tile;
                }
            }
            
            // One diamond per grid corner, so these fill the cell corners that the inscribed
            // diamonds leave open.
            for (int y = 0; y < rowVertices; y++)
            {
                for (int x = 0; x < columnVertices; x++)
                {
                    /*
                     * tiles centred on the grid corners; those on the
                     * outer edges and corners only get the part inside the picture
                     */
                    Tile tile = new Tile(this);
                    
                    
                    float cellWidth = (tile.owner.width * 2.0f) / tile.owner.columns;
                    float cellHeight = (tile.owner.height * 2.0f) / tile.owner.rows;
                    
                    // Grid corner x, y in tile space, without the half-cell shift used for centred
                    // tiles.
                    tile.offsetX = ((cellWidth * x) - (tile.owner.width * 2) / 2);
                    tile.offsetY = ((cellHeight * y) - (tile.owner.height * 2) / 2);
                    
                    for (int i = 0; i < 2; i++)
                    {
                        tile.transforms[i] = new ModelTransform();
                        tile.transforms[i].clearStack();
                        
                        tile.matrices[i] = new Matrix4();
                        tile.transforms[i].push(tile.matrices[i]);
                    }
                    
                    // A texture box one cell in size, centred on the grid corner, so threeU2 and
                    // threeV2 below land exactly on that corner.
                    float textureX = (x / (float)tile.owner.columns - tile.owner.cellU / 2);
                    float textureY = (tile.owner.rows - y) / (float)tile.owner.rows + tile.owner.cellV / 2;
                    
                    float threeU = textureX + tile.owner.cellU;
                    float threeV = textureY - tile.owner.cellV;
                    float threeU2 = textureX + tile.owner.cellU / 2;
                    float threeV2 = threeV + tile.owner.cellV / 2;
                    
                    float texes[] = null;
                    
                    // Inner corner on the U = 0 side: the half of the diamond with U below 0 lies
                    // outside, so one triangle with U ≥ 0 is kept.
                    if (y > 0 && y < tile.owner.rowVertices - 1 &&
                        x == 0)
                    {
                        texes = new float[] { 	threeU2, textureY, 	
                                                threeU, threeV2,	
                                                threeU2, threeV	
                                                
                                            };
                        
                        tile.indices = VertexBuffer.createShortBuffer(Tile.quadIndices(4), tile.owner.verticesPerTile * 3);
                        
                        tile.positions = VertexBuffer.createFloatBuffer(texes, tile.owner.verticesPerTile * 2);
                    }
                    else if (y > 0 && y < tile.owner.rowVertices - 1 &&
                             x == tile.owner.columnVertices - 1)
                    {
                        // Inner corner on the U = 1 side: only the triangle with U ≤ 1 is kept.
                        texes = new float[] { 	threeU2, threeV, 	
                                                textureX, threeV2,	
                                                threeU2, textureY	
                        };
                        
                        tile.indices = VertexBuffer.createShortBuffer(Tile.quadIndices(3), tile.owner.verticesPerTile * 3);
                        
                        tile.positions = VertexBuffer.createFloatBuffer(texes, tile.owner.verticesPerTile * 2);
                    }
                    else if (y == tile.owner.rowVertices - 1 &&
                             x > 0 && x < tile.owner.columnVertices - 1)
                    {
                        // Last corner row, where the corner's V is 0: only the triangle with V ≥ 0
                        // remains.
                        texes = new float[] { 	textureX, threeV2,	
                                                threeU2, textureY, 	
                                                threeU, threeV2
                        };
                        
                        tile.indices = VertexBuffer.createShortBuffer(Tile.quadIndices(6), tile.owner.verticesPerTile * 3);
                        
                        tile.positions = VertexBuffer.createFloatBuffer(texes, tile.owner.verticesPerTile * 2);
                    }
                    else if (y == 0 && x > 0 && x < tile.owner.columnVertices - 1)
                    {
                        // First corner row, where the corner's V is 1: only the triangle with V ≤
                        // 1 remains.
                        texes = new float[] { 	threeU, threeV2,	
                                                threeU2, threeV, 	
                                                textureX, threeV2
                        };
                        tile.indices = VertexBuffer.createShortBuffer(Tile.quadIndices(5), tile.owner.verticesPerTile * 3);
                        
                        tile.positions = VertexBuffer.createFloatBuffer(texes, tile.owner.verticesPerTile * 2);
                    }
                    else if (y == tile.owner.rowVertices - 1 && 
                             x == 0)
                    {
                        // Picture corner at U = 0, V = 0: a quarter of the diamond, one small
                        // triangle.
                        texes = new float[] {   threeU2, threeV2,	
                                                threeU2, textureY,
                                                threeU, threeV2
                        };
                        tile.indices = VertexBuffer.createShortBuffer(Tile.quadIndices(10), tile.owner.verticesPerTile * 3);
                        
                        tile.positions = VertexBuffer.createFloatBuffer(texes, tile.owner.verticesPerTile * 2);
                    }
                    else if (x == 0 && y == 0)
                    {
                        // Picture corner at U = 0, V = 1: the quarter inside the picture.
                        texes = new float[] {   threeU2, threeV2,	
                                                threeU, threeV2,
                                                threeU2, threeV
                        };
                        tile.indices = VertexBuffer.createShortBuffer(Tile.quadIndices(9), tile.owner.verticesPerTile * 3);
                        
                        tile.positions = VertexBuffer.createFloatBuffer(texes, tile.owner.verticesPerTile * 2);
                    }
                    else if (y == tile.owner.rowVertices - 1 && x == tile.owner.columnVertices - 1)
                    {
                        // Picture corner at U = 1, V = 0.
                        texes = new float[] { 	threeU2, threeV2, 	
                                                textureX, threeV2,	
                                                threeU2, textureY	
                        };
                        
                        tile.indices = VertexBuffer.createShortBuffer(Tile.quadIndices(8), tile.owner.verticesPerTile * 3);
                        
                        tile.positions = VertexBuffer.createFloatBuffer(texes, tile.owner.verticesPerTile * 2);
                    }
                    else if (x == tile.owner.columnVertices - 1 && y == 0)
                    {
                        // Picture corner at U = 1, V = 1.
                        texes = new float[] {   threeU2, threeV2,
                                                threeU2, threeV,
                                                textureX, threeV2
                        };
                        tile.indices = VertexBuffer.createShortBuffer(Tile.quadIndices(7), tile.owner.verticesPerTile * 3);
                        
                        tile.positions = VertexBuffer.createFloatBuffer(texes, tile.owner.verticesPerTile * 2);
                    }
                    else
                    {
                        
                        // Grid corner inside the picture: the full diamond, with the same two
                        // triangles as a cell-centred tile.
                        texes = new float[] { threeU2, threeV, 	
                                              textureX, threeV2,	
                                              threeU, threeV2,		
                                              
                                              textureX, threeV2,	
                                              threeU2, textureY, 
                                              threeU, threeV2 };
                        
                        tile.indices = VertexBuffer.createShortBuffer(Tile.quadIndices(1), tile.owner.verticesPerTile * 3);
                        
                        tile.positions = VertexBuffer.createFloatBuffer(texes, tile.owner.verticesPerTile * 2);
                    }
                    
                    edgeTiles[y][x] = tile;
                }
            }
            
        }
        else // 2
        {	
            // Hexagon grid. Each hexagon is drawn as a fan of six triangles around its centre, so
            // a full tile has 18 vertices.
            float aspect = getWidth();
            float aspect2 = getHeight();
            verticesPerTile = 18;
            
            float tileSize;
            
            tileSize = 100.f * aspect / 1707.0f;
            // columns briefly holds a first row estimate, the view height in tiles: 9 for a 1920
            // by 1080 view.
            columns = (int)(aspect2 / tileSize); 
            // Rounds up to the next multiple of 3, and adds a full 3 when the estimate is already
            // one: 9 becomes 12, 10 becomes 12. A multiple of 3 makes the last hexagon row end
            // exactly on the picture edge.
            rows = 3 - (columns % 3) + columns;
            // Scales the 17-column width count by the same rounding: 12 * 17 / 9 = 22 in integer
            // division, giving 23 column positions.
            columns = rows * (int)(aspect / tileSize) / columns;
            columnVertices = columns + 1;
            
            
            // With rows = 3k this is 4k + 1; 12 rows give 17 hexagon rows. Rows are 0.75 cell
            // apart, so the last row's index 4k reaches depth 3k = rows.
            rowVertices = 3 + (rows - 1) + (rows - 1) / 3;
            
            // In layout 2 cells are usually not square, so the hexagons come out stretched to fit
            // the grid.
            cellWidth = width / columns;
            cellHeight = height / rows;
            cellU = 1.0f / columns;
            cellV = 1.0f / rows;
            
            // Allocated so the array has a size, but layout 2 fills and draws only edgeTiles.
            tiles = new Tile[rows][columns];
            edgeTiles = new Tile[rowVertices][columnVertices];
            
            // Even and odd rows use different formulas for rowPos, but both place the hexagon
            // centre 0.75 * y - 0.25 cells below the V = 1 edge. Even rows centre on column lines
            // and odd rows half a cell to the right.
            for (int y = 0; y < rowVertices; y++)
            {
                for (int x = 0; x < columnVertices; x++)
                {
                    Tile tile = new Tile(this);
                    
                    /*
                     * even rows may hold border tiles,
                     * odd rows hold only full tiles
                     */
                    if (y % 2 == 0)
                    {
                        // For y = 2, rowPos is 1.5 and the centre sits 1.25 cells in; row 0 sits a
                        // quarter cell outside the picture.
                        float rowPos = y * 0.75f;
                        float cellWidth = (tile.owner.width * 2.0f) / 
                                          tile.owner.columns;
                        float cellHeight = (tile.owner.height * 2.0f) / 
                                           tile.owner.rows;
                        
                        // Centre on the column line at x, moved a quarter cell back in y so it
                        // matches the texture centre.
                        tile.offsetX = ((cellWidth * x) - (tile.owner.width * 2) / 2);
                        tile.offsetY = ((cellHeight * rowPos) - 
                                        (tile.owner.height * 2) / 2) - 
                                        (cellHeight) / 4;
                        
                        for (int i = 0; i < 2; i++)
                        {
                            tile.transforms[i] = new ModelTransform();
                            tile.transforms[i].clearStack();
                            
                            tile.matrices[i] = new Matrix4();
                            tile.transforms[i].push(tile.matrices[i]);
                        }
                        
                        // Box one cell wide centred on the column line; its V top is 0.75 cells
                        // above row depth rowPos, so the centre threeV2 sits 0.25 cells above it.
                        float textureX = (x / (float)tile.owner.columns - 
                                          tile.owner.cellU / 2);
                        float textureY = (tile.owner.rows - rowPos + 1.0f) / 
                                          tile.owner.rows - 
                                          tile.owner.cellV / 4;
                        
                        // Hexagon corners: threeU2 with textureY or threeV gives the two points,
                        // and textureX and threeU with threeV3 and threeV4 give the side corners,
                        // a quarter cell in from either end.
                        float threeU = textureX + tile.owner.cellU;
                        float threeV = textureY - tile.owner.cellV;
                        float threeU2 = textureX + tile.owner.cellU / 2;
                        float threeV2 = textureY - tile.owner.cellV / 2;
                        float threeV3 = textureY - tile.owner.cellV / 4;
                        float threeV4 = threeV + tile.owner.cellV / 4;
                        
                        float texes[] = null;
                        
                        // Even row on the U = 0 edge: the three fan triangles on the U ≥ 0 side,
                        // from one point round to the other.
                        if (x == 0 && y > 0 && y < tile.owner.rowVertices - 1)
                        {
                            texes = new float[] { 	
                                    threeU2, threeV2,	
                                    threeU2, textureY,	
                                    threeU, threeV3,   
                                    
                                    threeU2, threeV2,	
                                    threeU, threeV3, 	
                                    threeU, threeV4,   
                                    
                                    threeU2, threeV2, 
                                    threeU, threeV4, 	
                                    threeU2, threeV
                            };
                            tile.indices = VertexBuffer.createShortBuffer(Tile.hexIndices(4), tile.owner.verticesPerTile * 3);
                            
                            tile.positions = VertexBuffer.createFloatBuffer(texes, tile.owner.verticesPerTile * 2);
                        }
                        else if (x == tile.owner.columnVertices - 1 &&
                                 y > 0 && y < tile.owner.rowVertices - 1)
                        {
                            // Even row on the U = 1 edge: the three fan triangles with U ≤ 1.
                            texes = new float[] { 	
                                    threeU2, threeV2,	
                                    threeU2, threeV,	
                                    textureX, threeV4,   
                            
                                    threeU2, threeV2, 
                                    textureX, threeV4, 	
                                    textureX, threeV3,   
                        
                                    threeU2, threeV2, 
                                    textureX, threeV3, 	
                                    threeU2, textureY 
                            };
                            
                            tile.indices = VertexBuffer.createShortBuffer(Tile.hexIndices(3), tile.owner.verticesPerTile * 3);
                            
                            tile.positions = VertexBuffer.createFloatBuffer(texes, tile.owner.verticesPerTile * 2);
                        }
                        else if (x > 0 && x < tile.owner.columnVertices - 1 &&
                                 y >= tile.owner.rowVertices - 1)
                        {
                            // Last row, whose lower point would pass V = 0. The point is replaced
                            // by (threeU2, threeV4), which lies on V = 0, so the shape ends flat
                            // and still fills all 18 vertices.
                            texes = new float[] { 	
                                    threeU2, threeV2,	
                                    threeU2, threeV4,	
                                    textureX, threeV4,   
                        
                                    threeU2, threeV2, 
                                    textureX, threeV4, 	
                                    textureX, threeV3,   
                            
                                    threeU2, threeV2, 
                                    textureX, threeV3, 	
                                    threeU2, textureY, 
                                    
                                    threeU2, threeV2, 
                                    threeU2, textureY, 	
                                    threeU, threeV3,   
                        
                                    threeU2, threeV2, 
                                    threeU, threeV3, 	
                                    threeU, threeV4,   
                                    
                                    threeU2, threeV2, 
                                    threeU, threeV4, 	
                                    threeU2, threeV4
                            };
                            
                            tile.indices = VertexBuffer.createShortBuffer(Tile.hexIndices(6), tile.owner.verticesPerTile * 3);
                            
                            tile.positions = VertexBuffer.createFloatBuffer(texes, tile.owner.verticesPerTile * 2);
                        }
                        else if (x > 0 && x < tile.owner.columnVertices - 1 &&
                                 y == 0)
                        {
                            // Row 0: threeV4 is exactly V = 1 here, so only the triangle from the
                            // two side corners down to the point at threeV is inside the picture.
                            texes = new float[] { textureX, threeV4,
                                                  threeU, threeV4,
                                                  threeU2, threeV
                            };
                            tile.indices = VertexBuffer.createShortBuffer(Tile.hexIndices(5), tile.owner.verticesPerTile * 3);
                            
                            tile.positions = VertexBuffer.createFloatBuffer(texes, tile.owner.verticesPerTile * 2);
                        }
                        else if (x == 0 && y == 0)
                        {
                            // Corner at U = 0 on row 0: half of that triangle, one triangle on the
                            // U ≥ 0 side.
                            texes = new float[] { threeU2, threeV4,
                                                  threeU, threeV4,
                                                  threeU2, threeV
                            };
                            tile.indices = VertexBuffer.createShortBuffer(Tile.hexIndices(9), tile.owner.verticesPerTile * 3);
                            
                            tile.positions = VertexBuffer.createFloatBuffer(texes, tile.owner.verticesPerTile * 2);
                        }
                        else if (x == 0 && y >= tile.owner.rowVertices - 1)
                        {
                            // Last row on the U = 0 edge: the U ≥ 0 half, ending flat at V = 0
                            // like the other last-row tiles.
                            texes = new float[] { 	
                                    threeU2, threeV2,	
                                    threeU2, textureY,	
                                    threeU, threeV3, 
                            
                                    threeU2, threeV2, 
                                    threeU, threeV3, 	
                                    threeU, threeV4,   
                            
                                    threeU2, threeV2, 
                                    threeU, threeV4, 	
                                    threeU2, threeV4 
                            };
                            
                            tile.indices = VertexBuffer.createShortBuffer(Tile.hexIndices(10), tile.owner.verticesPerTile * 3);
                            
                            tile.positions = VertexBuffer.createFloatBuffer(texes, tile.owner.verticesPerTile * 2);
                        }
                        else if (x == tile.owner.columnVertices - 1 && y == 0)
                        {
                            // Corner at U = 1 on row 0: the U ≤ 1 half of the row-0 triangle.
                            texes = new float[] { 	
                                    threeU2, threeV4,
                                    threeU2, threeV,	
                                    textureX, threeV4,
                            };
                            tile.indices = VertexBuffer.createShortBuffer(Tile.hexIndices(7), tile.owner.verticesPerTile * 3);
                            
                            tile.positions = VertexBuffer.createFloatBuffer(texes, tile.owner.verticesPerTile * 2);
                        }
                        else if (x == tile.owner.columnVertices - 1 &&
                                y == tile.owner.rowVertices - 1)
                        {
                            // Last row on the U = 1 edge: the U ≤ 1 half, flattened at V = 0.
                            texes = new float[] {   
                                    
                                    threeU2, threeV2,	
                                    threeU2, threeV4,	
                                    textureX, threeV4,
                            
                                    threeU2, threeV2, 
                                    textureX, threeV4,	
                                    textureX, threeV3,   
                            
                                    threeU2, threeV2, 
                                    textureX, threeV3,	
                                    threeU2, textureY 
                                    
                            };
                            tile.indices = VertexBuffer.createShortBuffer(Tile.hexIndices(8), tile.owner.verticesPerTile * 3);
                            
                            tile.positions = VertexBuffer.createFloatBuffer(texes, tile.owner.verticesPerTile * 2);
                        }
                        else
                        {
                            
                            // Inner even-row hexagon: six fan triangles around (threeU2, threeV2),
                            // going round from one point back to it.
                            texes = new float[] 
                            {	
                                threeU2, threeV2,	
                                threeU2, threeV,	
                                textureX, threeV4,  
                            
                                threeU2, threeV2, 
                                textureX, threeV4, 	
                                textureX, threeV3,   
                                
                                threeU2, threeV2, 
                                textureX, threeV3, 	
                                threeU2, textureY, 
                                
                                threeU2, threeV2, 
                                threeU2, textureY, 	
                                threeU, threeV3,   
                            
                                threeU2, threeV2, 
                                threeU, threeV3, 	
                                threeU, threeV4,   
                                
                                threeU2, threeV2, 
                                threeU, threeV4, 	
                                threeU2, threeV,
                            };
                            
                            tile.indices = VertexBuffer.createShortBuffer(Tile.hexIndices(2), tile.owner.verticesPerTile * 3);
                            
                            tile.positions = VertexBuffer.createFloatBuffer(texes, tile.owner.verticesPerTile * 2);
                        }
                        
                        edgeTiles[y][x] = tile;
                    }
                    else
                    {
                        // Odd rows need no clipping: their centres lie between 0.5 and rows - 1
                        // cells deep, so each hexagon stays within the picture. Their extra last
                        // column is skipped when drawing instead.
                        float rowPos = (y - 1) * 0.75f;
                        
                        float cellWidth = (tile.owner.width * 2.0f) / tile.owner.columns;
                        float cellHeight = (tile.owner.height * 2.0f) / tile.owner.rows;
                        
                        for (int i = 0; i < 2; i++)
                        {
                            tile.transforms[i] = new ModelTransform();
                            tile.transforms[i].clearStack();
                            
                            tile.matrices[i] = new Matrix4();
                            tile.transforms[i].push(tile.matrices[i]);
                        }
                        
                        // No half-cell shift in U, so the centre threeU2 is the middle of cell x:
                        // half a cell right of the even-row centres.
                        float textureX = (x / (float)tile.owner.columns);
                        float textureY = (tile.owner.rows - rowPos) / tile.owner.rows;
                        
                        // Centre of cell x at depth rowPos, which is 0.75 * y - 0.25 cells as for
                        // even rows, so the offsets line up with the texture centre.
                        tile.offsetX = (((x * cellWidth) - (tile.owner.width * 2) / 2) + cellWidth / 2);
                        tile.offsetY = (((rowPos * cellHeight) - (tile.owner.height * 2) / 2) + cellHeight / 2);
                        
                        float threeU = textureX + tile.owner.cellU;
                        float threeV = textureY - tile.owner.cellV;
                        float threeU2 = textureX + tile.owner.cellU / 2;
                        float threeV2 = textureY - tile.owner.cellV / 2;
                        float threeV3 = textureY - tile.owner.cellV / 4;
                        float threeV4 = threeV + tile.owner.cellV / 4;
                        
                        // Same full six-triangle fan as the inner even-row hexagon.
                        float[] texes = { 	
                                            threeU2, threeV2, 
                                            threeU2, threeV,	
                                            textureX, threeV4,	
                                    
                                            threeU2, threeV2, 
                                            textureX, threeV4, 	
                                            textureX, threeV3,

                                            threeU2, threeV2, 
                                            textureX, threeV3,	
                                            threeU2, textureY, 
                                    
                                            threeU2, threeV2, 
                                            threeU2, textureY, 	
                                            threeU, threeV3,

                                            threeU2, threeV2, 
                                            threeU, threeV3, 	
                                            threeU, threeV4, 
                                    
                                            threeU2, threeV2, 
                                            threeU, threeV4, 	
                                            threeU2, threeV,
                                        };
                        
                        tile.indices = VertexBuffer.createShortBuffer(Tile.hexIndices(2), tile.owner.verticesPerTile * 3);
                        
                        tile.positions = VertexBuffer.createFloatBuffer(texes, tile.owner.verticesPerTile * 2);
                        
                        edgeTiles[y][x] = tile;
                    }
                }
            }
        }
        
        
        // The stagger scales with the play length.
        stagger = 0.3f * duration; 
        
        // Every tile is placed by its own grid indices after all of them exist; no null checks are
        // needed because every slot was just filled.
        if (layout == 2)
        {
            for (int y = 0; y < rowVertices; y++)
            {
                for (int x = 0; x < columnVertices; x++)
                {
                    edgeTiles[y][x].place(x, y);
                }
            }
        }
        else
        {
            // Layout 1 places the centred diamonds first, then the corner diamonds, each with its
            // own array's indices.
            for (int y = 0; y < rows; y++)
            {
                for (int x = 0; x < columns; x++)
                {
                    tiles[y][x].place(x, y);
                }
            }
            
            for (int y = 0; y < rowVertices; y++)
            {
                for (int x = 0; x < columnVertices; x++)
                {
                    edgeTiles[y][x].place(x, y);
                }
            }
        }
    }
}
