package com.landevia.jagran.pojo;

/**
 * One option of a question. answer is "true" for the correct option, else "false".
 */
public class Choise {
	String option = "";
	String answer = "";

	public String getOption() {
		return option;
	}
	public void setOption(String option) {
		this.option = option;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
