/*
 * Plain holder for one exam row: the exam name, its result, card and notification texts, and a
 * section label. Each text field starts empty, so its getter returns "" until it is set.
 */
package com.landevia.jagran.pojo;

/**
 * One row of the exam calendar.
 */
public class Exam_Calender {
	String exam = "";
	String result = "";
	String card = "";
	String notification = "";
	String section = "";
	/**
	 * This is an int, so it is 0 until setTotalItem is called.
	 */
	int totalItem;

	public String getExam() {
		return exam;
	}
	public void setExam(String exam) {
		this.exam = exam;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getCard() {
		return card;
	}
	public void setCard(String card) {
		this.card = card;
	}
	public String getNotification() {
		return notification;
	}
	public void setNotification(String notification) {
		this.notification = notification;
	}
	public String getSection() {
		return section;
	}
	public void setSection(String section) {
		this.section = section;
	}
	public void setTotalItem(int totalItem) {
		this.totalItem = totalItem;
	}
}
