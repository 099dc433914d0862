/*
 * Holds one category row and its list of subcategories. Every field starts non-null, so a fresh
 * object reads "" or an empty list until a setter changes it.
 */
package com.landevia.jagran.pojo;

import java.util.ArrayList;

/**
 * One home category with its subcategories. url holds the image url; subTitle reads "N Questions".
 */
public class CatSubCat {
	String id = "";
	String name = "";
	/**
	 * The count is kept as text, not as a number.
	 */
	String quesCount = "";
	String url = "";
	String subTitle = "";
	ArrayList<SubCat> mSubCats = new ArrayList<>();

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getQuesCount() {
		return quesCount;
	}
	public void setQuesCount(String quesCount) {
		this.quesCount = quesCount;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public ArrayList<SubCat> getmSubCats() {
		return mSubCats;
	}
	/**
	 * This replaces the list reference; it does not copy the items into the old list.
	 */
	public void setmSubCats(ArrayList<SubCat> mSubCats) {
		this.mSubCats = mSubCats;
	}
}
