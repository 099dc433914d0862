/*
 * Shows a purchase confirmation for the TestItem passed under the "TEST" extra, with its title and
 * the amount charged, and logs the purchase as a tracking event. The amount is the sale price, or
 * the regular price when the sale price is 0. QuestionBankPage moves on to QuestionBank, while
 * back returns to Home with a fresh task. Resume and pause report foreground changes to comScore.
 */
package com.landevia.jagran.ssc.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.pojo.TestItem;

public class SuccessTransaction extends AppCompatActivity {

	Button btndownload;
	ImageView img_successful;
    TextView tv1;
	TextView tv2;
	TextView tv3;
	TextView tv4;
	TextView tv5;
	TextView btntop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.success_payment);
		btntop = (TextView) findViewById(R.id.toptv);
        img_successful=(ImageView)findViewById(R.id.img_successful);
		tv1 = (TextView) findViewById(R.id.tv_paymentsuccesful);
		tv2 = (TextView) findViewById(R.id.paymentthanks);
		tv3 = (TextView) findViewById(R.id.paymentorderdetail);
		tv4 = (TextView) findViewById(R.id.paymentcgl);
		tv5 = (TextView) findViewById(R.id.paymenttotalamount);
		btndownload = (Button) findViewById(R.id.retrypayment);
		TestItem mTestItem = new TestItem();
		  mTestItem = (TestItem) getIntent().getSerializableExtra("TEST");
		 tv4.setText(mTestItem.getTitle());
		 // Both prices are parsed as integers; for example sprice "0" and price "499" show "Total
		 // Amount: 499".
		 int price=Integer.parseInt(mTestItem.getSprice());
		if (price==0){
			price=Integer.parseInt(mTestItem.getPrice());
		}
		tv5.setText("Total Amount: "+price);

		CommonUtils.setEventTracking(SuccessTransaction.this, new String[]{"SuccessTransaction ",mTestItem.getTitle(),"Buy Now","Price is : "+price});
	}

	/**
	 * Takes a View so it can serve as a click handler; it passes load "Yes" and closes this screen
	 * so back does not return here.
	 */
	public void QuestionBankPage(View v) {
		Intent mIntent = new Intent(SuccessTransaction.this, QuestionBank.class);
        mIntent.putExtra("load", "Yes");
		startActivity(mIntent);
		finish();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, Home.class);
		// CLEAR_TASK together with NEW_TASK clears the whole back stack, leaving Home as the only
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("load", "Yes");
		startActivity(intent);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		comScore.onEnterForeground();
	}

	@Override
	public void onPause() {
		super.onPause();
		comScore.onExitForeground();
	}
}
