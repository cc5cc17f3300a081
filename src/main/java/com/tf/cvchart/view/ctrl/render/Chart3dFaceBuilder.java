/*
 * Turns the projected 3D cells a chart renderer holds (Polygon3D grids indexed [category][series])
 * into Chart3DView items and appends them to the renderer's view children, with one public entry
 * point per renderer kind. Each entry point walks the cells and picks which faces, given as lists
 * of point indices, to build. It culls each face by the winding of its projected points, combined
 * with the cell's flagged bit and axis settings, then builds an item from a closed projected path
 * and the mean depth of its points. Items are appended in loop order, so the loop direction fixes
 * their order in the children list. Wall, strip and surface helpers first assemble new quads or
 * outlines from points of neighbouring cells.
 */
package com.tf.cvchart.view.ctrl.render;

import com.tf.base.TFLog;
import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.constant.ChartConstants;
import com.tf.cvchart.doc.rec.Chart3DRec;
import com.tf.cvchart.doc.rec.charttype.SurfaceRec;
import com.tf.cvchart.view.ctrl.AxisView;
import com.tf.cvchart.view.ctrl.Chart3DView;
import com.tf.cvchart.view.ctrl.LineSeriesController;
import com.tf.drawing.geom3d.collection.IntList;
import com.tf.cvchart.view.ctrl.chart3d.IndexPair;
import com.tf.cvchart.view.ctrl.chart3d.PointSet;
import com.tf.cvchart.view.ctrl.chart3d.Polygon3D;
import com.tf.cvchart.view.ctrl.chart3d.Projector3D;
import com.tf.cvchart.view.ctrl.coordinates.CellBounds;

import java.util.ArrayList;

/**
 * Builds the face views of 3D chart cells.
 */
public final class Chart3dFaceBuilder {
	
	/**
	 * Adds the items of every cell.
	 * @param aChartRenderer
	 */
	public static void addSurfaces(Chart3DRenderer aChartRenderer) {
		int serCnt = aChartRenderer.getSeriesCount();
		int rowCnt = aChartRenderer.getCategoryCount();
		Polygon3D[][] newCoord = aChartRenderer.cells;
		
		Projector3D projector = aChartRenderer.getCoordinates().projector;
		
		boolean reverseFront;	// By group type and axis setting.
		boolean isChartReversed = aChartRenderer.hasPrimaryAxis();

		// Octants 10 to 13 set reverseFront, and the XOR with hasPrimaryAxis picks the walk
		// direction: when exactly one of them is true, series and categories go ascending,
		// otherwise both go descending. For example, octant 11 on a chart with a primary axis
		// makes both true, so the descending loops run.
		switch (projector.transform.octant) {
			case 10:
			case 11:
			case 12:
			case 13:
				reverseFront = true;
				break;
			default:
				reverseFront = false;
		}
		if (reverseFront ^ isChartReversed) {
			for (int s = 0; s < serCnt; s++) {
				for (int c = 0; c < rowCnt; c++) {
					// The first index is the category and the second the series; absent rows or
					// cells produce no items.
					if (newCoord[c] == null || newCoord[c][s] == null) {
						continue;
					}
					aChartRenderer.view.getChildren().addAll(collectCellItems(c, s, aChartRenderer));
				}
			}
		} else {
			for (int s = serCnt-1; s >= 0; s--) {
				for (int c = rowCnt-1; c >= 0; c--) {
					if (newCoord[c] == null || newCoord[c][s] == null) {
						continue;
					}
					aChartRenderer.view.getChildren().addAll(collectCellItems(c, s, aChartRenderer));
				}
			}
		}
	}
	
	/**
	 * Collects the items of a cell by the renderer's item mode.
	 * @param row
	 * @param col
	 * @param aChartRenderer
	 * @return the cell's items, or null for an unknown mode
	 */
	private static ArrayList<Chart3DView> collectCellItems(int row, int col, Chart3DRenderer aChartRenderer) {
		// The mode comes from getDefaultAlpha. Mode 100 builds faces from the shade table
		// directly, while 101 goes through createFaceItems, which needs the renderer to be a
		// GroupRenderer3D or the cast throws ClassCastException.
		switch (aChartRenderer.getDefaultAlpha()) {
			case 100 : {
				int[][] indicesset = aChartRenderer.getShadeTable(); 
				// The row argument is the first array index, and addSurfaces passes the category
				// there.
				Polygon3D cell = aChartRenderer.cells[row][col];
				ArrayList<Chart3DView> list = new ArrayList<Chart3DView>();
				for (int i = 0; i < indicesset.length; i++) {
					// Cull the parts that never get shows.
					if (!isHidden(indicesset[i], cell, aChartRenderer)) {
						// The face index given to the item is the row's position in the shade
						// table, so the i-th index list becomes face i.
						list.add(createItem(row, col, cell, indicesset[i], aChartRenderer, (byte) i));
					}
				}
				return list;
			}
			case 101 : {
				return createFaceItems(row, col, aChartRenderer.getShadeTable(), (GroupRenderer3D) aChartRenderer);
			}
		}
		return null;
	}
	
	/**
	 * Adds sidewalls items.
	 * @param aChartRenderer
	 */
	public static void addWallFaces(SideBar3DRenderer aChartRenderer) {
		// Each first-level entry of cells is a chain of cell polygons. For each chain the code
		// adds the wrap faces 2 and 3, then the end covers 4 and 5, then the two caps.
		Polygon3D[][] pathset = aChartRenderer.cells;
		for (int i = 0; i < pathset.length; i++) {
			if (isEmptyColumn(pathset, i)) {
				continue;
			}
			aChartRenderer.view.getChildren().addAll(createWrapItems(i, pathset[i], aChartRenderer, (byte) 2));
			aChartRenderer.view.getChildren().addAll(createWrapItems(i, pathset[i], aChartRenderer, (byte) 3));
			aChartRenderer.view.getChildren().addAll(createEndItems(i, pathset[i], aChartRenderer, (byte) 4));
			aChartRenderer.view.getChildren().addAll(createEndItems(i, pathset[i], aChartRenderer, (byte) 5));
			// For left and right end 
			ArrayList<Chart3DView> items = new ArrayList<Chart3DView>();
			// For left-front 
			Polygon3D cell = pathset[i][0];
			int[] indices = ChartConstants.LEFT_END;
			boolean isHidden = cell == null || isHidden(indices, cell, aChartRenderer);
			if (!isHidden) {
				items.add(createItem(i, -1, cell, indices, aChartRenderer, (byte) 0));
			}
			// For right-back
			cell = pathset[i][pathset[i].length-1];
			indices = ChartConstants.RIGHT_END;
			isHidden = cell == null || isHidden(indices, cell, aChartRenderer);
			if (!isHidden) {
				items.add(createItem(i, -1, cell, indices, aChartRenderer, (byte) 1));
			}
			aChartRenderer.view.getChildren().addAll(items);
		}
	}
	
	// Returns true when the column has no cells.
	static boolean isEmptyColumn(Polygon3D[][] pathset, int c) {
		// A null row or a row whose entries are all null counts as empty; so does a zero-length
		// row, because the loop finds nothing.
		if (pathset[c] == null) {
			return true;
		}
		for (int s = 0; pathset[c] != null && s < pathset[c].length; s++) {
			if (pathset[c][s] != null) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Adds shaded cell items.
	 * @param aChartRenderer
	 */
	public static void addShadedFaces(BoxRenderer aChartRenderer) {
		
		boolean isChartReversed = aChartRenderer.isRatioMode();
		Polygon3D[][] pathset = aChartRenderer.cells;
		int serCnt = aChartRenderer.getSeriesCount();
		int catCnt = aChartRenderer.getCategoryCount();
		
		for (int s = 0; s < serCnt; s++) {
			for (int c = 0; c < catCnt; c++) {
				if (pathset[c] != null && pathset[c][s] != null) {
					
					int[][] shadeTable = null;
					// Four tables are possible: quickSort returning 1 selects the HIGH pair and
					// anything else the LOW pair, and ratio mode takes the FLIP member of that
					// pair.
					if (aChartRenderer.quickSort(c, s) == 1) {
						shadeTable = (isChartReversed)? ChartConstants.SHADE_HIGH_FLIP : ChartConstants.SHADE_HIGH;
					} else {
						shadeTable = (isChartReversed)? ChartConstants.SHADE_LOW_FLIP : ChartConstants.SHADE_LOW;
					}
					aChartRenderer.view.getChildren().addAll(createFaceItems(c, s, shadeTable, aChartRenderer));
				}
			}
		}
	}
	
	public static void addOutlineFaces(RadarCircleRenderer aChartRenderer) {
		int serCnt = aChartRenderer.getSeriesCount();
		int rowCnt = aChartRenderer.getCategoryCount();
		Polygon3D[][] newCoord = aChartRenderer.cells;
		
		for (int s = 0; s < serCnt; s++) {
			for (int c = 0; c < rowCnt; c++) {
				if (newCoord[c] == null || newCoord[c][s] == null) {
					continue;
				}
				// Each present cell gets its back outline followed by its face-4 side.
				aChartRenderer.view.getChildren().addAll(createBackItem(c, s, aChartRenderer, (byte) 53));
				aChartRenderer.view.getChildren().addAll(createSideItem(c, s, aChartRenderer, (byte) 4));
			}
		}
	}
	
	public static void addMixedFaces(GroupRenderer3D aChartRenderer) {
		Polygon3D[][] newCoord = aChartRenderer.cells;
		int serCnt = aChartRenderer.getSeriesCount();
		int catCnt = aChartRenderer.getCategoryCount();
		
		for (int s = 0; s < serCnt; s++) {
			for (int c = 0; c < catCnt; c++) {
				if (newCoord[c] == null || newCoord[c][s] == null) {
					continue;
				}
				
				// When quickSort returns 1, only the back outline and side 4 are added; otherwise
				// the front outline and both sides 4 and 5 are added.
				if (aChartRenderer.quickSort(c, s) == 1) {
					appendItems(aChartRenderer, createBackItem(c, s, aChartRenderer, (byte) 53));
					appendItems(aChartRenderer, createSideItem(c, s, aChartRenderer, (byte) 4));
				} else {
					appendItems(aChartRenderer, createFrontItem(c, s, aChartRenderer, (byte) 53));
					appendItems(aChartRenderer, createSideItem(c, s, aChartRenderer, (byte) 4));
					appendItems(aChartRenderer, createSideItem(c, s, aChartRenderer, (byte) 5));
				}
			}
		}
	}
	
	private static void appendItems(GroupRenderer3D aChartRenderer, ArrayList<Chart3DView> appended) {
		// A null list is ignored rather than passed to addAll.
		if (appended != null) {
			aChartRenderer.view.getChildren().addAll(appended);
		}
	}
	
	public static void addEdgeFaces(RadarAreaRenderer aChartRenderer) {
		Polygon3D[][] newCoord = aChartRenderer.cells;
		int serCnt = aChartRenderer.getSeriesCount();
		int rowCnt = aChartRenderer.getCategoryCount();
		
		for (int s = 0; s < serCnt; s++) {
			for (int c = 0; c < rowCnt; c++) {
				if (newCoord[c] == null || newCoord[c][s] == null) {
					continue;
				}
				
				// The front outline goes first, then side 5, then side 4, so they are appended in
				// that order.
				aChartRenderer.view.getChildren().addAll(createFrontItem(c, s, aChartRenderer, (byte) 53));
				aChartRenderer.view.getChildren().addAll(createSideItem(c, s, aChartRenderer, (byte) 5));
				aChartRenderer.view.getChildren().addAll(createSideItem(c, s, aChartRenderer, (byte) 4));
			}
		}
	}

	public static void addBarFaces(CylinderWallRenderer aChartRenderer) {
		Polygon3D[][] newCoord = aChartRenderer.cells;
		int serCnt = aChartRenderer.getSeriesCount();
		int rowCnt = aChartRenderer.getCategoryCount();
		
		for (int s = 0; s < serCnt; s++) {
			for (int c = 0; c < rowCnt; c++) {
				if (newCoord[c] == null || newCoord[c][s] == null) {
					continue;
				}
				// Same face sequence as addEdgeFaces, routed through appendItems.
				appendItems(aChartRenderer, createFrontItem(c, s, aChartRenderer, (byte) 53));
				appendItems(aChartRenderer, createSideItem(c, s, aChartRenderer, (byte) 5));
				appendItems(aChartRenderer, createSideItem(c, s, aChartRenderer, (byte) 4));
			}
		}
	}
	
	// -------------------------------------------------------------------------
	// Private section
	// -------------------------------------------------------------------------
	
	// Creates the front item of a cell.
	private static ArrayList<Chart3DView> createFrontItem(int c, int s, Chart3DRenderer aChartRenderer, byte faceIdx) {
		ArrayList<Chart3DView> items = new ArrayList<Chart3DView>();
		// With atLeft true, computeSpanIndices closes the outline along the second ring of points.
		// The item is tagged with face index 53.
		int[] indices = computeSpanIndices(aChartRenderer.cells[c][s], aChartRenderer, true);
		items.add(createShadedItem(c, s, indices, aChartRenderer, (byte) 53));
		return items;
	}
	
	// Creates the back item of a cell.
	private static ArrayList<Chart3DView> createBackItem(int c, int s, Chart3DRenderer aChartRenderer, byte faceIdx) {
		ArrayList<Chart3DView> items = new ArrayList<Chart3DView>();
		// With atLeft false, the span is closed only by point 36 of the second ring.
		int[] indices = computeSpanIndices(aChartRenderer.cells[c][s], aChartRenderer, false);
		items.add(createShadedItem(c, s, indices, aChartRenderer, (byte) 53));
		return items;
	}
	
	// Create a item for a cell.
	private static ArrayList<Chart3DView> createSideItem(int c, int s, Chart3DRenderer aChartRenderer, byte faceIdx) {
		ArrayList<Chart3DView> items = new ArrayList<Chart3DView>();
		Polygon3D cell = aChartRenderer.cells[c][s];
		// buildRangeIndices gives 36 indices for faces 4 and 5. Entries 0, 12 and 24 are a third
		// of the ring apart, so the winding test uses three well-spread points.
		int[] indices = buildRangeIndices(faceIdx);
		// Cull the parts that never get shows.
		Projector3D projector = aChartRenderer.getCoordinates().projector;
		boolean isFacing1 = false;
		// A positive signed area of the three projected points counts as facing.
		double area = signedArea(
				projector.project(cell.pointAt(indices[0])), 
				projector.project(cell.pointAt(indices[12])),
				projector.project(cell.pointAt(indices[24])));
		if (area > 0) {
			isFacing1 = true;
		}

		boolean isFacing2;
		// The facing result is inverted when the renderer is sparse and the axis view 1 shows
		// major gridlines, the same rule isHidden applies.
		if (aChartRenderer.isSparse() && isFlagOn((AbstractChartRenderer) aChartRenderer)) {
			isFacing2 = !isFacing1;
		} else {
			isFacing2 = isFacing1;
		}
		
		// Some chart types can switch the appearance by the flag.
		boolean isHidden = matchesFlags(cell.flagged, isFacing2);
	
		if (!isHidden) {
			items.add(createItem(c, s, cell, indices, aChartRenderer, faceIdx));
		} 
		return items;
	}

	static ArrayList<Chart3DView> createStripItems(int c, Polygon3D[] pathset, Chart3DRenderer aChartRenderer, 
	                   byte faceIdx) {
		ArrayList<Chart3DView> items = new ArrayList<Chart3DView>();
		// Wall cells are always four-point quads, so indices 0 to 3 cover every vertex.
		int[] indices = {0, 1, 2, 3};
		Polygon3D[] cells = buildWallCells(pathset, faceIdx);
		for (int i = 0; i < cells.length; i++) {
			// Cull the parts that never get shows.
			if (!isHidden(indices, cells[i], aChartRenderer)) {
				items.add(createItem(c, -1, cells[i], indices, aChartRenderer, faceIdx));
			} 
		}
		
		return items;
	}

	static ArrayList<Chart3DView> createBandItems(int c, Polygon3D[] pathset, Chart3DRenderer aChartRenderer, 
	                   byte faceIdx) {
		int s = -1;
		ArrayList<Chart3DView> appendix = new ArrayList<Chart3DView>();
		
		Polygon3D[] smallcells = buildStripCells(pathset, faceIdx);
		
		for (int i = 0; i < smallcells.length; i++) {
			// Three sample indices are spread over the strip outline. For a 12-point strip, div is
			// 4, giving {4, 8, 11}.
			int div = smallcells[i].size() / 3;
			int[] indices = {div, 2*div, div*3-1};
			Projector3D projector = aChartRenderer.getCoordinates().projector;
			boolean isFacing1 = false;
			
			// Face 2 is dropped when the projector reports the upper face, and face 3 when it does
			// not; other faces skip this test.
			if (faceIdx == 2) {
				isFacing1 = projector.isUpperFace();
			} else if (faceIdx == 3) {
				isFacing1 = !projector.isUpperFace();
			}
			boolean isHidden = isFacing1;
			// Cull the parts that never get shows.
			if (!isHidden) { 
				if (!isHidden(indices, smallcells[i], aChartRenderer)) {
					Chart3DView path = new Chart3DView(aChartRenderer.getChartModel().getAxisFormat(c, s), aChartRenderer.getChartModel().getAxisController());
					// The drawn shape is the whole strip outline, while the intensity comes from
					// the three sampled points only.
					path.setShape(c, s, buildCellPath(smallcells[i], aChartRenderer), averageIntensity(indices, smallcells[i], aChartRenderer), 
							faceIdx, aChartRenderer.getCoordinates().projector);
					appendix.add(path);
				} 
			}
		}
		return appendix;
	}

	static ArrayList<Chart3DView> createSeriesItems(int aSerIdx, Polygon3D[] pathSet, Chart3DRenderer aChartRenderer, 
	                   byte faceIdx, boolean isSparse) {
		ArrayList<Chart3DView> items = new ArrayList<Chart3DView>();
		int[] indices;
		
		// Faces 2 to 5 map to their FACE tables and 0 maps to LEFT_END; any other value, including
		// 1, falls through to RIGHT_END.
		if (faceIdx == 3) {
			indices = ChartConstants.FACE_3;
		} else if (faceIdx == 5) {
			indices = ChartConstants.FACE_5;
		} else if (faceIdx == 4) {
			indices = ChartConstants.FACE_4;
		} else if (faceIdx == 2) {
			indices = ChartConstants.FACE_2;
		} else if (faceIdx == 0) {
			indices = ChartConstants.LEFT_END;
		} else {
			indices = ChartConstants.RIGHT_END;
		}
		
		Polygon3D[] cells = buildQuadCells(pathSet, faceIdx);
		for (int i = 0; i < cells.length; i++) {
			if (cells[i] == null || isHidden(indices, cells[i], aChartRenderer)) {
				continue;
			}
			Polygon3D cell = cells[i];
			// The quad's position is passed as the category index only in sparse mode; otherwise
			// -1 is passed.
			items.add(createItem(aSerIdx, (isSparse)? i : -1, cell, 
					indices, aChartRenderer, faceIdx));
		}
		return items;
	}
	
	private static ArrayList<Chart3DView> createEndItems(int aSerIdx, Polygon3D[] pathSet, Chart3DRenderer aChartRenderer, 
	                   byte faceIdx) {
		int catCount = aChartRenderer.getCategoryCount();
		// Trailing categories are trimmed while they are missing or have a single value, so
		// catCount ends just past the last category holding at least two values.
		for (int i = catCount-1; i >= 0; i--) {
			if (aChartRenderer.getDataFrame().isRowMissing(i)) {
				catCount = i;
			} else if (aChartRenderer.getDataFrame().getValues((byte) 0, i, false).length == 1) {
				catCount = i;
			} else {
				break;
			}
		}
		// Interior end covers are suppressed. With catCount 4, chain 0 keeps face 4 and drops face
		// 5, and chain 3 keeps face 5 and drops face 4. Chains 1 and 2 drop both. When catCount is
		// below 2, covers are always built.
		boolean hasNoCovers = (catCount >= 2 && ((aSerIdx == 0 && faceIdx == 5) 
				|| (catCount - 1 == aSerIdx && faceIdx == 4)))
				|| catCount >= 3 && aSerIdx != 0 && aSerIdx != catCount - 1 
				&& (faceIdx == 5 || faceIdx == 4);

		ArrayList<Chart3DView> items;
		if (hasNoCovers) {
			items = new ArrayList<Chart3DView>();
		} else {
			items = createSeriesItems(aSerIdx, pathSet, aChartRenderer, faceIdx, false);
		}
		return items;
	}
	
	private static ArrayList<Chart3DView> createWrapItems(int c, Polygon3D[] pathset, Chart3DRenderer aChartRenderer, byte faceIdx) {
		ArrayList<Chart3DView> items = new ArrayList<Chart3DView>();
		// halfSize is the number of cells in the chain, and the combined cell holds twice as many
		// points.
		int halfSize = pathset.length;
		Polygon3D cell = buildCombinedCell(pathset, faceIdx);
		int[] indices = new int[4];
		// Indices halfSize-2 and halfSize-1 are the last two forward points and halfSize and
		// halfSize+1 the first two backward points, so the quad spans the last two cells. For
		// three cells face 2 gets {1, 2, 3, 4} and face 3 gets {1, 4, 3, 2}, the opposite winding.
		// At least two cells are needed for non-negative indices.
		if (faceIdx == 2) {
			indices[0] = halfSize - 2;
			indices[1] = halfSize - 1;
			indices[2] = halfSize;
			indices[3] = halfSize + 1;
		} else {
			indices[0] = halfSize - 2;
			indices[1] = halfSize + 1;
			indices[2] = halfSize;
			indices[3] = halfSize - 1;
		}
		// Culling uses the four-point quad, but the drawn shape is the full combined outline.
		if (!isHidden(indices, cell, aChartRenderer)) {
			Chart3DView path = new Chart3DView(aChartRenderer.getChartModel().getAxisFormat(c, -1), aChartRenderer.getChartModel().getAxisController());
			path.setShape(c, -1, buildCellPath(cell, aChartRenderer), averageIntensity(indices, cell, aChartRenderer), faceIdx, aChartRenderer.getCoordinates().projector);
			items.add(path);
		}
		return items;
	}
	
	// -------------------------------------------------------------------------
	// Private section : Only for this package
	// -------------------------------------------------------------------------
	
	// Only for side wall.
	private static int[] indexTemplate(byte faceIdx) {
		int[] indexes = new int[4];
		// Each face picks two corner indices, used as pairs. Faces not listed leave all four
		// entries at 0.
		switch (faceIdx) {
		case 2:
			indexes[0] = 0;
			indexes[1] = 0;
			indexes[2] = 2;
			indexes[3] = 2;
			break;
		case 3:
			indexes[0] = 1;
			indexes[1] = 1;
			indexes[2] = 3;
			indexes[3] = 3;
			break;
		case 4:
			indexes[0] = 0;
			indexes[1] = 0;
			indexes[2] = 1;
			indexes[3] = 1;
			break;
		case 5:
			indexes[0] = 2;
			indexes[1] = 2;
			indexes[2] = 3;
			indexes[3] = 3;
			break;
		}
		return indexes;
	}

	static int[] outlineIndices(Polygon3D cell, boolean atLeft) {
		int sideLength = cell.size();
		// For an 8-point cell (half 4), the left outline is {0, 1, 5, 4} and the right one is {2,
		// 6, 7, 3}.
		int half = sideLength / 2;
		int[] bIndices = new int[4];
		if (atLeft) {
			bIndices[0] = 0;
			bIndices[1] = 1;
			bIndices[2] = half + 1;
			bIndices[3] = half;
		} else {
			bIndices[0] = half - 2;
			bIndices[1] = sideLength - 2;
			bIndices[2] = sideLength - 1;
			bIndices[3] = half - 1;
		}
		return bIndices;
	}

	private static int[] buildRangeIndices(byte faceIdx) {
		int[] indices = new int[36];
		// Face 5 maps to 36..71. Face 4 maps to 0 followed by 35 down to 1, the first ring walked
		// in reverse from point 0. Any other face yields 36 zeros.
		if (faceIdx == 5) {
			for (int i = 0; i < indices.length; i++) {
				indices[i] = 36 + i;
			}
		} else if (faceIdx == 4) {
			for (int i = 0; i < indices.length; i++) {
				if (i == 0) {
					indices[i] = 0;
				} else {
					indices[i] = 36 - i;
				}
			}
		}
		return indices;
	}
	
	private static int[] computeSpanIndices(Polygon3D cell, Chart3DRenderer aChartRenderer, boolean atLeft) {
		Projector3D projector = aChartRenderer.getCoordinates().projector;
		boolean isChartReversed = aChartRenderer.isRatioMode();
		int maxIdx = -1, minIdx = -1;
		double maxCoord = 0, minCoord = 0;
		// Only the first ring, points 0 to 35, is scanned. Because the comparisons use <= and >=,
		// the last index with an extreme value wins ties.
		for (int i = 0; i < 36; i++) {
			double c;
			
			if (isChartReversed) {
				c = projector.offsetByVertex(cell.pointAt(i)).y;
			} else {
				c = projector.offsetByVertex(cell.pointAt(i)).x;
			}
			
			if (i == 0) { 
				maxCoord = c; 
				minCoord = c; 
			}
			
			if (maxCoord <= c) { 
				maxIdx = i; 
				maxCoord = c;
			}
			
			if (minCoord >= c) {
				minIdx = i;
				minCoord = c;
			}
		}
		
		IndexPair columnIndices;
		// Outside ratio mode the walk runs from the point with minimum projected x to the one with
		// maximum x. In ratio mode it runs from maximum y to minimum y.
		if (isChartReversed) {
			columnIndices = new IndexPair(minIdx, maxIdx);
		} else {
			columnIndices = new IndexPair(maxIdx, minIdx);
		}
		
		final int startAt = columnIndices.second;
		final int endAt = columnIndices.first;
		int i = startAt;
		IntList bottomIndices = new IntList();
		// The forward walk wraps modulo 36 and includes the end point. For start 30 and end 5 it
		// yields 30..35, then 0..5.
		for (;i%36 != endAt; i++) {
			int n = i % 36;
			
			if (i > 35) {
				bottomIndices.add(n);
			} else {
				bottomIndices.add(i);
			}
		}
		bottomIndices.add(i % 36);
		
		// Continuing that example, atLeft walks back from 5 on the second ring: 41 down to 36,
		// then 71 down to 66, where (i + 36) % 36 reaches 30. This closes the outline, whereas the
		// other branch closes it with point 36 alone.
		if (atLeft) {
			i = endAt;
			while ((i + 36) % 36 != startAt) {
				if (i < 0) {
					bottomIndices.add(36 * 2 + i);
				} else {
					bottomIndices.add(i + 36);
				}
				i--;
			}
			if (i < 0) {
				bottomIndices.add(36 * 2 + i);
			} else {
				bottomIndices.add(i + 36);
			}
		} else {
			bottomIndices.add(36);
		}
		
		int[] rangeIndices = new int[bottomIndices.size];
		for (int x = 0; x < bottomIndices.size; x++) {
			rangeIndices[x] = (x > bottomIndices.size)? Integer.MIN_VALUE : bottomIndices.get(x);
		}
		return rangeIndices;
	}
	
	private static Polygon3D buildCombinedCell(Polygon3D[] pathset, byte faceIdx) {
		int halfSize = pathset.length;
		int[] indices = indexTemplate(faceIdx);
		// The first half takes each cell's indices[0] point from left to right. The second half
		// takes indices[2] from right to left, so the points form one closed loop.
		Polygon3D cell = new Polygon3D(halfSize * 2);
		for (int j = 0; j < halfSize; j++) {
			// iterating the points from left to right in the path.
			cell.setPoint(      j, pathset[j].pointAt(indices[0]));
			// iterating the points from right to left in the path.
			cell.setPoint(halfSize+j, pathset[halfSize-1-j].pointAt(indices[2]));
		}
		return cell;
	}
	
	private static Polygon3D[] buildStripCells(Polygon3D[] pathset, byte faceIdx) {
		int length = pathset.length;
		ArrayList<Polygon3D> segments = new ArrayList<Polygon3D>();
		ArrayList<CellBounds> leftPoints = new ArrayList<CellBounds>();
		ArrayList<CellBounds> rightPoints = new ArrayList<CellBounds>();
		
		for (int c = 0; c < length; c++) {
			// Face 2 takes points from the first half of each cell and the other faces from the
			// second half. Each pair puts the even point on the left list and the odd one on the
			// right. For an 8-point cell, face 2 takes (0, 1) and (2, 3).
			int startPos = (faceIdx == 2) ? 0 : pathset[c].size() / 2;
			int numberOfSegments = pathset[c].size() / 4;
			int pathSize = numberOfSegments;
			
			int i = 0;
			while (i < pathSize) {
				leftPoints.add(pathset[c].pointAt(startPos + i * 2));
				rightPoints.add(pathset[c].pointAt(startPos + i * 2 + 1));
				i++;
			}
			
			// Points accumulate across cells until a cell marked wallEnd, or the last cell, closes
			// the strip.
			if (pathset[c].wallEnd && c != (length - 1)) {
				continue;
			}
			
			// The strip takes the flagged bit of the cell that closed it.
			boolean isHidden = pathset[c].flagged;
			Polygon3D threeDPath = joinCell(leftPoints, rightPoints, faceIdx);
			threeDPath.flagged = isHidden;
			segments.add(threeDPath);
			leftPoints.clear();
			rightPoints.clear();
		}
		
		Polygon3D[] cells = toCellArray(segments);
		return cells;
	}
	
	private static Polygon3D joinCell(ArrayList<CellBounds> leftPoints, ArrayList<CellBounds> rightPoints, byte faceIdx) {
		ArrayList<CellBounds> all = new ArrayList<CellBounds>();
		// One list runs forward and the other backward, so the joined points trace around the
		// strip. Face 2 starts on the left list and other faces on the right.
		if (faceIdx == 2) {
			all.addAll(leftPoints);
			for (int i = rightPoints.size() - 1; i >= 0; i--) {
				all.add(rightPoints.get(i));
			}
		} else {
			all.addAll(rightPoints);
			for (int i = leftPoints.size() - 1; i >= 0; i--) {
				all.add(leftPoints.get(i));
			}
		}

		Polygon3D path = new Polygon3D(all.size());
		for (int i = 0; i < path.size(); i++) {
			path.setPoint(i, all.get(i));
		}
		return path;
	}
	
	private static Polygon3D[] buildQuadCells(Polygon3D[] path, byte faceIdx) {
		// Quads join neighbouring cells, so n cells give at most n-1 quads; one or zero cells give
		// none.
		int lines = path.length - 1;
		int[] indices = indexTemplate(faceIdx);
		ArrayList<Polygon3D> segments = new ArrayList<Polygon3D>();
		
		int j = 0;
		while (j < lines) {
			// A null on either side of a pair skips only that quad.
			if ((path[j] == null) || (path[j+1] == null)) {
				j++;
				continue;
			}
			Polygon3D polygon = new Polygon3D(4);
			polygon.setPoint(0, path[j].pointAt(indices[0]));
			polygon.setPoint(1, path[j+1].pointAt(indices[1]));
			polygon.setPoint(2, path[j+1].pointAt(indices[2]));
			polygon.setPoint(3, path[j].pointAt(indices[3]));

			segments.add(polygon);
			j++;
		}
		return toCellArray(segments);
	}

	private static Polygon3D[] buildWallCells(Polygon3D[] pathset, byte faceIdx) {
		int length = pathset.length;
		ArrayList<Polygon3D> segments = new ArrayList<Polygon3D>();

		for (int c = 0; c < length; c++) {
			// Leading quad of the cell.
			if (!pathset[c].wallStart) {
				Polygon3D sub = buildWallCell(c, pathset, faceIdx);
				segments.add(sub);
			}
			
			// Bridge to the next cell.
			if (pathset[c].wallEnd && c != (length - 1)) {
				int[] i = new int[4];
				int halfSize = pathset[c].size();
				int half = halfSize / 2;
				int halfnext = pathset[c+1].size() / 2;
				
				// Only faces 4 and 5 set bridge indices; other faces leave zeros. For face 5 with
				// an 8-point cell followed by another 8-point cell, the bridge is {7, 3, 1, 5}.
				if (faceIdx == 5) {
					i[0] = halfSize - 1;
					i[1] = half - 1;
					i[2] = 1;
					i[3] = halfnext + 1;
				} else if (faceIdx == 4) {
					i[0] = half - 2;
					i[1] = halfSize - 2;
					i[2] = halfnext;
					i[3] = 0;
				}
				
				Polygon3D path0 = new Polygon3D(4);
				path0.setPoint(0, pathset[c].pointAt(i[0]));
				path0.setPoint(1, pathset[c].pointAt(i[1]));
				path0.setPoint(2, pathset[c+1].pointAt(i[2]));
				path0.setPoint(3, pathset[c+1].pointAt(i[3]));
				path0.flagged = pathset[c].flagged;
				segments.add(path0);
			}

			// Trailing quad of the cell.
			if (!pathset[c].wallEnd) {
				Polygon3D sub = buildWallCellOther(c, pathset, faceIdx);
				segments.add(sub);
			}
		}
		return toCellArray(segments);
	}

	private static Polygon3D buildWallCell(int c, Polygon3D[] pathset, byte faceIdx) {
		int[] i = new int[4];
		// For a 12-point cell (half 6), face 5 gives {1, 3, 9, 7}.
		int half = pathset[c].size() / 2;
		if (faceIdx == 5) {
			i[0] = 1;
			i[1] = 3;
			i[2] = half + 3;
			i[3] = half + 1;
		}  else if (faceIdx == 4) {
			i[0] = 0;
			i[1] = half;
			i[2] = half + 2;
			i[3] = 2;
		}  else if (faceIdx == 2) {
			i[0] = 0;
			i[1] = 2;
			i[2] = 3;
			i[3] = 1;
		}  else if (faceIdx == 3) {
			i[0] = half;
			i[1] = half + 1;
			i[2] = half + 3;
			i[3] = half + 2;
		}
		Polygon3D path0 = new Polygon3D(4);

		for (int j = 0; j < 4; j++) {
			path0.setPoint(j, pathset[c].pointAt(i[j]));
		}
		path0.flagged = pathset[c].flagged;
		return path0;
	}

	private static Polygon3D buildWallCellOther(int c, Polygon3D[] pathset, byte faceIdx) {
		int[] i = new int[4];
		// For a 12-point cell, face 5 gives {3, 5, 11, 9}, the quad at the opposite end from
		// buildWallCell's {1, 3, 9, 7}.
		int halfSize = pathset[c].size();
		int half = halfSize / 2;
		
		if (faceIdx == 5) {
			i[0] = half - 3;
			i[1] = half - 1;
			i[2] = halfSize - 1;
			i[3] = halfSize - 3;
		}  else if (faceIdx == 4) {
			i[0] = half - 4;
			i[1] = halfSize - 4;
			i[2] = halfSize - 2;
			i[3] = half - 2;
		}  else if (faceIdx == 2) {
			i[0] = half - 2;
			i[1] = half - 1;
			i[2] = half - 3;
			i[3] = half - 4;
		}  else if (faceIdx == 3) {
			i[0] = halfSize - 1;
			i[1] = halfSize - 2;
			i[2] = halfSize - 4;
			i[3] = halfSize - 3;
		}
		
		Polygon3D path0 = new Polygon3D(4);
		
		for (int j = 0; j < 4; j++) {
			path0.setPoint(j, pathset[c].pointAt(i[j]));
		}
		path0.flagged = pathset[c].flagged;
		return path0;
	}
	
	private static ArrayList<Chart3DView> createFaceItems(int c, int s, int[][] faceset, GroupRenderer3D aChartRenderer) {
		Polygon3D cell = aChartRenderer.cells[c][s];
		ArrayList<Chart3DView> items = new ArrayList<Chart3DView>();
		// Each row of faceset is one face, and its row position becomes the face index.
		for (int i = 0; i < faceset.length; i++) {
			// Cull the parts that never get shows.
			if (!isHidden(faceset[i], cell, aChartRenderer)) {
				items.add(createItem(c, s, cell, faceset[i], aChartRenderer, (byte) i));
			} 
		}
		return items;
	}

	/**
	 * Creates an item from the cell face bounded by indices.
	 * @param aSerIdx
	 * @param aCatIdx
	 * @param cell
	 * @param indices
	 * @param aChartRenderer
	 * @param faceIdx
	 * @return Path
	 */
	static Chart3DView createItem(int aSerIdx, int aCatIdx, Polygon3D cell, int[] indices, Chart3DRenderer aChartRenderer, byte faceIdx) {
		// The style comes from the axis format for the series and category pair, and the shape
		// from the projected outline of the listed points. Depth is the mean z of those points.
		Chart3DView path = new Chart3DView(aChartRenderer.getChartModel().getAxisFormat(aSerIdx, aCatIdx), aChartRenderer.getChartModel().getAxisController());
		path.setShape(aSerIdx, aCatIdx, buildPath(indices, cell, aChartRenderer), averageIntensity(indices, cell, aChartRenderer), 
				faceIdx, aChartRenderer.getCoordinates().projector);
		return path;
	}

	private static Chart3DView createShadedItem(int c, int s, int[] indices, Chart3DRenderer aChartRenderer, byte faceIdx) {
		Polygon3D cell = aChartRenderer.cells[c][s];
		Chart3DView path = new Chart3DView(aChartRenderer.getChartModel().getAxisFormat(c, s), aChartRenderer.getChartModel().getAxisController());
		com.tf.awt.Shape pathIterator = buildPath(indices, cell, aChartRenderer);
		float avrgIntst;
		if (indices == null || indices.length == 0) {
			avrgIntst = 0;
		} else {
			final Projector3D projector = aChartRenderer.getCoordinates().projector;
			int id = 0;
			float sum = 0f;
			// Up to five index positions are sampled evenly. With 37 indices, aStep is 9, so
			// indices[0], [9], [18], [27] and [36] are read, and the loop breaks after the fifth,
			// dividing by 5.
			int aStep = (indices.length - 1) / 4;
			for (id=0; id<indices.length; id++) {
				double intst = projector.offsetByVertex(cell.pointAt(indices[id * aStep])).z;
				sum = (float) (sum + intst);
				if (id > 3) {
					break;
				}
			}
			if (id != 0) {
				avrgIntst = sum / (id+1);
			} else {
				avrgIntst = 0;
			}
		}
		path.setShape(c, s, pathIterator, avrgIntst, faceIdx, aChartRenderer.getCoordinates().projector);
		return path;
	}

	static boolean isHidden(int[] indices, Polygon3D cell, Chart3DRenderer aChartRenderer) {
		Projector3D projector = aChartRenderer.getCoordinates().projector;
		// The first three listed points decide the winding, so they must not be collinear once
		// projected.
		boolean isRPosHorizontal = (signedArea(
				projector.project(cell.pointAt(indices[0])), 
				projector.project(cell.pointAt(indices[1])),
				projector.project(cell.pointAt(indices[2]))) > 0);
		// A reversed category axis or horizontal bars on the primary axis mirror the projection, so
		// the winding test is inverted.
		if ((aChartRenderer.getChart().getAxisView((byte) 0).isReversed() || aChartRenderer.getChartDoc().isHorizontal()) 
			&& aChartRenderer.hasPrimaryAxis()) {
			isRPosHorizontal ^= true;
		}

		boolean isFacing;
		// Sparse renderers with the axis view 1 major gridlines visible invert the facing result
		// again, after any mirroring above.
		if (aChartRenderer.isSparse() && isFlagOn((AbstractChartRenderer) aChartRenderer)) {
			isFacing = !isRPosHorizontal;
		} else {
			isFacing = isRPosHorizontal;
		}
		
		// Some chart types can switch the appearance by flags.
		boolean isClipped = cell.flagged;
		return matchesFlags(isClipped, isFacing);
	}
	
	private static boolean isFlagOn(AbstractChartRenderer aChartRenderer) {
	    // Reads the major-gridline visibility of axis view 1 on the renderer's chart.
	    return aChartRenderer.getChart().getAxisView((byte) 1).isMajorVisible();
    }
	
	private static double signedArea(com.tf.awt.geom.Point2D.Double point0, com.tf.awt.geom.Point2D.Double point1, com.tf.awt.geom.Point2D.Double point2) {
		double result = 0.0;
		// This is the cross product of (p0 - p2) and (p1 - p2), twice the signed triangle area.
		// For (0,0), (1,0), (0,1) it gives 1, which is positive.
		result += (point0.x - point2.x) * (point1.y - point2.y);
		result -= (point0.y - point2.y) * (point1.x - point2.x);
		return result;
	}
	
	private static float averageIntensity(int[] indices, Polygon3D cell, Chart3DRenderer aChartRenderer) {
		float avrgIntst = 0.0f;
		// Null or empty index lists give 0; otherwise the result is the plain mean of the points'
		// projected z offsets.
		if (indices != null && indices.length != 0) {
			Projector3D projector = aChartRenderer.getCoordinates().projector;
			for (int i = 0; i < indices.length; i++) {
				double intst = projector.offsetByVertex(cell.pointAt(indices[i])).z;
				avrgIntst += intst;
			}
			avrgIntst = avrgIntst / indices.length;
		}
		return avrgIntst;
	}
	
	private static Polygon3D[] toCellArray(ArrayList<Polygon3D> segments) {
		return segments.toArray(new Polygon3D[segments.size()]);
	}
	
	private static com.tf.awt.Shape buildPath(int[] indices, Polygon3D cell, Chart3DRenderer aChartRenderer) {
		Projector3D projector = aChartRenderer.getCoordinates().projector;
		com.tf.awt.geom.GeneralPath retPath = new com.tf.awt.geom.GeneralPath();
		com.tf.awt.geom.Point2D.Double[] screenPoints = new com.tf.awt.geom.Point2D.Double[indices.length];
        for (int i = 0; i < indices.length; i++) {
            screenPoints[i] = projector.project(cell.pointAt(indices[i]));

            // The first point starts the path and later points add lines. closePath then joins
            // back to the start.
            if (retPath.getCurrentPoint() == null) {
            	retPath.moveTo((float) screenPoints[i].x, (float) screenPoints[i].y);
            } else {
            	retPath.lineTo((float) screenPoints[i].x, (float) screenPoints[i].y);
            }
		}
        retPath.closePath();
        return retPath;
	}
	
	private static com.tf.awt.Shape buildCellPath(Polygon3D cell, Chart3DRenderer aChartRenderer) {
		Projector3D projector = aChartRenderer.getCoordinates().projector;
		com.tf.awt.geom.GeneralPath retPath = new com.tf.awt.geom.GeneralPath();
		com.tf.awt.geom.Point2D.Double[] screenPoints = new com.tf.awt.geom.Point2D.Double[cell.size()];
        for (int i = 0; i < cell.size(); i++) {
            screenPoints[i] = projector.project(cell.pointAt(i));

            if (retPath.getCurrentPoint() == null) {
            	retPath.moveTo((float) screenPoints[i].x, (float) screenPoints[i].y);
            } else {
            	retPath.lineTo((float) screenPoints[i].x, (float) screenPoints[i].y);
            }
		}
        retPath.closePath();
        return retPath;
	}
	
	private static com.tf.awt.Shape buildPartialPath(int[] indices, int from, PointSet points, Chart3DRenderer aChartRenderer) {
		Projector3D projector = aChartRenderer.getCoordinates().projector;
		com.tf.awt.geom.GeneralPath retPath = new com.tf.awt.geom.GeneralPath();
		com.tf.awt.geom.Point2D.Double[] screenPoints = new com.tf.awt.geom.Point2D.Double[indices.length];
        for (int i = 0; i < indices.length; i++) {
            screenPoints[i] = projector.project(points.pointAt(indices[i]));

            // The point at position from always starts a new subpath, so the result can hold two
            // open polylines, and it is never closed.
            if (retPath.getCurrentPoint() != null && i != from) {
            	retPath.lineTo((float) screenPoints[i].x, (float) screenPoints[i].y);
            } else {
            	retPath.moveTo((float) screenPoints[i].x, (float) screenPoints[i].y);
            }
		}
        return retPath;
	}

	private static CellBounds[] findPlaneVertices(int[] vIndices, PointSet vOrigin) {
		// Picks the first point, then the first point that differs from it, then the first later
		// point not collinear with those two. It returns null when any step fails or fewer than
		// three indices are given.
		if (vIndices.length < 3) {
			return null;
		}
		CellBounds[] vPts = new CellBounds[3];
		int vIdx = 0;
		vPts[0] = vOrigin.pointAt(vIndices[vIdx]);
		
		for (vIdx = 1; vIdx < vIndices.length; vIdx++) {
			
			CellBounds vCand = vOrigin.pointAt(vIndices[vIdx]);
			if (vPts[0].x != vCand.x || vPts[0].y != vCand.y || vPts[0].z != vCand.z) {
				vPts[1] = vCand;
				vIdx++;
				break;
			}
		}
		if (vPts[1] == null) {
			return null;
		}
		
		for (; vIdx < vIndices.length; vIdx++) {
			CellBounds vCand = vOrigin.pointAt(vIndices[vIdx]);
			double norm1 = distance(vPts[0], vPts[1]);
			double norm2 = distance(vPts[1], vCand);
			// Zero-length steps, or a cosine within 0.0001 of ±1, count as collinear, so that
			// candidate is skipped.
			boolean flag = norm1 == 0 || norm2 == 0;
			if (flag == false) {
				double cosValue = (vPts[1].x - vPts[0].x) * (vCand.x - vPts[1].x) + (vPts[1].y - vPts[0].y) * (vCand.y - vPts[1].y) + (vPts[1].z - vPts[0].z) * (vCand.z - vPts[1].z);
				cosValue = cosValue / norm1 / norm2;
				flag = (1.0 - Math.abs(cosValue) < 0.0001);
			}
			
			if (!flag) {
				vPts[2] = vCand;
				break;
			}
		}
		if (vPts[2] == null) {
			return null;
		}
		
		return vPts;
	}
	
	private static double distance(CellBounds a, CellBounds b) {
		return Math.sqrt((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y) + (a.z - b.z) * (a.z - b.z));
	}
	
	private static boolean matchesFlags(boolean isClipped, boolean isFacing) {
		if (isClipped && isFacing) {
			return true;
		} else if (!isClipped && !isFacing) {
			return true;
		} else {
			return false;
		}
	}

	public static void addLitFaces(SurfaceRenderer aChartRenderer) {
		int serCnt = aChartRenderer.getSeriesCount();
		int rowCnt = aChartRenderer.getCategoryCount();
		
		boolean isSeriesReversed = aChartRenderer.hasPrimaryAxis();
		boolean isRowReversed = aChartRenderer.hasSecondaryFlagged();
		
		// Only series up to serCnt-2 and rows up to rowCnt-2 are visited, so cells are treated as
		// the gaps between sample lines. Each flag reverses its own loop.
		for (int s = 0; s < serCnt-1; s++) {
			int _s = (isSeriesReversed)? (serCnt-2)-s : s;
			for (int c = 0; c < rowCnt-1; c++) {
				int _c = (isRowReversed)? (rowCnt-2)-c : c;
				// Cells with fewer than four points produce no items.
				if (aChartRenderer.cells[_c][_s].size() < 4) {
					continue;
				}
				
				
				ArrayList<com.tf.cvchart.view.ctrl.ViewNode> list = aChartRenderer.view.getChildren();
				PointSet quad = (PointSet) aChartRenderer.cells[_c][_s];

				ArrayList<Chart3DView> items = new ArrayList<Chart3DView>();
				
				Chart3DRec chart3D = aChartRenderer.getChartDoc().chart3D;
				CellBounds viewVector = new CellBounds(1, 0, 0);
				
				// Rotate the view vector by the chart's rotation angles.
				double alpha = Math.toRadians(chart3D.angleX);
				double beta = Math.toRadians(chart3D.angleY);
				double cosA = Math.cos(alpha);
				double sinA = Math.sin(alpha);
				double cosB = Math.cos(beta);
				double sinB = Math.sin(beta);
				
				double xo = viewVector.x;
				double yo = viewVector.y;
				double zo = viewVector.z;
				
				// With the start vector (1, 0, 0) this reduces to (cosA·cosB, -sinA·cosB, sinB);
				// both angles at 0 leave it at (1, 0, 0).
				viewVector.x = cosA * cosB * xo + sinA * yo - cosA * sinB * zo;
				viewVector.y = -sinA * cosB * xo + cosA * yo + sinA * sinB * zo;
				viewVector.z = xo * sinB + zo * cosB;

				int aNumOfSegments = quad.segments.size();
				
				boolean isReversed = false;
				AxisView valueAxis = aChartRenderer.getChart().getAxisView((byte) 1);
				// The level count truncates the axis span over its major unit. For max 100, min 0
				// and unit 20, it is 5.
				int numOfLevel = (int) ((valueAxis.max - valueAxis.min) / valueAxis.majorUnit);
				isReversed = valueAxis.isMajorVisible();
				for (int i = 0; i < aNumOfSegments; i++) {
					int[] vIndices = quad.segments.get(i).indices;
					int aRefIdx = quad.segments.get(i).count;
					
					// The level index picks the color; it is mirrored when the axis flag is set.
					int serIdx = i;
					
					if (isReversed) {
						// Mirroring maps segment value v to numOfLevel - v - 1, clamped at 0. With
						// 5 levels, value 1 becomes 3 and value 5 becomes 0.
						int segIdx = numOfLevel - quad.getSegmentValue(serIdx) - 1;
						
						serIdx = (segIdx >= 0) ? (segIdx) : 0;
					} else {
						serIdx = quad.getSegmentValue(serIdx);
					}
					
					LineSeriesController path = new LineSeriesController(aChartRenderer.getChartModel().getAxisFormat(0, serIdx), aChartRenderer.getChartModel().getAxisController());
					path.varyColors = aChartRenderer.getChartDoc().hasVaryColors();
					ChartGroup2 group = aChartRenderer.getChartDoc();
					path.smooth = (group.chartType instanceof SurfaceRec) ? ((SurfaceRec) group.chartType).flag : false;
					
					// Generate Path.
					com.tf.awt.Shape pathIterator = buildPath(vIndices, quad, aChartRenderer);
					float avrgIntst = averageIntensity(vIndices, quad, aChartRenderer);

					// RPos.
					com.tf.awt.Shape rPos = buildPartialPath(vIndices, aRefIdx, quad, aChartRenderer);

					double dimSum = 0.0;
					
					// Shade by the angle between the view vector and the face normal.
					CellBounds p3s[] = findPlaneVertices(vIndices, quad); 
					if (p3s != null && p3s.length >= 3) {
						CellBounds vA = p3s[0];
						CellBounds vB = p3s[1];
						CellBounds vC = p3s[2];
						double norm1 = distance(vC, vB);
						double norm2 = distance(vB, vA);
						CellBounds vBC = null;
						// The normal is the cross product of the unit vectors B→C and A→B,
						// normalised. The shade factor is its dot product with the view vector.
						if (norm1 != 0 && norm2 != 0) {
							vBC = new CellBounds((vC.x - vB.x) / norm1, (vC.y - vB.y) / norm1, (vC.z - vB.z) / norm1);
							CellBounds vAB = new CellBounds((vB.x - vA.x) / norm2, (vB.y - vA.y) / norm2, (vB.z - vA.z) / norm2);
							vBC = new CellBounds(vBC.y * vAB.z - vBC.z * vAB.y, vBC.z * vAB.x - vBC.x * vAB.z, vBC.x * vAB.y - vBC.y * vAB.x);
							double vBClen = Math.sqrt(vBC.x * vBC.x + vBC.y * vBC.y + vBC.z * vBC.z);
							if (vBClen != 0) {
								vBC.x = vBC.x / vBClen;
								vBC.y = vBC.y / vBClen;
								vBC.z = vBC.z / vBClen;
							} else {
								// A zero-length normal is logged and left as the zero vector, so
								// the dot product gives 0.
								TFLog.debug(TFLog.Category.CALC, "Illegal Normal Vector.");
							}
						}
						if (vBC != null) {
							dimSum = viewVector.x * vBC.x + viewVector.y * vBC.y + viewVector.z * vBC.z;
						} else {
							// Segments without three usable vertices get a full shade factor of
							// 1.0.
							dimSum = 1.0;
						}
					} else {
						dimSum = 1.0;
					}

					// Every surface segment is initialised as face 2 of series 0, with the level
					// index standing in both the category slot and the later level argument.
					path.init(0, serIdx , pathIterator, avrgIntst, (byte) 2, aChartRenderer.getCoordinates().projector, serIdx, rPos, dimSum);
					items.add(path);
				}
				list.addAll(items);
			}
		}
	}

}
