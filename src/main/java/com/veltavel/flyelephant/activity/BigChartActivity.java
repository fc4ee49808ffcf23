/*
 * Shows one line chart full-screen, built from a JSON array passed in the launching intent, with
 * its title and unit label chosen by the intent's "type". onCreate creates the request helper and
 * inflates the layout. It then calls initView, which wires the views and calls initChart;
 * initChart reads the "type", "unit" and "saleAnalysis" extras, styles the chart and passes the
 * parsed "chartData" to setData. When "saleAnalysis" is true a tab group is shown, and each tab
 * change asks the server for data of the same type with a new unit. onReqFinish feeds the reply's
 * "chartData" array back through setData, which swaps the chart's contents.
 */
package com.veltavel.flyelephant.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.common.ChartValueFormatter;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.network.FEHttpRequest;
import com.veltavel.flyelephant.network.HttpReqFinishInterface;
import com.veltavel.flyelephantb.R;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BigChartActivity extends Activity implements RadioGroup.OnCheckedChangeListener,HttpReqFinishInterface{
	private LineChart mChart;
	private RadioGroup tabRadioGrop;
	private TextView mTitle;
	private int type = 0;//0:店铺7日销售走势，1:销售额，2:订单数，5:涉及用户，6:新增会员，7:人均消费
	private int unit = 0; // 1:按年，2:按月，3:按周，4:按两天
    private FEHttpRequest httpRequest;

	/**
	 * Set from the "saleAnalysis" extra; it decides whether the tab group shows, which unit label
	 * is used and how setData scales the values.
	 */
	private boolean saleAnalysis = false;
  private String yuan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Created before initView because tab changes in onCheckedChanged send their requests
        // through it.
        httpRequest= new FEHttpRequest();
		setContentView(R.layout.big_chart_activity);
		initView();
		initData();
	}

	protected void initView() {
        yuan = getString(R.string.yuan_cn);
		mChart = (LineChart) findViewById(R.id.chart);
		tabRadioGrop = (RadioGroup) findViewById(R.id.tab_select_chart);
		tabRadioGrop.setOnCheckedChangeListener(this);
		mTitle = (TextView) findViewById(R.id.title);

		findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initChart();
	}

	private void initChart() {
		// The extras must be read before setTitle and getChartUnit below, which both switch on
		// type; a missing extra leaves 0, the seven-day store trend.
		type = getIntent().getIntExtra("type", 0);
		unit = getIntent().getIntExtra("unit", 0);

		saleAnalysis = getIntent().getBooleanExtra("saleAnalysis", false);
		// 设置折线表信息
		setTitle();
		// Outside sale analysis the unit is always the yuan string from resources and the tabs are
		// hidden, so no refetch can be started.
		if (!saleAnalysis) {
			mChart.setUnit(yuan);
            tabRadioGrop.setVisibility(View.GONE);
		} else {
            tabRadioGrop.setVisibility(View.VISIBLE);
            mChart.setUnit(getChartUnit(type));
		}
        mChart.setDrawUnitsInChart(true);
        mChart.setStartAtZero(true);

        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);
		// disable dragging
		mChart.setDragEnabled(false);
		// disable scaling
		mChart.setScaleEnabled(false);

		// no highlight
		mChart.setHighlightIndicatorEnabled(false);

		mChart.animateXY(2500, 2500);

		// removes title
        mChart.setDescription("");
        mChart.setNoDataTextDescription(getString(R.string.chart_nodata));
        mChart.setDrawLegend(false);

		XLabels xl = mChart.getXLabels();

		xl.setPosition(XLabels.XLabelPosition.BOTTOM);
		xl.setSpaceBetweenLabels(0);

        mChart.setDrawBorder(false);

		YLabels yLabels = mChart.getYLabels();
		yLabels.setFormatter(new ChartValueFormatter());
		// Types 1 and 7 keep the value formatter set above; any other type gets integer Y labels,
		// and only in sale analysis.
		if (type == 1 || type == 7) {
			yLabels.setFormatter(new ChartValueFormatter());
		} else {
			if (saleAnalysis) {
				yLabels.setInteger(true);
			}
		}
        mChart.setBorderPositions(new BarLineChartBase.BorderPosition[]{
                BarLineChartBase.BorderPosition.BOTTOM});

		// 不在数据点上绘制数值
        mChart.setDrawYValues(false);

		// If the extra cannot be parsed as a JSON array, the exception is only printed and the
		// chart is left without data.
		String chartdata = getIntent().getStringExtra("chartData");
		JSONArray array;
		try {
			array = new JSONArray(chartdata);
			setData(array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only logs the new orientation; the chart is not rebuilt here.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.v("hua", "ORIENTATION_LANDSCAPE");
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.v("hua", "ORIENTATION_PORTRAIT");
		}
	}

	private void setTitle() {
		// Types without a case, such as 3 or 4, leave the title text as the layout set it.
		switch (type) {
		case 0:
			mTitle.setText("店铺7日销售走势");
			break;
		case 1:
			mTitle.setText("销售额");
			break;
		case 2:
			mTitle.setText("订单数");
			break;
		case 5:
			mTitle.setText("涉及用户");
			break;
		case 6:
			mTitle.setText("新增会员");
			break;
		case 7:
			mTitle.setText("人均消费");
			break;
		}
	}

	protected void initData() {
	}

	/**
	 * Maps type to the unit drawn in the chart: 2 gives 件, 5 and 6 give 人, and 1, 3, 4, 7 and any
	 * other type give 元.
	 */
	private String getChartUnit(int type) {
		String str = "元";
		switch (type) {
		case 1:// 销售额
			str = "元";
			break;
		case 2:// 订单数
			str = "件";
			break;
		case 3:
			str = "元";
			break;
		case 4:
			str = "元";
			break;
		case 5:// 涉及用户
			str = "人";
			break;
		case 6:// 新增会员
			str = "人";
			break;
		case 7:
			str = "元";
			break;
		default:
			break;
		}
		return str;

	}

	/**
	 * Builds one X label and one Entry per array element, using the element's "data" string as the
	 * label and its index as the X position.
	 */
	private void setData(JSONArray array) {

		try {
			ArrayList<String> xVals = new ArrayList<String>();
			ArrayList<Entry> yVals = new ArrayList<Entry>();
			JSONObject object;
			float value;
			String data;
			for (int i = 0; i < array.length(); i++) {
				object = array.getJSONObject(i);
				data = object.getString("data");
				xVals.add(data);
				// The value is read as a double in sale analysis or when it is zero; otherwise the
				// integer is divided by 100, so 12345 becomes 123.45.
				if(object.getInt("value") == 0 || saleAnalysis){
					value = (float) object.getDouble("value");
				}else{
				value = object.getInt("value") / 100.0f;
				}
				yVals.add(new Entry(value, i));
			}

			// create a dataset and give it a type

			LineDataSet set1 = new LineDataSet(yVals, "");
			set1.setLineWidth(2.5f);
			set1.setCircleSize(5f);
			set1.setCircleColor(getResources().getColor(R.color.store_info_data_bg_start));
			set1.setColor(getResources().getColor(R.color.store_info_data_bg_start));

			LineData data1 = new LineData(xVals, set1);
			// set data
			mChart.clear();
			mChart.setData(data1);
			mChart.animate();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
        mChart.getXLabels().setSpaceBetweenLabels(0);
		// An unmatched id leaves unit unchanged, so the request repeats the previous unit.
		switch (checkedId) {
		case R.id.year:
			unit = 1;
			break;
		case R.id.mon:
			unit = 2;
			break;
		case R.id.week:
			unit = 3;
			break;
		case R.id.two_day:
			unit = 4;
			break;

		default:
			break;
		}
        // Resends the same type with the chosen unit; this activity is the listener, so the reply
        // arrives in onReqFinish.
        httpRequest.requestGetSalechart(this, this, BaseActivity.getStoreIdStatic(this),type, unit);
	}

    @Override
    public void onReqFinish(Object obj, FEError error) {
        // Only a successful JSONObject reply is used; any other reply leaves the current chart as
        // it is.
        if (error.errCode == FEError.REQUEST_SUCCRESS_CODE) {
            if (obj != null && obj instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) obj;
                try {
                    setData(jsonObject.getJSONArray("chartData"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
