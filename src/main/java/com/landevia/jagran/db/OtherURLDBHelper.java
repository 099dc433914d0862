/*
 * Stores and looks up per-title strings in the "otherUrl" table, where each row holds one title
 * plus one string for each content category such as syllabus or jobs. saveData adds a row,
 * deleteRows empties the table, and getTitleUrl fetches the row for a title and returns the single
 * column named by a tag. As with the login helper, each call opens and closes its own
 * DatabaseHelper and database, so calls share nothing but the stored table.
 */
package com.landevia.jagran.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.landevia.jagran.pojo.TitleUrl;

public class OtherURLDBHelper {

    /**
     * Plain insert with no conflict policy, so a row that clashes on a constraint is not replaced.
     * SQLiteDatabase.insert reports such a failure itself by returning -1. A null titleUrl ends in
     * the NullPointerException branch, which also gives -1. Other exception types are not caught
     * and reach the caller, though the finally block still closes both handles.
     */
    public static long saveData(Context context, TitleUrl titleUrl) {
        long i = -1;
        DatabaseHelper mDbHelper = null;
        SQLiteDatabase sqdb = null;
        try {
            mDbHelper = new DatabaseHelper(context);
            sqdb = mDbHelper.getWritableDatabase();
            ContentValues v = new ContentValues();
            v.put("title", titleUrl.getName());
            v.put("recruitment", titleUrl.getRecruitment());
            v.put("syllabus", titleUrl.getSyllabus());
            v.put("study_material", titleUrl.getStudy_material());
            v.put("qna_faq", titleUrl.getQna_faq());
            v.put("model_paper", titleUrl.getModel_paper());
            v.put("jobs", titleUrl.getJobs());
            v.put("tips_strategies", titleUrl.getTips_strategies());
            i = sqdb.insert("otherUrl", null, v);
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
            i = -1;
        } catch (NullPointerException e) {
            e.printStackTrace();
            i = -1;
        } finally {
            DatabaseHelper.close(sqdb);
            DatabaseHelper.close(mDbHelper);
        }
        return i;
    }

    /**
     * Removes every row of "otherUrl". Returns the result of delete, or -1 if it throws.
     */
    public static long deleteRows(Context context) {
        long i = -1;
        DatabaseHelper mDbHelper = null;
        SQLiteDatabase sqdb = null;
        try {
            mDbHelper = new DatabaseHelper(context);
            sqdb = mDbHelper.getWritableDatabase();
            i = sqdb.delete("otherUrl", null, null);
        } catch (Exception e) {
            e.printStackTrace();
            i = -1;
        } finally {
            DatabaseHelper.close(sqdb);
            DatabaseHelper.close(mDbHelper);
        }
        return i;
    }

    /**
     * cat is matched against the title column, and tag picks which category column to return. tag
     * must be non-null: the switch below runs outside the try, and switching on a null String
     * throws NullPointerException.
     */
    public static String getTitleUrl(Context mContext, String cat, String tag) {
        DatabaseHelper mDbHelper = null;
        SQLiteDatabase sqdb = null;
        Cursor cursor = null;
        TitleUrl model = new TitleUrl();
        try {
            mDbHelper = new DatabaseHelper(mContext);
            sqdb = mDbHelper.getWritableDatabase();
            // String.valueOf turns a null cat into the text "null", so the query then matches only
            // a title stored as that literal text.
            cursor = sqdb.query("otherUrl", null, "title=?", new String[]{String.valueOf(cat)}, null, null, null);
            Log.d("cursor:", cursor+"");
            // Each matching row overwrites the same model, so with duplicate titles the last row
            // read wins. With no match, the model keeps its constructed values and the chosen
            // getter returns those.
            while (cursor.moveToNext()) {
                int titleIndex = cursor.getColumnIndex("title"); // get the column index
                String titleValue = cursor.getString(titleIndex);//get the associated value
                model.setName(titleValue);

                int recruitmentIndex = cursor.getColumnIndex("recruitment");
                String recruitmentValue = cursor.getString(recruitmentIndex);
                model.setRecruitment(recruitmentValue);

                int syllabusIndex = cursor.getColumnIndex("syllabus");
                String syllabusValue = cursor.getString(syllabusIndex);
                model.setSyllabus(syllabusValue);

                int study_materialIndex = cursor.getColumnIndex("study_material");
                String study_materialValue = cursor.getString(study_materialIndex);
                model.setStudy_material(study_materialValue);

                int qna_faqIndex = cursor.getColumnIndex("qna_faq");
                String qna_faqValue = cursor.getString(qna_faqIndex);
                model.setQna_faq(qna_faqValue);

                int model_paperIndex = cursor.getColumnIndex("model_paper");
                String model_paperValue = cursor.getString(model_paperIndex);
                model.setModel_paper(model_paperValue);

                int jobsIndex = cursor.getColumnIndex("jobs");
                String jobsValue = cursor.getString(jobsIndex);
                model.setJobs(jobsValue);

                int tips_strategiesIndex = cursor.getColumnIndex("tips_strategies");
                String tips_strategiesValue = cursor.getString(tips_strategiesIndex);
                model.setTips_strategies(tips_strategiesValue);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseHelper.close(cursor);
            DatabaseHelper.close(sqdb);
            DatabaseHelper.close(mDbHelper);
        }

        // Example: cat "X" and tag "jobs" return the jobs column of the last row titled X. An
        // unrecognised tag returns the four-letter string "null" rather than a null reference, and
        // the fetched row is discarded.
        String str;
        switch (tag) {
            case "recruitment":
                str = model.getRecruitment();
                break;
            case "syllabus":
                str = model.getSyllabus();
                break;
            case "study_material":
                str = model.getStudy_material();
                break;
            case "qna_faq":
                str = model.getQna_faq();
                break;
            case "model_paper":
                str = model.getModel_paper();
                break;
            case "jobs":
                str = model.getJobs();
                break;
            case "tips_strategies":
                str = model.getTips_strategies();
                break;
            default:
                return "null";
        }
        Log.d("str::", str+"");
        return str;
    }
}
