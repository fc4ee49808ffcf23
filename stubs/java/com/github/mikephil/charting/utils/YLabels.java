// Stand-in for the chart renderer (com.github.mikephil.charting): the y labels' settings, which the
// plain chart does not draw.
package com.github.mikephil.charting.utils;

public class YLabels {

	public void setLabelCount(int labelCount) {
	}

	public void setFormatter(ValueFormatter formatter) {
	}

	public void setInteger(boolean integer) {
	}
}
