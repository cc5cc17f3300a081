package com.tf.thinkdroid.write.ni.ui;

/**
 * A shape of the document as the engine describes it: id and type, its frame (mX, mY, mW, mH) with
 * the extent its effects add, rotation in degrees and flips, and what it holds.
 */
public class ShapeInfo {

	public int mId = -1;
	public int mType;
	public float mX;
	public float mY;
	public float mW;
	public float mH;
	public float mExtentW;
	public float mExtentH;
	public float mDeg;
	public boolean mFlipH;
	public boolean mFlipV;
	public boolean mHasTextbox;
	public boolean mIsGrpSp;
	public boolean mIsEmbeddedObject;
}
