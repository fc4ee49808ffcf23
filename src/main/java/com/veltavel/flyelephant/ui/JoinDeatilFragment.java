/*
 * Shows the join terms of a product or event pool, fetched when the view is built, and offers
 * joining or paying from them. In sales-market mode it requests the pool's join info by poolId and
 * type and fills the join-level and sales-reward tables. Otherwise it requests the store's own
 * join record by joinId and shows its period, discount, deposit, dates, state and award table.
 * Replies arrive in onReqFinish as a JSONObject. The join button forwards the levels to
 * JoninConfirmActivity, and the pay button requests payment and then opens PayInfoActivity.
 */
package com.veltavel.flyelephant.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.activity.JoninConfirmActivity;
import com.veltavel.flyelephant.activity.PayInfoActivity;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.network.FEHttpRequest;
import com.veltavel.flyelephant.network.HttpReqFinishInterface;
import com.veltavel.flyelephantb.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinDeatilFragment extends Fragment implements HttpReqFinishInterface,View.OnClickListener{
    
    private TextView performanceTextView,joinCycleText;
    private TableLayout saleGroup,joinGroup;
    private TextView joinDiscountTx, cashDispositTx, joinStartTimeTx, joinEndTimeTx, joinSatausTx;
    private Button toPay,joinBtn;
    private FEHttpRequest httpRequest;
    private int pId;
    private boolean isProduct;
    /**
     * A value of 1 selects product join info and any other value selects event join info. The
     * value is also passed on to the confirm and pay screens.
     */
    private int type = 1;
    /**
     * These unit suffixes are loaded from string resources in onCreate and appended to the numbers
     * shown in the views.
     */
    private String mon_p ;
    private String baife;
    private String zhe;
    private String yuan;
    private boolean isSaleMarket;
    private int poolId;
    /**
     * Starts empty and is replaced by the joinLevel array of a sales-market reply. The join button
     * sends it as a string, so a click before the reply arrives sends an empty array.
     */
    private JSONArray joinArray = new JSONArray();
    private int joinId;
    private View productLayout;
    /**
     * Copied from the reply and forwarded unchanged to the confirm screen; it stays 0 until a
     * reply arrives.
     */
    private int joinApprove;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mon_p = this.getActivity().getResources().getString(R.string.mon_p);
        baife = this.getActivity().getResources().getString(R.string.baifen);
        zhe = this.getActivity().getResources().getString(R.string.zhe);
        yuan = this.getActivity().getResources().getString(R.string.yuan_cn);
        Bundle bundle = null;
        // After a restore the arguments come from the saved args bundle, otherwise from
        // getArguments; the bundle must be non-null.
        if (savedInstanceState != null) {
            bundle = savedInstanceState.getBundle("args");
        } else {
            bundle = getArguments();
        }
        pId = bundle.getInt("id");
        type = bundle.getInt("type", 1);
        isProduct = bundle.getBoolean("isProduct");
        isSaleMarket = bundle.getBoolean("isSaleMarket");
        // poolId defaults to 0 and is used only in sales-market mode. joinId is used for the
        // store's own record and for payment.
        poolId = bundle.getInt("poolId", 0);
        joinId = bundle.getInt("joinId");
        httpRequest = new FEHttpRequest();
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.join_deatil_fragment, container, false);
        initView(view);
        setListener(view);
        // The request starts in onCreateView, so it runs again whenever the view is rebuilt, and
        // its reply fills the tables of that new view.
        load();
        return view;
    }
    
    private void setListener(View view) {
        
    }

    /**
     * Sales-market mode shows the join-level table and hides the product details. The other mode
     * hides the join table and the join button.
     */
    private void initView(View view) {
        saleGroup = (TableLayout) view.findViewById(R.id.radio_group);
        joinGroup = (TableLayout) view.findViewById(R.id.join_group);
        joinCycleText = (TextView) view.findViewById(R.id.join_cycle);
        performanceTextView = (TextView) view.findViewById(R.id.performance);
        joinBtn = (Button) view.findViewById(R.id.join_btn);
        joinBtn.setOnClickListener(this);
        productLayout = view.findViewById(R.id.product_layout);
        
        if (isSaleMarket) {
            joinGroup.setVisibility(View.VISIBLE);
            productLayout.setVisibility(View.GONE);
        }else {
            joinGroup.setVisibility(View.GONE);
            productLayout.setVisibility(View.VISIBLE);
            joinBtn.setVisibility(View.GONE);
        }
        
        joinDiscountTx = (TextView) view.findViewById(R.id.join_discount);
        cashDispositTx = (TextView) view.findViewById(R.id.cash_disposit);
        joinStartTimeTx = (TextView) view.findViewById(R.id.join_start_time);
        joinEndTimeTx = (TextView) view.findViewById(R.id.join_end_time);
        joinSatausTx = (TextView) view.findViewById(R.id.join_status);
        toPay = (Button) view.findViewById(R.id.to_pay);
        toPay.setOnClickListener(this);
    }
    
    /**
     * Inflates one display-only table row with its radio button hidden. pos picks the level title
     * from JoninConfirmActivity.levelStr and alternates the background, white for even rows.
     */
    private void addRow(TableLayout group, int pos, String type_value,String count) throws JSONException {
        
        View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.table_row_radio, null);
        TextView discount = (TextView) view.findViewById(R.id.discount);
        TextView title_discount = (TextView) view.findViewById(R.id.discount_amount);
        TextView title_level = (TextView) view.findViewById(R.id.title_level);
        title_level.setText(JoninConfirmActivity.levelStr.get(pos));
        RadioButton radioButton = (RadioButton) view.findViewById(R.id.radio);
        radioButton.setVisibility(View.GONE);

        if (pos % 2 == 0) {
            view.setBackgroundResource(android.R.color.white);
        } else {
            view.setBackgroundResource(R.color.other_activity_bg);
        }

        discount.setText(type_value);
        title_discount.setText(count);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        group.addView(view, lp);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBundle("args", getArguments());
        super.onSaveInstanceState(outState);
    }
    
    private void load() {
        // Each branch passes this fragment as the listener, so every reply arrives in onReqFinish
        // below.
        if(isSaleMarket){
            if(type ==1){
                httpRequest.requestGetProductJoinInfo(getActivity(), this, BaseActivity.getStoreIdStatic(getActivity()), poolId);
            }else {
                httpRequest.requestGetEventJoinInfo(getActivity(), this, BaseActivity.getStoreIdStatic(getActivity()), poolId);
            }
        }else{
            httpRequest.requestMyJoinDeatil(getActivity(), this, BaseActivity.getStoreIdStatic(getActivity()) , joinId, isProduct);
        }
    }
    
    @Override
    public void onReqFinish(Object result, FEError errResult) {
        // Failed requests are ignored here and leave the views as inflated, as is a reply that
        // arrives after the fragment has left its activity.
        if (getActivity() == null) {
            return;
        }
        if (errResult.errCode == FEError.REQUEST_SUCCRESS_CODE) {
            if (result != null) {
                // The reply is cast to JSONObject, so the request methods must deliver that type
                // on success.
                JSONObject jsonObject = (JSONObject) result;
                // getInt and getJSONArray throw JSONException for a missing or mistyped key. The
                // catch then stops the filling at that point and leaves the views already set as
                // they are.
                try {
                    if(isSaleMarket){
                        joinCycleText.setText(jsonObject.getInt("joinCycle") + mon_p);
                        performanceTextView.setText(jsonObject.getInt("performance") + mon_p);
                        JSONArray joinlevel = jsonObject.getJSONArray("joinLevel");
                        joinArray = joinlevel;
                        for (int i = 0; i < joinlevel.length(); i++) {
                            JSONObject jsobj = joinlevel.getJSONObject(i);
                            // discountAmount is in hundredths, so a value of 1250 is shown as
                            // 12.5.
                            addRow(joinGroup, i, String.valueOf(jsobj.getInt("discount")), String.valueOf(jsobj.getInt("discountAmount")/100.0f));
                        }
                        JSONArray array = jsonObject.getJSONArray("salseReward");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsobj = array.getJSONObject(i);
                            addRow(saleGroup, i, String.valueOf(jsobj.getInt("salseCount")), jsobj.getInt("reward") + baife);
                        }
                        joinApprove = jsonObject.getInt("joinApprove");
                        // An isJoin of 0 hides the join button, and any other value shows it.
                        int isJoin = jsonObject.getInt("isJoin");
                        if (isJoin == 0) {
                            joinBtn.setVisibility(View.GONE);
                        }else {
                            joinBtn.setVisibility(View.VISIBLE);
                        }
                    }else{
                        JSONObject jsonObj = null;
                        // The record sits under proJoinItem for products and under promoJoinItem
                        // otherwise, and both are read with the same field names.
                        if (isProduct) {
                            jsonObj = jsonObject.getJSONObject("proJoinItem");
                        }else {
                            jsonObj = jsonObject.getJSONObject("promoJoinItem");
                        }
                        
                        joinCycleText.setText(jsonObj.getInt("joinPeriodTime") + mon_p);
                        performanceTextView.setText(jsonObj.getInt("statistics") + mon_p);
                        joinDiscountTx.setText(jsonObj.getInt("joinDiscount") + zhe);
                        // orderFee is in hundredths and is shown with two decimals, so 12345
                        // becomes 123.45 followed by the yuan suffix.
                        cashDispositTx.setText(String.format("%.2f%s", jsonObj.getInt("orderFee") / 100f, yuan));
                        joinStartTimeTx.setText(jsonObj.getString("joinInTime"));
                        joinEndTimeTx.setText(jsonObj.getString("joinEndTime"));
                        int status = jsonObj.getInt("joinState");
                        // The pay button stays visible only when the join state is 1.
                        joinSatausTx.setText(getJoinStatus(status));
                        if (status != 1) {
                            toPay.setVisibility(View.GONE);
                        }
                        
                        JSONArray array = jsonObj.getJSONArray("awardInfo");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsobj = array.getJSONObject(i);
                            addRow(saleGroup, i, String.valueOf(jsobj.getInt("saleCount")), jsobj.getInt("scale") + baife);
                        }
                    }
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        
    }

    /**
     * Maps join states 0 to 3 to their string resources; any other value yields un_konwn.
     */
    private int getJoinStatus(int status) {
        int resID = R.string.un_konwn;
        switch (status) {
        case 0:
            resID = R.string.to_shenpi;
            break;
        case 1:
            resID = R.string.to_cash;
            break;
        case 2:
            resID = R.string.complent_join;
            break;
        case 3:
            resID = R.string.join_miss;
            break;
        default:
            break;
        }
        return resID;
    }
    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
        case R.id.to_pay:{
            toPay();
            break;}
        // Opens the confirm screen with the join levels, pool, type and approval flag taken from
        // the last reply.
        case R.id.join_btn:{
            Intent intent = new Intent(getActivity(), JoninConfirmActivity.class);
            intent.putExtra("joinArray", joinArray.toString());
            intent.putExtra("poolId", poolId);
            intent.putExtra("type", type);
            intent.putExtra("joinApprove", joinApprove);
            getActivity().startActivity(intent);
            break;}
        default:
            break;
        }
        
    }
    
    private void toPay() {
        // goodsType is 1 for a product and 2 otherwise, and it is sent with joinId in the pay
        // request.
        int goodsType = 1;
        if (isProduct) {
            goodsType = 1;
        } else {
            goodsType = 2;
        }
        // The pay reply goes to its own listener rather than to this fragment's onReqFinish, so it
        // does not touch the tables.
        httpRequest.requestPayNow(getActivity(), new HttpReqFinishInterface() {

            @Override
            public void onReqFinish(Object result, FEError errResult) {
                // On success the payment JSON is passed as a string to PayInfoActivity. Any
                // failure or a null result only shows a toast. Nothing is shown once the user has
                // left the screen.
                if (getActivity() == null) {
                    return;
                }
                if (errResult.errCode == FEError.REQUEST_SUCCRESS_CODE && result != null) {
                    JSONObject jsonObject = (JSONObject) result;

                    Intent intent = new Intent(getActivity(),
                            PayInfoActivity.class);
                    intent.putExtra("json", jsonObject.toString());
                    intent.putExtra("type", type);
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                }

            }
        }, BaseActivity.getStoreIdStatic(getActivity()), joinId, goodsType);
    }
}
