/*
 * Shows TitleUrl entries as single text rows, with each entry's name as the text and its URL as
 * the text view's tag. The row's root view carries the TextView as its own tag, so a recycled row
 * reaches its label without another lookup.
 */
package com.landevia.jagran.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landevia.jagran.pojo.TitleUrl;
import com.landevia.jagran.ssc.android.activity.R;

import java.util.ArrayList;

public class SingleListAdapter extends BaseAdapter {
	private Context mContext;
    private ArrayList<TitleUrl> models;
    
    public SingleListAdapter(Context mContext, ArrayList<TitleUrl> model) {
		super();
		this.mContext = mContext;
		this.models=model;
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the TitleUrl entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView mCatName;
		if(convertView==null) {
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=mInflater.inflate(R.layout.inflate_single_item, null);
			mCatName=(TextView) convertView.findViewById(R.id.btSingleText);
			convertView.setTag(mCatName);
			
		 } else {
			mCatName=(TextView) convertView.getTag();
		 }
		
		mCatName.setText(models.get(position).getName());
		// The URL is stored on the text view, not on the row, so a handler has to read the tag
		// from the TextView itself.
		mCatName.setTag(models.get(position).getUrl());
		return convertView;
	}

}
