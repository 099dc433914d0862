package com.landevia.jagran.pojo;

/**
 * One bookmarked question: the question, its correct answer and explanation. delet is the
 * deleteb column; selected is the row's checkbox.
 */
public class QuezBMark {
	String id = "";
	String question = "";
	String answer = "";
	String explantion = "";
	String delet = "";
	boolean selected;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getExplantion() {
		return explantion;
	}
	public void setExplantion(String explantion) {
		this.explantion = explantion;
	}
	public void setDelet(String delet) {
		this.delet = delet;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
