/*
 * Adapter that shows one TextView per quiz set. Each row displays the set's name, and the set's id
 * is stored as the TextView's tag. Rows are recycled through a one-field holder.
 */
package com.landevia.jagran.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landevia.jagran.pojo.QuizeSet;
import com.landevia.jagran.ssc.android.activity.R;

import java.util.ArrayList;

public class QuizeSetAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<QuizeSet> models;

    public QuizeSetAdapter(Context context, ArrayList<QuizeSet> itemModels) {
        this.mContext = context;
        this.models = itemModels;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position rather than the QuizeSet.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        QuizeView mHolder;
        if (view == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mHolder = new QuizeView();
            view = mLayoutInflater.inflate(R.layout.inflate_quizset_item, null);

            mHolder.mCatName = (TextView) view.findViewById(R.id.btSingleText);

            view.setTag(mHolder);
        } else {
            mHolder = (QuizeView) view.getTag();
        }
        mHolder.mCatName.setText(models.get(position).getName());
        // Rewritten on every bind, so a recycled row's tag always holds the id of the set now
        // shown.
        mHolder.mCatName.setTag(models.get(position).getId());
        return view;
    }
    class QuizeView {
        TextView mCatName;
    }
}
