/*
 * Feeds the JSON parsers responses directly and reads back what they stored through the database
 * handlers: the Home catalogue sync, the saved-test sync, list paging and question parsing. Each
 * parser call is handed cb, and its outcome ("OK", "Fail" or "NoMore") is read from result
 * afterwards. The question parser finishes later, so that test waits for it. The list test chains
 * calls on one growing item list, so its steps must run in order.
 */
package com.landevia.jagran.parser;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;

import com.landevia.jagran.BackendTest;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.db.HomeDBHandler;
import com.landevia.jagran.db.ListDBHandler;
import com.landevia.jagran.db.QuesDBHandler;
import com.landevia.jagran.db.SavedTestDBHandler;
import com.landevia.jagran.db.TestDBHandler;
import com.landevia.jagran.pojo.CatSubCat;
import com.landevia.jagran.pojo.ListItems;
import com.landevia.jagran.pojo.TestItem;
import com.landevia.jagran.ssc.android.activity.Home;
import com.landevia.jagran.ssc.android.activity.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

/** The parsers behind the jobs, fed JSON in the shapes the backend stand-in serves. */
public class ParserTest extends BackendTest {

    private final Context c = RuntimeEnvironment.getApplication();

    @Test
    public void homeRefreshReplacesTheCatalogue() {
        // The first start fills the catalogue and top sets; this Home is also the activity later
        // handed to HomeParser.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        await(() -> !TestDBHandler.getAllData(c, "TOP QUESTIONS SETS").isEmpty());
        // last sync long ago: the next start refreshes the URL table, catalogue and top sets
        CommonUtils.setLongPref(c, "Home", 1);
        // Emptying the top sets first means the next wait ends only when the second start has
        // refilled them, not on rows left over from the first start.
        TestDBHandler.deleteRows(c, "TOP QUESTIONS SETS");
        Robolectric.buildActivity(Home.class).setup();
        await(() -> !TestDBHandler.getAllData(c, "TOP QUESTIONS SETS").isEmpty());
        // The catalogue as the refresh rebuilt it: two categories, with SSC first, id 152, and SSC
        // CHSL as its second subcategory.
        List<CatSubCat> cats = HomeDBHandler.getAllData(c);
        assertEquals(2, cats.size());
        assertEquals("SSC", cats.get(0).getName());
        assertEquals("152", cats.get(0).getId());
        assertEquals("SSC CHSL", cats.get(0).getmSubCats().get(1).getName());
        TestItem top = TestDBHandler.getAllData(c, "TOP QUESTIONS SETS").get(0);
        assertEquals("SSC", top.getCategory());
        assertEquals("SSC CGL", top.getSubcategory());
        // a failed fetch (Home hands its "Fail" on) or an empty list keeps the catalogue
        HomeParser.Parser(home, "Fail", cb);
        assertEquals("Fail", result);
        // An empty array is reported the same way as the failed fetch, and neither call clears the
        // two stored categories.
        HomeParser.Parser(home, "[]", cb);
        assertEquals("Fail", result);
        assertEquals(2, HomeDBHandler.getAllData(c).size());
    }

    @Test
    public void syncedTestsKeepTheirSavedStatus() {
        // Beyond Settings' sync, where nothing is saved yet: a test already downloaded here stays "Y".
        TestItem item = new TestItem();
        item.setId("5021");
        SavedTestDBHandler.saveData(c, item, "Y");
        String sync = """
                [{"testId":"5001","title":"CGL Mock Test 1","amount":"0","totalquestion":"3","category":"SSC","subcategory":"SSC CGL"},
                 {"testId":"5021","title":"CGL Sectional: Quant Speed Test","amount":"0","totalquestion":"3","category":"SSC","subcategory":"SSC CGL"}]""";
        // 5001 is new, so it is stored as "N"; 5021 already has a row, so the sync must leave its
        // "Y".
        SavedParser.Parser(c, sync, cb);
        assertEquals("OK", result);
        assertEquals("N", SavedTestDBHandler.getPaidStatus(c, "5001"));
        assertEquals("Y", SavedTestDBHandler.getPaidStatus(c, "5021"));
        for (TestItem t : SavedTestDBHandler.getAllData(c)) {
            if (t.getId().equals("5001")) {
                assertEquals("SSC", t.getCategory());
                assertEquals("SSC CGL", t.getSubcategory());
            }
        }
    }

    /**
     * Builds one list page in which numFound is the total the response claims and each id becomes
     * a doc with the same fields. The summary ends in a space and the timestamp has a time part,
     * so the asserts show the parser trimming the summary and keeping only the day. With no ids,
     * the docs array is empty.
     */
    private static String page(int numFound, String... ids) {
        StringBuilder docs = new StringBuilder();
        for (String id : ids) {
            // A comma goes before every doc but the first; the backslashes in the text block join
            // its lines with no newline.
            docs.append(docs.length() > 0 ? "," : "").append("""
                    {"ID":"%s","TITLE":"SSC CGL 2026 notification released","SUMMARY":"Apply by 14 December. ",\
                    "BODY":"<p>Apply online.</p>","PUBLISH_DATE":"2026-11-15T09:00:00Z","LANGUAGE_ID":"1"}""".formatted(id));
        }
        return "{\"response\":{\"numFound\":" + numFound + ",\"start\":0,\"docs\":[" + docs + "]}}";
    }

    @Test
    public void listPagesCarryNumFoundAndEndWithNoMore() {
        // The first page holds 2 of the 3 claimed rows, stored under "SSC Jobs" with the total
        // kept on each row.
        ListParser.Parser(c, "SSC Jobs", page(3, "9001", "9002"), cb);
        assertEquals("OK", result);
        List<ListItems> items = ListDBHandler.getAllData(c, "SSC Jobs");
        assertEquals(2, items.size());
        assertEquals(3, items.get(0).getTotalItem());
        assertEquals("2026-11-15", items.get(0).getPublishDate());
        assertEquals("Apply by 14 December.", items.get(0).getSummary());
        // The next page adds one row, bringing the list to 3, which equals numFound.
        assertEquals(3, ListParser.ParserList(c, "SSC Jobs", items, page(3, "9003"), cb).size());
        assertEquals("OK", result);
        // An empty page, once all 3 rows are held, ends the paging with "NoMore".
        ListParser.ParserList(c, "SSC Jobs", items, page(3), cb);
        assertEquals("NoMore", result);
        ListParser.ParserList(c, "SSC Jobs", items, page(4), cb); // one missing, yet none sent
        assertEquals("Fail", result);
        // A first page with numFound 0 is reported as "NoMore" rather than as a failure.
        ListParser.Parser(c, "SSC Results", page(0), cb);
        assertEquals("NoMore", result);
    }

    @Test
    public void questionWhoseImageLinkAnswersWithAPageIsSavedWithTheLink() {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no picture, no bitmap
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The image source is the app's quiz URL, which answers with a page rather than a picture,
        // so no bitmap can be made from it.
        String link = c.getString(R.string.quizUrl);
        String test = """
                {"response":{"numFound":1,"docs":[{"id":"49","language_id":"1","explanation":"",\
                "question_text":"The figure shows a right triangle.<br><img src='%s'><br>What is its hypotenuse?",\
                "ans1":"true","option1":"10 cm","ans2":"false","option2":"9 cm","ans3":"false","option3":"14 cm","ans4":"false","option4":"12 cm"}]}}""".formatted(link);
        Question.Parser(screen, test, 0, "5031", true, cb);
        // The parser reports later, so the test waits until result is set.
        await(() -> result != null);
        assertEquals("OK", result);
        // The question is still saved, with the link left in its text.
        assertTrue(QuesDBHandler.getAllData(c, "5031").get(0).getQuestionText().contains(link));
    }
}
