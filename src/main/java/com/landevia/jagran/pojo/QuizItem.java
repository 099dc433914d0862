/*
 * Plain holder for one question: its id, owning test and language ids, text, explanation, answer
 * status and options.
 */
package com.landevia.jagran.pojo;

import java.util.ArrayList;

/**
 * One question of a test. status is "N" (unanswered), "R" (right) or "W" (wrong); mChoises
 * holds the four options in order.
 */
public class QuizItem {
	String id = "";
	String testId = "";
	String langId = "";
	String questionText = "";
	String mExplanation = "";
	/**
	 * It starts as "" and not "N", so a fresh item has none of the three statuses until setStatus
	 * is called.
	 */
	String status = "";
	/**
	 * It starts as an empty list. getmChoises returns this same list, so adding to the result
	 * changes the item.
	 */
	ArrayList<Choise> mChoises = new ArrayList<>();

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setTestId(String testId) {
		this.testId = testId;
	}
	public void setLangId(String langId) {
		this.langId = langId;
	}
	public String getQuestionText() {
		return questionText;
	}
	public void setQuestionText(String questionText) {
		this.questionText = questionText;
	}
	public String getmExplanation() {
		return mExplanation;
	}
	public void setmExplanation(String mExplanation) {
		this.mExplanation = mExplanation;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public ArrayList<Choise> getmChoises() {
		return mChoises;
	}
	/**
	 * This replaces the whole list reference.
	 */
	public void setmChoises(ArrayList<Choise> mChoises) {
		this.mChoises = mChoises;
	}
}
