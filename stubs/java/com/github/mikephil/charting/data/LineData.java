// Stand-in for the chart renderer (com.github.mikephil.charting): x labels and the lines over them.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class LineData {

	private final ArrayList<String> xVals;
	private final ArrayList<LineDataSet> dataSets;

	public LineData(ArrayList<String> xVals, ArrayList<LineDataSet> dataSets) {
		this.xVals = xVals;
		this.dataSets = dataSets;
	}

	public LineData(ArrayList<String> xVals, LineDataSet dataSet) {
		this(xVals, new ArrayList<LineDataSet>());
		dataSets.add(dataSet);
	}

	public ArrayList<String> getXVals() {
		return xVals;
	}

	public ArrayList<LineDataSet> getDataSets() {
		return dataSets;
	}
}
