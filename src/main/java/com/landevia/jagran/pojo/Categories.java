/*
 * Holds a category name, a subcategory name and a url, and each starts as an empty string.
 */
package com.landevia.jagran.pojo;

/**
 * One category link read by CatParser.
 */
public class Categories {
	String catName = "";
	String subCatName = "";
	String url = "";

	public void setCatName(String catName) {
		this.catName = catName;
	}
	public void setSubCatName(String subCatName) {
		this.subCatName = subCatName;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
