/*
 * Lists the quiz sets of one category and subcategory, whose ids arrive as intent extras, and
 * opens TestList for the set the user taps. onCreate fetches from the server when the stored
 * timestamp for mTitle is over an hour old and the device is online; otherwise it shows the local
 * rows through setAdapterValue. serverTask downloads with GetTask and hands the text to
 * SubTypeParser. On an "OK" result it reads the rows back from SubTypeDBHandler under mTitle,
 * binds them and stores the fetch time.
 */
package com.landevia.jagran.ssc.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.adapter.QuizeSetAdapter;
import com.landevia.jagran.asyncktask.GetTask;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.common.MyToast;
import com.landevia.jagran.connection.CheckInternet;
import com.landevia.jagran.db.CatDBHelper;
import com.landevia.jagran.db.SubTypeDBHandler;
import com.landevia.jagran.parser.SubTypeParser;
import com.landevia.jagran.pojo.QuizeSet;

import java.util.ArrayList;
import java.util.Calendar;

public class SubjectQuizzes extends Activity implements View.OnClickListener {
	String mTitle = "";
	ArrayList<QuizeSet> quizeSets = new ArrayList<QuizeSet>();
	private Intent mIntent;
	/**
	 * Static, so it refers to the list of the most recently created instance; every callback here
	 * binds to that view.
	 */
	private static ListView mListView;

	private String sCatId = "", catID = "", cat = "", subName = "", strID = "";
	/**
	 * Captured once in the constructor, so both the age check and the stored timestamp use this
	 * instant, not the time the response arrives.
	 */
	private Calendar c; 
	/**
	 * Lets setAdapterValue start at most one server fetch per instance when the local rows are
	 * empty.
	 */
	private boolean isLoad;
	public SubjectQuizzes() {
		c = Calendar.getInstance();
		isLoad = false;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_type);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle),tvTestTitle=(TextView)findViewById(R.id.tvTestTitle);
		mListView = (ListView) findViewById(R.id.listType);
		mListView.setBackgroundColor(Color.parseColor("#e6e6e6"));
		mIntent = getIntent();
		sCatId = mIntent.getStringExtra("subId");
		catID = mIntent.getStringExtra("catID");
		cat = mIntent.getStringExtra("cat");
		subName = mIntent.getStringExtra("subName");
		strID = mIntent.getStringExtra("typeID");
		// mTitle is also the key for the cached rows and their timestamp; for example cat "SSC"
		// and subName "Maths" give "SSC-Maths-Subject Test".
		mTitle = cat + "-" + subName + "-Subject Test";
		tvTitle.setText(mTitle);
		tvTestTitle.setText("Find Question Bank by Subjects for "+cat+"-"+subName);
		// The timestamp is kept under mTitle, so each subcategory's rows have their own hour.
		long lastLoad = CommonUtils.getLongPref(this, mTitle);
		long difference = c.getTimeInMillis() - lastLoad;
		// refresh from the server when the cached list is older than one hour
		if (difference > 3600000L) {
			if (CheckInternet.isConnected(this)) {
				String mListCat = CatDBHelper.getTitleUrl(this, "base_url")
						+ "local_wstemplate_testchampion_subject_test_type&quiztypeid="+strID+"&subcategoryid="+sCatId+"&categoryid="+catID;
				serverTask(mListCat);
			} else {
				setAdapterValue();
			}
		} else {
			setAdapterValue();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener reads quizeSets at tap time, so positions match whichever list serverTask
		// or setAdapterValue bound last; the next screen gets the same ids plus the tapped set's
		// id.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CommonUtils.setScreenTracking_NewTC(SubjectQuizzes.this, cat
						+ "-" + subName + " " + quizeSets.get(position).getName());
				mIntent = new Intent(SubjectQuizzes.this, TestList.class);

				mIntent.putExtra("subId",sCatId);
				mIntent.putExtra("catID",catID);
				mIntent.putExtra("cat",cat);
				mIntent.putExtra("start",0);
				mIntent.putExtra("subName",subName);
				mIntent.putExtra("title",cat+"-" + subName+"-"+ quizeSets.get(position).getName());
				mIntent.putExtra("typeID",strID);
				mIntent.putExtra("subjectID",quizeSets.get(position).getId());
				startActivity(mIntent);
			}
		});

	}

	private void serverTask(String mListCat) {
		GetTask mGetTask = new GetTask(this, true, mListCat, "GET", null,
				new URLResponse() {

					@Override
					public void onReceived(String str) {
						// "Fail" from GetTask closes the screen. Any parser result other than "OK"
						// leaves the list and the timestamp untouched, so the next open fetches
						// again.
						if (str.equals("Fail")) {
							finish();
						} else {
							SubTypeParser.Parser(SubjectQuizzes.this, str,mTitle, new URLResponse() {
										@Override
										public void onReceived(String str) {
											if (str.equals("OK")) {
												quizeSets = SubTypeDBHandler.getAllData(SubjectQuizzes.this, mTitle);
												mListView.setAdapter(new QuizeSetAdapter(SubjectQuizzes.this, quizeSets));
												CommonUtils.setLongPref(SubjectQuizzes.this,mTitle,c.getTimeInMillis());
											}
										}
									});
						}
					}
				});
		// SERIAL_EXECUTOR runs AsyncTasks one after another in submission order.
		mGetTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}

	/**
	 * Binds the cached rows for mTitle. When none exist it fetches once if online, shows "Data not
	 * found" if that fetch was already started, and closes the screen when offline.
	 */
	private void setAdapterValue() {
		quizeSets = SubTypeDBHandler.getAllData(SubjectQuizzes.this,mTitle);
		if (quizeSets.size() == 0) {
			if (CheckInternet.isConnected(this)) {
				if (!isLoad) {
					isLoad = true;
					String mListCat = CatDBHelper
							.getTitleUrl(this, "base_url")
							+ "local_wstemplate_testchampion_subject_test_type&quiztypeid="+strID+"&subcategoryid="+sCatId+"&categoryid="+catID;
					serverTask(mListCat);
				} else
					MyToast.getToast(SubjectQuizzes.this, "Data not found");
			} else {
				MyToast.getToast(this, getResources().getString(R.string.noInternet));
				finish();
			}
		} else
			mListView.setAdapter(new QuizeSetAdapter(SubjectQuizzes.this, quizeSets));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only imgBack is handled; other view ids fall through with no effect.
		switch (v.getId()) {
		case R.id.imgBack:
			finish();
			break;
		}
	}
}
