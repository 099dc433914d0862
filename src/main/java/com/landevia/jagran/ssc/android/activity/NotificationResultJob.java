package com.landevia.jagran.ssc.android.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landevia.jagran.adapter.QuestionPagerAdapter;
import com.landevia.jagran.common.LoadAds;
import com.landevia.jagran.db.CatDBHelper;
import com.landevia.jagran.fragments.Jobs;
import com.landevia.jagran.fragments.NotificationResult;

/**
 * Shows job and result notifications in two tabs (Jobs, Results) with a banner ad below, in the
 * way TipsAndStrategy shows its tips.
 */
public class NotificationResultJob extends AppCompatActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_job_notif);

		// Home passes the title with "&amp;", so it is shown as HTML.
		((TextView) this.findViewById(R.id.tvTitle)).setText(Html.fromHtml(this.getIntent().getExtras().getString("title")));
		ViewPager viewPager = (ViewPager) this.findViewById(R.id.viewpager);
		// Each key is used twice: for CatDBHelper.getTitleUrl and as the fragment's list title.
		QuestionPagerAdapter adapter = new QuestionPagerAdapter(this.getSupportFragmentManager());
		adapter.addFrag(Jobs.newInstance(this, CatDBHelper.getTitleUrl(this, "SSC Jobs"), "SSC Jobs"), "Jobs");
		adapter.addFrag(NotificationResult.newInstance(this, CatDBHelper.getTitleUrl(this, "SSC Results"), "SSC Results"), "Results");
		viewPager.setAdapter(adapter);

		/*Load ADs in activity*/
		LoadAds.getAdmobAds(this, (LinearLayout) this.findViewById(R.id.adview), 50);

		TabLayout tabLayout = (TabLayout) this.findViewById(R.id.tabs);
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		tabLayout.setupWithViewPager(viewPager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgBack:
				this.finish();
				break;
		}
	}
}
