/*
 * Plain holder of string values, one per named field, with no checks; every field stays null until
 * it is set. Most fields have a getter and setter, but the accessor names follow no single
 * pattern, so callers must use each name exactly as written.
 */
package com.landevia.jagran.pojo;

public class AdCodes {

	/**
	 * Fields are package-private, so classes in com.landevia.jagran.pojo can read and write them
	 * without the accessors.
	 */
	String _6_Position_Interstitial;
	String _0_Position_Interstitial;
	String adValue;
	String column;
	String _SSC_ROS_Native_Top;
	/**
	 * Of all the fields, _4_Position_Interstitial alone has no getter or setter.
	 */
	String bottom_banner,quizzes_banner,article_detail_top,article_detail_end,article_2nd_listing,_4_Position_Interstitial;
	
	
	public String getBottom_banner() {
		return bottom_banner;
	}
	public void setBottom_banner(String bottom_banner) {
		this.bottom_banner = bottom_banner;
	}
	
	public String getArticle_detail_end() {
		return article_detail_end;
	}
	public void setArticle_detail_end(String article_detail_end) {
		this.article_detail_end = article_detail_end;
	}
	public String get_SSC_ROS_Native_Top() {
		return _SSC_ROS_Native_Top;
	}
	public void set_SSC_ROS_Native_Top(String _SSC_ROS_Native_Top) {
		this._SSC_ROS_Native_Top = _SSC_ROS_Native_Top;
	}
	public String getQuizzes_banner() {
		return quizzes_banner;
	}
	/**
	 * The setter is spelled in lowercase while its getter is getQuizzes_banner; both are matched
	 * only by these exact names.
	 */
	public void setquizzes_banner(String quizzes_banner) {
		this.quizzes_banner = quizzes_banner;
	}
	/**
	 * The underscore after get and set here, and its absence in getarticle_2nd_listing below, are
	 * part of the method names.
	 */
	public String get_article_detail_top() {
		return article_detail_top;
	}
	public void set_article_detail_top(String article_detail_top) {
		this.article_detail_top = article_detail_top;
	}
	public String getarticle_2nd_listing() {
		return article_2nd_listing;
	}
	public void setarticle_2nd_listing(String article_2nd_listing) {
		this.article_2nd_listing = article_2nd_listing;
	}
	
	
	public String get_6_Position_Interstitial() {
		return _6_Position_Interstitial;
	}
	public void set_6_Position_Interstitial(String _6_Position_Interstitial) {
		this._6_Position_Interstitial = _6_Position_Interstitial;
	}
	
	public String get_0_Position_Interstitial() {
		return _0_Position_Interstitial;
	}
	public void set_0_Position_Interstitial(String _0_Position_Interstitial) {
		this._0_Position_Interstitial = _0_Position_Interstitial;
	}	
	public String getColumn() {
		return column;
	}
	public void setColumn(String column) {
		this.column = column;
	}
	public String getAdValue() {
		return adValue;
	}
	public void setAdValue(String adValue) {
		this.adValue = adValue;
	}
}
