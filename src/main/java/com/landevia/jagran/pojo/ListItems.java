package com.landevia.jagran.pojo;

/**
 * One article row from the list feed or the listItem and ssc tables. Two items are equal when
 * their titles are equal; ArticalDBHandler drops repeated bookmarks that way. showAd is "" for
 * an article, "2nd" for a banner row or "5th" for a native ad row.
 */
public class ListItems {
	String id = "";
	String title = "";
	String body = "";
	String summary = "";
	String publishDate = "";
	String adListURl = "";
	String showAd = "";
	String languageId = "";
	String listCatgory = "";
	int totalItem;
	boolean selected;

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
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getPublishDate() {
		return publishDate;
	}
	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}
	public String getAdListURl() {
		return adListURl;
	}
	public void setAdListURl(String adListURl) {
		this.adListURl = adListURl;
	}
	public String getShowAd() {
		return showAd;
	}
	public void setShowAd(String showAd) {
		this.showAd = showAd;
	}
	public void setLanguageId(String languageId) {
		this.languageId = languageId;
	}
	public void setListCatgory(String listCatgory) {
		this.listCatgory = listCatgory;
	}
	public int getTotalItem() {
		return totalItem;
	}
	public void setTotalItem(int totalItem) {
		this.totalItem = totalItem;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ListItems && String.valueOf(title).equals(String.valueOf(((ListItems) o).title));
	}
	@Override
	public int hashCode() {
		return String.valueOf(title).hashCode();
	}
}
