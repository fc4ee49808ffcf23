/*
 * Lists items by name and phone, each with a button that toggles the item's state on the server.
 * Each row's ViewHolder is also that row's request callback. A click flips the holder's state and
 * the item's state, then sends updateChuangkeStatus with the item's chuangId and the new state.
 * onReqFinish either refreshes the list or flips both states back. The holder's ckItem and state
 * are replaced on every bind.
 */
package com.veltavel.flyelephant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavel.flyelephant.model.ChangKeListModel;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.network.FEHttpRequest;
import com.veltavel.flyelephant.network.HttpReqFinishInterface;
import com.veltavel.flyelephantb.R;

import java.util.List;

/**
 * 创客管理
 */
public class ChuangKeManagerAdapter extends BaseAdapter {

    private Context context;

    private List<ChangKeListModel.ChuankeItem> items;

    private FEHttpRequest httpRequest;
    
    private int userId;

    public ChuangKeManagerAdapter(Context context, List<ChangKeListModel.ChuankeItem> items, FEHttpRequest httpRequest,
            int userId) {
        super();
        this.context = context;
        this.items = items;
        this.httpRequest = httpRequest;
        this.userId = userId;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.chuangke_item, null);
            viewHolder = new ViewHolder();

            viewHolder.ckName = (TextView) convertView.findViewById(R.id.ck_name);
            viewHolder.ckPhone = (TextView) convertView.findViewById(R.id.ck_phone);
            viewHolder.submitBtn = (Button) convertView.findViewById(R.id.ok);
            

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ChangKeListModel.ChuankeItem ckItem = items.get(position);

        viewHolder.ckName.setText(ckItem.chuangName);
        viewHolder.ckPhone.setText(ckItem.phone);
        // The state is copied into the holder because the click listener and the reply handler
        // both work on this copy. It is reset from the item each time the row is bound.
        viewHolder.state = ckItem.state;
        // State 1 gets one label and every other value gets the other. A state of 2 shows the same
        // label as 0, and a click sets it to 0.
        if(viewHolder.state == 1) {
            viewHolder.submitBtn.setText("激活");
        }else {
            viewHolder.submitBtn.setText("注销");
        }
        // Points the holder at the item this row now shows, so a click on a recycled row acts on
        // the right item.
        viewHolder.setButton(context, ckItem);

        return convertView;
    }

    class ViewHolder implements HttpReqFinishInterface {
        TextView ckName, ckPhone;

        int ckUserId,state;
        
        ChangKeListModel.ChuankeItem ckItem;

        Button submitBtn;
        Context context;
        
        public void setButton(Context context,ChangKeListModel.ChuankeItem ckItem) {
            this.context = context;
            this.ckItem = ckItem;
            // The listener is created once per holder and reads ckItem and state at click time, so
            // re-setting it on each bind does not create new objects.
            submitBtn.setOnClickListener(listener);
        }

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // toggle between active (1) and deactivated (0)
                if(state == 0) {
                    state = 1;
                }else {
                    state = 0;
                }
                // The model changes before the request returns; onReqFinish restores it on failure.
                ckItem.state = state;
                ChuangKeManagerAdapter.this.httpRequest.updateChuangkeStatus(context,
                        ViewHolder.this,ckItem.chuangId,state);
            }
        };
        @Override
        public void onReqFinish(Object obj, FEError error) {
            // A null result counts as a timeout whatever the error code. Only errCode 1 with data
            // refreshes the list, so button labels are re-read from the items. On failure the
            // state the server still has is put back.
            if (null == obj) {
                // Flipping again restores the value from before the click. For example, 0 becomes
                // 1 on the click, and a failure turns it back into 0 in both the holder and the
                // item.
                ckItem.state = state = state == 0 ? 1 : 0;
                Toast.makeText(context, "网络超时", Toast.LENGTH_SHORT).show();
            } else if(obj != null && error.errCode == FEError.REQUEST_SUCCRESS_CODE){
                // The click itself never changes the button text. Only this refresh rebinds the
                // rows from the items, which now hold the new state, so the label changes only
                // after the server succeeds.
                ChuangKeManagerAdapter.this.notifyDataSetChanged();
                Toast.makeText(context, error.errMsg, Toast.LENGTH_SHORT).show();
            }else {
                ckItem.state = state = state == 0 ? 1 : 0;
                Toast.makeText(context, error.errMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
