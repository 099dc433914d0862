package com.landevia.jagran.ssc.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Opened from a push message of type "update". Shows its "title" and "data" text. Like the other
 * notification screens, leaving it goes to Home.
 */
public class NewScreen extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_screen);
		((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.tvData)).setText(getIntent().getStringExtra("data"));
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		finish();
		startActivity(new Intent(this, Home.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}
}
