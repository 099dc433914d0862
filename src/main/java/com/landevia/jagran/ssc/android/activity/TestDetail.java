/*
 * Shows one test's title, question count, description and prices, and turns a single action button
 * into Download, Start or Buy from the item's status. Download and preview both fetch questions
 * through GetTask and hand the body to Question.Parser. A download saves the test as "Y" and then
 * offers to start it. A preview opens Quizzes with the retry flag set. Buying needs a signed-in
 * user, so it may go to Signin and back through onActivityResult before the payment call. The
 * screen shares state with other screens through flags in the CommonUtils singleton:
 * fromNotification, retry and payment.
 */
package com.landevia.jagran.ssc.android.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.asyncktask.GetTask;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.common.MyToast;
import com.landevia.jagran.connection.CheckInternet;
import com.landevia.jagran.db.CatDBHelper;
import com.landevia.jagran.db.LoginDBHelper;
import com.landevia.jagran.db.QuesDBHandler;
import com.landevia.jagran.db.SavedTestDBHandler;
import com.landevia.jagran.db.TestDBHandler;
import com.landevia.jagran.fragments.TestQuestionCount;
import com.landevia.jagran.login_test_champion.Signin;
import com.landevia.jagran.parser.Question;
import com.landevia.jagran.pojo.TestItem;
import com.payu.stub.PaymentGateway;

/**
 * One test of the store (extras "itemModel", "title"). Status "D" downloads its questions, "Y"
 * starts it, anything else buys it after sign-in, with a ten-question preview.
 */
public class TestDetail extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the Signin round trip; onActivityResult only acts on results carrying this
     * code.
     */
    private static final int SIGN_IN = 3246;
    /**
     * Item from the intent; its status is changed to "Y" in place after a download, so setAction
     * can relabel the buttons without reloading.
     */
    private TestItem mItem;
    private String strTitle;
    /**
     * Kept in a field because the singleton flag is cleared right after it is read, and
     * onBackPressed needs it later.
     */
    private boolean fromNotification;
    private Button btAction, btPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_detail);
        mItem = (TestItem) getIntent().getSerializableExtra("itemModel");
        strTitle = getIntent().getStringExtra("title");
        // NotificationId sets the flag before opening this screen; back then goes Home.
        fromNotification = CommonUtils.getInstance().isFromNotification();
        // Cleared at once so that a TestDetail opened later by normal navigation does not send
        // Back to Home.
        CommonUtils.getInstance().setFromNotification(false);

        ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.td_title));
        ((TextView) findViewById(R.id.tvTestTitle)).setText(mItem.getTitle());
        ((TextView) findViewById(R.id.tvTestCount)).setText(getString(R.string.td_questions, mItem.getQuesCount()));
        ((TextView) findViewById(R.id.tvDescription)).setText(Html.fromHtml(mItem.getDescription()));
        // Prices as TestListAdapter shows them: the old price struck through when it differs.
        TextView tvPrice = (TextView) findViewById(R.id.tvPrice);
        TextView tvSPrice = (TextView) findViewById(R.id.tvSPrice);
        tvPrice.setText(getString(R.string.td_price, mItem.getPrice()));
        tvPrice.setPaintFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvPrice.setTextColor(ContextCompat.getColor(this, R.color.ansWrong));
        // Prices are parsed as integers, so a non-numeric price throws here; with price "99" and
        // sprice "99" the struck-through old price is hidden.
        if (Integer.parseInt(mItem.getPrice()) == Integer.parseInt(mItem.getSprice()))
            tvPrice.setVisibility(View.GONE);
        // Only the exact string "0" shows the free label in the "right answer" colour; any other
        // value is shown as a price.
        if (mItem.getSprice().equals("0")) {
            tvSPrice.setTextColor(ContextCompat.getColor(this, R.color.rightAns));
            tvSPrice.setText(getString(R.string.td_free));
        } else {
            tvSPrice.setText(getString(R.string.td_price, mItem.getSprice()));
        }

        btAction = (Button) findViewById(R.id.btAction);
        btPreview = (Button) findViewById(R.id.btPreview);
        btAction.setOnClickListener(this);
        btPreview.setOnClickListener(this);
        findViewById(R.id.imgBack).setOnClickListener(this);
        // Runs after both buttons are looked up, because it sets their text and visibility.
        setAction();
    }

    /**
     * Maps status "D" to Download and "Y" to Start, and any other status to Buy. The preview
     * button is visible only in the Buy case.
     */
    private void setAction() {
        String status = mItem.getStatus();
        btAction.setText(getString(status.equals("D") ? R.string.td_download
                : status.equals("Y") ? R.string.td_start : R.string.td_buy));
        btPreview.setVisibility(status.equals("D") || status.equals("Y") ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.btPreview:
                // Ten rows is the preview size; getQuestions uses rows == 10 to choose preview
                // handling.
                getQuestions(10);
                break;
            case R.id.btAction:
                if (mItem.getStatus().equals("D"))
                    getQuestions(1000);
                else if (mItem.getStatus().equals("Y"))
                    startTest();
                else
                    buy();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview is over once back here. Its Buy Now (Quizzes, Result_TC) sets isPayment.
        CommonUtils.getInstance().setRetry(false);
        if (CommonUtils.getInstance().isPayment()) {
            // The flag is cleared before buy(), so a second resume, for example on return from
            // Signin, does not start the purchase twice; onActivityResult resumes it instead.
            CommonUtils.getInstance().setPayment(false);
            buy();
        }
    }

    /**
     * rows 1000 downloads the test into qList and marks it "Y"; rows 10 keeps a preview in memory
     * (Question's qNum 10) and opens it in Quizzes with the Buy Now bar.
     */
    private void getQuestions(final int rows) {
        // Without a connection only a toast is shown and no request is made.
        if (!CheckInternet.isConnected(this)) {
            MyToast.getToast(this, getResources().getString(R.string.noInternet));
            return;
        }
        // The id is captured as final because both nested callbacks use it after this method
        // returns.
        final String id = mItem.getId();
        // The URL is the "quesApi" entry of the URL table plus the test id and "&rows=N". The true
        // flag shows a progress dialog while the task runs, and the serial executor queues this
        // task behind any other GetTask.
        new GetTask(this, true, CatDBHelper.getTitleUrl(this, "quesApi") + id + "&rows=" + rows, "GET", null, new URLResponse() {
            @Override
            public void onReceived(String str) {
                // "Fail" is what the task reports for a network or HTTP failure; nothing is parsed
                // in that case.
                if (str.equals("Fail")) {
                    MyToast.getToast(TestDetail.this, "There is some error .Please try again ");
                    return;
                }
                // The third argument is 10 for a preview and 0 for a full download. The parser
                // reports "OK", "Zero" or another string through the second callback.
                Question.Parser(TestDetail.this, str, rows == 10 ? 10 : 0, id, true, new URLResponse() {
                    @Override
                    public void onReceived(String str) {
                        // "Zero" means the response held no questions, so nothing is opened or
                        // saved.
                        if (str.equals("Zero")) {
                            MyToast.getToast(TestDetail.this, "Sorry, No questions are available in this test ");
                        } else if (!str.equals("OK")) {
                            MyToast.getToast(TestDetail.this, "There is some error .Please try again ");
                        } else if (rows == 10) {
                            // The retry flag marks the quiz as a preview. onResume clears it when
                            // the user comes back here.
                            CommonUtils.getInstance().setRetry(true);
                            Intent mIntent = new Intent(TestDetail.this, Quizzes.class);
                            mIntent.putExtra("testID", id);
                            mIntent.putExtra("start", 0);
                            mIntent.putExtra("title", mItem.getTitle());
                            // Stage 3 is the same stage that startTest passes to Instruction_TC.
                            mIntent.putExtra("stage", 3);
                            startActivity(mIntent);
                        } else {
                            // The test is recorded as "Y" in the saved-tests table and in the test
                            // table. The in-memory item then changes too, so the button becomes
                            // Start before the dialog appears.
                            SavedTestDBHandler.saveData(TestDetail.this, mItem, "Y");
                            TestDBHandler.updateArticalInfo(TestDetail.this, "Y", id);
                            mItem.setStatus("Y");
                            setAction();
                            // The count is the one the parser left in CommonUtils, not the rows
                            // asked for.
                            String txt = getString(R.string.td_downloaded, CommonUtils.getInstance().getQuestionCount());
                            TestQuestionCount.newInstance(TestDetail.this, txt, new URLResponse() {
                                @Override
                                public void onReceived(String str) {
                                    // Only a "yes" answer from the count dialog starts the test;
                                    // any other answer leaves the user on this screen.
                                    if (str.equals("yes"))
                                        startTest();
                                }
                            }).show(getSupportFragmentManager(), "Count");
                        }
                    }
                });
            }
        }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /** As TestListAdapter's "Start Quiz". */
    private void startTest() {
        // Clearing retry makes the quiz run as a full test, not a preview.
        CommonUtils.getInstance().setRetry(false);
        // Loads the downloaded questions from the database into the singleton before any quiz
        // screen reads them.
        CommonUtils.getInstance().setmQuizItems(QuesDBHandler.getAllData(this, mItem.getId()));
        Intent mIntent;
        // An empty "HScore"+id preference means the test has no stored score yet, so the
        // instructions open. Otherwise the quiz list opens over a cleared task.
        if (CommonUtils.getInstance().getStringPref(this, "HScore" + mItem.getId()).length() == 0) {
            mIntent = new Intent(this, Instruction_TC.class);
            mIntent.putExtra("start", 0);
            mIntent.putExtra("stage", 3);
        } else {
            mIntent = new Intent(this, QuizListView.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        mIntent.putExtra("testID", mItem.getId());
        mIntent.putExtra("title", mItem.getTitle());
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mIntent);
    }

    /**
     * Signs the user in first (Signin reopens this screen from testDetailTitle and the item model),
     * then asks the payment gateway. A paid test is kept in "saved" as "N" under NewBuyId, which
     * QuestionBank (load=Yes, from SuccessTransaction) downloads.
     */
    private void buy() {
        // An empty user name counts as signed out. The title and item are stored so that Signin
        // can reopen this screen afterwards.
        if (LoginDBHelper.getUserData(this).getUserName().equals("")) {
            CommonUtils.getInstance().setStringPref(this, "testDetailTitle", strTitle);
            CommonUtils.getInstance().setItemModel(mItem);
            startActivityForResult(new Intent(this, Signin.class), SIGN_IN);
            return;
        }
        // The sale price is charged; a free sale price of 0 falls back to the list price. For
        // example, price "99" and sprice "0" charge 99.
        int amount = Integer.parseInt(mItem.getSprice());
        if (amount == 0)
            amount = Integer.parseInt(mItem.getPrice());
        Intent mIntent;
        // pay() returns true on success. Only then is the id kept as NewBuyId and the test saved
        // as "N" before the success screen opens.
        if (PaymentGateway.pay(mItem.getId(), amount)) {
            CommonUtils.getInstance().setStringPref(this, "NewBuyId", mItem.getId());
            SavedTestDBHandler.saveData(this, mItem, "N");
            mIntent = new Intent(this, SuccessTransaction.class);
        } else {
            mIntent = new Intent(this, ErrorTransaction.class);
        }
        mIntent.putExtra("TEST", mItem);
        startActivity(mIntent);
        // The detail screen is closed after either outcome, so Back does not return to a test
        // whose status is now out of date.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Signin answers RESULT_OK even when left blank, so the user row decides.
        if (requestCode == SIGN_IN && resultCode == RESULT_OK
                && !LoginDBHelper.getUserData(this).getUserName().equals(""))
            buy();
    }

    @Override
    public void onBackPressed() {
        // When opened from a notification, Back first starts a fresh Home on a new, cleared task
        // with load "Yes".
        if (fromNotification) {
            Intent mIntent = new Intent(this, Home.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtra("load", "Yes");
            startActivity(mIntent);
        }
        // Runs in both cases, so this screen always closes on Back.
        super.onBackPressed();
    }
}
