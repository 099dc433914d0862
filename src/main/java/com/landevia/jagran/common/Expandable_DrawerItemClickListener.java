/*
 * Builds the navigation drawer's expandable menu of ten headers and turns taps on it into screen
 * launches. Only the CGL and CHSL groups (positions 7 and 8) carry children. The constructor fills
 * the header list and the header-to-children map and installs an ExpandableListAdapter on the
 * drawer list. Once this object is registered as the list's listener, onGroupClick lets groups 7
 * and 8 expand and hands every other header to selectNonGroup, and onChildClick reads the tapped
 * child's text back from the adapter and passes it to selectItem. Those branches close the drawer,
 * record screen tracking, mostly check connectivity and start an activity, with callList and
 * setItemClicked supplying the list URL and the stored category details.
 */
package com.landevia.jagran.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.landevia.jagran.adapter.ExpandableListAdapter;
import com.landevia.jagran.db.CatDBHelper;
import com.landevia.jagran.db.HomeDBHandler;
import com.landevia.jagran.pojo.CatSubCat;
import com.landevia.jagran.ssc.android.activity.AboutCGL;
import com.landevia.jagran.ssc.android.activity.AboutCHSL;
import com.landevia.jagran.ssc.android.activity.AboutSSC;
import com.landevia.jagran.ssc.android.activity.NotificationResultJob;
import com.landevia.jagran.ssc.android.activity.QuestionBank;
import com.landevia.jagran.ssc.android.activity.R;
import com.landevia.jagran.ssc.android.activity.SSCList;
import com.landevia.jagran.ssc.android.activity.SSC_Exam_Activity;
import com.landevia.jagran.ssc.android.activity.TestType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Expandable_DrawerItemClickListener implements ExpandableListView.OnGroupClickListener, AdapterView.OnItemClickListener,
        ExpandableListView.OnChildClickListener,ExpandableListView.OnGroupExpandListener {
    /**
     * Used for resource strings, shared preferences, connectivity checks and every startActivity
     * call in this class.
     */
    Context mContext;
    ExpandableListView mDrawerList;
    private DrawerLayout mDrawerLayout;
    NavigationView drawer;
    /**
     * Keyed by header text, so every header string must be distinct: a repeated header would make
     * a later put replace the earlier child list.
     */
    HashMap<String, List<String>> listDataChild;
    /**
     * The order of this list fixes the group positions that onGroupClick, selectItem and
     * selectNonGroup compare against.
     */
    List<String> listDataHeader;
    /**
     * Holds -1 until a group is first expanded, then the position of the group onGroupExpand last
     * saw opening.
     */
    private int lastExpandedPosition = -1;
    /**
     * Replaced with fresh database contents on each setItemClicked call.
     */
    private ArrayList<CatSubCat> groups;

    /**
     * Builds and installs the adapter straight away, so the drawer list shows the menu as soon as
     * this object exists; drawerLayout and left_drawer are kept only to close the drawer on each
     * selection.
     */
    public Expandable_DrawerItemClickListener(Context context, ExpandableListView drawerlist,
                                              DrawerLayout drawerLayout, NavigationView left_drawer) {
        this.mContext = context;
        this.mDrawerList = drawerlist;
        this.mDrawerLayout = drawerLayout;
        this.drawer = left_drawer;
        prepareListData();
    }

    /*
   * Preparing the list data
   */
    private void prepareListData() {
        // The trailing index comments on the header adds are the group positions the click
        // handlers test. Reordering or inserting a header shifts those positions, so the numbers
        // in onGroupClick, selectItem and selectNonGroup must change with it.
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<String, List<String>>();

        // Adding header data
        listDataHeader.add(mContext.getResources().getString(R.string.latest_ssc)); //0
        listDataHeader.add(mContext.getResources().getString(R.string.abtSSc)); //1
        listDataHeader.add(mContext.getResources().getString(R.string.jobsResultNotif)); //2
        listDataHeader.add(mContext.getResources().getString(R.string.ssc_exam_calendar)); //3
        listDataHeader.add(mContext.getResources().getString(R.string.question_bankMenu)); //4
        listDataHeader.add(mContext.getResources().getString(R.string.faq)); //5
        listDataHeader.add(mContext.getResources().getString(R.string.tips_strategies));//6
        listDataHeader.add(mContext.getResources().getString(R.string.ssc_cgl)); //7
        listDataHeader.add(mContext.getResources().getString(R.string.ssc_chsl)); //8
        listDataHeader.add(mContext.getResources().getString(R.string.studycgk)); //9

        // Groups 0 to 6 and 9 get empty child lists, so they have nothing to expand; onGroupClick
        // consumes their clicks and acts on them directly.
        List<String> latestSSC = new ArrayList<>();
        List<String> abtSSC = new ArrayList<>();
        List<String> bankingjobsResultNotif = new ArrayList<>();
        List<String> bank_exam_calendar = new ArrayList<>();
        List<String> question_bank = new ArrayList<>();
        List<String> faq = new ArrayList<>();
        List<String> tips_strategies = new ArrayList<>();

        List<String> cgl = new ArrayList<>();
        // selectItem matches a tapped child by comparing its text, case-insensitively, with these
        // same string resources. The CGL and CHSL lists share the study_material, quizePrevious
        // and tips_strategies entries, so only the group position tells the two apart.
        cgl.add(mContext.getResources().getString(R.string.abtcgl));
        cgl.add(mContext.getResources().getString(R.string.study_material));
        cgl.add(mContext.getResources().getString(R.string.quizePrevious));
        cgl.add(mContext.getResources().getString(R.string.tips_strategies));

        List<String> chsl = new ArrayList<>();
        chsl.add(mContext.getResources().getString(R.string.abtchsl));
        chsl.add(mContext.getResources().getString(R.string.study_material));
        chsl.add(mContext.getResources().getString(R.string.quizePrevious));
        chsl.add(mContext.getResources().getString(R.string.tips_strategies));

        List<String> study_current_affairs_gk = new ArrayList<>();

        listDataChild.put(listDataHeader.get(0), latestSSC); // Header, Child data
        listDataChild.put(listDataHeader.get(1), abtSSC);
        listDataChild.put(listDataHeader.get(2), bankingjobsResultNotif);
        listDataChild.put(listDataHeader.get(3), bank_exam_calendar);
        listDataChild.put(listDataHeader.get(4), question_bank);
        listDataChild.put(listDataHeader.get(5), faq);
        listDataChild.put(listDataHeader.get(6), tips_strategies);
        listDataChild.put(listDataHeader.get(7), cgl);
        listDataChild.put(listDataHeader.get(8), chsl);
        listDataChild.put(listDataHeader.get(9), study_current_affairs_gk);
        // The adapter gets the header list and the map together; it finds each group's children by
        // looking up the header text in the map.
        ExpandableListAdapter listAdapter = new ExpandableListAdapter(mContext, listDataHeader, listDataChild);

        // setting list adapter
        mDrawerList.setAdapter(listAdapter);
    }

    /**
     * Left empty: taps on the expandable list arrive through onGroupClick and onChildClick
     * instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Handles child taps. The group position picks CGL (7) or CHSL (8), and the child text is then
     * compared with the resource strings. Text that matches none of them, and any other group
     * position, do nothing beyond closing the drawer. Any exception is printed and swallowed, so a
     * failed launch leaves the drawer closed and no screen open.
     */
    public void selectItem(int groupPosition, String selectItem) {
        try {
                // The drawer closes before the connectivity check, so it closes even when only the
                // no-internet toast follows.
                mDrawerLayout.closeDrawer(drawer);
            switch (groupPosition) {
                case 7:///cgl
                    // The study-material and tips branches check again inside callList, so when
                    // offline the toast comes from this check and callList is never reached.
                    if (!CommonUtils.checkConnection(mContext)) {
                        MyToast.getToast(mContext, mContext.getResources().getString(R.string.noInternet));
                    } else {
                        if (selectItem.equalsIgnoreCase(mContext.getResources().getString(R.string.abtcgl))) {

                            // The tracking label is "Menu ", the cgl string, a space, and the
                            // abtcgl string.
                            CommonUtils.getInstance().setScreenTracking(mContext, new String[]{"Menu " + mContext.getResources().getString(R.string.cgl) + " " + mContext.getResources().getString(R.string.abtcgl)});
                            Intent mIntent = new Intent(mContext, AboutCGL.class);
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mIntent.putExtra("title", "About CGL");
                            mContext.startActivity(mIntent);
                        } else if (selectItem.equalsIgnoreCase(mContext.getResources().getString(R.string.study_material))) {

                            CommonUtils.getInstance().setScreenTracking(mContext, new String[]{"Menu " + mContext.getResources().getString(R.string.cgl) + " " + mContext.getResources().getString(R.string.study_material)});
                            // The same string serves as screen title and as the category key: the
                            // cgl text, a space, and the study_material text. callList looks that
                            // key up through CatDBHelper.getTitleUrl, so it must match a stored
                            // category name.
                            callList(mContext.getResources().getString(R.string.cgl) + " " + mContext.getResources().getString(R.string.study_material),
                                    mContext.getResources().getString(R.string.cgl) + " " + mContext.getResources().getString(R.string.study_material));
                        } else if (selectItem.equalsIgnoreCase(mContext.getResources().getString(R.string.quizePrevious))) {
                            CommonUtils.getInstance().setScreenTracking(mContext, new String[]{"Menu CGL Quizzes and Previous Year Papers"});
                            Intent mIntent = new Intent(mContext, TestType.class);
                            // Finds the sub-category whose name matches the ssc_cgl string. Its
                            // id, its name and its parent category's id and name are saved under
                            // "itemClickedDetails" before TestType is started.
                            String[] itemDetails = setItemClicked(mContext.getResources().getString(R.string.ssc_cgl));
                            CommonUtils.setStringArrayPref(mContext, "itemClickedDetails", itemDetails);
                            // addFlags keeps both CLEAR_TOP and CLEAR_TASK, whereas the setFlags
                            // call in the About branches replaces any flags with CLEAR_TOP alone.
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            mContext.startActivity(mIntent);
                        } else if (selectItem.equalsIgnoreCase(mContext.getResources().getString(R.string.tips_strategies))) {

                            CommonUtils.getInstance().setScreenTracking(mContext, new String[]{"Menu " + mContext.getResources().getString(R.string.cgl) + " " + mContext.getResources().getString(R.string.tips_strategies)});
                            callList(mContext.getResources().getString(R.string.cgl) + " " + mContext.getResources().getString(R.string.tips_strategies),
                                    mContext.getResources().getString(R.string.cgl) + " " + mContext.getResources().getString(R.string.tips_strategies));
                        }
                    }

                    break;

                case 8://chsl
                    if (!CommonUtils.checkConnection(mContext)) {
                        MyToast.getToast(mContext, mContext.getResources().getString(R.string.noInternet));
                    } else {

                        if (selectItem.equalsIgnoreCase(mContext.getResources().getString(R.string.abtchsl))) {
                            // Mirrors the CGL branch, using the chsl strings for the tracking
                            // label, title and category keys.
                            CommonUtils.getInstance().setScreenTracking(mContext, new String[]{"Menu " + mContext.getResources().getString(R.string.chsl) + " "  + mContext.getResources().getString(R.string.abtchsl)});
                            Intent mIntent = new Intent(mContext, AboutCHSL.class);
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mIntent.putExtra("title", mContext.getResources().getString(R.string.abtchsl));
                            mContext.startActivity(mIntent);
                        } else if (selectItem.equalsIgnoreCase(mContext.getResources().getString(R.string.study_material))) {

                            CommonUtils.getInstance().setScreenTracking(mContext, new String[]{"Menu " + mContext.getResources().getString(R.string.chsl) + " " + mContext.getResources().getString(R.string.study_material)});
                            callList(mContext.getResources().getString(R.string.chsl) + " " + mContext.getResources().getString(R.string.study_material),
                                    mContext.getResources().getString(R.string.chsl) + " " + mContext.getResources().getString(R.string.study_material));
                        } else if (selectItem.equalsIgnoreCase(mContext.getResources().getString(R.string.quizePrevious))) {
                            CommonUtils.getInstance().setScreenTracking(mContext, new String[]{"Menu CHSL Quizzes and Previous Year Papers"});
                            Intent mIntent = new Intent(mContext, TestType.class);
                            // Same lookup as the CGL quiz branch, keyed on the ssc_chsl string.
                            String[] itemDetails = setItemClicked(mContext.getResources().getString(R.string.ssc_chsl));
                            CommonUtils.setStringArrayPref(mContext, "itemClickedDetails", itemDetails);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            mContext.startActivity(mIntent);

                        } else if (selectItem.equalsIgnoreCase(mContext.getResources().getString(R.string.tips_strategies))) {
                            CommonUtils.getInstance().setScreenTracking(mContext, new String[]{"Menu CHSL"+mContext.getResources().getString(R.string.tips_strategies)});
                            callList(mContext.getResources().getString(R.string.chsl) + " " + mContext.getResources().getString(R.string.tips_strategies),
                                    mContext.getResources().getString(R.string.chsl) + " " + mContext.getResources().getString(R.string.tips_strategies));
                        }

                    }

                    break;
                default:

                    break;


            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view,
                                int groupPosition, int childPosition, long id) {

        // The child text is read back from the adapter at the tapped positions, so it equals the
        // string stored in the CHSL or CGL child list during prepareListData.
        Log.d("Position--", "" + groupPosition);
        ExpandableListAdapter itemAdapter = (ExpandableListAdapter) expandableListView.getExpandableListAdapter();
        String selectedItem = (String) itemAdapter.getChild(groupPosition, childPosition);
        selectItem(groupPosition, selectedItem);
        // Returning false reports the click as unhandled, so the list's default child-click
        // handling still runs after selectItem.
        return false;
    }


    /**
     * Opens SSCList for one category. When the title equals the latest string, the URL comes from
     * the "latest_url" key; otherwise cat is the lookup key. Offline, it shows the no-internet
     * toast and starts nothing.
     */
    private void callList(String title, String cat) {
        if (CommonUtils.checkConnection(mContext)) {
            Intent mIntent = new Intent(mContext, SSCList.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (title.equals(mContext.getResources().getString(R.string.latest))) {
                mIntent.putExtra("url", CatDBHelper.getTitleUrl(mContext, "latest_url"));
            } else {
                mIntent.putExtra("url", CatDBHelper.getTitleUrl(mContext, cat));

            }
            mIntent.putExtra("title", title);
            mContext.startActivity(mIntent);
        } else {
            MyToast.getToast(mContext, mContext.getResources().getString(R.string.noInternet));
        }
    }

    /**
     * Scans every category from HomeDBHandler and each of its sub-categories, comparing the
     * trimmed sub-category name with category, ignoring case. The first match sets subId and
     * subName (untrimmed). The outer loop then records that category's id and name and stops.
     * Example: searching "SSC CGL" when the second category's third sub-category is named " ssc
     * cgl " returns that sub-category's id, " ssc cgl ", and the second category's id and name.
     */
    public String[] setItemClicked(String category) {
        String subId = "", subName = "", catId = "", cat = "";
        groups = new ArrayList<>();

        // If the table is empty, the size check below fails and all four details stay empty.
        groups = HomeDBHandler.getAllData(mContext);
        if (groups.size() != 0) {

            for (int i = 0; i < groups.size(); i++) {
                for (int j = 0; j < groups.get(i).getmSubCats().size(); j++) {
                    subName = groups.get(i).getmSubCats().get(j).getName().trim();
                    if (subName.equalsIgnoreCase(category)) {
                        subId = groups.get(i).getmSubCats().get(j).getId();
                        subName = groups.get(i).getmSubCats().get(j).getName();
                        break;
                    } else {
                        if (subName.equalsIgnoreCase(category)) {
                            subId = groups.get(i).getmSubCats().get(j).getId();
                            subName = groups.get(i).getmSubCats().get(j).getName();
                            break;
                        }
                    }
                }
                // catId and cat are overwritten after each category, matched or not. With no
                // match, the result keeps an empty subId but holds the last category scanned and
                // the trimmed name of the last sub-category examined.
                catId = groups.get(i).getId();
                cat = groups.get(i).getName();
                Log.d("catId:", catId + " , ");
                Log.d("cat:", cat + " , ");
                // An empty subId means "not found yet", so a matched sub-category whose id is
                // itself empty would not end the search.
                if (!subId.equals("")) break;
            }
        } else {
            Log.d("GroupsListSize--", "" + groups.size());
        }


        String[] itemDetails = {subId, subName, catId, cat};
        // The array is saved under "itemClickedDetails" as well as returned, so callers get the
        // details either way.
        CommonUtils.setStringArrayPref(mContext, "itemClickedDetails", itemDetails);
        return itemDetails;
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        boolean returnValue = false;
        // The header text is fetched for selectNonGroup, which receives it as select_text.
        ExpandableListAdapter itemAdapter = (ExpandableListAdapter) expandableListView.getExpandableListAdapter();
        String selectedItem = (String) itemAdapter.getGroup(groupPosition);
        // CGL and CHSL groups expand; the others act on click
        if ((groupPosition == 7 || groupPosition == 8))
        {
            // Returning false lets ExpandableListView expand or collapse CGL and CHSL normally,
            // which in turn triggers onGroupExpand.
            returnValue = false;
        } else {
            selectNonGroup(groupPosition, selectedItem);
            // Returning true consumes the click, so these childless headers neither expand nor
            // collapse and only the action runs.
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Dispatches header taps by position through an if-else chain. Positions 7, 8 and any position
     * above 9 only close the drawer. Position 4, the question bank, starts its activity without a
     * connectivity check, while the other handled positions show the no-internet toast when
     * offline.
     */
    public void selectNonGroup(int g_Position, String select_text) {

        mDrawerLayout.closeDrawer(drawer);

        if (g_Position == 0) {
            CommonUtils.getInstance().setScreenTracking(mContext, new String[]{"Menu " + mContext.getResources().getString(R.string.latest_ssc)});
            if (!CommonUtils.checkConnection(mContext)) {
                MyToast.getToast(mContext, mContext.getResources().getString(R.string.noInternet));
            } else
                callList(mContext.getResources().getString(R.string.latest_ssc),
                        mContext.getResources().getString(R.string.ssc));

        } else if (g_Position == 1) {
            CommonUtils.getInstance().setScreenTracking(mContext, new String[]{"Menu About SSC Exams"});
            if (!CommonUtils.checkConnection(mContext)) {
                MyToast.getToast(mContext, mContext.getResources().getString(R.string.noInternet));
            } else {
                Intent mIntent = new Intent(mContext, AboutSSC.class);
                mIntent.putExtra("title", "About SSC Exams");
                mContext.startActivity(mIntent);
            }

        } else if (g_Position == 2) {
            CommonUtils.getInstance().setScreenTracking(mContext, new String[]{"Menu " + mContext.getResources().getString(R.string.jobsResultNotif)});
            if (!CommonUtils.checkConnection(mContext))
                MyToast.getToast(mContext, mContext.getResources().getString(R.string.noInternet));
            else {
                Intent mIntent = new Intent(mContext, NotificationResultJob.class);
                mIntent.putExtra("title", mContext.getResources().getString(R.string.jobsResultNotif));
                mContext.startActivity(mIntent);
            }
        } else if (g_Position == 3) {
            CommonUtils.getInstance().setScreenTracking(mContext, new String[]{"Menu " + mContext.getResources().getString(R.string.ssc_exam_calendar)});
            if (!CommonUtils.checkConnection(mContext)) {
                MyToast.getToast(mContext, mContext.getResources().getString(R.string.noInternet));
            } else {

                // "itemClicked" is written before SSC_Exam_Activity starts, so the preference
                // already holds the calendar label when that activity launches.
                CommonUtils.setStringPref(mContext, "itemClicked", mContext.getResources().getString(R.string.ssc_exam_calendar));
                Intent mIntent = new Intent(mContext, SSC_Exam_Activity.class);
                mIntent.putExtra("title", mContext.getResources().getString(R.string.ssc_exam_calendar));
                mContext.startActivity(mIntent);
            }
        } else if (g_Position == 4) {
            CommonUtils.getInstance().setScreenTracking(mContext, new String[]{"Menu " + mContext.getResources().getString(R.string.questionBank)});
            CommonUtils.setStringPref(mContext, "itemClicked", mContext.getResources().getString(R.string.questionBank));
            Intent mIntent = new Intent(mContext, QuestionBank.class);
            // The "load" extra set to "Yes" goes along with the title to QuestionBank.
            mIntent.putExtra("load", "Yes");
            mIntent.putExtra("title", mContext.getResources().getString(R.string.questionBank));
            mContext.startActivity(mIntent);

        } else if (g_Position == 5) {
            CommonUtils.getInstance().setScreenTracking(mContext, new String[]{"Menu " + mContext.getResources().getString(R.string.faq)});
            if (!CommonUtils.checkConnection(mContext)) {
                MyToast.getToast(mContext, mContext.getResources().getString(R.string.noInternet));
            } else {
                // The title is the ssc string, a space and the faq string, but the lookup key is
                // the faq string alone.
                callList(mContext.getResources().getString(R.string.ssc) + " " + mContext.getResources().getString(R.string.faq),
                        mContext.getResources().getString(R.string.faq));
            }
        } else if (g_Position == 6) {
            CommonUtils.getInstance().setScreenTracking(mContext, new String[]{"Menu " + mContext.getResources().getString(R.string.ssc) +" "+mContext.getResources().getString(R.string.tipsandStra)});
            if (!CommonUtils.checkConnection(mContext)) {
                MyToast.getToast(mContext, mContext.getResources().getString(R.string.noInternet));
            } else {
                // The lookup key is built from the literal "SSC " rather than the ssc resource, so
                // it must match the category name exactly as stored for getTitleUrl to find it.
                callList(mContext.getResources().getString(R.string.ssc) + " " + mContext.getResources().getString(R.string.tipsandStra),
                        "SSC "+mContext.getResources().getString(R.string.tipsandStra));
            }
        } else if (g_Position == 9) {
            CommonUtils.getInstance().setScreenTracking(mContext, new String[]{"Menu " + "GK and Study"});
            if (!CommonUtils.checkConnection(mContext)) {
                MyToast.getToast(mContext, mContext.getResources().getString(R.string.noInternet));
            } else {

                // Open the current affairs app if installed, otherwise its web page
                String joshCurrentAffairsApack = "com.landevia.jagran.android.activity";
                // If the named package is installed, its launcher intent is started. Otherwise the
                // currentAffairsGK string is opened as a URI with ACTION_VIEW.
                if (CommonUtils.getInstance().isPackageExisted(joshCurrentAffairsApack, mContext)) {
                    Intent LaunchIntent = mContext.getPackageManager().getLaunchIntentForPackage(joshCurrentAffairsApack);
                    mContext.startActivity(LaunchIntent);
                } else {
                    Intent intent =   new Intent(Intent.ACTION_VIEW, Uri.parse(mContext.getResources().getString(R.string.currentAffairsGK)));
                    mContext.startActivity(intent);
                }

            }
        }
    }


    @Override
    public void onGroupExpand(int groupPosition) {
        // Collapses the previously open group so at most one stays open through this listener.
        // Example: expanding 7 stores 7; expanding 8 then collapses 7 and stores 8. Re-expanding a
        // group that is still the stored one skips the collapse call.
        if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
            mDrawerList.collapseGroup(lastExpandedPosition);
        }
        lastExpandedPosition = groupPosition;
    }

}
