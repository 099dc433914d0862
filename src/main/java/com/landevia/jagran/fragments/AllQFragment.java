/*
 * Lists a test's quiz questions and opens the Quizzes screen at the tapped one. newInstance hands
 * the question list over directly and puts the test id and title into the arguments. onCreateView
 * reads the questions from QuesDBHandler when none were handed over, and shows the message view in
 * place of the list when there are none. A tap puts the list into CommonUtils and starts Quizzes
 * with the test id, the tapped position and the title.
 */
package com.landevia.jagran.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.landevia.jagran.adapter.ListQuizAdapter;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.db.QuesDBHandler;
import com.landevia.jagran.pojo.QuizItem;
import com.landevia.jagran.ssc.android.activity.Quizzes;
import com.landevia.jagran.ssc.android.activity.R;

import java.util.List;

public class AllQFragment extends Fragment {

    private Activity mContext;
    private ListView listPlayedItem;
    /**
     * Set only by newInstance; null after the system recreates the fragment.
     */
    private List<QuizItem> mQuizItems;
    private String testId = "";
    private String mTitle;
    private TextView tvMSG;

    /**
     * Test id and title go in the arguments, which the system keeps when it recreates the
     * fragment; the items stay with this instance.
     */
    public static AllQFragment newInstance(Activity context, List<QuizItem> items,String mtestId,String title) {

        AllQFragment fragment = new AllQFragment();
        fragment.mQuizItems = items;
        Bundle args = new Bundle();
        args.putString("testID", mtestId);
        args.putString("title", title);
        fragment.setArguments(args);

        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContext = getActivity();
        testId = getArguments().getString("testID");
        mTitle = getArguments().getString("title");
        // A fragment the system recreated has no items handed to it: it reads the test's questions.
        if (mQuizItems == null)
            mQuizItems = QuesDBHandler.getAllData(mContext, testId);
        View rootView = inflater.inflate(R.layout.fragment_quiz_list_view, container, false);

        listPlayedItem = (ListView) rootView.findViewById(R.id.listPlayedItem);
        tvMSG = (TextView) rootView.findViewById(R.id.tvMSG);

        try {

            // The adapter is built only when there are questions, and an exception while building
            // it is ignored.
            if(mQuizItems!=null && mQuizItems.size()!=0)
                listPlayedItem.setAdapter(new ListQuizAdapter(mContext, mQuizItems));

        }
        catch (Exception e){}

        // An empty list hides the ListView and shows tvMSG, with its text cleared.
        if(mQuizItems.size()==0){
            tvMSG.setText("");
            tvMSG.setVisibility(View.VISIBLE);
            listPlayedItem.setVisibility(View.GONE);
        }

        CommonUtils.setScreenTracking_NewTC(mContext,"All  Questions");


        listPlayedItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Quizzes gets the same list through CommonUtils, and "start" is the tapped row,
                // which is also the index in mQuizItems because the list has no header rows.
                CommonUtils.getInstance().setmQuizItems(mQuizItems);
                CommonUtils.getInstance().setRetry(false);
                Intent mIntent = new Intent(mContext, Quizzes.class);
                mIntent.putExtra("testID", testId);
                mIntent.putExtra("start", position);
                mIntent.putExtra("title", mTitle);
                mIntent.putExtra("stage",2);
                mContext.startActivity(mIntent);
            }
        });
        return rootView;
    }
}
