/*
 * Shows the store's orders for one type and status as a paged list with pull-to-refresh.
 * fragmentpage holds the next page to request, starting at 1. Each load asks for that page, and
 * onReqFinish appends the rows and moves the page on only when rows came back. A pull from the top
 * resets the page to 1 and replaces the rows on success. datas and dataInitialsed outlive the
 * view, so a recreated view reuses the loaded rows without a new request.
 */
package com.veltavel.flyelephant.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 我的订单的 Fragment
 */
public class OrderListFragment extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener,
        HttpReqFinishInterface {
    private PullToRefreshListView refreshListView;
    private OrderAdapter adapter;
    /**
     * Set by each onRefresh. It decides whether a successful reply replaces the rows or appends to
     * them.
     */
    private boolean hasPullFromTop;
    /** The next page before a pull from the top; a failed one that keeps the rows goes back to it. */
    private int pageBeforeTopPull;
    private LinearLayout loadView;
    private TextView reLoadView;
    private int type;

    private int status;

    /**
     * Set true after the first successful OrderList reply. onViewCreated reads it to skip the
     * initial load.
     */
    private boolean dataInitialsed = false;

    /**
     * Next page to request, counting from 1.
     */
    public int fragmentpage = 1;
    private List<OrderListItem> datas = new ArrayList<OrderListItem>();
    private FEHttpRequest httpRequest = new FEHttpRequest();
    /**
     * Total from the latest successful reply. showRefresh compares it with the row count.
     */
    private int totalCount;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Bundle args;
        if (savedState != null) {
            args = savedState.getBundle("args");
        } else {
            args = getArguments();
        }
        type = args.getInt("type");
        status = args.getInt("status");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.order_fragment, container, false);
        initView(v);
        setListener(v);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBundle("args", getArguments());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!dataInitialsed) {
            initData();
        } else {
            adapter = new OrderAdapter(getActivity(), datas, type);
            refreshListView.refreshableView.setAdapter(adapter);
            showRefresh();
            loadView.setVisibility(View.GONE);
        }
    }

    /**
     * The fresh list and adapter are bound before load(), so the reply's addAll shows through this
     * adapter. The loader stays visible until onReqFinish hides it.
     */
    private void initData() {
        datas = new ArrayList<OrderListItem>();
        adapter = new OrderAdapter(getActivity(), datas, type);
        refreshListView.refreshableView.setAdapter(adapter);
        loadView.setVisibility(View.VISIBLE);
        load();
    }

    private void setListener(View v) {
        reLoadView.setOnClickListener(this);
        refreshListView.setOnRefreshListener(this);

    }

    private void initView(View v) {
        refreshListView = (PullToRefreshListView) v.findViewById(R.id.lv_pull);

        loadView = (LinearLayout) v.findViewById(R.id.load_layout);
        reLoadView = (TextView) v.findViewById(R.id.tv_reload);
    }

    @Override
    public void onReqFinish(Object obj, FEError error) {
        if (error.errCode == FEError.REQUEST_SUCCRESS_CODE) {
            if (obj != null) {
                if (obj instanceof OrderList) {
                    OrderList ol = (OrderList) obj;
                    // Rows are cleared only after a successful pull from the top, so a failed pull
                    // keeps the old rows.
                    if (hasPullFromTop) {
                        datas.clear();
                    }
                    totalCount = ol.totalCount;
                    // Example: page 1 returns 20 rows, so the next bottom pull asks for page 2. If
                    // page 2 returns 0 rows, fragmentpage stays 2.
                    if (ol.orderItems.size() > 0) {
                        fragmentpage++;
                    }
                    datas.addAll(ol.orderItems);
                    adapter.notifyDataSetChanged();
                    showRefresh();

                    dataInitialsed = true;
                    // The reload prompt shows when a successful reply leaves the list empty.
                    if (datas.size() == 0) {
                        reLoadView.setVisibility(View.VISIBLE);
                    } else {
                        reLoadView.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // On error the reload prompt appears only when nothing is shown yet. Rows kept after
            // a failed pull from the top are followed by the page after them.
            if (hasPullFromTop && datas.size() > 0) {
                fragmentpage = pageBeforeTopPull;
            }
            if (datas.size() == 0) {
                reLoadView.setVisibility(View.VISIBLE);
            } else {
                reLoadView.setVisibility(View.GONE);
            }
        }
        // Every reply, success or failure, ends the refresh indicator and hides the loader.
        refreshListView.onRefreshComplete();
        loadView.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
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
            // A reload always restarts from page 1.
            fragmentpage = 1;
            load();
            break;
        default:
            break;
        }
    }

    private void load() {
        httpRequest.requestMyOrderList(getActivity(), this, BaseActivity.getStoreIdStatic(getActivity()), type, status,
                fragmentpage);
    }

    /**
     * Sets mode 1 once datas holds exactly totalCount rows, and mode 3 otherwise. For example, 40
     * of 45 rows gives mode 3.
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

}
