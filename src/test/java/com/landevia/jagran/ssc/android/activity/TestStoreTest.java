/*
 * Robolectric tests of the store path from Home through TestType, SubjectQuizzes and TestList to
 * TestDetail, and of what TestDetail does for free and paid tests. Static helpers build each step:
 * home waits for the catalogue, openStore opens the quiz types, loaded waits until a list holds
 * enough rows, and openDetail taps a test row; the tests move to each next screen with follow.
 * Rows in the local databases are written beforehand to steer which button label a row shows or
 * whether data is fetched again. The paid test goes through sign-in, a refused payment, a retry
 * with PaymentGateway set to paid, and the question bank download.
 */
package com.landevia.jagran.ssc.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landevia.jagran.BackendTest;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.db.CatDBHelper;
import com.landevia.jagran.db.HomeDBHandler;
import com.landevia.jagran.db.QuesDBHandler;
import com.landevia.jagran.db.SavedTestDBHandler;
import com.landevia.jagran.db.SubTypeDBHandler;
import com.landevia.jagran.db.TestDBHandler;
import com.landevia.jagran.login_test_champion.Signin;
import com.landevia.jagran.pojo.QuizeSet;
import com.landevia.jagran.pojo.TestItem;
import com.landevia.jagran.pojo.TitleUrl;
import com.payu.stub.PaymentGateway;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

public class TestStoreTest extends BackendTest {

    /** Home, once it has synced the URL table and the catalogue. */
    static Home home() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Rows appearing in HomeDBHandler show that Home's startup fetch has stored the catalogue,
        // so later screens can find it.
        await(() -> HomeDBHandler.getAllData(home).size() > 0);
        return home;
    }

    /** Home's CGL "Quiz" tile opens TestType, which lists the quiz types from the backend. */
    static TestType openStore() {
        Home home = home();
        home.findViewById(R.id.btn_cgl_quiz).performClick();
        TestType types = follow(home);
        ListView list = types.findViewById(R.id.listType);
        // The adapter is only set once the types have arrived, so waiting for it means the list
        // has content.
        await(() -> list.getAdapter() != null);
        return types;
    }

    static String row(ListView list, int i) {
        // The row is rendered through the adapter with no recycled view, so rows that are off
        // screen can still be read.
        return texts(list.getAdapter().getView(i, null, list));
    }

    static ListView loaded(Activity a, int id, int rows) {
        ListView list = a.findViewById(id);
        // At least the given count is waited for, not exactly it, so a later page may already be
        // present.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows);
        return list;
    }

    /**
     * A minimal saved-test row; a question count of "3" matches the three questions a download
     * stores.
     */
    static TestItem item(String id, String title) {
        TestItem t = new TestItem();
        t.setId(id);
        t.setTitle(title);
        t.setCategory("SSC");
        t.setSubcategory("SSC CGL");
        t.setQuesCount("3");
        return t;
    }

    @Test
    public void browseTypesSubjectsAndPagedTestLists() {
        TestType types = openStore();
        ListView list = types.findViewById(R.id.listType);
        // Row 2 is the subject type, which leads to SubjectQuizzes instead of straight to a
        // TestList.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(row(list, 2).startsWith("Subject Tests"));

        // Type "4" goes through the subjects.
        list.performItemClick(null, 2, 2);
        SubjectQuizzes subjects = follow(types);
        ListView subjectList = loaded(subjects, R.id.listType, 2);
        assertTrue(row(subjectList, 0).contains("Quantitative Aptitude"));
        subjectList.performItemClick(null, 0, 0);
        TestList quant = follow(subjects);
        ListView tests = loaded(quant, R.id.sscList, 2);
        assertTrue(row(tests, 0).contains("Percentage and Geometry"));
        // Row 0 is free and not yet saved, so it offers a download, while row 1 must be bought.
        assertTrue(row(tests, 0).contains("Download Now"));
        assertTrue(row(tests, 1).contains("Buy Now"));
        // An hour later the subjects are fetched again and replace the stored ones.
        QuizeSet dropped = new QuizeSet();
        dropped.setId("4299");
        dropped.setName("Subject no longer offered");
        String subjectsTitle = ((TextView) subjects.findViewById(R.id.tvTitle)).getText().toString();
        // An extra subject, id 4299, is stored under the subject screen's title, and setting that
        // title's time to 1 makes the stored list old enough to be fetched again.
        SubTypeDBHandler.saveData(types, dropped, subjectsTitle);
        CommonUtils.setLongPref(types, subjectsTitle, 1);
        list.performItemClick(null, 2, 2);
        ListView refreshed = loaded(follow(types), R.id.listType, 1);
        // The refreshed list must have the first list's count, so the extra stored row was
        // replaced and not added.
        assertEquals(subjectList.getAdapter().getCount(), refreshed.getAdapter().getCount());

        // Other types list their tests a page at a time; owned tests download, downloaded ones start.
        SavedTestDBHandler.saveData(types, item("5002", "CGL Mock Test 2"), "Y");
        SavedTestDBHandler.saveData(types, item("5003", "CGL Mock Test 3"), "N");
        list.performItemClick(null, 0, 0);
        TestList mocks = follow(types);
        ListView mockList = loaded(mocks, R.id.sscList, 10);
        assertEquals(10, mockList.getAdapter().getCount());
        assertTrue(row(mockList, 0).contains("Download Now"));
        assertTrue(row(mockList, 1).contains("Start Quiz"));
        assertTrue(row(mockList, 2).contains("Download Now"));
        assertTrue(row(mockList, 3).contains("Buy Now"));
        // Scrolling to the last row loads the next page.
        mockList.setSelection(9);
        await(() -> mockList.getAdapter().getCount() == 12);
        assertTrue(row(mockList, 11).contains("CGL Mock Test 12"));
        // The first list's rows still belong to its own activity.
        assertSame(quant, tests.getAdapter().getView(0, null, tests).getContext());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The list stays at the rows it reached, and a list opened later starts at its top.
        assertTrue(mockList.getFirstVisiblePosition() > 0);
        mocks.onBackPressed();
        list.performItemClick(null, 0, 0);
        // Reopening the type gives a list of 12 rows that must start at position 0 rather than
        // where the earlier list was left.
        ListView again = loaded(follow(types), R.id.sscList, 12);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, again.getFirstVisiblePosition());
    }

    @Test
    public void shortSubcategoryNameStillOpensItsTests() {
        Home home = home();
        // A selection is stored whose subcategory is just "CGL"; TestType built directly must
        // still start TestList from its first row.
        CommonUtils.setStringArrayPref(home, "itemClickedDetails", new String[]{"2335", "CGL", "152", "SSC"});
        TestType types = Robolectric.buildActivity(TestType.class).setup().get();
        loaded(types, R.id.listType, 3).performItemClick(null, 0, 0);
        assertEquals(TestList.class.getName(), shadowOf(types).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void typeReplyWithNoTypesIsFetchedOnce() {
        Home home = home();
        // The server answers the type request with an empty list (the tests of a type that has none).
        TitleUrl base = new TitleUrl();
        base.setName("base_url");
        // Extra query parameters are appended to the stored base URL so the type request gets the
        // empty reply.
        base.setUrl(CatDBHelper.getTitleUrl(home, "base_url") + "local_wstemplate_testchampion_quiz&quiztypeid=9&x=");
        CatDBHelper.saveData(home, base);
        home.findViewById(R.id.btn_cgl_quiz).performClick();
        follow(home);
        await(() -> "Data not found".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Half a second after the toast no dialog may still be showing, so the empty reply does
        // not leave a progress dialog open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The test list of the first type (full mock tests); a row tap opens TestDetail. */
    static TestDetail openDetail(int row) {
        TestType types = openStore();
        ((ListView) types.findViewById(R.id.listType)).performItemClick(null, 0, 0);
        TestList tests = follow(types);
        // The first page of 10 rows is waited for before the given row is tapped.
        loaded(tests, R.id.sscList, 10).performItemClick(null, row, row);
        return follow(tests);
    }

    @Test
    public void freeTestDownloadsItsQuestionsThenStarts() {
        TestDetail detail = openDetail(0);
        Button action = detail.findViewById(R.id.btAction);
        // The header joins title, question count and price with " | ".
        assertTrue(texts(detail.getWindow().getDecorView()).contains("CGL Mock Test 1 | 3 Questions | Free | "));
        assertEquals("Download Now", action.getText().toString());
        action.performClick();
        // The saved status turns "Y" once the download has stored the questions, after which the
        // test row and the button change too.
        await(() -> "Y".equals(SavedTestDBHandler.getPaidStatus(detail, "5001")));
        assertEquals(3, QuesDBHandler.getAllData(detail, "5001").size());
        assertEquals("Y", TestDBHandler.getPaidStatus(detail, "5001"));
        assertEquals("Start Quiz", action.getText().toString());
        // The "Count" dialog appears after the download; its Yes starts Instruction_TC with the
        // questions loaded into the CommonUtils instance.
        DialogFragment count = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("Count");
        count.getView().findViewById(R.id.tvYes).performClick();
        Instruction_TC instruction = follow(detail);
        assertEquals("CGL Mock Test 1", ((TextView) instruction.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(3, CommonUtils.getInstance().getmQuizItems().size());
    }

    @Test
    public void downloadedDialogShownBeforeARotationClosesOnCancel() {
        TestType types = openStore();
        ((ListView) types.findViewById(R.id.listType)).performItemClick(null, 0, 0);
        TestList tests = follow(types);
        loaded(tests, R.id.sscList, 10).performItemClick(null, 0, 0);
        // TestDetail is built from TestList's intent through a controller so that it can be
        // recreated as on a rotation.
        ActivityController<TestDetail> controller = Robolectric.buildActivity(TestDetail.class, shadowOf(tests).getNextStartedActivity()).setup();
        controller.get().findViewById(R.id.btAction).performClick();
        await(() -> controller.get().getSupportFragmentManager().findFragmentByTag("Count") != null);
        // Recreating while the dialog is shown must restore it in the new instance.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment manager is taken from the new instance, where the restored dialog lives.
        FragmentManager fm = controller.get().getSupportFragmentManager();
        ((DialogFragment) fm.findFragmentByTag("Count")).getView().findViewById(R.id.tvCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fm.findFragmentByTag("Count"));
        // Cancelling closes the dialog, and the downloaded test still reads Start Quiz after
        // recreation.
        assertEquals("Start Quiz", ((Button) controller.get().findViewById(R.id.btAction)).getText().toString());
    }

    @Test
    public void paidTestNeedsSignInAndPaymentBeforeQuestionBankDownloadsIt() {
        TestDetail detail = openDetail(3);
        Button action = detail.findViewById(R.id.btAction);
        assertEquals("Buy Now", action.getText().toString());
        action.performClick();
        // peek leaves the intent queued, so follow below can still move to Signin.
        Intent toSignin = shadowOf(detail).peekNextStartedActivityForResult().intent;
        Signin signin = follow(detail);
        ((EditText) signin.findViewById(R.id.email)).setText("demo@example.com");
        ((EditText) signin.findViewById(R.id.pass)).setText("demo123");
        signin.findViewById(R.id.login_btn).performClick();
        await(signin::isFinishing);
        // Signin's own result code is passed back, as the platform would deliver it.
        shadowOf(detail).receiveResult(toSignin, shadowOf(signin).getResultCode(), null);

        // The payment stand-in answers unpaid.
        ErrorTransaction error = follow(detail);
        // When the payment is refused, TestDetail finishes and an error screen opens.
        assertTrue(detail.isFinishing());
        assertEquals("", SavedTestDBHandler.getPaidStatus(detail, "5004"));
        error.findViewById(R.id.retrypayment).performClick();
        detail = follow(error);
        PaymentGateway.setPaid(true);
        // The finally block resets the gateway even if the click throws, so later tests are not
        // left paid.
        try {
            detail.findViewById(R.id.btAction).performClick();
        } finally {
            PaymentGateway.setPaid(false);
        }
        SuccessTransaction success = follow(detail);
        // The success screen shows the title and the amount of 49.
        assertTrue(texts(success.getWindow().getDecorView()).contains("CGL Mock Test 4 | Total Amount: 49"));
        success.findViewById(R.id.retrypayment).performClick();
        QuestionBank bank = follow(success);
        // The download starts after QuestionBank opens, so its status and three questions are
        // waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        await(() -> "Y".equals(SavedTestDBHandler.getPaidStatus(bank, "5004")));
        assertEquals(3, QuesDBHandler.getAllData(bank, "5004").size());
    }
}
