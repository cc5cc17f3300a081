/*
 * Draws progressive reveal effects for an animated bitmap. Each call reads the bitmap's opacity (a
 * 0–1 progress value) and its filter, then either clips the canvas to a growing shape, lowers the
 * paint's alpha, or builds a translation. applyTransition is the only entry point, and it
 * dispatches to private helpers for the wheel, strip, random-bar and dissolve effects. Most shapes
 * are rebuilt from scratch each frame in the shared path field. Dissolve and random bars instead
 * keep adding to a path stored on the bitmap, so their reveal builds up across frames until that
 * path is dropped. Only the slide filters return a Matrix for the caller to draw with.
 */
package com.lordedor.show.animation;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.FillType;
import android.graphics.PointF;
import android.graphics.RectF;

import com.lordedor.show.animation.AnimationBitmap.AnimFilter;

import java.util.Random;

/**
 * Holds two reusable graphics objects, so a single instance renders one transition at a time;
 * overlapping calls would overwrite each other's geometry.
 */
public final class TransitionRenderer {   

	/**
	 * Scratch matrix that only the slide filters reset and fill, and that applyTransition then
	 * returns. A caller holding it sees it change on the next slide call.
	 */
	public Matrix matrix = null;
	/**
	 * Scratch clip path that each geometric branch resets before adding shapes. Dissolve and
	 * random bars use the bitmap's own path instead of this one.
	 */
	public Path path = null;
	
	/**
	 * Allocates the matrix and path once, so per-frame calls reuse them instead of allocating.
	 */
	public TransitionRenderer() {
		matrix = new Matrix();
		path = new Path();
	}
	
	/**
	 * Returns the translation matrix for slide filters and null in every other case, including a
	 * null bitmap and missing bounds. Its main effect is on the canvas clip or on the paint, and
	 * paint is used only by the fade filter.
	 */
	public final Matrix applyTransition(Canvas canvas, AnimationBitmap bitmap, Paint paint) {		
		if(bitmap == null) {
			return null;
		}
		
		float opacity = (float) bitmap.opacity;
		AnimFilter filter = bitmap.filter;		
		// Only progress strictly between 0 and 1 sets a clip or alpha, and NaN also fails this
		// test. Outside that range the bitmap's stored path is dropped, so the next dissolve or
		// random-bar run starts with an empty path and, for dissolve, a cleared set of shown
		// cells.
		if(!(opacity > 0 && opacity < 1)) {
			bitmap.path = null;
			return null;
		} else {
			switch (filter) {			
			// Sweeps a single triangle clockwise around the bounds from top centre, one eighth of
			// the perimeter per eighth of progress. Sectors are completed in this order: top-right
			// half of the top edge, upper right, lower right, bottom-right half, bottom-left half,
			// lower left, upper left, top-left half.
			case wheel_1:
				RectF rv_wheel1_1 = bitmap.getScaledBounds();
				if(rv_wheel1_1 == null) {
					return null;
				}
				
				// This value is only checked for null here, and the matrix itself is not read. A
				// null result leaves the canvas unclipped.
				if(bitmap.getTransformMatrix() == null) {
					return null;
				}
				
				path.reset();
				float wheel1left = rv_wheel1_1.left;
	            float wheel1top = rv_wheel1_1.top;
	            float wheel1right = rv_wheel1_1.right;
	            float wheel1bottom = rv_wheel1_1.bottom;
	            // W is the full bounds height, while width and height below are half extents. W /
	            // 2 therefore lands on the same vertical midpoint as top + height.
	            float W = rv_wheel1_1.bottom - rv_wheel1_1.top;
	            float width = (rv_wheel1_1.right - rv_wheel1_1.left)/2;
	            float height= (rv_wheel1_1.bottom - rv_wheel1_1.top) / 2;
	            PointF centerWheel1 = bitmap.getCenter();
	            
	            // Grows the first sector along the top edge. The offset (width/2)·opacity/0.25·4
	            // simplifies to width·opacity·8. For example, with a half-width of 200 at opacity
	            // 0.0625, the edge point sits 100 right of centre, and it reaches the right edge
	            // at 0.125.
	            if(opacity < 0.125) {	            	
	                path.moveTo(centerWheel1.x, centerWheel1.y);
	                path.lineTo(centerWheel1.x, wheel1top);            
	                path.lineTo(centerWheel1.x + (width/2) * opacity / 0.25f * 4, wheel1top);
	                path.lineTo(centerWheel1.x, centerWheel1.y);	               
	            }
	            
	            // Once progress is past this sector, its full triangle is added and a later block
	            // grows the next sector, so earlier sectors stay revealed.
	            if(opacity > 0.125) {
	            	path.moveTo(centerWheel1.x, centerWheel1.y);
	            	path.lineTo(centerWheel1.x, wheel1top);
	            	path.lineTo(wheel1right, wheel1top);            
	            	path.lineTo(centerWheel1.x, centerWheel1.y);	                 
	            }
	            
	            // Moves down the right edge from the top corner. With a half-height of 150 at
	            // opacity 0.1875, (0.0625/0.125)·150 = 75, halfway to the vertical midpoint.
	            if(opacity > 0.125 && opacity < 0.25) {
	            	path.moveTo(centerWheel1.x, centerWheel1.y);
	            	path.lineTo(wheel1right, wheel1top);            
	            	path.lineTo(wheel1right, wheel1top + height * (opacity - 0.125f)/ 0.125f);            
	                path.lineTo(centerWheel1.x, centerWheel1.y);
	            }
	            
	            if(opacity > 0.25) {
	            	path.moveTo(centerWheel1.x, centerWheel1.y);
	            	path.lineTo(wheel1right, wheel1top);            
	            	path.lineTo(wheel1right, wheel1top + height);            
	                path.lineTo(centerWheel1.x, centerWheel1.y);
	            }
	            
	            // The lower right quarter grows from the vertical midpoint toward the bottom
	            // corner over the range 0.25–0.375.
	            if(opacity > 0.25 && opacity < 0.375) {
	            	path.moveTo(centerWheel1.x, centerWheel1.y);
	            	path.lineTo(wheel1right, wheel1top + height);            
	            	path.lineTo(wheel1right, wheel1top + height + height * (opacity - 0.25f)/ 0.125f);            
	                path.lineTo(centerWheel1.x, centerWheel1.y);
	            }
	            
	            if(opacity > 0.375){
	            	path.moveTo(centerWheel1.x, centerWheel1.y);
	    		    path.lineTo(wheel1right, wheel1top + W / 2);            
	    		    path.lineTo(wheel1right, wheel1top + W);            
	    		    path.lineTo(centerWheel1.x, centerWheel1.y);	                
	            }
	            
	            // Moves left along the bottom from the right corner at 8·width per unit of
	            // opacity, reaching the centre x at 0.5.
	            if(opacity > 0.375 && opacity < 0.5) {
	            	path.moveTo(centerWheel1.x, centerWheel1.y);
	    		    path.lineTo(wheel1right, wheel1bottom);            
	    		    path.lineTo(wheel1right - (opacity - 0.375f) * 8 * width, wheel1bottom);            
	    		    path.lineTo(centerWheel1.x, centerWheel1.y);	                
	            }
	            
	            if(opacity > 0.5) {
	            	path.moveTo(centerWheel1.x, centerWheel1.y);
	  		        path.lineTo(wheel1right, wheel1bottom);            
	  		        path.lineTo(centerWheel1.x, wheel1bottom);            
	  		        path.lineTo(centerWheel1.x, centerWheel1.y);	               
	             }
	            
	            // Continues left along the bottom, past the centre, and reaches the left corner at
	            // 0.625.
	            if(opacity > 0.5 && opacity < 0.625) {
	            	path.moveTo(centerWheel1.x, centerWheel1.y);
	 		        path.lineTo(centerWheel1.x, wheel1bottom);            
	 		        path.lineTo(centerWheel1.x - (opacity - 0.5f) * 8 * width, wheel1bottom);            
	 		        path.lineTo(centerWheel1.x, centerWheel1.y);	               
	            }           
	            
	            if(opacity > 0.625)  {
	            	path.moveTo(centerWheel1.x, centerWheel1.y);
	    		    path.lineTo(centerWheel1.x, wheel1bottom);            
	    		    path.lineTo(wheel1left, wheel1bottom);            
	    		    path.lineTo(centerWheel1.x, centerWheel1.y);
	            }	 
	            
	            // Climbs the left edge from the bottom corner, reaching the vertical midpoint at
	            // 0.75.
	            if(opacity > 0.625 && opacity < 0.75)  {
	            	path.moveTo(centerWheel1.x, centerWheel1.y);
		            path.lineTo(wheel1left, wheel1bottom);            
		            path.lineTo(wheel1left, wheel1bottom - (opacity - 0.625f) * 8 * height);            
		            path.lineTo(centerWheel1.x, centerWheel1.y);
	            }	 
	           
	            if(opacity > 0.75)  {
	            	path.moveTo(centerWheel1.x, centerWheel1.y);
		            path.lineTo(wheel1left, wheel1bottom);            
		            path.lineTo(wheel1left, wheel1bottom - height);            
		            path.lineTo(centerWheel1.x, centerWheel1.y);	                
	            }
	            
	            // Starts at the centre's y rather than top + height. The climb from there reaches
	            // the top-left corner at 0.875.
	            if(opacity > 0.75 && opacity < 0.875)  {
	            	path.moveTo(centerWheel1.x, centerWheel1.y);
			        path.lineTo(wheel1left, centerWheel1.y);            
			        path.lineTo(wheel1left, centerWheel1.y - height * ((opacity - 0.75f) * 8));            
			        path.lineTo(centerWheel1.x, centerWheel1.y);	                
	            }	 
	            
	            if(opacity > 0.875)  {
	            	path.moveTo(centerWheel1.x, centerWheel1.y);
	    	        path.lineTo(wheel1left, centerWheel1.y);            
	    	        path.lineTo(wheel1left, wheel1top);            
	    	        path.lineTo(centerWheel1.x, centerWheel1.y);
	            }
	            
	            // The last sector closes the loop along the top, from the left corner back toward
	            // the centre.
	            if(opacity > 0.875 && opacity < 1)  {
	            	path.moveTo(centerWheel1.x, centerWheel1.y);
	    	        path.lineTo(wheel1left, wheel1top);            
	    	        path.lineTo(width * ((opacity - 0.875f) * 8) + wheel1left, wheel1top);            
	    	        path.lineTo(centerWheel1.x, centerWheel1.y);
	            }
	            
	            if(opacity > 1)  {
	            	path.moveTo(centerWheel1.x, centerWheel1.y);
	    	        path.lineTo(wheel1left, wheel1top);            
	    	        path.lineTo(centerWheel1.x, wheel1top);            
	    	        path.lineTo(centerWheel1.x, centerWheel1.y);	                
	            } 	          
	            
	           // The triangles share only edges, so the default winding fill gives their union.
	           // Clipping intersects that union with whatever clip the canvas already has.
	           canvas.clipPath(path);
			    break;
			// wheel_2 falls through, so wheel_2 and wheel_3 draw the same two-sweep wheel.
			case wheel_2:				
			case wheel_3:
				clipWheelFourSpokes(canvas, bitmap, opacity);
			    break;
			case wheel_4:
				clipWheelTwoSpokes(canvas, bitmap, opacity);
			    break;
			// Grows eight triangles at once from the centre, one per eighth of the perimeter. Each
			// far edge point moves the same fraction of its segment, so with a half-width of 200
			// at opacity 0.5 the top triangle reaches 100 right of centre.
			case wheel_8:
				RectF rv_wheel8_1 = bitmap.getScaledBounds();
				if(rv_wheel8_1 == null) {
					return null;
				}
				
				if(bitmap.getTransformMatrix() == null) {
					return null;
				}
				
				path.reset();
				float w8left = rv_wheel8_1.left;
	            float w8top = rv_wheel8_1.top;
	            float w8right = rv_wheel8_1.right;
	            float w8bottom = rv_wheel8_1.bottom;
	           
	            float w8width = (rv_wheel8_1.right - rv_wheel8_1.left)/2;
	            float w8height = (rv_wheel8_1.bottom - rv_wheel8_1.top) / 2;
	            PointF cw8 = bitmap.getCenter();
	            
	            // Each group of four path calls is one closed triangle: centre, start of its
	            // perimeter segment, moving end point, centre.
	            path.moveTo(cw8.x, cw8.y);
	            path.lineTo(cw8.x, w8top);	        
		        path.lineTo(cw8.x + w8width * opacity, w8top);
		        path.lineTo(cw8.x, cw8.y);
		        
		        path.moveTo(cw8.x, cw8.y);
		        path.lineTo(w8right, w8top);
		        path.lineTo(w8right, w8top + w8height * opacity);
		        path.lineTo(cw8.x, cw8.y);
		        
		        path.moveTo(cw8.x, cw8.y);
		        path.lineTo(w8right, w8top + w8height);
		        path.lineTo(w8right, w8top + w8height + w8height * opacity);
		        path.lineTo(cw8.x, cw8.y);
		        
		        path.moveTo(cw8.x, cw8.y);
		        path.lineTo(w8right, w8bottom);
		        path.lineTo(w8right - w8width * opacity, w8bottom);
		        path.lineTo(cw8.x, cw8.y);
		        
		        path.moveTo(cw8.x, cw8.y);
		        path.lineTo(cw8.x, w8bottom);
		        path.lineTo(cw8.x - w8width *opacity, w8bottom);
		        path.lineTo(cw8.x, cw8.y);
		        
		        path.moveTo(cw8.x, cw8.y);
		        path.lineTo(w8left, w8bottom);
		        path.lineTo(w8left, w8bottom - w8height * opacity);
		        path.lineTo(cw8.x, cw8.y);
		        
		        path.moveTo(cw8.x, cw8.y);
		        path.lineTo(w8left, cw8.y);
		        path.lineTo(w8left, cw8.y - w8height * opacity);
		        path.lineTo(cw8.x, cw8.y);
		        
		        path.moveTo(cw8.x, cw8.y);
		        path.lineTo(w8left, w8top);
		        path.lineTo(w8left + w8width * opacity, w8top);
		        path.lineTo(cw8.x, cw8.y);
		        
		        canvas.clipPath(path);
			    break;			  
			// Builds a 6×6 grid in which even-numbered rows are shifted right by half a cell.
			// Every cell widens from its left edge by opacity × cell width. For example, with a
			// width of 600, cells are 100 wide, and at opacity 0.5 each shows 50.
			case checkerboard_across:
				RectF rv_checkerboard_across = bitmap.getScaledBounds();

				if (rv_checkerboard_across == null) {
					return null;
				}

				if (bitmap.getTransformMatrix() == null) {
					return null;
				}

				path.reset();

				float r1_left = rv_checkerboard_across.left;
				float r1_top = rv_checkerboard_across.top;
				float r1_right = rv_checkerboard_across.right;
				float r1_bottom = rv_checkerboard_across.bottom;
				float width2 = r1_right - r1_left;
				float height2 = r1_bottom - r1_top;

				int rows = 6;
				int columns = 6;

				float ratioWidth2 = width2 / columns;
				float ratioHeight2 = height2 / rows;

				// startTopp2 stays at the top edge throughout. Each row's vertical position comes
				// from i · ratioHeight2 in the rectangle below.
				float startLeftp2 = r1_left, startTopp2 = r1_top;
				for (int i = 0; i < rows; i++) {
					for (int j = 0; j < columns; j++) {
						// The half-cell offset is chosen once per row, when the first column is
						// reached, and kept for the rest of that row.
						if (j == 0) {
							if (i % 2 == 0) {
								startLeftp2 = r1_left + ratioWidth2 / 2;
							} else {
								startLeftp2 = r1_left;
							}
						}

						float side_x_p2 = startLeftp2 + ratioWidth2 * j;
						float side_y_p2 = startTopp2;

						// With the half-cell shift, the last cell of an even row can extend up to
						// half a cell past the right bound.
						path.addRect(side_x_p2, side_y_p2 + i * ratioHeight2, side_x_p2 + ratioWidth2 * opacity,
								side_y_p2 + i * ratioHeight2 + ratioHeight2, android.graphics.Path.Direction.CCW);
					}
				}

				canvas.clipPath(path);
				break;
			// Mirrors the across pattern. Even-numbered columns start half a cell lower, and each
			// cell grows downward from its top by opacity × cell height.
			case checkerboard_down:
				RectF rv_checkerboard_Down = bitmap.getScaledBounds();

				if (rv_checkerboard_Down == null) {
					return null;
				}

				if (bitmap.getTransformMatrix() == null) {
					return null;
				}

				path.reset();

				float wmd_r1_left = rv_checkerboard_Down.left;
				float wmd_r1_top = rv_checkerboard_Down.top;
				float wmd_r1_right = rv_checkerboard_Down.right;
				float wmd_r1_bottom = rv_checkerboard_Down.bottom;
				float wmd_width2 = wmd_r1_right - wmd_r1_left;
				float wmd_height2 = wmd_r1_bottom - wmd_r1_top;

				int wmd_rows = 6;
				int wmd_columns = 6;

				float wmd_ratioWidth2 = wmd_width2 / wmd_columns;
				float wmd_ratioHeight2 = wmd_height2 / wmd_rows;

				float wmd_startLeftp2 = wmd_r1_left, wmd_startTopp2 = wmd_r1_top;
				for (int i = 0; i < wmd_rows; i++) {
					for (int j = 0; j < wmd_columns; j++) {
						// The offset depends on the column parity, so it is recomputed for every
						// cell rather than once per row.
						if (j % 2 == 0) {
							wmd_startTopp2 = wmd_r1_top + wmd_ratioHeight2 / 2;
						} else {
							wmd_startTopp2 = wmd_r1_top;
						}

						float side_x_p2 = wmd_startLeftp2 + wmd_ratioWidth2 * j;
						float side_y_p2 = wmd_startTopp2;

						path.addRect(side_x_p2, side_y_p2 + i * wmd_ratioHeight2, side_x_p2 + wmd_ratioWidth2,
								side_y_p2 + i * wmd_ratioHeight2 + wmd_ratioHeight2 * opacity,
								android.graphics.Path.Direction.CCW);
					}
				}

				canvas.clipPath(path);
				break;
			// Splits the bounds into six equal strips: rows for horizontal, columns for vertical.
			// Each strip grows from its top or left edge. For example, with a height of 600 at
			// opacity 0.3, each 100-tall strip shows its top 30.
			case blinds_horizontal:
			case blinds_vertical:
				RectF rv_blinds = bitmap.getScaledBounds();

				if (rv_blinds == null) {
					return null;
				}

				if (bitmap.getTransformMatrix() == null) {
					return null;
				}

				path.reset();

				float bl_left = rv_blinds.left;
				float bl_top = rv_blinds.top;
				float bl_right = rv_blinds.right;
				float bl_bottom = rv_blinds.bottom;
				float bl_stripH = (bl_bottom - bl_top) / 6;
				float bl_stripW = (bl_right - bl_left) / 6;

				// The filter is checked again here because both enum cases fall into this branch.
				if (filter == AnimFilter.blinds_horizontal) {
					for (int i = 0; i < 6; i++) {
						float bl_y = bl_top + i * bl_stripH;
						path.addRect(bl_left, bl_y, bl_right, bl_y + bl_stripH * opacity, android.graphics.Path.Direction.CCW);
					}
				} else if (filter == AnimFilter.blinds_vertical) {
					for (int i = 0; i < 6; i++) {
						float bl_x = bl_left + i * bl_stripW;
						path.addRect(bl_x, bl_top, bl_x + bl_stripW * opacity, bl_bottom, android.graphics.Path.Direction.CCW);
					}
				}

				canvas.clipPath(path);
				break;
			// A single rectangle anchored at the right edge that widens leftward. For example,
			// with a width of 400 at opacity 0.25, the rightmost 100 is visible.
			case wipe_right:
				RectF rv_wipe_right = bitmap.getScaledBounds();
				
				if(rv_wipe_right == null) {
					return null;
				}
				
				if(bitmap.getTransformMatrix() == null) {
					return null;
				}
				
				path.reset();				
				
				float wr_r1_left = rv_wipe_right.left;
				float wr_r1_top = rv_wipe_right.top;
				float wr_r1_right = rv_wipe_right.right;
				float wr_r1_bottom = rv_wipe_right.bottom;
				float w_width = wr_r1_right - wr_r1_left;

				path.addRect(wr_r1_right - w_width * opacity, wr_r1_top, wr_r1_right, wr_r1_bottom, android.graphics.Path.Direction.CCW);				

				canvas.clipPath(path);

				break;
			// Anchored at the bottom edge and growing upward by opacity × height.
			case wipe_down:
				RectF rv_wipe_down = bitmap.getScaledBounds();
				
				if(rv_wipe_down == null) {
					return null;
				}
				
				if(bitmap.getTransformMatrix() == null) {
					return null;
				}
				
				path.reset();				
				
				float wd_r1_left = rv_wipe_down.left;
				float wd_r1_top = rv_wipe_down.top;
				float wd_r1_right = rv_wipe_down.right;
				float wd_r1_bottom = rv_wipe_down.bottom;
				float wd_height = wd_r1_bottom - wd_r1_top;

				path.addRect(wd_r1_left, wd_r1_bottom - wd_height * opacity, wd_r1_right, wd_r1_bottom, android.graphics.Path.Direction.CCW);				
				
				canvas.clipPath(path);

				break;
			// Anchored at the left edge and widening to the right by opacity × width.
			case wipe_left:
				RectF rv_wipe_left = bitmap.getScaledBounds();
				
				if(rv_wipe_left == null) {
					return null;
				}
				
				if(bitmap.getTransformMatrix() == null) {
					return null;
				}
				
				path.reset();				
				
				float wl_r1_left = rv_wipe_left.left;
				float wl_r1_top = rv_wipe_left.top;
				float wl_r1_right = rv_wipe_left.right;
				float wl_r1_bottom = rv_wipe_left.bottom;
				float wl_width = wl_r1_right - wl_r1_left;

				path.addRect(wl_r1_left, wl_r1_top, wl_r1_left + wl_width * opacity, wl_r1_bottom, android.graphics.Path.Direction.CCW);				

				canvas.clipPath(path);

				break;
			// Anchored at the top edge and growing downward by opacity × height.
			case wipe_up:
				RectF rv_wipe_up = bitmap.getScaledBounds();
				
				if(rv_wipe_up == null) {
					return null;
				}
				
				if(bitmap.getTransformMatrix() == null) {
					return null;
				}
				
				path.reset();				
				
				float wu_r1_left = rv_wipe_up.left;
				float wu_r1_top = rv_wipe_up.top;
				float wu_r1_right = rv_wipe_up.right;
				float wu_r1_bottom = rv_wipe_up.bottom;
				float wu_height = wu_r1_bottom - wu_r1_top;

				path.addRect(wu_r1_left, wu_r1_top, wu_r1_right, wu_r1_top + wu_height * opacity, android.graphics.Path.Direction.CCW);				

				canvas.clipPath(path);

				break;	
			// Unlike most branches, this one does not check the transform matrix. It needs only
			// the bounds and the centre.
			case circle_in:
			case circle_out:
				RectF rv_circle = bitmap.getScaledBounds();
				
				if(rv_circle == null) {
					return null;
				}
				
				path.reset();
				
				float ci_left = rv_circle.left;
				float ci_top = rv_circle.top;
				float ci_right = rv_circle.right;
				float ci_bottom = rv_circle.bottom;
				PointF ci_center = bitmap.getCenter();
				float ci_radius;
				// Compares the right coordinate with the bottom coordinate and measures the radius
				// from the centre to that side. For example, bounds 0,0,800,600 with centre
				// (400,300) give right 800 > 600, so the radius is 400.
				if(rv_circle.right > rv_circle.bottom) {
					ci_radius = rv_circle.right - ci_center.x;
				} else {
					ci_radius = rv_circle.bottom - ci_center.y;
				}
				
				// circle_out clips to a disc whose radius grows with opacity, so with a radius of
				// 400 at opacity 0.25 the disc is 100 across from the centre.
				if(filter == AnimFilter.circle_out) {
					path.addCircle(ci_center.x, ci_center.y, ci_radius * opacity, android.graphics.Path.Direction.CCW);
					canvas.clipPath(path);
				} else if(filter == AnimFilter.circle_in) {
					path.addRect(ci_left, ci_top, ci_right, ci_bottom, android.graphics.Path.Direction.CCW);
					path.addCircle(ci_center.x, ci_center.y, (float) (ci_radius * (1.0 - opacity)), android.graphics.Path.Direction.CCW);
					path.setFillType(FillType.EVEN_ODD);
					canvas.clipPath(path);
				}
				break;
			// The bounds are only null-checked here. The clip is whatever centred rectangle
			// getCenteredBounds returns for the current opacity.
			case box_out:
				RectF rv_box_out = bitmap.getScaledBounds();
				
				if (rv_box_out == null) {
					return null;
				}

				path.reset();

				RectF boxo_rect = bitmap.getCenteredBounds(opacity);

				path.addRect(boxo_rect, android.graphics.Path.Direction.CCW);
				canvas.clipPath(path);
				break;
			// Adds the full bounds and then the centred rectangle for 1 − opacity. Even-odd fill
			// turns the inner rectangle into a hole, so the visible frame grows as the hole
			// shrinks.
			case box_in:
				RectF rv_box_in = bitmap.getScaledBounds();
				
				if (rv_box_in == null) {
					return null;
				}

				path.reset();

				float boxi_left = rv_box_in.left;
				float boxi_top = rv_box_in.top;
				float boxi_right = rv_box_in.right;
				float boxi_bottom = rv_box_in.bottom;
				
				RectF boxi_rect = bitmap.getCenteredBounds(1-opacity);

				path.addRect(boxi_left, boxi_top, boxi_right, boxi_bottom, android.graphics.Path.Direction.CCW);
				path.addRect(boxi_rect,android.graphics.Path.Direction.CCW);
				path.setFillType(FillType.EVEN_ODD);				
				canvas.clipPath(path);
				break;
			// Clips to the bounds minus a full-width band centred on the centre's y.
			case barn_inHorizontal:
				RectF rv_barn_inHorizontal = bitmap.getScaledBounds();
				
				if(rv_barn_inHorizontal == null) {
					return null;
				}
				
				if(bitmap.getTransformMatrix() == null) {
					return null;
				}
				
				path.reset();								
				
				float bh_r1_left = rv_barn_inHorizontal.left;
				float bh_r1_top = rv_barn_inHorizontal.top;
				float bh_r1_right = rv_barn_inHorizontal.right;
				float bh_r1_bottom = rv_barn_inHorizontal.bottom;

				PointF barn_inHorizontal_center = bitmap.getCenter();				
				
				// reducing rect at center
				float bh_half_y = (bh_r1_bottom - bh_r1_top) / 2 * (1 - opacity);
				// With even-odd fill, points covered by both rectangles count twice and fall
				// outside the clip. For example, with a height of 400 at opacity 0.25, the band's
				// half height is 150, so 50 shows at the top and 50 at the bottom.
				path.addRect(bh_r1_left, bh_r1_top, bh_r1_right, bh_r1_bottom, android.graphics.Path.Direction.CCW);
				path.addRect(bh_r1_left, barn_inHorizontal_center.y - bh_half_y, bh_r1_right,
						barn_inHorizontal_center.y + bh_half_y, android.graphics.Path.Direction.CCW);

				path.setFillType(FillType.EVEN_ODD);
				canvas.clipPath(path);
				break;
			// A single full-width band centred vertically on the bitmap's centre that thickens
			// with opacity.
			case barn_outHorizontal:
				RectF rv_barn_outHorizontal = bitmap.getScaledBounds();
				
				if(rv_barn_outHorizontal == null) {
					return null;
				}
				
				if(bitmap.getTransformMatrix() == null) {
					return null;
				}				
				
				path.reset();
				
				float boh_left = rv_barn_outHorizontal.left;
				float boh_right = rv_barn_outHorizontal.right;
				float boh_bottom = rv_barn_outHorizontal.bottom;
				
				PointF barn_outHorizontal_center = bitmap.getCenter();
				// Half the band's height is half the bounds height times opacity. For example,
				// height 400 at opacity 0.5 gives 100, so the band is 200 tall around the centre.
				float boh_half_y = (boh_bottom - rv_barn_outHorizontal.top) / 2 * opacity;
				
				path.addRect(boh_left, barn_outHorizontal_center.y - boh_half_y, boh_right, barn_outHorizontal_center.y + boh_half_y,
						android.graphics.Path.Direction.CCW);				
				canvas.clipPath(path);				
				break;
			// A single full-height band centred horizontally on the bitmap's centre that widens
			// with opacity.
			case barn_outVertical:
				RectF rv_barn_outVertical = bitmap.getScaledBounds();
				
				if(rv_barn_outVertical == null) {
					return null;
				}
				
				if(bitmap.getTransformMatrix() == null) {
					return null;
				}
				
				path.reset();								
				
				float bov_r1_top = rv_barn_outVertical.top;
				float bov_r1_right = rv_barn_outVertical.right;
				float bov_r1_bottom = rv_barn_outVertical.bottom;
				
				PointF barn_outVertical_center = bitmap.getCenter();
				// Half the band's width is half the bounds width times opacity. For example,
				// width 300 at opacity 0.5 gives 75.
				float bov_half_x = (bov_r1_right - rv_barn_outVertical.left) / 2 * opacity;
				
				path.addRect(barn_outVertical_center.x - bov_half_x, bov_r1_top, barn_outVertical_center.x + bov_half_x, bov_r1_bottom,
						android.graphics.Path.Direction.CCW);				
				canvas.clipPath(path);	
				break;
			// The vertical counterpart of barn_inHorizontal. The outer bounds are added first so
			// that even-odd fill can cut the central gap out of them.
			case barn_inVertical:
				RectF rv_barn_inVertical = bitmap.getScaledBounds();
				
				if(rv_barn_inVertical == null) {
					return null;
				}
				
				if(bitmap.getTransformMatrix() == null) {
					return null;
				}
				
				path.reset();								
				
				float biv_r1_left = rv_barn_inVertical.left;
				float biv_r1_top = rv_barn_inVertical.top;
				float biv_r1_right = rv_barn_inVertical.right;
				float biv_r1_bottom = rv_barn_inVertical.bottom;
				
				PointF barn_inVertical_center = bitmap.getCenter();
				// Half the gap width is half the bounds width times (1 - opacity), so the
				// vertical gap closes as opacity rises.
				float biv_half_x = (biv_r1_right - biv_r1_left) / 2 * (1 - opacity);
				
				path.addRect(biv_r1_left, biv_r1_top, biv_r1_right, biv_r1_bottom, android.graphics.Path.Direction.CCW);
				path.addRect(barn_inVertical_center.x - biv_half_x, biv_r1_top, barn_inVertical_center.x + biv_half_x, biv_r1_bottom,
						android.graphics.Path.Direction.CCW);				
				path.setFillType(FillType.EVEN_ODD);				
				canvas.clipPath(path);	
				break;	
			// Sets no clip and only scales the paint alpha. Truncation makes opacity 0.5 give 127.
			// The change stays on the caller's Paint object for any later draws that use it.
			case fade:
				if(paint != null) {
					int faded_opacity = (int) (255 * opacity);
					paint.setAlpha(faded_opacity);
				}				
				break;
			// Has no null checks. It traces a diamond through the midpoints of the four sides of
			// the centred rectangle for opacity·2, so the size argument runs from 0 toward 2.
			case diamond_out:
				path.reset();				
				if(true) {
					RectF diamond_rect_out = bitmap.getCenteredBounds(opacity * 2);
										
					float dt_width = diamond_rect_out.right - diamond_rect_out.left;
					float dt_height = diamond_rect_out.bottom - diamond_rect_out.top;
					PointF dt_left = new PointF();
					PointF dt_top = new PointF();
					PointF dt_right = new PointF();
					PointF dt_bottom = new PointF();
					
					dt_left.x = diamond_rect_out.left;
					dt_left.y = diamond_rect_out.top + dt_height/2;
					
					dt_top.x = diamond_rect_out.left + dt_width/2;
					dt_top.y = diamond_rect_out.top;
					
					dt_right.x = diamond_rect_out.right;
					dt_right.y = diamond_rect_out.top + dt_height/2;
					
					dt_bottom.x = diamond_rect_out.left + dt_width/2;
					dt_bottom.y = diamond_rect_out.bottom;
					
					// The diamond is traced clockwise from top to right to bottom to left and
					// back. It is a single closed outline, so the even-odd setting does not change
					// its filled area.
					path.moveTo(dt_top.x, dt_top.y);
					path.lineTo(dt_right.x, dt_right.y);
					path.lineTo(dt_bottom.x, dt_bottom.y);
					path.lineTo(dt_left.x, dt_left.y);
					path.lineTo(dt_top.x, dt_top.y);
					path.setFillType(FillType.EVEN_ODD);
					canvas.clipPath(path);
				}						
				
				break;
			// Clips to the ring between a fixed outer diamond and an inner diamond that shrinks as
			// opacity rises.
			case diamond_in:
				path.reset();
				if(true) {
					// The outer diamond uses the fixed size argument 2, the value the diamond_out
					// argument approaches at full progress.
					RectF diamond_rect_in_base = bitmap.getCenteredBounds(2f);
					
					float di_base_t_w = diamond_rect_in_base.right - diamond_rect_in_base.left;
					float di_base_t_h = diamond_rect_in_base.bottom - diamond_rect_in_base.top;
					
					PointF di_base_left = new PointF();
					PointF di_base_top = new PointF();
					PointF di_base_right = new PointF();
					PointF di_base_bottom = new PointF();	
					
					di_base_left.x = diamond_rect_in_base.left;
					di_base_left.y = diamond_rect_in_base.top + di_base_t_h/2;
					
					di_base_top.x = diamond_rect_in_base.left + di_base_t_w/2;
					di_base_top.y = diamond_rect_in_base.top;
					
					di_base_right.x = diamond_rect_in_base.right;
					di_base_right.y = diamond_rect_in_base.top + di_base_t_h/2;
					
					di_base_bottom.x = diamond_rect_in_base.left + di_base_t_w/2;
					di_base_bottom.y = diamond_rect_in_base.bottom;
					
					path.moveTo(di_base_top.x, di_base_top.y);
					path.lineTo(di_base_right.x, di_base_right.y);
					path.lineTo(di_base_bottom.x, di_base_bottom.y);
					path.lineTo(di_base_left.x, di_base_left.y);
					path.lineTo(di_base_top.x, di_base_top.y);
					
					// The inner diamond's size argument is 2 − 2·opacity. For example, at 0.25 it
					// is 1.5, and at full progress it shrinks toward nothing.
					RectF diamond_rect_in = bitmap.getCenteredBounds(2 - opacity * 2);					
					
					float di_t_w = diamond_rect_in.right - diamond_rect_in.left;
					float di_t_h = diamond_rect_in.bottom - diamond_rect_in.top;
					PointF di_left = new PointF();
					PointF di_top = new PointF();
					PointF di_right = new PointF();
					PointF di_bottom = new PointF();
					
					di_left.x = diamond_rect_in.left;
					di_left.y = diamond_rect_in.top + di_t_h/2;
					
					di_top.x = diamond_rect_in.left + di_t_w/2;
					di_top.y = diamond_rect_in.top;
					
					di_right.x = diamond_rect_in.right;
					di_right.y = diamond_rect_in.top + di_t_h/2;
					
					di_bottom.x = diamond_rect_in.left + di_t_w/2;
					di_bottom.y = diamond_rect_in.bottom;
					
					path.moveTo(di_top.x, di_top.y);
					path.lineTo(di_right.x, di_right.y);
					path.lineTo(di_bottom.x, di_bottom.y);
					path.lineTo(di_left.x, di_left.y);
					path.lineTo(di_top.x, di_top.y);
					
					// Even-odd fill removes the inner diamond from the outer one, so the revealed
					// band grows inward from the outer diamond.
					path.setFillType(FillType.EVEN_ODD);
					canvas.clipPath(path);
				}		
				
				break;
			// The four strip directions share one helper, which reads the filter itself to pick
			// the anchor edge and the stagger order.
			case strips_downLeft:
			case strips_downRight:
			case strips_upLeft:
			case strips_upRight:
				clipStrips(canvas, bitmap, filter, opacity);
				break;
			case randombar_horizontal:
			case randombar_vertical:
				clipRandomBars(canvas, bitmap, filter, opacity);
				break;
			case dissolve:
				clipDissolve(canvas, bitmap, opacity);
				break;
			// Clips to a plus shape. The shape is a full-height vertical band of width w·opacity,
			// plus left and right pieces of height h·opacity in the side margins, which together
			// form the horizontal bar.
			case plus_out:
				RectF rv_plus_out = bitmap.getScaledBounds();
				
				if(rv_plus_out == null) {
					return null;
				}
				
				if(bitmap.getTransformMatrix() == null) {
					return null;
				}
				
				path.reset();												
				float po_r1_left = rv_plus_out.left;
				float po_r1_top = rv_plus_out.top;
				float po_r1_right = rv_plus_out.right;
				float po_r1_bottom = rv_plus_out.bottom;
				float po_width = po_r1_right - po_r1_left;
				float po_height = po_r1_bottom - po_r1_top;
				
				float po_hStart = po_width/2;
				float po_vStart = po_height/2;
								
				// For example, at 400×300 with opacity 0.5, the vertical band spans x 100–300 and
				// the side pieces span y 75–225. The side pieces touch the band without
				// overlapping it, so even-odd fill keeps all three.
				path.addRect(po_r1_left + po_hStart * (1 - opacity), po_r1_top, po_r1_right - po_hStart * (1 - opacity), po_r1_bottom, android.graphics.Path.Direction.CCW);	
				// Fill type applies to the whole path, so only the last setting matters. All three
				// calls choose even-odd.
				path.setFillType(FillType.EVEN_ODD);		
				
				path.addRect(po_r1_left, po_r1_top + po_vStart * (1 - opacity), po_r1_left + po_hStart * (1 - opacity), po_r1_bottom - po_vStart * (1 - opacity), android.graphics.Path.Direction.CCW);
				path.setFillType(FillType.EVEN_ODD);
				path.addRect(po_r1_right - po_hStart * (1 - opacity), po_r1_top + po_vStart * (1 - opacity), po_r1_right, po_r1_bottom - po_vStart * (1 - opacity), android.graphics.Path.Direction.CCW);
				path.setFillType(FillType.EVEN_ODD);
				
				canvas.clipPath(path);			
				break;	
			// Starts from the full bounds and cuts out a plus shape whose arms narrow as opacity
			// rises, so the four corner regions grow.
			case plus_in:
				RectF rv_plus_in = bitmap.getScaledBounds();
				
				if(rv_plus_in == null) {
					return null;
				}
				
				if(bitmap.getTransformMatrix() == null) {
					return null;
				}
				
				path.reset();												
				float pi_r1_left = rv_plus_in.left;
				float pi_r1_top = rv_plus_in.top;
				float pi_r1_right = rv_plus_in.right;
				float pi_r1_bottom = rv_plus_in.bottom;
				float pi_width = pi_r1_right - pi_r1_left;
				float pi_height = pi_r1_bottom - pi_r1_top;
				
				float pi_hStart = pi_width/2;
				float pi_vStart = pi_height/2;
								
				path.addRect(pi_r1_left, pi_r1_top, pi_r1_right, pi_r1_bottom, android.graphics.Path.Direction.CCW);
				// The central band spans w·(1 − opacity). For example, at 400×300 with opacity 0.5
				// it covers x 100–300, leaving four 100×75 corners visible.
				path.addRect(pi_r1_left + pi_hStart * opacity, pi_r1_top, pi_r1_right - pi_hStart * opacity, pi_r1_bottom, android.graphics.Path.Direction.CCW);													
				path.setFillType(FillType.EVEN_ODD);
				
				// The side pieces lie inside the full rectangle only, so each is covered twice
				// under even-odd fill and is excluded along with the band.
				path.addRect(pi_r1_left, pi_r1_top + pi_vStart * opacity, pi_r1_left + pi_hStart * opacity, pi_r1_bottom - pi_vStart * opacity, android.graphics.Path.Direction.CCW);
				path.setFillType(FillType.EVEN_ODD);
				path.addRect(pi_r1_right - pi_hStart * opacity, pi_r1_top + pi_vStart * opacity, pi_r1_right, pi_r1_bottom - pi_vStart * opacity, android.graphics.Path.Direction.CCW);
				path.setFillType(FillType.EVEN_ODD);
				
				canvas.clipPath(path);			
				break;	
			// Keeps the bitmap clipped to its own bounds while a translation moves it in from one
			// side. Progress decides how far the image is still offset.
			case slide_fromTop:
			case slide_fromBottom:
			case slide_fromLeft:
			case slide_fromRight:
				RectF rv_slide = bitmap.getScaledBounds();
				if (rv_slide == null) {
					return null;
				}

				if (bitmap.getTransformMatrix() == null) {
					return null;
				}

				// The shared matrix is cleared before each slide so that no earlier translation
				// carries over into this one.
				matrix.reset();
				path.reset();

				float sl_r1_left = rv_slide.left;
				float sl_r1_top = rv_slide.top;
				float sl_r1_right = rv_slide.right;
				float sl_r1_bottom = rv_slide.bottom;

				float sl_width = sl_r1_right - sl_r1_left;
				float sl_height = sl_r1_bottom - sl_r1_top;

				path.addRect(sl_r1_left, sl_r1_top, sl_r1_right, sl_r1_bottom, android.graphics.Path.Direction.CCW);

				// Holds the target top-left position. For example, with left 0, width 400 and
				// opacity 0.25, fromLeft gives x −300 and fromRight gives x 300. With height 300,
				// fromTop gives y −225 and fromBottom gives y 225.
				PointF slide_last_trans_to = new PointF();
				if (filter == AnimFilter.slide_fromBottom) {
					slide_last_trans_to.x = sl_r1_left;
					slide_last_trans_to.y = (sl_r1_bottom - sl_height * opacity);
					bitmap.applyTranslation(matrix, slide_last_trans_to);
				} else if (filter == AnimFilter.slide_fromLeft) {
					slide_last_trans_to.x = (sl_r1_left - sl_width * (1.0f - opacity));
					slide_last_trans_to.y = sl_r1_top;
					bitmap.applyTranslation(matrix, slide_last_trans_to);
				} else if (filter == AnimFilter.slide_fromRight) {
					slide_last_trans_to.x = (sl_r1_left + sl_width * (1.0f - opacity));
					slide_last_trans_to.y = sl_r1_top;
					bitmap.applyTranslation(matrix, slide_last_trans_to);
				}

				// fromTop is handled by its own test after the else-if chain, so each slide filter
				// still gets exactly one translation.
				if (filter == AnimFilter.slide_fromTop) {
					slide_last_trans_to.x = sl_r1_left;
					slide_last_trans_to.y = (sl_r1_top - sl_height * (1.0f - opacity));
					bitmap.applyTranslation(matrix, slide_last_trans_to);
				}

				// Clipping to the unmoved bounds crops the part of the translated image that has
				// not yet slid in.
				canvas.clipPath(path);

				// This is the only non-null return. The caller receives the renderer's own matrix
				// field, which is reset on the next slide call.
				return matrix;
			// Two mirrored sweeps start at top centre, one going left and one going right. Each
			// runs along the top, then down its side, then along the bottom toward the centre,
			// where they meet at full progress.
			case wedge:
				RectF rv_wedge = bitmap.getScaledBounds();
				
				if(rv_wedge == null) {
					return null;
				}
				
				if(bitmap.getTransformMatrix() == null) {
					return null;
				}
				
				path.reset();
				float wg_left = rv_wedge.left;
	            float wg_top = rv_wedge.top;
	            float wg_right = rv_wedge.right;
	            float wg_bottom = rv_wedge.bottom;
	            float wg_w = rv_wedge.right - rv_wedge.left;
	            float wg_h = rv_wedge.bottom - rv_wedge.top;
	            PointF wg_center = bitmap.getCenter();
	            
	            // Each top triangle spreads half the width times opacity·4. For example, with a
	            // width of 400 at opacity 0.125, each edge is 100 from the centre line.
	            if(opacity < 0.25) {
	            	path.moveTo(wg_center.x, wg_center.y);
	            	path.lineTo(wg_center.x, wg_top);
	            	path.lineTo(wg_center.x - wg_w/2 * opacity * 4, wg_top);		                
	            	path.lineTo(wg_center.x, wg_center.y);
	                
	            	path.moveTo(wg_center.x, wg_center.y);
	            	path.lineTo(wg_center.x, wg_top);
	            	path.lineTo(wg_center.x + wg_w/2 * opacity * 4, wg_top);		                
	            	path.lineTo(wg_center.x, wg_center.y);                
	            }
	            
	            if(opacity > 0.25) {
	            	path.moveTo(wg_center.x, wg_center.y);
	            	path.lineTo(wg_center.x, wg_top);
	            	path.lineTo(wg_left, wg_top);            
	            	path.lineTo(wg_center.x, wg_center.y);
	                
	            	path.moveTo(wg_center.x, wg_center.y);
	            	path.lineTo(wg_center.x, wg_top);
	            	path.lineTo(wg_right, wg_top);            
	            	path.lineTo(wg_center.x, wg_center.y);	               
	            }
	            
	            // The side edges drop by height·(opacity − 0.25)·2. For example, with a height of
	            // 400 at opacity 0.5, they are 200 down from the top corners.
	            if(opacity > 0.25 && opacity < 0.75) {
	            	path.moveTo(wg_center.x, wg_center.y);
	            	path.lineTo(wg_left, wg_top);
	            	path.lineTo(wg_left, wg_top + wg_h * ((opacity - 0.25f) * 2));            
	            	path.lineTo(wg_center.x, wg_center.y);
	                
	            	path.moveTo(wg_center.x, wg_center.y);
	            	path.lineTo(wg_right, wg_top);
	            	path.lineTo(wg_right, wg_top + wg_h * ((opacity - 0.25f) * 2));            
		            path.lineTo(wg_center.x, wg_center.y);
	            }
	            
	            if(opacity > 0.75) {
	            	path.moveTo(wg_center.x, wg_center.y);
	            	path.lineTo(wg_left, wg_top);
	            	path.lineTo(wg_left, wg_bottom);           
	            	path.lineTo(wg_center.x, wg_center.y);
	                
	            	path.moveTo(wg_center.x, wg_center.y);
	            	path.lineTo(wg_right, wg_top);
	            	path.lineTo(wg_right, wg_bottom);            
		            path.lineTo(wg_center.x, wg_center.y);
	            }

	            // In the last quarter, the bottom edges move in from both corners by
	            // (w/2)·(opacity − 0.75)·4, reaching the centre at full progress.
	            if(opacity > 0.75) {
	            	path.moveTo(wg_center.x, wg_center.y);
	            	path.lineTo(wg_left, wg_bottom);
	            	path.lineTo(wg_left + wg_w/2 * ((opacity - 0.75f) * 4), wg_bottom);            
	            	path.lineTo(wg_center.x, wg_center.y);
	                
	            	path.moveTo(wg_center.x, wg_center.y);
	            	path.lineTo(wg_right, wg_bottom);
	            	path.lineTo(wg_right - wg_w/2 * ((opacity - 0.75f) * 4), wg_bottom);            
		            path.lineTo(wg_center.x, wg_center.y);
	            }  		            
	            
	            canvas.clipPath(path);
			    break;
			default:
				break;
			}
		}

		return null;
	}
	
	/**
	 * Reveals random 16-pixel cells. New cells are added to a path kept on the bitmap, so cells
	 * shown in earlier frames stay shown.
	 */
	private static void clipDissolve(Canvas canvas, AnimationBitmap bitmap, float progress) {
    	RectF rv = bitmap.getScaledBounds();
    	if (rv == null)
    		return;
    	
    	if (bitmap.getTransformMatrix() == null)
    		return;
    	
    	float left = rv.left;
        float top = rv.top;
        float right = rv.right;
        float bottom = rv.bottom;
        
        final int pixelSize = 16;
    	// The cast applies to the width before the integer division. For example, a width of 100
    	// gives 6 columns, and the last 4 pixels of that span get no column.
    	int cols = (int) (right - left) / pixelSize;
    	// Columns and rows are floored at 1, so the random bound cols·rows is at least 1 for
    	// nextInt.
    	if (cols <= 0)
    		cols = 1;
    	
    	int rows = (int) (bottom - top) / pixelSize;
    	if (rows <= 0)
    		rows = 1;
    	
    	// A missing path means a new run. The shown-cell record on the bitmap is cleared together
    	// with the creation of the path.
    	Path path = bitmap.path;
    	if (path == null) {
    		path = new Path();
    		bitmap.path = path;
    		bitmap.clearShown();
    	}
    	
    	Random rand = new Random();
    	// The loop runs ceil(100·progress) times, for example 31 draws at progress 0.305. A drawn
    	// cell is added only when markShown returns false.
    	for (int i = 0; i < 100 * progress; i++) {
    		int index = 0;
			try {
				// The index falls in 1 to cols·rows. If nextInt throws, the stack trace is printed
				// and the index stays 0.
				index = rand.nextInt(cols * rows) + 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
    		if (!bitmap.markShown(index)) {
    			// Converts the index to grid coordinates by division and remainder. For example,
    			// with 6 columns, index 7 gives row 1, column 1, which is the cell at left+16,
    			// top+16.
    			int row = index / cols;
    			int col = index - (row * cols);
    			float x = col * pixelSize + left;
    			float y = top + row * pixelSize;    			
	    		path.addRect(x, y, x + pixelSize, y + pixelSize, android.graphics.Path.Direction.CCW);
    		}
    	}
	    	
	    // The clip is the union of every cell gathered since the path was created, not only the
	    // cells added in this call.
	    canvas.clipPath(path);
    }
	
	/**
	 * Adds 1-pixel-wide lines at random positions to the bitmap's stored path. Lines from earlier
	 * frames remain, and unlike dissolve no shown-cell record is cleared.
	 */
	private static void clipRandomBars(Canvas canvas, AnimationBitmap bitmap, AnimFilter filter, float progress) {
		RectF rv = bitmap.getScaledBounds();
		if (rv == null)
    		return;
    	
    	if (bitmap.getTransformMatrix() == null)
    		return;
    	
    	Path path = bitmap.path;
    	if (path == null) {
    		path = new Path();
    		bitmap.path = path;
    	}
    	
    	float left = rv.left;
        float top = rv.top;
        float right = rv.right;
        float bottom = rv.bottom;
        float width = (rv.right - rv.left);
        float height = (rv.bottom - rv.top);
        
        Random rand = new Random();
        int tRandombar = 1;
        if(filter == AnimFilter.randombar_vertical) {
        	// Each call adds (int)(100·progress) new lines, for example 37 at progress 0.37, on
        	// top of those already stored.
        	tRandombar = (int)(100 * progress);
        	for(int i = 0; i < tRandombar; i++) {
        		try {
        			// Picks x from left+1 to left+width. When the truncated width is below 1,
        			// nextInt throws, the catch prints the trace, and that line is skipped.
        			float ranx = rand.nextInt((int) width) + 1 + left;
        			path.moveTo(ranx, top);
        			path.lineTo(ranx + 1, top);
        			path.lineTo(ranx + 1, bottom);
        			path.lineTo(ranx, bottom);
        			path.lineTo(ranx, top);
        		} catch (Exception e) {
        			e.printStackTrace();
        		}        		
        	}
        } else if(filter == AnimFilter.randombar_horizontal) {
        	tRandombar = (int)(100 * progress);
        	for(int i = 0; i < tRandombar; i++) {
        		try {
        			float rany = rand.nextInt((int) height) + 1 + top;
        			// The horizontal case mirrors the vertical one, placing a full-width,
        			// 1-pixel-high line at a random y.
        			path.moveTo(left, rany);
        			path.lineTo(right, rany);
        			path.lineTo(right, rany + 1);
        			path.lineTo(left, rany + 1);
        			path.lineTo(left, rany);
        		} catch (Exception e) {
        			e.printStackTrace();
        		}        		
        	}
        }
	    	
	    // The clip is the union of all accumulated lines as closed 1-pixel rectangles.
	    canvas.clipPath(path);
	}
	
	/**
	 * Splits the bounds into 12 horizontal strips that each grow from one side edge. Each strip's
	 * growth rate is staggered by its position, so the fill front moves diagonally.
	 */
	private void clipStrips(Canvas canvas, AnimationBitmap bitmap, AnimFilter filter, float progress) {
		RectF rv = bitmap.getScaledBounds();
		if (rv == null)
    		return;
    	
    	if (bitmap.getTransformMatrix() == null)
    		return;
    	
    	path.reset();
    	
    	float left = rv.left;
        float top = rv.top;
        float right = rv.right;
        float bottom = rv.bottom;
        float w = right - left;
        float h = bottom - top;
        
        final int NUM_BARS = 12;
        float strip_h = h / NUM_BARS;
        float strip_w = w / NUM_BARS;
        
        if(filter == AnimFilter.strips_downLeft) {
        	int m = NUM_BARS;        	
        	for(int i = 0; i < NUM_BARS; i++) {
        		float startY = top + i * strip_h;
        		// The reach is (m·strip_w + w)·progress, with m counting down from 12. For
        		// example, with a width of 1200 at progress 0.5, the top strip reaches 1200,
        		// filling it, while the bottom strip (m=1) reaches 650.
        		float sum = m * strip_w + w;
        		path.addRect(right - (sum * progress), startY, right, startY + strip_h, android.graphics.Path.Direction.CCW);
        		m -= 1;
        	}
        } else if(filter == AnimFilter.strips_upLeft) {
        	// m counts up from 0 here, so the bottom strips lead. The top strip, with reach
        	// w·progress, fills only at full progress.
        	int m = 0;
        	for(int i = 0; i < NUM_BARS; i++) {
        		float startY = top + i * strip_h;
        		float sum = m * strip_w + w;
        		path.addRect(right - (sum * progress), startY, right, startY + strip_h, android.graphics.Path.Direction.CCW);
        		m += 1;
        	}
        } else if(filter == AnimFilter.strips_downRight) {
        	int m = NUM_BARS;        	
        	for(int i = 0; i < NUM_BARS; i++) {
        		float startY = top + i * strip_h;
        		float sum = m * strip_w + w;
        		// The same staggering as downLeft, but each strip is anchored at the left edge and
        		// grows rightward.
        		path.addRect(left, startY, left + (sum * progress), startY + strip_h, android.graphics.Path.Direction.CCW);
        		m -= 1;
        	}
        } else if(filter == AnimFilter.strips_upRight) {
        	int m = 0;
        	for(int i = 0; i < NUM_BARS; i++) {
        		float startY = top + i * strip_h;
        		float sum = m * strip_w + w;
        		// The same staggering as upLeft, anchored at the left edge, so the bottom strips
        		// lead.
        		path.addRect(left, startY, left + (sum * progress), startY + strip_h, android.graphics.Path.Direction.CCW);
        		m += 1;
        	}
        }
	    	
	    canvas.clipPath(path);        
	}
	
	/**
	 * Draws two triangles that sweep clockwise, one starting at top centre and one at bottom
	 * centre. Each covers half the perimeter in four quarter-progress sectors, and the sectors
	 * behind each sweep stay filled.
	 */
	private void clipWheelFourSpokes(Canvas canvas, AnimationBitmap bitmap, float progress) {
		RectF rv_wheel3_1 = bitmap.getScaledBounds();
		if(rv_wheel3_1 == null) {
			return;
		}
		
		if(bitmap.getTransformMatrix() == null) {
			return;
		}
		
		path.reset();
		float wheel3left = rv_wheel3_1.left;
        float wheel3top = rv_wheel3_1.top;
        float wheel3right = rv_wheel3_1.right;
        float wheel3bottom = rv_wheel3_1.bottom;
        float W = rv_wheel3_1.bottom - rv_wheel3_1.top;
        float width = (rv_wheel3_1.right - rv_wheel3_1.left)/2;
        float height= (rv_wheel3_1.bottom - rv_wheel3_1.top) / 2;
        PointF centerWheel3 = bitmap.getCenter();
        
        // The sweep edge moves right from the centre at width·progress·4. For example, with a
        // half-width of 200 at progress 0.125, it is 100 along the top edge.
        if(progress < 0.25) {	            	
            path.moveTo(centerWheel3.x, centerWheel3.y);
            path.lineTo(centerWheel3.x, wheel3top);            
            path.lineTo(centerWheel3.x + width * progress * 4, wheel3top);
            path.lineTo(centerWheel3.x, centerWheel3.y);	               
        }
        
        if(progress > 0.25) {
        	path.moveTo(centerWheel3.x, centerWheel3.y);
        	path.lineTo(centerWheel3.x, wheel3top);
        	path.lineTo(wheel3right, wheel3top);            
        	path.lineTo(centerWheel3.x, centerWheel3.y);	                 
        }
        
        if(progress > 0.25 && progress < 0.5) {
        	path.moveTo(centerWheel3.x, centerWheel3.y);
        	path.lineTo(wheel3right, wheel3top);            
        	path.lineTo(wheel3right, wheel3top + height * (progress - 0.25f)* 4);            
            path.lineTo(centerWheel3.x, centerWheel3.y);
        }
        
        if(progress > 0.5) {
        	path.moveTo(centerWheel3.x, centerWheel3.y);
        	path.lineTo(wheel3right, wheel3top);            
        	path.lineTo(wheel3right, wheel3top + height);            
            path.lineTo(centerWheel3.x, centerWheel3.y);
        }
        
        // The first sweep's third sector runs down the lower right edge, from the midpoint to the
        // bottom corner, over the range 0.5–0.75.
        if(progress > 0.5 && progress < 0.75) {
        	path.moveTo(centerWheel3.x, centerWheel3.y);
        	path.lineTo(wheel3right, wheel3top + height);            
        	path.lineTo(wheel3right, wheel3top + height + height * (progress - 0.5f)* 4);            
            path.lineTo(centerWheel3.x, centerWheel3.y);
        }
        
        if(progress > 0.75){
        	path.moveTo(centerWheel3.x, centerWheel3.y);
		    path.lineTo(wheel3right, wheel3top + W / 2);            
		    path.lineTo(wheel3right, wheel3top + W);            
		    path.lineTo(centerWheel3.x, centerWheel3.y);	                
        }
        
        // The final sector runs leftward along the bottom and reaches the centre x, where the
        // second sweep began, at full progress.
        if(progress > 0.75 && progress < 1.0) {
        	path.moveTo(centerWheel3.x, centerWheel3.y);
		    path.lineTo(wheel3right, wheel3bottom);            
		    path.lineTo(wheel3right - width * (progress - 0.75f)* 4, wheel3bottom);            
		    path.lineTo(centerWheel3.x, centerWheel3.y);	                
        }
        
        if(progress > 1.0) {
        	path.moveTo(centerWheel3.x, centerWheel3.y);
	        path.lineTo(wheel3right, wheel3bottom);            
	        path.lineTo(centerWheel3.x, wheel3bottom);            
	        path.lineTo(centerWheel3.x, centerWheel3.y);	               
         }
        
        // The second sweep starts here, moving left from bottom centre at the same rate as the
        // first.
        if(progress < 0.25) {
        	path.moveTo(centerWheel3.x, centerWheel3.y);
 	        path.lineTo(centerWheel3.x, wheel3bottom);            
 	        path.lineTo(centerWheel3.x - width * progress * 4, wheel3bottom);            
 	        path.lineTo(centerWheel3.x, centerWheel3.y);	               
        }
        
        if(progress > 0.25) {
        	path.moveTo(centerWheel3.x, centerWheel3.y);
		    path.lineTo(centerWheel3.x, wheel3bottom);            
		    path.lineTo(wheel3left, wheel3bottom);            
		    path.lineTo(centerWheel3.x, centerWheel3.y);
        }	 
        
        if(progress > 0.25 && progress < 0.5)  {
        	path.moveTo(centerWheel3.x, centerWheel3.y);
            path.lineTo(wheel3left, wheel3bottom);            
            path.lineTo(wheel3left, wheel3bottom - height * (progress - 0.25f)* 4);            
            path.lineTo(centerWheel3.x, centerWheel3.y);
        }	        
        
        if(progress > 0.5)  {
        	path.moveTo(centerWheel3.x, centerWheel3.y);
            path.lineTo(wheel3left, wheel3bottom);            
            path.lineTo(wheel3left, wheel3bottom - height);            
            path.lineTo(centerWheel3.x, centerWheel3.y);	                
        }
        
        // Climbs the upper left edge from the centre's y toward the top-left corner over the range
        // 0.5–0.75.
        if(progress > 0.5 && progress < 0.75)  {
        	path.moveTo(centerWheel3.x, centerWheel3.y);
        	path.lineTo(wheel3left, centerWheel3.y);            
	        path.lineTo(wheel3left, centerWheel3.y - height * (progress - 0.5f)* 4);            
	        path.lineTo(centerWheel3.x, centerWheel3.y);	                
        }	 
        
        if(progress > 0.75)  {
        	path.moveTo(centerWheel3.x, centerWheel3.y);
	        path.lineTo(wheel3left, centerWheel3.y);            
	        path.lineTo(wheel3left, wheel3top);            
	        path.lineTo(centerWheel3.x, centerWheel3.y);
        }
        
        // Closes along the top from the left corner toward top centre, the first sweep's starting
        // point.
        if(progress > 0.75 && progress < 1.0)  {
        	path.moveTo(centerWheel3.x, centerWheel3.y);
	        path.lineTo(wheel3left, wheel3top);            
	        path.lineTo(wheel3left + width * (progress - 0.75f)* 4, wheel3top);            
	        path.lineTo(centerWheel3.x, centerWheel3.y);
        }
        
        if(progress > 1.0)  {
        	path.moveTo(centerWheel3.x, centerWheel3.y);
	        path.lineTo(wheel3left, wheel3top);            
	        path.lineTo(centerWheel3.x, wheel3top);            
	        path.lineTo(centerWheel3.x, centerWheel3.y);	                
        } 
        
       // The clip is the union of both sweeps' triangles, and it covers the bounds as progress
       // nears 1.
       canvas.clipPath(path);
	}
	
	/**
	 * Draws four triangles that sweep clockwise at once, starting at top centre, right middle,
	 * bottom centre and left middle. Each covers a quarter of the perimeter in two half-progress
	 * sectors.
	 */
	private void clipWheelTwoSpokes(Canvas canvas, AnimationBitmap bitmap, float progress) {
		RectF rv_wheelt_1 = bitmap.getScaledBounds();
		if(rv_wheelt_1 == null) {
			return;
		}
		
		if(bitmap.getTransformMatrix() == null) {
			return;
		}
		
		path.reset();
		float wheelt_left = rv_wheelt_1.left;
        float wheelt_top = rv_wheelt_1.top;
        float wheelt_right = rv_wheelt_1.right;
        float wheelt_bottom = rv_wheelt_1.bottom;
        float W = rv_wheelt_1.bottom - rv_wheelt_1.top;
        float width = (rv_wheelt_1.right - rv_wheelt_1.left)/2;
        float height= (rv_wheelt_1.bottom - rv_wheelt_1.top) / 2;
        PointF centerWheelt = bitmap.getCenter();
        
        if(progress < 0.5) {	            	
            path.moveTo(centerWheelt.x, centerWheelt.y);
            path.lineTo(centerWheelt.x, wheelt_top);            
            // Each sweep covers its first segment by progress 0.5 at a rate of 2 per unit of
            // progress. For example, with a half-width of 200 at progress 0.25, the top edge point
            // is 100 right of centre.
            path.lineTo(centerWheelt.x + width * progress * 2, wheelt_top);
            path.lineTo(centerWheelt.x, centerWheelt.y);	               
        }
        
        if(progress > 0.5) {
        	path.moveTo(centerWheelt.x, centerWheelt.y);
        	path.lineTo(centerWheelt.x, wheelt_top);
        	path.lineTo(wheelt_right, wheelt_top);            
        	path.lineTo(centerWheelt.x, centerWheelt.y);	                 
        }
        
        if(progress > 0.5 && progress < 1) {
        	path.moveTo(centerWheelt.x, centerWheelt.y);
        	path.lineTo(wheelt_right, wheelt_top);            
        	path.lineTo(wheelt_right, wheelt_top + height * (progress - 0.5f)* 2);            
            path.lineTo(centerWheelt.x, centerWheelt.y);
        }
        
        if(progress > 1) {
        	path.moveTo(centerWheelt.x, centerWheelt.y);
        	path.lineTo(wheelt_right, wheelt_top);            
        	path.lineTo(wheelt_right, wheelt_top + height);            
            path.lineTo(centerWheelt.x, centerWheelt.y);
        }
        
        // The second sweep starts at the right edge's midpoint and moves down by
        // height·progress·2.
        if(progress < 0.5) {
        	path.moveTo(centerWheelt.x, centerWheelt.y);
        	path.lineTo(wheelt_right, wheelt_top + height);            
        	path.lineTo(wheelt_right, wheelt_top + height + height * progress * 2);            
            path.lineTo(centerWheelt.x, centerWheelt.y);
        }
        
        // W / 2 equals height, so this full triangle begins at the same right midpoint as the
        // sweep above.
        if(progress > 0.5){
        	path.moveTo(centerWheelt.x, centerWheelt.y);
		    path.lineTo(wheelt_right, wheelt_top + W / 2);            
		    path.lineTo(wheelt_right, wheelt_top + W);            
		    path.lineTo(centerWheelt.x, centerWheelt.y);	                
        }
        
        if(progress > 0.5 && progress < 1.0) {
        	path.moveTo(centerWheelt.x, centerWheelt.y);
		    path.lineTo(wheelt_right, wheelt_bottom);            
		    path.lineTo(wheelt_right - width * (progress - 0.5f) * 2, wheelt_bottom);            
		    path.lineTo(centerWheelt.x, centerWheelt.y);	                
        }
        
        if(progress > 1.0) {
        	path.moveTo(centerWheelt.x, centerWheelt.y);
	        path.lineTo(wheelt_right, wheelt_bottom);            
	        path.lineTo(centerWheelt.x, wheelt_bottom);            
	        path.lineTo(centerWheelt.x, centerWheelt.y);	               
         }
        
        // The third sweep starts at bottom centre and moves left along the bottom edge.
        if(progress < 0.5) {
        	path.moveTo(centerWheelt.x, centerWheelt.y);
 	        path.lineTo(centerWheelt.x, wheelt_bottom);            
 	        path.lineTo(centerWheelt.x - width * progress * 2, wheelt_bottom);            
 	        path.lineTo(centerWheelt.x, centerWheelt.y);	               
        }
        
        if(progress > 0.5) {
        	path.moveTo(centerWheelt.x, centerWheelt.y);
		    path.lineTo(centerWheelt.x, wheelt_bottom);            
		    path.lineTo(wheelt_left, wheelt_bottom);            
		    path.lineTo(centerWheelt.x, centerWheelt.y);
        }	 
        
        if(progress > 0.5 && progress < 1.0)  {
        	path.moveTo(centerWheelt.x, centerWheelt.y);
            path.lineTo(wheelt_left, wheelt_bottom);            
            path.lineTo(wheelt_left, wheelt_bottom - height * (progress - 0.5f)* 2);            
            path.lineTo(centerWheelt.x, centerWheelt.y);
        }	        
        
        if(progress > 1.0)  {
        	path.moveTo(centerWheelt.x, centerWheelt.y);
            path.lineTo(wheelt_left, wheelt_bottom);            
            path.lineTo(wheelt_left, wheelt_bottom - height);            
            path.lineTo(centerWheelt.x, centerWheelt.y);	                
        }
        
        // The fourth sweep starts at the left edge's midpoint and climbs toward the top-left
        // corner.
        if(progress < 0.5)  {
        	path.moveTo(centerWheelt.x, centerWheelt.y);
        	path.lineTo(wheelt_left, centerWheelt.y);            
	        path.lineTo(wheelt_left, centerWheelt.y - height * progress * 2);            
	        path.lineTo(centerWheelt.x, centerWheelt.y);	                
        }	 
        
        if(progress > 0.5)  {
        	path.moveTo(centerWheelt.x, centerWheelt.y);
	        path.lineTo(wheelt_left, centerWheelt.y);            
	        path.lineTo(wheelt_left, wheelt_top);            
	        path.lineTo(centerWheelt.x, centerWheelt.y);
        }
        
        // In the second half, the fourth sweep runs along the top toward the centre, closing the
        // gap before the first sweep's starting point.
        if(progress > 0.5 && progress < 1.0)  {
        	path.moveTo(centerWheelt.x, centerWheelt.y);
	        path.lineTo(wheelt_left, wheelt_top);            
	        path.lineTo(wheelt_left + width * (progress - 0.5f) * 2, wheelt_top);            
	        path.lineTo(centerWheelt.x, centerWheelt.y);
        }
        
        if(progress > 1.0)  {
        	path.moveTo(centerWheelt.x, centerWheelt.y);
	        path.lineTo(wheelt_left, wheelt_top);            
	        path.lineTo(centerWheelt.x, wheelt_top);            
	        path.lineTo(centerWheelt.x, centerWheelt.y);	                
        } 
        
       // The union of the four sweeps covers the bounds as progress nears 1.
       canvas.clipPath(path);
	}
	
}
