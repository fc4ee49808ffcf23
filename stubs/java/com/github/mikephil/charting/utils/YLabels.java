// Stand-in for the chart renderer (com.github.mikephil.charting): how many y labels show and their text.
package com.github.mikephil.charting.utils;

public class YLabels {

	private int labelCount = 6;
	private ValueFormatter formatter;
	private boolean integer;

	public int getLabelCount() {
		return labelCount;
	}

	public void setLabelCount(int labelCount) {
		this.labelCount = labelCount;
	}

	public void setFormatter(ValueFormatter formatter) {
		this.formatter = formatter;
	}

	/** Whole-number labels, which win over the formatter. */
	public void setInteger(boolean integer) {
		this.integer = integer;
	}

	public String getFormattedLabel(float value) {
		if (integer) {
			return String.valueOf(Math.round(value));
		}
		return formatter != null ? formatter.getFormattedValue(value) : String.valueOf(value);
	}
}
