/*
 * Shows the hub screen for one banking exam, whose name arrives as the "title" intent extra, and
 * routes taps to the screens for that exam. onCreate binds the views, loads the ad, sets up the
 * navigation drawer and the two header icons, and calls setItemClicked to store the matching
 * category and subcategory ids in preferences. onClick dispatches by view id. The jobs, study
 * material and tips rows go through callList, which maps the title to an exam key and asks
 * OtherURLDBHelper for the list URL before starting SSCList. Most actions check connectivity first
 * and show a no-internet toast when offline.
 */
package com.landevia.jagran.ssc.android.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.comscore.analytics.comScore;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.common.Expandable_DrawerItemClickListener;
import com.landevia.jagran.common.LoadAds;
import com.landevia.jagran.common.MyToast;
import com.landevia.jagran.db.HomeDBHandler;
import com.landevia.jagran.db.OtherURLDBHelper;
import com.landevia.jagran.pojo.CatSubCat;

import java.util.ArrayList;

public class Category_Common extends Activity implements View.OnClickListener,DrawerLayout.DrawerListener {
	
	/**
	 * Exam name from the launching intent. It is trimmed in onCreate and then compared against
	 * string resources throughout, with case-sensitive equals in onClick and callList.
	 */
	String title="";
	private Button  btn_about;
	private ImageView imgMenuToggle,imgQuestionBank;
	/**
	 * Category tree loaded in setItemClicked; each entry carries a name, an id and its list of
	 * subcategories.
	 */
	private ArrayList<CatSubCat> groups;
	private NavigationView left_drawer;
	private DisplayMetrics dm;
	private DrawerLayout mDrawerLayout;
	private ExpandableListView mDrawerList;
	private LinearLayout lltipsandStra;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category__common);
		TextView tvTile = (TextView) findViewById(R.id.tvTitle);
		LinearLayout lltipsandStra = (LinearLayout) findViewById(R.id.lltipsandStra);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ExpandableListView) findViewById(R.id.listViewNav);
		// The launching intent is expected to carry a "title" extra, since the button label and
		// the trim below use it directly.
		title = getIntent().getExtras().getString("title");
		if (title != null) {
			tvTile.setText(title);
		}

		btn_about=(Button)findViewById(R.id.btn_about);
		// The label uses the untrimmed title; the trim comes afterwards, so every later comparison
		// sees the trimmed value.
		btn_about.setText("About "+title);
		
		// Trimming lets the equals checks against trimmed resource strings succeed even when the
		// extra has stray spaces.
		title=title.trim();

		// Loads a banner ad into the adview container, passing 50 through to LoadAds.
		LoadAds.getAdmobAds(this,(LinearLayout) findViewById(R.id.adview), 50);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imgMenuToggle =(ImageView) findViewById(R.id.imgMenuToggle);
        imgQuestionBank=(ImageView)findViewById(R.id.imgQuestionBank);

		// Must run after title is set, because the subcategory match compares against it.
		setItemClicked();

        mDrawerLayout.addDrawerListener(this);
		left_drawer=(NavigationView)findViewById(R.id.left_drawer);
		// Each of the three list callbacks gets its own listener instance built over the same
		// list, drawer layout and navigation view.
		mDrawerList.setOnGroupExpandListener(new Expandable_DrawerItemClickListener(this,mDrawerList,mDrawerLayout,left_drawer));
		mDrawerList.setOnGroupClickListener(new Expandable_DrawerItemClickListener(this,mDrawerList,mDrawerLayout,left_drawer));
		mDrawerList.setOnChildClickListener(new Expandable_DrawerItemClickListener(this,mDrawerList,mDrawerLayout,left_drawer));
		dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The tips and strategies row is hidden only when the title equals the rbi_assistant
		// resource.
		if(title.equals(getResources().getString(R.string.rbi_assistant))){
			lltipsandStra.setVisibility(View.GONE);
		}
		else {
			lltipsandStra.setVisibility(View.VISIBLE);
		}
	    imgMenuToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The drawer toggles only while a connection is available; offline the tap does
				// nothing.
				if(CommonUtils.checkConnection(Category_Common.this)){
					if(mDrawerLayout.isDrawerOpen(left_drawer)){
						mDrawerLayout.closeDrawer(left_drawer);
					}
					else{
						mDrawerLayout.openDrawer(left_drawer);
					}
				}
			}
		});

		imgQuestionBank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// CLEAR_TOP reuses a QuestionBank already in the back stack and drops the
				// activities above it; the "load" extra is set to "Yes" for it.
				Intent mIntent = new Intent(Category_Common.this, QuestionBank.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtra("load", "Yes");
				startActivity(mIntent);
			}
		});
	}

	/**
	 * Finds the banking group in the stored category tree and the subcategory matching this
	 * screen's title, then saves them as a string array preference under "itemClickedDetails". A
	 * subcategory matches when its name equals the title ignoring case, or through two aliases:
	 * the ibps_clerk title matches the ibps_clerk_exam subcategory, and the rbi_off title matches
	 * rbi_officer. The inner scan stops at the first match. Nothing is saved when the database
	 * returns no groups.
	 */
	public void setItemClicked() {
		
		groups = new ArrayList<CatSubCat>();
		groups=HomeDBHandler.getAllData(this);
		String subName="",subId="";
		String catId="",cat="";
		if(groups.size()!=0)
		{
			// Every group is visited, so if more than one is named banking, the last one's id and
			// name are kept.
			for(int i=0;i<groups.size();i++)
			{
				if(groups.get(i).getName().equalsIgnoreCase(getResources().getString(R.string.banking)))
				{
						catId=groups.get(i).getId();
						cat=groups.get(i).getName();
						Log.d("catId:", catId+" , ");
						Log.d("cat:", cat+" , ");
				
				// subName is reassigned on each pass, so with no match subId stays empty while
				// subName ends as the last subcategory's name.
				for(int j=0;j<groups.get(i).getmSubCats().size();j++) {
					
					subName = groups.get(i).getmSubCats().get(j).getName();
					Log.d("subName:", "" + subName);
					if (title.equalsIgnoreCase(subName)) {
						subId = groups.get(i).getmSubCats().get(j).getId();
						Log.d("subId:", "" + subId);
						subName = groups.get(i).getmSubCats().get(j).getName();
						Log.d("subName:", "" + subName);
						break;
					}
					else if (title.equalsIgnoreCase(getResources().getString(R.string.ibps_clerk).trim()) && subName.equalsIgnoreCase(getResources().getString(R.string.ibps_clerk_exam).trim())) {
						subId = groups.get(i).getmSubCats().get(j).getId();
						Log.d("subId:", "" + subId);
						subName = groups.get(i).getmSubCats().get(j).getName();
						Log.d("subName:", "" + subName);
						break;
					}
					else if (title.equalsIgnoreCase(getResources().getString(R.string.rbi_off).trim()) && subName.equalsIgnoreCase(getResources().getString(R.string.rbi_officer).trim())) {
						subId = groups.get(i).getmSubCats().get(j).getId();
						Log.d("subId:", "" + subId);
						subName = groups.get(i).getmSubCats().get(j).getName();
						Log.d("subName:", "" + subName);
						break;
					}
					Log.d("GroupsListSize--",""+groups.size());
				}
				}
			}
			// The stored order is subId, subName, catId, cat. With no banking group, all four are
			// empty strings.
			String[] itemDetails = {subId,subName,catId,cat};
			CommonUtils.setStringArrayPref(this, "itemClickedDetails", itemDetails);

		}
				
			
	}

	
	@Override
	public void onResume(){
		super.onResume();
		// Pairs with onExitForeground in onPause, so analytics sees exactly when this screen is in
		// the foreground.
		comScore.onEnterForeground();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		comScore.onExitForeground();
	}
	
	
	@Override
	public void onBackPressed(){
		// Resets the shared CommonUtils flag before leaving the screen.
		CommonUtils.isNotDissmis=false;
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// An open drawer is closed, but super still runs, so one back press both closes the drawer
		// and finishes the activity.
		if (drawer.isDrawerOpen(Gravity.START)) {
		    drawer.closeDrawer(Gravity.START);
		}
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v){

		Intent mIntent;
		// Dispatches on the tapped view's id; ids not listed reach default and are ignored.
		switch (v.getId()) {
			case R.id.imgBack:
				finish();
				break;
			
				
			case R.id.btn_about:
				String tag_about=null;
				// The screen view is tracked before the connectivity check, so it is recorded even
				// when offline.
				CommonUtils.setScreenTracking(Category_Common.this, new String[]{
						"About the Banking "+title
				});				
				if(CommonUtils.checkConnection(this)){
					mIntent = new Intent(Category_Common.this, AboutCommon.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mIntent.putExtra("title", "About "+title);
				// Maps the trimmed title to the exam key sent as tag_about. A title outside this
				// chain, such as sbi_clerk, leaves tag_about null.
				if(title.equals(getResources().getString(R.string.ibps_PO).trim())){
					tag_about=getResources().getString(R.string.j_ibps_po);
				}
				else if(title.equals(getResources().getString(R.string.ibps_clerk).trim())){
					tag_about=getResources().getString(R.string.j_ibps_clerk);
				}
				else if(title.equals(getResources().getString(R.string.ibps_spc_off).trim())){
					tag_about=getResources().getString(R.string.j_ibps_sp_off);
				}
				else if(title.equals(getResources().getString(R.string.sbi_po).trim())){
					tag_about=getResources().getString(R.string.j_sbi_po);
				}
				else if(title.equals(getResources().getString(R.string.rbi_off).trim())){
					tag_about=getResources().getString(R.string.j_rbi_off);
				}
				else if(title.equals(getResources().getString(R.string.rbi_assistant).trim())){
					tag_about=getResources().getString(R.string.j_rbi_assistant);
				}
					mIntent.putExtra("tag_about",tag_about);
					startActivity(mIntent);


					// For sbi_clerk and rbi_assistant, a second activity is started right after
					// AboutCommon: SSCList with the exam's qna_faq URL, which ends up on top.
					if(title.equals(getResources().getString(R.string.sbi_clerk).trim())) {
						tag_about = getResources().getString(R.string.j_sbi_clerk);
						mIntent = new Intent(Category_Common.this, SSCList.class);
						mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mIntent.putExtra("url", OtherURLDBHelper.getTitleUrl(Category_Common.this, tag_about, "qna_faq"));
						mIntent.putExtra("title", title);
						startActivity(mIntent);
					}
					if(title.equals(getResources().getString(R.string.rbi_assistant).trim())) {
						tag_about = getResources().getString(R.string.j_rbi_assistant);
						mIntent = new Intent(Category_Common.this, SSCList.class);
						mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mIntent.putExtra("url", OtherURLDBHelper.getTitleUrl(Category_Common.this, tag_about, "qna_faq"));
						mIntent.putExtra("title", title);
						startActivity(mIntent);
					}
				}
				else{
					MyToast.getToast(this, getResources().getString(R.string.noInternet));
				}
				break;
			case R.id.btn_jobsResultNotif:
				// The tracking label is the button's own text, joined to the title with an
				// underscore.
				Button btn= (Button) v;
				callList(title,getResources().getString(R.string.j_jobs));
				CommonUtils.setScreenTracking(Category_Common.this, new String[]{
						title+"_"+btn.getText().toString()
				});
				break;

			case R.id.llysmtxt:
				LinearLayout layout = (LinearLayout) findViewById(R.id.llysmtxt);
				// The row's second child is taken as its label TextView and used to build the
				// tracking name.
				TextView mTextView = (TextView) layout.getChildAt(1);
				callList(title, getResources().getString(R.string.j_study_material));
				CommonUtils.setScreenTracking(Category_Common.this, new String[]{
						title+"_"+mTextView.getText().toString()
				});
				break;
				
			case R.id.llyquizz:
				if(CommonUtils.checkConnection(this)){
					// The quiz is unavailable for the ibps_spc_off and rbi_assistant titles, which
					// get a Coming Soon toast instead of the test screen.
					if(!title.equalsIgnoreCase(getResources().getString(R.string.ibps_spc_off).trim()) && !title.equalsIgnoreCase(getResources().getString(R.string.rbi_assistant).trim())) {
						mIntent = new Intent(this, TestType.class);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(mIntent);
					}else{
						Toast.makeText(this,"Coming Soon",Toast.LENGTH_SHORT).show();
					}
				}
				else{
					MyToast.getToast(this, getResources().getString(R.string.noInternet));
				}
				break;
			case R.id.lltipsandStra:
				LinearLayout layout1 = (LinearLayout) findViewById(R.id.lltipsandStra);
				TextView mTextViews = (TextView) layout1.getChildAt(1);
				callList(title,getResources().getString(R.string.j_tips_strategies));
				CommonUtils.setScreenTracking(Category_Common.this, new String[]{
						title+"_"+mTextViews.getText().toString()
				});
				break;
			case R.id.img_setting:
				// The drawer is closed before navigating, so it is not still open when the user
				// comes back.
				mDrawerLayout.closeDrawer(left_drawer);
				mIntent=new Intent(Category_Common.this, Settings.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
				break;
			case R.id.img_bookmark:
				mDrawerLayout.closeDrawer(left_drawer);
				mIntent = new Intent(Category_Common.this, BookMark.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
				break;
			case R.id.img_rating:
				mDrawerLayout.closeDrawer(left_drawer);
				mIntent = new Intent(Intent.ACTION_VIEW);
				try{
					// Opens this app's store page through a market URI. On a device with no
					// handler, the exception is caught and the tap does nothing.
					mIntent.setData(Uri.parse("market://details?id=com.landevia.jagran.ssc.android.activity"));
					startActivity(mIntent);
				}
				catch(ActivityNotFoundException anfe){
				}
				break;
			case R.id.img_app_share:
			    mDrawerLayout.closeDrawer(left_drawer);
				String shareBody = "Download the best app for the SSC Exam preparation by clicking on this link"+" "+"https://play.google.com/store/apps/details?id=com.landevia.jagran.ssc.android.activity&hl=en";
			    mIntent=new Intent(android.content.Intent.ACTION_SEND);
			    mIntent.setType("text/plain");
			    mIntent.putExtra(android.content.Intent.EXTRA_TEXT,shareBody);
			    // Wrapped in a chooser, so the user picks the sharing app each time.
			    startActivity(Intent.createChooser(mIntent,"Share this App"));
				break;
			default:
				break;
		}
	}

	/**
	 * Starts SSCList for one content section of the current exam when a connection is available.
	 * The switch compares the tag with the literal strings "jobs", "tips_strategies" and
	 * "study_material". So the j_jobs, j_tips_strategies and j_study_material resources must hold
	 * exactly these values for a URL to be resolved. Example: tag "jobs" with the sbi_po title
	 * fetches getTitleUrl for the j_sbi_po key and section "jobs", and the title extra becomes the
	 * title plus " Jobs & Result Notification". An unknown tag or title adds no url extra, but
	 * SSCList is still started.
	 */
	private void callList(String title,String tag){
		if(CommonUtils.checkConnection(this)){
			// The raw tag is kept as the heading label when no case below replaces it.
			String title_tag=tag;
			Log.d("title:",""+title);
			Log.d("tag:",""+tag);
			Intent	mIntent = new Intent(this, SSCList.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			switch(tag){
			case "jobs":
				if(title.equals(getResources().getString(R.string.ibps_PO).trim())){
					mIntent.putExtra("url", OtherURLDBHelper.getTitleUrl(this, getResources().getString(R.string.j_ibps_po), tag));
				}
				else if(title.equals(getResources().getString(R.string.ibps_clerk).trim())){
					mIntent.putExtra("url", OtherURLDBHelper.getTitleUrl(this, getResources().getString(R.string.j_ibps_clerk), tag));
				}

				else if(title.equals(getResources().getString(R.string.ibps_spc_off).trim())){
					mIntent.putExtra("url", OtherURLDBHelper.getTitleUrl(this, getResources().getString(R.string.j_ibps_sp_off), tag));
				}
				else if(title.equals(getResources().getString(R.string.sbi_po).trim())){
					mIntent.putExtra("url", OtherURLDBHelper.getTitleUrl(this, getResources().getString(R.string.j_sbi_po), tag));
				}
				else if(title.equals(getResources().getString(R.string.sbi_clerk).trim())){
					mIntent.putExtra("url", OtherURLDBHelper.getTitleUrl(this, getResources().getString(R.string.j_sbi_clerk), tag));
				}
				else if(title.equals(getResources().getString(R.string.rbi_off).trim())){
					mIntent.putExtra("url", OtherURLDBHelper.getTitleUrl(this, getResources().getString(R.string.j_rbi_off), tag));
				}
				else if(title.equals(getResources().getString(R.string.rbi_assistant).trim())){
					mIntent.putExtra("url", OtherURLDBHelper.getTitleUrl(this, getResources().getString(R.string.j_rbi_assistant), tag));
				}
				title_tag="Jobs & Result Notification";
				break;
			case "tips_strategies":
				if(title.equals(getResources().getString(R.string.ibps_PO).trim())){
					mIntent.putExtra("url", OtherURLDBHelper.getTitleUrl(this, getResources().getString(R.string.j_ibps_po), tag));
				}
				else if(title.equals(getResources().getString(R.string.ibps_clerk).trim())){
					mIntent.putExtra("url", OtherURLDBHelper.getTitleUrl(this, getResources().getString(R.string.j_ibps_clerk), tag));
				}

				else if(title.equals(getResources().getString(R.string.ibps_spc_off).trim())){
					mIntent.putExtra("url", OtherURLDBHelper.getTitleUrl(this, getResources().getString(R.string.j_ibps_sp_off), tag));
				}
				else if(title.equals(getResources().getString(R.string.sbi_po).trim())){
					mIntent.putExtra("url", OtherURLDBHelper.getTitleUrl(this, getResources().getString(R.string.j_sbi_po), tag));
				}
				else if(title.equals(getResources().getString(R.string.sbi_clerk).trim())){
					mIntent.putExtra("url", OtherURLDBHelper.getTitleUrl(this, getResources().getString(R.string.j_sbi_clerk), tag));
				}
				else if(title.equals(getResources().getString(R.string.rbi_off).trim())){
					mIntent.putExtra("url", OtherURLDBHelper.getTitleUrl(this, getResources().getString(R.string.j_rbi_off), tag));
				}
				else if(title.equals(getResources().getString(R.string.rbi_assistant).trim())){
					mIntent.putExtra("url", OtherURLDBHelper.getTitleUrl(this, getResources().getString(R.string.j_rbi_assistant), tag));
				}
				title_tag="Tips & Strategies";
				break;
			case "study_material":
				if(title.equals(getResources().getString(R.string.ibps_PO).trim())){
					mIntent.putExtra("url", OtherURLDBHelper.getTitleUrl(this, getResources().getString(R.string.j_ibps_po), tag));
				}
				else if(title.equals(getResources().getString(R.string.ibps_clerk).trim())){
					mIntent.putExtra("url", OtherURLDBHelper.getTitleUrl(this, getResources().getString(R.string.j_ibps_clerk), tag));
				}

				else if(title.equals(getResources().getString(R.string.ibps_spc_off).trim())){
					mIntent.putExtra("url", OtherURLDBHelper.getTitleUrl(this, getResources().getString(R.string.j_ibps_sp_off), tag));
				}
				else if(title.equals(getResources().getString(R.string.sbi_po).trim())){
					mIntent.putExtra("url", OtherURLDBHelper.getTitleUrl(this, getResources().getString(R.string.j_sbi_po), tag));
				}
				else if(title.equals(getResources().getString(R.string.sbi_clerk).trim())){
					mIntent.putExtra("url", OtherURLDBHelper.getTitleUrl(this, getResources().getString(R.string.j_sbi_clerk), tag));
				}
				else if(title.equals(getResources().getString(R.string.rbi_off).trim())){
					mIntent.putExtra("url", OtherURLDBHelper.getTitleUrl(this, getResources().getString(R.string.j_rbi_off), tag));
				}
				else if(title.equals(getResources().getString(R.string.rbi_assistant).trim())){
					mIntent.putExtra("url", OtherURLDBHelper.getTitleUrl(this, getResources().getString(R.string.j_rbi_assistant), tag));
				}
				title_tag="Study Material";
				break;
			}
			// The section label is appended after a space to form the list screen's heading.
			mIntent.putExtra("title", title+" "+title_tag);
			startActivity(mIntent);
		}
		else{
			MyToast.getToast(this, getResources().getString(R.string.noInternet));
		}
	}

	/**
	 * The activity is registered as a drawer listener in onCreate, but none of the four callbacks
	 * act on drawer movement or state.
	 */
	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {

	}

	@Override
	public void onDrawerOpened(View drawerView) {

	}

	@Override
	public void onDrawerClosed(View drawerView) {

	}

	@Override
	public void onDrawerStateChanged(int newState) {

	}
}
