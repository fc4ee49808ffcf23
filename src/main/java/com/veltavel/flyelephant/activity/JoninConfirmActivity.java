/*
 * Lets a store pick one join level from a list passed in as JSON and submits it. initData turns
 * each entry of the "joinArray" extra into a table row, and addRow preselects the first one. Row
 * clicks move the single checked radio through actionView, while selsectIndex tracks the choice.
 * gotoJoin sends the chosen entry's levelId with poolId and type, and onReqFinish reads the same
 * entry's discountAmount to choose between the payment screen and the product manager screen. A
 * "joinApprove" extra of 1 shows the hint text and also keeps a successful join off the payment
 * path.
 */
package com.veltavel.flyelephant.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.network.FEHttpRequest;
import com.veltavel.flyelephant.network.HttpReqFinishInterface;
import com.veltavel.flyelephantb.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoninConfirmActivity extends BaseActivity implements View.OnClickListener, HttpReqFinishInterface {

    private TableLayout group;
    private View itemView;
    private TextView titleTextView, joinApproveText;
    private JSONArray array = new JSONArray();
    /**
     * selsectIndex is the position in array of the chosen row, set to 0 once the first row is
     * added; it indexes both the submitted levelId and the amount checked on success.
     */
    private int selsectIndex, joinApprove, poolId;
    /**
     * The submit goes through this instance, created with the activity.
     */
    private FEHttpRequest httpRequest = new FEHttpRequest();
    private int type;
    /**
     * Five level titles indexed by row position, filled once when the class loads.
     */
    public static List<Integer> levelStr = new ArrayList<Integer>();
    static {
        levelStr.add(R.string.title_level1);
        levelStr.add(R.string.title_level2);
        levelStr.add(R.string.title_level3);
        levelStr.add(R.string.title_level4);
        levelStr.add(R.string.title_level5);
    }

    @Override
    protected int setContentViewResId() {
        return R.layout.confirm_join_activity;
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText(R.string.confirm_join);
        joinApproveText = (TextView) findViewById(R.id.join_approve);
        joinApprove = getIntent().getIntExtra("joinApprove", 0);
        if (joinApprove == 1) {
            joinApproveText.setVisibility(View.VISIBLE);
        } else {
            joinApproveText.setVisibility(View.GONE);
        }
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.join_back).setOnClickListener(this);
        findViewById(R.id.to_join).setOnClickListener(this);
        group = (TableLayout) findViewById(R.id.radio_group);
    }

    @Override
    protected void initData() {
        String joinArray = getIntent().getStringExtra("joinArray");
        poolId = getIntent().getIntExtra("poolId", 0);
        type = getIntent().getIntExtra("type", 1);
        // A missing or empty extra leaves array empty and adds no rows, so join sends nothing. A
        // parse error stops at the failing entry, and the rows already added stay.
        if (!TextUtils.isEmpty(joinArray)) {
            try {
                array = new JSONArray(joinArray);
                for (int i = 0; i < array.length(); i++) {
                    addRow(array.getJSONObject(i), i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The row is inflated with a null parent, so its size comes from the LayoutParams given when
     * it is added.
     */
    private void addRow(JSONObject object, int index) throws JSONException {
        View row = LayoutInflater.from(this).inflate(
                R.layout.table_row_radio, null);
        TextView discount = (TextView) row.findViewById(R.id.discount);
        TextView discountAmount = (TextView) row
                .findViewById(R.id.discount_amount);
        TextView levelTitle = (TextView) row.findViewById(R.id.title_level);
        levelTitle.setText(levelStr.get(index));
        // Only the first row starts checked and is remembered as itemView, which actionView needs
        // before any click.
        if (index == 0) {
            selsectIndex = 0;
            itemView = row;
            RadioButton radioButton = (RadioButton) row.findViewById(R.id.radio);
            radioButton.setChecked(true);
        }
        if (index % 2 == 0) {
            row.setBackgroundResource(android.R.color.white);
        } else {
            row.setBackgroundResource(R.color.other_activity_bg);
        }
        // The id lets onClick map a tapped row back to its position.
        row.setId(raidoId(index));
        row.setOnClickListener(this);
        discount.setText(String.valueOf(object.getInt("discount")));
        // Integer division drops the remainder: 250 shows as 2 and 99 as 0.
        discountAmount.setText(String.valueOf(object.getInt("discountAmount") / 100));

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        group.addView(row, lp);

    }

    /**
     * Maps positions 0 to 4 to the five row ids; any other position falls back to the first id.
     */
    private int raidoId(int index) {
        int ids = R.id.radio_item1;
        switch (index) {
            case 0:
                ids = R.id.radio_item1;
                break;
            case 1:
                ids = R.id.radio_item2;
                break;
            case 2:
                ids = R.id.radio_item3;
                break;
            case 3:
                ids = R.id.radio_item4;
                break;
            case 4:
                ids = R.id.radio_item5;
                break;
            default:
                break;
        }
        return ids;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radio_item1:
                selsectIndex = 0;
                actionView(v);
                break;
            case R.id.radio_item2:
                selsectIndex = 1;
                actionView(v);
                break;
            case R.id.radio_item3:
                selsectIndex = 2;
                actionView(v);
                break;
            case R.id.radio_item4:
                selsectIndex = 3;
                actionView(v);
                break;
            case R.id.radio_item5:
                selsectIndex = 4;
                actionView(v);
                break;
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.to_join:
                gotoJoin();
                break;
            case R.id.join_back:
                finish();
                break;
        }
    }

    private void gotoJoin() {
        // levelId is read from the chosen entry; if that read fails, the exception is printed and
        // no request is made.
        try {
            httpRequest.requestSubmitJoin(this,
                    this,
                    getStoreId(),
                    poolId,
                    array.getJSONObject(selsectIndex).getInt("levelId"),
                    type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void actionView(View view) {
        // Clears the radio in the previously chosen row before checking the tapped one, so only
        // one row stays checked.
        RadioButton rButton = (RadioButton)itemView.findViewById(R.id.radio);
        rButton.setChecked(false);
        rButton = (RadioButton)view.findViewById(R.id.radio);
        rButton.setChecked(true);
        itemView = view;
    }

    @Override
    public void onReqFinish(Object obj, FEError error) {
        if (error.errCode == FEError.REQUEST_SUCCRESS_CODE) {
            // If reading the amount fails, it stays 0 and the flow goes to the success toast.
            int amount = 0;
            try {
                amount = array.getJSONObject(selsectIndex).getInt("discountAmount") / 100;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (joinApprove == 0 && amount > 0) { // 无需审批且有费用，进入支付
                // The response is cast to a JSONObject, and its text is handed on under "json"
                // with the same type.
                JSONObject jsonObj = (JSONObject) obj;
                Intent in = new Intent(this, PayInfoActivity.class);
                in.putExtra("json", jsonObj.toString());
                in.putExtra("type", type);
                startActivity(in);
            } else {
                Toast.makeText(this, "加盟成功", Toast.LENGTH_SHORT).show();
                // Worked: joinApprove 1, or an amount of 0 such as from a discountAmount of 99,
                // lands here and opens the product manager with isSaleMarket set.
                Intent saleMarketIntent = new Intent(this, ProductManagerActivity.class);
                saleMarketIntent.putExtra("isSaleMarket", true);
                startActivity(saleMarketIntent);
            }
        } else {
            Toast.makeText(this, "加盟失败", Toast.LENGTH_SHORT).show();
        }
    }
}
