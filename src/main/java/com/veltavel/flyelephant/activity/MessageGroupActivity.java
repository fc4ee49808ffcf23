/*
 * Builds a group message: a list of selected contacts plus a text of at most 200 characters, sent
 * in one groupSend request. The contact list is changed only through three static signals in
 * SignalStatic (toggle one, clear all, select all). The listeners are added in initData and
 * removed in onDestroy. The adapter shows the same list object, and onResume refreshes it when the
 * screen returns from the contact picker. A successful send clears the text but keeps the selected
 * contacts.
 */
package com.veltavel.flyelephant.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.adapter.GroupContactAdapter;
import com.veltavel.flyelephant.common.SignalStatic;
import com.veltavel.flyelephant.model.Contact;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.network.HttpReqFinishInterface;
import com.veltavel.flyelephantb.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.osflash.signals.SignalListener;

public class MessageGroupActivity extends BaseActivity implements View.OnClickListener,
        HttpReqFinishInterface {

    private TextView mTitleView;

    private ImageView addContact;

    private Button mSendButton;

    private EditText mEditText;

    private ListView contactList;

    private View emptyView;

    private GroupContactAdapter mAdapter;

    /**
     * The same instance is given to mAdapter, so the signal listeners change what the list shows;
     * the view catches up when notifyDataSetChanged is called.
     */
    private List<Contact> cts = new ArrayList<Contact>();

    /**
     * Request code for the contact picker; onActivityResult doesn't read its result, because the
     * selection comes through the signals instead.
     */
    private int SELECT_CONTACT = 1;

    private TextView mMessagePusthTextNote;

    /**
     * Cursor range taken in afterTextChanged, used to cut the character just typed when the text
     * goes over the limit.
     */
    private int editStart;

    private int editEnd;

    /** The listeners on the shared selection signals, taken off when the screen is destroyed. */
    private SignalListener selectListener, removeAllListener, addAllListener;

    @Override
    protected int setContentViewResId() {
        return R.layout.message_group_activity;
    }

    @Override
    protected void initView() {
        mTitleView = (TextView) findViewById(R.id.title);
        mTitleView.setText(R.string.message_group);

        contactList = (ListView) findViewById(R.id.contact_list);
        mSendButton = (Button) findViewById(R.id.send);
        mEditText = (EditText) findViewById(R.id.edit_view);
        emptyView = findViewById(R.id.empty_view);

        mAdapter = new GroupContactAdapter(getApplicationContext(), cts, false);
        contactList.setAdapter(mAdapter);

        findViewById(R.id.list_empty_add).setOnClickListener(this);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        addContact = (ImageView) findViewById(R.id.add_contact);
        addContact.setVisibility(View.VISIBLE);
        addContact.setOnClickListener(this);
        mSendButton.setOnClickListener(this);
        mMessagePusthTextNote = (TextView) findViewById(R.id.message_note);
        mEditText.addTextChangedListener(watcher);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        /**
         * 取消软键盘
         */
        mEditText.setInputType(InputType.TYPE_NULL);
        mEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                return false;
            }
        });
    }

    @Override
    protected void initData() {

        // One contact toggled: it is added or removed according to its isSelsect flag. Removal
        // uses List.remove, which matches by equals.
        SignalStatic.selectSignal.add(selectListener = new SignalListener() {

            @Override
            public void callback(Object arg) {
                Contact contact = (Contact) arg;
                if (contact.isSelsect) {
                    cts.add(contact);
                } else {
                    cts.remove(contact);
                }
                showEmptyView();
            }
        });

        SignalStatic.selectReMoveAll.add(removeAllListener = new SignalListener() {
            @Override
            public void callback(Object arg) {
                cts.clear();
                showEmptyView();
            }
        });

        // Select-all replaces the whole list with the items of SignalStatic.cts, clearing first so
        // that no contact appears twice.
        SignalStatic.selectAddAll.add(addAllListener = new SignalListener() {
            @Override
            public void callback(Object arg) {
                cts.clear();
                cts.addAll(SignalStatic.cts);
                showEmptyView();
            }
        });
    }

    /**
     * Hides the empty placeholder once at least one contact is selected and shows it again when
     * the list is empty.
     */
    private void showEmptyView() {
        if (cts.size() > 0) {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }

        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();

                break;

            case R.id.list_empty_add:

                Intent intent = new Intent(MessageGroupActivity.this,
                        ContactsSelsectListActivity.class);
                startActivityForResult(intent, SELECT_CONTACT);
                break;

            case R.id.send:
                sendGroupMessage();
                break;

            case R.id.add_contact:

                Intent in = new Intent(MessageGroupActivity.this, ContactsSelsectListActivity.class);
                startActivityForResult(in, SELECT_CONTACT);

                break;

            default:
                break;
        }
    }

    private void sendGroupMessage() {
        // Checks run in order: contacts first, then non-empty text. Each failure only shows a
        // toast. The request carries a JSON array of user ids and the text URL-encoded as UTF-8.
        if (cts.size() > 0) {
            JSONArray array = new JSONArray();
            for (Contact c : cts) {
                array.put(c.userId);
            }
            try {

                if (TextUtils.isEmpty(mEditText.getText().toString())) {
                    Toast.makeText(this, "群发内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    httpRequest.groupSend(this, this, getLoginUserId(),
                            URLEncoder.encode(mEditText.getText().toString(), "utf-8"), array);
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "请增加群发联系人", Toast.LENGTH_SHORT).show();
        }
    }

    private CharSequence temp = "";

    // 实时显示文字个数，最多200字
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = mEditText.getSelectionStart();
            editEnd = mEditText.getSelectionEnd();
            mMessagePusthTextNote.setText("还可以输入" + (200 - temp.length()) + "字");
            if (temp.length() > 200) {
                Toast.makeText(MessageGroupActivity.this, "不能超过200字",
                        Toast.LENGTH_SHORT).show();
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                mEditText.setText(s);
                mEditText.setSelection(tempSelection);
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Removing the listeners from the static signals stops them holding this destroyed screen
        // and changing its list.
        SignalStatic.selectSignal.remove(selectListener);
        SignalStatic.selectReMoveAll.remove(removeAllListener);
        SignalStatic.selectAddAll.remove(addAllListener);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onReqFinish(Object obj, FEError error) {
        // On success the text is cleared, which through the watcher resets the counter to 200; the
        // contact list is kept. Any other code shows only a generic failure toast.
        if (error.errCode == FEError.REQUEST_SUCCRESS_CODE) {

            mEditText.setText("");
            Toast.makeText(this, "群发成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "群发失败", Toast.LENGTH_SHORT).show();
        }

    }
}
