/*
 * Shows the test instructions and hands the launch intent's "testID", "start", "title" and "stage"
 * extras to Quizzes when the start area is tapped. Both the hardware Back key and the title-bar
 * back button run finishScreen, which starts a fresh Home task for stage 0 before closing.
 */
package com.landevia.jagran.ssc.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landevia.jagran.common.CommonUtils;

public class Instruction_TC extends Activity {

	private TextView tvInstruction, tvTotal,tvTitle;
	String testID = "", title;
	int start = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instruction_tc);
		initialization();
	}

	private void initialization() {
		CommonUtils.setScreenTracking_NewTC(this, "Instruction Screen");
		tvInstruction = (TextView) findViewById(R.id.tvInstruction);
		tvInstruction.setText(getResources().getString(R.string.instructions));
		
		tvTotal = (TextView) findViewById(R.id.tvTotal);
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		// The title comes from the launch intent's "title" extra; the same value is kept in the
		// title field for forwarding.
		tvTitle.setText(getIntent().getExtras().getString("title"));
		tvTotal.setVisibility(View.GONE);

		Intent mIntent = getIntent();
		testID = mIntent.getStringExtra("testID");
		// start is 0 when the extra is absent.
		start = mIntent.getIntExtra("start", 0);
		title = mIntent.getStringExtra("title");
		
				findViewById(R.id.layoutTv).setOnClickListener(
						new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// stage defaults to 1, the same default finishScreen uses, so an
								// intent without the extra never counts as stage 0.
								int stage = getIntent().getIntExtra("stage", 1);
								// The event label drops the first four characters of the title,
								// which needs at least four characters; for a title "Set 12" the
								// label is "12_Test_Play".
								CommonUtils.setEventTracking(Instruction_TC.this, new String[]{"Instruction Screen","Test_Play","Test_Play",title.substring(4)+"_Test_Play"});
								Intent mIntent = new Intent(Instruction_TC.this,
										Quizzes.class);
								mIntent.putExtra("testID", testID);
								mIntent.putExtra("start", start);
								mIntent.putExtra("title", title);
								mIntent.putExtra("stage", stage);
								// CLEAR_TOP reuses an existing Quizzes screen in the task and
								// removes any activities above it.
								mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(mIntent);
								finish();
							}
						});

		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishScreen();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		finishScreen();
		super.onBackPressed();
	}

	public void finishScreen() {
		int stage = getIntent().getIntExtra("stage", 1);
		// For stage 0, CLEAR_TASK with NEW_TASK starts Home as the root of a new task with "load"
		// set to "Yes", replacing the back stack. For other stages the screen just closes and the
		// previous screen shows.
		if(stage == 0){
			Intent i = new Intent(this, Home.class);
			i.putExtra("load", "Yes");
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
		finish();
		super.finish();
	}
}
