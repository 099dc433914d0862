/*
 * Shows the user's saved tests from the local database and handles login, device verification and
 * sync with the server. onCreate and onResume build the list through setListValue, which also
 * shows a login-or-store panel when no tests are saved. A row tap either downloads the test again
 * or loads its questions into the CommonUtils singleton and opens a quiz screen. After a
 * successful sign-in, onActivityResult verifies the device, and the server's answer leads either
 * to a confirmation dialog (showExit) or straight to a sync. Several flows finish and relaunch
 * this same activity with the extra load="Yes", which makes setListValue download a just-bought
 * test named by the NewBuyId preference.
 */
package com.landevia.jagran.ssc.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.adapter.SavedTestAdapter;
import com.landevia.jagran.asyncktask.GetTask;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.common.MyToast;
import com.landevia.jagran.connection.CheckInternet;
import com.landevia.jagran.db.CatDBHelper;
import com.landevia.jagran.db.LoginDBHelper;
import com.landevia.jagran.db.QuesDBHandler;
import com.landevia.jagran.db.SavedTestDBHandler;
import com.landevia.jagran.db.TestDBHandler;
import com.landevia.jagran.fragments.ExitFromQuiz;
import com.landevia.jagran.login_test_champion.Signin;
import com.landevia.jagran.parser.HomeParser;
import com.landevia.jagran.parser.Question;
import com.landevia.jagran.parser.SavedParser;
import com.landevia.jagran.parser.TestParser;
import com.landevia.jagran.pojo.Login;
import com.landevia.jagran.pojo.QuizItem;
import com.landevia.jagran.pojo.TestItem;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionBank extends AppCompatActivity implements View.OnClickListener {

	private ListView mList;
	/**
	 * Static, so it is shared by every instance of this activity. setListValue replaces it on each
	 * refresh, and the row-tap and click handlers index into whatever list it last loaded.
	 */
	private static List<TestItem> mItems;
	private static ProgressDialog mProgress;
	private GetTask mGetTask;
	private static View view;
	private TextView noQuestion, tvTitle;
	private TextView tv_ask_login, layoutTv;
	private LinearLayout llLogin;
	/**
	 * Built in onActivityResult from the login data. serverTaskForVarification's "Device updated"
	 * branch reuses it to sync, rather than the url passed in.
	 */
	private String syncURl = "";
	MyClickListener listener;
	Login mLogin;
	/**
	 * Request code for the Signin activity; onActivityResult acts only on results carrying this
	 * code.
	 */
	private int GetLogin = 3245;
	/**
	 * Captured once, when the activity object is created. The HomeCategory timestamp saved in
	 * serverTaskCategory is therefore that instant, not the moment of the save.
	 */
	private Calendar c = Calendar.getInstance();
	String intentFrom = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_bank);
		CommonUtils.setScreenTracking_NewTC(QuestionBank.this, "My Question Bank");
		mList = (ListView) findViewById(R.id.listSavedItem);
		tv_ask_login = (TextView) findViewById(R.id.tv_ask_login);
		layoutTv = (TextView) findViewById(R.id.layoutTv);
		listener = new MyClickListener();
		llLogin = (LinearLayout) findViewById(R.id.llLogin);
		noQuestion = (TextView) findViewById(R.id.noQuestion);
		noQuestion.setVisibility(View.GONE);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.questionBank));
		// Loaded here so the size check below can decide whether to attach the row listener.
		// setListValue reloads it on the next line anyway.
		mItems = SavedTestDBHandler.getAllData(QuestionBank.this);
		mLogin = LoginDBHelper.getUserData(QuestionBank.this);
		setListValue();
		layoutTv.setOnClickListener(listener);
		// The row listener is attached only when tests exist at creation. A list that fills later,
		// for example in onResume, keeps its rows untappable until the activity is recreated.
		if (mItems.size() > 0) {
			llLogin.setVisibility(View.GONE);
			mList.setVisibility(View.VISIBLE);
			mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					if (QuestionBank.this != null) {
						TextView tvData = (TextView) view.findViewById(R.id.tvData);
						String strtmp = tvData.getText().toString();
						Log.d("tvData:", "" + strtmp);
						// The adapter's row text and tag choose the action. Text containing
						// "Re-Download" fetches the questions again, a "QuizView" tag opens the
						// instructions screen, and anything else opens the question list view.
						if (tvData.getText().toString().trim().contains("Re-Download")) {
							if (CommonUtils.checkConnection(QuestionBank.this) == true) {
								// After the download, the callback refreshes the list. serverTask
								// has set testid by then, so setListValue moves that test to the
								// top.
								serverTask(mItems.get(position).getId(), new URLResponse() {

									@Override
									public void onReceived(String str) {

										setListValue();
									}
								});
							} else {
								MyToast.getToast(QuestionBank.this, getResources().getString(R.string.noInternet));
							}

						} else if (tvData.getTag().toString().trim().contains("QuizView")) {


							// FatchData loads the stored questions off the main thread before the
							// callback starts the next screen.
							FatchData mfatchData = new FatchData(mItems.get(position).getId(), new URLResponse() {
								@Override
								public void onReceived(String str) {
									CommonUtils.setEventTracking(QuestionBank.this, new String[]{"My saved test", "My saved test","My saved test" , "Click on " + mItems.get(position).getTitle()});
									// Clearing NewTest and NewId drops the "just bought" marker
									// set in setListValue, so opening any saved test ends that
									// state.
									CommonUtils.getInstance().removePref(QuestionBank.this, "NewTest");
									CommonUtils.getInstance().removePref(QuestionBank.this, "NewId");
									List<QuizItem> mQuizItems = QuesDBHandler.getAllData(QuestionBank.this, mItems.get(position).getId());
									CommonUtils.getInstance().setmQuizItems(mQuizItems);//for directly fetching data from offline
									CommonUtils.getInstance().setRetry(false);
									Intent mIntent = new Intent(QuestionBank.this, Instruction_TC.class);
									mIntent.putExtra("testID", mItems.get(position).getId());
									mIntent.putExtra("start", 0);
									mIntent.putExtra("title", mItems.get(position).getTitle());
									mIntent.putExtra("stage", 1);
									startActivity(mIntent);
								}
							});
							mfatchData.execute();

						} else {
							FatchData mfatchData = new FatchData(mItems.get(position).getId(), new URLResponse() {
								@Override
								public void onReceived(String str) {
									CommonUtils.getInstance().removePref(QuestionBank.this, "NewTest");
									CommonUtils.getInstance().removePref(QuestionBank.this, "NewId");
									Intent mIntent = new Intent(QuestionBank.this, QuizListView.class);
									mIntent.putExtra("testID", mItems.get(position).getId());
									mIntent.putExtra("title", mItems.get(position).getTitle());
									mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(mIntent);
								}
							});
							mfatchData.execute();
						}
					}
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == GetLogin) {
			if (resultCode == RESULT_OK) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Login mLogin = LoginDBHelper.getUserData(QuestionBank.this);
						// Example: an email containing '+' or '@' is passed through Uri.encode,
						// which turns them into %2B and %40, so the email parameter cannot split
						// the query string.
						syncURl = CatDBHelper.getTitleUrl(QuestionBank.this, "D2Hurl") + "email=" + Uri.encode(mLogin.getmEmail()) + "&appname=" + getResources().getString(R.string.app_name_sync) + "_Android&deviceid=" + getDeviceUniqueID();
						// verifyType 0 selects the branch that may prompt to sync.
						serverTaskForVarification(syncURl, 0);
					}
				}, 500);
			} else if (resultCode == RESULT_CANCELED) {

				// When the login-blank flag is set, it is reset and the method returns before
				// super.onActivityResult runs; otherwise a toast reports the cancellation.
				if (CommonUtils.getInstance().isLoginBlank()) {
					CommonUtils.getInstance().setLoginBlank(false);
					return;
				} else {

					MyToast.getToast(QuestionBank.this, "RESULT_CANCELED");
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public String getDeviceUniqueID() {
		String device_unique_id;
		// On Android M and later the ANDROID_ID setting is used; older versions read the telephony
		// device id. The result is sent as the deviceid query parameter.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			device_unique_id = android.provider.Settings.Secure.getString(QuestionBank.this.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		} else {
			final TelephonyManager mTelephony = (TelephonyManager) QuestionBank.this.getSystemService(Context.TELEPHONY_SERVICE);
			device_unique_id = mTelephony.getDeviceId();
		}
		return device_unique_id;
	}

	private void serverTaskForVarification(final String url, final int verifyType) {
		GetTask mGetTask = new GetTask(this, true, url, "GET", null, new URLResponse() {
			@Override
			public void onReceived(String str) {
				// GetTask reports failure with the literal string "Fail". Any other body is parsed
				// as JSON, and its "response" field picks the branch.
				if (str.equals("Fail")) {
					MyToast.getToast(QuestionBank.this, "There is some error .Please try again ");
				} else {
					try {
						JSONObject ob = new JSONObject(str);
						String resp = ob.getString("response");
						Log.d("Num N resp:", verifyType + resp);
						// verifyType 1 also reloads categories and, for a new device, offers only
						// the delete dialog (type 3).
						if (verifyType == 1) {
							serverTaskCategory("local_wstemplate_testchampion_question_category");
							if (resp.equals("new device")) {
								String msg = "<p><font color=#808080>\"You have already logged in to a different device with this email id and synced your tests .All tests will be deleted from this device.</font></p> <font color=#000000> NOTE:</font><font color=#808080> if you are seeing this as error please contact us at support@quizapp.example.</font>";
								showExit(3, false, url, msg);
							}

						} else {
							// In the verifyType 0 branch, "new user" does nothing. "new device"
							// asks whether to sync (dialog type 1), and "Existing user" with a
							// positive NoOfQuestion asks the same (type 2). "Device updated" with
							// a positive NoOfQuestion syncs straight away without asking.
							if (resp.equals("new user")) {

							} else if (resp.equals("new device")) {
								String msg = "<p><font color=#808080>Seems you have login into a new device. Do you want to Sync your data.</font></p> <font color=#000000> NOTE:</font><font color=#808080> If you sync data on this device, you will loose all your test from your previous device.</font>";
								Log.d("New Device::", "NewDEVICEDEVICE");
								showExit(1, true, url, msg);
							} else if (resp.equals("Existing user")) {
								int contNo = ob.getInt("NoOfQuestion");
								if (contNo > 0) {
									showExit(2, true, url, " Do you want to sync your purchased or played test?");
								}

							} else if (resp.equals("Device updated")) {
								Log.d("Device updated::", "Device updatedUPDATED");
								int contNo = ob.getInt("NoOfQuestion");
								if (contNo > 0) {
									serverTaskSysnc(syncURl + "&sync=1");
								}
							}
						}
					} catch (JSONException jex) {
						jex.printStackTrace();
					}
				}
			}
		});
		mGetTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}

	/**
	 * Fetches the user's synced tests and hands them to SavedParser, which stores them. Whether
	 * the request fails or the parse returns "OK", the activity relaunches itself with load="Yes",
	 * so the new instance rebuilds the list from the database.
	 */
	private void serverTaskSysnc(String url) {
		GetTask mGetTask = new GetTask(this, true, url, "GET", null, new URLResponse() {
			@Override
			public void onReceived(String str) {
				if (str.equals("Fail")) {
					MyToast.getToast(QuestionBank.this, "There is some error with Sync.Please try again from Setting  ");
					// getIntent() is reused, so the relaunch keeps the original extras, with the
					// load extra added or overwritten. The CLEAR_TASK and NEW_TASK flags start it
					// in a fresh task.
					Intent mIntent = getIntent();
					finish();
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					mIntent.putExtra("load", "Yes");
					startActivity(mIntent);
				} else {
					SavedParser.Parser(QuestionBank.this, str, new URLResponse() {
						@Override
						public void onReceived(String str) {

							// A parse result of "Fail", or anything other than "OK", leaves the
							// screen as it is with no message.
							if (str.equals("Fail")) {
							} else {
								if (str.equals("OK")) {
									Intent mIntent = getIntent();
									finish();
									mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
									mIntent.putExtra("load", "Yes");
									startActivity(mIntent);
								}
							}
						}
					});

				}
			}
		});
		mGetTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

	}

	/**
	 * exitType: 1 new-device sync prompt, 2 existing-user sync prompt, 3 delete-all prompt. The
	 * dialog answers "finish" or "cancel".
	 */
	public void showExit(final int exitType, final boolean isCancel, final String url, String txt) {
		// The dialog reports "finish" or "cancel" through the callback. isCancel is passed on to
		// ExitFromQuiz, and type 3 is the one shown with false.
		ExitFromQuiz mExitPopUp = ExitFromQuiz.newInstance(QuestionBank.this, isCancel, new URLResponse() {
			@Override
			public void onReceived(String str) {
				if (str.equals("finish")) {

					// To sync data

					if (exitType == 1) {
						// Confirming on a new device re-verifies with status=1 and verifyType 0, so
						// the answer is handled by serverTaskForVarification's verifyType 0 branch.
						String mUrl = url + "&status=1";
						serverTaskForVarification(mUrl, 0);
					} else if (exitType != 0) {

						if (exitType == 2) {

							String mUrl = url + "&sync=1";
							serverTaskSysnc(mUrl);
						}
					}
					// Deleting the login row, the saved tests and the stored questions before
					// relaunching makes the new instance find no tests, so it shows the login
					// panel.
					if (exitType == 3) {
						// To delete all playe data
						LoginDBHelper.deleteUserTable(QuestionBank.this);
						SavedTestDBHandler.deleteRows(QuestionBank.this);
						QuesDBHandler.deleteRows(QuestionBank.this);
						Intent mIntent = getIntent();
						finish();
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						mIntent.putExtra("load", "Yes");
						startActivity(mIntent);
					}
				} else if (str.equals("cancel")) {
					// Cancelling type 2 keeps the login and relaunches with load="Yes". Cancelling
					// type 1 deletes the login first. Any other type deletes the login and
					// restarts from the unchanged intent, without the task flags or the load
					// extra.
					if (exitType == 2) {
						Intent mIntent = getIntent();
						finish();
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						mIntent.putExtra("load", "Yes");
						startActivity(mIntent);
					} else if (exitType == 1) {
						// Remove the login on this new device
						LoginDBHelper.deleteUserTable(QuestionBank.this);
						Intent mIntent = getIntent();
						finish();
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						mIntent.putExtra("load", "Yes");
						startActivity(mIntent);

					} else {
						// Logout user
						LoginDBHelper.deleteUserTable(QuestionBank.this);
						Intent mIntent = getIntent();
						finish();
						startActivity(mIntent);
					}
				}
			}
		}, txt);
		mExitPopUp.show(QuestionBank.this.getSupportFragmentManager(), "Exit");
	}

	/**
	 * Loads the home categories by appending url to the stored base_url. A "Fail" body closes this
	 * activity. A parse result of "OK" starts the question-set download and records the load time.
	 */
	private void serverTaskCategory(String url) {
		GetTask mGetTask = new GetTask(QuestionBank.this, true, CatDBHelper.getTitleUrl(this, "base_url") + url, "GET", null, new URLResponse() {
			@Override
			public void onReceived(String str) {
				if (str.equals("Fail")) {
					finish();
				} else {
					HomeParser.Parser(QuestionBank.this, str, new URLResponse() {
						@Override
						public void onReceived(String str) {

							if (str.equals("Fail")) {
							} else {
								if (str.equals("OK")) {
									// Load the question sets
									serverTask();
									// To set the last loaded timing of home category
									CommonUtils.setLongPref(QuestionBank.this, "HomeCategory", c.getTimeInMillis());
								}
							}
						}
					});

				}
			}
		});
		mGetTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Rebuilds the list from the database each time the screen returns to the foreground, so
		// tests stored by other screens or by a sync show up. On first start this runs right after
		// onCreate's call.
		setListValue();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// NewTest and NewId mark a freshly downloaded purchase (set in setListValue). Removing
		// them on stop limits that marker to this visit to the screen.
		CommonUtils.getInstance().removePref(QuestionBank.this, "NewTest");
		CommonUtils.getInstance().removePref(QuestionBank.this, "NewId");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Downloads the top question sets. The stored "TOP QUESTIONS SETS" rows are deleted before
	 * TestParser runs, so the parse replaces that category's data instead of adding to it. A parse
	 * result of "OK" needs no further action here.
	 */
	private void serverTask() {
		mGetTask = new GetTask(this, true, CatDBHelper.getTitleUrl(this, "base_url") + "local_wstemplate_testchampion_question_set", "GET", null, new URLResponse() {
			@Override
			public void onReceived(String str) {
				if (str.equals("Fail")) {
					MyToast.getToast(QuestionBank.this, getResources().getString(R.string.shlowNetwork));
				} else {
					TestDBHandler.deleteRows(QuestionBank.this, "TOP QUESTIONS SETS");
					TestParser.Parser(QuestionBank.this, "TOP QUESTIONS SETS", str, new URLResponse() {
						@Override
						public void onReceived(String str) {

							if (str.equals("Fail")) {
								MyToast.getToast(QuestionBank.this, getResources().getString(R.string.shlowNetwork));
							} else {
								if (str.equals("OK")) {
								}

							}
						}
					});

				}
			}
		});
		mGetTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}

	/**
	 * Id of the last test downloaded successfully. setListValue swaps it to the first row so the
	 * user sees it first.
	 */
	String testid = null;

	/**
	 * Reads a test's stored questions on a background thread and puts them in the CommonUtils
	 * singleton. onPostExecute then calls back with "ok" on the main thread, where the callback
	 * can start an activity.
	 */
	private class FatchData extends AsyncTask<Void, Void, Void> {
		URLResponse mUrlResponse;
		String mID;

		public FatchData(String id, URLResponse urlResponse) {
			mUrlResponse = urlResponse;
			mID = id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			List<QuizItem> quizItems = QuesDBHandler.getAllData(QuestionBank.this, mID);
			CommonUtils.getInstance().setmQuizItems(quizItems);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			mUrlResponse.onReceived("ok");
		}
	}

	/**
	 * Downloads up to 1000 questions for one test: the quesApi URL plus id plus "&rows=1000", so
	 * for id 42 the URL ends in "42&rows=1000". responce is called with "ok" on every path, so the
	 * caller always gets control back.
	 */
	private void serverTask_ReSet(final String id, final URLResponse responce) {
		GetTask mGetTask = new GetTask(this, true, CatDBHelper.getTitleUrl(this, "quesApi") + id + "&rows=1000", "GET", null, new URLResponse() {
			@Override
			public void onReceived(String str) {
				if (str.equals("Fail")) {
					MyToast.getToast(QuestionBank.this, "There is some error .Please try again ");
					responce.onReceived("ok");
				} else {
					Question.Parser(QuestionBank.this, str, 0, id, true, new URLResponse() {
						@Override
						public void onReceived(String str) {
							if (str.equals("Fail")) {
								MyToast.getToast(QuestionBank.this, "There is some error .Please try again ");
							} else {
								// Question.Parser reports "Zero" when the test has no questions.
								// Any other non-"Fail" result marks the test as downloaded ("Y")
								// in both the saved-test and test tables and removes the
								// preference keyed by the test id.
								if (str.equals("Zero")) {
									MyToast.getToast(QuestionBank.this, "Sorry, No questions are available in this test ");
								} else {
									Log.d("Testid:--", "" + id);
									testid = id;
									SavedTestDBHandler.updateArticalInfo(QuestionBank.this, "Y", id);
									TestDBHandler.updateArticalInfo(QuestionBank.this, "Y", id);
									CommonUtils.getInstance().removePref(QuestionBank.this, id);
								}
							}
							responce.onReceived("ok");
						}
					});
				}
			}
		});
		mGetTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

	}

	/**
	 * Same download as serverTask_ReSet, except that the list is refreshed as soon as parsing
	 * ends. That refresh runs before testid is updated, so moving the test to the top waits for
	 * the caller's own setListValue in the callback.
	 */
	private void serverTask(final String id, final URLResponse responce) {
		GetTask mGetTask = new GetTask(this, true, CatDBHelper.getTitleUrl(this, "quesApi") + id + "&rows=1000", "GET", null, new URLResponse() {
			@Override
			public void onReceived(String str) {
				if (str.equals("Fail")) {
					MyToast.getToast(QuestionBank.this, "There is some error .Please try again ");
					responce.onReceived("ok");
				} else {
					Question.Parser(QuestionBank.this, str, 0, id, true, new URLResponse() {
						@Override
						public void onReceived(String str) {
							setListValue();
							if (str.equals("Fail")) {
								MyToast.getToast(QuestionBank.this, "There is some error .Please try again ");
							} else {
								if (str.equals("Zero")) {
									MyToast.getToast(QuestionBank.this, "Sorry, No questions are available in this test ");
								} else {

									Log.d("Testid:--", "" + id);
									testid = id;
									SavedTestDBHandler.updateArticalInfo(QuestionBank.this, "Y", id);
									TestDBHandler.updateArticalInfo(QuestionBank.this, "Y", id);
									CommonUtils.getInstance().removePref(QuestionBank.this, id);
								}
							}
							responce.onReceived("ok");
						}
					});
				}
			}
		});
		mGetTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

	}

	/**
	 * Rebuilds the list from the saved-test table. A non-empty list is shown with the last
	 * downloaded test first. An empty list shows the panel, worded as a login prompt when the
	 * stored user name is empty and as a store prompt otherwise.
	 */
	private void setListValue() {
		mItems = SavedTestDBHandler.getAllData(QuestionBank.this);

		for (int i = 0; i < mItems.size(); i++) {

			TestItem item = new TestItem();
			Log.d("itemTitle : " + i, "" + item.getTitle());
			Log.d("itemStatus : " + i, "" + item.getStatus());

		}
		if (mItems.size() > 0) {
			int listSize = mItems.size();
			if (testid != null) {
				// Each match is swapped with row 0. Example: with testid equal to the id at index
				// 3, rows 0 and 3 trade places, and the old first row ends up at index 3.
				for (int i = 0; i < listSize; i++) {
					if (testid.equalsIgnoreCase(mItems.get(i).getId().trim())) {
						Collections.swap(mItems, i, 0);

					}
				}
			}
			for (int i = 0; i < listSize; i++) {
				Log.d("TestId: ", mItems.get(i).getTitle() + mItems.get(i).getId() + "--Pos--" + i);
			}
			llLogin.setVisibility(View.GONE);
			mList.setVisibility(View.VISIBLE);
			SavedTestAdapter mSavedTestAdapter = new SavedTestAdapter(QuestionBank.this, mItems);
			mList.setAdapter(mSavedTestAdapter);

		} else {
			llLogin.setVisibility(View.VISIBLE);
			mList.setVisibility(View.GONE);
			Login mLogin = LoginDBHelper.getUserData(QuestionBank.this);
			if (mLogin.getUserName().equals("")) {
				tv_ask_login.setText(getResources().getString(R.string.ask_for_login));
				layoutTv.setText(getResources().getString(R.string.login_and_sync));
			} else {
				tv_ask_login.setText(getResources().getString(R.string.ask_for_play));
				layoutTv.setText(getResources().getString(R.string.go_to_store));
			}
		}
		// Only set by the self-relaunches in this class. After a 500 ms delay it downloads the
		// test whose id is stored in NewBuyId, if that id is non-empty and the device is online.
		String load = getIntent().getStringExtra("load");
		if (load != null) {
			if (load.equals("Yes")) {

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

						final String tId = CommonUtils.getInstance().getStringPref(QuestionBank.this, "NewBuyId");
						if (tId.length() != 0) {
							if (CheckInternet.isConnected(QuestionBank.this) == true) {
								serverTask_ReSet(tId, new URLResponse() {
									@Override
									public void onReceived(String str) {

										// After the download, the list is refreshed, NewTest and
										// NewId mark the test as new, and NewBuyId is removed so a
										// later relaunch does not download it again.
										setListValue();
										CommonUtils.getInstance().setStringPref(QuestionBank.this, "NewTest", "Yes");
										CommonUtils.getInstance().setStringPref(QuestionBank.this, "NewId", tId);
										CommonUtils.getInstance().removePref(QuestionBank.this, "NewBuyId");
									}
								});
							} else {
								MyToast.getToast(QuestionBank.this, getResources().getString(R.string.noInternet));
							}

						} else {

						}

					}
				}, 500);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Returning to Home with CLEAR_TASK and NEW_TASK replaces the whole task, so back from
		// Home does not come back here.
		case R.id.imgBack:
			Intent mIntent = new Intent(QuestionBank.this, Home.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent mIntent = new Intent(QuestionBank.this, Home.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(mIntent);
		// super.onBackPressed() then finishes this activity after Home has been started.
		super.onBackPressed();
	}

	@SuppressWarnings("unused")
	private void showDialog() {
		try {
			mProgress = new ProgressDialog(this);
			mProgress.setMessage("Please wait...");
			mProgress.setCanceledOnTouchOutside(false);
			if (mProgress != null) {
				if (!mProgress.isShowing()) {
					mProgress.show();
				}
			}
		} catch (NullPointerException e) {

		} catch (Exception e) {

		}
	}

	private void closeDialog() {
		Handler handler = new Handler();
		// Dismisses the dialog after 3000 ms, and clears mProgress only if the dialog was still
		// showing at that time.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if (mProgress != null) {

						if (mProgress.isShowing()) {
							mProgress.dismiss();
							mProgress = null;
						}
					}
				} catch (NullPointerException ex) {
					Log.d("Exception::", "" + ex.getMessage());
				} catch (Exception ex) {
					Log.d("Exception::", "" + ex.getMessage());
				}
			}
		}, 3000);
	}

	/**
	 * Handles taps on the panel's action text, comparing its current label with the string
	 * resources. With no user name in mLogin (read in onCreate) and the login label showing, it
	 * opens Signin for a result under GetLogin. With a user name and no tests, or the store label
	 * showing, it opens TestType and closes this screen. Otherwise it shows the list.
	 */
	public class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String buttonText = layoutTv.getText().toString();
			if (mLogin.getUserName().equals("") && buttonText.equalsIgnoreCase(getResources().getString(R.string.login_and_sync))) {
				llLogin.setVisibility(View.VISIBLE);
				tv_ask_login.setText(getResources().getString(R.string.ask_for_login));
				mList.setVisibility(View.GONE);
				Intent mIntent = new Intent(QuestionBank.this, Signin.class);
				startActivityForResult(mIntent, GetLogin);
			} else if (mLogin.getUserName().length() != 0 && mItems.size() == 0 || buttonText.equalsIgnoreCase(getResources().getString(R.string.go_to_store))) {
				llLogin.setVisibility(View.VISIBLE);
				mList.setVisibility(View.GONE);
				startActivity(new Intent(QuestionBank.this, TestType.class));
				finish();
			} else {
				CommonUtils.setScreenTracking_NewTC(QuestionBank.this, "My Question Bank");
				llLogin.setVisibility(View.GONE);
				mList.setVisibility(View.VISIBLE);
			}
		}
	}
}
