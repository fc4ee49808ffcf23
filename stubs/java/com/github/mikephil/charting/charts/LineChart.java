// Stand-in for the chart renderer (com.github.mikephil.charting): a plain line chart. It keeps the
// data and settings it is given and draws each data set as a polyline scaled to the view, with the
// x and y labels; it has no touch handling, legend, highlight or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

public class LineChart extends BarLineChartBase {

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final XLabels xLabels = new XLabels();
	private final YLabels yLabels = new YLabels();
	private LineData data;
	private String unit = "";
	private boolean drawUnitsInChart;
	private boolean startAtZero;
	private boolean drawYValues = true;
	private boolean drawBorder = true;
	private BorderPosition[] borderPositions = { BorderPosition.BOTTOM, BorderPosition.LEFT };
	private String description = "";
	private String noDataText = "";

	public LineChart(Context context) {
		this(context, null);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
		linePaint.setStyle(Paint.Style.STROKE);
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

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setDrawUnitsInChart(boolean drawUnitsInChart) {
		this.drawUnitsInChart = drawUnitsInChart;
	}

	public void setStartAtZero(boolean startAtZero) {
		this.startAtZero = startAtZero;
	}

	public void setDrawYValues(boolean drawYValues) {
		this.drawYValues = drawYValues;
	}

	public void setDrawBorder(boolean drawBorder) {
		this.drawBorder = drawBorder;
	}

	public void setBorderPositions(BorderPosition[] borderPositions) {
		this.borderPositions = borderPositions;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setNoDataTextDescription(String noDataText) {
		this.noDataText = noDataText;
	}

	// Touch, legend and highlight settings: this chart has none of them.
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

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float t = textPaint.getTextSize();
		if (data == null || data.getXVals().isEmpty()) {
			canvas.drawText(noDataText, t, getHeight() / 2f, textPaint);
			return;
		}
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (LineDataSet set : data.getDataSets()) {
			for (Entry e : set.getYVals()) {
				min = Math.min(min, e.getVal());
				max = Math.max(max, e.getVal());
			}
		}
		if (min > max) {
			min = max = 0;
		}
		if (startAtZero) {
			min = Math.min(min, 0);
		}
		if (max <= min) {
			max = min + 1;
		}
		int n = Math.max(yLabels.getLabelCount(), 2);
		String[] yTexts = new String[n];
		float left = 0;
		for (int i = 0; i < n; i++) {
			yTexts[i] = yLabels.getFormattedLabel(min + (max - min) * i / (n - 1)) + (drawUnitsInChart ? unit : "");
			left = Math.max(left, textPaint.measureText(yTexts[i]));
		}
		left += t / 2;
		boolean xTop = xLabels.getPosition() == XLabels.XLabelPosition.TOP;
		float top = xTop ? t * 2 : t, bottom = getHeight() - (xTop ? t : t * 2), right = getWidth() - t;
		float dx = (right - left) / Math.max(data.getXVals().size() - 1, 1), dy = (bottom - top) / (max - min);

		for (int i = 0; i < n; i++) {
			canvas.drawText(yTexts[i], 0, bottom - (bottom - top) * i / (n - 1) + t / 3, textPaint);
		}
		float xBase = xTop ? t : getHeight() - t / 2;
		for (int i = 0; i < data.getXVals().size(); i += xLabels.getSpaceBetweenLabels() + 1) {
			String x = data.getXVals().get(i);
			canvas.drawText(x, left + i * dx - textPaint.measureText(x) / 2, xBase, textPaint);
		}
		if (drawBorder) {
			for (BorderPosition p : borderPositions) {
				boolean vertical = p == BorderPosition.LEFT || p == BorderPosition.RIGHT;
				float x = p == BorderPosition.RIGHT ? right : left, y = p == BorderPosition.TOP ? top : bottom;
				canvas.drawLine(vertical ? x : left, vertical ? top : y, vertical ? x : right, y, textPaint);
			}
		}
		if (description.length() > 0) {
			canvas.drawText(description, right - textPaint.measureText(description), bottom - t / 2, textPaint);
		}

		for (LineDataSet set : data.getDataSets()) {
			Path path = new Path();
			linePaint.setColor(set.getColor());
			linePaint.setStrokeWidth(dp(set.getLineWidth()));
			dotPaint.setColor(set.getCircleColor());
			float[] xy = new float[set.getYVals().size() * 2];
			for (int i = 0; i < xy.length; i += 2) {
				Entry e = set.getYVals().get(i / 2);
				xy[i] = left + e.getXIndex() * dx;
				xy[i + 1] = bottom - (e.getVal() - min) * dy;
				if (i == 0) {
					path.moveTo(xy[i], xy[i + 1]);
				} else {
					path.lineTo(xy[i], xy[i + 1]);
				}
			}
			canvas.drawPath(path, linePaint);
			float r = dp(set.getCircleSize()) / 2;
			for (int i = 0; i < xy.length; i += 2) {
				canvas.drawCircle(xy[i], xy[i + 1], r, dotPaint);
				if (drawYValues) {
					canvas.drawText(yLabels.getFormattedLabel(set.getYVals().get(i / 2).getVal()), xy[i], xy[i + 1] - r * 2, textPaint);
				}
			}
		}
	}
}
