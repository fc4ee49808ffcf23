/*
 * A fragment that shows a store's sales line chart and, for type values up to 4, a top-ten list
 * under it. onCreateView picks a layout by type, wires the period radio group and calls initChart,
 * then initData. initData sends up to two FEHttpRequest calls. Both answers come back through
 * onReqFinish, which sends a SaleItemTopTen to the list adapter and a JSONObject to setData for
 * the chart. Changing the period tab sets unit and asks for the chart again. Tapping the chart
 * hands the last chart array to BigChartActivity.
 */
package com.veltavel.flyelephant.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.activity.BigChartActivity;
import com.veltavel.flyelephant.adapter.TopTenAdapter;
import com.veltavel.flyelephant.common.ChartValueFormatter;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.model.PromotionItem;
import com.veltavel.flyelephant.model.SaleItemTopTen;
import com.veltavel.flyelephant.network.FEHttpRequest;
import com.veltavel.flyelephant.network.HttpReqFinishInterface;
import com.veltavel.flyelephantb.R;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleAnalysisFragment extends Fragment implements HttpReqFinishInterface,RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private View listLayout;
	/**
	 * Looked up from the same R.id.chart view that initChart stores in mChart; mChart is the
	 * reference that is drawn to.
	 */
	private LineChart chart;
	private RadioGroup tabRadioGrop;
	private TopTenAdapter adapter;
	private ListView listView;
	/**
	 * Selects layout, request kind, chart unit and value parsing. Above 4 means chart only; 1 and
	 * 7 mean decimal values.
	 */
	private int type = 1;
	private List<PromotionItem> mPromotionItems = new ArrayList<PromotionItem>();
	private FEHttpRequest httpRequest = new FEHttpRequest();
	private LineChart mChart;
	private int unit = 1;//1:年 2:月 3:周 4:日
	/**
	 * Set once the top-ten list has loaded, so later initData calls skip that request.
	 */
	private boolean dataInitialsed = false;
	private int CircleColor;
	/**
	 * JSON text of the last array given to setData; while it is empty, tapping the chart does
	 * nothing.
	 */
	private String chartData = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state wins over fragment arguments, because onSaveInstanceState stores the
		// arguments under "args".
		Bundle args = null;
		if(savedInstanceState != null){
			args = savedInstanceState.getBundle("args");
		}else{
			args = getArguments();
		}
		CircleColor = getResources().getColor(R.color.store_info_data_bg_start);
		if (args != null) {
			// Present args always override the default of 1; a missing "type" key gives 0.
			type = args.getInt("type");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		// Types above 4 use the chart layout alone and hide its list title. Other types put a
		// separately inflated chart layout into the ListView as a header, so the chart scrolls
		// with the ranking rows.
		if (type > 4) {
			view = inflater.inflate(R.layout.sale_analysis_chart, container,
					false);
			tabRadioGrop = (RadioGroup) view.findViewById(R.id.tab_select_chart);
			tabRadioGrop.setOnCheckedChangeListener(this);
			chart = (LineChart) view.findViewById(R.id.chart);
			initChart(view);
			View listTitle = view.findViewById(R.id.list_title);
			listTitle.setVisibility(View.GONE);
		} else {
			view = inflater
					.inflate(R.layout.sale_analysis_fragment, container, false);

			// Inflated without a parent because addHeaderView attaches it to the list.
			LinearLayout chartView = (LinearLayout) inflater.inflate(
					R.layout.sale_analysis_chart, null);
			TextView listTitle = (TextView) chartView
					.findViewById(R.id.list_title);
			if (type == 2) {
				listTitle.setText("订单排行");
			}
			chart = (LineChart) chartView.findViewById(R.id.chart);

			tabRadioGrop = (RadioGroup) chartView
					.findViewById(R.id.tab_select_chart);
			tabRadioGrop.setOnCheckedChangeListener(this);
			listView = (ListView) view.findViewById(R.id.top_list);
			adapter = new TopTenAdapter(getActivity(), mPromotionItems);

			initChart(chartView);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			listView.setLayoutParams(lp);
			listView.addHeaderView(chartView);
			listView.setAdapter(adapter);

		}
		// Must run after initChart, since the chart request depends on mChart being set.
		initData();
		return view;
	}
	
	public void initData(){
		if (getActivity() != null) {
			// The ranking list is requested only for types up to 4 and only until it has loaded
			// once.
			if (!dataInitialsed && type <= 4) {
				httpRequest.requestDealOrder(getActivity(), this,
						BaseActivity.getStoreIdStatic(getActivity()), type);
			}
			// The chart is fetched only while mChart holds no data, using the current unit.
			if(mChart != null &&mChart.getData() == null){
				httpRequest.requestGetSalechart(getActivity(), this,
						BaseActivity.getStoreIdStatic(getActivity()), type,unit);
			}
		}
	}

	
	private void initView(View view) {
		tabRadioGrop = (RadioGroup) view.findViewById(R.id.tab_select_chart);
		tabRadioGrop.setOnCheckedChangeListener(this);	
		chart = (LineChart) view.findViewById(R.id.chart);
		listView = (ListView) view.findViewById(R.id.top_list);
		adapter = new TopTenAdapter(getActivity(), mPromotionItems);
		listView.setAdapter(adapter);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBundle("args", getArguments());
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onReqFinish(Object object, FEError error) {
		if (error.errCode == FEError.REQUEST_SUCCRESS_CODE) {
			if (object != null) {
				if (object instanceof SaleItemTopTen) {
					SaleItemTopTen items = (SaleItemTopTen) object;
					// The list is shared with the adapter, so clearing and refilling it in place
					// lets notifyDataSetChanged show the new rows.
					mPromotionItems.clear();
					mPromotionItems.addAll(items.sellItems);
					adapter.notifyDataSetChanged();
					dataInitialsed = true;
				} else if(object instanceof JSONObject){
					JSONObject json = (JSONObject) object;
					try {
						JSONArray jsArr = json.getJSONArray("chartData");
						setData(jsArr);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Resets label spacing to 0 for year and week; month sets 4 and two_day sets 6.
		mChart.getXLabels().setSpaceBetweenLabels(0);
		switch (checkedId) {
		case R.id.year:
			unit = 1;
			break;
		case R.id.mon:
			unit = 2;
			if(mChart != null){
				mChart.getXLabels().setSpaceBetweenLabels(4);
			}
			break;
		case R.id.week:
			unit = 3;
			break;
		case R.id.two_day:
			unit = 4;
			if(mChart != null){
				mChart.getXLabels().setSpaceBetweenLabels(6);
			}
			break;
		}
		
		// Reloads the chart for the chosen unit; the answer redraws through onReqFinish and
		// setData.
		httpRequest.requestGetSalechart(getActivity(), SaleAnalysisFragment.this,
				BaseActivity.getStoreIdStatic(getActivity()), type,unit);
	}
	private void setData(JSONArray jsArr){
		// Kept as text so onClick can pass it to BigChartActivity.
		chartData = jsArr.toString();
		 ArrayList<String> xVals = new ArrayList<String>(); 
		 ArrayList<Entry> yVals = new ArrayList<Entry>(); 
		 try {
			// Each element gives an x label from "data" and a y value from "value". For example,
			// [{"data":"Jan","value":12.5}] yields xVals ["Jan"] and Entry(12.5f, 0).
			for(int i = 0 ;i < jsArr.length();i ++){
				 JSONObject obj = jsArr.getJSONObject(i);
				 String datas = obj.getString("data");
				 xVals.add(datas);
				 float value;
				 // Types 1 and 7 keep decimals. Other types read with getInt, which turns 12.5
				 // into 12.
				 if (type == 1|| type == 7) {
					 double amount = obj.getDouble("value");
					 value = (float) amount;
				} else {
					 int amount = obj.getInt("value");
					 value = amount;
				}
				 
				 // The loop index is the x position, so entries line up with xVals.
				 yVals.add(new Entry(value, i));
			}
			LineDataSet set1 = new LineDataSet(yVals, "");
			set1.setLineWidth(2.5f);
			set1.setCircleSize(5f);
			set1.setCircleColor(CircleColor);
			set1.setColor(CircleColor);
			  
			ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>(); 
			dataSets.add(set1);
			LineData data = new LineData(xVals, dataSets);
			// Old data is cleared before the new set is drawn.
			mChart.clear();
			mChart.setData(data);
			mChart.animate();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * init the chart
	 * 
	 */
	private void initChart(View contentView) {
		// Every later use of mChart depends on this call having run during onCreateView.
		mChart = (LineChart) contentView.findViewById(R.id.chart);
		mChart.setDrawUnitsInChart(true);
		mChart.setStartAtZero(true);
		mChart.setDrawYValues(false);
		mChart.setDrawBorder(false);
		mChart.setBorderPositions(new BarLineChartBase.BorderPosition[] { BarLineChartBase.BorderPosition.BOTTOM });
		// no description text
		mChart.setDescription("");
		mChart.setNoDataTextDescription(getString(R.string.chart_nodata));
		mChart.getXLabels().setSpaceBetweenLabels(0);

		mChart.setPinchZoom(true);
		// Unit suffix shown on the chart, chosen by type.
		String chartUnit = getChartUnit(type);
		mChart.setUnit(chartUnit);
		mChart.setHighlightIndicatorEnabled(false);
		mChart.setDrawLegend(false);
		mChart.setDragEnabled(false);
		mChart.setScaleEnabled(false);
		mChart.animateX(1200);
		mChart.getXLabels().setPosition(XLabels.XLabelPosition.BOTTOM);
		// Money types 1 and 7 get eight Y labels formatted by ChartValueFormatter. All other types
		// get integer labels, matching the int parsing in setData.
		if (type == 1 || type == 7) {
			mChart.getYLabels().setLabelCount(8);
			mChart.getYLabels().setFormatter(new ChartValueFormatter());
		} else {

			mChart.getYLabels().setInteger(true);
		}
		// A tap opens the large chart through onClick.
		mChart.setOnClickListener(this);
	}

	private String getChartUnit(int type) {
		// Type 2 gives "件", types 5 and 6 give "人", and every other value, including unknown ones,
		// gives "元".
		String unit = "元";
		switch (type) {
		case 1:
			unit = "元";
			break;
		case 2:
			unit = "件";
			break;
		case 3:
			unit = "元";
			break;
		case 4:
			unit = "元";
			break;
		case 5:
			unit = "人";
			break;
		case 6:
			unit = "人";
			break;
		case 7:
			unit = "元";
			break;
		default:
			break;
		}
		return unit;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chart:
			// Works only after chart data has arrived. It passes type and unit so the large chart
			// can match this one.
			if(!TextUtils.isEmpty(chartData)){
				System.gc();
				Intent intent = new Intent(getActivity(),BigChartActivity.class);
				intent.putExtra("chartData", chartData);
				intent.putExtra("saleAnalysis", true);
				intent.putExtra("type", type);
				intent.putExtra("unit", unit);
				getActivity().startActivity(intent);
			}
			break;
		}
	}
}
