/*
 * Shows the customer contacts in a plain list, taking them from the shared SignalStatic.cts when
 * it has entries and fetching the customer list otherwise. Fetched contacts fill only this
 * screen's own list, not the shared one. The adapter built over that same list in initView is then
 * told to redraw.
 */
package com.veltavel.flyelephant.activity;

import android.widget.ListView;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.adapter.IMContactAdapter;
import com.veltavel.flyelephant.common.SignalStatic;
import com.veltavel.flyelephant.model.Contact;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.model.IMContactList;
import com.veltavel.flyelephant.network.HttpReqFinishInterface;
import com.veltavel.flyelephantb.R;

import java.util.ArrayList;
import java.util.List;

public class IMContactListActivity extends BaseActivity implements HttpReqFinishInterface{
	private ListView contactListView;
	private List<Contact> imContactList=new ArrayList<>();
	private IMContactAdapter adapter;

	@Override
	protected int setContentViewResId() {
		return R.layout.im_contact;
	}

	@Override
	protected void initView() {
		contactListView = (ListView) findViewById(R.id.im_list);
		adapter = new IMContactAdapter(IMContactListActivity.this,imContactList);
		contactListView.setAdapter(adapter);

	}

	@Override
	protected void initData() {
		if(SignalStatic.cts.size() <= 0)
		httpRequest.requestGetCustomerList(this, this, getStoreId());
		else {
			// The entries are copied into this screen's list, so adding or removing here leaves
			// the shared list's size as it is, though the Contact objects themselves are shared.
			imContactList.addAll(SignalStatic.cts);
		}
		
	}

	@Override
	public void onReqFinish(Object obj, FEError result) {
		if(result.errCode == FEError.REQUEST_SUCCRESS_CODE){
			if(obj != null){
				IMContactList contactList = (IMContactList) obj;
				imContactList.clear();
				imContactList.addAll(contactList.clientItems);
				adapter.notifyDataSetChanged();
			
			}
		}
		
	}
}
