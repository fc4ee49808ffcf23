// Stand-in for the chart renderer (com.github.mikephil.charting): the base of charts with axes.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class BarLineChartBase extends View {

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public enum BorderPosition {
		LEFT, TOP, RIGHT, BOTTOM
	}
}
