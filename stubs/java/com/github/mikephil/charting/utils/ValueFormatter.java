// Stand-in for the chart renderer (com.github.mikephil.charting): turns a value into label text.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {

	String getFormattedValue(float value);
}
