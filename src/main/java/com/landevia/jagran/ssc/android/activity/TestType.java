/*
 * Shows the list of test types for one selected subcategory and opens the matching quiz or test
 * list when a row is tapped. onCreate reads the stored selection and picks a data path: serverTask
 * fetches from the server when the cached copy is stale and the device is online, and
 * setAdapterValue reads the cache otherwise. A successful fetch calls setAdapterValue again, then
 * saves the load time. The rows live in the list held by CommonUtils.getInstance(), which
 * setAdapterValue fills and the row click handler reads back by position.
 */
package com.landevia.jagran.ssc.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.adapter.TypeAdapter;
import com.landevia.jagran.asyncktask.GetTask;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.common.MyToast;
import com.landevia.jagran.connection.CheckInternet;
import com.landevia.jagran.db.CatDBHelper;
import com.landevia.jagran.db.TypeTestDBHandler;
import com.landevia.jagran.parser.TypeParser;
import com.landevia.jagran.pojo.TestItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TestType extends AppCompatActivity implements View.OnClickListener {

	private ListView listType;
	private static List<TestItem> menuList = new ArrayList<>();
	private ImageView imgQuestionBank;
	/**
	 * These four values are filled by position from the stored selection array and stay "" for any
	 * position the array does not reach.
	 */
	private String sCatId = "", catID = "", cat = "", subName = "";
	/**
	 * Calendar.getInstance() captures one instant, so every getTimeInMillis() call on c returns
	 * the moment the activity was created, both in the age check and in the saved load time.
	 */
	private Calendar c = Calendar.getInstance();
	/**
	 * Set by the first fetch and never cleared, so each activity instance asks the server at most
	 * once through setAdapterValue.
	 */
	private boolean isLoad;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_test_type);

		this.listType = (ListView) findViewById(R.id.listType);

		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		TextView tvTestTitle = (TextView) findViewById(R.id.tvTestTitle);

		this.imgQuestionBank = (ImageView) findViewById(R.id.imgQuestionBank);
		this.imgQuestionBank.setVisibility(View.VISIBLE);

		// Index 0 goes to sCatId, 1 to subName, 2 to catID and 3 to cat; a two-entry array leaves
		// catID and cat as "", and entries past index 3 are ignored.
		String[] itemDetails = CommonUtils.getStringArrayPref(this, "itemClickedDetails");
		Log.d("Str--", "" + itemDetails);
		if (itemDetails.length != 0) {
			for (int i = 0; i < itemDetails.length; i++) {
				switch (i) {
					case 0:
						this.sCatId = itemDetails[0];
						break;
					case 1:
						this.subName = itemDetails[1];
						break;
					case 2:
						this.catID = itemDetails[2];
						break;
					case 3:
						this.cat = itemDetails[3];
						break;
				}
			}
		} else {
			// Fixed fallback selection, used only when the stored array is empty.
			this.sCatId = "2335";
			this.subName = "SSC CGL";
			this.catID = "152";
			this.cat = "SSC";
		}

		Log.d("itemClicked--", "-" + this.sCatId + "-" + this.subName + "-" + this.catID + "-" + this.cat);

		tvTestTitle.setText("Find Question Bank by category for " + this.subName);
		tvTitle.setText(this.subName);

		CommonUtils.setScreenTracking_NewTC(this, this.subName + " TestType Screen  ");

		// Refresh from the server when the cached data is older than one hour
		long lastLoad = CommonUtils.getLongPref(this, this.catID + "-" + this.sCatId);
		// The limit below is 60 * 60 * 1000 = 3600000 ms, which is one hour.
		long now = this.c.getTimeInMillis();
		// Worked case: a load saved 3,000,000 ms earlier gives 3,000,000, which is not above
		// 3,600,000, so the cache is used; offline, a stale cache is still shown.
		if (now - lastLoad > 3600000) {
			if (CheckInternet.isConnected(this))
				serverTask();
			else
				setAdapterValue();
		} else {
			setAdapterValue();
		}

		this.listType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				Intent mIntent;

				// Reads from the same shared list the adapter was built from, so position indexes
				// the row that was tapped.
				String strID = CommonUtils.getInstance().getmTypes().get(position).getTypeId();

				// Type id "4" opens SubjectQuizzes and any other id opens TestList; both get the
				// same extras, and with the fallback values the title is "SSC-SSC CGL".
				if (CommonUtils.getInstance().getmTypes().get(position).getTypeId().equals("4")) {

					// substring drops the first four characters, so "SSC CGL" becomes "CGL". A
					// subName shorter than four characters gives "".
					CommonUtils.setScreenTracking_NewTC(TestType.this, TestType.this.subName.substring(Math.min(4, TestType.this.subName.length())) + " Subject wise");

					mIntent = new Intent(TestType.this, SubjectQuizzes.class);
					mIntent.putExtra("subId", TestType.this.sCatId);
					mIntent.putExtra("catID", TestType.this.catID);
					mIntent.putExtra("cat", TestType.this.cat);
					mIntent.putExtra("start", 0);
					mIntent.putExtra("subName", TestType.this.subName);
					mIntent.putExtra("title", TestType.this.cat + "-" + TestType.this.subName);
					mIntent.putExtra("typeID", strID);
					startActivity(mIntent);
				} else {

					CommonUtils.setScreenTracking_NewTC(TestType.this, TestType.this.subName.substring(Math.min(4, TestType.this.subName.length())) + " " +
							CommonUtils.getInstance().getmTypes().get(position).getTitle());

					mIntent = new Intent(TestType.this, TestList.class);
					mIntent.putExtra("subId", TestType.this.sCatId);
					mIntent.putExtra("catID", TestType.this.catID);
					mIntent.putExtra("cat", TestType.this.cat);
					mIntent.putExtra("start", 0);
					mIntent.putExtra("subName", TestType.this.subName);
					mIntent.putExtra("title", TestType.this.cat + "-" + TestType.this.subName);
					mIntent.putExtra("typeID", strID);
					startActivity(mIntent);

				}
			}
		});
	}

	/**
	 * The request URL joins the stored base_url entry with catID and sCatId, and the task runs on
	 * the serial executor, queued behind other AsyncTasks there.
	 */
	private void serverTask() {
		isLoad = true;
		new GetTask(TestType.this, true,
				CatDBHelper.getTitleUrl(TestType.this, "base_url") + "local_wstemplate_testchampion_quiztype&categoryid=" + this.catID + "&subcategoryid=" + this.sCatId,
				"GET", null, new URLResponse() {

			@Override
			public void onReceived(String jsonResponse) {

				// The literal "Fail" marks a failed request; only a toast follows and no load time
				// is saved, so the next creation retries.
				if (jsonResponse.equals("Fail")) {
					MyToast.getToast(TestType.this, getResources().getString(R.string.error));
				} else {
					// Passes the same catID-sCatId key that setAdapterValue reads with
					// TypeTestDBHandler and that the load-time preference uses.
					TypeParser.Parser(TestType.this, jsonResponse, TestType.this.catID + "-" + TestType.this.sCatId, new URLResponse() {

						@Override
						public void onReceived(String jsonResponse) {
							setAdapterValue();
							// Saved only after a parsed response, so a failed fetch never makes
							// the cache look fresh.
							CommonUtils.setLongPref(TestType.this, TestType.this.catID + "-" + TestType.this.sCatId, TestType.this.c.getTimeInMillis());
						}
					});
				}
			}
		}).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}

	/**
	 * Loads the cached types into the shared list. An empty table starts a fetch when online, or
	 * closes the screen when offline. Every successful fetch calls back here; isLoad allows one
	 * fetch per activity, so a fetch that stores nothing ends in a toast rather than another fetch.
	 */
	private void setAdapterValue() {
		CommonUtils.getInstance().setmTypes(TypeTestDBHandler.getAllData(TestType.this, this.catID + "-" + this.sCatId));
		if (CommonUtils.getInstance().getmTypes().size() == 0) {
			if (CheckInternet.isConnected(TestType.this)) {
				if (!isLoad)
					serverTask();
				else
					MyToast.getToast(TestType.this, "Data not found");
			} else {
				MyToast.getToast(TestType.this, getResources().getString(R.string.noInternet));
				// With no cached rows and no connection there is nothing to show, so the screen
				// closes.
				finish();
			}
		} else {
			this.listType.setAdapter(new TypeAdapter(this, CommonUtils.getInstance().getmTypes()));
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		Intent mIntent;
		switch (v.getId()) {
			case R.id.imgBack:
				finish();
				break;
			// The three flags clear the current task and start QuestionBank as its new root, with
			// load set to "Yes".
			case R.id.imgQuestionBank:
				mIntent = new Intent(this, QuestionBank.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.putExtra("load", "Yes");
				startActivity(mIntent);
				break;
		}
	}

}
