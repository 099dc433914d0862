/*
 * Opens the exam screen Category_Common for an exam title after Home has synced the catalogue,
 * then checks where its buttons lead: the quizzes row to TestType and the about button to
 * AboutCommon.
 */
package com.landevia.jagran.ssc.android.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.landevia.jagran.BackendTest;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.db.HomeDBHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CategoryCommonTest extends BackendTest {

    /** Syncs the catalogue as Home does, then opens the exam screen as its caller would. */
    private Category_Common open(String title) {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Waits until more than one category is stored, because the exams opened here are under
        // Banking, not SSC.
        await(() -> HomeDBHandler.getAllData(home).size() > 1);
        return Robolectric.buildActivity(Category_Common.class, new Intent().putExtra("title", title)).setup().get();
    }

    @Test
    public void quizzesRowOpensTheExamsTestTypes() {
        Category_Common exam = open("IBPS Clerk");
        // Opening the screen stores the exam's id and name followed by its category's id and name,
        // the same order Home's drawer stores for SSC CGL under SSC, 152.
        assertArrayEquals(new String[]{"2402", "IBPS Clerk Exam", "153", "Banking"}, CommonUtils.getStringArrayPref(exam, "itemClickedDetails"));
        exam.findViewById(R.id.llyquizz).performClick();
        TestType types = follow(exam);
        ListView list = types.findViewById(R.id.listType);
        await(() -> list.getAdapter() != null);
        assertEquals("IBPS Clerk Exam", ((TextView) types.findViewById(R.id.tvTitle)).getText().toString());
        // texts(list) is also the failure message, so a miss prints the types that were shown.
        assertTrue(texts(list), texts(list).contains("Full Mock Tests"));
    }

    @Test
    public void aboutButtonOpensTheExamsAboutPage() {
        Category_Common exam = open("SBI PO");
        exam.findViewById(R.id.btn_about).performClick();
        AboutCommon about = follow(exam);
        assertEquals("About SBI PO", ((TextView) about.findViewById(R.id.tvTitle)).getText().toString());
    }
}
