/*
 * Collects product filter criteria and sends them out as a CommodityFilterModel. Three spinners
 * form a category cascade read from the asset product_type.json. Each list starts with the shared
 * "全部" item, level 1 is filled in initData with entries whose parentId is 0, and picking an entry
 * in one level rebuilds the level below from readJsonStream. The two date fields open a date
 * picker dialog on touch, and the end picker cannot go before a parsed start date. tofilter checks
 * the prices and, if they pass, dispatches the model on SignalStatic.filterSignal and closes the
 * screen.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.adapter.CommoditySpinnerAdapter;
import com.veltavel.flyelephant.common.SignalStatic;
import com.veltavel.flyelephant.model.CommodityFilterModel;
import com.veltavel.flyelephantb.R;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommodityFilter extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, View.OnTouchListener {
	private Spinner spinner1;
	private Spinner sprinner2;
	private Spinner sprinner3;
	private CommoditySpinnerAdapter mAdapter1;
	private CommoditySpinnerAdapter mAdapter2;
	private CommoditySpinnerAdapter mAdapter3;

	private Button filterBtn;
	private EditText mStroeNameET;
	private EditText mProductNameET;
	private EditText mPriceStartET;
	private EditText mPriceEndET;
	private EditText mStartTimeET;
	private EditText mEndTimeET;
	private TextView product_name_title;
	private TextView titleTextView;

	private Gson gson;
	private List<TypeItem> mTag1;
	private List<TypeItem> mTag2;
	private List<TypeItem> mTag3;
	/**
	 * Id of the "全部" item; the three tag ids start at it and fall back to it whenever a higher
	 * level changes.
	 */
	private static int ALL_ID = -1;
	private int type;

	/**
	 * Gson fills these fields by name from each JSON object; parentId links an entry to the level
	 * above, with 0 for the top level.
	 */
	public class TypeItem {
		public String catagory;
		public int id;
		public int parentId;
	}

	private int tagId1 = ALL_ID;
	private int tagId2 = ALL_ID;
	private int tagId3 = ALL_ID;

	/**
	 * One instance is put at position 0 of all three lists, so position 0 always means "全部".
	 */
	private TypeItem defautleItem = new TypeItem();

	@Override
	protected int setContentViewResId() {
		type = getIntent().getIntExtra("type", 1);
		return R.layout.commodity_filter_activity;
	}

	@Override
	protected void initView() {
		filterBtn = (Button) findViewById(R.id.filter_btn);

		product_name_title = (TextView) findViewById(R.id.product_name_title);

		// The type extra defaults to 1, which labels the name field as a product; any other value
		// labels it as an event.
		if (type == 1)
			product_name_title.setText(R.string.product_name);
		else
			product_name_title.setText(R.string.event_name);

		filterBtn.setOnClickListener(this);
		mStroeNameET = (EditText) findViewById(R.id.store_name);
		mProductNameET = (EditText) findViewById(R.id.product_name);
		mPriceStartET = (EditText) findViewById(R.id.price_start);
		mPriceEndET = (EditText) findViewById(R.id.price_end);
		mStartTimeET = (EditText) findViewById(R.id.order_start_time);
		mEndTimeET = (EditText) findViewById(R.id.order_end_time);
		mStartTimeET.setOnTouchListener(this);
		mEndTimeET.setOnTouchListener(this);
		setSpinner();
	}

	/**
	 * Each spinner starts with only "全部"; initData and the selection handler fill them later.
	 */
	private void setSpinner() {
		mTag1 = new ArrayList<TypeItem>();
		mTag2 = new ArrayList<TypeItem>();
		mTag3 = new ArrayList<TypeItem>();

		defautleItem.catagory = "全部";
		defautleItem.id = ALL_ID;
		defautleItem.parentId = ALL_ID;
		mTag1.add(defautleItem);
		mTag2.add(defautleItem);
		mTag3.add(defautleItem);

		spinner1 = (Spinner) findViewById(R.id.tag1);
		sprinner2 = (Spinner) findViewById(R.id.tag2);
		sprinner3 = (Spinner) findViewById(R.id.tag3);
		mAdapter1 = new CommoditySpinnerAdapter(this, mTag1);
		mAdapter2 = new CommoditySpinnerAdapter(this, mTag2);
		mAdapter3 = new CommoditySpinnerAdapter(this, mTag3);

		spinner1.setAdapter(mAdapter1);
		sprinner2.setAdapter(mAdapter2);
		sprinner3.setAdapter(mAdapter3);
		spinner1.setOnItemSelectedListener(this);
		sprinner2.setOnItemSelectedListener(this);
		sprinner3.setOnItemSelectedListener(this);

		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText(R.string.commodity_filter);
		findViewById(R.id.left_title).setVisibility(View.GONE);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// gson must exist before readJsonStream runs. If the asset cannot be read, level 1 keeps
		// only "全部".
		gson = new Gson();
		try {
			mTag1.clear();
			mTag1.add(defautleItem);
			mTag1.addAll(readJsonStream(0));
			mAdapter1.notifyDataSetChanged();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.filter_btn:
			tofilter();
			break;
		}
	}

	/**
	 * Opens the picker only on ACTION_DOWN. The picker starts at today's date, and the dialog's
	 * button writes the choice back into the touched field.
	 */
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
			if (v.getId() == R.id.order_start_time) {
				// onTouch returns true, so the field would not see this touch itself. It is passed
				// on while the input type is TYPE_NULL, then the type is restored and the cursor
				// put at the end.
				int inType = mStartTimeET.getInputType();
				mStartTimeET.setInputType(InputType.TYPE_NULL);
				mStartTimeET.onTouchEvent(event);
				mStartTimeET.setInputType(inType);
				mStartTimeET.setSelection(mStartTimeET.getText().length());

				builder.setTitle("选取起始日期");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								StringBuffer sb = new StringBuffer();
								// DatePicker months count from 0, hence the +1; month index 2 and
								// day 5 become "-03-05".
								sb.append(String.format("%d-%02d-%02d",
										datePicker.getYear(),
										datePicker.getMonth() + 1,
										datePicker.getDayOfMonth()));
								mStartTimeET.setText(sb);
								mStartTimeET.requestFocus();
								dialog.cancel();
							}
						});
			} else if (v.getId() == R.id.order_end_time) {
				int inType = mEndTimeET.getInputType();
				mEndTimeET.setInputType(InputType.TYPE_NULL);
				mEndTimeET.onTouchEvent(event);
				mEndTimeET.setInputType(inType);
				mEndTimeET.setSelection(mEndTimeET.getText().length());
				// The start text is parsed with the same yyyy-MM-dd pattern the dialogs write, and
				// becomes the picker's minimum. An empty or malformed start date throws
				// ParseException, which is caught, so no minimum is set.
				String s = mStartTimeET.getEditableText().toString();
				@SuppressLint("SimpleDateFormat")
				SimpleDateFormat sdf = new java.text.SimpleDateFormat(
						"yyyy-MM-dd");
				Date s_date;
				try {
					s_date = sdf.parse(s);
					datePicker.setMinDate(s_date.getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				builder.setTitle("选取结束时间");
				builder.setPositiveButton("确  定",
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
		// Every touch on the two date fields is consumed, not only the one that opened the dialog.
		return true;
	}

	/**
	 * The names are set only when filled in, so empty ones keep the model's own values; the two
	 * date strings are always copied, even when empty.
	 */
	private void tofilter() {
		CommodityFilterModel model = new CommodityFilterModel();
		model.tagId1 = tagId1;
		model.tagId2 = tagId2;
		model.tagId3 = tagId3;
		// Prices are sent in hundredths, truncated toward zero: "12.5" becomes 1250. A price that is
		// not a number, such as a lone ".", is refused and the screen stays open.
		try {
			if (!TextUtils.isEmpty(mPriceStartET.getText().toString()))
				model.priceStart = (int) (Float.valueOf(mPriceStartET.getText()
						.toString()) * 100);
			if (!TextUtils.isEmpty(mPriceEndET.getText().toString()))
				model.priceEnd = (int) (Float.valueOf(mPriceEndET.getText()
						.toString()) * 100);
		} catch (NumberFormatException e) {
			Toast.makeText(getApplicationContext(), "请输入正确的价格", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!TextUtils.isEmpty(mStroeNameET.getText().toString()))
			model.storeName = mStroeNameET.getText().toString();
		if (!TextUtils.isEmpty(mProductNameET.getText().toString()))
			model.productName = mProductNameET.getText().toString();
		model.startTime = mStartTimeET.getText().toString();
		model.endTime = mEndTimeET.getText().toString();

		// Example: 12.5 and 10 give 1250 and 1000, so the filter is refused with a toast and the
		// screen stays open.
		if (model.priceStart > model.priceEnd) {
			Toast.makeText(getApplicationContext(), "开始价格不能大于结束价格",
					Toast.LENGTH_SHORT).show();
		} else {
			// The filter reaches its listeners through the shared signal, then this screen closes.
			SignalStatic.filterSignal.dispatch(model);
			finish();
		}
	}

	/**
	 * Reads the whole asset on every call and parses one TypeItem per array element, keeping those
	 * whose parentId equals the argument, in file order. Example: parentId 0 returns the top-level
	 * entries.
	 */
	public List<TypeItem> readJsonStream(int parentId) throws IOException {
		InputStream in = getAssets().open("product_type.json");
		JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
		List<TypeItem> items = new ArrayList<TypeItem>();
		reader.beginArray();
		while (reader.hasNext()) {
			TypeItem item = gson.fromJson(reader, TypeItem.class);
			if (item.parentId == parentId) {
				items.add(item);
			}
		}
		reader.endArray();
		reader.close();
		in.close();
		return items;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		switch (parent.getId()) {
		case R.id.tag1:
			try {
				if (mTag1.size() >= 0) {
					// Picking a level 1 entry rebuilds level 2 as "全部" plus its children. Choosing
					// "全部" (id -1) leaves level 2 with only that entry and disables it. The levels
					// under it go back to "全部".
					tagId1 = mTag1.get(position).id;
					sprinner2.setSelection(0);
					sprinner3.setSelection(0);
					tagId2 = tagId3 = ALL_ID;
					mTag2.clear();
					mTag2.add(defautleItem);
					if (tagId1 > 0) {
						mTag2.addAll(readJsonStream(tagId1));
						sprinner2.setEnabled(true);
					} else {
						sprinner2.setEnabled(false);
					}
					mAdapter2.notifyDataSetChanged();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		case R.id.tag2:
			try {
				if (mTag2.size() > 0) {

					// Rebuilds level 3 the same way from the chosen level 2 id, back at "全部". The -1
					// entry disables level 3.
					tagId2 = mTag2.get(position).id;
					sprinner3.setSelection(0);
					tagId3 = ALL_ID;
					mTag3.clear();
					mTag3.add(defautleItem);
					// Unlike level 1, an id of 0 here still loads children; only -1 disables level
					// 3.
					if (tagId2 >= 0) {
						mTag3.addAll(readJsonStream(tagId2));
						sprinner3.setEnabled(true);
					} else {
						sprinner3.setEnabled(false);
					}
					mAdapter3.notifyDataSetChanged();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case R.id.tag3:
			// Level 3 has nothing beneath it, so its choice is only recorded.
			tagId3 = mTag3.get(position).id;
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Both date fields share this listener, and it returns whatever showDataPaick returns.
		return showDataPaick(v, event);
	}
}
