/*
 * Holds a snapshot of a shape's tracker as public fields: its type, id, line flag, rotations,
 * three bounds, and lists of handle types and positions. The copy constructor builds a deep copy
 * with its own Bounds, arrays and Position objects. As a result, later changes to the source's
 * arrays or positions do not reach the copy.
 */
package com.tf.thinkdroid.write.ni.ui;

import com.tf.ni.Bounds;
import com.tf.ni.Position;

public class ShapeTrackerInfo {

	/**
	 * Leaves all Bounds and array fields null, so such an instance has no bounds objects of its
	 * own.
	 */
	public ShapeTrackerInfo() 
	{
	}

	public ShapeTrackerInfo(ShapeTrackerInfo _info) {
		bounds = new Bounds();
		activeBounds = new Bounds();
		cropBounds = new Bounds();
		set(_info);
	}

	/**
	 * Used only by the copy constructor, which creates the three Bounds first because this method
	 * writes into them rather than replacing them.
	 */
	private void set(ShapeTrackerInfo _info) {
		isLineShape = _info.isLineShape;
		trackerType = _info.trackerType;
		shapeId = _info.shapeId;
		rotation = _info.rotation;
		activatedRotation = _info.activatedRotation;
		bounds.set(_info.bounds);
		activeBounds.set(_info.activeBounds);
		cropBounds.set(_info.cropBounds);

		// A null source array and an empty one both become null, so a copy never holds a
		// zero-length array.
		if (_info.handleTypeList == null || _info.handleTypeList.length == 0) {
			handleTypeList = null;
		} else {
			handleTypeList = new int[_info.handleTypeList.length];
			for (int i = 0; i < _info.handleTypeList.length; ++i) {
				handleTypeList[i] = _info.handleTypeList[i];
			}
		}

		if (_info.handlePositionList == null || _info.handlePositionList.length == 0) {
			handlePositionList = null;
		} else {
			handlePositionList = new Position[_info.handlePositionList.length];
			for (int i = 0; i < _info.handlePositionList.length; ++i) {
				// Only x and y are carried into a fresh Position, so the copy owns each of its
				// positions.
				Position pos = new Position();
				pos.x = _info.handlePositionList[i].x;
				pos.y = _info.handlePositionList[i].y;
				handlePositionList[i] = pos;
			}
		}

		if (_info.cropHandleTypeList == null || _info.cropHandleTypeList.length == 0) {
			cropHandleTypeList = null;
		} else {
			cropHandleTypeList = new int[_info.cropHandleTypeList.length];
			for (int i = 0; i < _info.cropHandleTypeList.length; ++i) {
				cropHandleTypeList[i] = _info.cropHandleTypeList[i];
			}
		}

		if (_info.cropHandlePositionList == null || _info.cropHandlePositionList.length == 0) {
			cropHandlePositionList = null;
		} else {
			cropHandlePositionList = new Position[_info.cropHandlePositionList.length];
			for (int i = 0; i < _info.cropHandlePositionList.length; ++i) {
				Position pos = new Position();
				pos.x = _info.cropHandlePositionList[i].x;
				pos.y = _info.cropHandlePositionList[i].y;
				cropHandlePositionList[i] = pos;
			}
		}

		if (_info.adjustHandlePositionList == null || _info.adjustHandlePositionList.length == 0) {
			adjustHandlePositionList = null;
		} else {
			adjustHandlePositionList = new Position[_info.adjustHandlePositionList.length];
			for (int i = 0; i < _info.adjustHandlePositionList.length; ++i) {
				Position pos = new Position();
				pos.x = _info.adjustHandlePositionList[i].x;
				pos.y = _info.adjustHandlePositionList[i].y;
				adjustHandlePositionList[i] = pos;
			}
		}
	}

	public boolean isLineShape;
	public int trackerType;
	public int shapeId;
	public float rotation;
	public float activatedRotation;
	public Bounds bounds;
	public Bounds activeBounds;
	public Bounds cropBounds;
	public int handleTypeList[];
	public Position handlePositionList[];
	public int cropHandleTypeList[];
	public Position cropHandlePositionList[];
	public Position adjustHandlePositionList[];
}
