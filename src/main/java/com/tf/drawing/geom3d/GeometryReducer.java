/*
 * Shrinks a closed outline over time and records the vertices it passes through as a layered mesh.
 * simplify builds one contour ring from the input points, then repeats a cycle. computeAngles sets
 * per-vertex corner data, assignEventLists triangulates each contour, and scheduleCollapses
 * predicts when each triangle on the outline flattens and queues it. advance then moves every
 * vertex up to the earliest event, which is applied. Each collapse removes one vertex through
 * processCollapseEvent and rebuilds the whole queue, so queued times never go stale. The cycle
 * stops at the time limit, where emitFaces closes off the remaining contours, or when the queue
 * empties; triangulator must be set before simplify runs.
 */
package com.tf.drawing.geom3d;

import com.tf.drawing.geom3d.model.Contour2;
import com.tf.drawing.geom3d.model.Geometry;
import com.tf.drawing.geom3d.model.PointList;
import com.tf.drawing.geom3d.model.Point3D;
import com.tf.drawing.geom3d.model.Triangle;
import com.tf.drawing.geom3d.model.Vertex;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Vector;

public final class GeometryReducer implements Reducer {

	/**
	 * Contours still shrinking; processCollapseEvent drops one once it collapses from three
	 * vertices.
	 */
	private List<Contour2> polygons;
    private Geometry resultMesh;
    /**
     * Next fresh vertex id; simplify starts it at the input size so new ids never clash with the
     * original indices 0..k-1, and it grows on every collapse and every emitted vertex.
     */
    private int nextId;
    /**
     * Triangles ordered by collapseTime; cleared and refilled after every collapse.
     */
    private PriorityQueue<Triangle> eventQueue;
    private RecordPool recordPool;
    /**
     * Time advanced so far; together with the fields below it sets each recorded vertex height
     * through currentValue.
     */
    protected double elapsedTime;
    /**
     * Set by simplify: totalTime is the time limit, speed the height change reached at that limit,
     * baseValue the starting height, and reverse makes the height go down.
     */
    private double totalTime, speed, baseValue;
    private boolean reverse;
    protected Listener listener;
    /** triangulates the outline after every change, to find the next collapse */
    Triangulator triangulator;

    /** Told when the reduction reaches its time limit. */
    public interface Listener {
        void onEvent(CollapseEvent event);
    }

    public GeometryReducer() {
    	// Eleven is only the initial capacity; the comparator makes peek and poll return the
    	// smallest collapseTime.
    	eventQueue = new PriorityQueue<Triangle>(11, new EventComparator(this, (byte)0));
    	recordPool = new RecordPool();
    	elapsedTime = 0.0d;
    	totalTime = 0.0d;
        speed = 0.0d;
        baseValue = 0.0d;
        reverse = false;
    }

    // Height reached after the elapsed time, moving up or down from the base value.
    private double currentValue() {
        // Example: totalTime 10, speed 2 and elapsedTime 5 give 1, so with baseValue 3 the height
        // is 4, or 2 when reverse is set.
        double value = (speed / totalTime) * elapsedTime;
        return reverse ? baseValue - value : baseValue + value;
    }

    @Override
    public final void reset() {
        polygons = null;
        resultMesh = null;
        eventQueue.clear();
        elapsedTime = 0.0d;
        totalTime = 0.0d;
        speed = 0.0d;
        baseValue = 0.0d;
        reverse = false;
    }

    @Override
    public final Geometry simplify(PointList pointList, double param, double param1, double param2, boolean flag) {
        // A null list returns null before any state changes.
        if (pointList == null)
            return null;
        totalTime = param;
        speed = param1;
        baseValue = param2;
        reverse = flag;
        PointList pointList1 = pointList.copy();
        // Counter-clockwise order makes a left turn mean a convex corner in computeAngles.
        GeometryUtils.orientCounterClockwise(pointList1);
        polygons = new Vector<Contour2>();
        resultMesh = new Geometry();
        Contour2 poly = new Contour2();
        int k = pointList1.size();
        int i = 0;
        // Builds one ring at the height currentValue gives now (the base value on a fresh
        // reducer); neighbours are stored by index with wrap-around, so for k = 4 vertex 0 gets
        // parent 3 and child 1, and vertex 3 gets parent 2 and child 0.
        while (i < k) {
            Point3D p = pointList1.get(i);
            Vertex vertex = Vertex.fromPoint(p);
            vertex.index = i;
            vertex.setHeight(currentValue());
            vertex.index = i;
            vertex.parentIndex = (i - 1 + k) % k;
            vertex.childIndex = (i + 1) % k;
            poly.addVertex(vertex);
            i++;
        }
        polygons.add(poly);
        nextId = k;
        computeAngles();
        assignEventLists();
        scheduleCollapses();
        int destLen = poly.size();
        // Records the starting ring: each vertex gets a copy marked collapsed, linked to the live
        // vertex through Linker and stored in primaryVertices, so the mesh keeps the original
        // outline while the live vertices move.
        for (int j = 0; j < destLen; j++) {
            Vertex regularVertex = poly.getVertex(j);
            Vertex regularVertex1 = regularVertex.copy();
            regularVertex1.collapsed = true;
            Linker.link(regularVertex1, regularVertex);
            resultMesh.primaryVertices.add(regularVertex1);
        }
        Triangle collapseEvent = null;
        do {
            // An empty queue ends the loop with neither a listener call nor emitFaces.
            if (eventQueue.size() <= 0)
                break;
            collapseEvent = eventQueue.peek();
            // Queued times count from the current elapsedTime; example: limit 5, elapsed 3 and
            // next collapse 2.5 give 5 < 5.5, so the vertices advance only 2 and the run finishes.
            boolean flag2 = param < elapsedTime + collapseEvent.collapseTime;
            if (flag2) {
                advance(param - elapsedTime);
                if (listener != null)
                    listener.onEvent(new CollapseEvent(CollapseEvent.FINISHED));
                emitFaces();
                break;
            }
            collapseEvent = eventQueue.poll();
            double d = collapseEvent.collapseTime;
            // scheduleCollapses stops searching near 1000, so a triangle that never flattens ends
            // the run with this exception when it is polled before the limit.
            if (1000D <= d) {
                throw new RuntimeException("It's too long collapse time!!");
            }
            advance(d);
            Vertex first = (Vertex)collapseEvent.first;
            Vertex second = (Vertex)collapseEvent.second;
            Vertex third = (Vertex)collapseEvent.third;
            // May be null when no contour lists the triangle; angleAt then gives 0 for every
            // corner.
            Contour2 eventPolygon = findPolygon(collapseEvent);
            // The collapsing edge is the shortest pair of corners that are neighbours on the
            // outline. Of that pair the corner with the sharper angle goes (the tip of a spike
            // that has flattened) and the other stays; the third corner comes last.
            Vertex[] corners = {first, second, third};
            Vertex gone = null, kept = null, rest = null;
            double shortest = Double.MAX_VALUE;
            for (int c = 0; c < 3; c++) {
                Vertex a = corners[c];
                Vertex b = corners[(c + 1) % 3];
                if (adjacent(a, b)) {
                    double len = a.distance(b);
                    if (len < shortest) {
                        shortest = len;
                        // The strict < in the length test keeps the earlier edge on a tie, and <=
                        // here makes a go when both angles are equal.
                        boolean aSharper = angleAt(eventPolygon, a) <= angleAt(eventPolygon, b);
                        gone = aSharper ? a : b;
                        kept = aSharper ? b : a;
                        rest = corners[(c + 2) % 3];
                    }
                }
            }
            CollapseEvent record = null;
            if (gone != null) {
                record = recordPool.obtain();
                // Type 1 is the only kind built here.
                record.init(1, gone, kept, rest);
            }
            // A triangle with no pair of outline neighbours among its corners cannot be collapsed
            // here (scheduleCollapses does not queue one).
            if (record == null)
                throw new RuntimeException("Unknown event");
            int type = record.type;
            if (record.type == 1)
                processCollapseEvent(record, eventPolygon);
            // Every collapse changes the outline, so angles, triangulation and collapse times are
            // all recomputed and the queue starts over.
            if (type != 2) {
                eventQueue.clear();
                computeAngles();
                assignEventLists();
                scheduleCollapses();
            }
        } while (true);
        return resultMesh;
    }

    /** The unsigned angle (0 to pi) at v between its two outline neighbours; 0 when undefined. */
    private static double angleAt(Contour2 poly, Vertex v) {
        if (poly == null) {
            return 0.0;
        }
        // Neighbours are found by stored index, so this relies on parentIndex and childIndex being
        // current; a zero-length arm returns 0 instead of dividing by zero.
        Vertex prev = poly.findVertex(v.parentIndex);
        Vertex next = poly.findVertex(v.childIndex);
        if (prev == null || next == null) {
            return 0.0;
        }
        double ax = prev.x - v.x, ay = prev.y - v.y;
        double bx = next.x - v.x, by = next.y - v.y;
        double la = Math.sqrt(ax * ax + ay * ay), lb = Math.sqrt(bx * bx + by * by);
        if (la == 0.0 || lb == 0.0) {
            return 0.0;
        }
        double cos = (ax * bx + ay * by) / (la * lb);
        // Rounding can push the cosine just past ±1, where acos would return NaN, hence the clamp.
        return Math.acos(Math.max(-1.0, Math.min(1.0, cos)));
    }

    /** True when a and b are neighbours on the outline. */
    private static boolean adjacent(Vertex a, Vertex b) {
        // Compares index numbers only, so it is correct only while ids are unique within a contour
        // and the links are kept current, as processCollapseEvent does.
        return a.childIndex == b.index || a.parentIndex == b.index;
    }

    private void assignEventLists() {
        int len = polygons.size();
        for (int i = 0; i < len; i++) {
        	Contour2 polygon = polygons.get(i);
        	// Replaces each contour's triangle list with a fresh triangulation of its current
        	// shape; scheduleCollapses and findPolygon read these lists.
        	polygon.triangles = triangulator.triangulateLoop(polygon);
        }
    }

    private void computeAngles() {
        int len = polygons.size();
        int i = 0;
        for (; i < len; ++i) {
        	Contour2 polygon = polygons.get(i);
            int k = polygon.size();
            int j = 0;
            for (; j < k; ++j) {
                Vertex v1 = polygon.getVertex((j - 1 + k) % k);
                Vertex v2 = polygon.getVertex(j);
                Vertex v3 = polygon.getVertex((j + 1) % k);
                double prevLength = v1.distance(v2);
                double nextLength = v2.distance(v3);
                double spanLength = v1.distance(v3);
                // Law of cosines on the three side lengths gives the cosine of the corner at v2;
                // it is clamped to [-1, 1] next because rounding can leave it slightly outside.
                double value = (prevLength * prevLength + nextLength * nextLength - spanLength * spanLength) / ((2D * prevLength) * nextLength);
                double clamped = -1D;
                if (!(value < -1D))
                    clamped = 1D < value ? 1D : value;
                double cornerAngle = Math.acos(clamped);
                // In counter-clockwise order a right turn is a reflex corner, so the angle becomes
                // 2π minus it, giving a range of 0 to 2π.
                if (!GeometryUtils.isLeftTurn(v1, v2, v3))
                    cornerAngle = 6.283185307179586D - cornerAngle;
                double lengthFactor;
                // Example: a right-angle corner gives 1 / cos(π/4) ≈ 1.414 and a straight corner
                // gives 1; the factor grows without bound as the corner nears 0, so exactly 0 maps
                // to 0.
                if (cornerAngle != 0.0D)
                    lengthFactor = 1.0D / Math.cos((Math.PI - cornerAngle) / 2D);
                else
                    lengthFactor = 0.0D;
                double minus = v1.x() - v2.x();
                // Direction from v2 to v1; π is added when the x difference is negative to reach
                // the left half-plane, then half the corner angle is added and the sign flipped.
                double bisectorAngle = Math.atan((v1.y() - v2.y()) / minus);
                if (!(minus >= 0D))
                    bisectorAngle = Math.PI + bisectorAngle;
                bisectorAngle = -(bisectorAngle + cornerAngle / 2D);
                // visited is true exactly for convex corners, those below π.
                v2.visited = (cornerAngle < Math.PI);
                v2.length = (lengthFactor);
                v2.angle = (bisectorAngle);
            }
        }

    }

    /**
     * Estimates, for each outline triangle, when it flattens: copies of its corners are stepped
     * forward until the doubled area drops below 0.1 or time reaches 1000, and the triangle is
     * queued with that time.
     */
    private void scheduleCollapses() {
        int pLen = polygons.size();
        for (int pi = 0; pi < pLen; ++pi) {
        	Contour2 polygon = polygons.get(pi);
        	List<Triangle> refEventLists = polygon.triangles;
            int len = refEventLists.size();
            for (int ti = 0; ti < len; ++ti) {
            	Triangle triangle = refEventLists.get(ti);
                // Only a triangle with an edge on the outline can collapse that edge; inner
                // triangles change shape as the outline moves but mark no event.
                if (!adjacent((Vertex) triangle.first, (Vertex) triangle.second)
                        && !adjacent((Vertex) triangle.second, (Vertex) triangle.third)
                        && !adjacent((Vertex) triangle.third, (Vertex) triangle.first)) {
                    continue;
                }
                Vertex v1 = ((Vertex)triangle.first).copy();
                Vertex v2 = ((Vertex)triangle.second).copy();
                Vertex v3 = ((Vertex)triangle.third).copy();
                double time = 0.0D;
                double ak1 = 0.0001D;
                // Step the copies forward, growing the step tenfold while the area keeps its trend.
                for(; !(Math.abs(GeometryUtils.crossProduct2D(v1, v2, v3)) < 0.10000000000000001D) && time < 1000D; time += ak1) {
                    ak1 = 0.0001D;
                    // flag2 records whether the area grows over the base step; a larger step is
                    // taken only while it shows the same trend, so a step does not jump past the
                    // point where the area turns.
                    boolean flag2 = Math.abs(GeometryUtils.crossProduct2D(v1, v2, v3)) < triangleArea(v1, v2, v3, ak1);
                    double ak2 = ak1;
                    for(int k2 = 0; k2 < 3; k2++) {
                        double ak3 = 10D * ak2;
                        double area = triangleArea(v1, v2, v3, ak3);
                        boolean flag3 = area < triangleArea(v1, v2, v3, ak3 + 0.0001D);
                        if(flag2 != flag3 || area < 0.10000000000000001D)
                            break;
                        ak2 = ak3;
                    }

                    // The loop update then adds this same step to time.
                    ak1 = ak2;
                    v1.advance(ak1);
                    v2.advance(ak1);
                    v3.advance(ak1);
                }

                // The time is relative to the moment of scheduling, since the copies start from
                // the current positions.
                triangle.collapseTime = time;
                eventQueue.offer(triangle);
            }
        }
    }

    /**
     * Absolute 2D cross product of the corners' positions after the given time, which is twice the
     * triangle area and never negative.
     */
    private static double triangleArea(Vertex vertex, Vertex vertex1, Vertex vertex2, double time) {
        double x1 = vertex.xAfter(time);
        double y1 = vertex.yAfter(time);
        double x2 = vertex1.xAfter(time);
        double y2 = vertex1.yAfter(time);
        double x3 = vertex2.xAfter(time);
        double y3 = vertex2.yAfter(time);
        return Math.abs((x2 - x1) * (y3 - y1) - (x3 - x1) * (y2 - y1));
    }

    /**
     * Moves every vertex of every contour by the same time and adds it to elapsedTime, from which
     * later heights are derived.
     */
    private void advance(double time) {
        int dLen = polygons.size();
        int i = 0;
        for (; i < dLen; ++i) {
        	Contour2 polygon = polygons.get(i);
            int len = polygon.size();
            int j = 0;
            for (; j < len; ++j) {
                Vertex vertex = polygon.getVertex(j);
                vertex.advance(time);
            }

        }

        elapsedTime += time;
    }

    /**
     * Returns the first contour whose current triangle list contains tri, matched by
     * List.contains, or null.
     */
    private Contour2 findPolygon(Triangle tri) {
        int i = 0;
        int len = polygons.size();
        Contour2 polygon;
        for (i = 0; i < len; ++i) {
            polygon = polygons.get(i);
            List<Triangle> events = polygon.triangles;
            if (events != null && events.contains(tri))
                return polygon;
        }

        return null;
    }

    /**
     * Removes event.v1 from poly and renumbers event.v2: the removed vertex's neighbours are first
     * linked to each other, then v2 takes a fresh id from nextId, its neighbours' links are
     * rewritten to that id, and it gets the current height and is added to the mesh.
     */
    private void processCollapseEvent(CollapseEvent event, Contour2 poly) {
        Vertex oldVertex = event.v1;
        Vertex newVertex = event.v2;
        int currentLength = poly.size();
        int oldParentIndex = oldVertex.parentIndex;
        int oldChildIndex = oldVertex.childIndex;
        Vertex parent = poly.findVertex(oldParentIndex);
        Vertex child = poly.findVertex(oldChildIndex);
        if (parent != null)
            parent.childIndex = child.index;
        if (child != null)
            child.parentIndex = parent.index;
        poly.removeVertex(oldVertex);
        newVertex.setHeight(currentValue());
        int newId = nextId++;
        newVertex.index = newId;
        int newParentIndex = newVertex.parentIndex;
        int newChildIndex = newVertex.childIndex;
        parent = poly.findVertex(newParentIndex);
        child = poly.findVertex(newChildIndex);
        if (parent != null)
            parent.childIndex = newId;
        if (child != null)
            child.parentIndex = newId;
        Linker.join(oldVertex, newVertex);
        resultMesh.addVertex(newVertex);
        // A contour that had more than three vertices keeps shrinking: a copy of v2 takes its
        // place in the contour, linked to it, so the recorded mesh vertex stays fixed while the
        // copy moves on.
        if (3 < currentLength) {
            Vertex nextVertex = newVertex.copy();
            int replaceIndex = poly.indexOf(newVertex);
            poly.replaceVertex(replaceIndex, nextVertex);
            Linker.link(nextVertex, newVertex);
        } else {
            // Otherwise the contour ends here: v3's links are attached to v2 in one of two ways,
            // and the contour is dropped from polygons.
            Vertex fourthVertex = event.v3;
            // More than one child on v3 is rejected before any relinking happens.
            if (1 < fourthVertex.childCount())
                throw new RuntimeException("invalid link count!!");
            if (Point3D.areLinked(newVertex, fourthVertex)) {
            	Linker.join(fourthVertex, newVertex);
                Vertex linkedNeighbor = Linker.linkedNeighbor(newVertex);
                if (linkedNeighbor != null) {
                	Linker.unlink(newVertex, linkedNeighbor);
                	Linker.join(newVertex, linkedNeighbor);
                }
            } else {
                // Moves v3's single child link over to v2.
                Vertex oldJoinedChild = fourthVertex.getChild(0);
                Linker.unlink(oldJoinedChild, fourthVertex);
                Linker.link(oldJoinedChild, newVertex);
            }
            polygons.remove(poly);
        }
    }

    /**
     * Closes the run at the time limit: each remaining vertex gets a fresh id, a link to the next
     * vertex in its ring and the current height, and is added to the mesh, after which the contour
     * goes into paths; a four-vertex contour uses ids nextId to nextId+3.
     */
    private void emitFaces() {
        int pLen = polygons.size();
        int i = 0;
        for (; i < pLen; ++i) {
        	Contour2 polygon = polygons.get(i);
            int pathLen = polygon.size();
            int j = 0;
            for (; j < pathLen; ++j) {
                Vertex vertex1 = polygon.getVertex(j);
                Vertex vertex2 = polygon.getVertex((j + 1) % pathLen);
                vertex1.index = (nextId++);
                Linker.link(vertex1, vertex2);
                vertex1.setHeight(currentValue());
                resultMesh.addVertex(vertex1);
            }

            resultMesh.paths.add(polygon);
        }

    }
}
