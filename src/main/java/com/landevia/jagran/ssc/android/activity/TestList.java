/*
 * Shows a paged list of tests for a subcategory and quiz type, or for one subject test when a
 * subjectID extra is present, and opens TestDetail for a tapped test. Rows are cached through
 * TestDBHandler under strTitle. onCreate fetches from the server when that key's timestamp is over
 * an hour old and the device is online, and otherwise shows the cache. serverTask requests page
 * index and advances it; TestParser stores the reply, and setAdapterValue rebinds the whole cached
 * list. Scrolling to the last row asks for the next page until isCompleted is set.
 */
package com.landevia.jagran.ssc.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.adapter.TestListAdapter;
import com.landevia.jagran.asyncktask.GetTask;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.common.MyToast;
import com.landevia.jagran.connection.CheckInternet;
import com.landevia.jagran.db.CatDBHelper;
import com.landevia.jagran.db.TestDBHandler;
import com.landevia.jagran.parser.TestParser;
import com.landevia.jagran.pojo.TestItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TestList extends Activity implements View.OnClickListener {
	/**
	 * These fields are static, so their values outlive this activity and are shared by every
	 * instance. onCreate resets index, from the "start" extra, isCompleted, scrollTO and menuList.
	 */
	private static int scrollTO = 0, index = 0;
	/**
	 * isResume turns true only when a response arrives and is never reset, so after the first
	 * response in the process, scroll paging is armed for later instances too.
	 */
	private static boolean isCompleted, isResume;
	private static List<TestItem> menuList = new ArrayList<TestItem>();
	String strTitle = "";
	private ListView sscList;
	private ProgressBar pBar;
	private GetTask mGetTask;
	private String sCatId = "", cat = "", subName = "", subjectID,typeID="";
	private Calendar c;
	private boolean isLoad;

	public TestList() {
		c = Calendar.getInstance();
		isLoad = false;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_testlist);
        sscList = (ListView) findViewById(R.id.sscList);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		pBar = (ProgressBar) findViewById(R.id.pBar);
		pBar.setVisibility(View.GONE);
		String title = getIntent().getExtras().getString("title");
		cat= getIntent().getExtras().getString("cat");
		subName= getIntent().getExtras().getString("subName");
		sCatId = getIntent().getExtras().getString("subId");
		typeID=getIntent().getExtras().getString("typeID");
		// Page number of the next request; SubjectQuizzes passes 0.
		index = getIntent().getExtras().getInt("start");
		isCompleted = false;
		scrollTO = 0;
		menuList = new ArrayList<TestItem>();
		subjectID= getIntent().getExtras().getString("subjectID");
		if (title != null)
			tvTitle.setText(subName);
		// The key joins the parts with no separator; for example "SSC", "Maths", type "3" and
		// subject "7" give "SSCMaths37".
		if(subjectID!=null)
			strTitle=cat+subName+typeID+subjectID;
		else
			strTitle=cat+ subName+typeID;

		long lastLoad = CommonUtils.getLongPref(this, strTitle);
		long difference = c.getTimeInMillis() - lastLoad;
		// refresh from the server when the cached list is older than one hour
		if (difference > 3600000L) {
			if (CheckInternet.isConnected(this)) {
				serverTask();
			} else {
				setAdapterValue(strTitle);
			}
		} else
			setAdapterValue(strTitle);
		sscList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				try {
					if (isResume && !isCompleted
							&& !CommonUtils.getInstance().isLoading()) {
						// Lists shorter than six rows never trigger paging.
						if (totalItemCount < 6)
							return;

						// For example, a first visible row of 4 plus 6 visible rows equals a total
						// of 10, so the last row is on screen.
						int lastInScreen = firstVisibleItem + visibleItemCount;
						// load the next page once the last item is visible
						if (lastInScreen == totalItemCount) {
							if (CommonUtils.checkConnection(TestList.this)) {
								// The shared loading flag keeps further onScroll calls from
								// starting another fetch until the response clears it.
								CommonUtils.getInstance().setLoading(true);
								serverTask();
							} else
								MyToast.getToast(TestList.this,
										getResources().getString(
												R.string.noInternet));
						}
					}
				} catch (NullPointerException e) {

				}

			}
		});
	}

	private void serverTask() {
		// Remembers the current row count so the rebuilt list can jump to the first row of the new
		// page.
		scrollTO = menuList.size();
		boolean isShow = false;
		// The first page uses GetTask's own progress display; later pages show the inline pBar
		// instead.
		if (index == 0) {
			isShow = true;
			pBar.setVisibility(View.GONE);
		} else
			pBar.setVisibility(View.VISIBLE);
		String mList;
		if(subjectID!=null)
			mList = CatDBHelper.getTitleUrl(this, "base_url") + "local_wstemplate_testchampion_subject_test_quiz&quiztypeid="+typeID+"&subcategoryid="+sCatId+"&subjecttestid="+subjectID;
		else
			mList = CatDBHelper.getTitleUrl(this, "base_url") + "local_wstemplate_testchampion_quiz&quiztypeid="+typeID+"&subcategoryid="+sCatId;
		// Post-increment: the URL carries the current page and index moves to the next, so the
		// first request asks for page 0.
		mGetTask = new GetTask(this, isShow, mList + "&page=" + index++, "GET",
				null, new URLResponse() {
					@Override
					public void onReceived(String str) {
						if (str.equals("Fail")) {
							// A failure before any row is shown closes the screen; later failures
							// keep the list and let scrolling retry.
							if (scrollTO == 0)
								finish();
							pBar.setVisibility(View.GONE);
							isResume = true;
							CommonUtils.getInstance().setLoading(false);
							MyToast.getToast(TestList.this, getResources()
									.getString(R.string.shlowNetwork));
						} else {
							// index was already advanced, so 1 means this reply is page 0, and the
							// old rows under strTitle are cleared before the parser writes the
							// fresh first page.
							if (index == 1)
								TestDBHandler.deleteRows(TestList.this, strTitle);
							TestParser.Parser(TestList.this, strTitle, str,
									new URLResponse() {
										@Override
										public void onReceived(String str) {
											pBar.setVisibility(View.GONE);
											isResume = true;
											CommonUtils.getInstance().setLoading(
													false);
											if (str.equals("NoMore")) {
												isCompleted = true;
												MyToast.getToast(
														TestList.this,
														getResources().getString(
																R.string.nomoreItem));
											} else if (str.equals("Fail")) {
												MyToast.getToast(TestList.this,getResources().getString(R.string.shlowNetwork));
											}else {
												CommonUtils.setLongPref(TestList.this,strTitle,c.getTimeInMillis());
												setAdapterValue(strTitle);
											}
										}
									});
						}
					}
				});
		mGetTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}

	private void setAdapterValue(String strTitle) {
		menuList = TestDBHandler.getAllData(this, strTitle);
		if (menuList.size() == 0) {
			if (CheckInternet.isConnected(this)) {
				if(!isLoad) {
					isLoad = true;
					serverTask();
				} else {
					Log.d("isLoad:", "" + isLoad);
					MyToast.getToast(this, "Data not found");
				}
			} else{
				MyToast.getToast(this, getResources().getString(R.string.noInternet));
				finish();
				return;
			}
		} else {
			// A row count that is not a multiple of ten marks the list complete; for example 23
			// rows end paging, while 20 allow another request.
			if (menuList.size() % 10 != 0)
				isCompleted = true;
            sscList.setAdapter(new TestListAdapter(this, menuList,strTitle,cat,subName));
			if (scrollTO != 0)
				sscList.setSelection(scrollTO);
			scrollTO = menuList.size();
		}

		// Rebound on every call. The tapped item is read from menuList at tap time and gets the
		// category and subcategory before going to TestDetail, with strTitle as "title".
		sscList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TestItem itemModel=menuList.get(position);
				CommonUtils.setScreenTracking_NewTC(TestList.this, itemModel.getTitle());
				Intent intent = new Intent(TestList.this, TestDetail.class);
				itemModel.setCategory(cat);
				itemModel.setSubcategory(subName);
				intent.putExtra("title",strTitle);
				intent.putExtra("itemModel",itemModel);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBack:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a task in RUNNING state is cancelled, and cancel(true) also interrupts its worker
		// thread.
		if (mGetTask != null)
			if (mGetTask.getStatus() == AsyncTask.Status.RUNNING)
				mGetTask.cancel(true);
	}
}
