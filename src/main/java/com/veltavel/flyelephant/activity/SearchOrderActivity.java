/*
 * Searches the current store's orders by one chosen field and shows the matches in a
 * pull-to-refresh list, one page at a time. The spinner sets `type` and switches between the text
 * box and a start/end date pair, and touching either date box opens a date dialog. toSearch sends
 * type, fragmentpage, the encoded text and both dates. onReqFinish then replaces or appends rows
 * and moves fragmentpage on. showRefresh limits pulling to the top once totalCount rows are held.
 * hasPullFromTop, fragmentpage and totalCount link each request to its callback, which reads the
 * values the latest toSearch left.
 */
package com.veltavel.flyelephant.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own listener for clicks, spinner selection, date-box touches, list refreshes and
 * request results, so every callback shares the fields below.
 */
public class SearchOrderActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener,
		HttpReqFinishInterface, PullToRefreshBase.OnRefreshListener {

	private Spinner mSpinner;
	private ArrayAdapter<String> searchLisAdapter;
	private EditText mSearchEdit, mStartTimeET, mEndTimeET;
	private TextView mTitile;
	private Button mSearchBtn;
	/**
	 * Read from the "type" intent extra. 1 picks the five-label list and 2 or anything else the
	 * four-label one. It is also handed to OrderAdapter and sent with every request.
	 */
	private int searchType;// 0礼品券1商家订单
	private LinearLayout loadView;
	private TextView reLoadView;
	private View timeLayout;
	/**
	 * Spinner positions 0 to 4 map to type 1 to 5. The last label is the date-range search.
	 */
	private String[] mListStrs = { "收货人", "手机号", "活动名称", "产品名称", "起止日期", };
	/**
	 * Holds the same labels as mListStrs minus the first, so positions 0 to 3 map to type 2 to 5
	 * and each label keeps the same type value in both lists.
	 */
	private String[] mListStrsEc = { "手机号", "活动名称", "产品名称", "起止日期", };
	/**
	 * Field code sent to the server. Type 5 is the date-range search, the only one allowed with an
	 * empty text box.
	 */
	private int type;
	private List<OrderListItem> datas=new ArrayList<OrderListItem>();
	private OrderAdapter adapter;
	private FEHttpRequest httpRequest;
	private PullToRefreshListView refreshListView;
	/**
	 * Captured in toSearch and read in onReqFinish to choose between clearing and appending rows.
	 */
	private boolean hasPullFromTop;
	/**
	 * Total reported by the last successful response. It stays 0 until then, and showRefresh
	 * compares it with datas.size().
	 */
	private int totalCount;

	/**
	 * Field initializers run before this body, so fragmentpage is already 1 here. httpRequest
	 * exists before initView and initData run.
	 */
	public SearchOrderActivity() {
		type = 1;
		fragmentpage = 1;
		httpRequest=new FEHttpRequest();
	}

	@Override
	protected int setContentViewResId() {
		return R.layout.search_order_activity;
	}

	@Override
	protected void initView() {
		mSpinner = (Spinner) findViewById(R.id.search_spinner);
		mSearchBtn = (Button) findViewById(R.id.search);
		mSearchEdit = (EditText) findViewById(R.id.search_edit);
		timeLayout = findViewById(R.id.time_layout);
		mTitile = (TextView) findViewById(R.id.title);
		// A missing extra gives 0, which falls to the last branch.
		searchType = getIntent().getIntExtra("type", 0);
		if (searchType == 1) { // 商家订单
			mTitile.setText("订单搜索");
			searchLisAdapter = new ArrayAdapter<String>(
					getApplicationContext(), R.layout.my_spinner_item, mListStrs);
		} else if (searchType == 2) { // 电子券
			mTitile.setText("电子券搜索");
			searchLisAdapter = new ArrayAdapter<String>(
					getApplicationContext(), R.layout.my_spinner_item,
					mListStrsEc);
		} else {
			mTitile.setText("礼品券搜索");
			searchLisAdapter = new ArrayAdapter<String>(
					getApplicationContext(), R.layout.my_spinner_item,
					mListStrsEc);
		}
		searchLisAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(searchLisAdapter);
		mSpinner.setOnItemSelectedListener(this);
		mStartTimeET = (EditText) findViewById(R.id.start_time);
		mEndTimeET = (EditText) findViewById(R.id.end_time);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		mStartTimeET.setOnTouchListener(this);
		mEndTimeET.setOnTouchListener(this);
		mSearchBtn.setOnClickListener(this);
		refreshListView = (PullToRefreshListView) findViewById(R.id.lv_pull);
		refreshListView.setOnRefreshListener(this);
		loadView = (LinearLayout) findViewById(R.id.load_layout);
		reLoadView = (TextView) findViewById(R.id.tv_reload);
		reLoadView.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The adapter keeps this list object. Later clear and addAll calls act on it in place and
		// show through notifyDataSetChanged, so datas must not be reassigned after this.
		datas=new ArrayList<OrderListItem>();
		adapter=new OrderAdapter(this, datas, searchType);
		refreshListView.refreshableView.setAdapter(adapter);
		loadView.setVisibility(View.GONE);
		// Here totalCount is 0 and datas is empty, so showRefresh picks mode 1 before any search.
		showRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.tv_reload:
			toSearch();
			break;
		case R.id.search:
			toSearch();
			break;
		default:
			break;
		}

	}
	private void toSearch() {
		// Empty text is rejected unless the date range (type 5) is chosen. onRefreshComplete ends
		// a pull that triggered this, so it does not keep spinning.
		if(TextUtils.isEmpty(mSearchEdit.getText().toString()) && type != 5) {
			Toast.makeText(getApplicationContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
			refreshListView.onRefreshComplete();
		} else {
			// A new search or a pull from the top restarts at page 1 and replaces the rows; a pull
			// from the end appends the next page.
			hasPullFromTop=refreshListView.hasPullFromTop();
			if (hasPullFromTop) {
				fragmentpage=1;
			}
			try {
				reLoadView.setVisibility(View.GONE);
				loadView.setVisibility(View.VISIBLE);
				// Only the search text is URL-encoded as UTF-8. The date boxes are sent as raw
				// "yyyy-MM-dd" text, or empty if never picked.
				httpRequest.requestSearchOrder(this, this, getStoreId(), type, fragmentpage,
						URLEncoder.encode(mSearchEdit.getText().toString(), "utf-8"), mStartTimeET.getText().toString(), mEndTimeET.getText().toString(),searchType);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (searchType == 1) { // 商家订单
			// For example, position 1 gives type 2. Position 4 is the date range, so the text box
			// is hidden and the dates are shown.
			type = position + 1;
			if (position == 4) {
				timeLayout.setVisibility(View.VISIBLE);
				mSearchEdit.setVisibility(View.GONE);
			} else {
				if (mSearchEdit != null) {
					mSearchEdit.setVisibility(View.VISIBLE);
				}
				if(timeLayout != null) {
					timeLayout.setVisibility(View.GONE);
				}
			}
		} else {
			// Offset by 2 so that position 0 gives type 2, matching the same label in the
			// five-entry list. Position 3 gives type 5, the date range.
			type = position + 2;
			if (position == 3) {
				timeLayout.setVisibility(View.VISIBLE);
				mSearchEdit.setVisibility(View.GONE);
			} else {
				if (mSearchEdit != null) {
					mSearchEdit.setVisibility(View.VISIBLE);
				}
				if(timeLayout != null) {
					timeLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@SuppressLint("NewApi")
	private boolean showDataPaick(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = View.inflate(this, R.layout.date_dialog, null);
			final DatePicker datePicker = (DatePicker) view
					.findViewById(R.id.date_picker);
			builder.setView(view);

			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			datePicker.init(cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH), null);
			if (v.getId() == R.id.start_time) { // 开始时间
				// While the EditText handles the touch itself, the cursor moves to the tap but no
				// keyboard opens. The original input type is then put back.
				int inType = mStartTimeET.getInputType(); // backup the input type
				mStartTimeET.setInputType(InputType.TYPE_NULL); // disable soft
																		// input
				mStartTimeET.onTouchEvent(event); // call native handler
				mStartTimeET.setInputType(inType); // restore input
																		// type

				mStartTimeET.setSelection(mStartTimeET
						.getText().length());
				builder.setTitle(R.string.select_start_time);

				builder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								StringBuffer sb = new StringBuffer();
								// DatePicker months count from 0, hence the +1. For example, month
								// 2 and day 5 end in "-03-05" after zero-padding.
								sb.append(String.format("%d-%02d-%02d",
										datePicker.getYear(),
										datePicker.getMonth() + 1,
										datePicker.getDayOfMonth()));
								mStartTimeET.setText(sb);
								mStartTimeET.requestFocus();
								dialog.cancel();
							}
						});
			} else if (v.getId() == R.id.end_time) { // 结束时间
				int inType = mEndTimeET.getInputType(); // backup the input type
				mEndTimeET.setInputType(InputType.TYPE_NULL); // disable soft input
				mEndTimeET.onTouchEvent(event); // call native handler
				mEndTimeET.setInputType(inType); // restore input
																	// type

				mEndTimeET.setSelection(mEndTimeET.getText().length());
				String s = mStartTimeET.getEditableText()
						.toString();
				// Uses the same pattern the dialog writes, so a picked start date parses back.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					// An empty or hand-typed start box throws ParseException, which is caught, and
					// the end picker then has no minimum.
					Date s_date = sdf.parse(s);
					datePicker.setMinDate(s_date.getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				builder.setTitle(R.string.select_end_time);

				builder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								StringBuffer sb = new StringBuffer();
								sb.append(String.format("%d-%02d-%02d",
										datePicker.getYear(),
										datePicker.getMonth() + 1,
										datePicker.getDayOfMonth()));
								mEndTimeET.setText(sb);
								dialog.cancel();
							}
						});
			}
			Dialog dialog = builder.create();
			dialog.show();

		}
		// Returns true for every action, not only ACTION_DOWN, so both date boxes consume all
		// touches.
		return true;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return showDataPaick(v, event);
	}

	/**
	 * Page number for the next request. A pull from the top resets it to 1, and it rises after
	 * each response that brings rows.
	 */
	public int fragmentpage=1;
	
	public void showRefresh() {
		
		// With totalCount 25 and 20 rows held, mode 3 stays set so the next page can still be
		// pulled. At 25 rows the list drops to mode 1.
		if (totalCount == datas.size()) {
			// all items loaded: restrict the list to pulling from the top
			refreshListView.setCurrentMode(1);
			refreshListView.setMode(1);
		} else {
			refreshListView.setCurrentMode(3);
			refreshListView.setMode(3);
		}
	}

	@Override
	public void onRefresh() {
		// Both pull directions come here, and toSearch reads which one it was.
		toSearch();
	}
	
	@Override
	public void onReqFinish(Object obj, FEError error) {
		loadView.setVisibility(View.GONE);
		// A success carrying anything other than an OrderList changes nothing beyond hiding the
		// loading view.
		if (error.errCode == FEError.REQUEST_SUCCRESS_CODE) {
			if(obj != null && obj instanceof OrderList) {
				OrderList orderList = (OrderList) obj;
				if (hasPullFromTop) {
					// Clearing before addAll makes a pull from the top replace the rows instead of
					// duplicating them.
					datas.clear();
				}
				totalCount=orderList.totalCount;
				if (orderList.orderItems.size() > 0) {
					// The page only advances when rows arrive, so an empty page is requested again
					// on the next pull.
					fragmentpage++;
				}

				datas.addAll(orderList.orderItems);
					
				adapter.notifyDataSetChanged();
				showRefresh();
				refreshListView.onRefreshComplete();
				if (datas.size() == 0) {
					// The reload text reruns toSearch when tapped.
					reLoadView.setVisibility(View.VISIBLE);
				} else {
					reLoadView.setVisibility(View.GONE);
				}
			}

		} else {
			// Any error clears every row, including those from earlier pages.
			datas.clear();
			adapter.notifyDataSetChanged();
			refreshListView.onRefreshComplete();
			if (datas.size() == 0) {
				reLoadView.setVisibility(View.VISIBLE);
			} else {
				reLoadView.setVisibility(View.GONE);
			}
		}
	}

}
