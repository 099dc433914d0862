/*
 * Shows the result of a finished quiz and sends the user on to the next screen. onCreate reads the
 * shared answer map held by CommonUtils, which maps a question position to whether it was answered
 * correctly, along with its choice map. It renumbers the answered questions 0, 1, 2… in ascending
 * position order into the static mHashMap, mMapChoise and mQuizItems that ReviewQuizes reads. It
 * then counts right, wrong and unattempted answers and saves a score string for the test. Every
 * button and Back go through otherQuiz or finishScreen, which clear the shared answer maps, may
 * first show a rating dialog, and then open a screen chosen by a destination code.
 */
package com.landevia.jagran.ssc.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.db.LoginDBHelper;
import com.landevia.jagran.fragments.Rateit;
import com.landevia.jagran.pojo.QuizItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Result_TC extends FragmentActivity implements View.OnClickListener {

	private TextView tvScorePerce;
	private TextView tvUserName;
	private Button btRight;
	private Button btWrong;
	private Button btUnattemted;
	private Button btTotlQues;
	private Button btRetakeQuiz;

	private int unAns;
	private int wAns;
	private int rAns;
	private int totalAns;

	private int score;

	private String strTitle = "";
	private String rateitValue = "";
	private String testId = "";
	/**
	 * Keyed by review position, not by original question position: entry i tells whether the i-th
	 * answered question was right; static so ReviewQuizes can read it.
	 */
	public static HashMap<Integer, Boolean> mHashMap = new HashMap<>();
	/**
	 * Uses the same positions as mHashMap and holds the choice the user made for that question.
	 */
	public static HashMap<Integer, String> mMapChoise = new HashMap<>();
	private int index = 0;
	private int ACTIVITY_REQEST = 3456;

	private String catgory_clicked = "";
	public static List<QuizItem> mQuizItems;
	public static List<QuizItem> mAllQuizItems;
	/**
	 * Must be true for finishScreen to open a next screen; while it is false, finishScreen only
	 * closes this activity.
	 */
	public static boolean isHome = false;

	/**
	 * Destination code used by onActivityResult. It takes the same values as the code passed to
	 * finishScreen.
	 */
	public static int reCode = 0;
	/**
	 * Read from the "stage" extra, keeping its previous value when the extra is absent; with stage
	 * 3, destination 1 just closes this screen.
	 */
	public static int stage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		CommonUtils.setScreenTracking_NewTC(this,  " Result  " + strTitle);

		btRight = (Button) findViewById(R.id.btRight);
		btWrong = (Button) findViewById(R.id.btWrong);
		btTotlQues = (Button) findViewById(R.id.btTotlQues);
		btUnattemted = (Button) findViewById(R.id.btUnattemted);
		btRetakeQuiz = (Button) findViewById(R.id.btRetakeQuiz);
		tvScorePerce = (TextView) findViewById(R.id.tvScorePerce);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		
		// In retry mode the stats layout is hidden and the retake button becomes a purchase
		// button, which onClick handles before any retake.
		if(CommonUtils.getInstance().isRetry())
		{
			findViewById(R.id.mtLayout).setVisibility(View.GONE);
			btRetakeQuiz.setText("  Buy Now   ");
			btRetakeQuiz.setBackgroundColor(Color.parseColor("#ff8831"));
		}

		strTitle = getIntent().getExtras().getString("strTitle");
		testId = getIntent().getExtras().getString("testId");
		stage = getIntent().getIntExtra("stage", stage);

		rateitValue = CommonUtils.getStringPref(this, "rateApp");
		totalAns = CommonUtils.getInstance().getmQuizItems().size();
		// Unattempted means all questions minus the answered entries: 20 questions with 15 entries
		// in the answer map give 5.
		unAns = totalAns - CommonUtils.getInstance().hashMap.size();
		mAllQuizItems = CommonUtils.getInstance().getmQuizItems();
		mQuizItems = new ArrayList<>();
		btUnattemted.setText("" + unAns);

		// Positions are handed out in ascending key order, the order mQuizItems is built in below,
		// so reviewed choices line up.
		for (Map.Entry<Integer, Boolean> m : new TreeMap<>(CommonUtils.getInstance().hashMap).entrySet()) {

			if (m.getValue()) {
				mHashMap.put(index, true);
				rAns++;
			} else {
                wAns++;
				mHashMap.put(index, false);
			}

			// The choice is looked up by the original question key but stored under the new
			// position, so for answered keys 2, 5 and 9 positions 0, 1 and 2 receive their
			// choices.
			mMapChoise.put(index, CommonUtils.getInstance().mapChoise.get(m.getKey()));
			index++;

		}

		int total = rAns + wAns;
		btTotlQues.setText("" + total);
		btRight.setText("" + rAns);
		btWrong.setText("" + wAns);

		if (rAns + wAns > 0) {
			// Integer percentage over answered questions only, rounded down: 3 right and 1 wrong
			// give 300 / 4 = 75.
			score = (rAns * 100) / (rAns + wAns);
			tvScorePerce.setText("You Scored: " + rAns + "/" +(rAns + wAns));

			// A score that rounds down to 0 with some wrong answers is saved as "-1" instead of a
			// fraction, so 0 of 4 stores -1, and so does 1 of 150 because 100 / 151 is 0.
			// Otherwise a string such as "3/4" is saved under HScore plus the trimmed test id.
			if (score == 0 && wAns != 0) {
				CommonUtils.getInstance().setStringPref(this, "HScore" + testId.trim(), "-1");
			} else {
				CommonUtils.getInstance().setStringPref(this, "HScore" + testId.trim(), rAns + "/" +(rAns + wAns));
			}
		} else {
			// Reached only when nothing was answered, and nothing is saved for the test in that
			// case.
			tvScorePerce.setText("You Score : 0 %");
		}
		tvUserName.setText(LoginDBHelper.getUserData(this).getUserName());

		// Walks the question positions and keeps those present in the answer map in ascending
		// order, so mQuizItems lines up with the positions handed out above.
		for (int n = 0; n <= CommonUtils.getInstance().getmQuizItems().size(); n++) {
			reviewQuestion(n);
		}

		if (rAns + wAns != 0)
			findViewById(R.id.btReViewQues).setVisibility(View.VISIBLE);
	}

	private void reviewQuestion(int index) {


		// Answer-map keys are used as positions in the quiz item list.
		if (CommonUtils.getInstance().hashMap.get(index) != null) {
			mQuizItems.add( CommonUtils.getInstance().getmQuizItems().get(index));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		comScore.onEnterForeground();

	}

	@Override
	public void onBackPressed() {
		// Back discards the finished quiz's answers and goes to TestType through destination 0.
		CommonUtils.mapChoise = new HashMap<>();
		CommonUtils.getInstance().hashMap = new HashMap<>();;
		isHome = true;
		finishScreen(0);
	}

	@Override
	public void onPause() {
		super.onPause();
		comScore.onExitForeground();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btReViewQues:
             	otherQuiz(3);
				break;
			case R.id.btRetakeQuiz:

				// In retry mode the button flags a payment and closes this screen instead of
				// starting a retake.
				if(CommonUtils.getInstance().isRetry())
				{
					CommonUtils.getInstance().setPayment(true);
					CommonUtils.setEventTracking(this,new String[]{"Result Screen",strTitle,"Buy Now","Buy Now"});
					finish();
					return;
				}

                 CommonUtils.setEventTracking(this,new String[]{"Result Screen ","Retake Quize ","Retake Quize ","Retake Quize "});

				otherQuiz(2);
				break;

			case R.id.btMyQBank:
				otherQuiz(0);
				break;

			case R.id.btTAnotherQuize:

                CommonUtils.setEventTracking(this,new String[]{"Result Screen ","Buy Another Test ","Buy Another Test ","Buy Another Test "});
				otherQuiz(1);
				break;


		}
	}

	/**
	 * code is the destination code for finishScreen: 0 for TestType, 1 for another test, 2 for
	 * retake, 3 for review.
	 */
	private void otherQuiz(final int code) {
		// The answers are cleared before leaving; the review reads the copies this class made in
		// onCreate.
		CommonUtils.mapChoise = new HashMap<>();
		CommonUtils.getInstance().hashMap = new HashMap<>();;
		long oneDay = 24 * 60 * 60 * 1000;
		long oldTime = CommonUtils.getLongPref(this, "smstimestamp");
		long tTime = System.currentTimeMillis();
		// Within one day (24*60*60*1000 = 86,400,000 ms) of the smstimestamp preference the user
		// moves on at once. After that the rating dialog appears only while no rateApp preference
		// is stored.
		if (tTime - oldTime < oneDay) {
			isHome = true;
			finishScreen(code);
		} else {
			if (rateitValue.length() == 0) {
				CommonUtils.setEventTracking(this,new String[]{"Result Screen ","Rate App ","Rate App ","Rate App "});
				Rateit rateit = Rateit.newInstance(this, true, new URLResponse() {
					@Override
					public void onReceived(String message) {
						// Navigation waits for the dialog to report "finish"; any other message
						// leaves this screen open.
						if (message.equals("finish")) {

							isHome = true;
							finishScreen(code);
						}
					}
				});
				rateit.show(getSupportFragmentManager(), "rateit");
			} else {
				isHome = true;
				finishScreen(code);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For this request code the destination comes from the static reCode, not from anything in
		// the returned data.
		if (requestCode == ACTIVITY_REQEST) {
			finishScreen(reCode);
		}
	}

	public void finishScreen(int code) {

		if (isHome) {
			if (code == 3) {
				Intent mIntent= new Intent(Result_TC.this, ReviewQuizes.class);
				mIntent.putExtra("title", "Review Quiz");
				startActivity(mIntent);
				// the result screen stays open behind the review
				return;

			} else if (code == 0) {
				Intent mIntent = new Intent(Result_TC.this, TestType.class);
				startActivity(mIntent);
				isHome = false;

			} else if (code == 1) {

				// Stage 3 only closes this screen; other stages open TestType as the root of a
				// fresh task, and the flags clear every activity of the old task.
				if (stage == 3) {
					finish();
				} else {
					Intent mIntent = new Intent(Result_TC.this, TestType.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(mIntent);
					isHome = false;

				}
			} else if (code == 2) {

				// A retake reopens the question list for the same test id and title, clearing any
				// activities above an existing QuizListView.
				Intent mIntent = new Intent(Result_TC.this, QuizListView.class);
				mIntent.putExtra("testID", testId);
				mIntent.putExtra("title", strTitle);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);

			}
		}

		// Reached for every destination except 3, and for any code when isHome is false or the
		// code is not one of 0 to 3.
		finish();
	}

}
