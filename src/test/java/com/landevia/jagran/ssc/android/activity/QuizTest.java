/*
 * Tests the quiz flow: downloading a saved test from the question bank, answering in Quizzes
 * through the page's JavaScript bridge, scoring in Result_TC, then review and the question
 * overview. Other tests cover dialogs and overviews that must survive recreation or an early
 * close. The static helpers are shared, and InfoScreensTest imports question, scripts and
 * argument. scripts records the javascript: URLs a row's web view sends once its page loads, and
 * argument decodes one the way the page's string literal would be read, failing when the literal
 * would break. page finds a pager page by its counter text, and choose answers it through the
 * bridge.
 */
package com.landevia.jagran.ssc.android.activity;

import static com.landevia.jagran.ssc.android.activity.TestStoreTest.home;
import static com.landevia.jagran.ssc.android.activity.TestStoreTest.item;
import static com.landevia.jagran.ssc.android.activity.TestStoreTest.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.landevia.jagran.BackendTest;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.db.CatDBHelper;
import com.landevia.jagran.db.LoginDBHelper;
import com.landevia.jagran.db.QuesDBHandler;
import com.landevia.jagran.db.SavedQDBHelper;
import com.landevia.jagran.db.SavedTestDBHandler;
import com.landevia.jagran.library.MathWebView;
import com.landevia.jagran.login_test_champion.Signin;
import com.landevia.jagran.pojo.Choise;
import com.landevia.jagran.pojo.Login;
import com.landevia.jagran.pojo.QuizItem;
import com.landevia.jagran.pojo.TitleUrl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QuizTest extends BackendTest {

    static void idle(long ms) {
        // Advances the main looper clock by ms and runs the tasks due by then; idle(0) runs only
        // the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static <T extends Activity> T started(Activity from) {
        // The start happens in the background, so wait for the intent before follow takes it.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from);
    }

    static void tapRow(ListView list, int i) {
        // Passes the row's bound view, so click handlers that read views from the row find them.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    static void tap(FragmentActivity a, String dialogTag, int button) {
        // Idling first lets the dialog fragment's pending commit run, so its view exists. Idling
        // after lets the click's effects run.
        idle(0);
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(dialogTag)).getView().findViewById(button).performClick();
        idle(0);
    }

    /** The quiz page showing question n (0-based). */
    static View page(ViewPager pager, int n) {
        // The pager keeps only a few pages as children, in no fixed order, so the page is found by
        // its counter. For example, n = 1 matches a counter such as "2/3".
        for (int i = 0; i < pager.getChildCount(); i++) {
            View p = pager.getChildAt(i);
            if (((TextView) p.findViewById(R.id.tvQuestCounts)).getText().toString().startsWith((n + 1) + "/")) return p;
        }
        throw new AssertionError("no page " + n);
    }

    /** What question_base.html does when option i is tapped: it calls the bridge Quizzes registered. */
    static void choose(View page, int i, List<QuizItem> items, int q) {
        MathWebView web = page.findViewById(R.id.tvQuestion);
        // Gets the object Quizzes registered under the name "Android" and makes the same three
        // calls the page makes, in the same order.
        Quizzes.QuizFragment.JsInterface android = (Quizzes.QuizFragment.JsInterface) shadowOf(web).getJavascriptInterface("Android");
        android.returnValue("true");
        android.returnOptValue("option" + i);
        // The last call passes the chosen option's answer value, so choosing the right option
        // reports "true".
        android.returnLogValue(items.get(q).getmChoises().get(i).getAnswer());
    }

    /** A question with one option, its right answer. */
    static QuizItem question(String id, String text, String answer) {
        // Builds a question with one option, marked as the right answer.
        QuizItem q = new QuizItem();
        q.setId(id);
        q.setQuestionText(text);
        q.setmExplanation("Explained.");
        Choise c = new Choise();
        c.setOption(answer);
        c.setAnswer("true");
        q.setmChoises(new ArrayList<>(Arrays.asList(c)));
        return q;
    }

    /** The javascript: URLs a row's web view sends once its page has loaded. */
    static List<String> scripts(WebView web) {
        List<String> urls = new ArrayList<>();
        WebView page = new WebView(web.getContext()) {
            @Override
            public void loadUrl(String url) {
                urls.add(url);
            }
        };
        shadowOf(web).getWebViewClient().onPageFinished(page, "file:///android_asset/");
        return urls;
    }

    /** The text a javascript:fn("...") URL hands to fn, read as the page's script reads it. */
    static String argument(String url, String fn) {
        String head = "javascript:" + fn + "(\"";
        // The URL must be exactly javascript:fn("...") with nothing after the closing quote.
        assertTrue(url, url.startsWith(head) && url.endsWith("\")"));
        String body = url.substring(head.length(), url.length() - 2);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < body.length(); i++) {
            char c = body.charAt(i);
            // A raw quote, newline, carriage return or percent sign inside the literal fails the
            // test.
            assertFalse("the string breaks off in " + url, c == '"' || c == '\n' || c == '\r' || c == '%');
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            char e = body.charAt(++i);
            if (e == 'u') {
                sb.append((char) Integer.parseInt(body.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                sb.append(e == 'n' ? '\n' : e == 'r' ? '\r' : e);
            }
        }
        return sb.toString();
    }

    static int right(QuizItem q) {
        // Scans only the first four choices, so the question needs at least four; if none of them
        // is "true", the test fails.
        for (int i = 0; i < 4; i++) if (q.getmChoises().get(i).getAnswer().equals("true")) return i;
        throw new AssertionError();
    }

    @Test
    public void takeAQuizThenResultReviewOverviewAndScoreInQuestionBank() {
        Home home = home();
        // Saved with status N, the test shows Re-Download until its questions are fetched and the
        // status turns Y.
        SavedTestDBHandler.saveData(home, item("5021", "CGL Sectional: Quant Speed Test"), "N");
        home.findViewById(R.id.btn_cgl_qbank).performClick();
        QuestionBank bank = follow(home);
        ListView saved = bank.findViewById(R.id.listSavedItem);
        assertTrue(row(saved, 0).contains("Re-Download"));
        tapRow(saved, 0);
        await(() -> "Y".equals(SavedTestDBHandler.getPaidStatus(bank, "5021")));
        assertTrue(row(saved, 0).contains("START QUIZ"));
        tapRow(saved, 0);
        Instruction_TC instruction = started(bank);
        instruction.findViewById(R.id.layoutTv).performClick();
        Quizzes quiz = follow(instruction);
        // Gives the quiz time to load its three questions before the pager is read.
        idle(1000);
        ViewPager pager = quiz.findViewById(R.id.pager);
        List<QuizItem> items = CommonUtils.getInstance().getmQuizItems();
        assertEquals(3, pager.getAdapter().getCount());

        // Question 2 wrong, back to question 1 right, question 3 only shown and bookmarked.
        page(pager, 0).findViewById(R.id.btNext).performClick();
        // The next option round the four, so it is never the right one. For example, right 3 gives
        // 0.
        int wrong = (right(items.get(1)) + 1) % 4;
        choose(page(pager, 1), wrong, items, 1);
        page(pager, 1).findViewById(R.id.btPrev).performClick();
        choose(page(pager, 0), right(items.get(0)), items, 0);
        // Reporting question 1 opens the "Yes/No Dialog". Submitting it starts a chooser whose
        // text gives the chosen and the correct answer, both the same here because question 1 was
        // answered right.
        page(pager, 0).findViewById(R.id.llreportquest).performClick();
        tap(quiz, "Yes/No Dialog", R.id.reviewSubmit);
        Intent mail = shadowOf(quiz).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String answer = items.get(0).getmChoises().get(right(items.get(0))).getOption();
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Your Ans:" + answer + "\n\nCorrect Ans:" + answer));
        page(pager, 0).findViewById(R.id.btNext).performClick();
        page(pager, 1).findViewById(R.id.btNext).performClick();
        View last = page(pager, 2);
        last.findViewById(R.id.llShowAnswer).performClick();
        // Show answer runs the page's shownswer script.
        assertEquals("javascript:shownswer()", shadowOf((MathWebView) last.findViewById(R.id.tvQuestion)).getLastLoadedUrl());
        last.findViewById(R.id.llbookmark).performClick();
        idle(0);
        assertEquals("Question saved successfully", ShadowToast.getTextOfLatestToast());
        // Bookmarking stores question 3 in the saved questions.
        assertEquals(1, SavedQDBHelper.isAvailable(quiz, items.get(2).getId()));

        quiz.findViewById(R.id.tv_Submit).performClick();
        tap(quiz, "Exit", R.id.tvYes);
        Result_TC result = follow(quiz);
        // One right, one wrong and one unattempted. The score pref "HScore" plus the test id reads
        // "1/2": one right out of the two answered.
        assertEquals("1", ((TextView) result.findViewById(R.id.btRight)).getText().toString());
        assertEquals("1", ((TextView) result.findViewById(R.id.btWrong)).getText().toString());
        assertEquals("1", ((TextView) result.findViewById(R.id.btUnattemted)).getText().toString());
        assertEquals("1/2", CommonUtils.getStringPref(result, "HScore5021"));

        // Review shows each answered question with the option chosen for it.
        result.findViewById(R.id.btReViewQues).performClick();
        // The "rateit" dialog appears before review opens and is dismissed with Cancel.
        tap(result, "rateit", R.id.tvCancel);
        ReviewQuizes review = follow(result);
        idle(500);
        // Review has one page per answered question. mMapChoise maps each page index to the option
        // index chosen there.
        assertEquals(2, ((ViewPager) review.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(items.get(0).getId(), Result_TC.mQuizItems.get(0).getId());
        assertEquals("" + right(items.get(0)), Result_TC.mMapChoise.get(0));
        assertEquals("" + wrong, Result_TC.mMapChoise.get(1));

        // Retake opens the overview: all, wrong and unattempted questions.
        result.findViewById(R.id.btRetakeQuiz).performClick();
        QuizListView overview = follow(result);
        idle(500);
        ViewPager tabs = overview.findViewById(R.id.container);
        // The tab titles count all 3 questions, 1 wrong and 1 unattempted. The wrong tab's count
        // is written "( 1)", with a space.
        assertEquals("All  Questions\n (3)", tabs.getAdapter().getPageTitle(0));
        assertEquals("Incorrectly  Answered\n ( 1)", tabs.getAdapter().getPageTitle(1));
        assertEquals("Unattempted  Questions\n (1)", tabs.getAdapter().getPageTitle(2));
        overview.onBackPressed();
        QuestionBank again = follow(overview);
        // Back from the overview returns to the question bank, whose row now shows the last score.
        assertTrue(row(again.findViewById(R.id.listSavedItem), 0).contains("Last Score:       1/2"));
    }

    @Test
    public void overviewLeftAtOnceSetsNothingUpAfterItCloses() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), QuizListView.class)
                .putExtra("testID", "5001").putExtra("title", "CGL Mock Test 1");
        ActivityController<QuizListView> overview = Robolectric.buildActivity(QuizListView.class, open).setup();
        overview.get().onBackPressed();
        // Back followed by a full close leaves no dialog showing.
        overview.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        idle(500);
        // Delayed work that runs after the close must not fill in the title.
        assertEquals("", ((TextView) overview.get().findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void exitDialogShownBeforeARotationClosesOnCancel() {
        ArrayList<QuizItem> items = new ArrayList<>();
        for (int n = 0; n < 2; n++) {
            QuizItem q = new QuizItem();
            q.setQuestionText("Question " + n);
            items.add(q);
        }
        CommonUtils.getInstance().setmQuizItems(items);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Quizzes.class);
        start.putExtra("testID", "5021");
        start.putExtra("title", "CGL Sectional: Quant Speed Test");
        // Builds Quizzes directly with two questions and stage 2, without the download steps.
        start.putExtra("stage", 2);
        ActivityController<Quizzes> controller = Robolectric.buildActivity(Quizzes.class, start).setup();
        idle(1000);
        // Back shows the "Exit" dialog; the recreate must restore it as a fragment.
        controller.get().onBackPressed();
        idle(0);
        controller.recreate();
        idle(1000);
        FragmentManager fm = controller.get().getSupportFragmentManager();
        DialogFragment restored = (DialogFragment) fm.findFragmentByTag("Exit");
        // Cancel on the restored dialog removes it and leaves the quiz open.
        restored.getView().findViewById(R.id.tvCancel).performClick();
        idle(0);
        assertNull(fm.findFragmentByTag("Exit"));
        assertFalse(controller.get().isFinishing());
    }

    /** The question overview of a test whose questions are stored with the given statuses. */
    static Intent overview(String testId, String... statuses) {
        // Stores one question per status under testId, with ids "testId-n".
        for (int n = 0; n < statuses.length; n++) {
            QuizItem q = new QuizItem();
            q.setId(testId + "-" + n);
            q.setQuestionText("Question " + n + " of " + testId);
            QuesDBHandler.saveData(RuntimeEnvironment.getApplication(), q, testId);
            QuesDBHandler.updateStatusInfo(RuntimeEnvironment.getApplication(), statuses[n], q.getId());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizListView.class);
        intent.putExtra("testID", testId);
        intent.putExtra("title", "Test " + testId);
        return intent;
    }

    @Test
    public void overviewRecreatedAfterAnotherOneListsItsOwnQuestions() {
        Intent first = overview("5021", "W", "N");
        ActivityController<QuizListView> controller = Robolectric.buildActivity(QuizListView.class, first).setup();
        idle(500);
        Bundle state = new Bundle();
        // Saves the first overview's state before it is destroyed, as the system would.
        controller.pause().saveInstanceState(state).stop().destroy();
        // A second overview of another test, with three questions, is opened in between.
        Robolectric.buildActivity(QuizListView.class, overview("6031", "R", "W", "W")).setup();
        idle(500);

        // The system brings the first overview back from its saved state.
        QuizListView restored = Robolectric.buildActivity(QuizListView.class, first).setup(state).get();
        idle(500);
        FragmentManager fm = restored.getSupportFragmentManager();
        ListView all = fm.getFragments().get(0).getView().findViewById(R.id.listPlayedItem);
        ListView wrong = fm.getFragments().get(1).getView().findViewById(R.id.listPlayedItem);
        assertEquals(2, all.getAdapter().getCount());
        // Of the first test's statuses W and N, only one question fills the wrong tab.
        assertEquals(1, wrong.getAdapter().getCount());
        tapRow(wrong, 0);
        Intent quiz = shadowOf(restored).getNextStartedActivity();
        assertEquals("5021", quiz.getStringExtra("testID"));
        assertEquals("Test 5021", quiz.getStringExtra("title"));
        // Tapping a wrong question starts a quiz for test 5021 and sets the quiz items to that
        // question.
        assertEquals("5021-0", CommonUtils.getInstance().getmQuizItems().get(0).getId());
    }

    @Test
    public void emptyQuestionBankAsksToSignInThenSendsToTheStore() {
        Home home = home();
        home.findViewById(R.id.btn_cgl_qbank).performClick();
        QuestionBank bank = follow(home);
        TextView action = bank.findViewById(R.id.layoutTv);
        // Without a login, the empty bank's action reads login_and_sync and starts Signin for a
        // result.
        assertEquals(bank.getString(R.string.login_and_sync), action.getText().toString());
        action.performClick();
        assertEquals(Signin.class.getName(), shadowOf(bank).getNextStartedActivityForResult().intent.getComponent().getClassName());

        Login user = new Login();
        user.setUserName("Demo User");
        user.setmEmail("demo@example.com");
        LoginDBHelper.saveData(bank, user);
        // A new QuestionBank is built after saving a login, so it reads the signed-in state.
        QuestionBank signedIn = Robolectric.buildActivity(QuestionBank.class, bank.getIntent()).setup().get();
        action = signedIn.findViewById(R.id.layoutTv);
        assertEquals(bank.getString(R.string.go_to_store), action.getText().toString());
        action.performClick();
        assertEquals(TestType.class.getName(), shadowOf(signedIn).getNextStartedActivity().getComponent().getClassName());
        // Signed in, the action reads go_to_store, opens TestType and closes the bank.
        assertTrue(signedIn.isFinishing());
    }

    @Test
    public void reDownloadWithoutQuestionsLeavesTheTestToDownload() {
        Home home = home();
        SavedTestDBHandler.saveData(home, item("5022", "CGL Sectional: English Test"), "N");
        // A reply that counts questions but holds none (a page past the last one).
        TitleUrl empty = new TitleUrl();
        empty.setName("quesApi");
        // Points quesApi at a start offset of 1000, whose reply has a question count but no
        // questions.
        empty.setUrl(CatDBHelper.getTitleUrl(home, "SSC") + "&start=1000&testid=");
        CatDBHelper.saveData(home, empty);
        home.findViewById(R.id.btn_cgl_qbank).performClick();
        // Saved after the click but before the bank is read, this scored test appears in row 1 of
        // the list.
        SavedTestDBHandler.saveData(home, item("5021", "CGL Sectional: Quant Speed Test"), "Y");
        CommonUtils.setStringPref(home, "HScore5021", "1/2");
        QuestionBank bank = follow(home);
        ListView saved = bank.findViewById(R.id.listSavedItem);
        // the scored row's view, reused for the row to download, keeps no score
        View scored = saved.getAdapter().getView(1, null, saved);
        assertTrue(texts(scored).contains("Last Score:       1/2"));
        // Row 1's scored view is passed as the convertView for row 0, which has no score and must
        // not keep the old text.
        assertFalse(texts(saved.getAdapter().getView(0, scored, saved)).contains("Last Score"));
        tapRow(saved, 0);
        await(() -> "There is some error .Please try again ".equals(ShadowToast.getTextOfLatestToast()));
        // With no questions fetched, the test stays N and keeps Re-Download.
        assertEquals("N", SavedTestDBHandler.getPaidStatus(bank, "5022"));
        assertTrue(row(saved, 0).contains("Re-Download"));
    }

    /** Counts the data changes the adapter announces from now on. */
    static int[] changes(ListView list) {
        // A one-element array lets the anonymous observer count changes that the caller reads
        // later.
        int[] changes = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        return changes;
    }

    @Test
    public void overviewScrollsWithoutRebindingAndHandsMathQuestionsWholeToThePage() {
        QuizItem math = question("q0", "If <math><mi>x</mi></math> = \"5\"\nand y = 50%, is x\\y 10%?", "Yes");
        // The first question holds math markup with a quote, a newline, a backslash and percent
        // signs; eleven plain ones follow, so the list can scroll.
        QuesDBHandler.saveData(RuntimeEnvironment.getApplication(), math, "5099");
        for (int i = 1; i < 12; i++) QuesDBHandler.saveData(RuntimeEnvironment.getApplication(), question("q" + i, "Question " + i, "Yes"), "5099");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizListView.class).putExtra("testID", "5099").putExtra("title", "Math");
        QuizListView overview = Robolectric.buildActivity(QuizListView.class, intent).setup().get();
        idle(600);
        ListView all = overview.findViewById(R.id.listPlayedItem);
        int[] changes = changes(all);
        // Scrolls 300 pixels over 10 ms; the idle that follows lets the scroll and any row binding
        // finish.
        all.smoothScrollBy(300, 10);
        idle(1000);
        // Binding rows while scrolling must not announce any data change.
        assertEquals(0, changes[0]); // rows bound while scrolling change no data
        WebView web = all.getAdapter().getView(0, null, all).findViewById(R.id.tvQuestion);
        // The math question reaches the page whole, with every special character escaped.
        assertEquals(math.getQuestionText(), argument(scripts(web).get(0), "setQuestion"));
    }
}
