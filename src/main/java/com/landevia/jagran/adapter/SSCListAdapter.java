/*
 * Builds the article list screen's rows from a list of ListItems, where each item's showAd text
 * chooses between an article row, a native-ad row and a publisher-ad row. getView asks
 * getItemViewType for the kind, then inflates or recycles a view whose tag holder matches it and
 * binds that kind. Article rows read and write bookmark state through ArticalDBHandler, and
 * checkbookMark redraws the icon from the database. Native-ad rows take ads from the shared
 * NativeAdsManager and keep them per position in mHashmap. The night-mode flag is read once in the
 * constructor and picks layouts and icons for as long as the adapter lives.
 */
package com.landevia.jagran.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.common.LoadAds;
import com.landevia.jagran.common.MyToast;
import com.landevia.jagran.db.AdCodeDBHelper;
import com.landevia.jagran.db.ArticalDBHandler;
import com.landevia.jagran.pojo.ListItems;
import com.landevia.jagran.ssc.android.activity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Shows articles with two kinds of ad rows mixed in. Each item's showAd value picks the row kind.
 */
public class SSCListAdapter extends ArrayAdapter<ListItems> {

	/**
	 * Held by reference and read directly by getCount, getView and getItemViewType. The
	 * ArrayAdapter's own storage stays empty because super gets no objects, so changes must go
	 * into this list and be followed by notifyDataSetChanged.
	 */
	private ArrayList<ListItems> menuList;
	public Activity context;
    private static SharedPreferences customSharedPreference;
    /**
     * Reassigned on every article bind, so it only ever points at the most recently bound row's
     * holder; click listeners copy it to a local for that reason.
     */
    ViewHolder_Items mHolder = null;
    ViewHolder_PublisherAd holder_publisherAd = null;
    private int size = 0;
    private PublisherAdView publisherAdView = null;
    /**
     * Maps a row position to the native ad first handed out for it. A position whose stored ad is
     * null keeps that null entry and is never given another ad from the manager.
     */
    private HashMap<Integer, NativeAd> mHashmap = new HashMap<>();
    private NativeAdsManager mNativeAdsManager = null;
    
    /**
     * Read only in the constructor, so a change to the night-mode preference shows only in a newly
     * built adapter.
     */
    private boolean nightmode;
    
	public SSCListAdapter(Activity mContext, ArrayList<ListItems> mArticals, NativeAdsManager nativeAdsManager) {

		// Resource id 0 is passed because getView inflates its own layouts and never relies on
		// ArrayAdapter's default view.
		super(mContext,0);
		context = mContext;
		menuList = mArticals;
		notifyDataSetChanged();

        // The field is static, so each new adapter overwrites the preferences handle seen by all
        // instances.
        customSharedPreference = context.getSharedPreferences("myCustomSharedPrefs", Context.MODE_PRIVATE);
        nightmode= CommonUtils.getBoolPref(context,context.getResources().getString(R.string.night_mode),false);

        mNativeAdsManager = nativeAdsManager;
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

		final ListItems itemModel = menuList.get(position);

		LayoutInflater inflater = LayoutInflater.from(context);

        final int type = getItemViewType(position);

        switch (type) {

            case TYPE_ITEM:

                // A recycled view is used only when its tag holds an article holder; a null view
                // or one from another row kind is replaced by a fresh inflation, so the cast below
                // cannot fail.
                if (convertView == null || !(convertView.getTag() instanceof ViewHolder_Items) ) {


                    if (!nightmode)
                        convertView = inflater.inflate(R.layout.listing_item, parent, false);
                    else
                        convertView = inflater.inflate(R.layout.listing_item_night, parent, false);



                    mHolder = new ViewHolder_Items();

                    mHolder.bookmark = (ImageView) convertView.findViewById(R.id.bookmark_artical);
                    mHolder.imgShare = (ImageView) convertView.findViewById(R.id.imgShare);
                    mHolder.title = (TextView) convertView.findViewById(R.id.detail_title);
                    mHolder.publishedDate = (TextView) convertView.findViewById(R.id.publishedDate);
                    mHolder.desc = (TextView) convertView.findViewById(R.id.description);

                    convertView.setTag(mHolder);

                } else {
                    mHolder = (ViewHolder_Items) convertView.getTag();
                }


                try {

                    mHolder.title.setText(itemModel.getTitle());

                    // Sets the outline or filled icon from the saved-articles table, so a recycled
                    // row never keeps the previous row's bookmark state.
                    checkbookMark(menuList.get(position), mHolder.bookmark);

                    String rawdate = itemModel.getPublishDate();
                    // Turns text in yyyy-MM-dd form into a day, short month name and year; text
                    // that does not parse is shown unchanged.
                    String convertDate = convertDateFormat(rawdate);

                    mHolder.publishedDate.setText(convertDate);

                    mHolder.desc.setText(Html.fromHtml(itemModel.getSummary()));


                    final String id = itemModel.getId();

                    // Called on every bind, so the stored id ends up being that of the last row
                    // the list bound, not of the row the user touches.
                    CommonUtils.getInstance().setID(id);

                    // The listener is replaced on each bind, so a recycled view acts on its
                    // current position and its own holder.
                    final ViewHolder_Items holder = mHolder;
                    mHolder.bookmark.findViewById(R.id.bookmark_artical).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            try {


                                // A save is attempted while 50 or fewer articles are stored; at 51
                                // or more only the limit message is shown and nothing changes.
                                if (ArticalDBHandler.getCount(context) <= 50) {
                                    // A positive row id means the article was inserted. Any other
                                    // return value is treated as a removal, so one tap toggles the
                                    // bookmark on or off.
                                    long rowId = ArticalDBHandler.saveData(context, menuList.get(position));

                                    if (rowId > 0) {

                                        MyToast.getToast(context, "Article saved successfully");
                                        if (nightmode) {
                                            holder.bookmark.setImageResource(R.mipmap.bookmark_fill);
                                        } else {
                                            holder.bookmark.setImageResource(R.mipmap.bookmark_fill_icon_yellow);
                                        }
                                    } else {


                                        // Single quotes are replaced by spaces, as checkbookMark
                                        // does, so the delete and the lookup use the same form of
                                        // the title.
                                        ArticalDBHandler.deleteRow(context, itemModel.getTitle().replace("'", " "));
                                        if (nightmode) {
                                            holder.bookmark.setImageResource(R.mipmap.bookmark_icon);
                                        } else {
                                            holder.bookmark.setImageResource(R.mipmap.bookmark_icon_yellow);
                                        }
                                        MyToast.getToast(context, "Article removed");
                                    }


                                } else {
                                    MyToast.getToast(context, "Maximum Article saved. Delete some old Article to save new Article");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The icon is read back from the database after the change, so it
                            // matches the stored state even when the branch above threw part way.
                            checkbookMark(menuList.get(position), holder.bookmark);
                        }
                    });

                    // Shares the title, the summary with its HTML markup removed and a fixed
                    // promotion line as plain text, through a chooser so the user picks the target
                    // app.
                    mHolder.imgShare.findViewById(R.id.imgShare).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, "\n\n" + itemModel.getTitle() + "\n\n" + Html.fromHtml(itemModel.getSummary()) + "\nTo read more, download the best ssc exam preparation app. Click here\n https://play.google.com/store/apps/details?id=com.landevia.jagran.ssc.android.activity");
                            context.startActivity(Intent.createChooser(sharingIntent, "Share this Article"));
                        }
                    });
                }

                catch (IndexOutOfBoundsException ex)
                {
                    ex.printStackTrace();
                }

                break;

            case TYPE_AD_FB:

                ViewHolder_ads ads_Holder;

                // Same tag check as for articles, so a view built for another row kind is never
                // reused for an ad row.
                if (convertView == null || !(convertView.getTag() instanceof ViewHolder_ads)) {

                    final LayoutInflater ads_inflater = LayoutInflater.from(context);

                    convertView = ads_inflater.inflate(R.layout.list_ads_layout, parent, false);

                    ads_Holder = new ViewHolder_ads(convertView);

                    convertView.setTag(ads_Holder);

                } else {
                    ads_Holder = (ViewHolder_ads) convertView.getTag();
                }

                System.out.println("@@@@@@@@@@@@@@@@@@@ " + position);

                AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

                // Without a manager, the row shows only what its holder loaded itself in the
                // ViewHolder_ads constructor.
                if (mNativeAdsManager != null) {

                    // Reuse the ad already assigned to this position, otherwise take the next one
                    if (mHashmap.containsKey(position)) {

                        NativeAd nativeAd = mHashmap.get(position);
                        if (nativeAd != null) {
                            // Renders the ad into a template 120 units high, swaps it into the
                            // card in place of any earlier content, and registers it so the ad
                            // network can track clicks and impressions.
                            View mView = NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_120);

                            ads_Holder.adView1.removeAllViews();
                            ads_Holder.adView1.addView(mView);
                            ads_Holder.adView1.setVisibility(View.VISIBLE);
                            ads_Holder.adView1.requestLayout();
                            nativeAd.registerViewForInteraction(mView);
                        }
                    } else {

                        // The ad is recorded for this position even when it is null, so scrolling
                        // back to this row shows the same ad rather than taking another from the
                        // manager.
                        NativeAd nativeAd = mNativeAdsManager.nextNativeAd();
                        mHashmap.put(position, nativeAd);

                        if (nativeAd != null) {
                            View mView = NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_120);

                            ads_Holder.adView1.removeAllViews();
                            ads_Holder.adView1.addView(mView);
                            ads_Holder.adView1.setVisibility(View.VISIBLE);
                            ads_Holder.adView1.requestLayout();
                            nativeAd.registerViewForInteraction(mView);
                        }
                    }

                }

                break;

            case TYPE_AD_PB:


                // A recycled publisher-ad view is kept as it is, so its banner is requested only
                // once, when the holder is first built.
                if (convertView == null || !(convertView.getTag() instanceof ViewHolder_PublisherAd)) {

                    final LayoutInflater ads_inflater = LayoutInflater.from(context);

                    convertView = ads_inflater.inflate(R.layout.list_ads_layout, parent, false);

                    holder_publisherAd = new ViewHolder_PublisherAd(convertView);
                    holder_publisherAd.adView = (LinearLayout) convertView.findViewById(R.id.adview);

                    convertView.setTag(holder_publisherAd);

                } else {

                    holder_publisherAd = (ViewHolder_PublisherAd) convertView.getTag();
                }

                break;
        }

        return convertView;
	}

	/**
	 * Looks the article up by title, with single quotes turned into spaces, and shows the outline
	 * icon when isAvailable returns 0 and the filled icon for any other value, using the night or
	 * day set. Any exception is swallowed and leaves the icon as it was.
	 */
	void checkbookMark(ListItems itemModel, ImageView bookmark)
	{
		try {
				int i = ArticalDBHandler.isAvailable(context, itemModel.getTitle().replace("'", " "));
				if (!nightmode) {
					if (i == 0)
						bookmark.setImageResource(R.mipmap.bookmark_icon_yellow);  //off
					else
						bookmark.setImageResource(R.mipmap.bookmark_fill_icon_yellow); //yellow
				} else {
					if (i == 0)
						bookmark.setImageResource(R.mipmap.bookmark_icon);  //off
					else
						bookmark.setImageResource(R.mipmap.bookmark_fill);
				}

		}catch (Exception e){}
	}

    /**
     * Expects yyyy-MM-dd at the start of the string. Trailing text such as a time part is ignored
     * by parse. A parse failure is only logged, and the text is then shown as it came. The month
     * name follows the default locale.
     */
    public String convertDateFormat(String dateText)
    {

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
        Date date = null;
        try {
            date = inputFormat.parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date == null ? dateText : outputFormat.format(date);
    }

    /**
     * Caches the article row's child views so findViewById runs only when a row is inflated.
     */
    public class ViewHolder_Items {

        TextView title;
        TextView publishedDate;
        TextView desc;
        ImageView imgShare;
        ImageView bookmark;

    }

    /**
     * Each new holder loads its own native ad for the row and renders it into adView1 once it
     * arrives. The manager ad bound in getView goes into the same card, so the card shows
     * whichever of the two was added last.
     */
    public class ViewHolder_ads {

        CardView adView1;
        NativeAd m_nativeAd;
        String adfpId = "";

        public ViewHolder_ads(View root) {
            adView1 = (CardView) root.findViewById(R.id.adview1);

                // The column name comes from a string-resource label, and the ad code is then read
                // from that column.
                adfpId = AdCodeDBHelper.getAdCode_Value(context, AdCodeDBHelper.getAdCode_Column(context, context.getString(R.string.lbl_SSC_ROS_FB_Native_Top)));

                // When the ad-codes preference is set, the stored code is used, and a code of
                // "N/A" leaves the row without its own ad; otherwise a code from string resources
                // is used.
                if (CommonUtils.getBoolPref(context, "ad_codes_json_status", false)) {

                    if (!adfpId.equals("N/A")) {
                        m_nativeAd = new NativeAd(context, adfpId);
                        m_nativeAd.loadAd();
                    }


                } else {

                    adfpId = context.getResources().getString(R.string.SSC_ROS_Native_Top);
                    m_nativeAd = new NativeAd(context, adfpId);
                    m_nativeAd.loadAd();

                }


                // The listener is attached only when an ad object was created above.
                if (m_nativeAd != null) {

                    m_nativeAd.setAdListener(new AdListener() {

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Log.d("FB Ad Error", "" + adError);
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                            // Renders into adView1 of this holder, so the result lands in the view
                            // the holder was built with, even if that view now shows another
                            // position.
                            View mView = NativeAdView.render(context, m_nativeAd, NativeAdView.Type.HEIGHT_120);

                            adView1.removeAllViews();
                            adView1.addView(mView);
                            adView1.setVisibility(View.VISIBLE);
                            adView1.requestLayout();
                            m_nativeAd.registerViewForInteraction(mView);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                }



        }
    }

    /**
     * Requests a banner into the row's container once, when the holder is built; binding a
     * recycled view does not reload it.
     */
    public class ViewHolder_PublisherAd {

        LinearLayout adView;


        public ViewHolder_PublisherAd(View root) {

            adView = (LinearLayout) root.findViewById(R.id.adview);

            // The adapter field is replaced by each new holder, so it holds only the most recently
            // created instance.
            publisherAdView = new  PublisherAdView(context);


            LoadAds.getAdmobAds_ListingAndListDetail(context,adView,context.getResources().getString(R.string.lbl_article_2nd_listing));

        }

    }

    /**
     * The values must run from 0 to TYPES_COUNT minus 1, because ListView requires every
     * getItemViewType result to fall below getViewTypeCount, here 2 + 1 = 3.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_AD_FB = 1;
    private static final int TYPE_AD_PB = 2;
    private static final int TYPES_COUNT = TYPE_AD_PB + 1;

    @Override
    public int getViewTypeCount()
    {
        return TYPES_COUNT;
    }

    @Override
    public int getItemViewType(int position)
    {
        int mViewType;

        // "2nd" picks the publisher ad and "5th" the native ad, ignoring case; any other text
        // gives an article row. showAd must not be null, since equalsIgnoreCase is called on it.
        if (menuList.get(position).getShowAd().equalsIgnoreCase("2nd"))
        {
            mViewType = TYPE_AD_PB;
        }
        else if (menuList.get(position).getShowAd().equalsIgnoreCase("5th"))
        {
            mViewType = TYPE_AD_FB;
        }

        else
        {
            mViewType = TYPE_ITEM;
        }

        return mViewType;
    }
}
