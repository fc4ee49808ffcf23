/*
 * Lists one store's comments, page by page, in a pull-to-refresh list; the boolean extra
 * isReceiver picks which of the two comment requests is made. initData loads page 1, onRefresh
 * decides between a reload and the next page, and onReqFinish merges the response into datas and
 * sets the pull mode via showRefresh. sendComment posts a reply through its own callback, so its
 * result never touches the list.
 */
package com.veltavel.flyelephant.activity;

import android.text.TextUtils;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.adapter.CommentItemAdapter;
import com.veltavel.flyelephant.model.CommentItem;
import com.veltavel.flyelephant.model.CommentListItems;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.network.HttpReqFinishInterface;
import com.veltavel.flyelephant.ui.WinToast;
import com.veltavel.flyelephant.view.refresh.PullToRefreshBase;
import com.veltavel.flyelephant.view.refresh.PullToRefreshListView;
import com.veltavel.flyelephantb.R;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseActivity implements
		HttpReqFinishInterface, PullToRefreshBase.OnRefreshListener {
	/**
	 * False unless the launching intent sets it; fixed for the life of the screen.
	 */
	private boolean isReceiver;
	private PullToRefreshListView refreshListView;
	private List<CommentItem> datas = new ArrayList<CommentItem>();
	private CommentItemAdapter adapter;
	private int totalCount;
	/**
	 * Starts at 1, as a pull from the top sets it again, and each non-empty page advances it by one.
	 */
	private int curPage = 1;
	private boolean hasPullFromTop;
	/** The page before a pull from the top; a failed one that keeps the rows goes back to it. */
	private int pageBeforeTopPull;

	@Override
	protected int setContentViewResId() {
		return R.layout.comment_layout;
	}

	@Override
	protected void initView() {
		isReceiver = getIntent().getBooleanExtra("isReceiver", false);
		refreshListView = (PullToRefreshListView) this
				.findViewById(R.id.lv_pull);
		adapter = new CommentItemAdapter(this, datas, isReceiver);
		refreshListView.refreshableView.setAdapter(adapter);
		refreshListView.setOnRefreshListener(this);
		// Called before any data arrives: totalCount 0 equals the empty list's size, so mode 1 is
		// set until the first page comes in.
		showRefresh();
	}

	@Override
	protected void initData() {
		load();
	}

	@Override
	public void onReqFinish(Object obj, FEError error) {
		// The instanceof test also rejects null. On failure the list is left as it was, paging goes
		// on after it, and only the refresh indicator is stopped.
		if (error.errCode == FEError.REQUEST_SUCCRESS_CODE && obj != null
				&& obj instanceof CommentListItems) {
			CommentListItems listItems = (CommentListItems) obj;
			if (hasPullFromTop) {
				datas.clear();
			}
			totalCount = listItems.totalCount;
			if (listItems.commentItems.size() > 0)
				curPage++;
			datas.addAll(listItems.commentItems);
			adapter.notifyDataSetChanged();
			showRefresh();
		} else if (hasPullFromTop && datas.size() > 0) {
			curPage = pageBeforeTopPull;
		}
		refreshListView.onRefreshComplete();
	}

	/**
	 * With totalCount 40 and 20 rows held, mode 3 is set; once 40 are held, mode 1 is set.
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
	public void onRefresh() {
		this.hasPullFromTop = refreshListView.hasPullFromTop();
		if (hasPullFromTop) {
			pageBeforeTopPull = curPage;
			curPage = 1;
		}
		load();
	}

	/**
	 * Both requests use the store id and curPage and report back to onReqFinish.
	 */
	private void load() {
		if (isReceiver) {
			httpRequest.requestReceiveComment(this, this, getStoreId(), curPage);
		} else {
			httpRequest.requestUnReceiveComment(this, this, getStoreId(),
					curPage);
		}
	}

	/**
	 * An empty or null comment is refused with a toast and nothing is sent. Otherwise the outcome
	 * is only shown as a toast, and the list is not reloaded after a successful post.
	 */
	public void sendComment(String comment, int commentID) {

		if (TextUtils.isEmpty(comment)) {
			WinToast.toast(this, R.string.please_comment_isempty);
		} else {
			httpRequest
					.submitComment(this, new HttpReqFinishInterface() {

						@Override
						public void onReqFinish(Object obj, FEError error) {
							if (error.errCode == FEError.REQUEST_SUCCRESS_CODE) {
								WinToast.toast(CommentListActivity.this,
										R.string.comment_succes);
							} else {
								WinToast.toast(CommentListActivity.this,
										R.string.comment_error);
							}
						}
					}, getStoreId(), commentID, comment);
		}

	}
}
