package com.landevia.jagran.ssc.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landevia.jagran.adapter.ArticleAdapter;
import com.landevia.jagran.adapter.QuizAdapter;
import com.landevia.jagran.db.ArticalDBHandler;
import com.landevia.jagran.db.SavedQDBHelper;

/**
 * Bookmarks: the saved questions of SavedQuestion plus the saved articles. The checkboxes mark
 * rows with deleteb='Y'; Delete removes the marked rows of both lists, and Back clears the
 * marks that were not deleted.
 */
public class BookMark extends SavedQuestion {
	private ListView listArticle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.scr_bookmark_title);
		listArticle = (ListView) findViewById(R.id.listArticle);
		listArticle.setEmptyView(findViewById(R.id.noArticle));
		listArticle.setAdapter(new ArticleAdapter(this, ArticalDBHandler.retrieveAllData(this)));
		// Article checks do not report to onSelect, so Delete stays shown.
		findViewById(R.id.tvDelete).setVisibility(View.VISIBLE);
		findViewById(R.id.tvDelete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArticalDBHandler.deleteCheckbox(BookMark.this);
				listArticle.setAdapter(new ArticleAdapter(BookMark.this, ArticalDBHandler.retrieveAllData(BookMark.this)));
				SavedQDBHelper.deleteCheckbox(BookMark.this);
				((ListView) findViewById(R.id.listSavedItem)).setAdapter(new QuizAdapter(BookMark.this));
			}
		});
	}

	/** activity_bookmark holds activity_savedquestion and the articles list below it. */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.activity_bookmark);
	}

	@Override
	public void onSelect(boolean enabled) {
	}

	/** Back and the title's back button both end here. */
	@Override
	public void finish() {
		ArticalDBHandler.updateArticalinfo_onBackpressed(this);
		SavedQDBHelper.updateQuizeinfo_onBackpressed(this);
		super.finish();
	}
}
