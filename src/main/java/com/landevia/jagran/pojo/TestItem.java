package com.landevia.jagran.pojo;

import java.io.Serializable;

/**
 * One test of the question bank. status is "N" (to buy), "D" (to download) or "Y" (ready to
 * start); price and sprice hold whole numbers. Passed between screens as a Serializable extra.
 */
public class TestItem implements Serializable {
	String id = "";
	String title = "";
	String description = "";
	String imageUrl = "";
	String price = "";
	String sprice = "";
	String quesCount = "";
	String category = "";
	String subcategory = "";
	String status = "";

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getSprice() {
		return sprice;
	}
	public void setSprice(String sprice) {
		this.sprice = sprice;
	}
	public String getQuesCount() {
		return quesCount;
	}
	public void setQuesCount(String quesCount) {
		this.quesCount = quesCount;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getSubcategory() {
		return subcategory;
	}
	public void setSubcategory(String subcategory) {
		this.subcategory = subcategory;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
