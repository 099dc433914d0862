/*
 * Shows tips and strategies in three swipeable tabs, ALL, CHSL and CGL, under a title passed in by
 * the caller, with a banner ad below. setupViewPager builds one fragment per tab, each given a URL
 * that CatDBHelper.getTitleUrl looks up by a title string, along with that same string. The tabs
 * are then bound to the pager, and a listener reports screen tracking with the tab's name when the
 * user switches tabs.
 */
package com.landevia.jagran.ssc.android.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landevia.jagran.adapter.QuestionPagerAdapter;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.common.LoadAds;
import com.landevia.jagran.db.CatDBHelper;
import com.landevia.jagran.fragments.ALLTipsAndStrategy;
import com.landevia.jagran.fragments.CGLTipsAndStrategy;
import com.landevia.jagran.fragments.CHSLTipsAndStrategy;

public class TipsAndStrategy extends AppCompatActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private TextView tvTitle;
	private TabLayout tabLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_job_notif);

		this.tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		// An intent with no extras makes getExtras() return null, so callers must always put a
		// "title" extra.
		String title = this.getIntent().getExtras().getString("title");
		this.tvTitle.setText(title);
        this.viewPager = (ViewPager) this.findViewById(R.id.viewpager);
        // The pager must hold its adapter before setupWithViewPager runs below, because the tabs
        // are created from that adapter.
        this.setupViewPager(this.viewPager);

        /*Load ADs in activity*/
        LoadAds.getAdmobAds(this, (LinearLayout) this.findViewById(R.id.adview), 50);

		this.tabLayout = (TabLayout) this.findViewById(R.id.tabs);
        this.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        this.tabLayout.setupWithViewPager(this.viewPager);
		// Added after setupWithViewPager, so the tab selected during setup is not reported;
		// positions 0, 1 and 2 follow the addFrag order in setupViewPager.
		this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
						CommonUtils.getInstance().setScreenTracking(TipsAndStrategy.this, new String[]{TipsAndStrategy.this.getResources().getString(R.string.tipsandStra) + " " + "ALL"});
                        break;
					case 1:
						CommonUtils.getInstance().setScreenTracking(TipsAndStrategy.this, new String[]{TipsAndStrategy.this.getResources().getString(R.string.tipsandStra) + " " + TipsAndStrategy.this.getResources().getString(R.string.chsl)});
						break;
					case 2:
						CommonUtils.getInstance().setScreenTracking(TipsAndStrategy.this, new String[]{TipsAndStrategy.this.getResources().getString(R.string.tipsandStra) + " " + TipsAndStrategy.this.getResources().getString(R.string.cgl)});
						break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Fragments are added in tab order, so reordering these lines changes which tab each tracking
     * case in onCreate reports. The ALL key is "SSC " plus tipsandStra, while the CHSL and CGL
     * keys join their name with tips_strategies.
     */
    private void setupViewPager(ViewPager viewPager) {
        QuestionPagerAdapter adapter = new QuestionPagerAdapter(this.getSupportFragmentManager());
        adapter.addFrag(ALLTipsAndStrategy.newInstance(this, CatDBHelper.getTitleUrl(this, "SSC " + this.getResources().getString(R.string.tipsandStra)), "SSC " + this.getResources().getString(R.string.tipsandStra)), "ALL");
        adapter.addFrag(CHSLTipsAndStrategy.newInstance(this, CatDBHelper.getTitleUrl(this, this.getResources().getString(R.string.chsl) + " " + this.getResources().getString(R.string.tips_strategies)), this.getResources().getString(R.string.chsl) + " " +this.getResources().getString(R.string.tips_strategies)), this.getResources().getString(R.string.chsl));
		adapter.addFrag(CGLTipsAndStrategy.newInstance(this, CatDBHelper.getTitleUrl(this, this.getResources().getString(R.string.cgl) + " " + this.getResources().getString(R.string.tips_strategies)), this.getResources().getString(R.string.cgl) + " " +this.getResources().getString(R.string.tips_strategies)), this.getResources().getString(R.string.cgl));
        viewPager.setAdapter(adapter);
    }

	/**
	 * Only imgBack is handled; it closes this screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgBack:
				this.finish();
				break;
		}
	}
}
