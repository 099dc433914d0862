/*
 * Binds each TestItem to a row showing its title, question count, list price and sale price, plus
 * an action label chosen from the item's status. getCount and getView read the list passed to the
 * constructor directly, not the superclass's storage. Tapping the label opens the quiz flow when
 * it reads Start Quiz. Tapping it with any other label, or tapping the right-hand area, opens the
 * detail screen with the item and the constructor's title, category and subcategory.
 */
package com.landevia.jagran.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.db.QuesDBHandler;
import com.landevia.jagran.pojo.TestItem;
import com.landevia.jagran.ssc.android.activity.Instruction_TC;
import com.landevia.jagran.ssc.android.activity.QuizListView;
import com.landevia.jagran.ssc.android.activity.R;
import com.landevia.jagran.ssc.android.activity.TestDetail;

import java.util.List;

public class TestListAdapter extends ArrayAdapter<TestItem> {

    /**
     * Holds the rows. getCount reports its size and getView indexes into it, so it must hold one
     * entry per row.
     */
    private List<TestItem> menuList;
    /**
     * The Activity this adapter uses for inflating, colours and starting screens.
     */
    public Activity context;
    private AlertDialog alert;
    /**
     * Passed on to the detail screen: strTitle as the title extra, and strCat and strSubCat
     * written onto the item before it is sent.
     */
    private String strTitle,strCat,strSubCat;

    public TestListAdapter(Activity mContext, List<TestItem> menuList,String title,String cat,String subCat) {
        // Resource 0 is passed because getView inflates its own layout, and the superclass's own
        // list is left empty.
        super(mContext, 0);
        this.context = mContext;
        this.menuList = menuList;
        strTitle = title;
        strCat = cat;
        strSubCat = subCat;
    }

    @Override
    public int getCount() {
        return menuList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TestItem itemModel = menuList.get(position);
        final LayoutInflater inflater = LayoutInflater.from(context);
      ViewHolder  mHolder=null;
        // A new row is inflated and its views are cached in a ViewHolder tag. A recycled row
        // reuses that tag, so every field below is set again for the new item.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.inflate_test_list, parent, false);

            mHolder.tvTestTitle = (TextView) convertView.findViewById(R.id.tvTestTitle);
            mHolder.tvTestCount = (TextView) convertView.findViewById(R.id.tvTestCount);
            mHolder.tvPreice = (TextView) convertView.findViewById(R.id.tvPreice);

            mHolder.tvSPrice = (TextView) convertView.findViewById(R.id.tvSPrice);
            mHolder.tvBuyNow = (TextView) convertView.findViewById(R.id.tvBuyNow);
            mHolder.llRight = (LinearLayout) convertView.findViewById(R.id.llRight);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // A final copy lets the click listener read the label of the row it was bound with.
        final ViewHolder holder = mHolder;
        mHolder.tvSPrice.setVisibility(View.VISIBLE);
        mHolder.tvTestTitle.setText(itemModel.getTitle());

        mHolder.tvTestCount.setText(itemModel.getQuesCount() + " Questions ");
        mHolder.tvPreice.setText("Rs. " + itemModel.getPrice());
        mHolder.tvSPrice.setText("Rs. " + itemModel.getSprice());
        // This is a string comparison. With price 500 and sale price 300, the list price is struck
        // through and recoloured beside Rs. 300. Equal strings hide it.
        if (!itemModel.getPrice().equals(itemModel.getSprice())) {
            mHolder.tvPreice.setPaintFlags(mHolder.tvPreice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mHolder.tvPreice.setTextColor(ContextCompat.getColor(context, R.color.ansWrong));
        } else if (itemModel.getPrice().equals(itemModel.getSprice())) {
            mHolder.tvPreice.setVisibility(View.GONE);
        }

        // Both prices must be integer text, or parseInt throws. This numeric check sets the list
        // price's final visibility, overriding the string-based one above.
        int mPrise=Integer.parseInt(itemModel.getPrice());
        int mSPrise=Integer.parseInt(itemModel.getSprice());

        if(mPrise==mSPrise){

            mHolder.tvPreice.setVisibility(View.GONE);

        }else{
            mHolder.tvPreice.setVisibility(View.VISIBLE);

        }

        Log.d("itemModel.getStatus()::",""+itemModel.getStatus());
        // Status D offers a download, Y starts the quiz, and any other status offers a purchase.
        // The tag records which one applies.
        if (itemModel.getStatus().equals("D")) {
            mHolder.tvSPrice.setVisibility(View.VISIBLE);
            // A sale price of exactly "0" is shown as Free. Any other value replaces the
            // Rs.-prefixed text set above with the bare number.
            if (itemModel.getSprice().equals("0")) {
                mHolder.tvSPrice.setTextColor(ContextCompat.getColor(context, R.color.rightAns));
                mHolder.tvSPrice.setText("Free");
            }
            else {
                mHolder.tvSPrice.setText(itemModel.getSprice());
                mHolder.tvSPrice.setTextColor(Color.parseColor("#5f6062"));
            }
            mHolder.tvSPrice.setTextSize(15);
            mHolder.tvBuyNow.setTextColor(Color.parseColor("#ff8831"));
            mHolder.tvBuyNow.setText("Download Now");
            mHolder.tvBuyNow.setTag("download");
        } else if (itemModel.getStatus().equals("Y")) {
            if (itemModel.getSprice().equals("0")) {
                mHolder.tvSPrice.setTextColor(ContextCompat.getColor(context, R.color.rightAns));
                mHolder.tvSPrice.setText("Free");
            }  else {
                mHolder.tvSPrice.setText(itemModel.getSprice());
                mHolder.tvSPrice.setTextColor(Color.parseColor("#5f6062"));

            }
            mHolder.tvBuyNow.setTextColor(ContextCompat.getColor(context, R.color.rightAns));
            mHolder.tvBuyNow.setText("Start Quiz");
            mHolder.tvBuyNow.setTag("start");
        } else {
            mHolder.tvBuyNow.setTextColor(Color.parseColor("#ff8831"));
            mHolder.tvBuyNow.setText("Buy Now");
            mHolder.tvBuyNow.setTag("Buy Now");
        }

        // Listeners are set on every bind so that a recycled row acts on its current item.
        mHolder.tvBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent;
                String start = holder.tvBuyNow.getText().toString();

                // The choice is made from the displayed label, so only rows with status Y reach
                // the quiz branch.
                if (start.equals("Start Quiz")) {
                    CommonUtils.getInstance().setRetry(false);
                    // Before either quiz screen starts, retry is turned off and the test's
                    // questions are loaded into the shared CommonUtils instance.
                    CommonUtils.getInstance().setmQuizItems(QuesDBHandler.getAllData(context, itemModel.getId()));


                    String hscore= CommonUtils.getInstance().getStringPref(context,"HScore"+itemModel.getId());
                    // An empty stored HScore for this test id opens the instructions screen with
                    // start 0 and stage 3. Any stored value goes straight to QuizListView, with
                    // the task cleared.
                    if(hscore.length()==0){
                        mIntent = new Intent(context, Instruction_TC.class);
                        mIntent.putExtra("testID", itemModel.getId());
                        mIntent.putExtra("start", 0);
                        mIntent.putExtra("title", itemModel.getTitle());
                        mIntent.putExtra("stage",3);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(mIntent);

                    }else {

                        mIntent = new Intent(context, QuizListView.class);
                        mIntent.putExtra("testID", itemModel.getId());
                        mIntent.putExtra("title", itemModel.getTitle());
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(mIntent);
                    }
                } else {

                    CommonUtils.setScreenTracking_NewTC(context, itemModel.getTitle());
                    mIntent = new Intent(context, TestDetail.class);
                    // Category and subcategory are written onto the list item itself before it is
                    // passed as an extra.
                    itemModel.setCategory(strCat);
                    itemModel.setSubcategory(strSubCat);
                    mIntent.putExtra("title",strTitle);
                    mIntent.putExtra("itemModel", itemModel);
                    context.startActivity(mIntent);
                }
            }
        });
        // Does the same as the non-quiz branch above, whatever the status.
        mHolder.llRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.setScreenTracking_NewTC(context, itemModel.getTitle());
                Intent mIntent = new Intent(context, TestDetail.class);
                itemModel.setCategory(strCat);
                itemModel.setSubcategory(strSubCat);
                mIntent.putExtra("title",strTitle);
                mIntent.putExtra("itemModel", itemModel);
                context.startActivity(mIntent);
            }
        });

        return convertView;
    }

    /**
     * Caches a row's views so findViewById runs only when the row is first inflated.
     */
    class ViewHolder {
        TextView tvTestCount;
        TextView tvTestTitle;
        TextView tvPreice;
        TextView tvSPrice;
        TextView tvBuyNow;
        LinearLayout llRight;

    }


}
