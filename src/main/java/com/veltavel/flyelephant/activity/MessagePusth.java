/*
 * Lets the store pick one of its promotion events from a pull-to-refresh list and push a text
 * message of up to 200 characters tied to that event. Event rows are fetched page by page through
 * httpRequest.obtainActivity. onReqFinish appends rows to, or replaces rows in, the shared datas
 * list that the adapter shows, then advances page and resets the refresh mode from totalCount. A
 * top pull sets hasPullFromTop and rewinds page to 1, so the next successful reply clears the old
 * rows first. Sending reads the adapter's selected event and the edit text, URL-encodes the text
 * as UTF-8 and reports the result in a toast.
 */
package com.veltavel.flyelephant.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.adapter.PushEventAdapter;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.model.PromotionItem;
import com.veltavel.flyelephant.model.SearchPromotionItems;
import com.veltavel.flyelephant.network.HttpReqFinishInterface;
import com.veltavel.flyelephant.ui.WinToast;
import com.veltavel.flyelephant.view.refresh.PullToRefreshBase;
import com.veltavel.flyelephant.view.refresh.PullToRefreshListView;
import com.veltavel.flyelephantb.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MessagePusth extends BaseActivity implements PullToRefreshBase.OnRefreshListener,HttpReqFinishInterface,View.OnClickListener{
	
	private  EditText pushEidt;
	private Button  pushMsgBtn;
	private TextView mTitleText;
	private PullToRefreshListView refreshListView;
	private PushEventAdapter mAdapter;
	
	/**
	 * Backing list given to PushEventAdapter in initView; it is changed in place and never
	 * replaced, so notifyDataSetChanged is enough to redraw the list.
	 */
	private List<PromotionItem> datas=new ArrayList<PromotionItem>();
	/**
	 * Total event count reported by the server; showRefresh compares it with datas.size() to
	 * decide whether more pages remain.
	 */
	private int totalCount = 0;
	/**
	 * Next page to request, starting at 1; it moves forward only after a successful reply that
	 * carried rows.
	 */
	private int page=1;
	/**
	 * Set in onRefresh from the pull direction and read by onReqFinish to decide whether to clear
	 * rows; the initial load and the reload tap leave it unchanged.
	 */
	private boolean hasPullFromTop;
	/** The page before a pull from the top; a failed one that keeps the rows goes back to it. */
	private int pageBeforeTopPull;
	private LinearLayout loadView;
	private TextView reLoadView;
	private int editStart;   
	private int editEnd;
	private TextView mMessagePusthTextNote;
	/**
	 * Latest text passed to onTextChanged; afterTextChanged checks its length against the 200
	 * limit.
	 */
	private CharSequence temp ="";
	@Override
	protected int setContentViewResId() {
		
		return R.layout.activity_messsage_push;
	}

	@Override
	protected void initView() {
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		pushEidt=(EditText) findViewById(R.id.push_msg_edit);
		pushMsgBtn=(Button) findViewById(R.id.push);
		mTitleText = (TextView) findViewById(R.id.title);
		mTitleText.setText(R.string.message_push);
		pushMsgBtn.setOnClickListener(this);
		refreshListView = (PullToRefreshListView) findViewById(R.id.lv_pull);
		mAdapter = new PushEventAdapter(datas, this.getApplicationContext());
		refreshListView.refreshableView.setAdapter(mAdapter);
		refreshListView.setOnRefreshListener(this);
		loadView = (LinearLayout) findViewById(R.id.load_layout);
		reLoadView = (TextView) findViewById(R.id.tv_reload);
		reLoadView.setOnClickListener(this);
		mMessagePusthTextNote = (TextView) findViewById(R.id.message_note);
		findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		pushEidt.addTextChangedListener(watcher);
		loadView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		showRefresh();
		load();
	}
	/**
	 * Picks mode 1 when every row is loaded and mode 3 otherwise; e.g. totalCount 25 with 10 rows
	 * loaded gives mode 3, while the first call, with both counts at 0, gives mode 1.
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
	@Override
	public void onRefresh() {
		hasPullFromTop = refreshListView.hasPullFromTop();
		if (hasPullFromTop) {
			// Saved so a failed refresh that leaves rows on screen can restore paging; e.g. after
			// two pages load, page is 3, a top pull sets it to 1, and a failure puts it back to 3.
			pageBeforeTopPull = page;
			page = 1;
		}
		load();
	}
	private void load(){
		loadView.setVisibility(View.VISIBLE);
		// Asynchronous; the reply arrives in onReqFinish below, which hides the loading panel on
		// every outcome.
		httpRequest.obtainActivity(this, this, getStoreId(), page);
	}
	@Override
	public void onReqFinish(Object obj, FEError error) {
		loadView.setVisibility(View.GONE);
		if (error.errCode == FEError.REQUEST_SUCCRESS_CODE && obj != null && obj instanceof SearchPromotionItems) {
			SearchPromotionItems promotionItems = (SearchPromotionItems) obj;
			// Rows are cleared only on a top pull, so a bottom pull or a reload appends the next
			// page.
			if (hasPullFromTop) {
				datas.clear();
			}
			totalCount = promotionItems.totalCount;
			// An empty page leaves page unchanged, so the same page is requested again next time.
			if (promotionItems.promotionItems.size() > 0) {
				page++;
			}
			datas.addAll(promotionItems.promotionItems);
			mAdapter.notifyDataSetChanged();
			// The reload text appears only after a successful reply that leaves the list empty;
			// tapping it calls load again.
			if (datas.size() <= 0) {
				reLoadView.setVisibility(View.VISIBLE);
			} else {
				reLoadView.setVisibility(View.GONE);
			}
			showRefresh();
		} else if (hasPullFromTop && datas.size() > 0) {
			// The rows stay, so paging goes on after them.
			page = pageBeforeTopPull;
		}
		// Ends the pull indicator on success and failure alike.
		refreshListView.onRefreshComplete();	
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.tv_reload:
			load();
			break;
		case R.id.push:
			pushMsg();
			
			break;
		default:
			break;
		}
		
	}
	private void pushMsg() {
		// A null selection skips sending and asks the user to choose an event.
		PromotionItem item=mAdapter.getSelPromotionItem();
		if(item!=null){
			String msg=pushEidt.getText().toString();
			if(!TextUtils.isEmpty(msg)){
				try {
					// The reply goes to this anonymous callback, not to the activity's
					// onReqFinish, so the event list and paging stay untouched.
					httpRequest.pushMessage(this, new HttpReqFinishInterface(){

						@Override
						public void onReqFinish(Object obj, FEError error) {
							if(error.errCode == FEError.REQUEST_SUCCRESS_CODE){
								// Clearing the text also fires the watcher, which resets the note
								// to 200 remaining.
								pushEidt.setText("");
								WinToast.makeText(getApplicationContext(), "推送成功").show();
							}else{
								WinToast.makeText(getApplicationContext(), error.errMsg+":"+error.errCode).show();
							}
							
						}
					},getLoginUserId(), getStoreId(), URLEncoder.encode(msg,"utf-8"), item.promotionId);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}else{
				Toast.makeText(MessagePusth.this,"请输入推送内容",Toast.LENGTH_SHORT).show();
			}	
		}else{
			Toast.makeText(MessagePusth.this,"请选择活动",Toast.LENGTH_SHORT).show();
		}

		
	}
	/**
	 * Limits the message to 200 characters: afterTextChanged updates the remaining-count note and,
	 * once temp is longer, deletes from just before the cursor to the selection end and writes the
	 * text back; e.g. typing a 201st character at the end gives editStart and editEnd 201, so
	 * delete(200, 201) removes it.
	 */
	TextWatcher watcher = new TextWatcher() {
		
        public void onTextChanged(CharSequence s, int start, int before,
				int count) {
            temp =s;
        }


        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }


        public void afterTextChanged(Editable s) {
            /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
            editStart = pushEidt.getSelectionStart();
            editEnd = pushEidt.getSelectionEnd();
            // e.g. 150 characters shows 50 remaining.
            mMessagePusthTextNote.setText("还可以输入"+(200 - temp.length())+"字");
            if (temp.length() > 200) {
                Toast.makeText(MessagePusth.this, "不能超过200字", Toast.LENGTH_SHORT).show();
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                pushEidt.setText(s);
                pushEidt.setSelection(tempSelection);
       }
   }
};

}
