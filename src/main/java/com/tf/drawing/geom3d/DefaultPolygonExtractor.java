/*
 * Builds the loops to triangulate from a Geometry. Each pair of consecutive primary vertices,
 * wrapping around, is joined through their child links into a small polygon. Where no such link
 * exists, the graph is walked from the first vertex back to the second, always taking the tightest
 * turn. The Geometry's paths are then appended unchanged, and the clockwise field is set before
 * each walk and read by every step of its recursion.
 */
package com.tf.drawing.geom3d;

import com.tf.drawing.geom3d.model.Geometry;
import com.tf.drawing.geom3d.model.PointList;
import com.tf.drawing.geom3d.model.Vertex;

import java.util.ArrayList;
import java.util.List;

final public class DefaultPolygonExtractor implements PolygonExtractor {

	@Override
	public final List<PointList> extractPolygons(final Geometry geom) {
		final List<PointList> polygons = new ArrayList<PointList>();
		
		// collect primary polygons
		
		final List<Vertex> primaryVertices = geom.primaryVertices;
		
		for (int i = 0, nv = primaryVertices.size(); i < nv; ++i) {
			final Vertex v1 = primaryVertices.get(i);
			final Vertex v2 = primaryVertices.get((i + 1) % nv);
			final PointList polygon = new PointList();
			
			appendLink(polygon, v1, v2);
			
			if (polygon.size() > 0) {
				polygons.add(polygon);
			} else {
				// reconstruct the polygon if linked nodes don't exist 
				
				final int entryPoint = v2.index;
				final Vertex nextNode = v1.getChild(0);
				Vertex baseNode = v2;
				Vertex currentNode = v1;
				
				// The direction of the first turn, from v2 through v1 to v1's child, fixes which
				// side counts as the inner angle for the rest of the walk.
				clockwise = GeometryUtils.isLeftTurn(baseNode, currentNode, nextNode);
				polygon.add(v1);
				
				if (extendLoop(polygon, v1, nextNode, entryPoint)) {
					polygons.add(polygon);
				}
			}
		}
		
		// collect paths
		
		final List<PointList> paths = geom.paths;
		
		for (int i = 0, ni = paths.size(); i < ni; ++i) {
			final PointList loop = paths.get(i);
			
			polygons.add(loop);
		}

        return polygons;
	}

	private static void appendLink(final PointList polygon,
			final Vertex v1, final Vertex v2) {

		// Both ends must have exactly one child; otherwise the geometry is rejected with a
		// RuntimeException.
		if (v1.childCount() != 1) {
			throw new RuntimeException("invalid link node count!!");
		} else if (v2.childCount() != 1) {
			throw new RuntimeException("invalid link node count!!");
		}
        
		final Vertex n1 = v1.getChild(0);
		final Vertex n2 = v2.getChild(0);
		final int dest = n2.index;
		
		// A shared child gives the triangle v1, n1, v2; otherwise a child of n1 equal to v2's
		// child gives the quad v1, n1, neighbor, v2.
		if (n1.index == dest) {
			polygon.add(v1);
			polygon.add(n1);
			polygon.add(v2);
		} else {
			for (int i = 0, ni = n1.childCount(); i < ni; ++i) {
    			final Vertex neighbor = n1.getChild(i);

    			if (neighbor.index == dest) {
    				polygon.add(v1);
    				polygon.add(n1);
    				polygon.add(neighbor);
    				polygon.add(v2);
    			}
    		}
		}
	}

	private boolean clockwise;

	private boolean extendLoop(final PointList loop,
			final Vertex baseNode, final Vertex currentNode, final int entryPoint) {
		
		loop.add(currentNode);
		
		final int lastVertex = currentNode.index;
		double bestAngle = Math.PI * 2;
		Vertex bestNode = null;
		boolean found = false;
		
		for (int i = 0, ni = currentNode.childCount(); i < ni; ++i) {
			final Vertex neighbor = currentNode.getChild(i);

			if (neighbor.index == lastVertex) {
				throw new RuntimeException("found invalid node link!!");
			} else if (neighbor.index == baseNode.index) {
				continue;
			} else if (neighbor.index == entryPoint) {
				loop.add(neighbor);
				found = true;
				break;
			} else if (loop.indexOf(neighbor) >= 0) {
				// already on this loop (identity)
				continue;
			}
			
			// angle at the current node between the base node and the neighbor (law of cosines)
			final double baseToCurrent = baseNode.distance((com.tf.drawing.geom3d.model.Point3D) currentNode);
			final double currentToNeighbor = currentNode.distance((com.tf.drawing.geom3d.model.Point3D) neighbor);
			final double baseToNeighbor = baseNode.distance((com.tf.drawing.geom3d.model.Point3D) neighbor);
			// Example: base (0,0), current (1,0) and neighbor (1,1) give sides 1, 1 and √2, so
			// cosTheta = 0 and theta = π/2.
			double cosTheta = (baseToCurrent * baseToCurrent + currentToNeighbor * currentToNeighbor - baseToNeighbor * baseToNeighbor) / (2 * baseToCurrent * currentToNeighbor);
			
			// Rounding can push the ratio just past ±1, where acos would give NaN. An infinite
			// ratio from a zero-length side is clamped too, while 0/0 stays NaN and never wins
			// below.
			if (cosTheta < -1) {
				cosTheta = -1;
			} else if (1 < cosTheta) {
				cosTheta = 1;
			}
					
			double theta = Math.acos(cosTheta);
			
			// A turn against the walk's direction takes the reflex angle, so the smallest theta is
			// the tightest turn on the chosen side.
			if (clockwise != GeometryUtils.isLeftTurn(baseNode, currentNode, neighbor)) {
				theta = Math.PI * 2 - theta;
			}
			
			if (theta < bestAngle) {
				bestAngle = theta;
				bestNode = neighbor;
			}
		}
		
		// a dead end when no neighbour is left to walk to
		if (!found && bestNode != null) {
			found = extendLoop(loop, currentNode, bestNode, entryPoint);
		}
		
		// Each failed step removes its node, so a failed walk leaves the polygon holding only v1,
		// and that polygon is not added.
		if (!found) {
			loop.remove(currentNode);
		}
		
		return found;
	}

}
