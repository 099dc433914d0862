/*
 * Parses search-style article responses and an exam calendar feed. Parser handles the first page:
 * it saves each article under the given title through ListDBHandler and publishes the page through
 * CommonUtils. ParserList handles later pages by appending to the caller's list, and when a page
 * is empty it uses the count stored in the database to tell the end of the list from a failed
 * fetch. exam_calender_parser builds Exam_Calender entries in memory only and uses
 * getStringFromJSON, so missing fields become empty strings. Results go back through the callback
 * as "OK", "NoMore" or "Fail".
 */
package com.landevia.jagran.parser;

import android.content.Context;

import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.db.ListDBHandler;
import com.landevia.jagran.pojo.Exam_Calender;
import com.landevia.jagran.pojo.ListItems;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListParser {
    /**
     * Parses the article list and saves it into the data base
     *
     * @param mContext  Context
     * @param mTitle    Current Item Title
     * @param responce  Json String
     * @param mCallback call back after JSON parsing
     */

    public static void Parser(Context mContext, String mTitle, String responce, URLResponse mCallback) {

        if (responce != null) {
            try {
                ArrayList<ListItems> mArticals = new ArrayList<>();
                ListItems listItem;
                int totalNum;

                JSONObject jsonObj = new JSONObject(responce);
                JSONObject responseObj = jsonObj
                        .getJSONObject("response");
                // numFound is the total match count, not the page size; each item carries it
                // through setTotalItem.
                totalNum = responseObj.getInt("numFound");

                JSONArray jDocArray = responseObj.getJSONArray("docs");

                // An empty first page is reported as "NoMore" rather than "Fail", and nothing is
                // saved or published.
                if (jDocArray.length() == 0) {
                    mCallback.onReceived("NoMore");
                } else {

                    // Each article is saved as soon as it is parsed, so a JSONException midway
                    // leaves the earlier articles in the database but publishes nothing to
                    // CommonUtils.
                    for (int num = 0; num < jDocArray.length(); num++) {
                        JSONObject object = jDocArray.getJSONObject(num);
                        listItem = new ListItems();
                        listItem.setId(object.getString("ID"));
                        listItem.setTitle(object.getString("TITLE"));
                        listItem.setTotalItem(totalNum);
                        // Newlines and single quotes are stripped from the body before it is
                        // stored.
                        listItem.setBody(object.getString("BODY").replaceAll("\n", "")
                                .replaceAll("'", ""));

                        // Only the text before the first "T" is kept, so a value shaped like
                        // dateTtime keeps just the date. A value with no "T" makes indexOf return
                        // -1, and substring then throws StringIndexOutOfBoundsException, which the
                        // JSONException handler does not catch.
                        listItem.setPublishDate(object.getString("PUBLISH_DATE").substring(0,object.getString("PUBLISH_DATE").indexOf("T")));
                        listItem.setSummary(object.getString("SUMMARY").trim());
                        mArticals.add(listItem);
                        // Saving data into data base
                        ListDBHandler.saveData(mContext, listItem, mTitle);
                    }
                    CommonUtils.getInstance().setListItemsAfterParse(mArticals);
                    mCallback.onReceived("OK");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                mCallback.onReceived("Fail");
            }
        } else {

            mCallback.onReceived("Fail");

        }
    }

    /**
     * Parses the next page of the article list, adds it to the loaded list and saves it into the data base
     *
     * @param mContext  Context
     * @param mTitle    Current Item Title
     * @param menuModelList  Article list , already loaded
     * @param responce  Json String
     * @param mCallback call back after JSON parsing
     *
     * @return  After loading current list item
     */
    public static List<ListItems> ParserList(Context mContext, String mTitle,
                                             List<ListItems> menuModelList, String responce, URLResponse mCallback) {
        ArrayList<ListItems> mArticals = new ArrayList<>();

        int totalNum;
        // itemModelList is the caller's own list, not a copy: new articles are appended to it, and
        // that same object is returned on every path.
        List<ListItems> itemModelList = menuModelList;

        if (responce != null) {
            try {
                JSONObject jsonObj = new JSONObject(responce);
                JSONObject responseObj = jsonObj
                        .getJSONObject("response");
                totalNum = responseObj.getInt("numFound");

                JSONArray jDocArray = responseObj.getJSONArray("docs");

                if (jDocArray.length() == 0) {
                    // For an empty page, the stored count for this title decides the status. For
                    // example, numFound 40 with 40 stored rows means every page is in, so the
                    // callback gets "NoMore"; 40 against 30 stored rows gives "Fail".
                    if(totalNum==ListDBHandler.getAllData(mContext,mTitle).size()){
                        mCallback.onReceived("NoMore");
                    }else {
                        mCallback.onReceived("Fail");
                    }
                    } else {

                    ListItems listItem;
                    for (int num = 0; num < jDocArray.length(); num++) {
                        JSONObject object = jDocArray.getJSONObject(num);
                        listItem = new ListItems();
                        listItem.setId(object.getString("ID"));
                        listItem.setTitle(object.getString("TITLE"));
                        listItem.setTotalItem(totalNum);
                        listItem.setBody(object.getString("BODY").replaceAll("\n", "")
                                .replaceAll("'", ""));
                        // Unlike Parser, later pages also require and store LANGUAGE_ID.
                        listItem.setLanguageId(object.getString("LANGUAGE_ID"));
                        listItem.setPublishDate(object.getString("PUBLISH_DATE").substring(0,object.getString("PUBLISH_DATE").indexOf("T")));
                        listItem.setSummary(object.getString("SUMMARY").trim());
                        itemModelList.add(listItem);
                        ListDBHandler.saveData(mContext, listItem, mTitle);
                    }
                    mCallback.onReceived("OK");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                mCallback.onReceived("Fail");
            }
        } else {

            mCallback.onReceived("Fail");

        }
        return itemModelList;
    }
    public static void exam_calender_parser (Context context, String responce, URLResponse mCallback){
        int totalNum;
        if (responce!=null){
            try {
                ArrayList<Exam_Calender> examCalenderArrayList = new ArrayList<Exam_Calender>();
                JSONObject jsonObject = new JSONObject(responce);
                JSONObject eventsObj = jsonObject.getJSONObject("events");
                JSONArray eventJSONArray = eventsObj.getJSONArray("event");
                if (eventJSONArray.length()==0){
                    mCallback.onReceived("Fail");
                }else {
                    // totalNum is the number of events in this one response, and every entry
                    // receives it.
                    totalNum = eventJSONArray.length();
                    for (int num=0; num<eventJSONArray.length(); num++){
                        JSONObject eventObj = eventJSONArray.getJSONObject(num);
                        Exam_Calender  examCalender = new Exam_Calender();
                        examCalender.setTotalItem(totalNum);
                        examCalender.setResult(getStringFromJSON(eventObj, "result"));
                        examCalender.setExam(getStringFromJSON(eventObj, "exam"));
                        // Keys are matched exactly, including the spaces and capitals in "admit
                        // card" and "Exam Notification".
                        examCalender.setCard(getStringFromJSON(eventObj, "admit card"));
                        examCalender.setNotification(getStringFromJSON(eventObj, "Exam Notification"));
                        examCalender.setSection(getStringFromJSON(eventObj, "section"));
                        examCalenderArrayList.add(examCalender);
                    }

                    CommonUtils.getInstance().setmExam_calenderArrayList(examCalenderArrayList);
                      mCallback.onReceived("OK");
                }

            }catch (JSONException e){
                e.printStackTrace();
                mCallback.onReceived("Fail");
            }
        }else {
            mCallback.onReceived("Fail");
        }
    }
    /**
     * Returns the value for key, or an empty string when the key is absent or getString throws, so
     * callers never see a JSONException from here.
     */
    public static String getStringFromJSON(JSONObject json, String key) {
        String value = "";
        try {
            if (json.has(key)) {
                value = json.getString(key);
            }
        } catch (JSONException exp) {
            exp.getMessage();
        }
        return value;
    }
}
