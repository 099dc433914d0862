/*
 * Shows the saved questions from SavedQDBHelper in a list through QuizAdapter, or a placeholder
 * text when none are stored, and offers a delete control. The adapter reports selection changes
 * through onSelect, which enables and shows or hides that control. A delete click clears the
 * checked entries in the store and rebuilds the adapter so the list re-reads it. Leaving the
 * screen by the title back button or by Back goes through finish, which launches Home as the root
 * of a new task.
 */
package com.landevia.jagran.ssc.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landevia.jagran.adapter.QuizAdapter;
import com.landevia.jagran.db.SavedQDBHelper;

public class SavedQuestion extends AppCompatActivity implements QuizAdapter.OnEnableListener {
	private ListView savedQues;

	/**
	 * Kept as a field because onSelect, called later by the adapter, changes its enabled state and
	 * visibility.
	 */
	private TextView tvDelete;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_savedquestion);

		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.llLogin).setVisibility(View.GONE);
		TextView tvTitle=(TextView)findViewById(R.id.tvTitle);
		tvDelete=(TextView)findViewById(R.id.tvDelete);
		TextView noQuestion = (TextView) findViewById(R.id.noQuestion);
		savedQues = (ListView) findViewById(R.id.listSavedItem);
		// Whether the list or the placeholder is shown is decided only here, at creation; the
		// delete handler below swaps the adapter but leaves this visibility as it is.
		if (SavedQDBHelper.getQuze(this).size() > 0) {
			savedQues.setAdapter(new QuizAdapter(SavedQuestion.this));
			savedQues.setVisibility(View.VISIBLE);
			noQuestion.setVisibility(View.GONE);
		} else {
			savedQues.setVisibility(View.GONE);
			noQuestion.setVisibility(View.VISIBLE);
		}
		tvTitle.setText("Saved Question");
		tvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SavedQDBHelper.deleteCheckbox(SavedQuestion.this);
				SavedQDBHelper.deleteCheckbox(SavedQuestion.this);

				// A new adapter instance makes the list re-read the store after the deletion.
				savedQues.setAdapter(new QuizAdapter(SavedQuestion.this));

			}
		});
	}
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();

	}
	@Override
	public void finish() {
		// CLEAR_TOP, CLEAR_TASK and NEW_TASK together make Home the only activity of a new task,
		// so Back from Home does not return here.
		Intent mIntent= new Intent(this, Home.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Back finishes twice (directly and through super.onBackPressed); Home starts once.
		if (!isFinishing())
			startActivity(mIntent);
		super.finish();

	}
	/**
	 * Callback from QuizAdapter: true makes tvDelete clickable and visible, false disables it and
	 * removes it from the layout.
	 */
	@Override
	public void onSelect(boolean enabled) {
		tvDelete.setEnabled(enabled);
		if(enabled) {
			tvDelete.setVisibility(View.VISIBLE);
		}else{
			tvDelete.setVisibility(View.GONE);

		}
	}
}
