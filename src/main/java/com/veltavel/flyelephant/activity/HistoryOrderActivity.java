/*
 * Lists a target's history orders page by page in a pull-to-refresh list. fragmentpage is the next
 * page to ask for: load sends it with the store id and the targetId from the intent, and
 * onReqFinish appends the returned items and moves the page on. A pull from the top restarts at
 * page 1 and replaces the rows once the answer arrives; a pull from the bottom appends the next
 * page. After each successful page, showRefresh allows pulling from the bottom only while fewer
 * rows are shown than the server's total, and the reload text appears whenever the list is empty.
 */
package com.veltavel.flyelephant.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.adapter.OrderAdapter;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.model.order.OrderList;
import com.veltavel.flyelephant.model.order.OrderListItem;
import com.veltavel.flyelephant.network.FEHttpRequest;
import com.veltavel.flyelephant.network.HttpReqFinishInterface;
import com.veltavel.flyelephant.view.refresh.PullToRefreshBase;
import com.veltavel.flyelephant.view.refresh.PullToRefreshListView;
import com.veltavel.flyelephantb.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrderActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener, HttpReqFinishInterface {
    private PullToRefreshListView refreshListView;
    private LinearLayout loadView;
    private TextView reLoadView;
    private TextView mTitle;
    private OrderAdapter adapter;
    /**
     * Starts at 1 and rises by one only after a page that returned items, so an empty page is
     * asked for again next time.
     */
    public int fragmentpage=1;
    private boolean hasPullFromTop;
    /** The next page before a pull from the top; a failed one that keeps the rows goes back to it. */
    private int pageBeforeTopPull;
    private FEHttpRequest httpRequest = new FEHttpRequest();
    private int totalCount;

    private void setListener() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("历史订单");
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        reLoadView.setOnClickListener(this);
        refreshListView.setOnRefreshListener(this);

    }
    @Override
    public void onReqFinish(Object obj, FEError result) {
        if (result.errCode == FEError.REQUEST_SUCCRESS_CODE){
            if (obj!=null&&(obj instanceof  OrderList)) {
                OrderList orderList = (OrderList) obj;
                // Rows are cleared only here, on success, so a failed pull from the top keeps what
                // was shown.
                if (hasPullFromTop) {
                    datas.clear();
                }
                // Example: if pages bring 20, 20 and 5 items with a total of 45, the list holds
                // 20, 40 and then 45 rows, fragmentpage ends at 4, and showRefresh switches to
                // mode 1 once 45 matches the total.
                totalCount = orderList.totalCount;
                if (orderList.orderItems.size() > 0) {
                    fragmentpage++;
                }
                datas.addAll(orderList.orderItems);
                adapter.notifyDataSetChanged();
                showRefresh();

                    if (datas.size() == 0) {
                        reLoadView.setVisibility(View.VISIBLE);
                    } else {
                        reLoadView.setVisibility(View.GONE);
                    }
            }


        } else {
            // Example: with fragmentpage at 3, a pull from the top sets it to 1; if that fails
            // while rows remain it goes back to 3, so the next pull from the bottom still asks for
            // page 3.
            if (hasPullFromTop && datas.size() > 0) {
                fragmentpage = pageBeforeTopPull;
            }
            if (datas.size()==0){
                reLoadView.setVisibility(View.VISIBLE);
            }else {
                reLoadView.setVisibility(View.GONE);
            }
        }

        // Reached after success and failure alike, so the pull indicator stops and the loading
        // view hides either way.
        refreshListView.onRefreshComplete();
        loadView.setVisibility(View.GONE);


    }

    @Override
    public void onRefresh() {
        hasPullFromTop = refreshListView.hasPullFromTop();
        if (hasPullFromTop){
            pageBeforeTopPull = fragmentpage;
            fragmentpage=1;
        }
        load();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.tv_reload:
                reLoadView.setVisibility(View.GONE);
                loadView.setVisibility(View.VISIBLE);
                // The reload text is shown only when the list is empty, so restarting at page 1
                // adds no duplicate rows.
                fragmentpage=1;
                load();
                break;
        }

    }
    private int targetId;
    private void load() {
        httpRequest.requestHistoryOrder(HistoryOrderActivity.this,HistoryOrderActivity.this,getStoreId(),targetId,fragmentpage);

    }



    public void showRefresh() {
        // all items loaded: pull from top only (1), otherwise both directions (3)
        if (totalCount == datas.size()) {
            refreshListView.setCurrentMode(1);
            refreshListView.setMode(1);
        } else {
            refreshListView.setCurrentMode(3);
            refreshListView.setMode(3);
        }
    }

    @Override
    protected int setContentViewResId() {
        return R.layout.history_order_activity;

    }

    @Override
    protected void initView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.lv_pull);
        loadView = (LinearLayout) findViewById(R.id.load_layout);
        reLoadView = (TextView) findViewById(R.id.tv_reload);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("历史订单");
        setListener();

    }

    @Override
    protected void initData() {
        // Replaces the list made at the field; the adapter is built over this new list, which
        // onReqFinish then changes in place.
        datas=new ArrayList<>();
        adapter = new OrderAdapter(HistoryOrderActivity.this, datas,-1);
        refreshListView.refreshableView.setAdapter(adapter);
        loadView.setVisibility(View.VISIBLE);
        String targetId = getIntent().getStringExtra("targetId");
        // The extra must be a whole number, so "42" gives 42; a missing or non-numeric extra
        // throws NumberFormatException here.
        this.targetId=Integer.valueOf(targetId);
        load();
    }

    private List<OrderListItem> datas = new ArrayList<OrderListItem>();

}
