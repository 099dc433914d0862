package com.landevia.jagran.ssc.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.common.MyToast;
import com.landevia.jagran.db.OtherURLDBHelper;

/**
 * About page of one banking exam, opened from Category_Common with "title" ("About " + exam)
 * and "tag_about" (the exam's otherUrl title, may be null). The rows are AboutSSC's; each opens
 * SSCList with the exam's link for that row from OtherURLDBHelper.
 */
public class AboutCommon extends AboutSSC {

	@Override
	public void onClick(View v) {
		String column;
		int label;
		switch (v.getId()) {
			case R.id.llsyallabus:
				column = "syllabus";
				label = R.id.tvsyallabus;
				break;
			case R.id.llStudyMatertial:
				column = "study_material";
				label = R.id.tvstudymaterial;
				break;
			case R.id.llQP:
				column = "qna_faq";
				label = R.id.tvqp_faq;
				break;
			case R.id.llMP:
				column = "model_paper";
				label = R.id.tvModelPapaer;
				break;
			default:
				super.onClick(v);
				return;
		}
		// The list title is the exam with the row's label, e.g. "IBPS PO Syllabus".
		String title = getIntent().getStringExtra("title").replaceFirst("^About ", "") + " "
				+ ((TextView) findViewById(label)).getText();
		CommonUtils.getInstance().setScreenTracking(this, new String[]{"About " + title});
		if (CommonUtils.checkConnection(this)) {
			Intent mIntent = new Intent(this, SSCList.class);
			mIntent.putExtra("title", title);
			mIntent.putExtra("url", OtherURLDBHelper.getTitleUrl(this, getIntent().getStringExtra("tag_about"), column));
			startActivity(mIntent);
		} else {
			MyToast.getToast(this, getResources().getString(R.string.noInternet));
		}
	}
}
