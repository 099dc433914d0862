/*
 * Drives the app's information screens under Robolectric and checks what each click opens or
 * loads: the about lists, the tips and jobs tabs, the list fragments shown on their own, the exam
 * calendar's fetch and fallbacks, the expert web page, share and rate, and bookmark deletion. Most
 * tests start at Home, reach a screen by clicking, and read the intents or services it started
 * through shadowOf. A few private helpers are shared between tests. opened reads the list a click
 * started, and tabs walks a ViewPager. host and list show one list fragment alone, runService runs
 * the download a screen asked for, and failLoad feeds a WebView's client a load error.
 */
package com.landevia.jagran.ssc.android.activity;

import static com.landevia.jagran.ssc.android.activity.ArticlesTest.*;
import static com.landevia.jagran.ssc.android.activity.QuizTest.argument;
import static com.landevia.jagran.ssc.android.activity.QuizTest.question;
import static com.landevia.jagran.ssc.android.activity.QuizTest.scripts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.landevia.jagran.BackendTest;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.db.CatDBHelper;
import com.landevia.jagran.db.ListDBHandler;
import com.landevia.jagran.db.SavedQDBHelper;
import com.landevia.jagran.fragments.ALLTipsAndStrategy;
import com.landevia.jagran.fragments.CGLTipsAndStrategy;
import com.landevia.jagran.fragments.CHSLTipsAndStrategy;
import com.landevia.jagran.fragments.Jobs;
import com.landevia.jagran.fragments.NotificationResult;
import com.landevia.jagran.pojo.Choise;
import com.landevia.jagran.pojo.ListItems;
import com.landevia.jagran.pojo.QuizItem;
import com.landevia.jagran.pojo.TitleUrl;
import com.landevia.jagran.service.DownloadService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** About, tips, jobs, exam calendar, web pages, bookmarks, share and rate. */
public class InfoScreensTest extends BackendTest {

    /** The list key and url each click opened, as "key -> url". */
    private static String opened(Activity from) {
        // getNextStartedActivity removes the intent it returns, so call this once per click; a
        // second call would read the next click's intent instead.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(SSCList.class.getName(), i.getComponent().getClassName());
        // Cuts the list address down to its cat value, so a click titled "SSC Syllabus" with cat
        // ssc-syllabus reads "SSC Syllabus -> ssc-syllabus".
        return i.getStringExtra("title") + " -> " + i.getStringExtra("url").replace("http://localhost:8765/list?cat=", "");
    }

    @Test
    public void aboutScreensOpenTheirLists() {
        Home home = home();
        ExpandableListView drawer = home.findViewById(R.id.listViewNav);
        // Drawer position 1 leads to AboutSSC, as the type follow returns shows; the id argument
        // just repeats the position.
        drawer.performItemClick(null, 1, 1);
        AboutSSC ssc = follow(home);
        List<String> keys = new ArrayList<>();
        // The four layouts are clicked in a fixed order, and the first four expected keys follow
        // that same order.
        for (int id : new int[]{R.id.llsyallabus, R.id.llStudyMatertial, R.id.llQP, R.id.llMP}) {
            ssc.findViewById(id).performClick();
            keys.add(opened(ssc));
        }
        // Groups 7 and 8 lead to the CGL and CHSL about screens. Each group is expanded first,
        // because only the child of an expanded group has a flat list position to click.
        for (int group : new int[]{7, 8}) {
            drawer.expandGroup(group);
            drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)), 0);
            Activity about = follow(home);
            ListView rows = about.findViewById(R.id.aboutCGLList);
            // Clicks every row the about list holds; the expected keys show three rows for CGL and
            // two for CHSL.
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                rows.performItemClick(null, i, i);
                keys.add(opened(about));
            }
        }
        assertEquals(Arrays.asList("SSC Syllabus -> ssc-syllabus", "SSC Study Material -> ssc-study",
                "SSC Question Papers -> ssc-papers", "SSC Model Papers -> ssc-models",
                "CGL Exam Pattern -> cgl-pattern", "CGL Exam Syllabus -> cgl-syllabus", "CGL Recruitment -> cgl-recruitment",
                "CHSL Recruitment -> chsl-recruitment", "CHSL Exam Syllabus -> chsl-syllabus"), keys);
    }

    /** Shows each tab in turn and returns the titles its list loaded. */
    private static List<List<String>> tabs(Activity host) {
        // Returns one list of titles per tab, in pager order.
        ViewPager pager = host.findViewById(R.id.viewpager);
        List<List<String>> tabs = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Selecting the page and then idling lets the pager create that tab's fragment and
            // view before instantiateItem looks it up.
            pager.setCurrentItem(i);
            idle();
            ListView list = ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView().findViewById(R.id.sscList);
            // The tab's list loads in the background, so wait for rows before reading them.
            await(() -> !titles(list).isEmpty());
            tabs.add(titles(list));
        }
        return tabs;
    }

    @Test
    public void tipsAndJobsTabsLoadTheirLists() {
        Home home = home();
        // The tips screen has three tabs, all, CHSL and CGL, in that order, matching the three
        // expected lists.
        home.findViewById(R.id.tips_strategiesLayout).performClick();
        assertEquals(Arrays.asList(
                Arrays.asList("Time management in the exam hall", "Ten habits of SSC toppers"),
                Arrays.asList("CHSL Tier I: scoring in English", "CHSL: preparing for the typing test"),
                Arrays.asList("CGL Tier II: preparing for the computer test", "How to clear CGL Tier I in three months")),
                tabs(follow(home)));

        home.findViewById(R.id.jobs_resultLayout).performClick();
        NotificationResultJob jobs = follow(home);
        assertEquals("SSC Jobs & Result Notifications", ((TextView) jobs.findViewById(R.id.tvTitle)).getText().toString());
        List<List<String>> lists = tabs(jobs);
        ViewPager pager = jobs.findViewById(R.id.viewpager);
        // Reading the first tab again after every tab has loaded checks that a later tab's load
        // did not replace the first tab's rows.
        assertEquals(lists.get(0), titles(((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.sscList)));
        // The first jobs tab holds 10 rows.
        assertEquals(10, lists.get(0).size());
        assertEquals("SSC CHSL 2026 notification released", lists.get(0).get(0));
        assertEquals(Arrays.asList("SSC CGL 2025 Tier I result declared", "SSC CHSL 2025 final result", "SSC GD Constable 2026 result"), lists.get(1));

        // The footer row opens no article.
        pager.setCurrentItem(0);
        idle();
        ListView list = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.sscList);
        // The last row is the list's footer. Clicking it with its own view must start nothing.
        list.performItemClick(list.getAdapter().getView(list.getCount() - 1, null, list), list.getCount() - 1, 0);
        assertNull(shadowOf(jobs).getNextStartedActivity());
    }

    /** The list fragments' factory, newInstance(activity, url, title). */
    private interface ListTab {
        /**
         * Matches each list fragment's newInstance(activity, url, title), so the tests can loop
         * over all five fragment types.
         */
        Fragment make(Activity host, String url, String title);
    }

    /**
     * Five factories: the three tips tabs, jobs and notification results. The tests below run the
     * same steps for each one.
     */
    private static final ListTab[] LIST_TABS = {ALLTipsAndStrategy::newInstance, CHSLTipsAndStrategy::newInstance,
            CGLTipsAndStrategy::newInstance, Jobs::newInstance, NotificationResult::newInstance};

    /** Shows the fragment alone in a plain host and returns the host. */
    private static ActivityController<FragmentActivity> host(Fragment tab) {
        // A plain FragmentActivity shows the fragment without the app's pager. commitNow makes the
        // fragment's view exist before this returns.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return host;
    }

    private static ListView list(ActivityController<FragmentActivity> host) {
        // Looks the fragment up again on every call, so after a recreate it reads the restored
        // fragment and not the destroyed one.
        return host.get().getSupportFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(R.id.sscList);
    }

    @Test
    public void listTabsKeepTheirOwnListBesideAnotherTabAndWhenRecreated() {
        Home home = home();
        // getTitleUrl gives the address stored under a category name; results and jobs serve
        // different lists.
        String results = CatDBHelper.getTitleUrl(home, "SSC Results"), jobs = CatDBHelper.getTitleUrl(home, "SSC Jobs");
        List<String> expected = Arrays.asList("SSC CGL 2025 Tier I result declared", "SSC CHSL 2025 final result", "SSC GD Constable 2026 result");
        for (ListTab tab : LIST_TABS) {
            Fragment shown = tab.make(home, results, "SSC Results");
            // Building a second fragment with the jobs address before showing the first checks
            // that it does not change what the first one shows.
            tab.make(home, jobs, "SSC Jobs"); // the next tab
            ActivityController<FragmentActivity> host = host(shown);
            await(() -> !titles(list(host)).isEmpty());
            assertEquals(expected, titles(list(host)));
            // recreate rebuilds the host and restores the fragment from saved state, which must
            // load the results list again and not the jobs list.
            host.recreate();
            await(() -> !titles(list(host)).isEmpty());
            assertEquals(expected, titles(list(host)));
        }
    }

    @Test
    public void listTabsAskAgainOnTheNextScrollAfterAnOfflineEnd() {
        Home home = home();
        String jobs = CatDBHelper.getTitleUrl(home, "SSC Jobs");
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the online state can be put back after the offline step.
        NetworkInfo online = cm.getActiveNetworkInfo();
        for (int i = 0; i < LIST_TABS.length; i++) {
            // Each pass uses a different title, so no two fragments share one.
            ActivityController<FragmentActivity> host = host(LIST_TABS[i].make(home, jobs, "SSC Jobs " + i));
            ListView list = list(host);
            // 10 rows is the first page.
            await(() -> titles(list).size() == 10);
            // A null active network makes the device look offline.
            shadowOf(cm).setActiveNetworkInfo(null);
            scrollToEnd(list);
            // Reaching the end offline puts the noInternet text in the host's txtvw view.
            assertEquals(home.getString(R.string.noInternet), ((TextView) host.get().findViewById(R.id.txtvw)).getText().toString());
            shadowOf(cm).setActiveNetworkInfo(online);
            // A touch scroll state change is sent before the second scroll to the end. The list
            // must ask again then, rather than stay stopped after the offline end.
            shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            scrollToEnd(list);
            // 12 rows: the first 10 plus the 2 the next page adds.
            await(() -> titles(list).size() == 12);
        }
    }

    @Test
    public void aListPageThatIsNotAListIsAFailureAndKeepsItsOffset() {
        Home home = home();
        // The expert page's address with "?" added returns a page that is not a list, so loading
        // it must count as a failure.
        ActivityController<FragmentActivity> host = host(NotificationResult.newInstance(home, CatDBHelper.getTitleUrl(home, "Talk to our expert") + "?", "SSC Results"));
        // The failure shows the shlowNetwork toast.
        await(() -> home.getString(R.string.shlowNetwork).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(list(host).getAdapter());
        // The stored count for "SSC Results" stays 0, so the next load starts from the same
        // offset.
        assertEquals(0, (int) CommonUtils.getPref(home, "ssc_results_count", 0));
    }

    @Test
    public void aTipsTabShowsTheFreshListWhenItsFullCacheExpires() {
        Home home = home();
        // This one key names both the cached CGL tips list and the long pref holding when it was
        // stored.
        String key = home.getString(R.string.cgl) + " " + home.getString(R.string.tips_strategies);
        ListItems old = new ListItems();
        old.setId("1");
        old.setTitle("Old tip");
        // A total of 1 with one stored row makes the cache look complete, so a fresh cache is
        // shown without fetching.
        old.setTotalItem(1);
        old.setBody("");
        old.setSummary("");
        old.setPublishDate("2026-01-01");
        ListDBHandler.saveData(home, old, key);
        // Stamping the cache with the current time makes it fresh.
        CommonUtils.setLongPref(home, key, System.currentTimeMillis());
        home.findViewById(R.id.tips_strategiesLayout).performClick();
        TipsAndStrategy tips = follow(home);
        // Tab 2 is the CGL tab and shows only the cached row.
        assertEquals(Arrays.asList("Old tip"), tabs(tips).get(2));

        // A stamp of 0 makes the cache look expired.
        CommonUtils.setLongPref(home, key, 0); // an hour later
        // Walking the tabs again makes the CGL tab load once more, this time from the backend.
        tabs(tips);
        ViewPager pager = tips.findViewById(R.id.viewpager);
        ListView list = ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView().findViewById(R.id.sscList);
        await(() -> !titles(list).contains("Old tip")); // the old rows show until the fresh page comes
        assertEquals(Arrays.asList("CGL Tier II: preparing for the computer test", "How to clear CGL Tier I in three months"), titles(list));
    }

    /** Runs the DownloadService the screen asked for, as the host would. */
    private static void runService(Activity from) {
        // Skips any other services the screen started until it finds the DownloadService intent.
        Intent sync = shadowOf(from).getNextStartedService();
        while (!sync.getComponent().getClassName().equals(DownloadService.class.getName())) sync = shadowOf(from).getNextStartedService();
        assertEquals(Intent.ACTION_SYNC, sync.getAction());
        // handleIntent runs the service's work on the test thread, so the fetch is done when this
        // returns.
        Robolectric.buildIntentService(DownloadService.class, sync).create().handleIntent();
    }

    private static String calendar(SSC_Exam_Activity cal) {
        ListView list = cal.findViewById(R.id.listview);
        StringBuilder sb = new StringBuilder();
        // The adapter is checked in the loop condition, so a calendar with no adapter yet reads as
        // an empty string.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            sb.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    @Test
    public void examCalendarIsFetchedHourlyAndFallsBackToTheFileOrAsset() throws Exception {
        Home home = home();
        home.findViewById(R.id.exam_calenderLayout).performClick();
        // peek leaves the intent in the queue for follow; it is kept so the same screen can be
        // built again later.
        Intent intent = shadowOf(home).peekNextStartedActivity();
        SSC_Exam_Activity cal = follow(home);
        // With no stored file, the first visit must fetch.
        cal.deleteFile("examcalender.txt");
        runService(cal);
        await(() -> calendar(cal).contains("Tier I: 12 Jan 2027 to 30 Jan 2027"));
        assertEquals(View.GONE, cal.findViewById(R.id.pBar).getVisibility());
        // The fetched JSON is written to examcalender.txt.
        String file = new String(java.nio.file.Files.readAllBytes(cal.getFileStreamPath("examcalender.txt").toPath()));
        assertTrue(file.startsWith("{\"events\":{\"event\":[{\"section\":\"SSC CGL 2026\""));

        // within the hour: the stored file, no fetch
        shadowOf(cal).clearStartedServices();
        SSC_Exam_Activity again = Robolectric.buildActivity(SSC_Exam_Activity.class, intent).setup().get();
        assertTrue(shadowOf(again).getAllStartedServices().isEmpty());
        idle();
        // Within the hour, the new screen shows the same rows from the stored file without
        // starting a fetch.
        assertEquals(calendar(cal), calendar(again));
        // no file yet: the calendar that comes with the app
        cal.deleteFile("examcalender.txt");
        again = Robolectric.buildActivity(SSC_Exam_Activity.class, intent).setup().get();
        idle();
        assertTrue(calendar(again).contains("Notice expected in November 2026"));

        // an hour later the fetch fails: the screen falls back instead of spinning
        CommonUtils.setLongPref(home, intent.getStringExtra("title"), 1);
        TitleUrl broken = new TitleUrl();
        broken.setName("exam_calender");
        broken.setUrl("http://localhost:8765/nothing-here");
        // Points the exam_calender address at a path the backend does not serve, so the fetch
        // fails.
        CatDBHelper.saveData(home, broken);
        SSC_Exam_Activity failed = Robolectric.buildActivity(SSC_Exam_Activity.class, intent).setup().get();
        runService(failed);
        await(() -> failed.findViewById(R.id.pBar).getVisibility() == View.GONE);
        // The file was deleted, so the fallback is the bundled calendar. The progress bar is
        // hidden rather than left spinning.
        assertTrue(calendar(failed).contains("Notice expected in November 2026"));
        assertEquals(home.getString(R.string.shlowNetwork), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeOpensTheExpertPageSharesAndRatesTheApp() {
        Home home = home();
        // The help center button opens LoadHtml on the expert page.
        home.findViewById(R.id.imgbtn_helpcenter).performClick();
        LoadHtml expert = follow(home);
        WebView web = expert.findViewById(R.id.load_html);
        assertEquals("http://localhost:8765/expert", shadowOf(web).getLastLoadedUrl());
        // An error for one of the page's resources (not the main frame) leaves the screen open.
        failLoad(web, "http://localhost:8765/img/missing.png", false); // a picture of the page: the page stays
        assertFalse(expert.isFinishing());
        // An error for the main frame finishes the screen and starts Home.
        failLoad(web, "http://localhost:8765/expert", true); // the page itself: back to Home
        assertTrue(expert.isFinishing());
        assertEquals(Home.class.getName(), shadowOf(expert).getNextStartedActivity().getComponent().getClassName());
        // Started with no url, LoadHtml finishes at once.
        assertTrue(Robolectric.buildActivity(LoadHtml.class).setup().get().isFinishing()); // no url: the screen closes

        home.findViewById(R.id.img_app_share).performClick();
        // Share starts a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.landevia.jagran.ssc.android.activity"));
        home.findViewById(R.id.img_rating).performClick();
        // Rate opens a market: URI for the app's package.
        assertEquals(Uri.parse("market://details?id=com.landevia.jagran.ssc.android.activity"), shadowOf(home).getNextStartedActivity().getData());
        // From here on, starting an activity that nothing resolves fails. The assert below passes
        // only if the rate click handles that and starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no store app: nothing opens
        home.findViewById(R.id.img_rating).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** What the WebView reports when url fails to load; mainFrame tells the page itself from a part of it. */
    static void failLoad(WebView web, String url, boolean mainFrame) {
        // A request built by hand; isForMainFrame is the only value the test varies besides the
        // address.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        // Calls the client's onReceivedError(view, request, error) overload with a host lookup
        // error, as the WebView would.
        shadowOf(web).getWebViewClient().onReceivedError(web, request, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
    }

    @Test
    public void bookmarksListSavedArticlesAndQuestionsAndDeleteTheCheckedOnes() {
        Home home = home();
        // CGL study material opens a list of two articles.
        home.findViewById(R.id.btn_cgl_study_m).performClick();
        SSCList sscList = follow(home);
        ListView list = sscList.findViewById(R.id.sscList);
        await(() -> titles(list).size() == 2);
        // Bookmarks both articles from their rows.
        for (String title : titles(list)) row(list, title).findViewById(R.id.bookmark_artical).performClick();
        QuizItem q = new QuizItem();
        q.setId("q1");
        q.setQuestionText("Which article of the Constitution deals with the SSC?");
        q.setmExplanation("None: the SSC is set up by a resolution.");
        Choise c = new Choise();
        c.setOption("None");
        c.setAnswer("true");
        q.setmChoises(new ArrayList<>(Arrays.asList(c)));
        // The saved question is written straight to the database, without taking a quiz.
        SavedQDBHelper.saveData(home, q);

        home.findViewById(R.id.img_bookmark).performClick();
        BookMark bookmarks = follow(home);
        ListView articles = bookmarks.findViewById(R.id.listArticle);
        ListView questions = bookmarks.findViewById(R.id.listSavedItem);
        assertEquals(2, articles.getAdapter().getCount());
        View article = articles.getAdapter().getView(0, null, articles);
        String title = ((TextView) article.findViewById(R.id.tvQues)).getText().toString();
        // The first bookmark row is one of the two articles just saved.
        assertTrue(titles(list).contains(title));
        View question = questions.getAdapter().getView(0, null, questions);
        assertEquals(q.getQuestionText(), ((TextView) question.findViewById(R.id.txtQuestion)).getText().toString());

        // Clicking a saved article's title opens ListDetail. Its header is "Bookmark Articles" and
        // its page shows the article's title.
        article.findViewById(R.id.tvQues).performClick(); // opens the saved article
        ListDetail detail = follow(bookmarks);
        assertEquals("Bookmark Articles", ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
        assertEquals(title, ((TextView) page(detail).findViewById(R.id.detail_title_new)).getText().toString());

        ((CompoundButton) question.findViewById(R.id.tvCheckboxQuiz)).setChecked(true);
        ((CompoundButton) article.findViewById(R.id.tvCheckbox)).setChecked(true);
        CompoundButton other = articles.getAdapter().getView(1, null, articles).findViewById(R.id.tvCheckbox);
        other.setChecked(true);
        // Checking the second article and then unchecking it must leave it out of the delete.
        other.setChecked(false); // changed its mind about the second one
        bookmarks.findViewById(R.id.tvDelete).performClick();
        // Only the unchecked article remains, and the checked question is gone from both the list
        // and the database.
        assertEquals(1, articles.getAdapter().getCount());
        assertNotEquals(title, ((TextView) articles.getAdapter().getView(0, null, articles).findViewById(R.id.tvQues)).getText().toString());
        assertEquals(0, questions.getAdapter().getCount());
        assertTrue(SavedQDBHelper.getQuze(home).isEmpty());
    }

    @Test
    public void savedMathQuestionsShowTheirOwnAnswerAndDeleteShowsOnlyWhileOneIsChecked() {
        Home home = home();
        // The text holds math markup, a quote, a backslash, a newline and a percent sign, all
        // characters that QuizTest.argument rejects unless escaped.
        QuizItem x = question("q1", "Solve <math><mi>x</mi></math> when \"x\\2\" = 4\nfor 50% of cases.", "x = 8");
        QuizItem y = question("q2", "Solve <math><mi>y</mi></math> + 1 = 3.", "y = 2");
        SavedQDBHelper.saveData(home, x);
        SavedQDBHelper.saveData(home, y);
        SavedQuestion saved = Robolectric.buildActivity(SavedQuestion.class).setup().get();
        ListView questions = saved.findViewById(R.id.listSavedItem);
        View first = questions.getAdapter().getView(0, null, questions);
        // Binding the second row before reading the first checks that the first row's scripts
        // still carry question x.
        questions.getAdapter().getView(1, null, questions); // bound before the first page has loaded
        // The first script sets the question text and the second sets option 1.
        List<String> urls = scripts(first.findViewById(R.id.tvQues));
        assertEquals(x.getQuestionText(), argument(urls.get(0), "setQuestion"));
        assertTrue(argument(urls.get(1), "setOpt1").contains("x = 8"));

        View delete = saved.findViewById(R.id.tvDelete);
        ((CompoundButton) first.findViewById(R.id.tvCheckboxQuiz)).setChecked(true);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Deleting removes the checked question and leaves the other.
        delete.performClick();
        assertEquals(1, questions.getAdapter().getCount());
        CompoundButton left = questions.getAdapter().getView(0, null, questions).findViewById(R.id.tvCheckboxQuiz);
        left.setChecked(true);
        // After the only checked box is unchecked, delete is hidden again.
        left.setChecked(false);
        assertEquals(View.GONE, delete.getVisibility());
    }
}
