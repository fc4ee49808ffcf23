/*
 * Home screen of the store app: it builds a grid of entry tiles and two pop-out folders whose
 * buttons all go through one click handler that launches feature screens. Outside demo mode (login
 * user id -2) it also fetches the store's customer list, copies it into the shared
 * SignalStatic.cts list and the FEContext friend list, and watches for the IM connection being
 * taken over by another client. Demo mode blocks many features with a toast, and several entries
 * also require an authority code before opening.
 */
package com.veltavel.flyelephant;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavel.flyelephant.activity.ChuangKeRankingActivity;
import com.veltavel.flyelephant.activity.ChuangKeSettingActivity;
import com.veltavel.flyelephant.activity.ChuankManagerActivity;
import com.veltavel.flyelephant.activity.CommentTabActivity;
import com.veltavel.flyelephant.activity.IMViewSelect;
import com.veltavel.flyelephant.activity.MessageGroupActivity;
import com.veltavel.flyelephant.activity.MessagePusth;
import com.veltavel.flyelephant.activity.MoreActivity;
import com.veltavel.flyelephant.activity.OrderTabActivity;
import com.veltavel.flyelephant.activity.ProductManagerActivity;
import com.veltavel.flyelephant.activity.SaleAnalysisActivity;
import com.veltavel.flyelephant.activity.StoreInfoActivity;
import com.veltavel.flyelephant.activity.TabSessionActivity;
import com.veltavel.flyelephant.common.SignalStatic;
import com.veltavel.flyelephant.model.Contact;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.model.IMContactList;
import com.veltavel.flyelephant.network.FEHttpRequest;
import com.veltavel.flyelephant.network.HttpReqFinishInterface;
import com.veltavel.flyelephant.ui.ScanCodeActivity;
import com.veltavel.flyelephant.util.DemoToast;
import com.veltavel.flyelephant.view.OpenFolder;
import com.veltavel.flyelephantb.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		HttpReqFinishInterface {
	
	public static final int REQUEST_SCAN_CODE = 200;
	private View imChat;
	private View orderManager;
	private View saleAnalysis;
	private View saleMarket;
	private View storeInfo;

	private View customerCare;
	private View saleMonitor;
	private View productManager;
	private View eventManager;
	private OpenFolder mOpenFolder;
	private View vOpenViewCare;
	private View vOpenViewSaleMonitor;
	private View vBackgroudView;
	private FEHttpRequest feHttpRequest;
	private int permission;
	private TextView storeNameText;
	/**
	 * Toast shown instead of opening a feature when the demo account is signed in.
	 */
	private DemoToast toast;

	@Override
	protected int setContentViewResId() {
		 // Besides returning the layout id, this sets up the demo toast and the update check on
		 // every run; only for a real account does it start the customer-list request, answered in
		 // onReqFinish, and register the IM connection listener.
		 toast = new DemoToast(this);
		 addUpdate();
		 if(!isDemo()){ 
		feHttpRequest = new FEHttpRequest();
		feHttpRequest.requestGetCustomerList(this, this, getStoreId());
		// 设置连接状态监听器
			RongIMClient
					.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
						@Override
						public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
							if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
								// Posting through hander moves the toast and exit onto the UI
								// thread, whatever thread reports the status change.
								hander.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(MainActivity.this, "用户在别处登录请重新登录",
												Toast.LENGTH_SHORT).show();
										excusExit();
									}
								});
	
							}
						}
					});
		 }
		return R.layout.activity_main_view;
	}
	/**
	 * Demo mode is keyed solely on the login user id being -2; any other id, including 0, counts
	 * as a real account.
	 */
	private boolean isDemo(){
		if(getLoginUserId()==-2){
			return true;
		}
		return false;
	}
	
	private void addUpdate() {
		// 程序自动检测新版本
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int flag, UpdateResponse updateInfo) {
						switch (flag) {
						case 0:
							UmengUpdateAgent.showUpdateDialog(MainActivity.this, updateInfo);
							break;
						default:
							break;
						}
					}

				});

				UmengUpdateAgent.update(this);
	}

	@Override
	protected void initView() {
		// openFinder must run first, since openFolderDown uses the folder views and the OpenFolder
		// it creates.
		openFinder();
		storeInfo =  findViewById(R.id.store_info);
		storeNameText= (TextView) findViewById(R.id.store_name);
		if(!isDemo()){
			storeNameText.setText(getStoreName());
		}else{
			storeNameText.setText("演示帐户");
		}
	
		imChat = findViewById(R.id.imchat);
		customerCare = findViewById(R.id.customer_care);
		orderManager = findViewById(R.id.order_manager);
		saleMarket =  findViewById(R.id.sale_market);
		 saleAnalysis =  findViewById(R.id.sale_analysis);

		productManager = findViewById(R.id.product_manager);
	    eventManager = findViewById(R.id.event_manager);
		saleMonitor =  findViewById(R.id.sale_monitor);

		storeInfo.setOnClickListener(this);
		imChat.setOnClickListener(this);

		orderManager.setOnClickListener(this);
		saleMarket.setOnClickListener(this);
		saleAnalysis.setOnClickListener(this);
		productManager.setOnClickListener(this);
		eventManager.setOnClickListener(this);
		// 点击监听
		findViewById(R.id.setting).setOnClickListener(this);
		findViewById(R.id.scan).setOnClickListener(this);
	}

	private void openFinder() {
		// Folder contents are inflated without a parent so OpenFolder can place them later; their
		// buttons share this activity's onClick.
		vOpenViewCare = getLayoutInflater().inflate(R.layout.open_view, null);
		vOpenViewCare.findViewById(R.id.openf_point).setOnClickListener(this);
		vOpenViewCare.findViewById(R.id.openf_message_group)
				.setOnClickListener(this);
		vOpenViewCare.findViewById(R.id.openf_message_push)
				.setOnClickListener(this);

		vOpenViewSaleMonitor = getLayoutInflater().inflate(
				R.layout.open_chuangke, null);
		vOpenViewSaleMonitor.findViewById(R.id.openf_sale_event)
				.setOnClickListener(this);
		vOpenViewSaleMonitor.findViewById(R.id.openf_join_sp)
				.setOnClickListener(this);
		vOpenViewSaleMonitor.findViewById(R.id.openf_chuangke_order)
				.setOnClickListener(this);

		// The window's decor view serves as the background view passed to every folder open.
		vBackgroudView = getWindow().getDecorView();

		mOpenFolder = new OpenFolder(this);
	}

	/**
	 * Created with the activity on the UI thread, so work posted to it from the connection
	 * listener runs on that thread.
	 */
	Handler hander = new Handler();

	@Override
	public void onClick(View v) {
		// One handler serves tiles and folder buttons alike. Gated entries first check demo mode
		// and show the demo toast; some then check whether getAuthority() contains a given code,
		// showing a no-permission toast if it does not.
		switch (v.getId()) {
		case R.id.setting:
			startActivity(new Intent(this, MoreActivity.class));
			break;
		case R.id.scan:
			if(!isDemo()){
			Intent in = new Intent(this, ScanCodeActivity.class);
			in.putExtra("isBClientScan", true);
			startActivity(in);
			}else{
			  toast.show();	
			}
			break;
		case R.id.store_info:
			startActivity(new Intent(this, StoreInfoActivity.class));
			break;
		case R.id.imchat:
			if(!isDemo()){
			if (getAuthority().contains("customerContract_code")) {
				startActivity(new Intent(this, TabSessionActivity.class));
			} else {
				Toast.makeText(MainActivity.this, "没有客户沟通权限",
						Toast.LENGTH_SHORT).show();
			}
			}else{
				  toast.show();	
				}
			break;
		case R.id.customer_care:
			if(!isDemo()){
			startActivity(new Intent(this, IMViewSelect.class));
			}else{
				  toast.show();	
				}
			break;
		case R.id.order_manager:
			startActivity(new Intent(this, OrderTabActivity.class));
			break;
		case R.id.sale_market:
			// sale_market, product_manager and event_manager all open ProductManagerActivity and
			// differ only in extras: isSaleMarket true, isProduct true, or isProduct false.
			Intent saleMarketIntent = new Intent(this,
					ProductManagerActivity.class);
			saleMarketIntent.putExtra("isSaleMarket", true);
			startActivity(saleMarketIntent);
			break;
		case R.id.sale_analysis:
			startActivity(new Intent(this, SaleAnalysisActivity.class));
			break;
		case R.id.product_manager:
			Intent productIntent = new Intent(this, ProductManagerActivity.class);
			productIntent.putExtra("isProduct", true);
			startActivity(productIntent);
			break;
		case R.id.event_manager:
			Intent eventIntent = new Intent(this, ProductManagerActivity.class);
			eventIntent.putExtra("isProduct", false);
			startActivity(eventIntent);
			break;
		case R.id.openf_sale_event:
			if(!isDemo()){
			if (getAuthority().contains("workerMaintain_code")) {
				startActivity(new Intent(this, ChuankManagerActivity.class));
			} else {
				Toast.makeText(MainActivity.this, "没有创客维护权限",
						Toast.LENGTH_SHORT).show();
			}
			}else{
				  toast.show();	
				}
			break;
		case R.id.openf_join_sp:
			if(!isDemo()){
			if (getAuthority().contains("gainControl_code")) {
				startActivity(new Intent(this, ChuangKeSettingActivity.class));
			} else {
				Toast.makeText(MainActivity.this, "没有分润设置权限",
						Toast.LENGTH_SHORT).show();
			}
			}else{
				  toast.show();	
				}
			break;
		case R.id.openf_chuangke_order:
			if(!isDemo()){
			if (getAuthority().contains("workerRank_code")) {
				startActivity(new Intent(this, ChuangKeRankingActivity.class));
			} else {
				Toast.makeText(MainActivity.this, "没有创客排名权限",
						Toast.LENGTH_SHORT).show();
			}
			}else{
				  toast.show();	
				}
			break;
		case R.id.openf_point:
			
			if(!isDemo()){
			startActivity(new Intent(this, CommentTabActivity.class));
			}else{
				  toast.show();	
				}
			break;
		case R.id.openf_message_group:
			if(!isDemo()){
			Intent intent = new Intent(this, MessageGroupActivity.class);
			// Started for a result so onActivityResult can reset contact selection when the group
			// screen closes.
			startActivityForResult(intent, IMViewSelect.MESSAGE_RESULT);
			}else{
				  toast.show();	
				}
			break;
		case R.id.openf_message_push:
			if(!isDemo()){
			startActivity(new Intent(this, MessagePusth.class));
			}else{
				  toast.show();	
				}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever the result code, every contact in the shared list has its selection flag
		// cleared after the message-group screen returns, so a later selection starts with none
		// chosen.
		if (requestCode == IMViewSelect.MESSAGE_RESULT) {
			for (Contact ct : SignalStatic.cts) {
				ct.isSelsect = false;
			}

		}

	}

	@Override
	protected void initData() {
		permission = getIntent().getIntExtra("permission", 0);

	}

	@Override
	public void onReqFinish(Object result, FEError error) {
		// Failed requests are dropped silently, leaving the previous shared contact list in place.
		if (error.errCode != FEError.REQUEST_SUCCRESS_CODE) {
			return;
		}
		if (result != null) {
			IMContactList listdata = (IMContactList) result;
			// Clearing before addAll replaces the shared list instead of appending to it, so
			// repeated responses do not duplicate contacts.
			SignalStatic.cts.clear();
			SignalStatic.cts.addAll(listdata.clientItems);
			
			// Each contact becomes an IM user record keyed by its userId as a string, e.g. userId
			// 42 becomes id "42"; the full list is then handed to FEContext as the friend set.
			ArrayList<RongIMClient.UserInfo> userInfos = new ArrayList<RongIMClient.UserInfo>();
			for(Contact contact:listdata.clientItems){
				RongIMClient.UserInfo userInfo = new RongIMClient.UserInfo(String.valueOf(contact.userId), contact.name, contact.portraitUri);
				userInfos.add(userInfo);
			}
			FEContext.getInstance().setFriends(userInfos);
		}
	}

	public void openFolderDown(View view) {
		// The tapped view is marked selected in every case, but only customer_care and
		// sale_monitor open a folder; any other id does nothing more.
		view.setSelected(true);
		switch (view.getId()) {
		case R.id.customer_care:
			mOpenFolder.openFolderView(view, vBackgroudView, vOpenViewCare, 60,
					1);
			break;
		case R.id.sale_monitor:
			mOpenFolder.openFolderView(view, vBackgroudView,
					vOpenViewSaleMonitor, 60, 1);
			break;
		}
	}

}
