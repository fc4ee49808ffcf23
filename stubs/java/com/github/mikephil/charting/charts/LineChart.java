// Stand-in for the chart renderer (com.github.mikephil.charting): a plain line chart. It keeps the
// data it is given and draws each data set as a plain polyline scaled to the view; labels, borders,
// touch, legend, highlight and animation settings are accepted and not drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

public class LineChart extends BarLineChartBase {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final XLabels xLabels = new XLabels();
	private final YLabels yLabels = new YLabels();
	private LineData data;
	private boolean startAtZero;
	private String noDataText = "";

	public LineChart(Context context) {
		this(context, null);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(24);
	}

	public LineData getData() {
		return data;
	}

	public void setData(LineData data) {
		this.data = data;
		invalidate();
	}

	public void clear() {
		data = null;
		invalidate();
	}

	public XLabels getXLabels() {
		return xLabels;
	}

	public YLabels getYLabels() {
		return yLabels;
	}

	public void setStartAtZero(boolean startAtZero) {
		this.startAtZero = startAtZero;
	}

	public void setNoDataTextDescription(String noDataText) {
		this.noDataText = noDataText;
	}

	// Settings of what this plain chart does not draw.
	public void setUnit(String unit) {
	}

	public void setDrawUnitsInChart(boolean enabled) {
	}

	public void setDrawYValues(boolean enabled) {
	}

	public void setDrawBorder(boolean enabled) {
	}

	public void setBorderPositions(BorderPosition[] positions) {
	}

	public void setDescription(String description) {
	}

	public void setDrawLegend(boolean enabled) {
	}

	public void setPinchZoom(boolean enabled) {
	}

	public void setDragEnabled(boolean enabled) {
	}

	public void setScaleEnabled(boolean enabled) {
	}

	public void setHighlightIndicatorEnabled(boolean enabled) {
	}

	// No animation: the chart is drawn whole at once.
	public void animateX(int durationMillis) {
		invalidate();
	}

	public void animateXY(int durationMillisX, int durationMillisY) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no data, this stub draws only the description text, in grey, from the left edge at
		// mid-height. The library instead centres its own no-data message and draws the
		// description below it.
		if (data == null || data.getXVals().isEmpty()) {
			paint.setColor(Color.GRAY);
			canvas.drawText(noDataText, 0, getHeight() / 2f, paint);
			return;
		}
		float min = startAtZero ? 0 : Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (LineDataSet set : data.getDataSets()) {
			for (Entry e : set.getYVals()) {
				min = Math.min(min, e.getVal());
				max = Math.max(max, e.getVal());
			}
		}
		if (max <= min) {
			max = min + 1;
		}
		float dx = getWidth() / (float) Math.max(data.getXVals().size() - 1, 1);
		float dy = getHeight() / (max - min);
		paint.setStyle(Paint.Style.STROKE);
		for (LineDataSet set : data.getDataSets()) {
			Path path = new Path();
			for (Entry e : set.getYVals()) {
				float x = e.getXIndex() * dx, y = getHeight() - (e.getVal() - min) * dy;
				if (path.isEmpty()) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			paint.setColor(set.getColor());
			paint.setStrokeWidth(set.getLineWidth());
			canvas.drawPath(path, paint);
		}
		paint.setStyle(Paint.Style.FILL);
	}
}
