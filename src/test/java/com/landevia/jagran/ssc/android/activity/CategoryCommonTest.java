package com.landevia.jagran.ssc.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.landevia.jagran.BackendTest;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.db.CatDBHelper;
import com.landevia.jagran.db.HomeDBHandler;
import com.landevia.jagran.db.OtherURLDBHelper;
import com.landevia.jagran.pojo.TitleUrl;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CategoryCommonTest extends BackendTest {

    /** Syncs the catalogue as Home does, then opens the exam screen as its caller would. */
    private Category_Common open(String title) {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        await(() -> HomeDBHandler.getAllData(home).size() > 1);
        return Robolectric.buildActivity(Category_Common.class, new Intent().putExtra("title", title)).setup().get();
    }

    @Test
    public void quizzesRowOpensTheExamsTestTypes() {
        Category_Common exam = open("IBPS Clerk");
        assertArrayEquals(new String[]{"2402", "IBPS Clerk Exam", "153", "Banking"}, CommonUtils.getStringArrayPref(exam, "itemClickedDetails"));
        exam.findViewById(R.id.llyquizz).performClick();
        TestType types = follow(exam);
        ListView list = types.findViewById(R.id.listType);
        await(() -> list.getAdapter() != null);
        assertEquals("IBPS Clerk Exam", ((TextView) types.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(texts(list), texts(list).contains("Full Mock Tests"));
    }

    @Test
    public void aboutListsItsRowsAndEachOpensTheExamsList() {
        Category_Common exam = open("SBI PO");
        // nothing in the app fills the exam link table (OtherURLDBHelper.saveData has no caller)
        TitleUrl urls = new TitleUrl();
        urls.setName("sbi_po");
        String u = CatDBHelper.getTitleUrl(exam, "SSC Syllabus");
        urls.setRecruitment(u); urls.setSyllabus(u); urls.setStudy_material(u); urls.setQna_faq(u);
        urls.setModel_paper(u); urls.setJobs(u); urls.setTips_strategies(u);
        OtherURLDBHelper.saveData(exam, urls);
        exam.findViewById(R.id.btn_about).performClick();
        AboutCommon about = follow(exam);
        String shown = texts(about.getWindow().getDecorView());
        assertTrue(shown, shown.contains("About SBI PO | Syllabus | Study Material | Question Papers | Model Papers"));
        about.findViewById(R.id.llsyallabus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SSCList list = follow(about);
        assertEquals("SBI PO Syllabus", ((TextView) list.findViewById(R.id.tvTitle)).getText().toString());
        ListView rows = list.findViewById(R.id.sscList);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1); // articles above the footer
    }
}
