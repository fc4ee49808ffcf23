/*
 * Shows the store's makers in a pull-to-refresh list, loaded page by page from the server, with
 * buttons that open AddChuangKeActivity. onResume and onRefresh set the page number and the
 * hasPullFromTop flag, then load() requests that page. onReqFinish reads the same flag to either
 * replace or extend datas, advances the page when rows came back, and sets the list's pull mode
 * through showRefresh. datas is the list handed to the adapter, so every change to it is followed
 * by notifyDataSetChanged.
 */
package com.veltavel.flyelephant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.adapter.ChuangKeManagerAdapter;
import com.veltavel.flyelephant.model.ChangKeListModel;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.network.HttpReqFinishInterface;
import com.veltavel.flyelephant.view.refresh.PullToRefreshBase;
import com.veltavel.flyelephant.view.refresh.PullToRefreshListView;
import com.veltavel.flyelephantb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 创客维护界面
 */
public class ChuankManagerActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener, View.OnClickListener, HttpReqFinishInterface {

	/**
	 * Next page to request; set to 1 for a reload and moved on by onReqFinish after each non-empty
	 * page.
	 */
	public int fragmentpage = 1;
	private TextView title;
	private TextView addTextView;
	private PullToRefreshListView refreshListView;
	private ChuangKeManagerAdapter adapter;
	private List<ChangKeListModel.ChuankeItem> datas = new ArrayList<ChangKeListModel.ChuankeItem>();
	private LinearLayout loadView;
	private TextView reLoadView;
	private int totalCount;
	private boolean hasPullFromTop;

	@Override
	protected int setContentViewResId() {
		return R.layout.changke_manager_activity;
	}

	@Override
	protected void initView() {

		title = (TextView) findViewById(R.id.title);
		title.setText("创客维护");

		findViewById(R.id.add_contact).setOnClickListener(this);

		findViewById(R.id.actionbar_back).setOnClickListener(this);
		refreshListView = (PullToRefreshListView) findViewById(R.id.lv_pull);
		loadView = (LinearLayout) findViewById(R.id.load_layout);
		reLoadView = (TextView) findViewById(R.id.tv_reload);

		// The empty-list prompt is reused as an add link: a click on it opens the same add screen
		// as the add button.
		reLoadView.setText("点击增加创客");
		refreshListView.setOnRefreshListener(this);
		reLoadView.setOnClickListener(this);

		adapter = new ChuangKeManagerAdapter(this, datas, httpRequest,
				getLoginUserId());
		refreshListView.refreshableView.setAdapter(adapter);

	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_contact:
			Intent addIntent = new Intent(this, AddChuangKeActivity.class);
			startActivity(addIntent);
			break;
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.tv_reload:
			Intent in = new Intent(this, AddChuangKeActivity.class);
			startActivity(in);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume loads again from page 1 and replaces the list, so a maker added meanwhile
		// shows.
		hasPullFromTop = true;
		fragmentpage = 1;
		load();
	}

	private void load() {

		httpRequest.requestChuangkeList(this, this, getStoreId(), getLoginUserId(),
				fragmentpage);
	}

	@Override
	public void onRefresh() {
		this.hasPullFromTop = refreshListView.hasPullFromTop();
		if (hasPullFromTop)
			fragmentpage = 1;
		load();
	}

	/**
	 * Compares the rows held with the server's total. With totalCount 25 and 20 rows, mode 3 is
	 * set; once all 25 are held, mode 1 is set.
	 */
	public void showRefresh() {
		if (totalCount == datas.size()) {
			refreshListView.setCurrentMode(1);
			refreshListView.setMode(1);
		} else {
			refreshListView.setCurrentMode(3);
			refreshListView.setMode(3);
		}
	}

	@Override
	public void onReqFinish(Object obj, FEError error) {
		// The success test reads errCode only when a result object came back. A successful page is
		// added to the rows, or replaces them after a pull from the top; a failed one empties the
		// list and shows the add prompt.
		if (obj != null && error.errCode == FEError.REQUEST_SUCCRESS_CODE) {
			ChangKeListModel changKeListModel = (ChangKeListModel) obj;
			if (hasPullFromTop) {
				datas.clear();
			}
			totalCount = changKeListModel.totalCount;
			if (changKeListModel.chuangkeItem.size() > 0) {
				// Example: page 1 brings 20 rows, so the next pull from the bottom asks for page
				// 2; an empty page leaves the number where it is.
				fragmentpage++;
			}
			datas.addAll(changKeListModel.chuangkeItem);
			adapter.notifyDataSetChanged();
			showRefresh();
			if (datas.size() == 0) {
				reLoadView.setVisibility(View.VISIBLE);
			} else
				reLoadView.setVisibility(View.GONE);
		} else {
			datas.clear();
			adapter.notifyDataSetChanged();
			reLoadView.setVisibility(View.VISIBLE);
		}
		refreshListView.onRefreshComplete();
		// The loading layout is hidden after the first response, whatever its outcome.
		loadView.setVisibility(View.GONE);

	}

}
