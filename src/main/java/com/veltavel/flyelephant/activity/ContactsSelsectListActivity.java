/*
 * Shows the shared contact list SignalStatic.cts with a check box per contact and a select-all
 * box, and keeps a "selected/total" counter in step with it. Selection lives on each Contact's
 * isSelsect flag, so screens that read the same list see the same choice. Changes made elsewhere
 * arrive through selectSignal, whose listener refreshes the counter and the select-all box. The
 * select-all box writes every flag and announces it through selectAddAll or selectReMoveAll. When
 * the shared list is empty, the customer list is fetched and copied into it.
 */
package com.veltavel.flyelephant.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.adapter.GroupContactAdapter;
import com.veltavel.flyelephant.common.SignalStatic;
import com.veltavel.flyelephant.model.Contact;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.model.IMContactList;
import com.veltavel.flyelephant.network.HttpReqFinishInterface;
import com.veltavel.flyelephantb.R;

import java.util.Iterator;

import org.osflash.signals.SignalListener;

public class ContactsSelsectListActivity extends BaseActivity implements View.OnClickListener,
		HttpReqFinishInterface, CompoundButton.OnCheckedChangeListener {

	private TextView count;
	private CheckBox allSeCheckBox;
	private ListView mListView;
	private GroupContactAdapter mAdapter;

	@Override
	protected int setContentViewResId() {
		return R.layout.contact_select_list_activity;
	}

	@Override
	protected void initView() {
		mListView = (ListView) findViewById(R.id.selsect_contact_list);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		count = (TextView) findViewById(R.id.count);
		allSeCheckBox = (CheckBox) findViewById(R.id.select_all_check);
		allSeCheckBox.setOnCheckedChangeListener(this);
		// This runs while mAdapter is still null, so any change callback it fires returns early at
		// the null-adapter check.
		allSeCheckBox.setChecked(isAllSelsect());
		SignalStatic.selectSignal.add(selectSignalListener);
	}

	/**
	 * Returns false at the first unselected contact, so an empty list counts as all selected and
	 * leaves the box checked.
	 */
	private boolean isAllSelsect() {
		for (Contact c : SignalStatic.cts) {
			if (!c.isSelsect) {
				return false;
			}
		}
		return true;
	}

	private SignalListener selectSignalListener = new SignalListener() {

		@Override
		public void callback(Object arg) {
			// For example, 3 of 10 contacts selected shows "3/10".
			count.setText(getSelectCount() + "/" + SignalStatic.cts.size());
			allSeCheckBox.setChecked(isAllSelsect());
		}
	};

	@Override
	protected void initData() {
		mAdapter = new GroupContactAdapter(getApplicationContext(), SignalStatic.cts,
				true);
		mListView.setAdapter(mAdapter);
		// The request is made only when the shared list is empty; a filled list is reused as it
		// is.
		if (SignalStatic.cts.size() <= 0) {
			httpRequest.requestGetCustomerList(this, this, getStoreId());
		}
		count.setText(getSelectCount() + "/" + SignalStatic.cts.size());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Added again on return, as onStop takes it off.
		SignalStatic.selectSignal.add(selectSignalListener);
		count.setText(getSelectCount() + "/" + SignalStatic.cts.size());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onReqFinish(Object obj, FEError result) {
		if (result.errCode == FEError.REQUEST_SUCCRESS_CODE) {
			if (obj != null) {
				IMContactList contactList = (IMContactList) obj;
				// The shared list is replaced in place rather than reassigned, so the adapter
				// built over it in initData sees the new contacts.
				SignalStatic.cts.clear();
				SignalStatic.cts.addAll(contactList.clientItems);
				mAdapter.notifyDataSetChanged();
				count.setText(getSelectCount() + "/" + SignalStatic.cts.size());
				allSeCheckBox.setChecked(isAllSelsect());

			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			onBack();

			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onBack() {
		// RESULT_OK is set before finish, so the caller gets it whether the screen is left by the
		// bar button or the back key.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (buttonView.getId() == R.id.select_all_check) {
			if (mAdapter == null) {
				return;
			}
			if (isChecked) {
				for (Contact c : SignalStatic.cts) {
					c.isSelsect = true;
				}
				SignalStatic.selectAddAll.dispatch();
			} else {
				// Setting the box from code also reaches here. When selectSignalListener unchecks
				// it because one contact was cleared, isAllSelsect is false and the other
				// selections stay; a full clear happens only from a fully selected list.
				if (isAllSelsect()) {
					for (Contact c : SignalStatic.cts) {
						c.isSelsect = false;
					}
					SignalStatic.selectReMoveAll.dispatch();
				}
			}
			count.setText(getSelectCount() + "/" + SignalStatic.cts.size());
			mAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * The count is rebuilt from the flags on each call rather than kept as a running total.
	 */
	private int getSelectCount() {
		int count = 0;
		for (Contact c : SignalStatic.cts) {
			if (c.isSelsect) {
				count++;
			}
		}
		return count;
	}

	@Override
	protected void onStop() {
		// Pairs with the add in initView and onResume, so a stopped screen no longer updates count
		// or the box.
		SignalStatic.selectSignal.remove(selectSignalListener);
		super.onStop();
	}

}
