/*
 * Opens a test from a notification that carries a test id and title. It fetches the test details
 * from a URL built from a stored base URL, replaces any rows already stored under the combined
 * key, and parses the new result into the database. It then reads the rows back and opens
 * TestDetail with the first one. A network failure, a parse failure or an empty result sends the
 * user to Home instead. Both callbacks compare their result with the string "Fail" to tell failure
 * from success.
 */
package com.landevia.jagran.ssc.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.asyncktask.GetTask;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.common.MyToast;
import com.landevia.jagran.db.CatDBHelper;
import com.landevia.jagran.db.SavedTestDBHandler;
import com.landevia.jagran.db.TestDBHandler;
import com.landevia.jagran.parser.TestParser;
import com.landevia.jagran.pojo.TestItem;

import java.util.List;

public class NotificationId extends Activity
{
    /**
     * strTitle becomes the title extra with the id appended, and it is the key used for the test
     * rows in the database.
     */
    private String strTitle = "", strTestID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        strTestID = getIntent().getExtras().getString("id");
        // If the title extra is missing, string concatenation turns it into "null" followed by the
        // id.
        strTitle = getIntent().getExtras().getString("title")+strTestID;


        // The notification event is tracked unless the id is an empty string.
        if(!"".equals(strTestID)) {
            CommonUtils.setEventTracking(this, new String[]{"Notification ", "Notification  ", "Notification ", strTitle});
        }


        serverTask();

    }//onCreate

    private void serverTask()
    {
        // The request URL is the stored TEST_DETAIL_BY_ID_URL base followed by the quiz-details
        // path and the test id. SERIAL_EXECUTOR runs the task on the shared serial queue.
        new GetTask(this, true, CatDBHelper.getTitleUrl(this, "TEST_DETAIL_BY_ID_URL") + "local_wstemplate_testchampion_quiz_details&testid="
                +strTestID, "GET", null, new URLResponse() {

            @Override
            public void onReceived(String result)
            {
                if (result.equals("Fail"))
                {
                    callHome();
                    MyToast.getToast(NotificationId.this, getResources().getString(R.string.shlowNetwork));

                } else
                {
                    // Old rows under this key are removed before parsing, so the read after
                    // parsing returns only the fresh data.
                    TestDBHandler.deleteRows(NotificationId.this, strTitle);

                    TestParser.Parser(NotificationId.this, strTitle, result, new URLResponse() {

                        @Override
                        public void onReceived(String result) {
                            if(result.equals("Fail")){
                                callHome();
                                MyToast.getToast(NotificationId.this, getResources().getString(R.string.error));
                            }else{
                                List<TestItem> menuList = TestDBHandler.getAllData(NotificationId.this, strTitle);

                                if(menuList.size()==0){
                                    callHome();
                                } else {
                                    // A positive isPaid result for this id marks the first item
                                    // with status "Y" before it is passed on.
                                    if(SavedTestDBHandler.isPaid(NotificationId.this, strTestID) > 0){
                                        menuList.get(0).setStatus("Y");
                                    }
                                    Intent intent = new Intent(NotificationId.this, TestDetail.class);
                                    // Marks the session as started from a notification, setting
                                    // the flag only if it is not already set.
                                    if(!CommonUtils.getInstance().isFromNotification()){
                                        CommonUtils.getInstance().setFromNotification(true);
                                    }
                                    intent.putExtra("title", strTitle);
                                    intent.putExtra("itemModel", menuList.get(0));

                                    // The activity finishes right after launching TestDetail, so
                                    // back does not return to this empty screen.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }
                    });
                }
            }
        }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * NEW_TASK together with CLEAR_TASK clears the task so Home starts as its only activity, with
     * extra "load" set to "Yes"; this activity then finishes.
     */
    private void callHome(){
        Intent mIntent = new Intent(NotificationId.this,Home.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtra("load", "Yes");
        startActivity(mIntent);
        finish();
    }
}
