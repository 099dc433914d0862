/*
 * Shows a test's incorrectly answered questions and opens Quizzes at the one tapped. onCreateView
 * takes mQuizItems from newInstance or, when that field is null, rebuilds it from QuesDBHandler's
 * rows whose status is "W", and then binds it to a ListQuizAdapter. On a tap the same list object
 * is handed to the shared CommonUtils instance together with the tapped position, so the quiz
 * screen indexes the list the user saw. When no items are left, a message takes the list's place.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the incorrectly answered questions. Test id and title come through the arguments; a
 * fragment the system recreated reads the test's questions again.
 */
public class WQFragment extends Fragment {
    private ListView listPlayedItem;
    private Activity mContext;
    private List<QuizItem> mQuizItems;
    private TextView tvMSG;
    private String mTestID;
    private String mTitle;

    /**
     * The context argument is ignored; the activity is read in onCreateView. Only id and title are
     * placed in the arguments bundle, so the item list does not survive a rebuild by the system.
     */
    public static WQFragment newInstance(Activity context, List<QuizItem> quizItems, String testID, String title) {
        WQFragment fragment = new WQFragment();
        fragment.mQuizItems = quizItems;
        Bundle args = new Bundle();
        args.putString("testID", testID);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mTestID = getArguments().getString("testID");
        mTitle = getArguments().getString("title");
        // Rows are kept only when their status equals "W"; a null status would throw here.
        if (mQuizItems == null) {
            mQuizItems = new ArrayList<>();
            for (QuizItem item : QuesDBHandler.getAllData(mContext, mTestID))
                if (item.getStatus().equals("W"))
                    mQuizItems.add(item);
        }
        View rootView = inflater.inflate(R.layout.fragment_quiz_list_view, container, false);
        listPlayedItem = (ListView) rootView.findViewById(R.id.listPlayedItem);
        tvMSG = (TextView) rootView.findViewById(R.id.tvMSG);
        listPlayedItem.setAdapter(new ListQuizAdapter(mContext, mQuizItems));
        // An empty result hides the ListView and shows the message, so nothing can be tapped.
        if (mQuizItems.size() == 0) {
            tvMSG.setText("No questions are incorrectly answered");
            tvMSG.setVisibility(View.VISIBLE);
            listPlayedItem.setVisibility(View.GONE);
        }
        // The screen name for tracking is fixed and does not depend on the test.
        CommonUtils.setScreenTracking_NewTC(mContext, "Incorrect  Answered");
        listPlayedItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting the shared list before starting the activity keeps "start" valid: a tap
                // on the first row sends 0, the index of that item in this list.
                CommonUtils.getInstance().setmQuizItems(mQuizItems);
                // Retry is turned off for every launch from this screen.
                CommonUtils.getInstance().setRetry(false);
                Intent mIntent = new Intent(mContext, Quizzes.class);
                mIntent.putExtra("testID", mTestID);
                mIntent.putExtra("start", position);
                mIntent.putExtra("title", mTitle);
                mIntent.putExtra("stage",2);
                mContext.startActivity(mIntent);
            }
        });
        return rootView;
    }


}
