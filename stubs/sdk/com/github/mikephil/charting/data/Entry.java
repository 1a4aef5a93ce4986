// Stand-in for the MPAndroidChart 2.x class of this name: only the members this app calls.
package com.github.mikephil.charting.data;

/**
 * One value of a data set, placed at an index on the x axis.
 */
public class Entry {

	private float val;
	private int xIndex;

	public Entry(float val, int xIndex) {
		this.val = val;
		this.xIndex = xIndex;
	}

	public float getVal() {
		return val;
	}

	public int getXIndex() {
		return xIndex;
	}
}
