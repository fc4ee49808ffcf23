// Stand-in for the chart renderer (com.github.mikephil.charting): where and how densely x labels show.
package com.github.mikephil.charting.utils;

public class XLabels {

	private XLabelPosition position = XLabelPosition.TOP;
	private int spaceBetweenLabels;

	public XLabelPosition getPosition() {
		return position;
	}

	public void setPosition(XLabelPosition position) {
		this.position = position;
	}

	public int getSpaceBetweenLabels() {
		return spaceBetweenLabels;
	}

	/** The number of labels skipped after each one drawn. */
	public void setSpaceBetweenLabels(int spaceBetweenLabels) {
		this.spaceBetweenLabels = spaceBetweenLabels;
	}

	public enum XLabelPosition {
		TOP, BOTTOM
	}
}
