/*
 * Holds a subcategory's id and name, and both start as empty strings.
 */
package com.landevia.jagran.pojo;

/**
 * One subcategory of a home category.
 */
public class SubCat {
	String id = "";
	String name = "";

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
}
