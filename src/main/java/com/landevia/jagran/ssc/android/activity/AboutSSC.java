/*
 * Screen showing a title from the launching intent, a banner ad and four topic rows defined in the
 * layout. onClick reads the label of the tapped row's TextView, prefixes it with "SSC " and passes
 * it to activityCall. activityCall records a tracking screen, then opens SSCList with that title
 * and the URL CatDBHelper holds for it, or shows a no-internet toast when offline. comScore is
 * told about foreground changes on resume and pause.
 */
package com.landevia.jagran.ssc.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.common.LoadAds;
import com.landevia.jagran.common.MyToast;
import com.landevia.jagran.db.CatDBHelper;

public class AboutSSC extends Activity implements View.OnClickListener {
    private TextView mTvTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_ssc);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        // getExtras() must be non-null here, because this call sits outside any try block.
        String title = getIntent().getExtras().getString("title");
        LinearLayout linAdContainer = (LinearLayout) findViewById(R.id.adview);
        LoadAds.getAdmobAds(AboutSSC.this, linAdContainer, 50);
        if (title != null) {
            mTvTitle.setText(title);
        }

    }

    /**
     * The same string serves as the tracking suffix, the SSCList title and the CatDBHelper lookup
     * key, so the on-screen label text must match a stored key.
     */
    private void activityCall(String title) {

        // Tracking happens before the connection check, so offline taps are still recorded as
        // "About " plus the title.
        CommonUtils.getInstance().setScreenTracking(AboutSSC.this, new String[]{"About " + title});
        if (CommonUtils.checkConnection(AboutSSC.this)) {
            Intent mIntent = new Intent(AboutSSC.this, SSCList.class);
            mIntent.putExtra("title", title);
            mIntent.putExtra("url", CatDBHelper.getTitleUrl(this, title));
            startActivity(mIntent);
        } else {

            MyToast.getToast(AboutSSC.this, getResources().getString(R.string.noInternet));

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
            String title = getResources().getString(R.string.empty);
            // Each case reads the current text of the row's label, so the key follows the
            // displayed text; for a label L the key is "SSC L".
            switch (v.getId()) {

                case R.id.llsyallabus:
                    TextView tvsyallabus = (TextView) findViewById(R.id.tvsyallabus);
                    String syallabus = tvsyallabus.getText().toString();
                    activityCall("SSC " + syallabus);
                    break;
                case R.id.llStudyMatertial:
                    TextView tvstudymaterial = (TextView) findViewById(R.id.tvstudymaterial);
                    String studymaterial = tvstudymaterial.getText()
                            .toString();
                    activityCall("SSC " + studymaterial);
                    break;
                case R.id.llQP:
                    TextView tvQP = (TextView) findViewById(R.id.tvqp_faq);
                    String QP = tvQP.getText().toString();
                    activityCall("SSC " + QP);
                    break;
                case R.id.llMP:
                    TextView tvMP = (TextView) findViewById(R.id.tvModelPapaer);
                    String MP = tvMP.getText().toString();
                    activityCall("SSC " + MP);
                    break;
                case R.id.imgBack:
                    finish();
                    break;
                default:
                    break;
            }
        } catch (NullPointerException npe) {
            // Exceptions from any row are only logged, so a failed lookup or launch leaves the
            // user on this screen.
            Log.d("Ëxception--", npe.getMessage());
        } catch (Exception e) {
            Log.d("Exception--", "" + e);
        }
    }
}
