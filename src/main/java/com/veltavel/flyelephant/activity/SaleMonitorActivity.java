/*
 * Shows a pull-to-refresh list of promotion items with three summary counts above it. Rows are
 * loaded page by page from the server and can be narrowed by store, promotion and product name
 * filters. load() requests page fragmentpage with the current filters, and the response comes back
 * through onReqFinish, which appends rows, advances the page and sets the pull modes. A pull from
 * the top, a tap on reload, a reset and a new filter result all restart from page 1, sharing the
 * fragmentpage, hasPullFromTop and datas fields.
 */
package com.veltavel.flyelephant.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.adapter.GridAdapter;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.model.PromotionItem;
import com.veltavel.flyelephant.model.SaleMonitorModel;
import com.veltavel.flyelephant.network.FEHttpRequest;
import com.veltavel.flyelephant.network.HttpReqFinishInterface;
import com.veltavel.flyelephant.view.refresh.PullToRefreshBase;
import com.veltavel.flyelephant.view.refresh.PullToRefreshListView;
import com.veltavel.flyelephantb.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SaleMonitorActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, HttpReqFinishInterface {

	private boolean dataInitialsed = false;
	/**
	 * Next page to request, starting at 1; it advances only after a successful load that returned
	 * rows.
	 */
	public int fragmentpage = 1;
	private FEHttpRequest httpRequest = new FEHttpRequest();
	private TextView mRestTextView, mFilterTextView, mSaleCountTextView, mProductTextVeiw, mPromotionTextView, mTitile;
	/**
	 * Server-side row total for the current filters, from the last successful response;
	 * showRefresh compares it with datas.size().
	 */
	private int totalCount;

	private PullToRefreshListView refreshListView;
	private LinearLayout loadView;
	private TextView reLoadView;
	private boolean hasPullFromTop;
	/** The next page before a reload from page 1; a failed one that keeps the rows goes back to it. */
	private int pageBeforeTopPull;

	private GridAdapter<PromotionItem> adapter;
	/**
	 * All rows loaded so far, across pages; after each load the adapter is cleared and refilled
	 * from this list rather than appended to.
	 */
	private List<PromotionItem> datas = new ArrayList<PromotionItem>();

	private String filterStoreName = null;
	private String filterPomotionName = null;
	private String filterPductName = null;

	private static int FILTER_REQUEST = 1;

	@Override
	protected int setContentViewResId() {
		return R.layout.sale_montion_activity;
	}

	@Override
	protected void initView() {
		findViewById(R.id.filter_layout).setVisibility(View.VISIBLE);

		mTitile = (TextView) findViewById(R.id.title);
		mTitile.setText(R.string.sale_monitor);
		refreshListView = (PullToRefreshListView) findViewById(R.id.lv_pull);
		loadView = (LinearLayout) findViewById(R.id.load_layout);
		reLoadView = (TextView) findViewById(R.id.tv_reload);
		findViewById(R.id.actionbar_back).setOnClickListener(this);

		mSaleCountTextView = (TextView) findViewById(R.id.sale_count);
		mProductTextVeiw = (TextView) findViewById(R.id.product_count);
		mPromotionTextView = (TextView) findViewById(R.id.promotion_count);
		mFilterTextView = (TextView) findViewById(R.id.filter);
		mRestTextView = (TextView) findViewById(R.id.reset);
		mRestTextView.setVisibility(View.GONE);

		adapter = new GridAdapter<PromotionItem>(this, 1);
		adapter.viewType = 5;
		adapter.setSinglePage(true);
		refreshListView.refreshableView.setAdapter(adapter);
		showRefresh();
		setListener();

	}

	@Override
	protected void initData() {
		load();
	}

	@Override
	public void onReqFinish(Object obj, FEError error) {
		// On success, a pull from the top drops the old rows first, so page 1 replaces them.
		// Example: after two pages fragmentpage is 3; a top pull requests page 1, and on success
		// datas holds only page 1's rows and fragmentpage becomes 2.
		if (error.errCode == FEError.REQUEST_SUCCRESS_CODE) {
			if (obj != null) {
				if (obj instanceof SaleMonitorModel) {
					SaleMonitorModel saleMonitorModel = (SaleMonitorModel) obj;
					mSaleCountTextView.setText(String.valueOf(saleMonitorModel.distributionCount));
					mProductTextVeiw.setText(String.valueOf(saleMonitorModel.productCount));
					mPromotionTextView.setText(String.valueOf(saleMonitorModel.promotionCount));
					if (hasPullFromTop) {
						datas.clear();
					}

					totalCount = saleMonitorModel.totalCount;
					// An empty page does not advance the counter, so the next bottom pull asks for
					// the same page again.
					if (saleMonitorModel.poolItems.size() > 0) {
						fragmentpage += 1;
					}

					datas.addAll(saleMonitorModel.poolItems);
					adapter.clear();
					adapter.addAll(datas);
					adapter.notifyDataSetChanged();
					showRefresh();
					dataInitialsed = true;

					if (datas.size() == 0) {
						reLoadView.setVisibility(View.VISIBLE);
					} else {
						reLoadView.setVisibility(View.GONE);
					}
				}
			}

		} else if (error.errCode == FEError.REQUEST_ERROR_CODE) {
			// The rows stay, so paging goes on after them.
			if (hasPullFromTop && datas.size() > 0) {
				fragmentpage = pageBeforeTopPull;
			}
			reLoadView.setVisibility(View.VISIBLE);
			mSaleCountTextView.setText("0");
			mProductTextVeiw.setText("0");
			mPromotionTextView.setText("0");
		}
		// Runs for every response, including codes that are neither success nor error, so the pull
		// indicator and the loading layout are always taken down.
		refreshListView.onRefreshComplete();
		loadView.setVisibility(View.GONE);

	}

	@Override
	public void onRefresh() {
		// Asks the list which end was pulled and keeps the answer for onReqFinish, which clears
		// the old rows only after a top pull.
		hasPullFromTop = refreshListView.hasPullFromTop();
		if (hasPullFromTop) {
			pageBeforeTopPull = fragmentpage;
			fragmentpage = 1;
		}
		// a pull from the bottom loads the next page
		load();
	}

	public void setListener() {
		refreshListView.setOnRefreshListener(this);
		reLoadView.setOnClickListener(this);
		mFilterTextView.setOnClickListener(this);
		mRestTextView.setOnClickListener(this);

	}

	private void load() {
		httpRequest.requestMyDistributionEvent(this, this, getStoreId(), filterStoreName, filterPomotionName,
				filterPductName, fragmentpage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset:
			filterStoreName = null;
			filterPomotionName = null;
			filterPductName = null;
			// Reset drops every filter, hides the reset button through setRestView and reloads
			// page 1 into an emptied list.
			loadView.setVisibility(View.VISIBLE);
			setRestView();
			fragmentpage = 1;
			fragmentpage = 1;
			datas.clear();
			adapter.clear();
			load();
			break;
		case R.id.filter:
			Intent intent = new Intent(SaleMonitorActivity.this, SaleMonitorFilterActivity.class);
			startActivityForResult(intent, FILTER_REQUEST);
			break;
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.tv_reload:
			reLoadView.setVisibility(View.GONE);
			loadView.setVisibility(View.VISIBLE);
			// Page 1 replaces the rows still shown after a failed load.
			hasPullFromTop = true;
			pageBeforeTopPull = fragmentpage;
			fragmentpage = 1;
			load();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK applies the filters; the filter screen's back button finishes without
		// setResult, which arrives here as RESULT_CANCELED and leaves the current filters and rows
		// as they are.
		if (resultCode == RESULT_OK) {
			filterStoreName = data.getStringExtra("filterStoreName");
			filterPomotionName = data.getStringExtra("filterPomotionName");
			filterPductName = data.getStringExtra("filterPductName");
			try {
				// Each value is URL-encoded as UTF-8 before it goes into the request; an empty
				// field stays an empty string, which setRestView treats as no filter.
				filterStoreName = URLEncoder.encode(filterStoreName, "utf-8");
				filterPomotionName = URLEncoder.encode(filterPomotionName, "utf-8");
				filterPductName = URLEncoder.encode(filterPductName, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			setRestView();
			loadView.setVisibility(View.VISIBLE);
			fragmentpage = 1;
			datas.clear();
			adapter.clear();
			load();

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setRestView() {
		// The reset button is shown while at least one filter is non-empty, and hidden when all
		// three are null or empty.
		if (!TextUtils.isEmpty(filterStoreName) || !TextUtils.isEmpty(filterPomotionName)
				|| !TextUtils.isEmpty(filterPductName)) {
			mRestTextView.setVisibility(View.VISIBLE);
		} else {
			mRestTextView.setVisibility(View.GONE);
		}
	}

	public void showRefresh() {
		// all items loaded: pull from top only (1); otherwise both directions (3)
		if (totalCount == datas.size()) {
			refreshListView.setCurrentMode(1);
			refreshListView.setMode(1);
		} else {
			refreshListView.setCurrentMode(3);
			refreshListView.setMode(3);
		}
	}

}
