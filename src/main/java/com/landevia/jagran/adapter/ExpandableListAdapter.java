/*
 * Feeds an expandable list from a header list and a map from header text to child labels. A group
 * position indexes the header list, and that header's text is the key for its children. Rows are
 * inflated once and then reused through convertView, with only the label text reset each time. The
 * adapter keeps the list and map references it is given, not copies of them.
 */
package com.landevia.jagran.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.landevia.jagran.ssc.android.activity.R;

import java.util.HashMap;
import java.util.List;

/**
 * Drawer menu: one group per header, its children looked up by the header text. getGroup and
 * getChild return the label itself.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<String> mListDataHeader;
	private HashMap<String, List<String>> mListDataChild;

	public ExpandableListAdapter(Context context, List<String> listDataHeader, HashMap<String, List<String>> listDataChild) {
		this.mContext = context;
		this.mListDataHeader = listDataHeader;
		this.mListDataChild = listDataChild;
	}

	@Override
	public int getGroupCount() {
		return mListDataHeader.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A header with no entry in the map counts as zero children instead of throwing.
		List<String> children = mListDataChild.get(mListDataHeader.get(groupPosition));
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mListDataHeader.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Looks up the header text first, then indexes that header's list. With headers [A, B],
		// group 1 reads the list stored under key B.
		return mListDataChild.get(mListDataHeader.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so a child id is only unique inside its own group.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// The ids are positions, so they change when the data changes; false stops the list from
		// treating them as stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A non-null convertView is a recycled row with the same layout, so only its text needs
		// resetting.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing parent gives the row its layout params, and attachToRoot is false because
			// the list adds the row itself.
			convertView = mInflater.inflate(R.layout.drawer_list_group, parent, false);
		}
		TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
		lblListHeader.setText((String) getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.drawer_list_item, parent, false);
		}
		TextView lblListItem = (TextView) convertView.findViewById(R.id.lblListItem);
		lblListItem.setText((String) getChild(groupPosition, childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row accepts clicks, so a child-click listener on the list fires for each
		// item.
		return true;
	}
}
