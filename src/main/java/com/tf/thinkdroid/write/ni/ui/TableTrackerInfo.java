/*
 * Collects the handle bounds of a table and of its cells in two growing lists, along with a screen
 * size. The getters return the live lists, so adding through an Add method or through a returned
 * list changes the same data.
 */
package com.tf.thinkdroid.write.ni.ui;

import java.util.ArrayList;

public class TableTrackerInfo {

	// for screen
	private int screenWidth;
	private int screenHeight;

	// for table handler
	private ArrayList<HandlerBound> tableHandlerBounds = new ArrayList<HandlerBound>();

	// for cell handler
	private ArrayList<HandlerBound> cellHandlerBounds = new ArrayList<HandlerBound>();

	public int GetScreenWidth() {
		return screenWidth;
	}

	public int GetScreenHeight() {
		return screenHeight;
	}

	public void AddTableHandler(HandlerBound bounds) {
		tableHandlerBounds.add(bounds);
	}

	public void AddCellHandler(HandlerBound bounds) {
		cellHandlerBounds.add(bounds);
	}

	public ArrayList<HandlerBound> GetTableHandlerBounds() {
		return tableHandlerBounds;
	}

	public ArrayList<HandlerBound> GetCellHandlerBounds() {
		return cellHandlerBounds;
	}
}
