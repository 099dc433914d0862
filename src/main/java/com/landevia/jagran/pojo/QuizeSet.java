package com.landevia.jagran.pojo;

/**
 * One subject test type, or one set row with its high score.
 */
public class QuizeSet {
	String id = "";
	String name = "";
	String hScore = "";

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
	public void sethScore(String hScore) {
		this.hScore = hScore;
	}
}
