/*
 * Lists join approval items for one type, pages through them with the pull-to-refresh list, and
 * sends the checked items' ids as one approve or reject request. load asks for page fragmentpage.
 * onReqFinish then either replaces or extends datas, advances the page, and updates the pull mode,
 * the reload view and the selection counters. onRefresh and the reload view set hasPullFromTop and
 * pageBeforeTopPull before calling load, so onReqFinish can tell a reload from a next-page load
 * and restore the page after a failure. The rows' isCheck flags hold the selection, which
 * updateSelect counts and removeSelect prunes after a successful operation.
 */
package com.veltavel.flyelephant.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.adapter.JoinApprovalAdapter;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.model.JoinApprovalModel;
import com.veltavel.flyelephant.network.HttpReqFinishInterface;
import com.veltavel.flyelephant.view.refresh.PullToRefreshBase;
import com.veltavel.flyelephant.view.refresh.PullToRefreshListView;
import com.veltavel.flyelephantb.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * 加盟审批
 *
 */
public class JoinApprovalActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener, HttpReqFinishInterface {

    /**
     * Next page to request, starting at 1; it only grows after a response that brought rows.
     * Worked: after pages 1 and 2 have loaded it is 3.
     */
    public int fragmentpage = 1;

    /**
     * Captured in onRefresh, set by a reload, and read in onReqFinish to decide whether a response
     * replaces the list or is appended to it.
     */
    private boolean hasPullFromTop;
    /** The next page before a reload from page 1; a failed one that keeps the rows goes back to it. */
    private int pageBeforeTopPull;
    private List<JoinApprovalModel.JoinApprovalItem> datas = new ArrayList<JoinApprovalModel.JoinApprovalItem>();
    private JoinApprovalAdapter adapter;

    private PullToRefreshListView refreshListView;
    private LinearLayout loadView;
    private TextView reLoadView;
    /**
     * Row count reported by the server on the last successful response, compared with datas.size()
     * to pick the pull mode.
     */
    private int totalCount;
    private View allSelectView;
    private CheckBox allSelsect;
    private TextView selectCountTextView, totalCountTextView;
    /**
     * Items that were checked at the last getSelectJSONArray call; removeSelect removes exactly
     * these from datas.
     */
    private List<JoinApprovalModel.JoinApprovalItem> selsectData = new ArrayList<JoinApprovalModel.JoinApprovalItem>();
    private Button missBtn, agreeBtn;
    /**
     * The "type" extra, 1 by default, passed to the adapter and to both requests.
     */
    private int type;

    @Override
    protected int setContentViewResId() {
        return R.layout.join_approval_activity;
    }

    @Override
    protected void initView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.lv_pull);
        loadView = (LinearLayout) findViewById(R.id.load_layout);
        reLoadView = (TextView) findViewById(R.id.tv_reload);
        refreshListView.setOnRefreshListener(this);
        reLoadView.setOnClickListener(this);
        reLoadView.setOnClickListener(this);
        // Before any data arrives, totalCount and datas.size() are both 0, so the list starts in
        // the pull-down-only mode.
        showRefresh();
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("type", 1);
        allSelsect = (CheckBox) findViewById(R.id.select_all_check);
        selectCountTextView = (TextView) findViewById(R.id.select_count);
        totalCountTextView = (TextView) findViewById(R.id.data_count);
        allSelectView = findViewById(R.id.select_all_view);
        allSelectView.setOnClickListener(this);
        missBtn = (Button) findViewById(R.id.approval_misss);
        agreeBtn = (Button) findViewById(R.id.approval_agree);
        missBtn.setOnClickListener(this);
        agreeBtn.setOnClickListener(this);


        adapter = new JoinApprovalAdapter(datas, this, type);
        refreshListView.refreshableView.setAdapter(adapter);
        loadView.setVisibility(View.VISIBLE);
        load();
    }

    private void load() {
        // The page number is read when the request is made, so onRefresh and the reload click set
        // it before calling here.
        httpRequest.requestApproval(this, this, getStoreId(), type, fragmentpage);
    }

    @Override
    public void onReqFinish(Object result, FEError error) {
        // Only errCode 1 with a result counts as success; otherwise the list is kept as it is, paging
        // goes on after it, and the reload view is shown.
        if (error.errCode == FEError.REQUEST_SUCCRESS_CODE && result != null) {

            JoinApprovalModel approvals = (JoinApprovalModel) result;
            // A reload drops the old rows only once its page has arrived, so a failed reload
            // leaves them on screen.
            if (hasPullFromTop) {
                datas.clear();
            }
            totalCount = approvals.totalCount;
            if (approvals.approvalItems.size() > 0) {
                // An empty page leaves the counter alone, so the next load asks for the same page
                // again.
                fragmentpage++;
            }
            datas.addAll(approvals.approvalItems);
            adapter.notifyDataSetChanged();
            showRefresh();

            if (datas.size() == 0) {
                reLoadView.setVisibility(View.VISIBLE);
            } else {
                reLoadView.setVisibility(View.GONE);
            }
            updateSelect();
        } else {
            if (hasPullFromTop && datas.size() > 0) {
                // Worked: with page 3 pending, a failed pull from the top sets it back to 3, so
                // the next pull-up continues after the kept rows; with no rows it stays at 1.
                fragmentpage = pageBeforeTopPull;
            }
            reLoadView.setVisibility(View.VISIBLE);
        }

        // Runs on both outcomes, so the list's refresh indicator and the loading view end either
        // way.
        refreshListView.onRefreshComplete();
        loadView.setVisibility(View.GONE);
    }

    /**
     * Worked: with 5 rows and 3 checked it shows "3" and "/5" and clears the select-all box; with
     * all 5 checked, or with no rows at all, the counts are equal and the box is set.
     */
    public void updateSelect() {
        totalCountTextView.setText("/" + String.valueOf(datas.size()));

        int count = 0;
        for (JoinApprovalModel.JoinApprovalItem apprItem : datas) {
            if (apprItem.isCheck) {
                count++;
            }
        }
        selectCountTextView.setText(String.valueOf(count));
        if (count < datas.size()) {
            allSelsect.setChecked(false);
        } else if (count == datas.size()) {
            allSelsect.setChecked(true);
        }
    }

    public void showRefresh() {
        // 数据已全部加载时只允许下拉刷新，否则上下均可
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
        // The list reports whether this gesture was a pull from the top; false is handled as a
        // request for the next page.
        hasPullFromTop = refreshListView.hasPullFromTop();
        if (hasPullFromTop) {
            pageBeforeTopPull = fragmentpage;
            fragmentpage = 1;
        }
        load();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reload:
                reLoadView.setVisibility(View.GONE);
                loadView.setVisibility(View.VISIBLE);
                // Page 1 replaces the rows still shown after a failed load.
                hasPullFromTop = true;
                pageBeforeTopPull = fragmentpage;
                fragmentpage = 1;
                load();
                break;
            case R.id.select_all_view:
                onAllSelect();
                break;
            case R.id.approval_misss: //不同意
                approvalOper(1);
                break;
            case R.id.approval_agree: //同意
                approvalOper(2);
                break;
        }

    }

    private void approvalOper(int operType) {
        // getSelectJSONArray runs again while the request is built, which refills selsectData, so
        // removeSelect later removes the items that were sent.
        if (getSelectJSONArray().length() <= 0) {
            Toast.makeText(getApplicationContext(), "请勾选审批项", Toast.LENGTH_SHORT).show();
        } else {
            httpRequest.requestApprovalOper(this,
                    new HttpReqFinishInterface() {

                        @Override
                        public void onReqFinish(Object obj, FEError error) {
                            if (error.errCode == FEError.REQUEST_SUCCRESS_CODE && obj != null) {
                                Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_SHORT).show();
                                // The sent rows are dropped from the list only after the server
                                // accepts the operation.
                                removeSelect();
                            } else {
                                Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    getStoreId(),
                    getSelectJSONArray(),
                    type,
                    operType);
        }
    }

    /**
     * Walks datas in order and collects each checked item's joinId into the array, refilling
     * selsectData with the same items as a side effect.
     */
    private JSONArray getSelectJSONArray() {
        JSONArray selectArrays = new JSONArray();
        Iterator<JoinApprovalModel.JoinApprovalItem> iter = datas.iterator();
        JoinApprovalModel.JoinApprovalItem approvalItem;
        selsectData.clear();
        while (iter.hasNext()) {
            approvalItem = iter.next();
            if (approvalItem.isCheck) {
                selectArrays.put(approvalItem.joinId);
                selsectData.add(approvalItem);
            }
        }
        return selectArrays;
    }

    private void removeSelect() {
        datas.removeAll(selsectData);
        adapter.notifyDataSetChanged();
        updateSelect();
    }

    public void onAllSelect() {
        // The click lands on the surrounding view, so the box is flipped by hand and its new state
        // is copied to every row.
        allSelsect.setChecked(!allSelsect.isChecked());
        boolean isChecked = allSelsect.isChecked();
        for (JoinApprovalModel.JoinApprovalItem approvalItem : datas) {
            approvalItem.isCheck = isChecked;
        }
        adapter.notifyDataSetChanged();
        updateSelect();
    }


}
