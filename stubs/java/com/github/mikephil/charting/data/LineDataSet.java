// Stand-in for the chart renderer (com.github.mikephil.charting): one line's entries and its look.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;

public class LineDataSet {

	private final ArrayList<Entry> yVals;
	private float lineWidth = 1f;
	private int color = Color.GRAY;

	public LineDataSet(ArrayList<Entry> yVals, String label) {
		this.yVals = yVals;
	}

	public ArrayList<Entry> getYVals() {
		return yVals;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	// The plain chart draws no points.
	public void setCircleSize(float circleSize) {
	}

	public void setCircleColor(int circleColor) {
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
