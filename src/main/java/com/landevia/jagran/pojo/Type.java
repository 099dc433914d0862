package com.landevia.jagran.pojo;

/**
 * One test type. typeId "1" is free and "4" opens the subject quizzes; count is shown as text.
 */
public class Type {
	String typeId = "";
	String title = "";
	String count = "";
	String disc = "";

	public String getTypeId() {
		return typeId;
	}
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getDisc() {
		return disc;
	}
	public void setDisc(String disc) {
		this.disc = disc;
	}
}
