/*
 * Shows saved tests as rows with a question count, a title, and either a re-download prompt or a
 * start-quiz prompt that may carry the last score. A status of "N" selects the download look;
 * otherwise a stored "HScore" preference for the test id decides whether a last score is shown.
 * Each bind also tags tvData with a word naming the row's state: "Download", "ListView" or
 * "QuizView".
 */
package com.landevia.jagran.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.db.SavedTestDBHandler;
import com.landevia.jagran.pojo.TestItem;
import com.landevia.jagran.ssc.android.activity.R;

import java.util.List;

public class SavedTestAdapter extends BaseAdapter {
	private Activity mContext;
	private List<TestItem> models;
	ViewHolder mHolder;
	/**
	 * Static, so the index set during any instance's getView is shared by every instance.
	 */
	static int newIndex = -1;

	public SavedTestAdapter(Activity mContext, List<TestItem> models) {
		super();
		this.mContext = mContext;
		this.models = models;
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the TestItem, so callers must index models themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView tvQCount, tvTestTitle, tvStartNow, tvScore, tvData, imgNew,tvTestScore;
		RelativeLayout layoutColor;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		
		if (convertView == null) {
			mHolder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.inflate_mysaved_test,
					null);
			mHolder.tvTestTitle = (TextView) convertView
					.findViewById(R.id.tvTestTitle);
			mHolder.tvQCount = (TextView) convertView
					.findViewById(R.id.tvTestCount);
			mHolder.tvData = (TextView) convertView.findViewById(R.id.tvData);
			mHolder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
			mHolder.tvStartNow = (TextView) convertView
					.findViewById(R.id.tvStartNow);
			mHolder.imgNew = (TextView) convertView.findViewById(R.id.imgNew);
			mHolder.tvTestScore = (TextView) convertView.findViewById(R.id.tvTestScore);
			mHolder.layoutColor = (RelativeLayout) convertView
					.findViewById(R.id.rlSlayoutColor);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();

		}

		// When this preference reads "Yes", only the first row shows the new badge and every other
		// row hides it.
		String head = CommonUtils.getStringPref(mContext, "NewTest");
		
		String newID=CommonUtils.getStringPref(mContext, "NewId");
		// The index is looked up only when a new-test id is stored; an empty id leaves the last
		// value in place.
		if (newID.length()>0) {
			newIndex=SavedTestDBHandler.getIndex(mContext, newID);
			Log.d("n and newID", newIndex+"--"+newID);
		}

		if (head.equals("Yes") && position==0) {
			mHolder.imgNew.setVisibility(View.VISIBLE);
		} else {
			mHolder.imgNew.setVisibility(View.GONE);
		}

		mHolder.tvData.setTag("tag");
		
		mHolder.tvQCount.setText(Html.fromHtml(models.get(position)
				.getQuesCount() + " Questions "));

		mHolder.tvTestTitle.setText(Html.fromHtml(models.get(position)
				.getTitle()));

		// Status "N" shows the re-download prompt in the orange colour and hides the start, score
		// and last-score views.
		if (models.get(position).getStatus().equals("N")) {
			mHolder.tvData.setVisibility(View.VISIBLE);
			mHolder.tvData.setText("Re-Download");
			mHolder.tvStartNow.setVisibility(View.GONE);
			mHolder.tvScore.setVisibility(View.GONE);
			mHolder.tvTestScore.setVisibility(View.GONE);
			mHolder.tvData.setTextColor(Color.parseColor("#f9a409"));
			mHolder.layoutColor.setBackgroundColor(Color
					.parseColor("#f9a409"));
			mHolder.tvData.setTag("Download");
		} else {
			mHolder.tvData.setTextColor(Color.parseColor("#83bc31"));
			// The score is stored under "HScore" followed by the test id; an empty value means no
			// score was saved, and the row is tagged "QuizView".
			String savedScore = CommonUtils.getStringPref(mContext, "HScore"
					+ models.get(position).getId());

			mHolder.tvData.setText("START QUIZ");

			mHolder.layoutColor.setBackgroundColor(Color
					.parseColor("#83bc31"));
			
			if (savedScore.length() != 0) {
			
				mHolder.tvTestScore.setVisibility(View.VISIBLE);
				mHolder.tvData.setTag("ListView");
				
				// A stored "-1" is shown as 0%, while any other value is shown as stored, with no
				// percent sign added.
				if(savedScore.equals("-1")){
					mHolder.tvTestScore.setText("Last Score:       "+ 0 +"%");
				} else {
					mHolder.tvTestScore.setText("Last Score:       "+ savedScore+"");

				}

			}else {
			
				mHolder.tvData.setTag("QuizView");
				mHolder.tvTestScore.setVisibility(View.GONE);
			}

		}
		
		return convertView;
	}
}
