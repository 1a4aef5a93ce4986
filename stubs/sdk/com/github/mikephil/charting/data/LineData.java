// Stand-in for the MPAndroidChart 2.x class of this name: only the members this app calls.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * The x-axis labels and the line data sets drawn over them.
 */
public class LineData {

	private List<String> xVals;
	private List<LineDataSet> dataSets;

	public LineData(List<String> xVals, List<LineDataSet> dataSets) {
		this.xVals = xVals;
		this.dataSets = dataSets;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public List<LineDataSet> getDataSets() {
		return dataSets;
	}
}
