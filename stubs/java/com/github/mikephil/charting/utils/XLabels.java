// Stand-in for the chart renderer (com.github.mikephil.charting): the x labels' settings, which the
// plain chart does not draw.
package com.github.mikephil.charting.utils;

public class XLabels {

	public void setPosition(XLabelPosition position) {
	}

	public void setSpaceBetweenLabels(int spaceBetweenLabels) {
	}

	public enum XLabelPosition {
		TOP, BOTTOM
	}
}
