/*
 * Screen that lists two fixed CHSL topics, reusing the CGL layout and its list view id. The title
 * comes from the "title" extra, each topic's URL is looked up in CatDBHelper under "CHSL " plus
 * its resource name, and a tap tracks the screen and calls serverCall. serverCall opens SSCList
 * with the prefixed title and URL when online, or shows a no-internet toast. comScore is notified
 * on resume and pause, and the back image finishes the activity.
 */
package com.landevia.jagran.ssc.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.landevia.jagran.adapter.SingleListAdapter;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.common.LoadAds;
import com.landevia.jagran.common.MyToast;
import com.landevia.jagran.db.CatDBHelper;
import com.landevia.jagran.pojo.TitleUrl;

import java.util.ArrayList;

public class AboutCHSL extends Activity implements View.OnClickListener {
    private TextView mTvTitle;
    private String url;
    private ListView aboutCHSLList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_cgl);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        // All setup after the title view lookup runs inside one try, and exceptions are swallowed.
        // A failure partway through, such as missing extras, leaves the ad, title or list unset
        // without any message.
        try {
            // The view id comes from the shared activity_about_cgl layout, which is why the CGL
            // name appears here.
            aboutCHSLList = (ListView) findViewById(R.id.aboutCGLList);
            LinearLayout linAdContainer = (LinearLayout) findViewById(R.id.adview);
            LoadAds.getAdmobAds(AboutCHSL.this, linAdContainer, 50);

            String title = getIntent().getExtras().getString("title");
            if (title != null) {
                mTvTitle.setText(title);
            }

            final ArrayList<TitleUrl> mCatIds = new ArrayList<TitleUrl>();

            TitleUrl mCatId = new TitleUrl();
            mCatId.setName(getResources().getString(R.string.chslRecruitment));
            // Key example: a resource name N is looked up as "CHSL N", and that same string
            // becomes SSCList's title on tap.
            mCatId.setUrl(CatDBHelper.getTitleUrl(AboutCHSL.this, "CHSL " + mCatId.getName()));
            mCatIds.add(mCatId);

            TitleUrl mCatId1 = new TitleUrl();
            mCatId1.setName(getResources().getString(R.string.chslExmSlaybas));
            mCatId1.setUrl(CatDBHelper.getTitleUrl(AboutCHSL.this, "CHSL " + mCatId1.getName()));
            mCatIds.add(mCatId1);

            aboutCHSLList.setAdapter(new SingleListAdapter(AboutCHSL.this, mCatIds));

            aboutCHSLList
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // position indexes mCatIds directly because the adapter was built from
                            // this list in the same order.
                            CommonUtils.getInstance().setScreenTracking(AboutCHSL.this, new String[]{"CHSL Screen " + mCatIds.get(position).getName()});
                            serverCall(mCatIds.get(position).getUrl(), "CHSL " + mCatIds.get(position).getName());
                        }
                    });

        } catch (NullPointerException npe) {

        } catch (Exception e) {

        }
    }

    private void serverCall(String url, String title) {
        try {
            // Unlike the setup code, only NullPointerException is caught here, so any other
            // exception from starting the activity propagates.
            if (CommonUtils.checkConnection(AboutCHSL.this)) {
                Intent mIntent = new Intent(AboutCHSL.this, SSCList.class);
                mIntent.putExtra("title", title);
                mIntent.putExtra("url", url);
                startActivity(mIntent);
            } else {

                MyToast.getToast(AboutCHSL.this, getResources().getString(R.string.noInternet));
            }
        } catch (NullPointerException npe) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        comScore.onEnterForeground();
    }

    @Override
    public void onPause() {
        super.onPause();
        comScore.onExitForeground();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.imgBack:
                    finish();
                    break;
                default:
                    break;
            }
        } catch (NullPointerException npe) {

        }
    }

}
