/*
 * Backs the contact list with the caller's own list of Contact, reusing row views and loading each
 * photo through the shared ImageLoader. Each bind sets a fresh click listener on the row, so a
 * recycled row opens the chat for the contact it now shows.
 */
package com.veltavel.flyelephant.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavel.flyelephant.activity.PrivateChatActivity;
import com.veltavel.flyelephant.model.Contact;
import com.veltavel.flyelephantb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Customer rows (photo and name); a tap opens the chat with that customer.
 */
public class IMContactAdapter extends BaseAdapter {

	private Context mContext;
	private List<Contact> mContacts;

	public IMContactAdapter(Context context, List<Contact> contacts) {
		mContext = context;
		mContacts = contacts;
	}

	@Override
	public int getCount() {
		return mContacts.size();
	}

	@Override
	public Object getItem(int position) {
		return mContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_im_contact, parent, false);
		}
		final Contact contact = mContacts.get(position);
		// Relies on ImageLoader having been initialized, which FEContext does in onCreate.
		ImageLoader.getInstance().displayImage(contact.portraitUri,
				(ImageView) convertView.findViewById(R.id.iv_photo));
		((TextView) convertView.findViewById(R.id.user_name)).setText(contact.name);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same extras as a conversation row: an Integer id and the title.
				Intent in = new Intent(mContext, PrivateChatActivity.class);
				// Integer.valueOf throws NumberFormatException when userId is not a decimal
				// number.
				in.putExtra("targetId", Integer.valueOf(contact.userId));
				in.putExtra("title", contact.name);
				mContext.startActivity(in);
			}
		});
		return convertView;
	}
}
