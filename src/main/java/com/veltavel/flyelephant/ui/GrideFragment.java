/*
 * Shows a paged, pull-to-refresh list of products or promotions, loaded by product type or, in
 * sales-market mode, through filter requests driven by a shared filter signal. Settings come from
 * the fragment arguments, which onSaveInstanceState keeps under args, and the store id comes from
 * the userInfo preferences. load picks the request, onReqFinish receives the reply, and the reply
 * is merged into datas, which is copied into the GridAdapter. fragmentpage is the next page to ask
 * for: it resets to 1 on a pull from the top, a reload or a new filter, and rises by one after
 * each non-empty page.
 */
package com.veltavel.flyelephant.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.adapter.GridAdapter;
import com.veltavel.flyelephant.common.SignalStatic;
import com.veltavel.flyelephant.model.CommodityFilterModel;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.model.ProductList;
import com.veltavel.flyelephant.model.SalseStoreProductModel;
import com.veltavel.flyelephant.model.SalseStorePromintionModel;
import com.veltavel.flyelephant.model.SearchPromotionItems;
import com.veltavel.flyelephant.network.FEHttpRequest;
import com.veltavel.flyelephant.network.HttpReqFinishInterface;
import com.veltavel.flyelephant.view.refresh.PullToRefreshBase;
import com.veltavel.flyelephant.view.refresh.PullToRefreshListView;
import com.veltavel.flyelephantb.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.osflash.signals.SignalListener;

/**
 * E is the item type the adapter shows, and the lists in each reply are cast to it unchecked, so
 * the kind of reply must match E.
 */
public class GrideFragment<E> extends Fragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener,HttpReqFinishInterface {
    
    /**
     * In sales-market mode 1 selects product filter requests and 2 selects event filter requests;
     * any other value sends no filter request.
     */
    private int type ;
    
    private FEHttpRequest httpRequest;  //网络请求
    private PullToRefreshListView refreshListView;
    private TextView reLoadView ;
    private LinearLayout loadView; //加载数据的View
    private int totalCount ;    //请求到的数据总量
    private GridAdapter adapter;
    
    /**
     * Set after the first successful reply. While it is set, a recreated view reuses the adapter
     * instead of requesting again, and TabChangLoad does nothing.
     */
    private boolean dataInitialsed = false ;
    /**
     * Holds the page number sent with the next request, not the last page received.
     */
    public int fragmentpage = 1;  //列表页数
    private List<E> datas = new ArrayList<E>();
    /**
     * When true, the next successful reply replaces datas instead of being appended. onRefresh and
     * the filter listener set it, and a reload click leaves it as it is.
     */
    private boolean hasPullFromTop ;
    private Context context;
    private boolean isProduct ;
    /**
     * Read from the userInfo preferences with a default of 0; in sales-market mode load overrides
     * it with 40 for a demo user.
     */
    private int storeId;
    private boolean isSingle = false;
    /**
     * Created only in sales-market mode, and loadSale reads its fields directly, so loadSale must
     * only be reached in that mode.
     */
    private CommodityFilterModel filterModel;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        httpRequest = new FEHttpRequest();
        
        Bundle bundle = null ;
        // After a restore the arguments come from the saved args bundle, otherwise from
        // getArguments; either way the bundle must be non-null.
        if (savedInstanceState != null) {
            bundle = savedInstanceState.getBundle("args");
        }else {
            bundle = getArguments();
        }

        isProduct = bundle.getBoolean("isProduct");
        type = bundle.getInt("type", 1);
        isSingle = bundle.getBoolean("isSingle");
        isSaleMarket = bundle.getBoolean("isSaleMarket");
        SharedPreferences userinfo = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        storeId = userinfo.getInt("storeID", 0);
        // Filter mode starts with a fresh CommodityFilterModel, so the first load uses its default
        // field values until the signal delivers a filter.
        if(isSaleMarket){
            filterModel = new CommodityFilterModel();
            SignalStatic.filterSignal.add(listener);
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBundle("args", getArguments());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Takes off the filter listener that onCreate adds in sales-market mode.
        SignalStatic.filterSignal.remove(listener);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_layout_fragment, container, false);
        initView(view);
        setListener(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment whose view is destroyed and recreated keeps its fields, so the old adapter
        // and data are rebound and only the refresh mode and loading view are reset.
        if (!dataInitialsed) {
            initData();
        }else {
            refreshListView.refreshableView.setAdapter(adapter);
            showRefresh();
            loadView.setVisibility(View.GONE);
        }
    }
    /**
     * Receives a new CommodityFilterModel and restarts at page 1 in replace mode, showing the
     * loading view before it requests. It touches loadView, so the view must exist when the signal
     * fires.
     */
    SignalListener listener = new SignalListener() {

        @Override
        public void callback(Object arg) {
            fragmentpage = 1;
            hasPullFromTop = true;
            loadView.setVisibility(View.VISIBLE);
            filterModel = (CommodityFilterModel) arg;
            loadSale(type, filterModel);
        }
    };
    private boolean isSaleMarket = false; // 标明是否是在市场中的优惠列表；
    
    /**
     * The adapter must exist before load, because onReqFinish writes to it when the reply arrives.
     */
    private void initData() {
        adapter = new GridAdapter<E>(context,type);
        refreshListView.refreshableView.setAdapter(adapter);
        this.adapter.setSinglePage(isSingle);
        adapter.setIsSaleMaket(isSaleMarket);
        loadView.setVisibility(View.VISIBLE);
        load();
    }
    
    /**
     * Lets a tab host start loading. It requests only while no successful reply has arrived yet.
     */
    public void TabChangLoad(){
        if (!dataInitialsed) {
            load();
        }
    }
    
    private void load(){
        if (httpRequest != null) {
            if(isSaleMarket){
                // A demo user, whose user id is -2, is shown the listing of store 40.
                if(isDemo()){
                    storeId = 40;
                }
                loadSale(type,filterModel);
            }else{
                loadProduct();
            }
        }
    }
    
    private void loadProduct(){
        
        // isProduct chooses between the store's own product list and the list by type. Both send
        // the current page and pass this fragment as the callback.
        if (isProduct) {
            httpRequest.requestmyProductInfo(context, this, storeId, type, fragmentpage); 
        }else {
            httpRequest.requestGetListByType(context, this, storeId, type, fragmentpage);
        }
    }

    private void loadSale(int type,CommodityFilterModel filter) {
        // Price bounds are taken from the filter as they are. A type other than 1 or 2 sends
        // nothing, so onReqFinish never runs and the loading view stays visible.
        int start = filter.priceStart;
        int end = filter.priceEnd;
        if(type == 1){
            try {
                httpRequest.requestGetJoinProductFilterList(context, this, storeId, fragmentpage, filter.storeName, filter.productName, start, end, filter.startTime, filter.endTime, filter.tagId1, filter.tagId2, filter.tagId3);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else if (type == 2) {
            try {
                httpRequest.requestGetJoinEevntFilterList(context, this, storeId, fragmentpage, filter.storeName, filter.productName, start, end, filter.startTime, filter.endTime, filter.tagId1, filter.tagId2, filter.tagId3);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        
    }
    private boolean isDemo(){
        return BaseActivity.getUserIdStatic(context) == -2;
    }

    private void setListener(View view) {
       refreshListView.setOnRefreshListener(this);
       reLoadView.setOnClickListener(this);
       
    }
    private void initView(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_pull);
        loadView = (LinearLayout) view.findViewById(R.id.load_layout);
        reLoadView = (TextView) view.findViewById(R.id.tv_reload);
        
    }

    @Override
    public void onReqFinish(Object result, FEError errResult) {
        
        // Each kind of reply carries its own item list, and the same steps run for each: clear on
        // a pull from the top, take totalCount, advance the page only if items came back, then
        // append.
        if (errResult.errCode == FEError.REQUEST_SUCCRESS_CODE) {
            if (result != null) {
                if (result instanceof SearchPromotionItems) {
                    SearchPromotionItems items = (SearchPromotionItems) result;
                    if (hasPullFromTop) {
                        datas.clear();
                    }
                    totalCount = items.totalCount;
                    
                    // Example: loading page 1 with 20 items sets fragmentpage to 2. An empty page
                    // leaves it unchanged, so the next pull asks for the same page again.
                    if (items.promotionItems.size() > 0) {
                        fragmentpage +=1;
                    }
                    datas.addAll((Collection<? extends E>) items.promotionItems);
                }else if (result instanceof ProductList) {
                    ProductList items = (ProductList) result;
                    if (hasPullFromTop) {
                        datas.clear();
                    }
                    totalCount = items.totalCount;
                    
                    if (items.productItems.size() > 0) {
                        fragmentpage +=1;
                    }
                    datas.addAll((Collection<? extends E>) items.productItems);
                }else if (result instanceof SalseStorePromintionModel) {
                    SalseStorePromintionModel mSalseStoreModel = (SalseStorePromintionModel) result;
                    if (hasPullFromTop) {
                        datas.clear();
                    }
                    totalCount = mSalseStoreModel.totalCount;
                    
                    if (mSalseStoreModel.poolItems.size() > 0) {
                        fragmentpage +=1;
                    }
                    datas.addAll((Collection<? extends E>) mSalseStoreModel.poolItems);
                }else if (result instanceof SalseStoreProductModel) {
                    SalseStoreProductModel mSalseStoreModel = (SalseStoreProductModel) result;
                    if (hasPullFromTop) {
                        datas.clear();
                    }
                    totalCount = mSalseStoreModel.totalCount;
                    
                    if (mSalseStoreModel.poolItems.size() > 0) {
                        fragmentpage +=1;
                    }
                    datas.addAll((Collection<? extends E>) mSalseStoreModel.poolItems);
                }
                // The adapter is refilled from datas after each success so that it mirrors the
                // merged list.
                adapter.clear();
                adapter.addAll(datas);
                adapter.notifyDataSetChanged();
                showRefresh();
                dataInitialsed = true;
                // An empty result shows the reload prompt instead of an empty list.
                if (datas.size() == 0) {
                    reLoadView.setVisibility(View.VISIBLE);
                }else {
                    reLoadView.setVisibility(View.GONE);
                }
            }
        }else {
            // A failed request empties both the stored list and the adapter, even when it was a
            // load-more pull.
            datas.clear();
            adapter.clear();
            adapter.notifyDataSetChanged();
            reLoadView.setVisibility(View.VISIBLE);
        }
        // Runs after success, after failure and after a null result, so the pull indicator and the
        // loading view close in each of these cases.
        refreshListView.onRefreshComplete();
        loadView.setVisibility(View.GONE);
        
        
    }
    /**
     * Once every item the server counted is held, for example totalCount 45 with 45 items in
     * datas, pulling for more is turned off.
     */
    public void showRefresh() {
        // 1: pull from start only, 3: both directions
        if (totalCount == datas.size()) {
            refreshListView.setCurrentMode(1);
            refreshListView.setMode(1);
        }else {
            refreshListView.setCurrentMode(3);
            refreshListView.setMode(3);
        }
    }
    @Override
    public void onRefresh() {
        
        // The list view reports which end was pulled. Only a pull from the top restarts at page 1
        // and makes the reply replace the data.
        hasPullFromTop = refreshListView.hasPullFromTop();
        if (hasPullFromTop) {
            fragmentpage = 1;
        }
        load();
    }

    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
        // Reload restarts at page 1 but leaves hasPullFromTop as it was, so the reply is appended
        // unless the last pull came from the top.
        case R.id.tv_reload:{
            reLoadView.setVisibility(View.GONE);
            loadView.setVisibility(View.VISIBLE);
            fragmentpage = 1;
            load();
            break;}

        default:
            break;
        }
        
    }

}
