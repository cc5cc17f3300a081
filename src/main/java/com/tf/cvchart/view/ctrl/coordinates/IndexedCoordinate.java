/*
 * Adds to a 3D point a byte octant and an int index that travel with it through copyFrom. Each
 * FACE constant lists three of the indices 0 to 3 and leaves out one of them.
 */
package com.tf.cvchart.view.ctrl.coordinates;

public final class IndexedCoordinate extends CellBounds {

	public static final int[] FACE_012 = {0, 1, 2};
	public static final int[] FACE_013 = {0, 1, 3};
	public static final int[] FACE_023 = {0, 2, 3};
	public static final int[] FACE_123 = {1, 2, 3};
	/**
	 * 점이 존재하는 cube 의 octant 정보를 표시 <br>
	 */
    public byte octant = 6;
    
    public int index = 0;

    /**
     *
     */
    public IndexedCoordinate() {
        super();
    }

    /**
     * @param x
     * @param y
     * @param z
     * @param octant
     * @param index
     */
    public IndexedCoordinate(double x, double y, double z, byte octant, int index) {
        super(x, y, z);
        this.octant = octant;
        this.index = index;
    }

    @Override
    public final void copyFrom(CellBounds src) {
        super.copyFrom(src);
        // A plain CellBounds source copies only coordinates, and this object keeps its own octant
        // and index.
        if (src instanceof IndexedCoordinate) {
        	IndexedCoordinate cc = (IndexedCoordinate) src;
            this.octant = cc.octant;
            this.index = cc.index;
        }
    }
}
