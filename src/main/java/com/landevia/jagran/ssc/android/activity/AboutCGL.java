/*
 * Screen that lists three fixed CGL topics under a title taken from the launching intent, with a
 * banner ad above. Each topic's display name comes from a string resource, and its URL is looked
 * up in CatDBHelper under "CGL " plus that name. Tapping a row records a tracking screen, then
 * serverCall opens SSCList with the prefixed title and the URL if a connection exists, otherwise
 * it shows a no-internet toast. onResume and onPause report foreground changes to comScore, and
 * onClick closes the screen for the back image.
 */
package com.landevia.jagran.ssc.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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

public class AboutCGL extends Activity implements View.OnClickListener {
    private TextView mTvTitle;
    private ListView aboutCGLList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_cgl);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        aboutCGLList = (ListView) findViewById(R.id.aboutCGLList);
        LinearLayout linAdContainer = (LinearLayout) findViewById(R.id.adview);
        LoadAds.getAdmobAds(AboutCGL.this, linAdContainer, 50);
        // Requires the launching intent to carry extras; a missing "title" just leaves the title
        // view unchanged.
        String title = getIntent().getExtras().getString("title");
        if (title != null) {
            mTvTitle.setText(title);
        }

        aboutCGLList.setBackgroundColor(ContextCompat.getColor(AboutCGL.this, android.R.color.white));
        final ArrayList<TitleUrl> mCatIds = new ArrayList<TitleUrl>();

        TitleUrl mCatId = new TitleUrl();
        mCatId.setName(getResources().getString(R.string.cglExamParrern));
        // The lookup key is "CGL " plus the resolved name, so a name N finds the row stored as
        // "CGL N"; the same prefixed string is later used as SSCList's title.
        mCatId.setUrl(CatDBHelper.getTitleUrl(AboutCGL.this, "CGL " + mCatId.getName()));
        mCatIds.add(mCatId);

        TitleUrl mCatId1 = new TitleUrl();
        mCatId1.setName(getResources().getString(R.string.cglExmSlaybas));
        mCatId1.setUrl(CatDBHelper.getTitleUrl(AboutCGL.this, "CGL " + mCatId1.getName()));
        mCatIds.add(mCatId1);

        TitleUrl mCatId2 = new TitleUrl();
        mCatId2.setName(getResources().getString(R.string.examinationRecruitment));
        mCatId2.setUrl(CatDBHelper.getTitleUrl(AboutCGL.this, "CGL " + mCatId2.getName()));
        mCatIds.add(mCatId2);

        // The adapter receives mCatIds in insertion order, so a row's position is also its index
        // in mCatIds.
        aboutCGLList.setAdapter(new SingleListAdapter(AboutCGL.this, mCatIds));

        aboutCGLList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // The screen name is "CGL Screen " plus the topic name, and it is recorded before
                // the connection check, so taps made offline are tracked too.
                CommonUtils.getInstance().setScreenTracking(AboutCGL.this, new String[]{"CGL Screen " + mCatIds.get(position).getName()});
                serverCall(mCatIds.get(position).getUrl(), "CGL " + mCatIds.get(position).getName());
            }
        });

    }

    private void serverCall(String url,String title) {
        try {
            // Only opens SSCList when CommonUtils reports a connection; any exception is
            // swallowed, so a failure leaves the user on this list with no feedback.
            if (CommonUtils.checkConnection(AboutCGL.this)) {
                Intent mIntent = new Intent(AboutCGL.this, SSCList.class);
                mIntent.putExtra("title", title);
                mIntent.putExtra("url", url);
                startActivity(mIntent);
            } else {

                MyToast.getToast(AboutCGL.this, getResources().getString(R.string.noInternet));
            }

        } catch (NullPointerException npe) {

        } catch (Exception e) {

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onExitForeground in onPause so comScore sees each visible period of the
        // screen.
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
            // Only imgBack is handled; every other view id falls through without effect.
            switch (v.getId()) {
                case R.id.imgBack:
                    finish();
                    break;
                default:
                    break;
            }
        } catch (NullPointerException npe) {

        } catch (Exception e) {
        }
    }

}
