/*
 * Shows a store overview. It requests the store's summary with the store and user ids from
 * BaseActivity's static getters, fills five number fields and a line chart from the reply, and
 * keeps the raw chart JSON and a browseShop string for the screens opened from here. Money values
 * arrive as integers in hundredths and are divided by 100 for display. It extends Activity
 * directly, so onCreate must call initView before initData, because the reply writes into views
 * found in initView.
 */
package com.veltavel.flyelephant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.common.ChartValueFormatter;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.network.FEHttpRequest;
import com.veltavel.flyelephant.network.HttpReqFinishInterface;
import com.veltavel.flyelephant.util.DemoToast;
import com.veltavel.flyelephantb.R;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreInfoActivity extends Activity implements View.OnClickListener,
		HttpReqFinishInterface {
	
	/**
	 *  商家概揽模块
	 */
	private TextView  titleTextView, storeSetting, mOrderCount, mPerCapita,
			mUserCount, mNewAddVip, mOrdeSum;
	private View browerView;
	private LineChart mChart;
	private String yuan_cn, yuan;
	/**
	 * JSON text of the chart array, null until a reply is parsed. It is handed to
	 * BigChartActivity.
	 */
	private String chartData = null;
	DemoToast toast;
	/**
	 * Read from the reply's top level and passed to BrowseShopActivity.
	 */
	private String browseShop;
	private FEHttpRequest httpRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpRequest = new FEHttpRequest();
		setContentView(R.layout.store_info_activity);
		toast = new DemoToast(this);
		initView();
		initData();
	}
	
	protected void initData() {
		// The reply arrives in onReqFinish because this activity is passed as the listener.
		httpRequest.requestMyStoreInfo(this, this, BaseActivity.getStoreIdStatic(this), BaseActivity.getUserIdStatic(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title:
			startActivity(new Intent(this, StoreSettingActivity.class));
			break;
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.chart:
			// Taps on the chart do nothing until setData has stored the array text.
			if(!TextUtils.isEmpty(chartData)) {
				System.gc();
				Intent intent = new Intent(this, BigChartActivity.class);
				intent.putExtra("chartData", chartData);
				startActivity(intent);
			}
			break;
		case R.id.store_brower:
			Intent in = new Intent(StoreInfoActivity.this, BrowseShopActivity.class);
			in.putExtra("browseShop", browseShop);
			startActivity(in);
			break;
		case R.id.enter_sale_analysis:
			startActivity(new Intent(this, SaleAnalysisActivity.class));
			break;
		default:
			break;
		}
	}

	protected void initView() {
		storeSetting = (TextView) findViewById(R.id.left_title);
		// The settings entry is hidden, though it keeps a click listener.
		storeSetting.setVisibility(View.GONE);
		titleTextView = (TextView) findViewById(R.id.title);
		storeSetting.setText(R.string.store_setting);
		titleTextView.setText(R.string.store_overview_info);
		storeSetting.setOnClickListener(this);
		findViewById(R.id.enter_sale_analysis).setOnClickListener(this);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		browerView = findViewById(R.id.store_brower);
		browerView.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so this call has to come after it. The entry
		// stays inert until onReqFinish reads browseShop.
		browerView.setClickable(false);
		mOrderCount = (TextView) findViewById(R.id.order_count);
		mPerCapita = (TextView) findViewById(R.id.per_capita);
		mUserCount = (TextView) findViewById(R.id.user_count);
		mNewAddVip = (TextView) findViewById(R.id.new_add_vip);
		mOrdeSum = (TextView) findViewById(R.id.order_sum);
		yuan_cn = getResources().getString(R.string.yuan_text_cn);
		yuan = getResources().getString(R.string.yuan_cn);
		/**
		 *  chart
		 */
		mChart = (LineChart)findViewById(R.id.chart);
		mChart.setUnit(yuan);
		mChart.setDrawUnitsInChart(true);
		mChart.setStartAtZero(true);
		mChart.setDrawYValues(false);
		mChart.setDrawBorder(false);
		YLabels y = mChart.getYLabels();
		y.setLabelCount(8); // set the number of labels displayed in the y-axis
		mChart.getYLabels().setFormatter(new ChartValueFormatter());
		mChart.setBorderPositions(new BarLineChartBase.BorderPosition[] { BarLineChartBase.BorderPosition.BOTTOM });
		mChart.setDescription("");
		mChart.setNoDataTextDescription(getString(R.string.chart_nodata));
		mChart.setDrawLegend(false);
		mChart.setPinchZoom(false);
		mChart.setDragEnabled(false);
		mChart.setScaleEnabled(false);
		mChart.setHighlightIndicatorEnabled(false);
		// Both axes animate over 2500 ms when data is drawn.
		mChart.animateXY(2500, 2500);
		mChart.getXLabels().setPosition(XLabels.XLabelPosition.BOTTOM);
		mChart.getXLabels().setSpaceBetweenLabels(0);
		// Taps on the chart go to onClick under R.id.chart.
		mChart.setOnClickListener(this);
	}

	@Override
	public void onReqFinish(Object obj, FEError error) {
		if (error.errCode == FEError.REQUEST_SUCCRESS_CODE && obj != null) {
			try {
				JSONObject content = (JSONObject) obj;
				// Any missing key throws JSONException and leaves the later fields unset.
				// browseShop is read last, so it stays null if chartData fails, and the browse
				// entry opens only once it is read.
				JSONObject jsonObject = content.getJSONObject("storeSurveyItem");
				DecimalFormat myformat = new DecimalFormat();
				// Groups thousands and keeps two decimals. An orderSum of 123456 becomes 1234.56,
				// shown as "1,234.56".
				myformat.applyPattern("##,##0.00");
				float sum=(float) jsonObject.getInt("orderSum") / 100;
				mOrdeSum.setText(myformat.format(sum));
				mOrderCount.setText(String.valueOf(jsonObject.getInt("orderCount")));
				// An averageSpend of 1999 shows as the yuan_cn prefix followed by "19.99".
				mPerCapita.setText(String.format("%s%.2f", yuan_cn , (float) jsonObject.getInt("averageSpend") / 100));
				mUserCount.setText(String.valueOf(jsonObject.getInt("activeUserCount")));
				mNewAddVip.setText(String.valueOf(jsonObject.getInt("newUserCount")));
				setData(jsonObject.getJSONArray("chartData"));
				browseShop = content.getString("browseShop");
				browerView.setClickable(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void setData(JSONArray array) {
		// Stored before the loop, so the big chart can open even if a later entry fails to parse.
		chartData = array.toString();
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				String data = object.getString("data");
				xVals.add(data);
				float v = 0;
				// A value of 250 plots as 2.5. Each point's x index is its array position, and its
				// label is the "data" string.
				if(object.getInt("value") != 0) {
					v = (float) object.getInt("value") / 100;
				}
				Entry entry = new Entry(v, i);
				yVals.add(entry);
			}
			LineDataSet set1 = new LineDataSet(yVals, "");
			set1.setLineWidth(2.5f);
			set1.setCircleSize(5f);
			set1.setCircleColor(getResources().getColor(R.color.store_info_data_bg_start));
			set1.setColor(getResources().getColor(R.color.store_info_data_bg_start));
			// create a data object with the datasets
			LineData data = new LineData(xVals, set1);
			mChart.setData(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
