/*
 * Shows the store's profit-sharing settings: the settlement cycle, the settlement day and a list
 * of grade items. load fetches them on every onResume and on each pull or reload tap, and
 * onReqFinish replaces the whole list with the reply. The header opens an edit screen for cycle
 * and day, but only after a reply with a non-zero type has arrived. The add button opens a screen
 * that creates a grade. delCuankeRain deletes a grade by id and reports the result in a toast.
 */
package com.veltavel.flyelephant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.adapter.ChuangKeSettingAdapter;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.model.GainGradeListModel;
import com.veltavel.flyelephant.network.HttpReqFinishInterface;
import com.veltavel.flyelephant.view.refresh.PullToRefreshBase;
import com.veltavel.flyelephant.view.refresh.PullToRefreshListView;
import com.veltavel.flyelephantb.R;

import java.util.ArrayList;
import java.util.List;

public class ChuangKeSettingActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener, View.OnClickListener,
        HttpReqFinishInterface {

    private LinearLayout loadView;
    private TextView reLoadView;
    private TextView mTitle;

    private PullToRefreshListView refreshListView;

    private boolean hasPullFromTop;

    private List<GainGradeListModel.GradeItem> datas = new ArrayList<GainGradeListModel.GradeItem>();
    private ChuangKeSettingAdapter adapter;

    private TextView saleCly;
    private TextView jiansudata;
    private String settleDay;
    private String cycle;

    /**
     * Request codes passed when starting the edit and add screens.
     */
    private int MODIF_ACCOUNT_REQUEST_CODE = 1;
    private int ADD_REQUEST_CODE = 2;
    /**
     * Copy of the reply's type; it stays 0 until a reply with a non-zero type arrives, and it
     * gates the header tap.
     */
    private int servicesType = 0;


    @Override
    protected int setContentViewResId() {
        return R.layout.chuangke_setting;
    }

    @Override
    protected void initView() {
        findViewById(R.id.add_contact).setOnClickListener(this);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("分润设置");
        findViewById(R.id.top_click).setOnClickListener(this);//点击进入结账日期等

        jiansudata = (TextView) findViewById(R.id.jiansu_data);
        saleCly = (TextView) findViewById(R.id.sale_cly);
        refreshListView = (PullToRefreshListView) findViewById(R.id.lv_pull);
        loadView = (LinearLayout) findViewById(R.id.load_layout);
        reLoadView = (TextView) findViewById(R.id.tv_reload);
        refreshListView.setOnRefreshListener(this);
        reLoadView.setOnClickListener(this);

        adapter = new ChuangKeSettingAdapter(this, datas);
        refreshListView.refreshableView.setAdapter(adapter);

        // The list is fixed to mode 1 from the start; load sends no page number, so there is no
        // next page to pull.
        showRefresh();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_contact:
                Intent addIntent = new Intent(this, AddRainActivity.class);
                startActivityForResult(addIntent, ADD_REQUEST_CODE);
                break;
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.tv_reload:
                reLoadView.setVisibility(View.GONE);
                loadView.setVisibility(View.VISIBLE);
                load();
                break;
            case R.id.top_click:
                if (servicesType != 0) {
                    Intent modifChuankAccountIntent = new Intent(this, ModifChuankAccountActivity.class);
                    // settleDay gets the 日 suffix for display on the edit screen, while cycle is
                    // sent as the raw reply value, such as "year".
                    modifChuankAccountIntent.putExtra("settleDay", settleDay + "日");
                    modifChuankAccountIntent.putExtra("cycle", cycle);
                    startActivityForResult(modifChuankAccountIntent, MODIF_ACCOUNT_REQUEST_CODE);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on resume covers the first showing and the return from the add and edit
        // screens.
        load();
    }

    private void load() {
        httpRequest.gainGradeList(this, this, getStoreId(), getLoginUserId());
    }

    @Override
    public void onRefresh() {
        hasPullFromTop = refreshListView.hasPullFromTop();
        // Top and bottom pulls run the same full load.
        load();

    }

    public void showRefresh() {

        refreshListView.setCurrentMode(1);
        refreshListView.setMode(1);


    }

    @Override
    public void onReqFinish(Object obj, FEError error) {
        if ((obj != null) && (error.errCode == FEError.REQUEST_SUCCRESS_CODE)) {
            GainGradeListModel gradeListModel = (GainGradeListModel) obj;
            // Type 0 means the store has no grades set; the toast says so, and the list and labels
            // keep their previous content.
            if (gradeListModel.type == 0) {
                Toast.makeText(this, "商户尚未设置分润等级", Toast.LENGTH_SHORT).show();
                refreshListView.onRefreshComplete();
                loadView.setVisibility(View.GONE);
                return;
            }
            cycle = gradeListModel.cycle;
            settleDay = gradeListModel.settleDay;
            // Only "year", "quarter" and "month" change the label; any other cycle leaves the
            // previous text.
            if (cycle.equals("year")) {
                saleCly.setText("年");
            } else if (cycle.equals("quarter")) {
                saleCly.setText("季度");
            } else if (cycle.equals("month")) {
                saleCly.setText("月");
            }
            jiansudata.setText(String.format("%s%s", settleDay, "日"));
            servicesType = gradeListModel.type;
            // Replacing the rows rather than appending them keeps repeated loads on resume or
            // refresh from doubling the list.
            datas.clear();
            if (gradeListModel.gradeItem != null) {
                datas.addAll(gradeListModel.gradeItem);
            }
            adapter.notifyDataSetChanged();

            if (datas.size() == 0) {
                reLoadView.setVisibility(View.VISIBLE);
            } else {
                reLoadView.setVisibility(View.GONE);
            }
        } else {
            // A failed or empty reply empties the list and shows the reload link.
            datas.clear();
            adapter.notifyDataSetChanged();
            reLoadView.setVisibility(View.VISIBLE);
        }
        refreshListView.onRefreshComplete();
        loadView.setVisibility(View.GONE);
    }

    public void delCuankeRain(int gId) {
        // Uses its own callback, so the reply bypasses onReqFinish; this method does not reload
        // the list.
        httpRequest.delGainGrade(this, new HttpReqFinishInterface() {

            @Override
            public void onReqFinish(Object obj, FEError error) {
                if (obj != null && error.errCode == FEError.REQUEST_SUCCRESS_CODE) {
                    Toast.makeText(ChuangKeSettingActivity.this, "删除成功", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // On failure the server's error message is shown as is.
                    Toast.makeText(ChuangKeSettingActivity.this, error.errMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }, getLoginUserId(), gId);
    }
}
