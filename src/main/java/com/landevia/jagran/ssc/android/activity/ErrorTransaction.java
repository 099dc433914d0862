/*
 * Shows the failed-payment screen for a test item passed in the "TEST" extra and lets the user go
 * back to that test's detail page. onCreate binds the views and reads the item. detailPage then
 * hands the same item to TestDetail and finishes this screen, while onResume and onPause report
 * foreground changes to comScore.
 */
package com.landevia.jagran.ssc.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.landevia.jagran.pojo.TestItem;

public class ErrorTransaction extends Activity {

    TextView btntop;
    ImageView img_unsuccessful;
    TextView tv1;
    TextView tv2;
    TextView tv3;
    Button btnretry;
    private TestItem mTestItem;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fail_payment);
        btntop=(TextView)findViewById(R.id.toptv);
        img_unsuccessful=(ImageView)findViewById(R.id.img_unsuccessful);
        tv1=(TextView)findViewById(R.id.tv_sorry);
        tv2=(TextView)findViewById(R.id.tv_transactionfailed);
        tv3=(TextView)findViewById(R.id.tv_erroemsg);
        btnretry=(Button)findViewById(R.id.retrypayment);
        mTestItem=new TestItem();
        // The serialized TestItem from the "TEST" extra replaces the fresh instance, and
        // detailPage relies on it being present.
        mTestItem=(TestItem) getIntent().getSerializableExtra("TEST");

    }
    @Override
    public void onResume(){
        super.onResume();
        comScore.onEnterForeground();
    }

    @Override
    public void onPause(){
        super.onPause();
        comScore.onExitForeground();

    }

    /**
     * Takes a View so it can serve as a click handler. It starts TestDetail with the item's title
     * and the item itself, then finishes so Back does not return to this error screen.
     */
    public void detailPage(View v)
    {
        Intent myIntent=new Intent(ErrorTransaction.this,TestDetail.class);
        myIntent.putExtra("title",mTestItem.getTitle());
        myIntent.putExtra("itemModel",mTestItem);
        startActivity(myIntent);
        finish();
    }
}
