/*
 * Lists contacts with a portrait and name, in one of two modes fixed at construction. In select
 * mode a tap on a row toggles a checkbox and the contact's isSelsect flag. Otherwise a delete
 * button removes the contact from the list the adapter was given, clears its flag, and refreshes
 * the view. Both actions dispatch the changed contact through SignalStatic.selectSignal so other
 * parts of the app can follow the selection.
 */
package com.veltavel.flyelephant.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavel.flyelephant.common.SignalStatic;
import com.veltavel.flyelephant.model.Contact;
import com.veltavel.flyelephantb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GroupContactAdapter extends BaseAdapter {

	private Context context;
	private List<Contact> mContacts;
	/**
	 * Chooses between select mode (checkbox, row click) and delete mode (delete button); it is
	 * read when rows are created and when listeners are bound.
	 */
	private boolean isSelsect=false;

	public GroupContactAdapter(Context ctx, List<Contact> cts,boolean selsect) {
		context = ctx;
		// The caller's list is held by reference, so deletions here also change that list, and
		// outside changes show after notifyDataSetChanged.
		mContacts = cts;
		isSelsect=selsect;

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
		 ViewHolder viewHolder;
		 Contact contact ;
		    if (convertView == null) {
		    	viewHolder = new ViewHolder();
		    	convertView = LayoutInflater.from(context).inflate(R.layout.group_contact_item, null);
		    	viewHolder.logImage=(ImageView) convertView.findViewById(R.id.lv_img);
		    	viewHolder.userName=(TextView) convertView.findViewById(R.id.user_name);
		    	viewHolder.checkbox=(CheckBox) convertView.findViewById(R.id.check);
		    	viewHolder.del=(Button) convertView.findViewById(R.id.del);
		    	viewHolder.containt=convertView;
		    	// Visibility is set only when a row is created; this is enough because the mode
		    	// never changes after construction.
		    	if(isSelsect){
		    		viewHolder.checkbox.setVisibility(View.VISIBLE);
		    		viewHolder.del.setVisibility(View.GONE);
		    	}else{
		    		viewHolder.checkbox.setVisibility(View.GONE);
		    		viewHolder.del.setVisibility(View.VISIBLE);
		    		
		    	}
		        convertView.setTag(viewHolder);
		    } else {
		        viewHolder = (ViewHolder) convertView.getTag();
		    }
		    // Binding runs for new and recycled rows alike, so the checkbox always mirrors the
		    // contact's stored flag.
		    contact=mContacts.get(position);
			ImageLoader.getInstance().displayImage(contact.portraitUri, viewHolder.logImage);
		    viewHolder.userName.setText(contact.name);
		    viewHolder.checkbox.setChecked(contact.isSelsect);
		    viewHolder.setContent(context,contact);
		return convertView;
	}
	class ViewHolder {

		ImageView logImage;
		Context ctx;
		TextView userName;
		CheckBox checkbox;
		Contact contact;
		Button del;
		View containt;
		/**
		 * Points the holder's listeners at the current contact; the row click listener is attached
		 * only in select mode, while the delete button listener is always attached.
		 */
		public void setContent(Context context,Contact ctact) {
			ctx=context;
			contact=ctact;
			if(isSelsect)containt.setOnClickListener(selectOnClickListener);
			del.setOnClickListener(delOnClickListener);
		}

		View.OnClickListener delOnClickListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the contact and clears its selection before refreshing, so listeners
				// receiving the dispatch see it as deselected.
				mContacts.remove(contact);
				contact.isSelsect=false;
				GroupContactAdapter.this.notifyDataSetChanged();
				SignalStatic.selectSignal.dispatch(contact);
				Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
			}
		};
		View.OnClickListener selectOnClickListener=new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v("hua","onClick");
				// Toggles the checkbox first and then copies its new state into the contact, so
				// the view and the model agree before the signal is sent.
				checkbox.setChecked(!checkbox.isChecked());
				contact.isSelsect =checkbox.isChecked();
				SignalStatic.selectSignal.dispatch(contact);
			}
		};

	}
}
