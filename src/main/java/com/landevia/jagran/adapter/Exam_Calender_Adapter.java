/*
 * Adapter that renders exam-calendar entries. Each row has four optional blocks (result, exam,
 * admit card, notification); a block is hidden when its text is blank. A section label is set from
 * every entry whose section is non-null. The day or night row layout is chosen from a preference
 * read once in the constructor. The Activity and a SharedPreferences handle are kept in static
 * fields, so the newest instance overwrites them for all instances.
 */
package com.landevia.jagran.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.pojo.Exam_Calender;
import com.landevia.jagran.ssc.android.activity.R;

import java.util.ArrayList;

public class Exam_Calender_Adapter extends BaseAdapter {
    /**
     * Static, so every constructor call replaces the Activity used by all instances of this
     * adapter.
     */
    public static Activity context;
    private static SharedPreferences customSharedPreference;
    ArrayList<Exam_Calender> exam_calenderArrayList = new ArrayList<Exam_Calender>();
    /**
     * Read only in the constructor; changing the night-mode preference later does not affect an
     * existing adapter.
     */
    private boolean nightmode;

    public Exam_Calender_Adapter(Activity mcontext, ArrayList<Exam_Calender> mexam_calenderArrayList) {

        this.context = mcontext;
        this.exam_calenderArrayList = mexam_calenderArrayList;
        customSharedPreference = context.getSharedPreferences("myCustomSharedPrefs", Context.MODE_PRIVATE);
        // The preference key is the night_mode string resource, and the default is day mode
        // (false).
        nightmode = CommonUtils.getBoolPref(context, context.getResources().getString(R.string.night_mode), false);

    }

    @Override
    public int getCount() {
        return exam_calenderArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return exam_calenderArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;

        Exam_Calender exam_calender = exam_calenderArrayList.get(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            mHolder = new ViewHolder();
            // The layout is picked only when a row is first inflated. Recycled rows keep their
            // layout, which still matches because nightmode never changes for an adapter.
            if (!nightmode) {
                convertView = inflater.inflate(R.layout.exam_list_item, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.exam_list_item_night, parent, false);
            }
            mHolder.txt_result = (TextView) convertView.findViewById(R.id.result_txt);
            mHolder.txt_exam = (TextView) convertView.findViewById(R.id.exam_txt);
            mHolder.txt_card = (TextView) convertView.findViewById(R.id.card_txt);

            mHolder.txt_notification = (TextView) convertView.findViewById(R.id.notification_txt);

            mHolder.txt_section = (TextView) convertView.findViewById(R.id.section_txt);

            mHolder.rl_Result = (RelativeLayout) convertView.findViewById(R.id.rl_result);
            mHolder.rl_Exam = (RelativeLayout) convertView.findViewById(R.id.rl_exam);
            mHolder.rl_Card = (RelativeLayout) convertView.findViewById(R.id.rl_card);
            mHolder.rl_Notify = (RelativeLayout) convertView.findViewById(R.id.rl_notify);


            convertView.setTag(mHolder);

        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Each block is shown only when it has text
        String result = exam_calender.getResult();
        // trim() makes whitespace-only text count as empty; for example, "  " hides rl_Result. The
        // explicit GONE is needed because a recycled row may still be VISIBLE from an earlier
        // entry.
        if (!result.trim().isEmpty()) {
            mHolder.rl_Result.setVisibility(View.VISIBLE);
            mHolder.txt_result.setText(result);
        } else {
            mHolder.rl_Result.setVisibility(View.GONE);
        }

        String exam = exam_calender.getExam();
        if (!exam.trim().isEmpty()) {
            mHolder.rl_Exam.setVisibility(View.VISIBLE);
            mHolder.txt_exam.setText(exam);
        } else {
            mHolder.rl_Exam.setVisibility(View.GONE);
        }
        String card = exam_calender.getCard();
        if (!card.trim().isEmpty()) {
            mHolder.rl_Card.setVisibility(View.VISIBLE);
            mHolder.txt_card.setText(card);
        } else {
            mHolder.rl_Card.setVisibility(View.GONE);
        }

        String notify = exam_calender.getNotification();
        if (!notify.trim().isEmpty()) {
            mHolder.rl_Notify.setVisibility(View.VISIBLE);
            mHolder.txt_notification.setText(notify);
        } else {
            mHolder.rl_Notify.setVisibility(View.GONE);
        }


        String section = exam_calender.getSection();
        // equalsIgnoreCase(null) always returns false, so this branch runs for any non-null
        // section and the label is rewritten on every bind.
        if (!section.trim().equalsIgnoreCase(null)) {
            mHolder.txt_section.setText(section);
        }

        return convertView;
    }


    /**
     * Caches a row's four texts and four containers so recycled rows skip findViewById.
     */
    static class ViewHolder {

        TextView txt_result;
        TextView txt_card;
        TextView txt_exam;
        TextView txt_section;
        TextView txt_notification;

        RelativeLayout rl_Result;
        RelativeLayout rl_Card;
        RelativeLayout rl_Exam;
        RelativeLayout rl_Notify;


    }


}
