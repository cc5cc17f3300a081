/*
 * Turns an outline of points into a triangle Mesh. The points and dimensions are scaled to a
 * tenth, simplified into a Geometry by a GeometryReducer, and split into loops by the polygon
 * extractor. Each loop is then triangulated into vertex index triples, and the Geometry's vertices
 * are scaled back by ten and appended to the mesh. The reducer is kept across calls and reset
 * before each simplification, and it uses the same triangulator that indexes the loops.
 */
package com.tf.drawing.geom3d;

import com.tf.drawing.geom3d.collection.IntList;
import com.tf.drawing.geom3d.model.Geometry;
import com.tf.drawing.geom3d.model.Mesh;
import com.tf.drawing.geom3d.model.Point3D;
import com.tf.drawing.geom3d.model.PointList;
import com.tf.drawing.geom3d.model.Vertex;

import java.util.List;

final public class DefaultModelTriangulator implements ModelTriangulator {
    protected Triangulator triangulator = TriangulatorFactory.createTriangulator();
    protected PolygonExtractor polygonExtractor = new DefaultPolygonExtractor();
    protected Reducer polygonBuilder;

	public DefaultModelTriangulator() {
		// Both the reducer and the index loop below use this triangulator, so a null factory
		// result stops construction.
		if (triangulator == null) {
            throw new IllegalArgumentException("a triangulator is null!!");
        }
        final GeometryReducer reducer = new GeometryReducer();
        reducer.triangulator = triangulator;
        polygonBuilder = reducer;
	}
	
	@Override
    final public Mesh triangulate(final PointList points, final int width, final int height, final int depth, final boolean setExtrusionAndFill, final boolean leftHanded) {
        // Fewer than three points cannot enclose an area, so no mesh is built and null is
        // returned.
        if (points.size() < 3) {
            return null;
        }
        
        PointList copied;
        
        if(points.size() == 0){
        	copied = points;
        }else{
        	copied = new PointList();
        	
        	for(int index = 0, len = points.size(); index < len; index ++){
        		Point3D p = points.get(index);
        		copied.add(new Point3D(p.getX() * 0.1, p.getY() * 0.1, p.getZ() * 0.1));
        	}
        }
        
        // build polygons at a tenth of the model size
        final double width2 = width * 0.1;
        final double height2 = height * 0.1;
        final double depth2 = depth * 0.1;
        
        // Called before every simplify so each triangulation starts from a reset reducer.
        polygonBuilder.reset();
        
        final Geometry geom = polygonBuilder.simplify(copied, width2, height2, depth2, setExtrusionAndFill);
        
        // extract polygons to triangulate
        
        final List<PointList> contours = polygonExtractor.extractPolygons(geom);

        final Mesh mesh = new Mesh(width, height);
        mesh.depth = depth;
        
        for (int i = 0, nl = contours.size(); i < nl; i++) {
            final PointList loop = contours.get(i);

            // Normalizes the loop's winding first so the triangulator sees each loop in the same
            // orientation.
            GeometryUtils.orientCounterClockwise(loop);
            final IntList indices = triangulator.buildIndices(loop);

            for (int j = 0, nt = indices.size; j < nt; j += 3) {
                final int i1 = indices.get(j);
                final int i2 = indices.get(j + 1);
                final int i3 = indices.get(j + 2);
                // Loop entries must be Vertex instances; their index, not their position in the
                // loop, goes into the mesh.
                final Vertex v1 = (Vertex) loop.get(i1);
                final Vertex v2 = (Vertex) loop.get(i2);
                final Vertex v3 = (Vertex) loop.get(i3);

                // Left-handed output swaps the first and third vertex, which reverses each
                // triangle's winding.
                if (leftHanded) {
                    mesh.addIndices(v3.index, v2.index, v1.index);
                } else {
                    mesh.addIndices(v1.index, v2.index, v3.index);
                }
            }
        }	

        // scale the vertices back to the model size
        addVertices(mesh, geom.primaryVertices, 10.0);
        // Primary vertices are appended before the remaining ones, and this order fixes their
        // positions in mesh.points.
        addVertices(mesh, geom.vertices, 10.0);

        // The reducer handles edge collapses only. When a reflex corner runs into a far edge (a
        // split, possible with a bevel wider than a notch is deep) its skeleton leaves the
        // outline; such a bevel is dropped rather than drawn wrongly.
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        // The bounds come from the caller's unscaled points, which matches the mesh points after
        // the tenfold scale-back.
        for (int i = 0, n = points.size(); i < n; i++) {
            final Point3D p = points.get(i);
            minX = Math.min(minX, p.getX());
            maxX = Math.max(maxX, p.getX());
            minY = Math.min(minY, p.getY());
            maxY = Math.max(maxY, p.getY());
        }
        final double slack = 1.0;
        for (int i = 0, n = mesh.points.size(); i < n; i++) {
            final Point3D p = mesh.points.get(i);
            // Any point more than the slack outside the input's X/Y box rejects the whole mesh;
            // with input x in 0..100, a point at x = 101.5 makes triangulate return null.
            if (p.getX() < minX - slack || p.getX() > maxX + slack || p.getY() < minY - slack
                    || p.getY() > maxY + slack) {
                return null;
            }
        }
        return mesh;
    }

    private static void addVertices(final Mesh mesh, final List<Vertex> vertices,
			final double scale) {

            for (int i = 0, nv = vertices.size(); i < nv; ++i) {
    			final Vertex v = vertices.get(i);
    			final double x = v.getX() * scale;
    			final double y = v.getY() * scale;
    			final double z = v.getZ() * scale;
    			final Point3D p = new Point3D(x, y, z);

    			mesh.points.add(p);
    		}
	}
}
