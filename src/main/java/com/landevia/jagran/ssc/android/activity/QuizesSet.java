/*
 * Splits a quiz of getListCount() questions into sets of setDivider questions and lists them, each
 * with its stored high score. onCreate reads the "url", "id" and "title" extras. onResume rebuilds
 * the whole set list each time the screen returns to the foreground, so the scores are read from
 * preferences again. Tapping a set opens Instruction_TC with a set title, the start offset of the
 * set and a paged URL.
 */
package com.landevia.jagran.ssc.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.landevia.jagran.adapter.QuizeSetAdapter;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.common.LoadAds;
import com.landevia.jagran.pojo.QuizeSet;

import java.util.ArrayList;

public class QuizesSet extends AppCompatActivity implements View.OnClickListener {
    private ListView listQuizeSet;
    private ArrayList<QuizeSet> mCatIds;

    private String url = "";
    private String quizId = "";
    private String strTitle = "";
    private TextView tvTitle;
    /**
     * Questions per set. It is static and not final, so every instance shares it, and it is also
     * sent as the rows parameter.
     */
    static int setDivider = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quize_set);
        this.listQuizeSet = findViewById(R.id.sscList);
        this.tvTitle = findViewById(R.id.tvTitle);
        LoadAds.getAdmobAds(this, (LinearLayout) findViewById(R.id.adview), 50);
        listQuizeSet.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white));
        CommonUtils.getInstance().getListCount();

        this.url = getIntent().getExtras().getString("url");
        this.quizId = getIntent().getExtras().getString("id");
        this.strTitle = getIntent().getExtras().getString("title");
        this.tvTitle.setText(this.strTitle);

    }


    @Override
    protected void onResume() {

        super.onResume();

        comScore.onEnterForeground();
        this.mCatIds = new ArrayList<>();
        // The number of sets is total / 50 rounded up, because a non-zero remainder counts as 1.
        // For example, 120 questions give 2 + 1 = 3 sets, 100 give exactly 2, and 0 give none.
        int totolQues = CommonUtils.getInstance().getListCount();
        int remender = totolQues % setDivider;
        if (remender != 0) {
            remender = 1;
        } else {
            remender = 0;
        }
        int set = (totolQues / setDivider) + remender;


        for (int num = 0; num < set; num++) {
            // Only the range of the last set ends at the total. With 120 questions the names are
            // SET 1 (1 to 50 ), SET 2 (51 to 100 ) and SET 3 (101 to 120 ).
            if (num == set - 1) {   // last set
                QuizeSet mCatId = new QuizeSet();
                // The score key is the screen title plus " - SET n", trimmed so the trailing space
                // is dropped.
                String key = strTitle + " - SET " + (num + 1) + " ";
                long score = CommonUtils.getInstance().getLongPref(QuizesSet.this, key.trim());
                mCatId.sethScore(score + "");
                // The id is the zero-based offset of the first question in the set: 0, 50, 100,
                // and so on.
                mCatId.setId(((setDivider * num)) + "");
                mCatId.setName("SET " + ((num + 1)) + " (" + ((setDivider * num) + 1) + " to " + totolQues + " )");
                mCatIds.add(mCatId);
            } else {
                String key = strTitle + " - SET " + (num + 1) + " ";
                QuizeSet mCatId = new QuizeSet();
                long score = CommonUtils.getInstance().getLongPref(QuizesSet.this, key.trim());
                mCatId.sethScore(score + "");
                mCatId.setId(((setDivider * num)) + "");
                mCatId.setName("SET " + ((num + 1)) + " (" + ((setDivider * num) + 1) + " to " + ((setDivider * num) + setDivider) + " )");
                mCatIds.add(mCatId);
            }
        }
        listQuizeSet.setAdapter(new QuizeSetAdapter(this, this.mCatIds));
        listQuizeSet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent(QuizesSet.this, Instruction_TC.class);
                // The title keeps the set name up to "(", so SET 2 gives "<title> - SET 2 ".
                String title = strTitle + " - " + mCatIds.get(position).getName().substring(0, mCatIds.get(position).getName().indexOf("("));
                mIntent.putExtra("title", title);
                // The id string is parsed back to an int, so startNum carries the same offset as
                // the start parameter.
                mIntent.putExtra("startNum", Integer.parseInt(mCatIds.get(position).getId())); //  start number
                QuizeSet catId = mCatIds.get(position);
                // The paged URL is the base url, then the quiz id, then the start offset and the
                // page size. For SET 2 it ends in "&start=50&rows=50".
                mIntent.putExtra("url", url + quizId + "&start=" + catId.getId() + "&rows=" + setDivider);
                startActivity(mIntent);
            }
        });

    }


    @Override
    public void onPause() {
        super.onPause();
        comScore.onExitForeground();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back image closes this screen.
            case R.id.imgBack:
                finish();
                break;
        }
    }
}
