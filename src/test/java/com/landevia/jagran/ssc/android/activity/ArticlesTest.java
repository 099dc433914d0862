/*
 * Drives the article screens under Robolectric: Home's tiles and drawer open SSCList, a row opens
 * ListDetail, and a link in the article opens LoadHtml. The static helpers build on one another.
 * home() waits for Home's sync and latestList() opens the latest-news list once ten rows show.
 * titles(), row() and scrollToEnd() then read and drive that list, and other test classes in this
 * package can call all of them. Many steps post work to the main looper, so idle() or page() runs
 * that work before a toast, fragment or pager page is checked.
 */
package com.landevia.jagran.ssc.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landevia.jagran.BackendTest;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.db.ArticalDBHandler;
import com.landevia.jagran.db.CatDBHelper;
import com.landevia.jagran.db.ListDBHandler;
import com.landevia.jagran.db.TestDBHandler;
import com.landevia.jagran.fragments.Rateit;
import com.landevia.jagran.pojo.ListItems;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Article lists (SSCList), reading an article (ListDetail) and the pages it links to. */
public class ArticlesTest extends BackendTest {

    /**
     * Waits until the top question sets are stored, the condition these tests use to know Home's
     * startup sync has run.
     */
    static Home home() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        await(() -> !TestDBHandler.getAllData(home, "TOP QUESTIONS SETS").isEmpty());
        return home;
    }

    /** Taps Home's latest-news tile and returns the list screen once its first page shows. */
    static SSCList latestList(Home home) {
        home.findViewById(R.id.latestLayout).performClick();
        SSCList sscList = follow(home);
        // Ten is the first page's size; titles() leaves out ad rows and the footer, so only
        // articles are counted.
        await(() -> titles(sscList.findViewById(R.id.sscList)).size() == 10);
        return sscList;
    }

    /** Titles of the article rows (ad rows left out) the list shows. */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // Stopping before the footer rows keeps the status footer from being read as an article. A
        // null adapter gives an empty list, so an await can poll before the list is filled.
        for (int i = 0; a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
            TextView t = a.getView(i, null, list).findViewById(R.id.detail_title);
            // Rows with no title view, such as ad rows, are skipped.
            if (t != null) titles.add(t.getText().toString());
        }
        return titles;
    }

    /** Scrolls to the last row: the list's scroll listener first takes in the rows, then asks for more. */
    static void scrollToEnd(ListView list) {
        // With 10 rows and a footer, total is 11. The first call reports all 11 rows visible from
        // row 0; the second reports rows 8 to 10, so the last visible row is the adapter's last.
        int total = list.getAdapter().getCount();
        shadowOf(list).getOnScrollListener().onScroll(list, 0, total, total);
        shadowOf(list).getOnScrollListener().onScroll(list, total - 3, 3, total);
    }

    /** The row view of the article with this title. */
    static View row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            TextView t = v.findViewById(R.id.detail_title);
            if (t != null && t.getText().toString().equals(title)) {
                // The row's adapter position is stored on the view so a caller can pass it to
                // performItemClick.
                v.setTag(R.id.detail_title, i);
                return v;
            }
        }
        // A missing title fails the test here rather than as a null view later.
        throw new AssertionError("no row " + title);
    }

    static void idle() {
        // Runs the tasks queued on the main looper, such as toasts and fragment transactions, so
        // the caller sees their effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void latestListPagesToNoMoreAndIsKeptForAnHour() {
        Home home = home();
        home.findViewById(R.id.latestLayout).performClick();
        // getNextStartedActivity takes the tile's intent off the queue, so the intent peeked next
        // is the drawer's; peek reads it without removing it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        ((ExpandableListView) home.findViewById(R.id.listViewNav)).performItemClick(null, 0, 0); // the drawer's entry
        Intent drawer = shadowOf(home).peekNextStartedActivity();
        // The tile and the drawer entry must open the same list; title and url are compared in one
        // string.
        assertEquals(intent.getStringExtra("title") + intent.getStringExtra("url"), drawer.getStringExtra("title") + drawer.getStringExtra("url"));
        SSCList sscList = follow(home);
        ListView list = sscList.findViewById(R.id.sscList);
        await(() -> titles(list).size() == 10);
        assertEquals("SSC CHSL 2026 notification released", titles(list).get(0));
        // One scroll to the end fetches 4 more rows. A second scroll finds nothing left, so the
        // footer shows the no-more text.
        scrollToEnd(list);
        await(() -> titles(list).size() == 14);
        assertEquals("SSC Stenographer 2026 notification", titles(list).get(13));
        scrollToEnd(list);
        TextView footer = sscList.findViewById(R.id.txtvw);
        await(() -> footer.getText().toString().equals(sscList.getString(R.string.nomoreItem)));
        // All 14 rows are stored under the list's title, which the reopened list below reads.
        assertEquals(14, ListDBHandler.getAllData(home, intent.getStringExtra("title")).size());

        // within the hour the list comes from listItem at once, with no request
        SSCList again = Robolectric.buildActivity(SSCList.class, intent).setup().get();
        ListView list2 = again.findViewById(R.id.sscList);
        // There is no await here: the 14 rows and the no-more footer are there as soon as setup
        // returns.
        assertEquals(14, titles(list2).size());
        assertEquals(again.getString(R.string.nomoreItem), ((TextView) again.findViewById(R.id.txtvw)).getText().toString());
    }

    @Test
    public void rowBookmarksSharesAndOpensTheArticleWhichLinksToLoadHtml() {
        Home home = home();
        SSCList sscList = latestList(home);
        ListView list = sscList.findViewById(R.id.sscList);
        String title = "SSC CGL 2026 notification released";

        // row() inflates a new view each time, since getView gets no view to reuse, so the second
        // tap starts from whatever state the first tap stored.
        row(list, title).findViewById(R.id.bookmark_artical).performClick();
        assertEquals(1, ArticalDBHandler.isAvailable(home, title));
        row(list, title).findViewById(R.id.bookmark_artical).performClick();
        assertEquals(0, ArticalDBHandler.isAvailable(home, title));
        idle();
        // The removal toast is posted, so it appears only after idle().
        assertEquals("Article removed", ShadowToast.getTextOfLatestToast());

        row(list, title).findViewById(R.id.imgShare).performClick();
        // The started intent wraps the share in EXTRA_INTENT, as a chooser does, and the inner
        // ACTION_SEND carries the title in its text.
        Intent share = shadowOf(sscList).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(title));

        // The last position is the footer row that follows the articles.
        list.performItemClick(list.getAdapter().getView(list.getCount() - 1, null, list), list.getCount() - 1, 0);
        assertNull(shadowOf(sscList).getNextStartedActivity()); // the footer row opens no article

        View row = row(list, title);
        list.performItemClick(row, (Integer) row.getTag(R.id.detail_title), 0);
        ListDetail detail = follow(sscList);
        View page = page(detail);
        assertEquals(title, ((TextView) page.findViewById(R.id.detail_title_new)).getText().toString());
        WebView body = page.findViewById(R.id.description);
        // The article body links to the "Talk to our expert" page, whose URL is looked up in the
        // synced URL table.
        String link = CatDBHelper.getTitleUrl(home, "Talk to our expert");
        // The page goes in whole with no URL to parse, so the '#' of its colours cuts nothing off.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("<a href=" + link + ">Talk to our expert</a>"));

        page.findViewById(R.id.ll_bookmark).performClick();
        assertEquals(1, ArticalDBHandler.isAvailable(home, title));
        page(detail).findViewById(R.id.ll_bookmark).performClick();
        assertEquals(0, ArticalDBHandler.isAvailable(home, title));
        page(detail).findViewById(R.id.ll_top_share).performClick();
        share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(title + "\n\nApplications open till 14 December 2026"));

        // A true result means the WebView client handles the link itself instead of loading it in
        // the article; here it opens LoadHtml with that URL.
        assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, link));
        LoadHtml html = follow(detail);
        assertEquals(link, shadowOf((WebView) html.findViewById(R.id.load_html)).getLastLoadedUrl());

        ViewPager pager = detail.findViewById(R.id.pager); // a swipe shows the next article of the list
        // The pager's next page must show the row that follows this one in the list.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        assertEquals(titles(list).get(titles(list).indexOf(title) + 1), ((TextView) page(detail).findViewById(R.id.detail_title_new)).getText().toString());
    }

    @Test
    public void aRowWhoseTitleHoldsAnApostropheOpensItsArticle() {
        SSCList sscList = latestList(home());
        ListView list = sscList.findViewById(R.id.sscList);
        // The title holds an apostrophe; opening its row must still lead to article 9007.
        View row = row(list, "SSC Selection Post Phase XIV: the board's notice");
        list.performItemClick(row, (Integer) row.getTag(R.id.detail_title), 0);
        Intent open = shadowOf(sscList).getNextStartedActivity();
        // The intent's position, applied to the rows stored under its title, must find that same
        // article id.
        assertEquals("9007", ListDBHandler.getAllData(sscList, open.getStringExtra("title")).get(open.getIntExtra("position", -1)).getId());
    }

    @Test
    public void rowsSettleKeepTheirOwnBookmarkIconAndShowAnyDate() {
        Home home = home();
        SSCList sscList = latestList(home);
        Intent intent = sscList.getIntent();
        ListView list = sscList.findViewById(R.id.sscList);
        int[] changes = QuizTest.changes(list);
        list.smoothScrollBy(100, 10);
        QuizTest.idle(1000);
        assertEquals(0, changes[0]); // rows bound while scrolling change no data

        // the first article's bookmark, tapped after the next article's row was bound
        ImageView first = list.getAdapter().getView(0, null, list).findViewById(R.id.bookmark_artical);
        // Row 2 is bound before the first row's bookmark is tapped; each icon must still follow
        // only its own article.
        ImageView next = list.getAdapter().getView(2, null, list).findViewById(R.id.bookmark_artical);
        first.performClick();
        assertEquals(R.mipmap.bookmark_fill_icon_yellow, shadowOf(first.getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.bookmark_icon_yellow, shadowOf(next.getDrawable()).getCreatedFromResId());

        // a stored article whose date is not in yyyy-MM-dd form shows the date as it came
        ListItems odd = new ListItems();
        odd.setId("9001");
        odd.setTitle("SSC MTS 2026 admit card");
        odd.setSummary("Admit cards are out.");
        odd.setBody("Admit cards are out.");
        odd.setPublishDate("5 March 2026");
        // Stored under the list's title, so the list reopened below reads it along with the
        // others.
        ListDBHandler.saveData(home, odd, intent.getStringExtra("title"));
        SSCList again = Robolectric.buildActivity(SSCList.class, intent).setup().get();
        View row = row(again.findViewById(R.id.sscList), odd.getTitle());
        assertEquals("5 March 2026", ((TextView) row.findViewById(R.id.publishedDate)).getText().toString());
    }

    @Test
    public void nightModeArticleAndTheRatePromptWhenDue() {
        Home home = home();
        // Night mode is switched on before the list and article open, so the article page is built
        // dark.
        CommonUtils.setBoolPref(home, home.getString(R.string.night_mode), true);
        home.findViewById(R.id.btn_cgl_study_m).performClick();
        SSCList sscList = follow(home);
        ListView list = sscList.findViewById(R.id.sscList);
        // This tile's list has two articles, which is enough for swipeToRatePrompt to swipe
        // between.
        await(() -> titles(list).size() == 2);
        list.performItemClick(row(list, "CGL English: common errors"), 0, 0);
        ListDetail detail = follow(sscList);
        View page = page(detail);
        // Night mode shows both in the page view's background and in the CSS of the HTML handed to
        // the WebView.
        assertEquals(detail.getColor(R.color.nightBackground), ((ColorDrawable) page.getBackground()).getColor());
        assertTrue(shadowOf((WebView) page.findViewById(R.id.description)).getLastLoadDataWithBaseURL().data.contains("background-color: #000000"));

        assertNotNull(swipeToRatePrompt(detail));
        rateit(detail).getView().findViewById(R.id.tvCancel).performClick();
        // Cancel stores the current time under smstimestamp, and that stamp holds the prompt back.
        assertTrue(System.currentTimeMillis() - CommonUtils.getLongPref(detail, "smstimestamp") < 60000);
        assertNull(swipeToRatePrompt(detail)); // asked again only a day later

        // A stamp of 0 makes the prompt show again on the next swipes.
        CommonUtils.setLongPref(detail, "smstimestamp", 0);
        swipeToRatePrompt(detail).getView().findViewById(R.id.tvYes).performClick();
        // Yes records rateApp as "Y" and opens the app's store page.
        assertEquals("Y", CommonUtils.getStringPref(detail, "rateApp"));
        assertEquals(Uri.parse("market://details?id=com.landevia.jagran.ssc.android.activity"), shadowOf(detail).getNextStartedActivity().getData());
        idle();
        // After idle() the prompt fragment is gone.
        assertNull(rateit(detail));
    }

    static Rateit rateit(ListDetail detail) {
        return (Rateit) detail.getSupportFragmentManager().findFragmentByTag("rateit");
    }

    /** Swipes between the first two articles until the rate prompt shows, at most three times. */
    static Rateit swipeToRatePrompt(ListDetail detail) {
        // Swipes at most three times between pages 0 and 1, since 1 - current flips the index.
        // idle() after each swipe lets the prompt's fragment be added before the check.
        ViewPager pager = detail.findViewById(R.id.pager);
        idle();
        for (int i = 0; i < 3 && rateit(detail) == null; i++) {
            pager.setCurrentItem(1 - pager.getCurrentItem());
            idle();
        }
        return rateit(detail);
    }

    @Test
    public void offlineTheListAsksForNothingUntilANewScrollOnline() {
        Home home = home();
        SSCList sscList = latestList(home);
        Intent intent = sscList.getIntent();
        ListView list = sscList.findViewById(R.id.sscList);
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The old network info is kept so it can be restored. With no active network, the
        // end-of-list scroll shows the no-internet text in the footer instead of asking for a
        // page.
        shadowOf(cm).setActiveNetworkInfo(null);
        scrollToEnd(list);
        assertEquals(home.getString(R.string.noInternet), ((TextView) sscList.findViewById(R.id.txtvw)).getText().toString());

        // A list opened while offline shows only a toast and sets no adapter, while the list
        // already open keeps its 10 rows.
        SSCList offline = Robolectric.buildActivity(SSCList.class, intent).setup().get();
        idle();
        assertEquals(home.getString(R.string.noInternet), ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) offline.findViewById(R.id.sscList)).getAdapter());
        assertEquals(10, titles(list).size());

        shadowOf(cm).setActiveNetworkInfo(online);
        // A touch-scroll state comes before the scroll to the end; only such a new scroll, made
        // online again, fetches the next 4 rows.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        scrollToEnd(list);
        await(() -> titles(list).size() == 14);
    }

    @Test
    public void aListPageThatIsNotAListIsAFailureAndKeepsItsOffset() {
        Home home = home();
        // The url is the "Talk to our expert" page, so the answer the list gets is not a list
        // page.
        Intent intent = new Intent(home, SSCList.class).putExtra("title", "SSC Latest")
                .putExtra("url", CatDBHelper.getTitleUrl(home, "Talk to our expert") + "?");
        SSCList sscList = Robolectric.buildActivity(SSCList.class, intent).setup().get();
        // The failure shows the slow-network toast and leaves the list with no adapter.
        await(() -> home.getString(R.string.shlowNetwork).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((ListView) sscList.findViewById(R.id.sscList)).getAdapter());
        // The stored offset stays 0, so a failed page does not move the list forward.
        assertEquals(0, (int) CommonUtils.getPref(home, "ssc_latest_count", 0));
    }

    /** The page the article pager shows. */
    static View page(ListDetail detail) {
        // idle() runs first so the pager's pending fragment work is done before the current page
        // is looked up.
        idle();
        ViewPager pager = detail.findViewById(R.id.pager);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }
}
