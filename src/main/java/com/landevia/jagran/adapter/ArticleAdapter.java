/*
 * List adapter for bookmarked articles: each row shows a title with a checkbox. Checking or
 * unchecking a box does four things: it marks the model selected, sets the shared article flag in
 * CommonUtils, updates the two "chk_clicked" preferences, and writes "Y" or "N" for that title
 * through ArticalDBHandler. Tapping a title reloads every article from the database into
 * CommonUtils and opens ListDetail at the tapped position. Construction resets the article
 * preference and the shared flag to false, so each new adapter starts with nothing marked as
 * clicked.
 */
package com.landevia.jagran.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.db.ArticalDBHandler;
import com.landevia.jagran.pojo.ListItems;
import com.landevia.jagran.ssc.android.activity.ListDetail;
import com.landevia.jagran.ssc.android.activity.R;

import java.util.ArrayList;

public class ArticleAdapter extends BaseAdapter {
    /**
     * A single holder field is reassigned on every getView call. The listeners below do not read
     * it; they use buttonView or values captured for their row.
     */
    ViewHolder mHolder = null;
    private Context mContext;
    private ArrayList<ListItems> models;

    public ArticleAdapter(Context context, ArrayList<ListItems> items) {
        this.mContext = context;
        this.models = items;
        CommonUtils.setBoolPref(mContext, "chk_clicked_article", false);
        CommonUtils.getInstance().setChkArticle(false);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the ListItems model, so callers of getItem get
        // an Integer.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mHolder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.inflate_bartical, null);

            mHolder.tvQues = (TextView) view.findViewById(R.id.tvQues);
            mHolder.tvCheckbox = (AppCompatCheckBox) view.findViewById(R.id.tvCheckbox);

            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
            // The old listener is removed before setChecked runs on a recycled row. Otherwise,
            // restoring the new row's state would fire the previous listener and write a spurious
            // Y/N to the database.
            mHolder.tvCheckbox.setOnCheckedChangeListener(null);
        }

        // The row position is stored on the checkbox so the listener can read back which model it
        // belongs to.
        mHolder.tvCheckbox.setTag(position);
        mHolder.tvQues.setText(models.get(position).getTitle());
        mHolder.tvCheckbox.setChecked(models.get(position).isSelected());
        mHolder.tvCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                models.get((Integer) buttonView.getTag()).setSelected(buttonView.isChecked());
                int getPosition = (Integer) buttonView.getTag();
                models.get(getPosition).setSelected(buttonView.isChecked());

                String deleteValue = "";
                if (isChecked) {
                    System.out.println(position + "--- :)");
                    deleteValue = "Y";
                    CommonUtils.getInstance().setChkArticle(true);
                } else {
                    deleteValue = "N";
                    CommonUtils.getInstance().setChkArticle(false);
                }

                // Checking an article clears the quiz preference and sets the article one, so only
                // one of the two records which list was touched last.
                CommonUtils.setBoolPref(mContext, "chk_clicked_quize", false);
                CommonUtils.setBoolPref(mContext, "chk_clicked_article", true);

                // The database row is found by title. For example, checking a row titled "A" calls
                // updateArticalInfo(context, "Y", "A").
                update(models.get((Integer) buttonView.getTag()).getTitle(), deleteValue);

            }
        });

        mHolder.tvQues.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The shared list is replaced with a fresh read of all stored articles before the
                // launch. The position extra indexes this adapter's list.
                CommonUtils.getInstance().setListItems(new ArrayList<ListItems>());
                CommonUtils.getInstance().setListItems(
                        ArticalDBHandler.retrieveAllData(mContext));
                Intent mIntent = new Intent(mContext, ListDetail.class);
                mIntent.putExtra("position", position);
                mIntent.putExtra("title", "Bookmark Articles");
                mContext.startActivity(mIntent);

            }
        });
        return view;

    }

    private class ViewHolder {
        AppCompatCheckBox tvCheckbox;
        TextView tvQues;
        LinearLayout ll_blank;
    }

    /**
     * Logs the title, then forwards the flag and title to the database handler.
     */
    void update(String title, String deleteValue) {
        Log.d("title::", title + "");
        ArticalDBHandler.updateArticalInfo(mContext, deleteValue, title);

    }
}
