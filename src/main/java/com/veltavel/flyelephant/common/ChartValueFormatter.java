/*
 * Formats chart values as text for the charting library, with thousands grouping and exactly two
 * decimal places.
 */
package com.veltavel.flyelephant.common;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;

/**
 * 图表格式转换
 */
public class ChartValueFormatter implements ValueFormatter {

	private DecimalFormat mFormat;

	public ChartValueFormatter() {
		mFormat = new DecimalFormat("###,###,##0.00"); // two decimals with grouping
	}

	@Override
	public String getFormattedValue(float value) {
		// The float widens to double before formatting, so 1234567.5f gives "1,234,567.50" and 0f
		// gives "0.00".
		return mFormat.format(value);
	}

}
