/*
 * Shows a paged ranking list for the current store, with pull-to-refresh and a tab-selected type.
 * Each request sends the store id, the type and the current page. onReqFinish appends the returned
 * items and moves to the next page when items came back. It then picks the list's refresh mode by
 * comparing the loaded count with the server's total. A top pull restarts at page 1 and clears the
 * rows only once the reply succeeds; a tab change or a reload tap clears the state and starts
 * again from page 1.
 */
package com.veltavel.flyelephant.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.adapter.ChuangKeAdapter;
import com.veltavel.flyelephant.model.CKRankModel;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.network.HttpReqFinishInterface;
import com.veltavel.flyelephant.view.refresh.PullToRefreshBase;
import com.veltavel.flyelephant.view.refresh.PullToRefreshListView;
import com.veltavel.flyelephantb.R;

import java.util.ArrayList;
import java.util.List;

public class ChuangKeRankingActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener,
        HttpReqFinishInterface,  RadioGroup.OnCheckedChangeListener {
    private LinearLayout loadView;
    private TextView reLoadView;
    private PullToRefreshListView refreshListView;

    private TextView mTitle;
    private ChuangKeAdapter mAdapter;
    private boolean isSelfOrder = false;

    private int totalCount;
    private RadioGroup radiGroup;
    private boolean hasPullFromTop;// 判断是顶部下拉刷新
    private int pageBeforeTopPull;// 顶部下拉失败时保留的列表从此页继续
    private List<CKRankModel.OrderItem> datas = new ArrayList<>();
    /**
     * Next page to request; it moves forward only after a successful reply with items.
     */
    public int fragmentpage = 1;
    private boolean dataInitialsed = false;
    /**
     * Ranking type sent with each request, set to 1 to 4 by the tabs; it starts at 1.
     */
    private int type = 1;

    @Override
    protected int setContentViewResId() {
        return R.layout.chuangke_activity;
    }

    @Override
    protected void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(R.string.changke);

        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshListView = (PullToRefreshListView) findViewById(R.id.lv_pull);
        mAdapter = new ChuangKeAdapter(this, datas);
        refreshListView.refreshableView.setAdapter(mAdapter);
        refreshListView.setOnRefreshListener(this);
        loadView = (LinearLayout) findViewById(R.id.load_layout);
        reLoadView = (TextView) findViewById(R.id.tv_reload);
        reLoadView.setOnClickListener(this);
        radiGroup = (RadioGroup) findViewById(R.id.tab_select_chart);
        radiGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        httpRequest.requestChuangRank(this, this, getStoreId(), type, fragmentpage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reload:
                reLoadView.setVisibility(View.GONE);
                loadView.setVisibility(View.VISIBLE);
                // The reload link restarts from page 1 without clearing rows; it only shows when
                // the list is empty.
                fragmentpage = 1;
                initData();
                break;
            default:
                break;
        }
    }


    @Override
    public void onRefresh() {
        // Asks the list whether this refresh came from the top; a bottom pull keeps the page
        // number and appends the next page.
        hasPullFromTop = refreshListView.hasPullFromTop();
        if (hasPullFromTop) {
            // The old page is kept so a failed top pull can resume paging where it was.
            pageBeforeTopPull = fragmentpage;
            fragmentpage = 1;
        }
        initData();

    }

    @Override
    public void onReqFinish(Object obj, FEError error) {
        if (error.errCode == FEError.REQUEST_SUCCRESS_CODE && obj != null) {
            CKRankModel ckRankModel = (CKRankModel) obj;
            // Rows are cleared only on success, so a failed top pull keeps the rows already shown.
            if (hasPullFromTop && datas != null) {
                datas.clear();
            }
            totalCount = ckRankModel.totalCount;
            if (ckRankModel.orderItems != null) {
                if (ckRankModel.orderItems.size() > 0) {
                    // Example: page 2 returns 10 items, so the next bottom pull asks for page 3;
                    // an empty page leaves the number, so the same page is asked for again.
                    fragmentpage++;
                }
                datas.addAll(ckRankModel.orderItems);
            }
            mAdapter.notifyDataSetChanged();
            showRefresh();
            dataInitialsed = true;
            if (datas.size() == 0) {
                reLoadView.setVisibility(View.VISIBLE);
            } else {
                reLoadView.setVisibility(View.GONE);
            }
        } else {
            // The page is restored only when there are rows to continue from.
            if (hasPullFromTop && datas.size() > 0) {
                fragmentpage = pageBeforeTopPull;
            }
            if (datas.size() == 0) {
                reLoadView.setVisibility(View.VISIBLE);
            } else {
                reLoadView.setVisibility(View.GONE);
            }
        }
        // Both branches end the refresh animation and hide the loading view.
        refreshListView.onRefreshComplete();
        loadView.setVisibility(View.GONE);
    }



    public void showRefresh() {

        // Example: totalCount 25 with all 25 rows loaded sets mode 1; 20 of 25 loaded sets mode 3.
        if (totalCount == datas.size()) {
            refreshListView.setCurrentMode(1);
            refreshListView.setMode(1);
        } else {
            refreshListView.setCurrentMode(3);
            refreshListView.setMode(3);
        }

    }


    public void setMyRresh() {
        // Forces mode 1 whatever the counts are.
        refreshListView.setCurrentMode(1);
        refreshListView.setMode(1);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.year:
                type = 1;
                break;
            case R.id.mon:
                type = 2;
                break;
            case R.id.week:
                type = 3;
                break;
            case R.id.two_day:
                type = 4;
                break;
            default:
                break;
        }
        reLoadView.setVisibility(View.GONE);
        loadView.setVisibility(View.VISIBLE);
        // Clearing before the request keeps rows of the old type from mixing with rows of the new
        // one.
        datas.clear();
        fragmentpage = 1;
        initData();
    }

}
