/*
 * Renders each Type as a card showing its count, title and description, and picks the card's
 * panels and colours by type. Rows whose type id is "1", or whose title contains Free, get a fixed
 * background and the free panel. Other rows show the left panel and take a colour pair matched to
 * their exact title.
 */
package com.landevia.jagran.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landevia.jagran.pojo.Type;
import com.landevia.jagran.ssc.android.activity.R;

import java.util.ArrayList;

public class TypeAdapter extends BaseAdapter {

    Context mContext;
    /**
     * The constructor replaces this list, and getCount and getView read it directly.
     */
    ArrayList<Type> mTypes = new ArrayList<Type>();


    public TypeAdapter(Context mContext, ArrayList<Type> mTypes) {
        this.mContext = mContext;
        this.mTypes = mTypes;
    }

    @Override
    public int getCount() {
        return mTypes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the Type at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder mHolder;
        if (convertView == null) {
            mHolder = new Holder();
            // Inflated with a null parent. The looked-up views are cached in the tag so recycled
            // rows skip these lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.inflate_test_type, null);

            mHolder.tvSummary = (TextView) convertView.findViewById(R.id.tvSummary);
            mHolder.tvTestCount = (TextView) convertView.findViewById(R.id.tvTestCount);
            mHolder.tvTestTitle = (TextView) convertView.findViewById(R.id.tvTestTitle);

            mHolder.tvViewAll = (TextView) convertView.findViewById(R.id.viewAll);
            mHolder.layoutColor = (RelativeLayout) convertView.findViewById(R.id.rLlayoutColor);
            mHolder.rlFree = (LinearLayout) convertView.findViewById(R.id.rlFree);
            mHolder.llLeft = (LinearLayout) convertView.findViewById(R.id.llLeft);

            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();

        }
        mHolder.tvTestCount.setText(mTypes.get(position).getCount());
        mHolder.tvTestTitle.setText(mTypes.get(position).getTitle());
        mHolder.tvSummary.setText(mTypes.get(position).getDisc());

        // Both checks are case-sensitive, and a type id of "1" is enough even when the title lacks
        // Free. Both branches set both panel visibilities, so a recycled row never keeps the other
        // branch's panels.
        if (mTypes.get(position).getTypeId().equals("1") || mTypes.get(position).getTitle().contains("Free")) {
            mHolder.layoutColor.setBackgroundColor(Color.parseColor("#f4f4f4"));
            mHolder.rlFree.setVisibility(View.VISIBLE);
            mHolder.llLeft.setVisibility(View.GONE);
        } else {
            mHolder.rlFree.setVisibility(View.GONE);
            mHolder.llLeft.setVisibility(View.VISIBLE);

            // Titles are matched exactly. Any title other than the three named uses the same
            // colour pair as Previous Year Paper.
            if (mTypes.get(position).getTitle().equals("Previous Year Paper")) {
                mHolder.tvViewAll.setTextColor(Color.parseColor("#a0c1b7"));
                mHolder.layoutColor.setBackgroundColor(Color.parseColor("#61dbb6"));
            } else if (mTypes.get(position).getTitle().equals("Mock Test Paper")) {
                mHolder.tvViewAll.setTextColor(Color.parseColor("#52a33a"));
                mHolder.layoutColor.setBackgroundColor(Color.parseColor("#aad29e"));
            } else if (mTypes.get(position).getTitle().equals("Subject Test")) {
                mHolder.tvViewAll.setTextColor(Color.parseColor("#f8a509"));
                mHolder.layoutColor.setBackgroundColor(Color.parseColor("#fbd48a"));
            } else {
                mHolder.tvViewAll.setTextColor(Color.parseColor("#a0c1b7"));
                mHolder.layoutColor.setBackgroundColor(Color.parseColor("#61dbb6"));
            }
        }

        return convertView;
    }

    class Holder {

        TextView tvSummary;
        TextView tvTestCount;
        TextView tvTestTitle;
        TextView tvViewAll;
        RelativeLayout layoutColor;
        LinearLayout rlFree,llLeft;
    }
}
